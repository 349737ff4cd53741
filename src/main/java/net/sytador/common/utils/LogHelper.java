/*
 * Keeps one LogHelper per log name in a static map, made on the first getInstance and reused
 * after. writeLog formats the message once, then sends it to logcat and, when both the caller and
 * the stored file-log setting allow, to an append-only text file.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.util.Log;

import net.sytador.common.utils.database.DefaultDataManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A named log (one per name, ex. "SytadorPushLog") that prints to logcat and, while the developer
 * file-log setting is on, appends to files/logs/&lt;name&gt;.txt.
 */
public class LogHelper {
    private static final HashMap<String, LogHelper> sInstances = new HashMap<String, LogHelper>();

    private Context mContext;
    private String mLogName;

    private LogHelper(Context context, String logName) {
        // Prefers the application context, since the helper stays in the static map for the whole
        // process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLogName = logName;
    }

    public static synchronized LogHelper getInstance(Context context, String logName) {
        // Keyed by name only, so a later caller's context is ignored once the name exists.
        LogHelper helper = sInstances.get(logName);
        if (helper == null) {
            helper = new LogHelper(context, logName);
            sInstances.put(logName, helper);
        }
        return helper;
    }

    /**
     * format is filled with args when args are given and written as is otherwise. level is a
     * android.util.Log priority (Log.INFO, Log.ERROR, ...).
     */
    public void writeLog(boolean printLog, boolean writeFile, String tag, int level, String format, Object... args) {
        // With no args the format goes out literally, so a '%' in it is not read as a specifier;
        // ex. ("done %d", 3) gives "done 3".
        String message = (args != null && args.length > 0) ? String.format(format, args) : format;

        if (printLog) {
            Log.println(level, tag, String.valueOf(message));
        }

        // The setting is read on every call, so turning it on or off takes effect without a new
        // helper.
        if (writeFile && DefaultDataManager.getInstance(mContext).getFileLogOnOff()) {
            writeFile(tag, message);
        }
    }

    /**
     * Synchronized per instance, and there is one instance per name, so lines written to the same
     * file do not interleave.
     */
    private synchronized void writeFile(String tag, String message) {
        File dir = new File(mContext.getFilesDir(), "logs");
        // If the logs folder is missing and cannot be made, the line is dropped.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            // The true argument opens in append mode, so each call adds one timestamped line.
            writer = new FileWriter(new File(dir, mLogName + ".txt"), true);
            writer.write(time + " [" + tag + "] " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
