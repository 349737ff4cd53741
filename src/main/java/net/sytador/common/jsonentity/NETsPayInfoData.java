package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Payment request from the page for the NETS pay app: the QR data to pay and the page function
 * that receives the result.
 */
public class NETsPayInfoData {

    @SerializedName("qrData")
    private String qrData;
    @SerializedName("callbackFunc")
    private String callbackFunc;

    public String getQrData() {
        return qrData;
    }

    public String getCallbackFunc() {
        return callbackFunc;
    }
}
