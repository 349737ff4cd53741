package net.sytador.shopping.common.data;

import com.google.gson.annotations.SerializedName;

/**
 * Parsing 된 Json object 를 담고 있는 class
 **/
public class PushSettingInfo {

    /**
     * Read from RESULT_YN; Gson leaves each of these null when its key is absent.
     */
    @SerializedName("RESULT_YN")
    public String resultYN;
    @SerializedName("REASON_CODE")
    public String reasonCode;
    @SerializedName("REASON_DESC")
    public String reasonDesc;
}
