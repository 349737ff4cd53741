package com.samsung.android.authfw.pass.sdk;

import com.samsung.android.authfw.pass.common.PassState;

/**
 * Turns the raw state word of the Pass service into one status for the app.
 * The raw bits read here are the ones Pass reads: 0x2, 0x8 and 0x100 (not signed up), 0x80 (rooted
 * device), 0x400 (Find My Mobile lock) and 0x800 (framework update running). A state that could
 * not be read at all is -2147483648 (bit 31 and every bit above it).
 */
public final class PassStatus {

    /**
     * Signed up and ready for use.
     */
    public static final int ACTIVATED = 0;

    /**
     * Signed up, but the Find My Mobile lock is on.
     */
    public static final int LOCKED = 1;

    /**
     * Not signed up; a Samsung account confirmation signs the user up.
     */
    public static final int NOT_SIGNED_UP = 2;

    /**
     * The framework is being updated.
     */
    public static final int UPDATING = 3;

    /**
     * The state could not be read, or the device is rooted.
     */
    public static final int UNAVAILABLE = 4;

    private static final long FLAGS_NOT_SIGNED_UP = 0x2L | 0x8L | 0x100L;
    private static final long FLAG_ROOTED = 0x80L;
    private static final long FLAG_FMM_LOCK = 0x400L;
    private static final long FLAG_UPDATING = 0x800L;
    private static final long FLAG_UNKNOWN = 0x80000000L;

    private PassStatus() {
        throw new AssertionError();
    }

    /**
     * The checks run in order and the first match wins: unknown or rooted, updating, not signed
     * up, locked.
     */
    public static int getStatus(long rawState) {
        if (PassState.isFlagOn(rawState, FLAG_UNKNOWN) || PassState.isFlagOn(rawState, FLAG_ROOTED)) {
            return UNAVAILABLE;
        }
        if (PassState.isFlagOn(rawState, FLAG_UPDATING)) {
            return UPDATING;
        }
        if ((rawState & FLAGS_NOT_SIGNED_UP) != 0) {
            return NOT_SIGNED_UP;
        }
        if (PassState.isFlagOn(rawState, FLAG_FMM_LOCK)) {
            return LOCKED;
        }
        return ACTIVATED;
    }

    /**
     * Activated means the framework serves the user: signed up (locked or not), or not signed up
     * yet, when the Samsung account confirmation is what signs the user up. Not while it updates
     * or is unavailable.
     */
    public static boolean isActivated(long rawState) {
        int status = getStatus(rawState);
        return status == ACTIVATED || status == LOCKED || status == NOT_SIGNED_UP;
    }

    /**
     * Gives "" for a value that is not a status.
     */
    public static String stringValueOf(int status) {
        switch (status) {
            case ACTIVATED:
                return "ACTIVATED";
            case LOCKED:
                return "LOCKED";
            case NOT_SIGNED_UP:
                return "NOT_SIGNED_UP";
            case UPDATING:
                return "UPDATING";
            case UNAVAILABLE:
                return "UNAVAILABLE";
            default:
                return "";
        }
    }
}
