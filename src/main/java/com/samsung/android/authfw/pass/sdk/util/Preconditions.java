package com.samsung.android.authfw.pass.sdk.util;

/**
 * Argument and state checks of the public API. checkArgument throws IllegalArgumentException and
 * checkState throws IllegalStateException, the two exceptions every API method declares.
 */
public final class Preconditions {

    private Preconditions() {
        throw new AssertionError();
    }

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }
}
