package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Goods shown on the current web page, as the page reports it.
 */
public class GoodsPageInfo {

    @SerializedName("gd_no")
    private String gdNo;

    public String getGdNo() {
        return gdNo;
    }
}
