// Stand-in for Tencent XG push's XGPushClickedResult (com.tencent.xinge:xinge, not served by any registry):
// a click on a shown notification. Without the XG push service none is ever delivered.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private XGPushClickedResult() {
    }
}
