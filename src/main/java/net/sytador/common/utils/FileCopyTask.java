/*
 * Copies one file to another on its own thread, holding an exclusive lock on the output file while
 * writing. Subclasses supply onFinished and onFailed, which run on the copying thread after
 * start(). If either path was null or empty at construction, run returns without calling either
 * callback.
 */
package net.sytador.common.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

public abstract class FileCopyTask extends Thread {

    private String mInPath;
    private String mOutPath;


    public abstract void onFinished();

    public abstract void onFailed();

    public FileCopyTask(File inFile, File outFile) {
        if (inFile == null || outFile == null) {
            return;
        }
        mInPath = inFile.getAbsolutePath();
        mOutPath = outFile.getAbsolutePath();
    }

    public FileCopyTask(String inPath, String outPath) {
        if (TextUtils.isEmpty(inPath) || TextUtils.isEmpty(outPath)) {
            return;
        }
        mInPath = inPath;
        mOutPath = outPath;
    }

    @Override
    public void run() {
        // The paths stay null when a constructor rejected its arguments, and neither callback
        // fires in that case.
        if (TextUtils.isEmpty(mInPath) || TextUtils.isEmpty(mOutPath)) {
            return;
        }

        try {
            boolean success = copy();
            if (success) {
                onFinished();
            } else {
                onFailed();
            }
        } catch (Exception e) {
            // An input file that cannot be opened throws from copy before its try block, and the
            // failure ends up here.
            e.printStackTrace();
            onFailed();
        }
    }

    private boolean copy() throws Exception {
        FileInputStream inputStream = new FileInputStream(mInPath);
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream outputStream = null;
        FileLock lock = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            outputStream = new FileOutputStream(mOutPath);
            // lock() blocks until an exclusive lock on the whole output file is granted.
            lock = outputStream.getChannel().lock();
            byte[] buf = new byte[8192];
            int len;
            if (lock != null) {
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = bufferedInputStream.read(buf)) >= 0) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            if (lock != null)
                lock.release();
            if (outputStream != null) {
                outputStream.close();
                bufferedInputStream.close();
            } else {
                // Reached when opening the output file failed, so the copy is reported as failed.
                return false;
            }
        }
        return true;
    }
}
