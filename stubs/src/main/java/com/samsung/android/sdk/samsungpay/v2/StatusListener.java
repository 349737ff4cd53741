// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry): the answer to a status request.
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

public interface StatusListener {
    void onSuccess(int status, Bundle bundle);

    void onFail(int errorCode, Bundle bundle);
}
