// Stand-in for the Samsung Mobile SDK base (com.samsung.android.sdk.SsdkUnsupportedException), not
// served by any registry: thrown when a Samsung SDK package cannot run on this device.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    /**
     * The device is not made by Samsung.
     */
    public static final int VENDOR_NOT_SUPPORTED = 0;

    /**
     * A Samsung device without the feature.
     */
    public static final int DEVICE_NOT_SUPPORTED = 1;

    private final int mType;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
