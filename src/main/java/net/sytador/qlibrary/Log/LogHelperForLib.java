package net.sytador.qlibrary.Log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 라이브러리에서 사용할 애플리케이션 Context 보관
 * <p>
 * The app hands its context over once at start; library classes that have no context of their
 * own (QLog, Logger before init) read it from here.
 */
public class LogHelperForLib {

    private static Context sApplicationContext;

    public static void setApplicationContext(Context context) {
        sApplicationContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * True when the app is a debuggable build. False before a context was handed over.
     */
    public static boolean isDebuggable() {
        return sApplicationContext != null
                && (sApplicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
