package com.samsung.android.authfw.pass.common;

/**
 * Reads the bit flags of the raw state word the Pass service reports.
 */
public final class PassState {

    private PassState() {
        throw new AssertionError();
    }

    /**
     * True only when every bit of flag is set in state, so a mask of several bits, like 1280
     * (256 + 1024), needs all of them. A flag of 0 is always on.
     */
    public static boolean isFlagOn(long state, long flag) {
        return (state & flag) == flag;
    }
}
