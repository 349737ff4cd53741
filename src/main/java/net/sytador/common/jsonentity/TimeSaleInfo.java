/*
 * Holds a time-sale response: the ongoing deal set, two upcoming sets with their time strings,
 * banners, paging values and recommended items. Gson fills the annotated fields. writeCreateTime
 * stamps the local creation moment, which callers read back through getCreatedTimeMs to judge the
 * object's age. globalTimeSaleTime packs a time part and a Y flag separated by a comma, read
 * separately by getGlobalTimeSaleTime and getGlobalTime.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeSaleInfo extends JsonBaseObject {

    @SerializedName("GlobalTimeSaleTime")
    private String globalTimeSaleTime;
    @SerializedName("Ongoing")
    private MobileAppDealItems onGoing;
    @SerializedName("Upcoming1")
    private MobileAppDealItems upComing1;
    @SerializedName("Upcoming2")
    private MobileAppDealItems upComing2;
    @SerializedName("BannerImage")
    private String bannerImage;
    @SerializedName("BannerImageLinkURL")
    private String bannerImageLinkUrl;
    @SerializedName("OngoingTime")
    private String onGoingTime;
    @SerializedName("Upcoming1Time")
    private String upComing1Time;
    @SerializedName("Upcoming2Time")
    private String upComing2Time;
    @SerializedName("BottomBannerList")
    private List<DailyDealInfo.Banner> bottomBannerList;
    @SerializedName("PageSize")
    private String pageSize;
    @SerializedName("TotalPageCount")
    private String totalPagecount;
    @SerializedName("is_all_re_search")
    private String researchAllYN;
    @SerializedName("RecommendItems")
    private List<SytadorSearchAPIResult> recommendItems;

    /**
     * Epoch milliseconds; stays 0 until writeCreateTime is called.
     */
    private long createdTimeMs;

    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    public void setOnGoingItem(MobileAppDealItems items) {
        this.onGoing = items;
    }

    public MobileAppDealItems getOnGoing() {
        return onGoing;
    }

    public void setOnGoing(MobileAppDealItems onGoing) {
        this.onGoing = onGoing;
    }

    public MobileAppDealItems getUpComing1() {
        return upComing1;
    }

    public MobileAppDealItems getUpComing2() {
        return upComing2;
    }

    public String getOnGoingTime() {
        return onGoingTime;
    }

    public String getUpComing1Time() {
        return upComing1Time;
    }

    public String getUpComing2Time() {
        return upComing2Time;
    }

    /**
     * Returns the part before the first comma only when at least two parts exist. Example:
     * "10:00,Y" gives "10:00", while "10:00" alone gives null.
     */
    public String getGlobalTimeSaleTime() {

        if (!TextUtils.isEmpty(globalTimeSaleTime)) {
            //공백으로 컬럼이 내려올경우 통해서는 안됨.
            String[] splitGlobalTime = globalTimeSaleTime.split(",");
            if (splitGlobalTime.length >= 2) {
                return splitGlobalTime[0];
            }
        }
        return null;
    }

    public String getBannerImageLinkUrl() {
        return bannerImageLinkUrl;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public List<DailyDealInfo.Banner> getBottomBannerList() {
        return bottomBannerList;
    }

    /**
     * A missing or empty value defaults to 150. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getPageSize() {
        return TextUtils.isEmpty(pageSize) ? 150 : Integer.parseInt(pageSize);
    }

    public String getTotalPagecount() {
        return totalPagecount;
    }

    /**
     * True only when the second comma part is exactly "Y". Example: "10:00,Y" is true and
     * "10:00,y" is false.
     */
    public boolean getGlobalTime() {
        if (!TextUtils.isEmpty(globalTimeSaleTime)) {
            String[] globalTime = globalTimeSaleTime.split(",");
            if (globalTime.length >= 2) {
                if ("Y".equals(globalTime[1])) return true;
            }
        }
        return false;
    }

    public List<SytadorSearchAPIResult> getRecommendItems() {
        return recommendItems;
    }

    public boolean isResearchedAll() {
        return "Y".equalsIgnoreCase(researchAllYN);
    }
}
