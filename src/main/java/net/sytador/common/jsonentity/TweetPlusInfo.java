/*
 * Gson model of a post entry, holding seller, shop, link and image fields that are all kept as
 * strings. getPriority is the only getter that converts its value, and it returns 0 when the
 * priority is missing.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TweetPlusInfo {

    @SerializedName("ENC_SELL_CUST_NO")
    private String encSellCustNo;
    @SerializedName("GENDER")
    private String gender;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("COMMENT")
    private String comment;
    @SerializedName("URL")
    private String url;
    @SerializedName("ORIGINAL_URL")
    private String originalUrl;
    @SerializedName("IMAGE_URL")
    private String imageUrl;
    @SerializedName("SHOP_TITLE")
    private String shopTitle;
    @SerializedName("SHOP_IMAGE")
    private String shopImage;
    @SerializedName("SHOP_URL")
    private String shopUrl;
    @SerializedName("SHIP_TO")
    private String shipTo;
    @SerializedName("PRIORITY")
    private String priority;
    @SerializedName("MAME_TYPE")
    private String mameType;
    @SerializedName("MAME_IMG_URL")
    private String mameImgUrl;

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getShopImage() {
        return shopImage;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public String getEncSellCustNo() {
        return encSellCustNo;
    }

    public String getGender() {
        return gender;
    }

    public String getShipTo() {
        return shipTo;
    }

    /**
     * Example: "5" gives 5, and null or empty gives 0. A non-numeric string makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getPriority() {
        return !TextUtils.isEmpty(priority) ? Integer.parseInt(priority) : 0;
    }

    public String getMameType() {
        return mameType;
    }

    public String getMameImgUrl() {
        return mameImgUrl;
    }
}
