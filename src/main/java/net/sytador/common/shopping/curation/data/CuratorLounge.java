/*
 * Holds one seller-affiliate goods entry, which QstyleThemeListData receives as an element of its
 * SellerAffiliateItemList. Gson fills the fields from the JSON keys named in @SerializedName. Most
 * getters return the raw strings, while the final-price, sold-count and discount-rate getters
 * convert them to numbers and fall back to zero.
 */
package net.sytador.common.shopping.curation.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CuratorLounge {

    @SerializedName("CalSellPrice")
    private String calSellPrice;

    @SerializedName("CAL_NORMAL_DISCOUNT")
    private String calNormalDiscountPrice;

    @SerializedName("CalDealPrice")
    private String calDealPrice;

    @SerializedName("CalDiscountPrice")
    private String calDiscountPrice;

    @SerializedName("SoldCount")
    private String soldCount;

    @SerializedName("ConnectURL")
    private String connectUrl;

    @SerializedName("GoodsName")
    private String goodsName;

    @SerializedName("GoodsImage")
    private String goodsImage;

    @SerializedName("GoodsFinalPrice")
    private String goodsFinalPrice;

    @SerializedName("DiscountRate")
    private String discountRate;

    @SerializedName("AffiliateType")
    private String affiliateType;

    @SerializedName("AffiliateRate")
    private String affiliateRate;

    @SerializedName("AffiliateFinalPrice")
    private String affiliateFinalPrice;

    public String getCalDealPrice() {
        return calDealPrice;
    }

    public String getCalSellPrice() {
        return calSellPrice;
    }

    public String getCalDiscountPrice() {
        return calDiscountPrice;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    /**
     * doubleCheck runs first, so null yields 0 through its caught NullPointerException and ""
     * yields 0 through its NumberFormatException; "12.5" yields 12.5.
     */
    public double getGoodsFinalPrice() {
        return (doubleCheck(goodsFinalPrice) && !TextUtils.isEmpty(goodsFinalPrice)) ? Double.parseDouble(goodsFinalPrice) : 0;
    }

    /**
     * Only null or empty falls back to 0. Any other text Integer.parseInt rejects, such as
     * "1,200", throws its NumberFormatException to the caller.
     */
    public int getSoldCount() {
        return (!TextUtils.isEmpty(soldCount)) ? Integer.parseInt(soldCount) : 0;
    }

    public int getDiscountRate() {
        return (!TextUtils.isEmpty(discountRate)) ? Integer.parseInt(discountRate) : 0;
    }

    public String getAffiliateType() {
        return affiliateType;
    }

    public String getAffiliateRate() {
        return affiliateRate;
    }

    public String getAffiliateFinalPrice() {
        return affiliateFinalPrice;
    }

    /**
     * Both zero branches widen to double before boxing, so the result is never null: an unparsable
     * or null value gives 0.0.
     */
    public Double getAffiliateFinalDouble() {
        return (doubleCheck(affiliateFinalPrice) ? ((!TextUtils.isEmpty(affiliateFinalPrice)) ? Double.parseDouble(affiliateFinalPrice) : 0) : 0);
    }

    /**
     * Parses only to test the text and discards the number. Anything Double.parseDouble accepts
     * passes, including "1e3" and " 5 ", since that method trims whitespace.
     */
    public boolean doubleCheck(String value){
        try{ Double.parseDouble(value); return true;}catch(NumberFormatException | NullPointerException e){ return false;}
    }

    public String getCalNormalDiscountPrice() {
        return calNormalDiscountPrice;
    }
}
