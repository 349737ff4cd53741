/*
 * Maps one brand entry of the style corner from its upper-case keys. Name, link and logo come back
 * as text, the official-store flag as a boolean, and the image and goods lists stay null when
 * their keys are absent.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A brand of the style corner of the group page: the brand, its goods and extra style images.
 */
public class QstyleCategoryBrandInfo {

    @SerializedName("BRAND_NM")
    private String brandNm;
    @SerializedName("BRAND_URL")
    private String brandUrl;
    @SerializedName("BRAND_LOGO_IMG")
    private String logoImage;
    @SerializedName("OFFICIAL_BRAND_STORE_YN")
    private String officialBrandStoreYn;
    @SerializedName("ADD_IMAGE_LIST")
    private List<String> addImageList;
    @SerializedName("GOODS_INFO")
    private List<SytadorSearchAPIResult> goodsInfo;

    public String getBrandNm() {
        return brandNm;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public String getLogoImage() {
        return logoImage;
    }

    /**
     * True only for "Y" in any case, so null, "N" or any other text gives false.
     */
    public boolean getOfficialBrandStoreYn() {
        return "Y".equalsIgnoreCase(officialBrandStoreYn);
    }

    public List<String> getAddImageList() {
        return addImageList;
    }

    public List<SytadorSearchAPIResult> getGoodsInfo() {
        return goodsInfo;
    }
}
