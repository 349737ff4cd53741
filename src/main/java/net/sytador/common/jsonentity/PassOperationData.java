/*
 * Request for a biometric Pass operation, filled by Gson from JSON. Getters turn the coded fields
 * into an OpType, a biometric name and a non-null metadata string. After the operation, callBack
 * wraps the framework's AuthenticateResult and code in a PassResultData and hands it to the
 * listener set through setCallbackListener.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

import java.util.UUID;

public class PassOperationData {

    @SerializedName("opType")
    private String opType;

    @SerializedName("svcBizCode")
    private String svcBizCode;

    @SerializedName("svcUserId")
    private String svcUserId;

    @SerializedName("svcEventId")
    private String svcEventId;

    @SerializedName("biometricType")
    private String biometricType;

    @SerializedName("metaData")
    private String metaData;

    @SerializedName("callbackFunc")
    private String callbackFunc;


    private CallbackListener listener;


    /**
     * metaData is the only optional field. Any other field that is null or empty makes the request
     * incomplete.
     */
    public boolean hasData() {
        return !(TextUtils.isEmpty(opType)
                || TextUtils.isEmpty(svcBizCode)
                || TextUtils.isEmpty(svcUserId)
                || TextUtils.isEmpty(svcEventId)
                || TextUtils.isEmpty(biometricType)
                || TextUtils.isEmpty(callbackFunc));
    }

    public void callBack(AuthenticateResult passResultData, int resultCode) {

        // Without a listener the result is dropped and no PassResultData is built.
        if (listener != null) {
            PassResultData data = new PassResultData(passResultData, resultCode);
            listener.onResult(data);
        }
    }

    public void setCallbackListener(CallbackListener listener) {
        this.listener = listener;
    }


    public OpType getOpType() {
        // Unknown codes and null fall back to DEFAULT. For example, "2" gives AUTH.
        if ("0".equals(opType))
            return OpType.BIND;
        else if ("1".equals(opType))
            return OpType.UNBIND;
        else if ("2".equals(opType))
            return OpType.AUTH;
        else
            return OpType.DEFAULT;
    }

    public String getSvcBizCode() {
        return svcBizCode;
    }

    public String getSvcUserId() {
        return svcUserId;
    }

    public String getSvcEventId() {
        return svcEventId;
    }

    public String getCallbackFunc() {
        return callbackFunc;
    }

    public String getBiometricType() {
        // The match ignores case, so "f" gives "Fingerprint". Anything else, null included, gives
        // an empty string.
        String type = "";
        if ("I".equalsIgnoreCase(biometricType)) {
            type = "Iris";
        } else if ("F".equalsIgnoreCase(biometricType)) {
            type = "Fingerprint";
        }
        return type;
    }

    public String getAdditionalData() {
        if (!TextUtils.isEmpty(metaData))
            return metaData;
        else
            return "";
    }

    public void test() {
        // Fills fixed request values and a fresh random event id. biometricType and metaData are
        // left as they were.
        opType = "0";
        svcBizCode = "904";
        svcUserId = "sampleuser";
        svcEventId = UUID.randomUUID().toString().trim();
        callbackFunc = "callback";
    }

    public enum OpType {
        DEFAULT,
        BIND,
        UNBIND,
        AUTH
    }

    public interface CallbackListener {
        void onResult(PassResultData passResultData);
    }

}
