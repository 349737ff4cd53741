// Stand-in for the Samsung Pass fingerprint SDK (com.samsung.android.sdk.pass.Spass), not served by
// any registry. This device has no Samsung fingerprint service: initialize always fails, with
// VENDOR_NOT_SUPPORTED off Samsung devices and DEVICE_NOT_SUPPORTED on them.
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

public class Spass implements SsdkInterface {
    @Override
    public String getVersionName() {
        return "0.0.0";
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public boolean isFeatureEnabled(int type) {
        return false;
    }

    @Override
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (!SsdkVendorCheck.isSamsungDevice()) {
            throw new SsdkUnsupportedException("This is not Samsung device.", SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
        throw new SsdkUnsupportedException("This device does not provide the fingerprint service.",
                SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }
}
