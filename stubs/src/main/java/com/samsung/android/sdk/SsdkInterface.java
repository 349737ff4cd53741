// Stand-in for the Samsung Mobile SDK base (com.samsung.android.sdk.SsdkInterface), not served by
// any registry: the interface every Samsung SDK package class implements.
package com.samsung.android.sdk;

import android.content.Context;

public interface SsdkInterface {
    String getVersionName();

    int getVersionCode();

    boolean isFeatureEnabled(int type);

    void initialize(Context context) throws SsdkUnsupportedException;
}
