/*
 * Contract for a helper that loads deal item lists: first and paged API requests, cache checks and
 * clearing, queries for the last priority and goods numbers, and appending further results.
 */
package net.sytador.common.shopping.main;

import net.sytador.common.jsonentity.MobileAppDealItems;

public interface FragmentDataHelperInterface {
    /**
     * Fields declared in an interface are implicitly public static final.
     */
    int REQUEST_MORE_COUNT = 150;
    String SHOW_NO_RESULT_TOAST = "showNoResultToast";
    String STOP_MORE_BUTTON_ANIMATION = "StopMoreButton";
    String MORE_END_OF_TIMESALE_ITEM = "EndOfItem";
    String REQUEST_TIME_SALE_API = "requestTimeSaleAPI";
    String REQUEST_DAILY_DEAL_API = "requestDailyDealAPI";
    String REQUEST_GROUP_BUY_API = "requestGroupBuyAPI";

    void requestItemAPI(String url);

    void requestItemAPI(String url, String placeKey);

    void requestItemMoreAPI();

    void setBeforeTrackingData(String pageType, String refferTrackingCode);

    boolean doesHaveCacheData(String beforeApi);

    boolean doesHaveCacheData(String apikey, String platformAreaCode, String requestTimeValue);

    void clearCache();

    int getLastPriority();

    String getLastGoodsNos(int count);

    void putMoreList(MobileAppDealItems result);

}
