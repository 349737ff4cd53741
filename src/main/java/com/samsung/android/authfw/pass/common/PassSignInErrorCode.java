/*
 * Holds four sign-in error codes with messages in a HashMap filled once by the static initializer.
 * contains checks a code, and stringValueOf returns its message or "" for null and unknown codes.
 */
package com.samsung.android.authfw.pass.common;

import java.util.HashMap;
import java.util.Map;

public class PassSignInErrorCode {

    // Samsung Pass SignIn error code
    public static final int NO_ERROR = 0x00;
    /**
     * 0x00 and 0xFF reuse ErrorCode's NO_ERROR and UNKNOWN_ERROR values, with slightly different
     * messages.
     */
    public static final int UNKNOWN_ERROR = 0xFF;
    public static final int PIN_MISMATCHED = 0xA0;
    public static final int HASHED_PASSWORD_NULL = 0xA1;

    private static Map<Integer, String> sPassSignInErrorCode = new HashMap<Integer, String>();

    static {
        sPassSignInErrorCode.put(NO_ERROR, "Operation Success");
        sPassSignInErrorCode.put(UNKNOWN_ERROR, "Unknown Error Occurred");
        sPassSignInErrorCode.put(PIN_MISMATCHED, "Pin mismatched");
        sPassSignInErrorCode.put(HASHED_PASSWORD_NULL, "Samsung account hashed password is null");
    }

    public static boolean contains(Integer errorCode) {
        return errorCode != null && sPassSignInErrorCode.containsKey(errorCode);
    }

    public static String stringValueOf(Integer errorCode) {
        // For example, 0xA0 gives "Pin mismatched", while 0xA2 or null gives "".
        return errorCode != null && contains(errorCode) ? PassSignInErrorCode.sPassSignInErrorCode.get(errorCode) : "";
    }
}
