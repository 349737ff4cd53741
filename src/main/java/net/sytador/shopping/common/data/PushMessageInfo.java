package net.sytador.shopping.common.data;

import com.google.gson.annotations.SerializedName;

/**
 * 푸시메시지 팝업창에 보여질 정보 *
 */
public class PushMessageInfo {

    /** 푸시메시지 번호 */
    @SerializedName("sn")
    public String seqNumber;

    /** 푸시메시지 번호 */
    @SerializedName("mn")
    public String messageNumber;

    /** 제목 */
    @SerializedName("t")
    public String title;

    /** 내용 */
    @SerializedName("ct")
    public String content;

    /**
     * Parameter for the message action, read from key "ap"; Gson leaves it null when the key is
     * absent.
     */
    @SerializedName("ap")
    public String actionParam;

    /** First button text. */
    @SerializedName("b1")
    public String cancelButtonText;

    /** Second button text. */
    @SerializedName("b2")
    public String confirmButtonText;

}
