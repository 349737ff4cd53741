/*
 * Declares a single permission name constant, scoped under this app's package.
 */
package com.m18.mobile.android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.m18.mobile.android.permission.C2D_MESSAGE";
    }
}
