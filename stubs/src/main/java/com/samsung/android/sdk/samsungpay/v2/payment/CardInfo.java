// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry): the card a payment was made
// with. Without Samsung Pay no payment is made, so none is ever handed out.
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.os.Bundle;

public class CardInfo {
    private final Bundle mCardMetaData = new Bundle();

    private CardInfo() {
    }

    public Bundle getCardMetaData() {
        return mCardMetaData;
    }
}
