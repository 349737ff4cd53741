/*
 * Builds request bodies for the category search screens and sends them through the shared Volley
 * queue, or loads packaged contents through ContentsManager. Each result goes into a
 * caller-supplied runnable, which is then posted to the main thread. Every network request is
 * tagged with this helper instance, so cancelRequests drops them all in one call. On a network
 * error the worker is marked failed and still posted. When a response reports a notice, the worker
 * is neither filled nor posted. For contents loads, exceptions thrown during the call are caught
 * and reported as a failed, posted worker.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.jsonentity.SearchHistory;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.APIRunnable;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentsRunnable;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 카테고리 데이터를 가져오는 클래스
 */

public class SearchCategoryDataHelper {
    /**
     * Used for the language code, the login preferences, price conversion and the package-name
     * check.
     */
    private Context mContext;
    /**
     * Bound to the main looper so every worker runs on the UI thread, whichever thread delivers
     * the network or contents callback.
     */
    private Handler mMainHandler;

    public SearchCategoryDataHelper(Context context) {
        mContext = context;
        mMainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Asks the GetCategoryTopContents endpoint for the top contents of the category in data, given
     * as the group code and the gdlc/gdmc/gdsc codes plus the keyword. The result is delivered
     * through worker.
     */
    public void requestGetCategoryTopContents(final SearchHistory data, final APIRunnable worker) {
        String langCode = AppUtils.getLangCode(mContext);
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetCategoryTopContents");
        CommJsonObject jObject = new CommJsonObject();

        jObject.insert("group_code", data.getGroupCode());
        jObject.insert("gdlc_cd", data.getGdlcCode());
        jObject.insert("gdmc_cd", data.getGdmcCode());
        jObject.insert("gdsc_cd", data.getGdscCode());
        jObject.insert("lang_cd", langCode);
        jObject.insert("keyword", data.getKeyword());
        // The adult flag comes from the last login stored in preferences, not from the
        // SearchHistory.
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryTopContents.class, openApiURL, jObject,
                new GsonResponseListener<CategoryTopContents>(mContext) {
                    @Override
                    public void onResult(CategoryTopContents contents) {
                        // A response that carries a notice ends here: the worker is not posted, so
                        // the caller gets no callback for this request.
                        if (!contents.isExistNotice()) {
                            worker.set(contents);
                            mMainHandler.post(worker);
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // The same worker is posted on failure with only the fail flag set, so its
                        // run code must check that flag before reading any data.
                        worker.setIsFail(true);
                        mMainHandler.post(worker);
                    }
                });
        // The helper instance is the tag that cancelRequests later passes to cancelAll.
        request.setTag(SearchCategoryDataHelper.this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Calls the SearchItems8 endpoint for one page of category search results, using the codes,
     * keyword, sort, price range and filters held in searchInfo.
     */
    public void requestSearchItems7Contents(int pageNo, SearchHistory searchInfo, final APIRunnable worker) {
        String langCode = AppUtils.getLangCode(mContext);
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("SearchItems8");

        /* 최소 최대 금액 환율적용하기. */
        String minPrice = searchInfo.getMinPrice();
        String maxPrice = searchInfo.getMaxPrice();
        // Only the app whose package name is net.sytador.shopping.hub converts the min and max
        // price to USD before sending. Every other app sends the prices as stored in searchInfo.
        if (mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice);
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice);
        }

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", searchInfo.getGdlcCode());
        jObject.insert("gdmc_cd", searchInfo.getGdmcCode());
        jObject.insert("gdsc_cd", searchInfo.getGdscCode());
        jObject.insert("search_str", searchInfo.getKeyword());

        // Pages hold a fixed 100 items, and page_no is the caller's number as text, so pageNo 3 is
        // sent as "3".
        jObject.insert("page_size", "100");
        jObject.insert("page_no", Integer.toString(pageNo));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("sort_type", searchInfo.getSortType());
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());

        jObject.insert("min_price", minPrice);
        jObject.insert("max_price", maxPrice);
        // ship_to is always sent empty from this screen.
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", searchInfo.getFilterDelivery());
        jObject.insert("partialMatchOnOff", searchInfo.getPartialMatchOnOff());
        jObject.insert("is_research_yn", searchInfo.getResearchYnCategory());
        // Marks the search as started from the category screen rather than from a keyword search.
        jObject.insert("search_location", "CATEGORY");

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(SearchResultData.class, openApiURL, jObject,
                new GsonResponseListener<SearchResultData>(mContext) {
                    @Override
                    public void onResult(SearchResultData searchResultData) {
                        if (!searchResultData.isExistNotice()) {
                            worker.set(searchResultData);
                            mMainHandler.post(worker);
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        worker.setIsFail(true);
                        mMainHandler.post(worker);
                    }
                });
        request.setTag(SearchCategoryDataHelper.this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /* 카테고리 그룹 콘텐츠를 로드한다. */
    public void requestContentsGroupCategory4(final ContentsRunnable worker) {
        try {
            ContentsManager.getInstance().getContentsDirPath(SearchCategoryDataHelper.this, "ContentsGroupCategory4", "Contents.json",
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            GroupDataList parsingDataList = AppUtils.getParsingContents(mContext, GroupDataList.class, loadedData.getContentsPath(), "ContentsGroupCategory");
                            worker.set(loadedData, parsingDataList);
                            // The version flag and the call count are ignored, so each time the
                            // listener fires the worker is set and posted again.
                            mMainHandler.post(worker);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            worker.setIsFail(true);
            mMainHandler.post(worker);
        }
    }

    /* 베스트 셀러 구매속보 리스트 */
    public void requestContentsBestSeller(final ContentsRunnable worker) {
        try {
            String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(SearchCategoryDataHelper.this, "ContentsBestSellerGoodsList", groupNo, "",
                    ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // The cast holds because ContentsBestSellerGoodsList.class is the type
                            // handed to the loader above.
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                            worker.set(loadedData, parsingDataList);
                            mMainHandler.post(worker);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            worker.setIsFail(true);
            mMainHandler.post(worker);
        }
    }

    /**
     * Requests one 100-item page of category image search results. The request sends the category
     * codes and keyword from searchInfo and, as choice_no, the related keyword of itemInfo. Unlike
     * the other requests, it sends no language, adult or app code.
     */
    public void requestCategoryImageSearchAll(int pageNo, SearchHistory searchInfo, ImageCalssficationInfo itemInfo, final APIRunnable worker) {
        String openApiUrl = VolleyRequestHelper.getOpenAPIFullUrl("CategoryImageSearchAll");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", Integer.toString(pageNo));
        jObject.insert("page_size", "100");
        jObject.insert("gdlc_cd", searchInfo.getGdlcCode());
        jObject.insert("gdmc_cd", searchInfo.getGdmcCode());
        jObject.insert("gdsc_cd", searchInfo.getGdscCode());
        jObject.insert("keyword", searchInfo.getKeyword());
        // The ship-to value and the recommended item numbers are always empty here.
        jObject.insert("shipto", "");
        jObject.insert("image_search_recommed_items_nos", "");
        jObject.insert("choice_no", itemInfo.getRelatedKeyword());

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryImageResult.class, openApiUrl, jObject,
                new GsonResponseListener<CategoryImageResult>(mContext) {
                    @Override
                    public void onResult(CategoryImageResult imageResult) {
                        if (!imageResult.isExistNotice()) {
                            worker.set(imageResult);
                            mMainHandler.post(worker);
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        worker.setIsFail(true);
                        mMainHandler.post(worker);
                    }
                });
        request.setTag(SearchCategoryDataHelper.this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Cancels every queued Volley request tagged with this helper. Contents loads go through
     * ContentsManager, not the Volley queue, so this call leaves them running.
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }
}
