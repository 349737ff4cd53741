/*
 * Gson fills this flat message object from short JSON keys into public fields that callers read
 * directly. There are no getters or defaults, so any key absent from the payload leaves its field
 * null.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

public class PushMessageInfo {


    @SerializedName("type")
    public String messageType;

    @SerializedName("stype")
    public String subType;

    @SerializedName("mn")
    public String messageNumber;

    @SerializedName("sn")
    public String seqNumber;

    @SerializedName("ap")
    public String actionParam;

    @SerializedName("t")
    public String title;

    @SerializedName("ct")
    public String content;

    @SerializedName("img")
    public String imageUrl;

    @SerializedName("bc")
    public  String backgroundColor;

    @SerializedName("tc")
    public  String titleTextColor;

    @SerializedName("cc")
    public  String contentsTextColor;

    @SerializedName("b2")
    public  String confirmButtonText;

    @SerializedName("b1")
    public  String cancelButtonText;

    /**
     * Kept as text rather than a boolean, so callers must compare its string value and handle
     * null.
     */
    @SerializedName("isScreenOn")
    public String isScreenOn;

}
