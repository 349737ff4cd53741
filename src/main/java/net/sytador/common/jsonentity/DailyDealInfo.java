/*
 * Gson model for a deal page response: top and bottom banners, deal and fit item collections,
 * recommended and deal-plus search results, a page size and a re-search flag. It also keeps a
 * creation time that only writeCreateTime sets.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyDealInfo extends JsonBaseObject {

    @SerializedName("TopBannerList")
    private List<Banner> topBannerList;

    @SerializedName("BottomBannerList")
    private List<Banner> bottomBannerList;

    @SerializedName("PageSize")
    private String pageSize;

    @SerializedName("DealItemList")
    private MobileAppDealItems dealItemsList;

    @SerializedName("FitItemList")
    private MobileAppDealItems fitItemList;

    @SerializedName("RecommendItems")
    private List<SytadorSearchAPIResult> recommendItems;

    @SerializedName("DealPlus")
    private List<SytadorSearchAPIResult> dealPlus;

    @SerializedName("is_all_re_search")
    private String researchAllYN;

    /**
     * Epoch milliseconds from writeCreateTime; it stays 0 until that call, so any age check
     * against the current time needs the stamp first.
     */
    private long createdTimeMs;

    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    public List<SytadorSearchAPIResult> getDealPlusItems() {
        return dealPlus;
    }

    public void setDealItemsList(MobileAppDealItems DealItemsList) {
        dealItemsList = DealItemsList;
    }

    public MobileAppDealItems getDealItemsList() {
        return dealItemsList;
    }

    public List<Banner> getTopBannerList() {
        return topBannerList;
    }

    public List<Banner> getBottomBannerList() {
        return bottomBannerList;
    }

    public MobileAppDealItems getFitItemList() {
        return fitItemList;
    }

    public List<SytadorSearchAPIResult> getRecommendItems() {
        return recommendItems;
    }

    /**
     * Gives 150 when PageSize is null or empty, otherwise parses it, so "40" gives 40 and
     * non-numeric text throws NumberFormatException.
     */
    public int getPageSize() {
        return TextUtils.isEmpty(pageSize) ? 150 : Integer.parseInt(pageSize);
    }

    /**
     * True for "Y" in either case; null or other text such as "N" gives false without throwing, as
     * the call is made on the literal.
     */
    public boolean isResearchedAll() {
        return "Y".equalsIgnoreCase(researchAllYN);
    }

    public static class Banner {
        @SerializedName("BannerImage")
        private String bannerImage;

        @SerializedName("BannerImageLinkURL")
        private String bannerImageLinkUrl;

        public String getBannerImage() {
            return bannerImage;
        }

        public String getBannerImageLinkUrl() {
            return bannerImageLinkUrl;
        }

        public void setBannerImageLinkUrl(String bannerImageLinkUrl) {
            this.bannerImageLinkUrl = bannerImageLinkUrl;
        }

        public void setBannerImage(String bannerImage) {
            this.bannerImage = bannerImage;
        }
    }
}
