/*
 * Gson data holder for a banner slot: title, link URL, image, type, resource id and slot number,
 * plus a shop title, a shop image, and favorite and page-view counts. Getters return the parsed
 * values unchanged. setBannerImage is the only mutator, so callers can replace the image after
 * parsing.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class BannerInfo {
    @SerializedName("TITLE")
    private String title;
    @SerializedName("CONNECT_URL")
    private String connectUrl;

    @SerializedName("BANNER_IMAGE")
    private String bannerImage;
    @SerializedName("BANNER_TYPE")
    private String bannerType;
    @SerializedName("RESOURCE_ID")
    private String resourceId;

    /**
     * Read as a JSON number. It stays 0 when the key is absent.
     */
    @SerializedName("SLOT_NO")
    private int slotNo;

    @SerializedName("SHOP_TITLE")
    private String shopTitle;
    @SerializedName("SHOP_IMAGE")
    private String shopImage;

    /**
     * Like SLOT_NO, it stays 0 when the key is missing.
     */
    @SerializedName("FAVORITE_CNT")
    private int favoriteCnt;
    @SerializedName("TOTAL_PAGE_VIEW")
    private int totalPageView;

    public String getTitle() {
        return title;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getSlotNo() {
        return slotNo;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getShopImage() {
        return shopImage;
    }

    public int getTotalPageView() {
        return totalPageView;
    }

    public int getFavoriteCnt() {
        return favoriteCnt;
    }
}
