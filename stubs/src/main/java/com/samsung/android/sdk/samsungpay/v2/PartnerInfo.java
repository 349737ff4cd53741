// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry): the partner's service id and
// its data.
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

public class PartnerInfo {
    private final String mServiceId;
    private final Bundle mData;

    public PartnerInfo(String serviceId, Bundle data) {
        mServiceId = serviceId;
        mData = data;
    }
}
