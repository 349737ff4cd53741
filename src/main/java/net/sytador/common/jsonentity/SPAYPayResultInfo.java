package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;

/**
 * Result of a Samsung Pay payment handed back to the page. On success it also carries the card
 * and the shipping address chosen on the sheet.
 */
public class SPAYPayResultInfo {

    @SerializedName("succYn")
    private boolean succYn;
    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("cardInfo")
    private CardInfo cardInfo;
    @SerializedName("addressInfo")
    private CustomSheetPaymentInfo.Address addressInfo;

    public void setSuccYn(boolean succYn) {
        this.succYn = succYn;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setAddressInfo(CustomSheetPaymentInfo.Address addressInfo) {
        this.addressInfo = addressInfo;
    }
}
