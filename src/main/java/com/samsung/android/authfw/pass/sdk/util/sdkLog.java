package com.samsung.android.authfw.pass.sdk.util;

import android.util.Log;

/**
 * Log calls of the SDK. Callers often pass an exception's getMessage(), which may be null, so a
 * null message is logged as "null" instead of failing.
 */
public final class sdkLog {
    private sdkLog() {
        throw new AssertionError();
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
