/*
 * Maps the two token-request result codes to readable messages. The constructor throws, so the
 * class is used only through its static lookups, and both lookups treat a null or unknown code as
 * absent.
 */
package com.samsung.android.authfw.pass.common.errorCode;

import java.util.HashMap;
import java.util.Map;

public class RequestFidoTokenError {
    public static final String SUCCESS  = "RFT0000";
    public static final String ERROR_UNKNOWN = "RFT9999";

    private static Map<String, String> sErrorCode = new HashMap<>();
    static {
        sErrorCode.put(SUCCESS, "Success");
        sErrorCode.put(ERROR_UNKNOWN, "Unknown error occurred");
    }

    private RequestFidoTokenError()  {
        throw new AssertionError();
    }

    public static boolean contains(String type) {
        return type != null && sErrorCode.containsKey(type);
    }

    public static String stringValueOf(String type) {
        // Returns an empty string, never null, for a null or unlisted code; RFT0000 gives
        // "Success".
        return type != null && contains(type) ? sErrorCode.get(type) : "";
    }
}
