// Stand-in for Tencent XG push's XGPushManager (com.tencent.xinge:xinge, not served by any
// registry), on a device without the XG push service: registration issues no token and reports
// the failure through the callback's onFail.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    /**
     * The push service cannot be reached.
     */
    public static final int ERROR_SERVICE_NOT_AVAILABLE = -1;

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, ERROR_SERVICE_NOT_AVAILABLE, "XG push service is not available on this device.");
        }
    }
}
