package com.samsung.android.authfw.pass.common.utils;

/**
 * Base64 text forms used between the SDK and the Pass service: plain Base64 for certificates and
 * keys, and the URL-safe alphabet for the sign-on secret keys.
 */
public final class Encoding {

    private Encoding() {
        throw new AssertionError();
    }

    public static final class Base64 {
        private static final int FLAGS = android.util.Base64.NO_WRAP;

        private Base64() {
            throw new AssertionError();
        }

        /**
         * A null input gives null. Text that is not Base64 throws IllegalArgumentException.
         */
        public static byte[] decode(String data) {
            return data == null ? null : android.util.Base64.decode(data, FLAGS);
        }
    }

    public static final class Base64Url {
        private static final int FLAGS = android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP
                | android.util.Base64.NO_PADDING;

        private Base64Url() {
            throw new AssertionError();
        }

        /**
         * Padding is optional on input. A null input gives null, so callers check the result for
         * null instead of catching.
         */
        public static byte[] decode(String data) {
            return data == null ? null : android.util.Base64.decode(data, FLAGS);
        }
    }
}
