/*
 * Binds a result envelope whose "d" key holds a result flag, a reason code and a reason
 * description, all raw strings read through public fields.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

public class RegPushIDResultData {
    @SerializedName("d")
    public ResultData data;

    public static class ResultData {
        @SerializedName("RESULT_YN")
        public String resultYN;
        @SerializedName("REASON_CODE")
        public String reasonCode;
        @SerializedName("REASON_DESC")
        public String reasonDesc;
    }
}
