/*
 * Gson-mapped extra search data: same-keyword items, related keywords, recommended shops, images,
 * a featured shop, tweet entries, Mamego events, and Quube ad items with their count. Beyond plain
 * getters, it looks up a Mamego event by banner action URL.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;
import net.sytador.common.shopping.search.SearchTotalDataHelper;

public class SearchOtherInfoResult extends JsonBaseObject implements SearchTotalDataHelper.MainDatable {

    @SerializedName("SearchKeywordPlusItems")
    private List<SytadorSearchAPIResult> searchKeywordPlusItems;      // 동일 키워드 상품 결과
    @SerializedName("SearchRelatedKeywordList")
    private List<String> searchRelatedKeywordList;                   // 추천 키워드 결과
    @SerializedName("SearchShopKeywordItems")
    private List<ADPlusShopData> searchShopKeywordItems;                 // 추천 셀러 샵 결과
    @SerializedName("KeywordSearchImage")
    private List<MobileAppContents> keywordSearchImage;
    @SerializedName("SearchKeywordFeaturedShopInfo")
    private FeaturedShopInfo searchKeywordFeaturedShopInfo;
    @SerializedName("SearchTweetPlusList")
    private List<TweetPlusInfo> searchTweetPlusInfo;
    @SerializedName("SearchMamegoEvent")
    private List<MamegoEventInfo> mamegoEventInfoList;

    @SerializedName("SearchQuuBeItems")
    private List<SytadorSearchAPIResultQB> quubeItemList;         // 큐브 광고 리스트
    /**
     * Read as its own number from SearchQuubeItemCount rather than taken from the list size, and 0
     * when the key is absent.
     */
    @SerializedName("SearchQuubeItemCount")
    private int quubeItemCount;                                  // 큐브 광고 카운트


    public List<SytadorSearchAPIResult> getSearchKeywordPlusItems() {
        return searchKeywordPlusItems;
    }

    public List<String> getSearchRelatedKeywordList() {
        return searchRelatedKeywordList;
    }

    public List<ADPlusShopData> getSearchShopKeywordItems() {
        return searchShopKeywordItems;
    }

    public List<MobileAppContents> getKeywordSearchImage() {
        return keywordSearchImage;
    }

    public FeaturedShopInfo getSearchKeywordFeaturedShopInfo() {
        return searchKeywordFeaturedShopInfo;
    }

    public List<TweetPlusInfo> getTweetPlusInfo() {
        return searchTweetPlusInfo;
    }

    public List<MamegoEventInfo> getMameBannerEventList() {
        return mamegoEventInfoList;
    }

    public List<SytadorSearchAPIResultQB> getQuubeItemList() {
        return quubeItemList;
    }

    public int getQuubeItemCount() {
        return quubeItemCount;
    }


    /**
     * Reads index 0 directly, so the event list must be non-null and non-empty; hasMameBannerEvent
     * reports exactly that condition.
     */
    public MamegoEventInfo getFirstEventInfo() {
        return mamegoEventInfoList.get(0);
    }

    /**
     * True only when the list exists and holds at least one event.
     */
    public boolean hasMameBannerEvent() {
        if (getMameBannerEventList() != null && getMameBannerEventList().size() > 0) return true;

        return false;
    }

    // Falls back to the first event when no banner action URL matches
    public MamegoEventInfo getMameEvent(String bannerActionUrl) {
        MamegoEventInfo findInfo = null;
        // Matches bannerActionUrl without regard to case, and the first matching event wins. The
        // list and bannerActionUrl must be non-null, since the loop and equalsIgnoreCase
        // dereference them. Example: with events whose URLs are "A" and "a", passing "a" returns
        // the first one.
        for (MamegoEventInfo info : getMameBannerEventList()) {
            if (bannerActionUrl.equalsIgnoreCase(info.getBannerActionUrl())) {
                findInfo = info;
                break;
            }
        }

        // No match leads here, which needs a non-empty list; for example, one event with URL "x"
        // and argument "y" returns that event.
        if(findInfo==null){
            findInfo = getFirstEventInfo();
        }
        return findInfo;
    }
}
