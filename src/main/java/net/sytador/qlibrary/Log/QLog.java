package net.sytador.qlibrary.Log;

import android.util.Log;

/**
 * 디버그 빌드에서만 출력하는 로그
 */
public class QLog {

    public static void d(String tag, String msg) {
        if (LogHelperForLib.isDebuggable()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LogHelperForLib.isDebuggable()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Errors are printed in every build.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
