/*
 * Gson model of one featured-shop block: each private field is filled from the JSON key in its
 * SerializedName, and the getters shape a few values for display. A missing title reads back as
 * "", the coupon flag becomes a boolean only for "Y" in any case, HTML mode and hasData are
 * derived from emptiness checks, and the goods list is capped at six entries.
 */
package net.sytador.common.jsonentity.pagelog;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.FeaturedShopGoodsInfo;

public class FeaturedShopInfo {
    @SerializedName("BannerImage")
    private String bannerImageUrl;
    @SerializedName("BannerLandingURL")
    private String bannerUrl;
    @SerializedName("CouponYN")
    private String couponYn;
    @SerializedName("MobileHtml")
    private String mobileHtml;
    @SerializedName("PromotionType")
    private String promotionType;
    @SerializedName("SellerGrade")
    private String sellerGrade;
    @SerializedName("SellerPoint")
    private String sellerPoint;
    @SerializedName("ShopImage")
    private String shopImage;
    @SerializedName("ShopLandingURL")
    private String shopUrl;
    @SerializedName("Title")
    private String title;

    /**
     * The empty list is only the default when the key is absent; an explicit JSON null makes Gson
     * store null, which is why the readers below check for null.
     */
    @SerializedName("GoodsList")
    private List<FeaturedShopGoodsInfo> goodsList = new ArrayList<>();

    public String getShopImageUrl() {
        return shopImage;
    }

    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        } else {
            return title;
        }
    }

    public boolean isCoupon() {
        // Putting the literal first makes a null couponYn give false; "y" and "Y" both count as a
        // coupon.
        return "Y".equalsIgnoreCase(couponYn);
    }

    public boolean hasGoodsList() {
        return goodsList != null && goodsList.size() > 0;
    }

    public boolean isHTML() {
        // Reads through the getter, so a value set with setMobileHtml switches this block to HTML
        // mode.
        return !TextUtils.isEmpty(getMobileHtml());
    }

    public boolean hasData() {
        // Both title and shop URL must be non-empty; a block with only a banner or only goods
        // still counts as having no data.
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(shopUrl);
    }

    public String getSellerPoint() {
        return sellerPoint;
    }

    public String getSellerGrade() {
        return sellerGrade;
    }

    public List<FeaturedShopGoodsInfo> getGoodsList() {
        // With 8 goods this returns indices 0 to 5; subList is a view backed by goodsList, so
        // edits to it change the stored list.
        if (goodsList != null && goodsList.size() > 6) {
            return goodsList.subList(0, 6);
        }
        return goodsList;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getBannerConnUrl() {
        return bannerUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public String getMobileHtml() {
        return mobileHtml;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public void setMobileHtml(String mobileHtml) {
        this.mobileHtml = mobileHtml;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerImageUrl = bannerUrl;
    }
}
