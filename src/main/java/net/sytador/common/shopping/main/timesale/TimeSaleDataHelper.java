/*
 * Loads time-sale deal lists from the GetShoppingAppTimeSaleAPI endpoint for one category, gender
 * and ship-to nation, keeps each response in a short-lived cache, and reports each change through
 * Observable. requestItemAPI serves the first page from cache or the network and publishes it
 * through setCTGChangedData, which sets the ongoing list, the two upcoming lists and the counters.
 * requestItemMoreAPI then appends later pages to the ongoing list and to the cached response.
 * Observers receive a TimeSaleInfo, the grown MobileAppDealItems, a VolleyError, or a String event
 * such as "requestTimeSaleAPI", "showNoResultToast", "StopMoreButton" or "EndOfItem".
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.shopping.main.FragmentDataHelperInterface;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class TimeSaleDataHelper extends Observable implements FragmentDataHelperInterface {
    /**
     * Responses keyed by service nation, category, gender and ship-to; an entry counts as usable
     * only while doesHaveCacheData finds it fresh.
     */
    private HashMap<String, TimeSaleInfo> mDataCacheMap;
    /**
     * Last loaded page number per cache key, restored on a cache hit so further pages continue
     * where they stopped; a fresh network load for the key puts 1 back.
     */
    private HashMap<String, Integer> mPageNoMap = new HashMap<>();
    private static TimeSaleDataHelper INSTANCE;
    private Context mContext;
    private MobileAppDealItems mCurrentTimeSaleList;
    private MobileAppDealItems mUpCommingItemsList1;
    private MobileAppDealItems mUpCommingItemsList2;

    private String mCurrentCTG = "0";
    private String mCurrentGender = "W";
    private String mCurrentShipTo;

    /**
     * Page of the ongoing list last requested; reset to 1 when the category or gender changes.
     */
    private int mPageNo = 1;
    /**
     * Number of loaded ongoing items; getLastPriority and getLastGoodsNos index the list with it.
     */
    private int mItemCount = 0;
    /**
     * Items the server has offered so far, summed from page sizes; isMoreVisible compares it with
     * mItemCount.
     */
    private int mMaxCount = 0;

    /**
     * Index range of the leading run of premier items, -1 when there is none; set by
     * setPlusItemIndex.
     */
    private int plusItemStart = -1;
    private int plusItemEnd = -1;

    /**
     * Index of the selected goods number within whichever list matched in selectedTimeSaleItem, or
     * -1.
     */
    private int selectedGdNoPosition = -1;
    private String selectedGdNo;

    /**
     * Page size reported by the last response; sent as page_size when loading more.
     */
    private int mRequestCount;

    /**
     * Previous tab values for the tracking call; setBeforeTrackingData sets them, and a category
     * or gender change replaces them.
     */
    private String mBeforeNo;
    private String mBeforeValue;

    /**
     * The first caller's Context is kept for the instance's whole life and later contexts are
     * ignored. Every call runs init, so paging, counters and selection return to their defaults
     * while the cached responses stay.
     */
    public static TimeSaleDataHelper getInstance(Context context) {
        if(INSTANCE == null) {
            INSTANCE = new TimeSaleDataHelper(context);
        }
        INSTANCE.init();
        return INSTANCE;
    }

    private TimeSaleDataHelper(Context context) {
        mContext = context;
        mDataCacheMap = new HashMap<>();
    }

    private void init() {
        mCurrentCTG = "0";
        mCurrentGender = "W";
        // Ship-to starts from the first ship-to nation in the app settings; a response flagged
        // researched-all later switches it to ALL.
        mCurrentShipTo = AppUtils.getFirstShipToNation(mContext);

        mItemCount = 0;
        mMaxCount = 0;
        plusItemStart = -1;
        plusItemEnd = -1;
        mRequestCount = 0;
        selectedGdNoPosition = -1;
        mPageNo = 1;
    }

    @Override
    public void setBeforeTrackingData(String beforeTabNo, String beforeTabValue) {
        mBeforeNo = beforeTabNo;
        mBeforeValue = beforeTabValue;
    }

    @Override
    public void requestItemAPI(String ctg) {
        requestItemAPI(ctg, mCurrentGender);
    }

    public void setCurrentGender(String gender) {
        mCurrentGender = gender;
    }

    @Override
    public void requestItemAPI(String ctg, String gender) {
        // On a change of category or gender, tracking reports the old category as the previous tab
        // and paging starts over.
        if(!mCurrentCTG.equals(ctg) || !mCurrentGender.equals(gender)) {
            mBeforeNo = "2250";
            mBeforeValue = mCurrentCTG;

            mCurrentCTG = ctg;
            mCurrentGender = gender;
            mPageNo = 1;

            // The selection survives only while the category is "0", the one requestTimeSaleAPI
            // reloads while an item is selected.
            if(!ctg.equals("0"))
                selectedGdNoPosition = -1;
        }

        // Tracking is sent on every call, whether or not the cache answers.
        requestTrackingAPI(mBeforeNo, mBeforeValue);

        // Cache hit: restore the saved page number, defaulting to 1, and publish the stored
        // response with no network request.
        if(doesHaveCacheData(ctg, gender, mCurrentShipTo)) {
            Integer cachedPageNo = mPageNoMap.get(getCacheDataKey(ctg, gender, mCurrentShipTo));
            mPageNo = cachedPageNo != null ? cachedPageNo : 1;
            setCTGChangedData(mDataCacheMap.get(getCacheDataKey(ctg, gender, mCurrentShipTo)));
        } else {
            // Cache miss: observers are told before the request is queued.
            setChanged();
            notifyObservers("requestTimeSaleAPI");

            String url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTimeSaleAPI");
            CommJsonObject param = new CommJsonObject();
            param.insert("ctg", mCurrentCTG);
            // After a change this is 1; for the same category and gender it is whatever page was
            // last requested.
            param.insert("page_no", mPageNo);
            param.insert("page_size", "0");          //Default 값으로 초기 호출
            param.insert("fit", "");                    //Default 값으로 초기 호출
            param.insert("gender", mCurrentGender);
            param.insert("ship_to", mCurrentShipTo);

            GsonRequest<TimeSaleInfo> request = VolleyRequestHelper.getInstance().createGsonRequest(
                    TimeSaleInfo.class, url, param,
                    new GsonResponseListener<TimeSaleInfo>(mContext) {
                        @Override
                        public void onResult(TimeSaleInfo response) {
                            // A response carrying a notice is dropped: nothing is cached and no
                            // observer is notified.
                            if (!response.isExistNotice()) {
                                // ctg and gender are the values this request was made with, so the
                                // entry lands under their key even if the current category changed
                                // meanwhile; ship-to is read when the response arrives.
                                String cacheKey = getCacheDataKey(ctg, gender, mCurrentShipTo);

                                // When the server searched all nations, ship-to becomes ALL for
                                // this and later requests and the response is cached under the ALL
                                // key, e.g. nation_0_W_ALL instead of the nation's own key.
                                if (response.isResearchedAll()) {
                                    mCurrentShipTo = "ALL";
                                    cacheKey = getCacheDataKey(ctg, gender, mCurrentShipTo);

                                    setChanged();
                                    notifyObservers("showNoResultToast");
                                }

                                // Stamped before caching; doesHaveCacheData treats a zero creation
                                // time as not cached.
                                response.writeCreateTime();
                                mDataCacheMap.put(cacheKey, response);
                                // A fresh first page resets the saved page number for this key to
                                // 1.
                                mPageNoMap.put(cacheKey, 1);

                                setCTGChangedData(response);
                            }
                        }
                    },
                    new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            setChanged();
                            notifyObservers(error);
                        }
                    });
            // The tag lets cancelRequests drop every request this helper queued.
            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
        }
    }

    /**
     * Key of service nation, current category and current gender joined by underscores, without
     * ship-to.
     */
    private String getCacheDataKey() {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) + "_" + mCurrentCTG + "_" + mCurrentGender;
    }

    private String getCacheDataKey(String ctg, String gender) {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) + "_" + ctg + "_" + gender;
    }

    /**
     * Key format: service nation type, category, gender and ship-to joined by "_", e.g.
     * nation_0_W_ALL.
     */
    private String getCacheDataKey(String ctg, String gender, String shipTo) {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) + "_" + ctg + "_" + gender + "_" + shipTo;
    }

    @Override
    public void requestItemMoreAPI() {
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTimeSaleAPI");

        int priority = getLastPriority();
        getLastGoodsNos(priority);

        CommJsonObject param = new CommJsonObject();
        param.insert("ctg", mCurrentCTG);
        // mPageNo advances as the request is built and steps back if the request fails.
        final int pageNo = ++mPageNo;
        param.insert("page_no", pageNo); //다음 페이지 호출
        // page_size is the page size the previous response reported, e.g. 20 after a first page of
        // 20.
        param.insert("page_size", mRequestCount);
        param.insert("gender", mCurrentGender);
        param.insert("ship_to", mCurrentShipTo);

        GsonRequest<TimeSaleInfo> request = VolleyRequestHelper.getInstance().createGsonRequest(TimeSaleInfo.class, url, param,
                new GsonResponseListener<TimeSaleInfo>(mContext) {
                    @Override
                    public void onResult(TimeSaleInfo response) {
                        // StopMoreButton is sent for every response without a notice, before the
                        // items are checked, so the button leaves its loading state whether or not
                        // items arrived.
                        if(!response.isExistNotice()) {
                            setChanged();
                            notifyObservers("StopMoreButton");

                            if(response.getOnGoing() != null && response.getOnGoing().size() > 0) {
                                // mMaxCount grows by the new page size, so isMoreVisible stays
                                // true only while every page came back full: 20 + 20 = 40 offered
                                // against 40 loaded keeps the button, against 35 loaded hides it.
                                mRequestCount = response.getPageSize();
                                mMaxCount += mRequestCount;
                                mCurrentTimeSaleList.addAll(response.getOnGoing());
                                // The cached response's ongoing list is set to the grown list, so
                                // a later cache hit shows all loaded pages together with the saved
                                // page number.
                                putMoreList(mCurrentTimeSaleList);
                                mPageNoMap.put(getCacheDataKey(mCurrentCTG, mCurrentGender, mCurrentShipTo), mPageNo);
                                mItemCount = mCurrentTimeSaleList.size();

                                setChanged();
                                notifyObservers(mCurrentTimeSaleList);
                            } else {
                                setChanged();
                                // An empty or missing ongoing list ends paging; mPageNo keeps its
                                // advanced value.
                                notifyObservers("EndOfItem");
                            }
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // Steps back only if no later call has advanced mPageNo: a failed request
                        // for page 3 lowers 3 to 2 but leaves 4 alone.
                        if (mPageNo == pageNo) {
                            mPageNo--;
                        }
                        setChanged();
                        notifyObservers("StopMoreButton");
                    }
                });
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    public void requestTimeSaleAPI() {
        // While an item is selected, the reload goes to category "0", for which requestItemAPI
        // keeps the selection.
        if(selectedGdNoPosition != -1) {
            requestItemAPI("0");
        } else {
            requestItemAPI(mCurrentCTG);
        }
    }

    @Override
    public boolean doesHaveCacheData(String ctg) {
        return false;
    }

    private void requestTrackingAPI(String beforeTabNo, String beforeTabValue) {
        if(mContext != null) {
            // Sends screen code 2250 and the current category with the previous tab values;
            // nothing is sent without a Context.
            WriteAccessLogger.requestTrackingAPI(mContext, "2250", mCurrentCTG,
                    beforeTabNo, beforeTabValue, "");
        }
    }

    private void setCTGChangedData(TimeSaleInfo response) {
        mCurrentTimeSaleList = response.getOnGoing();
        mUpCommingItemsList1 = response.getUpComing1();
        mUpCommingItemsList2 = response.getUpComing2();
        if(mCurrentTimeSaleList != null){
            mItemCount = mCurrentTimeSaleList.size();
        } else {
            mItemCount = 0;
        }
        mRequestCount = response.getPageSize();
        // mMaxCount starts at the larger of loaded items and page size: 15 items with page size 20
        // gives 20, so isMoreVisible is false; 20 items with page size 20 gives 20 and the button
        // shows.
        mMaxCount = Math.max(mItemCount, mRequestCount);

        setChanged();
        notifyObservers(response);
    }

    @Override
    public void clearCache() {
        // Only the response cache is emptied; saved page numbers stay until the next network load
        // of a key resets them.
        if(mDataCacheMap != null) {
            mDataCacheMap.clear();
        }
        selectedGdNoPosition = -1;
    }

    @Override
    public boolean doesHaveCacheData(String ctg, String gender, String shipTo) {
        String cacheDataKey = getCacheDataKey(ctg, gender, shipTo);
        TimeSaleInfo timeSaleInfo = mDataCacheMap.get(cacheDataKey);
        if(timeSaleInfo != null) {
            long createTime = timeSaleInfo.getCreatedTimeMs();
            long interval = System.currentTimeMillis() - createTime;
            // Whole hours since the epoch, so both times must fall within the same hour.
            long cacheHour = TimeUnit.MILLISECONDS.toHours(createTime);
            long nowHour = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis());

            // Fresh only when stamped, under one minute old and in the same hour: stored at :59:30
            // and checked at the next hour's :00:10 is 40 s old but counts as stale.
            if(createTime != 0 && interval < 60000L && (cacheHour == nowHour)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 타임 세일/더보기 했을 때 데이터 갱신
     *
     * @param items : 기존 더보기 호출 데이터에 추가
     */
    @Override
    public void putMoreList(MobileAppDealItems items) {
        String cacheDataKey = getCacheDataKey(mCurrentCTG, mCurrentGender,  mCurrentShipTo);
        // Only an existing cache entry for the current key is updated; with no entry the call does
        // nothing.
        if(mDataCacheMap.containsKey(cacheDataKey) && mDataCacheMap.get(cacheDataKey) != null) {
            mDataCacheMap.get(cacheDataKey).setOnGoingItem(items);
        }
    }

    @Override
    public int getLastPriority() {
        // Reads the item at mItemCount - 1, so mItemCount must be between 1 and the list size; -1
        // when no ongoing list is loaded.
        if(mCurrentTimeSaleList != null) {
            return mCurrentTimeSaleList.get(mItemCount - 1).getPriority();
        } else {
            return -1;
        }
    }

    @Override
    public String getLastGoodsNos(int priority) {
        StringBuilder goodsNos = new StringBuilder();
        // Walks back from the last loaded item while priorities equal priority, collecting goods
        // numbers each followed by a comma: priorities [3, 2, 2] with numbers A, B, C and priority
        // 2 give "C,B,".
        for(int i = mItemCount - 1; i >= 0; i--) {
            if(priority != mCurrentTimeSaleList.get(i).getPriority())
                break;
            goodsNos.append(mCurrentTimeSaleList.get(i).getGdNo()).append(",");
        }
        return goodsNos.toString();
    }

    public void setPlusItemIndex() {
        plusItemStart = -1;
        plusItemEnd = -1;

        // Only a run that starts at index 0 counts: [premier, premier, normal, premier] gives
        // start 0 and end 1, and a list whose first item is not premier leaves both at -1.
        if(mCurrentTimeSaleList != null && mCurrentTimeSaleList.size() > 0) {
            for (int i = 0; i < mCurrentTimeSaleList.size(); i++) {
                if (mCurrentTimeSaleList.get(i).getPremierYn()) {
                    if (i == 0) {
                        plusItemStart = 0;
                    }
                    plusItemEnd = i;
                } else {
                    break;
                }
            }
        }
    }

    public int selectedTimeSaleItem(String gdno) {
        selectedGdNo = gdno;
        // The goods number is stored even when empty; the position then becomes -1.
        if(!TextUtils.isEmpty(selectedGdNo)) {
            selectedGdNoPosition = -1;
            if (mCurrentTimeSaleList != null && mCurrentTimeSaleList.size() > 0) {
                for (int i = 0; i < mCurrentTimeSaleList.size(); i++) {
                    if (mCurrentTimeSaleList.get(i).getGdNo().equals(gdno)) {
                        selectedGdNoPosition = i;
                        break;
                    }
                }
            }

            // Falls back to the first upcoming list, then the second; the result is an index into
            // whichever list matched, so the same value can point into any of the three lists.
            if (selectedGdNoPosition == -1) {
                if (mUpCommingItemsList1 != null && mUpCommingItemsList1.size() > 0) {
                    for (int i = 0; i < mUpCommingItemsList1.size(); i++) {
                        if (mUpCommingItemsList1.get(i).getGdNo().equals(gdno)) {
                            selectedGdNoPosition = i;
                            break;
                        }
                    }
                }
            }

            if(selectedGdNoPosition == -1) {
                if(mUpCommingItemsList2 != null && mUpCommingItemsList2.size() > 0) {
                    for(int i = 0; i < mUpCommingItemsList2.size(); i++) {
                        if(mUpCommingItemsList2.get(i).getGdNo().equals(gdno)) {
                            selectedGdNoPosition = i;
                            break;
                        }
                    }
                }
            }
        } else {
            selectedGdNoPosition = -1;
        }
        return selectedGdNoPosition;
    }

    public boolean isMoreVisible() {
        // Hidden before any data arrives; shown only when as many items are loaded as the server
        // has offered, i.e. the last page came back full.
        if (mMaxCount == 0)
            return false;

        if (mMaxCount <= mItemCount)
            return true;

        return false;
    }

    public String getCurrentCTG() {
        return mCurrentCTG;
    }

    public int getPlusItemStart() {
        return plusItemStart;
    }

    public int getPlusItemEnd() {
        return plusItemEnd;
    }

    public int getSelectedGdNoPosition() {
        return selectedGdNoPosition;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public String getCurrentGender() {
        return mCurrentGender;
    }

    public String getSelectedGdNo() {
        return selectedGdNo;
    }

    public void cancelRequests() {
        // Cancels every queued request tagged with this helper, both first loads and loading more.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    public void setCurrentShipTo(String currentShipTo) {
        this.mCurrentShipTo = currentShipTo;
    }

    public String getCurrentShipTo() {
        return mCurrentShipTo;
    }
}
