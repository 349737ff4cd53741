// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry): the controls of the custom
// payment sheet, in the order they were added.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

public class CustomSheet {
    private final List<SheetControl> mControls = new ArrayList<>();

    public void addControl(SheetControl control) {
        mControls.add(control);
    }

    /**
     * Replaces the control with the same id; a control with an unknown id is not added.
     */
    public void updateControl(SheetControl control) {
        for (int i = 0; i < mControls.size(); i++) {
            if (mControls.get(i).getControlId().equals(control.getControlId())) {
                mControls.set(i, control);
                return;
            }
        }
    }

    public SheetControl getSheetControl(String controlId) {
        for (SheetControl control : mControls) {
            if (control.getControlId().equals(controlId)) {
                return control;
            }
        }
        return null;
    }
}
