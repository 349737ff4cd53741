/*
 * Result sent back after a Pass operation, serialized by Gson under the shown JSON names. The
 * constructor copies the token, certificate and id fields from the framework's AuthenticateResult
 * and derives the success flag from the token.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

public class PassResultData {

    @SerializedName("succYn")
    private String succYn;

    @SerializedName("svcUserId")
    private String svcUserId;

    @SerializedName("svcEventId")
    private String svcEventId;

    @SerializedName("svcAuthToken")
    private String svcAuthToken;

    @SerializedName("svcAuthType")
    private String svcAuthType;

    @SerializedName("accountKeyCert")
    private String accountKeyCert;

    @SerializedName("bindAssertion")
    private String bindAssertion;

    @SerializedName("deviceRootKeyCert")
    private String deviceRootKeyCert;

    @SerializedName("additionalData")
    private String additionalData;

    @SerializedName("resultMsg")
    private String resultMsg;

    public PassResultData(AuthenticateResult byOpResultData, int requestCode) {
        // A null result leaves every copied field null and marks failure.
        if (byOpResultData == null) {
            succYn = "N";
        } else {
            svcAuthType = byOpResultData.getSvcAuthType();
            svcEventId = byOpResultData.getSvcEventId();
            svcAuthToken = byOpResultData.getSvcAuthToken();
            svcUserId = byOpResultData.getSvcUserId();
            accountKeyCert = byOpResultData.getAccountKeyCert();
            bindAssertion = byOpResultData.getBindAssertion();
            deviceRootKeyCert = byOpResultData.getDeviceRootKeyCert();
            additionalData = byOpResultData.getAdditionalData();

            // Success means only that a non-empty auth token came back. A result with every other
            // field set but no token is still "N".
            if (!TextUtils.isEmpty(svcAuthToken))
                succYn = "Y";
            else
                succYn = "N";
        }
        // Set in both branches, so even a null result carries the message ErrorCode gives for the
        // code.
        resultMsg = ErrorCode.stringValueOf(requestCode);
    }

    public String getSvcAuthToken(){
        return svcAuthToken;
    }


}
