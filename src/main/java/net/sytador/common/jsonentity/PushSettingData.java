/*
 * Gson shapes for reading and writing push settings; the write reply nests a result code and
 * message under "d", while the read reply holds "d" as a plain string.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * PUSH 설정 가져오기 / PUSH 설정하기
 */
public class PushSettingData extends JsonBaseObject {

    public static class SetPushResult {
        @SerializedName("ResultCode")
        public int resultCode;
        @SerializedName("ResultMsg")
        public String resultMsg;
    }



    public class SetPushRecvData {
        @SerializedName("d")
        public SetPushResult setPushResult;
    }

    public class GetPushRecvData {
        @SerializedName("d")
        public String getPushResult;
    }
}
