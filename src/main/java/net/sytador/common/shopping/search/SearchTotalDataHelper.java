/*
 * Builds the shopping search API requests, sends them over Volley and returns the results in two
 * ways. Item and side-info searches are wrapped as RxJava Observables, and their results reach the
 * abstract onSearchAPILoadComplete, onMoreSearchAPILoadComplete and
 * onSearchOtherInfoAPILoadComplete callbacks. Recommendations, category info, coupons, network
 * errors and the NO_RESULT marker go to java.util.Observable observers instead. The helper keeps
 * paging and ship-to state between calls: getTotalSearchItems reads apiPageNumber, resets it to 1
 * for a new search, and records the previous and current ship_to. That record lets an empty result
 * after a change of ship_to be reported as NO_RESULT.
 */
package net.sytador.common.shopping.search;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.FilterCategorySearchResult;
import net.sytador.common.jsonentity.QooBoRecommendsItems;
import net.sytador.common.jsonentity.SearchItemsResult;
import net.sytador.common.jsonentity.SearchOtherInfoResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.jsonentity.SearchResultTotalData;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.location.LocationPreferenceManager;
import net.sytador.qlibrary.location.QLocationManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Observers tell events apart by the type of the argument: QooBoRecommendsItems,
 * FilterCategorySearchResult, CouponInfoList, VolleyError, or the NO_RESULT string.
 */
public abstract class SearchTotalDataHelper extends Observable {

    /**
     * Sent to observers when an item search with a new, specific ship_to returns no items.
     */
    public static final String NO_RESULT = "no_result";
    /**
     * Sent as page_size with every item search.
     */
    private int PAGE_SIZE = 60;
    /**
     * Number of seconds an item or side-info Observable may go without emitting before it switches
     * to its empty fallback result.
     */
    private int WORK_TIME_OUT_SECOND = 15;

    /**
     * Page number sent as page_no, starting at 1. requestMoreSearchItems raises it, and
     * resetParams sets it back to 1 only for a new search.
     */
    private int apiPageNumber = 1;
    /**
     * ship_to of the latest item or category request. Each item request copies it into prevShipTo
     * before replacing it.
     */
    private String shipTo = "";
    private String prevShipTo = "";
    /**
     * Kept as strings because they go straight into the request as map_y and map_x; "0" in both
     * means no location has been set yet.
     */
    private String latitude = "0";
    private String longitude = "0";

    /**
     * The application context serves the managers and listeners; the activity is kept for the
     * location lookup in requestAPIForCategory.
     */
    private Context mContext;
    private Activity mActivity;

    /**
     * Created on first use by the two full-search requests and then reused, so each response
     * overwrites only the part it carries.
     */
    private SearchResultTotalData mSearchResultData;

    public SearchTotalDataHelper(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    public int getApiPageNumber() {
        return apiPageNumber;
    }

    /**
     * Fetches only the side info. On a network error or timeout the stream emits an empty
     * SearchOtherInfoResult, which passes the instanceof check, so the callback then receives an
     * empty result.
     */
    public void requestForMameEventRefresh(SearchInfo searchInfo) {
        getSearchOtherInfoResult(searchInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MainDatable>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; no callback runs.
                        e.printStackTrace();
                        unsubscribe();
                    }

                    @Override
                    public void onNext(SearchTotalDataHelper.MainDatable searchOtherInfoResult) {
                        if (searchOtherInfoResult instanceof SearchOtherInfoResult) {
                            onSearchOtherInfoAPILoadComplete((SearchOtherInfoResult) searchOtherInfoResult);
                        }
                    }
                });
    }

    /**
     * Sends the item request and the side-info request together and waits for both through zip. It
     * then makes one onSearchAPILoadComplete call on the main thread.
     */
    public void requestAPIForSearchItems(boolean isNewSearch, SearchInfo searchInfoData) {
        if (mSearchResultData == null) {
            mSearchResultData = new SearchResultTotalData();
        }

        List<rx.Observable<MainDatable>> resultList = new ArrayList<>();
        // Building this Observable already updates prevShipTo, shipTo and, for a new search, the
        // page number, before anything is subscribed.
        rx.Observable<MainDatable> searchItemsObservable = getTotalSearchItems(isNewSearch, searchInfoData);
        resultList.add(searchItemsObservable);

        rx.Observable<MainDatable> searchOtherInfoResult = getSearchOtherInfoResult(searchInfoData);
        resultList.add(searchOtherInfoResult);

        // zip emits only after each source has produced an item. If the item search completes
        // without emitting, as in the NO_RESULT case, zip completes and onSearchAPILoadComplete is
        // not called.
        rx.Observable<SearchResultTotalData> zippedObservable = rx.Observable.zip(resultList, objects -> {

            // Each result is stored according to its type. An object of neither type is skipped,
            // which leaves that part of mSearchResultData as it was.
            for (Object o : objects) {
                if (o != null) {
                    if (o instanceof SearchItemsResult) {
                        mSearchResultData.setSearchResultData((SearchItemsResult) o);
                    }
                    if (o instanceof SearchOtherInfoResult) {
                        mSearchResultData.setSearchOtherInfoData((SearchOtherInfoResult) o);
                    }
                }
            }
            return mSearchResultData;
        });

        zippedObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchResultTotalData>() {

                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        unsubscribe();
                    }

                    @Override
                    public void onNext(SearchResultTotalData itemsResult) {
                        // Passes the shared field, which is the same object that zip returned.
                        onSearchAPILoadComplete(mSearchResultData);
                    }
                });
    }

    /**
     * Requests items only. Side info already held in mSearchResultData from an earlier call stays
     * in place and is delivered again with the new items.
     */
    public void requestTotalSearchItems(boolean isNewSearch, SearchInfo searchInfoData) {
        if (mSearchResultData == null) {
            mSearchResultData = new SearchResultTotalData();
        }

        getTotalSearchItems(isNewSearch, searchInfoData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MainDatable>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No logging and no callback on error here.
                        unsubscribe();
                    }

                    @Override
                    public void onNext(MainDatable mainData) {
                        if(mainData instanceof SearchItemsResult) {
                            mSearchResultData.setSearchResultData((SearchItemsResult)mainData);
                            onSearchAPILoadComplete(mSearchResultData);
                        }
                    }
                });
    }

    /**
     * Raises the page number before the request is built, so getTotalSearchItems sends the
     * following page: after a first search on page 1 this asks for page 2. Passing isNewSearch
     * true would set it back to 1 inside getTotalSearchItems.
     */
    public void requestMoreSearchItems(boolean isNewSearch, SearchInfo searchInfoData) {
        apiPageNumber++;
        rx.Observable<MainDatable> searchItemsObservable = getTotalSearchItems(isNewSearch, searchInfoData);
        // There is no subscribeOn or observeOn here, so onNext runs on whichever thread delivers
        // the Volley response or the timeout fallback.
        searchItemsObservable.subscribe(new Subscriber<MainDatable>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                unsubscribe();
            }

            @Override
            public void onNext(SearchTotalDataHelper.MainDatable searchItemsResultMainData) {
                if (searchItemsResultMainData instanceof SearchItemsResult) {
                    onMoreSearchAPILoadComplete((SearchItemsResult)searchItemsResultMainData);
                }
            }
        });
    }

    /**
     * Receives the shared SearchResultTotalData after a full search or an items-only search.
     */
    public abstract void onSearchAPILoadComplete(SearchResultTotalData data);

    /**
     * Receives only the items of the new page; this class does not add them to mSearchResultData.
     */
    public abstract void onMoreSearchAPILoadComplete(SearchItemsResult itemResult);

    /**
     * Called only from requestForMameEventRefresh; full searches deliver side info inside
     * SearchResultTotalData instead.
     */
    public abstract void onSearchOtherInfoAPILoadComplete(SearchOtherInfoResult otherInfoResult);

    /**
     * Recommendations are not wrapped in an Observable; a non-null response and any network error
     * both go to observers. max_count is fixed at 20.
     */
    public void requestQooboRecommendsItems(SearchInfo searchInfoData) {
        String action = "GetShoppingAppQooboRecommendsItems_490";
        String searchServiceUrl = VolleyRequestHelper.getOpenAPIFullUrl(action);
        String searchKeyword = searchInfoData.getKeyword();
        String languageTypeCode = DefaultDataManager.getInstance(mContext).getLanguageType();
        CommJsonObject commJsonObject = new CommJsonObject();

        commJsonObject.insert("keyword", searchKeyword);
        commJsonObject.insert("lang_cd", languageTypeCode);
        commJsonObject.insert("ship_to", searchInfoData.getShipTo());
        commJsonObject.insert("max_count", 20);

        GsonRequest<QooBoRecommendsItems> request = VolleyRequestHelper.getInstance()
                .createGsonRequest(QooBoRecommendsItems.class, searchServiceUrl, commJsonObject,
                        new GsonResponseListener<QooBoRecommendsItems>(mContext) {
                            @Override
                            public void onResult(QooBoRecommendsItems qooBoRecommendsItems) {
                                if (qooBoRecommendsItems != null) {
                                    // setChanged is needed because java.util.Observable notifies
                                    // only while its changed flag is set, and notifyObservers
                                    // clears that flag again.
                                    setChanged();
                                    notifyObservers(qooBoRecommendsItems);
                                }
                            }

                        }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        setChanged();
                        notifyObservers(error);
                    }
                });

        // The tag is the helper itself, so its requests share one tag in the Volley queue.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Builds the item-search parameters at call time, but the request is queued only when the
     * returned Observable is subscribed.
     */
    public rx.Observable<MainDatable> getTotalSearchItems(boolean isNewSearch, SearchInfo searchInfoData) {
        String searchKeyword = searchInfoData.getKeyword();
        // Saves the last ship_to before shipTo is overwritten with this search's value further
        // down; the response handler compares against it.
        prevShipTo = shipTo;
        resetParams(isNewSearch);

        String min_price = searchInfoData.getMinPrice();
        String max_price = searchInfoData.getMaxPrice();

        // Prices are converted to USD only in the US, SG and QB services; in other services they
        // are sent as entered.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            min_price = PriceUtils.getExchangePriceToUSD(mContext, min_price);
            max_price = PriceUtils.getExchangePriceToUSD(mContext, max_price);
        }

        String languageTypeCode = DefaultDataManager.getInstance(mContext).getLanguageType();

        String action = "GetShoppingAppTotalSearchItems_570";
        String searchServiceUrl = VolleyRequestHelper.getOpenAPIFullUrl(action);

        CommJsonObject commJsonObject = new CommJsonObject();

        commJsonObject.insert("lang_cd", languageTypeCode);
        commJsonObject.insert("ship_to", searchInfoData.getShipTo());
        commJsonObject.insert("search_keyword", searchKeyword);
        commJsonObject.insert("page_no", apiPageNumber);
        commJsonObject.insert("page_size", PAGE_SIZE);
        commJsonObject.insert("sort_type", searchInfoData.getSortType());

        commJsonObject.insert("ship_from", searchInfoData.getShipFromNationCode());
        // Joins the three category levels with "|". For example, large "100", middle "200" and an
        // empty small code give "100|200|".
        commJsonObject.insert("category_cds", searchInfoData.getGdlcCode() + "|" + searchInfoData.getGdmcCode() + "|" + searchInfoData.getGdscCode());
        commJsonObject.insert("brand_nos", searchInfoData.getBrandNoListString());
        commJsonObject.insert("addition_search_keyword", searchInfoData.getReSearchKeyword());

        commJsonObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());

        commJsonObject.insert("coupon_no", searchInfoData.getCouponNo());

        commJsonObject.insert("min_price", min_price);
        commJsonObject.insert("max_price", max_price);

        commJsonObject.insert("search_filters", searchInfoData.getSearchFilter());

        // map_x carries longitude and map_y latitude, both "0" until setLocationInfo runs; the
        // radius is fixed at "10000".
        commJsonObject.insert("map_x", longitude);
        commJsonObject.insert("map_y", latitude);
        commJsonObject.insert("map_round", "10000");

        commJsonObject.insert("category_specific_nos", searchInfoData.getClassPropertyNoToString());
        commJsonObject.insert("goods_origin_nation_cd", searchInfoData.getCountryOfOrigin());

        commJsonObject.insert("interest_cd", PreferenceManager.getInstance(mContext).getUserBestsellerCategoryGroupCode());

        shipTo = searchInfoData.getShipTo();

        rx.Observable<MainDatable> searchOberservable = rx.Observable.create(subscriber -> {
            GsonRequest<SearchItemsResult> request = VolleyRequestHelper.getInstance()
                    .createGsonRequest(SearchItemsResult.class, searchServiceUrl, commJsonObject,
                            new GsonResponseListener<SearchItemsResult>(mContext) {
                                @Override
                                public void onResult(SearchItemsResult searchItemsResult) {
                                    // A response carrying a notice produces neither onNext nor
                                    // completion, so the timeout fallback ends the stream after
                                    // WORK_TIME_OUT_SECOND seconds.
                                    if (!searchItemsResult.isExistNotice()) {
                                        // The NO_RESULT path applies only when ship_to is specific
                                        // (not "all", in any case) and differs from the previous
                                        // request's value. For example, previous "all", now "SG",
                                        // zero items: the stream completes with no item and
                                        // observers get NO_RESULT. In every other case even an
                                        // empty result is emitted.
                                        if (!"all".equalsIgnoreCase(searchInfoData.getShipTo()) && !prevShipTo.equalsIgnoreCase(searchInfoData.getShipTo())) {
                                            if (searchItemsResult.getSearchItems() != null && searchItemsResult.getSearchItems().size() > 0) {
                                                subscriber.onNext(searchItemsResult);
                                                subscriber.onCompleted();
                                            } else {
                                                subscriber.onCompleted();
                                                setChanged();
                                                notifyObservers(NO_RESULT);
                                            }
                                        } else {
                                            subscriber.onNext(searchItemsResult);
                                            subscriber.onCompleted();
                                        }
                                    }
                                }

                            }, new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            // A network error emits an empty SearchResultData and completes the
                            // stream, then also passes the VolleyError to observers.
                            subscriber.onNext(new SearchResultData());
                            subscriber.onCompleted();
                            setChanged();
                            notifyObservers(error);
                        }
                    });

            // Inside the lambda, this still refers to the helper, so the tag matches the helper's
            // other requests.
            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
        });

        // If nothing arrives within 15 seconds, the stream switches to a single empty
        // SearchResultData, subscribed on the main thread.
        searchOberservable = searchOberservable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, rx.Observable.just(new SearchResultData()).subscribeOn(AndroidSchedulers.mainThread()));

        return searchOberservable;
    }

    /**
     * Side-info request built from keyword, adult flag, language and ship_to. Notices, errors and
     * timeouts are handled as in the item search, but the fallbacks are empty
     * SearchOtherInfoResult objects.
     */
    public rx.Observable<MainDatable> getSearchOtherInfoResult(SearchInfo searchInfoData) {
        String searchKeyword = searchInfoData.getKeyword();
        String languageTypeCode = DefaultDataManager.getInstance(mContext).getLanguageType();

        String action = "GetShoppingAppTotalSearchOtherInfo_570";
        String searchServiceUrl = VolleyRequestHelper.getOpenAPIFullUrl(action);

        CommJsonObject commJsonObject = new CommJsonObject();
        commJsonObject.insert("keyword", searchKeyword);
        commJsonObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        commJsonObject.insert("lang_cd", languageTypeCode);
        commJsonObject.insert("ship_to", searchInfoData.getShipTo());

        rx.Observable<MainDatable> searchOberservable = rx.Observable.create(subscriber -> {
            GsonRequest<SearchOtherInfoResult> request = VolleyRequestHelper.getInstance()
                    .createGsonRequest(SearchOtherInfoResult.class, searchServiceUrl, commJsonObject,
                            new GsonResponseListener<SearchOtherInfoResult>(mContext) {
                                @Override
                                public void onResult(SearchOtherInfoResult searchOtherInfoResult) {
                                    if (!searchOtherInfoResult.isExistNotice()) {
                                        subscriber.onNext(searchOtherInfoResult);
                                        subscriber.onCompleted();
                                    }
                                }

                            }, new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            subscriber.onNext(new SearchOtherInfoResult());
                            subscriber.onCompleted();
                            setChanged();
                            notifyObservers(error);
                        }
                    });

            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
        });

        searchOberservable = searchOberservable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, rx.Observable.just(new SearchOtherInfoResult()).subscribeOn(AndroidSchedulers.mainThread()));

        return searchOberservable;
    }

    /**
     * Only a new search resets the page; paging calls keep the current page.
     */
    void resetParams(boolean isNewSearch) {
        if (isNewSearch) {
            apiPageNumber = 1;
        }
    }

    /**
     * Category filter request; its results and errors go to observers, not to the Rx callbacks.
     */
    public void requestAPIForCategory(SearchInfo searchInfoData, SearchFilterData.SearchFilterInfo searchCategoryData, int nationCode) {
        String min_price = searchInfoData.getMinPrice();
        String max_price = searchInfoData.getMaxPrice();
        String paramGdlcCode = "";
        String paramGdmcCode = "";
        String paramGdscCode = "";

        // USD conversion here covers only the US and QB services.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB)) {
            min_price = PriceUtils.getExchangePriceToUSD(mContext, min_price);
            max_price = PriceUtils.getExchangePriceToUSD(mContext, max_price);
        }

        String languageType = DefaultDataManager.getInstance(mContext).getLanguageType();

        String actionCategory = "GetSearchCategoryInfo";
        String searchServiceUrl = VolleyRequestHelper.getOpenAPIFullUrl(actionCategory);

        CommJsonObject commJsonObject = new CommJsonObject();

        // Chooses how much of the category path to send by nationCode: 2 sends the large code, 3
        // sends the large and middle codes, and any other value sends none. The small code stays
        // empty in every case.
        switch (nationCode) {
            case 1:
                break;
            case 2:
                paramGdlcCode = searchCategoryData.getGdlcCode();
                break;
            case 3:
                paramGdlcCode = searchCategoryData.getGdlcCode();
                paramGdmcCode = searchCategoryData.getGdmcCode();
                break;
            case 4:
                break;
        }

        commJsonObject.insert("gdlc_cd", paramGdlcCode); // 대 / 중 / 소
        commJsonObject.insert("gdmc_cd", paramGdmcCode);
        commJsonObject.insert("gdsc_cd", paramGdscCode);
        commJsonObject.insert("search_str", searchInfoData.getKeyword());
        commJsonObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        commJsonObject.insert("lang_cd", languageType);
        commJsonObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        commJsonObject.insert("min_price", min_price);
        commJsonObject.insert("max_price", max_price);
        commJsonObject.insert("ship_to", searchInfoData.getShipTo());
        commJsonObject.insert("filterDelivery", searchInfoData.getFilterDelivery());
        commJsonObject.insert("partialMatchOnOff", searchInfoData.getPartialMatchOnOff());
        commJsonObject.insert("search_location", "SEARCH");
        commJsonObject.insert("brand_no", searchInfoData.getBrandNoListString());
        commJsonObject.insert("brand_nm", "");
        commJsonObject.insert("etc_info1", searchInfoData.getGlobalYN());
        commJsonObject.insert("etc_info5", searchInfoData.getCouponNo());
        commJsonObject.insert("etc_info6", "");
        commJsonObject.insert("etc_info7", searchInfoData.getReSearchKeyword());
        commJsonObject.insert("etc_info8", "N");
        commJsonObject.insert("etc_info9", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue());
        commJsonObject.insert("etc_info10", "");
        commJsonObject.insert("partialMatchOnOff", searchInfoData.getPartialMatchOnOff());

        // Location here comes from the stored "current_address" resolved by QLocationManager, not
        // from the latitude and longitude fields, which these locals shadow.
        LocationPreferenceManager manager = LocationPreferenceManager.getInstance(mActivity);
        String currAddress = manager.getString("current_address", "");
        String latitude = "0.0";
        String longitude = "0.0";

        QLocationManager.newInstance(mActivity);
        QLocationManager.SearchAddressInfo locationInfo = QLocationManager.getLocationInfo(mContext, currAddress);

        if (locationInfo != null) {
            latitude = String.valueOf(locationInfo.latitude);
            longitude = String.valueOf(locationInfo.longitude);
        }
        // "0.0" in both means no coordinates were resolved, so the app's default coordinates are
        // sent instead. etc_info2 carries longitude and etc_info3 latitude.
        if("0.0".equals(latitude) && "0.0".equals(longitude)) {
            commJsonObject.insert("etc_info2", AppInitializer.sApplicationInfo.getDefaultGeoLongitude());
            commJsonObject.insert("etc_info3", AppInitializer.sApplicationInfo.getDefaultGeoLatitude());
        } else {
            commJsonObject.insert("etc_info2", longitude);
            commJsonObject.insert("etc_info3", latitude);
        }
        // Same radius string as map_round in the item search.
        commJsonObject.insert("etc_info4", "10000");

        GsonRequest<FilterCategorySearchResult> request = VolleyRequestHelper.getInstance()
                .createGsonRequest(FilterCategorySearchResult.class, searchServiceUrl, commJsonObject,
                        new GsonResponseListener<FilterCategorySearchResult>(mContext) {
                            @Override
                            public void onResult(FilterCategorySearchResult categorySearchResult) {
                                if (!categorySearchResult.isExistNotice()) {
                                    setChanged();
                                    notifyObservers(categorySearchResult);
                                }
                            }
                        }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        setChanged();
                        notifyObservers(error);
                    }
                });

        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);

        // Recorded after queueing, so the next item search treats this ship_to as the previous
        // one.
        shipTo = searchInfoData.getShipTo();
    }

    /**
     * Fetches the logged-in customer's coupons using the stored login key; observers receive the
     * CouponInfoList or the VolleyError.
     */
    public void requestAPIForCoupon() {
        String loginKeyValue = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        String actionCoupon = "GetMyCouponList";
        String myCouponServiceUrl = VolleyRequestHelper.getOpenAPIFullUrl(actionCoupon);

        CommJsonObject commJsonObject = new CommJsonObject();

        commJsonObject.insert("cust_no", loginKeyValue);

        GsonRequest<CouponInfoList> request = VolleyRequestHelper.getInstance().createGsonRequest(CouponInfoList.class, myCouponServiceUrl,
                commJsonObject, new GsonResponseListener<CouponInfoList>(mContext) {
                    @Override
                    public void onResult(CouponInfoList couponInfoList) {
                        setChanged();
                        notifyObservers(couponInfoList);
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        setChanged();
                        notifyObservers(error);
                    }
                });

        // Tagged with the application context rather than the helper, so it does not share the tag
        // of the helper's other requests.
        request.setTag(mContext);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Stores the coordinates as decimal strings, used as map_y and map_x by later item searches.
     */
    public void setLocationInfo(Location location) {
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
    }

    /**
     * Returns false only while both fields still hold the initial "0".
     */
    public boolean isUpdatedLocationInfo() {
        return !("0".equals(latitude) && "0".equals(longitude));
    }

    public String getPrevShipTo() {
        return prevShipTo;
    }

    /**
     * Marker interface that lets item results, side-info results and their empty fallbacks travel
     * through one Observable type.
     */
    public interface MainDatable {
    }

    /**
     * Null until a full search or an items-only search is first requested.
     */
    public SearchResultTotalData getSearchResultData() {
        return mSearchResultData;
    }
}
