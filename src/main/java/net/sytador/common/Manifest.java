/*
 * Holds custom permission name strings in a nested permission class shaped like the platform's
 * Manifest.permission, for processing push messages and for the push providers.
 */
package net.sytador.common;

/**
 * @description 앱에서 사용하는 커스텀 권한 이름
 */
public final class Manifest {

    public static final class permission {
        public static final String PROCESS_PUSH_MSG = "com.m18.mobile.android.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.m18.mobile.android.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.m18.mobile.android.permission.PUSH_WRITE_PROVIDER";
    }
}
