// Stand-in for the Samsung Mobile SDK base (com.samsung.android.sdk.SsdkVendorCheck), not served by
// any registry. It reads the device's brand and manufacturer, so the host (and Robolectric, unless a
// test sets the manufacturer) is not a Samsung device.
package com.samsung.android.sdk;

import android.os.Build;

public final class SsdkVendorCheck {
    private SsdkVendorCheck() {
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) || "samsung".equalsIgnoreCase(Build.BRAND);
    }
}
