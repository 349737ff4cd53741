/*
 * Captures a page's root view as a bitmap, crops it to a square and writes it as a JPEG in a
 * background thread, then records the image path, title, URI and capture time as a page-log entry.
 * Callers either go through saveScreenWithUrlCheck, which first filters the URI against the
 * application's log patterns, or call saveScreen directly. The drawing cache of the view is
 * rebuilt before each capture and destroyed again on every exit path. clearCache empties the same
 * directory the save thread writes into.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.utils.PageWritable;
import net.sytador.qlibrary.ContentsAppResource;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriChecker;

public class ScreenShotManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile ScreenShotManager sInstance;

    private Context mContext;

    private ScreenShotManager(Context context) {
        mContext = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored, so every
     * save and cache clear resolves paths through that first context.
     */
    public static ScreenShotManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScreenShotManager.class) {
                if (sInstance == null) {
                    sInstance = new ScreenShotManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Decides whether a page may be logged: an empty URI gives false, a missing pattern set gives
     * true, a valid-pattern match gives true even if the URI also matches an invalid pattern, an
     * invalid or popup-page match gives false, and anything matching none of them stays true.
     */
    private boolean canWriteLog(String uriText) {
        boolean isWritable = true;
        if (!TextUtils.isEmpty(uriText)) {
            UriChecker uriChecker = new UriChecker(uriText);
            ContentsAppResource.PageLogPattern logPattern = AppInitializer.sApplicationInfo.getPageLogPattern();
            if (logPattern != null) {
                if (uriChecker.hasTargetPatternPath(logPattern.getValidLogPattern())) {
                    isWritable = true;
                } else if (uriChecker.hasTargetPatternPath(logPattern.getInvalidLogPattern()) ||
                        uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) {
                    isWritable = false;
                }
            }
        } else {
            isWritable = false;
        }

        return isWritable;
    }

    public void saveScreenWithUrlCheck(PageWritable pageToWrite) {
        if (canWriteLog(pageToWrite.getPageUri())) {
            saveScreen(pageToWrite);
        }
    }

    /**
     * Unlike saveScreenWithUrlCheck, applies no pattern filtering; it only requires a non-empty
     * URI and a non-null container.
     */
    public void saveScreen(PageWritable pageToWrite) {
        final View container = pageToWrite.getPageContainer();
        String currentUri = pageToWrite.getPageUri();
        if (TextUtils.isEmpty(currentUri)) {
            return;
        }

        final String currentTitle = pageToWrite.getPageTitle();

        if (container != null) {
            try {
                // Dropping any previous cache first forces buildDrawingCache to render the view as
                // it looks now rather than reuse an older bitmap.
                container.destroyDrawingCache();
                container.setDrawingCacheEnabled(true);
                container.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

                container.buildDrawingCache();
                Bitmap capturedScreen = container.getDrawingCache();

                if (capturedScreen != null) {
                    // Both branches keep the top square of the capture; for a 1080x1920 view the
                    // result is 1080x1080.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // crop by limiting the height to the width
                        capturedScreen.setHeight(Math.min(capturedScreen.getWidth(), capturedScreen.getHeight()));
                    } else {
                        try {
                            capturedScreen = Bitmap.createBitmap(capturedScreen, 0, 0,
                                    capturedScreen.getWidth(), capturedScreen.getWidth());
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            // The original cache bitmap is released before giving up so the failed
                            // attempt does not hold its memory.
                            capturedScreen.recycle();
                            try {
                                Logger.getInstance().report(false, "ScreenShotManager", Log.ERROR, "Out of memory",
                                        e.getLocalizedMessage(), false);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return;
                        }

                    }

                    // Taken on the calling thread, so the log entry carries the capture time
                    // rather than the time the file finished writing.
                    final Long currentTime = System.currentTimeMillis();
                    // The thread's constructor copies and recycles capturedScreen on this thread
                    // before start, so the worker only touches its own copy.
                    new BitmapSaveThread(currentTitle, currentUri, capturedScreen) {
                        @Override
                        public void onSaveSuccess(String title, String uri, String imagePath) {
                            PageLogData mData = new PageLogData();
                            mData.setImgPath(imagePath);
                            mData.setTitle(title);
                            mData.setUri(uri);
                            mData.setTime(currentTime);

                            PageLogPreference.getInstance(mContext).insertItem(mData);
                            container.destroyDrawingCache();
                        }

                        @Override
                        public void onSaveFail(Exception e) {
                            container.destroyDrawingCache();
                        }

                    }.start();
                    // Runs right after start without waiting for the save; the callbacks destroy
                    // the cache again once the worker finishes.
                    container.destroyDrawingCache();

                }
            } catch (Exception e) {
                container.destroyDrawingCache();
                e.printStackTrace();
                try {
                    // The full stack trace is rendered into a string so it can be sent in the
                    // report together with the page URI.
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Logger.getInstance().report(false, "ScreenShotManager", Log.ERROR, "Save screen ",
                            pageToWrite.getPageUri() + "\n" + e.getLocalizedMessage() + "\n" + errors.toString(),
                            false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * If the directory does not exist, listFiles returns null and the resulting exception is
     * caught and printed inside the try.
     */
    public void clearCache() {
        String dirPath = PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath();
        if (!TextUtils.isEmpty(dirPath)) {
            File directory = new File(dirPath);
            File[] files = directory.listFiles();

            try {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Inner (non-static) class so run can reach mContext of the enclosing manager; subclasses
     * supply the success and failure callbacks, which are invoked on the worker thread.
     */
    public abstract class BitmapSaveThread extends Thread {

        private Bitmap mBitmap;
        private String mTitle;
        private String mUri;

        public abstract void onSaveSuccess(String title, String uri, String imagePath);

        public abstract void onSaveFail(Exception e);

        public BitmapSaveThread(String title, String uri, Bitmap shot) {
            if (shot != null) {
                try {
                    // An immutable copy decouples the bitmap from the view's drawing cache; the
                    // source is recycled only after the copy succeeds, and on OutOfMemoryError
                    // mBitmap stays null so run reports failure.
                    mBitmap = shot.copy(shot.getConfig(), false);
                    mTitle = new String(title);
                    mUri = new String(uri);
                    shot.recycle();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    mBitmap = null;
                }
            }
        }

        @Override
        public void run() {
            if (mBitmap == null) {
                // A failed copy in the constructor is signalled here as a NullPointerException
                // passed to onSaveFail rather than thrown.
                onSaveFail(new NullPointerException());
                return;
            }

            try {
                String saveAddress = PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath()
                        + "/";
                PathManager.getInstance(mContext).makePathDir(saveAddress);

                // The file name is the letter Q plus the current milliseconds, with no extension;
                // the JPEG is written at quality 85 and the stream closes even if compress throws.
                String fileName = "Q" + System.currentTimeMillis();
                String path = saveAddress + fileName;
                final FileOutputStream fos = new FileOutputStream(path);
                try {
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                } finally {
                    fos.close();
                }

                // With an empty URI neither callback fires, so the subclass never learns the
                // outcome.
                if (!TextUtils.isEmpty(mUri)) {
                    onSaveSuccess(mTitle, mUri, path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onSaveFail(e);
            }
        }
    }
}
