// Stand-in for Tencent XG push's XGPushRegisterResult (com.tencent.xinge:xinge, not served by any registry):
// the result of a registration. Without the XG push service none is ever delivered.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private XGPushRegisterResult() {
    }
}
