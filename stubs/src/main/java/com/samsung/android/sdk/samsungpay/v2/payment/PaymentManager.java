// Stand-in for the Samsung Pay SDK v2 (com.samsung.android.sdk.samsungpay.v2, not served by any registry), on a device without
// Samsung Pay: no payment sheet opens, and every payment ends unpaid in onFailure with
// ERROR_NOT_SUPPORTED.
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

public class PaymentManager extends SpaySdk {

    public interface CustomSheetTransactionInfoListener {
        void onCardInfoUpdated(CardInfo cardInfo, CustomSheet customSheet);

        void onSuccess(CustomSheetPaymentInfo customSheetPaymentInfo, String paymentCredential, Bundle extraPaymentData);

        void onFailure(int errorCode, Bundle errorData);
    }

    public PaymentManager(Context context, PartnerInfo partnerInfo) {
    }

    public void startInAppPayWithCustomSheet(CustomSheetPaymentInfo customSheetPaymentInfo,
                                             CustomSheetTransactionInfoListener listener) {
        listener.onFailure(ERROR_NOT_SUPPORTED, new Bundle());
    }

    /**
     * No sheet is shown, so there is nothing to update.
     */
    public void updateSheet(CustomSheet customSheet) {
    }
}
