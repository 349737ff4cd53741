// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry): a control of the custom
// payment sheet, found by its id.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

public abstract class SheetControl {
    private final String mControlId;

    protected SheetControl(String controlId) {
        mControlId = controlId;
    }

    public String getControlId() {
        return mControlId;
    }
}
