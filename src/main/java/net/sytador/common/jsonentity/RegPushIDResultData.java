/*
 * Gson-mapped reply to push ID registration: a Y/N result plus a reason code and description.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class RegPushIDResultData extends JsonBaseObject {

    @SerializedName("RESULT_YN")
    public String resultYN;
    @SerializedName("REASON_CODE")
    public String reasonCode;
    @SerializedName("REASON_DESC")
    public String reasonDesc;
}
