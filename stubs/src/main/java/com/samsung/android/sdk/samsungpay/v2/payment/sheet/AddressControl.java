// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry): the address control of the
// sheet. The address is entered on the sheet only, so it stays null here.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;

public class AddressControl extends SheetControl {
    private final SheetItemType mSheetItemType;
    private String mAddressTitle;
    private SheetUpdatedListener mSheetUpdatedListener;
    private CustomSheetPaymentInfo.Address mAddress;

    public AddressControl(String controlId, SheetItemType sheetItemType) {
        super(controlId);
        mSheetItemType = sheetItemType;
    }

    public void setAddressTitle(String addressTitle) {
        mAddressTitle = addressTitle;
    }

    public void setSheetUpdatedListener(SheetUpdatedListener listener) {
        mSheetUpdatedListener = listener;
    }

    public CustomSheetPaymentInfo.Address getAddress() {
        return mAddress;
    }
}
