/*
 * Routes debug text to logcat at debug level, checking the developer-mode flag through
 * DefaultDataManager on every call.
 */
package net.sytador.common.utils;

import android.util.Log;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * Developer log: written to logcat only while developer mode is on.
 */
public class DevLog {
    private static final String TAG = "DevLog";

    private DevLog() {
    }

    public static void devLog(String msg) {
        devLog(TAG, msg);
    }

    public static void devLog(String tag, String msg) {
        // Until the application context is set, nothing is logged.
        if (CommApplication.sAppContext != null && DefaultDataManager.getInstance(CommApplication.sAppContext).isDeveloperMode()) {
            // A null message prints as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
