/*
 * Loads the native "common" library when the class is initialized and exposes one native method,
 * getCheckData, implemented there. If the normal library lookup fails, the static block falls back
 * to LoadLibrary. LoadLibrary loads a .so file from a fixed absolute path inside one app's data
 * directory.
 */
package net.sytador.common.utils;

import android.content.Context;

import java.io.File;

public class CommonNDK {

    static {
        try {
            System.loadLibrary("common");
        } catch(UnsatisfiedLinkError e) {
            e.printStackTrace();

            LoadLibrary();
        }
    }

    /**
     * Returns false when the file is absent or loading throws; errors are printed, not rethrown.
     */
    public static boolean LoadLibrary() {
        String sodPath = "/data/data/com.m18.mobile.android/lib/libcommon.so";
        File sodFile = new File( sodPath );
        if (! sodFile.exists() ) {
            return  false;
        }

        try
        {
            System.load(sodPath);
            return true;
        }
        catch(UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
        catch(Error e) {
            e.printStackTrace();
            return false;
        }
    }

    public native String getCheckData(Context ctx, String str);
}
