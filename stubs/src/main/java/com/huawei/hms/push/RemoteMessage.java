// Stand-in for Huawei HMS Core push's RemoteMessage (com.huawei.hms:push, not served by any
// registry): a data message, whose payload is the JSON string HmsMessageService received.
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
    static final String KEY_DATA = "data";

    private final Bundle mBundle;

    RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public String getData() {
        return mBundle.getString(KEY_DATA);
    }
}
