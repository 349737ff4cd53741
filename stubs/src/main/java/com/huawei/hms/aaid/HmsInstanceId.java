// Stand-in for Huawei HMS Core push registration (com.huawei.hms:push HmsInstanceId, not served by
// any registry), on a device without HMS Core: no token is issued and getToken throws ApiException,
// the failure the app's callers catch.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS Core is not available on this device.");
    }
}
