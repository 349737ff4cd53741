package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The offline mall (shop building) a nearby-shop result belongs to.
 */
public class OssMallInfo {

    @SerializedName("OssNo")
    private String ossNo;
    @SerializedName("OssName")
    private String ossName;

    public String getOssNo() {
        return ossNo;
    }

    public String getOssName() {
        return ossName;
    }
}
