package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * WeChat pay request from the page: the WeChat app id, the page callback and the pay request
 * itself.
 */
public class WxPayData {

    @SerializedName("appId")
    private String appId;
    @SerializedName("callback")
    private String callback;
    @SerializedName("payReq")
    private PayReq payReq;

    public String getAppId() {
        return appId;
    }

    public String getCallback() {
        return callback;
    }

    public PayReq getPayReq() {
        return payReq;
    }
}
