/*
 * Gson fills the fields from the reply keys and the getters read them back.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A goods entry of a featured or advertised shop.
 */
public class FeaturedShopGoodsInfo {

    @SerializedName("ImgUrl")
    private String imgUrl;
    @SerializedName("ConnUrl")
    private String connUrl;
    @SerializedName("AdultYN")
    private String adultYN;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getConnUrl() {
        return connUrl;
    }

    /**
     * Only "Y" or "y" counts as adult; null or any other value gives false.
     */
    public boolean isAdult() {
        return "Y".equalsIgnoreCase(adultYN);
    }
}
