/*
 * Gson model for one brand store entry: number, name, logo, two URLs, a nested search result and
 * three Y/N flags. It extends JsonBaseObject. Stored strings are converted only when read: the
 * item count to an int and each flag to a boolean.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

public class BrandAvenueInfo extends JsonBaseObject {

    @SerializedName("BRAND_NO")
    private String brandNo;
    @SerializedName("BRAND_NM")
    private String brandNM;
    @SerializedName("BRAND_ITEM_COUNT")
    private String brandItemCount;
    @SerializedName("BRAND_LOGO_IMG")
    private String brandLogoImg;
    @SerializedName("BRAND_URL")
    private String brandUrl;
    @SerializedName("BRAND_GD_LINK_URL")
    private String brandLinkUrl;
    @SerializedName("total_search_result")
    private SytadorSearchAPIResult itemList;
    @SerializedName("COUPON_YN")
    private String isCoupon;
    @SerializedName("MAMEGO_EVENT_YN")
    private String isMamego;
    @SerializedName("OFFICIAL_BRAND_STORE_YN")
    private String officialBrandStoreYN;

    public String getBrandNo() {
        return brandNo;
    }

    public String getBrandNM() {
        return brandNM;
    }

    public int getBrandItemCount() {
        // A null or empty count returns 0 without calling QMathUtils.parseInt.
        if (!TextUtils.isEmpty(this.brandItemCount)) {
            return QMathUtils.parseInt(brandItemCount);
        }
        return 0;
    }

    public String getBrandLogoImg() {
        return brandLogoImg;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public String getBrandLinkUrl() {
        return brandLinkUrl;
    }

    public SytadorSearchAPIResult getItemList() {
        return itemList;
    }

    public boolean isOfficialBrand() {
        // Compared case-sensitively, so only an uppercase "Y" marks an official store. The coupon
        // and event flags below also accept "y".
        return "Y".equals(officialBrandStoreYN);
    }

    public boolean isCoupon() {
        // Any value other than "Y" or "y", including null, means no coupon.
        return ("Y".equalsIgnoreCase(isCoupon));
    }

    public boolean isMamego() {
        return "Y".equalsIgnoreCase(isMamego);
    }

}
