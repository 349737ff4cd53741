/*
 * Lets package code check whether the installed framework meets a required version by comparing
 * the integer from ProcessPass.getVersion with one of the V2_x constants.
 */
package com.samsung.android.authfw.pass.sdk;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provides a function to know supported authfw version for client app.
 */

class AuthFwVersion {

    /**
     * Retained only in source, so lint can limit the argument of isSupportVersion to the four
     * listed constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({V2_2, V2_3, V2_4, V2_5})
    @interface Version {}

    static final int V2_2 = 20002;
    static final int V2_3 = 20003;
    static final int V2_4 = 20004;
    static final int V2_5 = 20005;

    static boolean isSupportVersion(@NonNull Context context, @Version int requiredAuthFwVersion) {
        // The check is inclusive, so a framework that reports exactly the required value counts as
        // supported.
        return ProcessPass.getVersion(context) >= requiredAuthFwVersion;
    }

    private AuthFwVersion() {
        throw new AssertionError();
    }
}
