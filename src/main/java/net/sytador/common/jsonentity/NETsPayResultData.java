package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Result of the NETS pay app handed back to the page: status "Y"/"N" and the error code.
 */
public class NETsPayResultData {

    @SerializedName("status")
    private String status;
    @SerializedName("errorCode")
    private String errorCode;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
