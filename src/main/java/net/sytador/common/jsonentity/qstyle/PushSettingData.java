/*
 * Holds two Gson wrappers for "d". In GetPushRecvData it is a plain string; in SetPushRecvData it
 * is a SetPushResult object holding a message and an int code.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

public class PushSettingData {

    public class GetPushRecvData {
        @SerializedName("d")
        public String getPushResult;
    }

    public class SetPushRecvData {
        @SerializedName("d")
        public SetPushResult setPushResult;
    }

    public static class SetPushResult {
        @SerializedName("ResultMsg")
        public String resultMsg;

        /**
         * Primitive, so a missing "ResultCode" key reads as 0.
         */
        @SerializedName("ResultCode")
        public int resultCode;

    }
}
