// Stand-in for Tencent XG push's XGPushShowedResult (com.tencent.xinge:xinge, not served by any registry):
// a notification the service showed. Without the XG push service none is ever delivered.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private XGPushShowedResult() {
    }
}
