package com.samsung.android.authfw.pass.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents an error exception if you use pass related API on unsupported state
 */
public class PassUnsupportedException extends Exception {

    /**
     * Maps each error code to the exception message.
     */
    private static Map<Integer, String> sExceptionCode = new HashMap<>();

    /**
     * PASS service is not available on this device
     */
    public static int DEVICE_NOT_SUPPORTED = 2;

    /**
     * Your app can be run on only SAMSUNG Vendor device.
     */
    public static int VENDOR_NOT_SUPPORTED = 1;

    /**
     * PASS service version is mismatch for this application
     */
    public static int VERSION_NOT_SUPPORTED = 16;

    /**
     * A default only; the constructor always overwrites it.
     */
    private static int BASE_EXCEPTION_CODE = 0;
    static {
        sExceptionCode.put(DEVICE_NOT_SUPPORTED, "Not Supported Pass on this device.");
        sExceptionCode.put(VENDOR_NOT_SUPPORTED, "This is not SAMSUNG device!");
        sExceptionCode.put(VERSION_NOT_SUPPORTED, "Not Supported Pass Service Version. Need Binary Upgrade");
    }

    private int mErrorType = BASE_EXCEPTION_CODE;

    /**
     * Create an instance of new {@code PassUnsupportedException}
     *
     * @param errorType error type defined in {@code PassUnsupportedException}
     */
    public PassUnsupportedException(int errorType) {
        // A code with no entry in sExceptionCode gives a null message.
        super(sExceptionCode.get(errorType));
        // Kept as given, even when the code has no message.
        this.mErrorType = errorType;
    }

    /**
     * Get an error code of {@link com.samsung.android.authfw.pass.sdk.PassUnsupportedException}
     */
    public int getErrorType() {
        return mErrorType;
    }
}
