package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * App information sent by the server: a notice message with its type and link, the current app
 * version, and flags for the client. It is the PMNoticeInfo payload of the other responses and is
 * also requested on its own.
 */
public class SytadorShoppingAppInformation extends JsonBaseObject {

    @SerializedName("Type")
    private String type; // "Exit" ends the app after the message
    @SerializedName("Message")
    private String message;
    @SerializedName("Url")
    private String url;
    @SerializedName("Version")
    private String version; // latest app version
    @SerializedName("ResetCacheYN")
    private String resetCacheYN;
    @SerializedName("Gender")
    private String gender;
    @SerializedName("AppierClickId")
    private String appierClickId;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public boolean isResetCache() {
        return "Y".equalsIgnoreCase(resetCacheYN);
    }

    public String getGender() {
        return gender;
    }

    public String getAppierClickId() {
        return appierClickId;
    }
}
