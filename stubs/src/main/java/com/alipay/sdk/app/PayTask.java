// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served by any registry): no
// payment is made; every order answers unpaid, as if the user left the payment (status 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order; returns resultStatus, memo and result.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "The payment was not made.");
        result.put("result", "");
        return result;
    }
}
