// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry): the amount box of the sheet,
// its items and total.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

public class AmountBoxControl extends SheetControl {
    private final String mCurrencyCode;
    private final List<String> mItemIds = new ArrayList<>();
    private double mAmountTotal;

    public AmountBoxControl(String controlId, String currencyCode) {
        super(controlId);
        mCurrencyCode = currencyCode;
    }

    public void addItem(String id, String title, double price, String extraPrice) {
        mItemIds.add(id);
    }

    public void setAmountTotal(double amountTotal, String displayOption) {
        mAmountTotal = amountTotal;
    }
}
