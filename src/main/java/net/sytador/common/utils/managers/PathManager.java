package net.sytador.common.utils.managers;

import android.content.Context;

import java.io.File;

/**
 * Directories the app writes its own files to, all under the app's private files directory.
 */
public class PathManager {
    private static final String PAGE_LOG_IMG_DIR = "pagelog";

    private static PathManager sInstance;

    private Context mContext;

    private PathManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PathManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PathManager(context);
        }
        return sInstance;
    }

    /**
     * The directory of the page-log screenshots, without a trailing slash. It may not exist yet;
     * makePathDir creates it.
     */
    public String getAllocatedPageLogImgDirPath() {
        return new File(mContext.getFilesDir(), PAGE_LOG_IMG_DIR).getAbsolutePath();
    }

    /**
     * Creates the directory and its parents when missing.
     */
    public void makePathDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
