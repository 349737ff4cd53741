// Stand-in for the EQS analytics SDK's EQSSdk (jp.eqs.androidsdk, not served by any registry): a
// no-op; no statistic is sent.
package jp.eqs.androidsdk;

import android.content.Context;

public class EQSSdk {
    public EQSSdk(Context context, String appId) {
    }

    public void send(String event) {
    }
}
