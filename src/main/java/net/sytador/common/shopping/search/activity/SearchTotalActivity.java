/*
 * Shows keyword search results in a two-column grid with floating filter, sort, ship-from/ship-to
 * and category controls, two side drawers and a bottom bar. onCreate builds the views, the
 * hide/show scroll controller and the location manager, builds mCurrentSearch from the intent, and
 * creates an anonymous SearchTotalDataHelper whose load callbacks fill the adapter. It then
 * registers itself as the helper's Observer and waits for a location fix (up to 3 s) before the
 * first request. Almost every user action edits mCurrentSearch and calls requestAPIForSearchItems.
 * The page-one result handler picks where to scroll using the one-shot flags isRefresh,
 * isSortChanged, isShipChanged and isPermissionChanged, and update() receives the helper's other
 * notifications: coupons, recommendations, redirect strings and network errors.
 */
package net.sytador.common.shopping.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MamegoEventInfo;
import net.sytador.common.jsonentity.QooBoRecommendsItems;
import net.sytador.common.jsonentity.SearchBestSellerItems;
import net.sytador.common.jsonentity.SearchExtendOption;
import net.sytador.common.jsonentity.SearchItemsResult;
import net.sytador.common.jsonentity.SearchOtherInfoResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.jsonentity.SearchResultTotalData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.HideShowControlListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.search.FilterViewStateData;
import net.sytador.common.shopping.search.HistoryTagType;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.SearchFilterDialog;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchItemDecoration;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.SearchShippingDialog;
import net.sytador.common.shopping.search.SearchTotalDataHelper;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.shopping.search.view.CategoryFilterView;
import net.sytador.common.shopping.search.view.MameEventBannerView;
import net.sytador.common.shopping.search.view.PriceWindowHelper;
import net.sytador.common.shopping.search.view.SearchFilterView;
import net.sytador.common.shopping.search.view.SortDialog;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppLocationManager;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.FilterSpecialDealsUtil;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishItemApiUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.AnimationPopup;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.ShipToToolTipView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.common.views.search.KeywordHistoryView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as the filter callback target, keyword-history button listener, page-writable page,
 * Observer of the data helper and side-menu listener. Nearly all of these callbacks change
 * mCurrentSearch and then reload through requestAPIForSearchItems, so mCurrentSearch is the single
 * source of the current query.
 */
public class SearchTotalActivity extends EventBusActivity implements SearchFilter
        , KeywordHistoryView.ButtonClickListener
        , PageWritable
        , Observer
        , SearchSideMenuListener {

    /**
     * Intent extra read in onCreate for the starting keyword; the same value is handed to the
     * bottom bar's Qoobo info.
     */
    public static final String KEY_KEYWORD = "keyword";
    /**
     * Anonymous subclass built in onCreate after the views exist; it stays null until then, which
     * is why the request helpers check it before use.
     */
    private SearchTotalDataHelper mDataHelper;
    /**
     * Set to true when onChangePrice applies a new range, and cleared when a page-one result
     * reports a non-zero total.
     */
    private boolean priceButtonSelect = false;

    private MainSearchHeaderView mMainSearchView;
    private BottomNavigationView mBottomView;
    private SearchFilterView mFloatingFilterView;
    private FrameLayout mAddedWishView;

    private SearchFilterDialog mFilterDialog;
    private SearchFilterData mFilterData;
    private SearchShippingDialog shipFromDialog;
    private SearchShippingDialog shipToDialog;

    private SideDrawerLayout mDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;

    private TodayDrawerLayout mTodayDrawerLayout;
    private TodayListView mRightSideMenu;

    private ObservableRecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;

    private HideShowScrollController mViewController;

    private SearchKeywordAdapter mAdapter;

    private SortDialog mSortDialog;

    private ImageButton mScrollTopBtn;
    private View mErrorView;

    private SwipeLayoutView mRefreshLayout;

    /**
     * One-shot flag set by onRefresh; the next page-one result consumes it and scrolls the list to
     * the top.
     */
    private boolean isRefresh = false;
    /**
     * Guards against duplicate paging requests: onMoreClick sets it before asking for the next
     * page, and it is cleared when appended items arrive or when update() sees a VolleyError.
     */
    private boolean isLoadItem = false;
    private boolean isConnected = true;
    /**
     * Set by the ship-from and ship-to dialogs; the next page-one result consumes it and scrolls
     * to the FILTER row.
     */
    private boolean isShipChanged = false;

    private CommLoadingDialog mLoadingDialog;

    /**
     * One-shot flag set after location permission and GPS become usable; the next page-one result
     * consumes it and scrolls to the NEARBY_SHOPS row.
     */
    private boolean isPermissionChanged = false;
    /**
     * Cached permission and GPS states; this class only ever sets them to true, so
     * isChangedLocationPermission reports a change once per transition.
     */
    private boolean isPermissionGranted = false;
    private boolean isGPSEnabled = false;
    /**
     * Marks that a permission prompt or GPS dialog is pending, so onResume rechecks the location
     * state when the user returns.
     */
    private boolean isRequestPermission = false;

    private AppLocationManager mAppLocationManager;

    private PriceWindowHelper mPriceWindowHelper;
    private SearchInfo mCurrentSearch;

    /**
     * Adapter positions spanning the last loaded page of items, with setCenterItemPos keeping the
     * midpoint; the positions are rebuilt on page one and advanced for each appended page.
     */
    private int mCenterItemPos;
    private int mFirstItemPos;
    private int mEndItemPos;



    private MameEventBannerView mMameBannerView;


    private ShipToToolTipView mShipToToolTipView;
    /**
     * Ship-to saved just before a "no_result" fallback switches the search to ALL; an empty value
     * means no fallback is pending.
     */
    private String mPrevShipTo = "";
    /**
     * Vertical distance scrolled since the list was last at its top, summed from onScrolled dy
     * values; it decides when the scroll-to-top button appears.
     */
    private int mScrollPointer = 0;

    /**
     * WRAP_CONTENT, used for both dimensions of the banner layout params in setMameBannerPosition.
     */
    private int warpContents = RelativeLayout.LayoutParams.WRAP_CONTENT;

    private CategoryFilterView mCategoryFilterView;

    private boolean isSortChanged = false;
    /**
     * Whether the filter data holds a category list; passed to the floating filter view when it
     * syncs its state.
     */
    private boolean hasCategoryData = true;

    /**
     * Login state captured at creation and compared again on the "refresh_login_info" event, so a
     * refresh happens only when the state really flips.
     */
    private boolean isLogin;

    /**
     * Order matters: init() must create the recycler, header and bottom views before
     * initViewController wraps them, and setAdapter reads mRecyclerView's layout manager. The
     * first request is delivered through observeOn onto the main thread, so it runs after onCreate
     * returns and mFilterData, created further down, exists before any result is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_search_total);

        init();
        initViewController();
        initLocation();


        String keyword = getIntent().getStringExtra(KEY_KEYWORD);
        // A search passed in as the "searchHistory" parcelable becomes the starting state;
        // initSearchInfo builds a fresh one from the keyword only when that extra is absent.
        mCurrentSearch = getIntent().getExtras().getParcelable("searchHistory");
        // The first ship-to nation is passed explicitly, so it overrides any ship-to carried in a
        // parcelled search whenever it is non-empty.
        initSearchInfo(keyword, "rank_point", AppUtils.getFirstShipToNation(getApplicationContext()), "on");
        mCurrentSearch.setInitialSearch(true);
        // The helper reports results through these overridden callbacks and reports everything
        // else (coupons, recommendations, strings, errors) through the Observer path into
        // update().
        mDataHelper = new SearchTotalDataHelper(SearchTotalActivity.this) {
            @Override
            public void onSearchAPILoadComplete(SearchResultTotalData data) {
                // Runs for every full result. Loading and error views are cleared first, then the
                // adapter gets the items and side info, and the page number decides between a
                // fresh list and an appended page.
                mLoadingDialog.dismiss();

                mAdapter.setShowErrorView(false);
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }

                // The initial-search marker holds only until the first result arrives; from then
                // on the search counts as user-modified.
                mCurrentSearch.setInitialSearch(false);

                SearchItemsResult searchItems = data.getSearchResultData();

                mAdapter.setSearchResultData(searchItems);

                SearchOtherInfoResult otherInfos = data.getSearchOtherInfoData();
                mAdapter.setSearchOtherInfoResult(otherInfos);

                // Compares the helper's previous ship-to with the current one and resets the
                // adapter's Qoobo flag whenever the nation changed between requests.
                if (!mDataHelper.getPrevShipTo().equals(mCurrentSearch.getShipTo())) {
                    mAdapter.resetQooboFlag();
                }

                // Completes the fallback that update() starts on "no_result". There, the old
                // ship-to is saved and the search is switched to ALL. If ALL returns items, the
                // tooltip explains the switch; otherwise the old nation is put back without a new
                // request. For example, if "JP" returns nothing, mPrevShipTo becomes "JP"; 12
                // items under ALL show the tooltip, while 0 items restore "JP". Clearing
                // mPrevShipTo makes this run once per fallback.
                if ("all".equalsIgnoreCase(mCurrentSearch.getShipTo()) && !TextUtils.isEmpty(mPrevShipTo)) {
                    if (!mPrevShipTo.equals(mCurrentSearch.getShipTo())) {
                        if (searchItems.getSearchItems() != null && searchItems.getSearchItems().size() > 0) {
                            mShipToToolTipView.setVisibility(true);
                        } else {
                            mCurrentSearch.setShipTo(mPrevShipTo);
                        }
                        mPrevShipTo = "";
                    }
                }

                // A result whose property type is "URL" also opens its mobile URL in a web screen,
                // while the list below is still filled.
                if (searchItems.getProperty() != null) {
                    if ("URL".equals(searchItems.getProperty().getType())) {
                        String webViewUrl = searchItems.getProperty().getUrlMobile();
                        if (!TextUtils.isEmpty(webViewUrl)) {
                            startWebActivity(webViewUrl);
                        }
                    }
                }

                mAdapter.updatedLocationInfo(mDataHelper.isUpdatedLocationInfo());

                //  리스트 결과 이후에 3단 카테고리 설정
                if(mDataHelper.getSearchResultData() != null
                        && mDataHelper.getSearchResultData().hasCategorySearchResult()
                        && mCategoryFilterView != null) {
                    mCategoryFilterView.sortCategoryResult(mCurrentSearch
                            , mDataHelper.getSearchResultData().getCategorySearchResult()
                            , mCurrentSearch.getGdscCode());
                }

                // Without page info the result is only logged, and paging, scrolling and banner
                // handling are all skipped for it.
                if (searchItems.getPageInfo() == null) {
                    CrashlyticsUtil.leftApiExceptionLog("GetTotalSearchItems");
                } else {

                    // Page one means a new or changed query, so positions, filters, the search
                    // text and the scroll target are all rebuilt here.
                    if (mDataHelper.getApiPageNumber() == 1) {
                        // The page-one tracking call carries the total item count; update() sends
                        // an empty value instead when a no-result notice arrives.
                        int totalItemCount = searchItems.getPageInfo().getTotalSize();
                        requestTrackingAPI(String.valueOf(totalItemCount));

                        if (totalItemCount > 0) {
                            priceButtonSelect = false;
                        } else {
                            // An empty result fills the best-seller section, but only if the
                            // server sent at least one best seller.
                            SearchBestSellerItems bestSellerItems = searchItems.getBestSellerItems();
                            if (bestSellerItems != null && bestSellerItems.size() > 0 && mAdapter != null) {
                                mAdapter.setBestSellerItems(bestSellerItems);
                            }
                        }

                        // Server-supplied defaults (price bounds, category values, partial-match
                        // state) are copied into the search so later filter dialogs start from
                        // them.
                        if (searchItems.getSearchItemsSetting() != null && searchItems.getSearchItemsSetting().getMobileExtendOption() != null) {
                            SearchExtendOption extendOption = searchItems.getSearchItemsSetting().getMobileExtendOption();
                            mCurrentSearch.setDefaultInfo(getApplicationContext(), extendOption.getPriceMin(), extendOption.getPriceMax()
                                                            , extendOption.getCategoryValues());
                            if (extendOption.isPartialMatch()) {
                                mCurrentSearch.setPartialMatchOnOff("on");
                            } else {
                                mCurrentSearch.setPartialMatchOnOff("off");
                            }
                        }

                        // While resortYn is "N", which changeGroup switches to "Y" once the user
                        // picks a sort, a partial-match search has its sort forced back to the
                        // nation default: "accuracy" when ServiceNationType.SG is a target nation,
                        // otherwise "rank_point".
                        if("N".equals(mCurrentSearch.getResortYn()) && mCurrentSearch.isPartialMatchOnOff()) {
                            if(ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                                mCurrentSearch.setSortType("accuracy");
                            } else {
                                mCurrentSearch.setSortType("rank_point");
                            }
                        }

                        // Shows the first entry of the keyword list when there is a non-empty one,
                        // and falls back to the single keyword otherwise.
                        if (mCurrentSearch.getKeywords() != null && !TextUtils.isEmpty(mCurrentSearch.getKeywords().get(0))) {
                            mMainSearchView.getmSearchEdit().setText(mCurrentSearch.getKeywords().get(0));
                        } else {
                            mMainSearchView.getmSearchEdit().setText(mCurrentSearch.getKeyword());
                        }

                        String hexColor = ServiceNationType.containsTargetNation(ServiceNationType.QB) ? "#ffffff" : "#525255";
                        mMainSearchView.getmSearchEdit().setTextColor(Color.parseColor(hexColor));
                        mMainSearchView.getmSearchEdit().setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                        if (mCurrentSearch.isCategoryChanged()) {
                            mAdapter.setCategoryFilterVisible(true);
                        }

                        if (mAdapter != null) {
                            mAdapter.changeItems(searchItems, mCurrentSearch);
                        }

                        // Brand, nation, origin and classification lists are refreshed only when
                        // the result has a settings block, but category data is replaced on every
                        // page-one result.
                        if (searchItems.getSearchItemsSetting() != null) {
                            mFilterData.setFilterData(data.getBrandList()
                                    , data.getSortedShipFromNationList(SearchTotalActivity.this)
                                    , data.getSortedShipToNationList(SearchTotalActivity.this)
                                    , data.getSortedCountryOfOriginList(SearchTotalActivity.this)
                                    , data.getClassification());
                        }

                        mFilterData.setCategoryData(data.getTotalCategorySearchResult());
                        hasCategoryData = mFilterData.hasCategoryList();

                        // An empty item list always resets the scroll pointer and jumps to the
                        // top, before the flag checks below run.
                        if (searchItems.getSearchItems() == null || searchItems.getSearchItems().size() == 0) {
                            mRecyclerView.scrollToPosition(0);
                            mScrollPointer = 0;
                        }

                        // Only the first matching flag is consumed per result. For example, if
                        // both isRefresh and isShipChanged are set, only isRefresh is cleared, and
                        // isShipChanged waits for the next page-one result.
                        if (isRefresh) {
                            mRecyclerView.scrollToPosition(0);
                            isRefresh = false;
                        } else if (isSortChanged) {
                            isSortChanged = false;
                            // After a sort change the list scrolls to the first item only when no
                            // filter other than ship-to is applied and the category is unchanged;
                            // otherwise the position is left as it is.
                            if (!mCurrentSearch.isFilterAppliedWithoutShipTo(1) && !mCurrentSearch.isCategoryChanged()) {
                                scrollToItems();
                            }
                        } else if (isShipChanged) {
                            isShipChanged = false;
                            scrollTo(SearchKeywordAdapter.FILTER);
                        } else if (isPermissionChanged) {
                            isPermissionChanged = false;
                            scrollToPositionWithOffset(SearchKeywordAdapter.NEARBY_SHOPS);
                        } else {
                            // Default case: back to the top, then the floating filter's visibility
                            // and state are recomputed for that position.
                            mRecyclerView.scrollToPosition(0);

                            if (mLayoutManager != null && mAdapter != null) {
                                setFilterViewVisible(ViewHelper.getTranslationY(mMainSearchView));
                            }

                            if (mAdapter != null && mFloatingFilterView != null && mFloatingFilterView.getVisibility() == View.VISIBLE) {
                                mFloatingFilterView.syncViewState(mCurrentSearch.getFilerViewStateData(getApplicationContext())
                                        , false, hasCategoryData, mAdapter.getCategoryFilterVisible());
                            }
                        }

                        // For example, if items start at adapter position 4 and the page size is
                        // 20, the first item is 5, the last is 5 + 20 - 1 = 24, and
                        // setCenterItemPos gives 14.
                        mFirstItemPos = mAdapter.getItemStartPosition() + 1;
                        mEndItemPos = mFirstItemPos + searchItems.getPageInfo().getPageSize() - 1;
                        setCenterItemPos();

                    } else if (mDataHelper.getApiPageNumber() > 1) {
                        if (isLoadItem) {
                            mAdapter.addMoreItems(searchItems);
                            mFirstItemPos = mEndItemPos + 1;
                            // Continuing the example, the second page gives first = 24 + 1 = 25
                            // and end = 25 + 20 = 45.
                            mEndItemPos = mFirstItemPos + searchItems.getPageInfo().getPageSize();
                            setCenterItemPos();
                            isLoadItem = false;
                            isConnected = true;
                        }
                    }

                    // A randomly chosen event is shown here, and only while the user has not
                    // closed the banner; the position is set before binding so the view is placed
                    // first.
                    if (data.hasMameBannerEvent() && !mMameBannerView.isClosed()) {
                        MamegoEventInfo mamegoEventInfo = data.getRandomizedEventInfo();

                        if (mamegoEventInfo != null && mMameBannerView != null) {
                            setMameBannerPosition(mamegoEventInfo.getBannerLocation());
                            mMameBannerView.bindData(mamegoEventInfo);
                        }
                    }
                }
            }

            @Override
            public void onMoreSearchAPILoadComplete(SearchItemsResult result) {
                // Appends a page delivered through the separate paging call and advances the same
                // position range as the page-number branch above.
                if (result != null) {
                    mAdapter.addMoreItems(result);
                    mFirstItemPos = mEndItemPos + 1;
                    mEndItemPos = mFirstItemPos + result.getPageInfo().getPageSize();
                    setCenterItemPos();
                    isLoadItem = false;
                    isConnected = true;
                }
            }

            @Override
            public void onSearchOtherInfoAPILoadComplete(SearchOtherInfoResult result) {
                // Unlike the full result, which picks a random event, this path shows the first
                // event, and it hides the banner when there is no event.
                if (result.hasMameBannerEvent()) {
                    MamegoEventInfo mamegoEventInfo = result.getFirstEventInfo();
                    if (mamegoEventInfo != null && mMameBannerView != null) {
                        setMameBannerPosition(mamegoEventInfo.getBannerLocation());
                        mMameBannerView.bindData(mamegoEventInfo);
                    }
                } else {
                    mMameBannerView.setVisibility(View.GONE);
                }
            }
        };

        // Registers for the helper's Observable notifications, which arrive in update(); onDestroy
        // removes all observers.
        mDataHelper.addObserver(this);
        setAdapter();

        // Tracking code and value are fields of the base activity; recodeReferer resets them to
        // the same pair.
        mTrackingCode = "585";
        mTrackingValue = mCurrentSearch.getSearchInput();
        // Passes true so the loading dialog and pre-request tracking run; the actual request waits
        // for a location fix or the 3 s timeout.
        requestApiWithLocationInfo(true);

        mFilterData = new SearchFilterData();


        mBottomView.setPageUri(getPageUri());
        mBottomView.setChangeQooboInfo("KEYWORD", keyword, "", "585", "");

        mPriceWindowHelper = new PriceWindowHelper(this);
        mErrorView = findViewById(R.id.error_view);

        isLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
    }

    /**
     * Builds a new keyword search with empty filters only when mCurrentSearch is null, so a search
     * passed in or kept by a caller is preserved. A non-empty shipTo always overrides; otherwise
     * the default is derived from the context only when the search has no default ship-to yet.
     */
    private void initSearchInfo(String keyword, String sortType, String shipTo, String partialOnOff) {
        if (mCurrentSearch == null) {
            List<String> keywords = new ArrayList<>();
            keywords.add(keyword);
            mCurrentSearch = new SearchInfo("KW", keyword, "", "", "", "", "", partialOnOff, new String[]{"", "", "", ""}, new String[]{"", "", "", ""}, "", "",
                    "", "", "", keywords, sortType, "N");
        }
        if (!TextUtils.isEmpty(shipTo)) {
            mCurrentSearch.initShipTo(shipTo);
        } else if (TextUtils.isEmpty(mCurrentSearch.getShipToDefault())) {
            mCurrentSearch.initShipTo(this);
        }
    }

    /**
     * Rebuilds the search with default filters, partial matching "on" and sort "rank_point",
     * keeping only the first keyword and the first ship-to nation. It reads getKeywords().get(0),
     * so the current search must hold at least one keyword.
     */
    private void clearSearchInfo() {
        String keyword = mCurrentSearch != null ? mCurrentSearch.getKeywords().get(0) : "";
        List<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        mCurrentSearch = new SearchInfo("KW", keyword, "", "", "", "", "", "on",
                new String[]{"", "", "", ""}, new String[]{"", "", "", ""}, "", "", "", "", "", keywords, "rank_point", "N");
        mCurrentSearch.initShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
        mCurrentSearch.setInitialSearch(false);
    }

    private void initLocation() {
        mAppLocationManager = new AppLocationManager(this);
        mAppLocationManager.init();
    }

    /**
     * Builds the adapter, listener, decoration and scroll listener only once; the mAdapter null
     * check keeps repeat calls from stacking scroll listeners or decorations.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            SearchListener listener = new SearchListener() {
                @Override
                public void onMoreClick(View view, int type) {
                    // Only the ITEMS_MORE type triggers paging, and a request already in flight
                    // blocks another until isLoadItem is cleared.
                    if (mDataHelper != null && type == SearchKeywordAdapter.ITEMS_MORE && !isLoadItem) {
                        isLoadItem = true;
                        requestAPIForMoreSearchItems(false);
                    }

                }

                @Override
                public void onChangeGlobalShippingNation(String nationCode) {
                    // Adds the chosen nation to the delivery filter string and reloads the item
                    // list.
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation(nationCode, mCurrentSearch.getFilterDelivery()));
                    requestAPIForSearchItems(true, false);
                }

                @Override
                public void onImageClick(String imageUrl) {

                    // Copies the current search so the image search carries the same conditions
                    // without changing this screen's state.
                    SearchInfo imageSearchInfo = new SearchInfo(mCurrentSearch);
                    imageSearchInfo.setImageUrl(imageUrl);

                    Intent intent = new Intent(SearchTotalActivity.this, ImageSearchResultActivity.class);
                    intent.putExtra("searchHistory", imageSearchInfo);
                    intent.putExtra("imagePV", "2366");
                    startActivity(intent);
                }

                @Override
                public void onAddedWishItem(int position, boolean isAdded, String itemCode, int siteType) {
                    // Wish changes need a login; logged-out users are sent to the login URL
                    // instead, and no API call is made.
                    if (PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                        new WishItemApiUtils() {
                            @Override
                            protected void onAddWishItem() {
                                mAddedWishView.setVisibility(View.VISIBLE);
                                // The "added" overlay hides itself after 2000 ms, and the row is
                                // redrawn so its wish icon reflects the new state.
                                mAddedWishView.postDelayed(() -> {
                                    mAddedWishView.setVisibility(View.GONE);
                                }, 2000);

                                if (mAdapter != null) {
                                    if (position >= 0) {
                                        mAdapter.notifyItemChanged(position);
                                    }
                                }
                            }

                            @Override
                            protected void onRemoveWishItem() {
                                if (mAdapter != null) {
                                    if (position >= 0) {
                                        // Removal is confirmed with a 1500 ms popup attached to
                                        // the root view, and the row is then redrawn.
                                        AnimationPopup.makePopup(SearchTotalActivity.this, 1500)
                                                .setPopupImage(R.drawable.wishicon_removebg)
                                                .setPopupText(getString(R.string.removed))
                                                .setAnimType(AnimationPopupView.NONE_ANIM)
                                                .show(mAddedWishView.getRootView());

                                        mAdapter.notifyItemChanged(position);
                                    }
                                }
                            }
                        }.requestAddOrRemoveWishItem(SearchTotalActivity.this, isAdded, itemCode, String.valueOf(siteType));
                    } else {
                        String loginUrl = AppInitializer.sApplicationInfo.getLoginUrl();
                        AppUtils.startActivityWithUrl(SearchTotalActivity.this, loginUrl);
                    }
                }
            };

            // The adapter calls back here to scroll the list and to ask for recommendation items;
            // the helper's QooBoRecommendsItems notifications reach the adapter through update().
            mAdapter = new SearchKeywordAdapter(SearchTotalActivity.this, (GridLayoutManager) mRecyclerView.getLayoutManager(), listener) {
                @Override
                public void scrollToPosition(int position) {
                    mRecyclerView.scrollToPosition(position);
                }

                @Override
                public void requestQooboItemsData() {
                    if (mDataHelper != null) {
                        mDataHelper.requestQooboRecommendsItems(mCurrentSearch);
                    }
                }
            };

            mAdapter.setInitiallyShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));

            // When the ship-to row is attached, the tooltip anchors to it and starts its timer;
            // later updates reposition it only while it is showing.
            mAdapter.setViewListener(new ShipToToolTipView.ViewListener() {
                @Override
                public void onAttached(View view) {
                    mShipToToolTipView.setTargetView(view);
                    mShipToToolTipView.setViewPosition();
                    mShipToToolTipView.setTimer(SearchTotalActivity.this);
                }

                @Override
                public void onUpdate() {
                    if (mShipToToolTipView.isVisibility()) {
                        mShipToToolTipView.setViewPosition();
                        mShipToToolTipView.setTimer(SearchTotalActivity.this);
                    }
                }
            });


            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new SearchKeywordItemSpaceDecoration(SearchTotalActivity.this, SearchKeywordAdapter.ITEMS, SearchKeywordAdapter.ITEMS_GALLERY, SearchKeywordAdapter.ITEMS_CARD));
            // Every scroll recomputes the floating filter, closes the category overlay, updates
            // the price-bar flag and moves the tooltip, so all of them follow the list position.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (mLayoutManager != null && mAdapter != null) {
                        setFilterViewVisible(ViewHelper.getTranslationY(mMainSearchView));
                        setCategoryFilterViewVisible();
                        setPriceViewVisible();

                        // The pointer restarts at the top, and the current dy is then added, so at
                        // row 0 it holds only the latest delta.
                        if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                            mScrollPointer = 0;
                        }

                        mScrollPointer += dy;


                        // The button hides at the very end of the list, shows once the scrolled
                        // distance reaches one list height, and hides below that. For example,
                        // with a 1600 px list it appears at a pointer value of 1700 and stays
                        // hidden at 900.
                        if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                            mScrollTopBtn.setVisibility(View.GONE);
                        } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                            mScrollTopBtn.setVisibility(View.VISIBLE);
                        } else if(mScrollPointer < mRecyclerView.getHeight()) {
                            mScrollTopBtn.setVisibility(View.GONE);
                        }

                        mShipToToolTipView.setViewPosition();
                    }
                }
            });

        }
    }


    /**
     * Shows the floating copy of the filter bar once the in-list FILTER row reaches the header's
     * bottom edge, shifted by translationY. The row's child index is its adapter index minus the
     * first visible position; a negative value means the row has scrolled off above, so the
     * floating bar shows. A missing row (-1) or one not laid out hides it. For example, FILTER at
     * 3 with first visible 1 checks child 2.
     */
    private void setFilterViewVisible(float translationY) {
        int position = mAdapter.getIndexOfType(SearchKeywordAdapter.FILTER);
        int visibleCount = position - mLayoutManager.findFirstVisibleItemPosition();
        if (position == -1) {
            mFloatingFilterView.setVisibility(View.GONE);
            return;
        }
        if (visibleCount >= 0) {
            if (mLayoutManager.getChildAt(visibleCount) != null) {
                if (mLayoutManager.getChildAt(visibleCount).getTop() <= mMainSearchView.getBottom() + translationY) {
                    mFloatingFilterView.setVisibility(View.VISIBLE);
                } else {
                    mFloatingFilterView.setVisibility(View.GONE);
                }
            } else {
                mFloatingFilterView.setVisibility(View.GONE);
            }
        } else {
            mFloatingFilterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any scroll closes the floating category overlay and resets its button. The in-list category
     * filter collapses when the CATEGORY_SUB row is missing or has scrolled above the first
     * visible row.
     */
    private void setCategoryFilterViewVisible() {

        if(mCategoryFilterView != null && mCategoryFilterView.getVisibility() == View.VISIBLE) {
            mCategoryFilterView.setVisibility(View.GONE);
            mFloatingFilterView.syncCategoryBtnViewState(false);
        }

        int position = mAdapter.getIndexOfType(SearchKeywordAdapter.CATEGORY_SUB);
        int visibleCount = position - mLayoutManager.findFirstVisibleItemPosition();
        if (position == -1) {
            mAdapter.setCategoryFilterVisible(false, false);
            return;
        }
        if (visibleCount < 0) {
            mAdapter.setCategoryFilterVisible(false, false);
        }
    }

    /**
     * True while the PRICE_BAR row is at or below the first visible row; showCategoryDialog reads
     * it to choose between the overlay and the in-list filter.
     */
    private boolean isPriceViewPosition = false;

    private void setPriceViewVisible() {
        int position = mAdapter.getIndexOfType(SearchKeywordAdapter.PRICE_BAR);
        int visibleCount = position - mLayoutManager.findFirstVisibleItemPosition();
        if (visibleCount < 0) {
            isPriceViewPosition = false;
        } else {
            isPriceViewPosition = true;
        }
    }

    /**
     * Builds views in order: header, bottom bar, side menus and recycler are created last, after
     * the standalone overlays. The loading dialog is undimmed, and its dismissal cancels queued
     * Volley requests tagged with the listener and hides the price popup.
     */
    private void init() {
        mLoadingDialog = new CommLoadingDialog(this);
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
                invisiblePriceInfo();
            }
        });

        mLoadingDialog.getWindow().getAttributes().dimAmount = 0;

        // Showing is posted to the main thread's queue so it happens after the current setup pass,
        // and it is skipped if the activity is already finishing.
        new Handler().post(() -> {
            if (!isFinishing()) {
                mLoadingDialog.show();
            }
        });

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // Pull-to-refresh always asks for the items-only path, which requestRefresh still turns
        // into a full request when a re-search keyword is set.
        mRefreshLayout.setOnRefreshListener(() -> {
            onRefresh(true);
        });

        mFloatingFilterView = (SearchFilterView) findViewById(R.id.search_filter_view);
        mFloatingFilterView.setVisibility(View.GONE);

        mCategoryFilterView = (CategoryFilterView) findViewById(R.id.search_category_filter_view);
        mCategoryFilterView.setVisibility(View.GONE);

        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        // Jumping to the top also zeroes the scroll pointer, so the button does not reappear until
        // the user scrolls a full list height again.
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveScrollTop();
                mScrollPointer = 0;
            }
        });

        mAddedWishView = findViewById(R.id.view_added_wish);
        mAddedWishView.setVisibility(View.GONE);

        mShipToToolTipView = (ShipToToolTipView) findViewById(R.id.ship_to_tooltip_view);
        mShipToToolTipView.setVisibility(false);

        mMameBannerView = (MameEventBannerView) findViewById(R.id.mame_banner_view);

        initHeaderView();
        initBottomView();
        initSideMenu();
        initRecyclerView();
    }

    /**
     * The banner is first unregistered from the scroll controller so repeated binds never register
     * it twice. TOP places it under the header and moves it with the header, and BOTTOM places it
     * above the bottom bar and moves it with that bar. CENTER only centres it vertically without
     * registering it, and any other value leaves the view unregistered with its previous layout
     * params.
     */
    private void setMameBannerPosition(int bannerLocation) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(warpContents, warpContents);

        mViewController.removeOptionView(mMameBannerView);

        if (bannerLocation == Gravity.TOP) {
            params.addRule(RelativeLayout.BELOW, R.id.header_layout);
            mMameBannerView.setLayoutParams(params);
            mViewController.addHeaderOptionView(mMameBannerView);
        } else if (bannerLocation == Gravity.BOTTOM) {
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            mMameBannerView.setLayoutParams(params);
            mViewController.addBottomOptionView(mMameBannerView);
        } else if (bannerLocation == Gravity.CENTER) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mMameBannerView.setLayoutParams(params);
        }
    }

    /**
     * If location permission or GPS has just become usable, the nearby-shops row is updated and a
     * full request runs with location; otherwise a plain refresh runs. isRefresh is set after the
     * call because the result arrives later. The spinner is stopped after 500 ms whether or not
     * the request has finished.
     */
    private void onRefresh(boolean isOnlySearchItems) {
        if (mMameBannerView != null)
            mMameBannerView.initializeState();

        if (isChangedLocationPermission()) {
            if (mAdapter != null) {
                mAdapter.updateNearbyShopsPermissionGranted();
            }
            requestApiWithLocationInfo(true);
        } else {
            requestRefresh(true, isOnlySearchItems);
        }
        isRefresh = true;
        mAdapter.setIsTweetPlusExpanded(false);

        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Uses the items-only request only when there is no re-search keyword and the caller asks for
     * it; every other case requests the full search. Unlike requestAPIForSearchItems, it shows no
     * loading dialog.
     */
    private void requestRefresh(boolean isLoading, boolean isOnlySearchItems) {
        if (mDataHelper != null) {
            mShipToToolTipView.setVisibility(false);
            if(TextUtils.isEmpty(mCurrentSearch.getReSearchKeyword()) && isOnlySearchItems) {
                mDataHelper.requestAPIForSearchItems(isLoading, mCurrentSearch);
            } else {
                mDataHelper.requestTotalSearchItems(isLoading, mCurrentSearch);
            }
        }
    }

    /**
     * The flag names map inversely: true requests the full search (requestTotalSearchItems), and
     * false requests the items-only call. With isLoading, before-page tracking is recorded, the
     * tooltip is hidden and the loading dialog is posted first.
     */
    private void requestAPIForSearchItems(boolean isLoading, boolean isOnlySearchItems) {
        if (mDataHelper != null) {
            if (isLoading) {
                setBeforeTrackingData();
                mShipToToolTipView.setVisibility(false);
                if (mLoadingDialog != null) {
                    new Handler().post(() -> {
                        if (!isFinishing()) {
                            mLoadingDialog.show();
                        }
                    });
                }
            }

            if (isOnlySearchItems) {
                mDataHelper.requestTotalSearchItems(isLoading, mCurrentSearch);
            } else {
                mDataHelper.requestAPIForSearchItems(isLoading, mCurrentSearch);
            }
        }
    }

    /**
     * With isLoading false, which onMoreClick passes, no dialog or tracking update happens, and
     * the next page simply appends when it arrives.
     */
    private void requestAPIForMoreSearchItems(boolean isLoading) {
        if (mDataHelper != null) {
            if (isLoading) {
                setBeforeTrackingData();
                mShipToToolTipView.setVisibility(false);
                if (mLoadingDialog != null) {
                    new Handler().post(() -> {
                        if (!isFinishing()) {
                            mLoadingDialog.show();
                        }
                    });
                }
            }
            mDataHelper.requestMoreSearchItems(isLoading, mCurrentSearch);
        }
    }

    private void requestAPIForFilterCategory(SearchFilterData.SearchFilterInfo searchInfo, int clickType) {
        if (mDataHelper != null) {
            mDataHelper.requestAPIForCategory(mCurrentSearch, searchInfo, clickType);
        }
    }

    /**
     * Coupon results come back as a CouponInfoList through update(), which feeds them to the open
     * filter dialog.
     */
    private void requestAPIForeFilterCoupon() {
        if (mDataHelper != null) {
            mDataHelper.requestAPIForCoupon();
        }
    }


    /**
     * The search box here never takes typing: gaining focus drops focus right away and opens the
     * search screen with the current text.
     */
    private void initHeaderView() {

        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        mMainSearchView.getmSearchEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMainSearchView.getmSearchEdit().clearFocus();
                    mMainSearchView.startSearchActivity(mMainSearchView.getmSearchEdit().getText().toString());
                }
            }
        });
    }

    /**
     * Back finishes this screen, the today-list button toggles the right drawer, and the Qoobo
     * popup is opened with the current ship-to nation.
     */
    private void initBottomView() {

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.shareButtonActivate(true);
        mBottomView.qooboButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void startLive10Story() {

            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(SearchTotalActivity.this);
            }

            @Override
            public void openTodayList() {
                if (mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
                    mTodayDrawerLayout.closeDrawers();
                } else {
                    // The list is reloaded and given the cart button position before the drawer
                    // opens, so its popup animation targets the cart.
                    mRightSideMenu.initTodayList();
                    mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
                    mTodayDrawerLayout.openDrawer(mRightSideMenu);
                }
            }

            @Override
            public void closeSideMenu() {
                mTodayDrawerLayout.closeDrawers();
            }

            @Override
            public void prepareToOpenQoobo() {
                String shipToNationCd = mCurrentSearch.getShipTo();
                mBottomView.showQooboPopupWithShipTo(shipToNationCd);

            }

            @Override
            public void share() {
                searchTotalShare();
            }
        });
    }

    private void initSideMenu() {
        mDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout_total);

        mRightSideMenu = (TodayListView) findViewById(R.id.today_list_view);
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // When the today-list popup animation ends, the bottom bar plays its cart
                // animation.
                mBottomView.onCartAnim();
            }
        });

        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(R.id.today_drawer_layout);

        mLeftSideMenuView = (HomeSideMenuView) findViewById(R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);
    }

    /**
     * Uses a two-column vertical grid; the same GridLayoutManager is later passed to the adapter
     * and read by the scroll and filter-visibility logic.
     */
    private void initRecyclerView() {
        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new GridLayoutManager(getApplicationContext(), 2, RecyclerView.VERTICAL, false);
        mLayoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The header and bottom bar hide and show with scrolling, and the floating filter, category
     * overlay and scroll-top button are attached so they move with them. Only the header animation
     * callback acts: it recomputes the floating filter against the header's current translation.
     */
    private void initViewController() {
        mViewController = new HideShowScrollController(mRecyclerView, mMainSearchView, mBottomView);
        mViewController.addHeaderOptionView(mFloatingFilterView);
        mViewController.addHeaderOptionView(mCategoryFilterView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mViewController.setControlListener(new HideShowControlListener() {
            @Override
            public void onTranslateHeader(float headerTranslation) {
            }

            @Override
            public void onTranslateBottom(float bottomTranslation) {
            }

            @Override
            public void onAnimHeader(float headerTranslation) {
                setFilterViewVisible(headerTranslation);
            }

            @Override
            public void onAnimBottom(float bottomTranslation) {
            }

            @Override
            public void onScrollFinished(boolean isUp) {

            }

            @Override
            public void onScrollEnded() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }
        });
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(SearchTotalActivity.this, url);
    }

    /**
     * Switches the list layout, updates the floating filter's layout icon and recomputes the
     * centre position from the stored range.
     */
    @Override
    public void onChangeItemViewType() {
        if(mAdapter != null) {
            mAdapter.changeViewType();
        }

        if(mFloatingFilterView != null) {
            mFloatingFilterView.setViewTypeState(mAdapter.getCurrentItemViewType());
        }

        setCenterItemPos();
    }

    /**
     * The sort dialog is created once and reused; each show marks the search's current sort.
     */
    @Override
    public void showSortDialog() {
        if(mSortDialog == null) {
            mSortDialog = new SortDialog(SearchTotalActivity.this) {
                @Override
                public void onClickItem(String sortType) {
                    changeGroup(sortType);
                }
            };
        }

        mSortDialog.show(mCurrentSearch.getSortType());
    }

    /**
     * Picking the current sort does nothing. For a partial-match search, resortYn becomes "Y",
     * which stops the page-one handler from forcing the nation default sort back over the user's
     * choice.
     */
    public void changeGroup(String sortType) {
        if (mCurrentSearch.getSortType().equals(sortType)) return;
        isSortChanged = true;
        if(mCurrentSearch.isPartialMatchOnOff()) {
            mCurrentSearch.setResortYn("Y");
        }
        mCurrentSearch.setSortType(sortType);
        requestAPIForSearchItems(true, false);
    }

    @Override
    public void searchKeyword(String keyword) {
        if (mCurrentSearch != null) {
            // A null or empty keyword becomes "", and any other keyword is trimmed before it is
            // stored as the refine keyword.
            keyword = !TextUtils.isEmpty(keyword) ? keyword.trim() : "";
            mCurrentSearch.setRefineKeyword(keyword);
            requestAPIForSearchItems(true, false);
        }
    }

    @Override
    public void removeKeyword(String keyword) {
        if (mCurrentSearch != null) {
            // The second argument 1 is passed as it stands to SearchInfo, which removes the
            // keyword before the list reloads.
            mCurrentSearch.removeKeyword(keyword, 1);
            requestAPIForSearchItems(true, false);
        }
    }

    /**
     * Results without data are ignored even on RESULT_OK. Code 99 starts a new search with the
     * returned keyword, 12 goes to the image-crop helper, and 13 opens ImageCropActivity with the
     * picked URI, the current search and the "2366" page value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null) return;

        if ((resultCode == Activity.RESULT_OK)) {
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                startSearchTotalActivity(keyword, true);
            } else if (requestCode == 12) {
                startImageCropActivity(data, true);
            } else if (requestCode == 13) {
                Intent cropIntent = new Intent(getApplicationContext(), ImageCropActivity.class);

                if (data.getData() != null) {
                    cropIntent.setData(data.getData());
                }

                if (mCurrentSearch != null) {
                    cropIntent.putExtra("searchHistory", mCurrentSearch);
                }

                cropIntent.putExtra("imagePV", "2366");
                startActivity(cropIntent);
            }
        }
    }

    /**
     * Builds a share payload from the keyword. The URL already contains "?", so the affiliate code
     * is joined with "&" and added only once. The image is the first result's image, or the app
     * logo when there is none.
     */
    private void searchTotalShare() {
        String keyword = mCurrentSearch.getKeyword();

        String shareUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + keyword;

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
            if (!shareUrl.contains("jaehuid")) {
                shareUrl += (shareUrl.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        String imageUrl = null;
        if(mAdapter != null) {
            imageUrl = mAdapter.getFirstItemImageUrl();
        }

        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = AppUtils.getShareImageLogoUrl(getApplicationContext());
        }

        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("url", shareUrl);
        jsonData.addProperty("title", getResources().getString(R.string.qoo10_name) + " '" + keyword + "'" + getResources().getString(R.string.side_search));
        jsonData.addProperty("image", imageUrl);

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jsonData.toString());
        shareIntent.putExtra("keyward", keyword);
        startActivity(shareIntent);
    }

    /**
     * Built from the current search, so the URI changes with every filter change; the bottom bar
     * is given it only once, in onCreate.
     */
    @Override
    public String getPageUri() {
        return mCurrentSearch.getUri("qoo10://searchtotal?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        return mCurrentSearch.getKeyword();
    }

    /**
     * Records this page as referer. With isAddicon the current tracking pair is persisted;
     * otherwise the pair is reset to "585" and the current search input.
     */
    @Override
    public void recodeReferer(boolean isAddicon) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHTOTAL, getPageUri());

        if (isAddicon) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = "585";
            mTrackingValue = mCurrentSearch.getSearchInput();
        }
    }

    /**
     * The filter dialog is created once. A search from it either rebuilds the query from initial
     * settings or merges the chosen filters, then always requests the full search.
     */
    @Override
    public void showFilterDialog(int dialogType) {
        if (mFilterDialog == null) {
            mFilterDialog = new SearchFilterDialog(SearchTotalActivity.this, 1) {
                @Override
                public void clickSearchBtn(SearchFilterData.SearchFilterInfo searchInfo) {
                    // For an initial-search selection, the search is rebuilt keeping the first
                    // keyword, the default ship-to, the partial-match state and
                    // hasDefaultCondition, before the chosen category is applied. A user-chosen
                    // sort ("Y") falls back to "rank_point"; otherwise the existing sort is kept.
                    if (searchInfo.isInitialSearch()) {

                        if (mCurrentSearch != null) {
                            boolean hasDefaultCondition = mCurrentSearch.hasDefaultCondition();
                            String keyword = mCurrentSearch.getKeywords().get(0);
                            String sortType = mCurrentSearch.getSortType();
                            String resortSearchSortType = "Y".equals(mCurrentSearch.getResortYn()) ? "rank_point" : sortType;
                            String shipTo = mCurrentSearch.getShipToDefault();
                            String partialOnOff = mCurrentSearch.getPartialMatchOnOff();
                            mCurrentSearch = null;
                            initSearchInfo(keyword, resortSearchSortType, shipTo, partialOnOff);
                            mCurrentSearch.setHasDefaultCondition(hasDefaultCondition);
                            mCurrentSearch.setCategoryInfo(searchInfo);
                        }
                    } else {
                        mCurrentSearch.setFilterSearchInfo(searchInfo);
                    }
                    requestAPIForSearchItems(true, true);
                    dismiss();
                }
            };
        }

        // When logged in, the dialog shows a loading state until the coupon list arrives in
        // update().
        if (mFilterData != null && PreferenceLoginManager.getInstance(this).isLogin()) {
            mFilterDialog.showDialogLoading();
            requestAPIForeFilterCoupon();
        }

        if (mFilterData != null) {
            mFilterData.setSearchCategoryInfo(mCurrentSearch);
            mFilterDialog.bindData(dialogType, mFilterData);

            // Copies the window's attributes and stretches them to full screen so the dialog
            // covers the whole list.
            if (mFilterDialog.getWindow() != null && mFilterDialog.getWindow().getAttributes() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(mFilterDialog.getWindow().getAttributes());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mFilterDialog.getWindow().setAttributes(params);
            }
            mFilterDialog.show();

        }
    }

    /**
     * When the floating filter is showing, the in-list category filter is collapsed and the price
     * bar has scrolled past, this toggles the floating category overlay and returns. In every
     * other case it toggles the category filter inside the list.
     */
    @Override
    public void showCategoryDialog() {
        if(mAdapter != null) {
            if(mFloatingFilterView.getVisibility() == View.VISIBLE && !mAdapter.getCategoryFilterVisible() && !isPriceViewPosition) {
                if(mCategoryFilterView.getVisibility() == View.VISIBLE) {
                    mCategoryFilterView.setVisibility(View.GONE);
                    mFloatingFilterView.syncCategoryBtnViewState(false);
                } else {
                    mCategoryFilterView.setVisibility(View.VISIBLE);
                    mFloatingFilterView.syncCategoryBtnViewState(true);
                }
                return;
            }

            if(mAdapter.getCategoryFilterVisible()) {
                mAdapter.setCategoryFilterVisible(false, true);
            } else {
                mAdapter.setCategoryFilterVisible(true, true);
            }
        }
    }

    /**
     * The chosen nation is stored in a web cookie, copied through mFilterData into the search, and
     * the list reloads. isShipChanged is set after the request call; the page-one handler reads it
     * when the response arrives and scrolls to the filter row.
     */
    @Override
    public void showShipFromDialog() {
        if (shipFromDialog == null) {
            shipFromDialog = new SearchShippingDialog(SearchTotalActivity.this) {
                @Override
                public void onSelected(CategorySearchResult selectNation) {
                    CommWebViewHolder.setUserRecentShipFromCookie(selectNation.getCategoryCode());
                    mFilterData.setSearchInfo(mCurrentSearch);
                    mFilterData.getSearchInfo().setNationInfo(selectNation);
                    mCurrentSearch.setFilterSearchInfo(mFilterData.getSearchInfo());
                    requestAPIForSearchItems(true, false);
                    isShipChanged = true;
                    dismiss();
                }
            };
        }

        if (mFilterData != null) {
            shipFromDialog.bind(SearchShippingDialog.ShippingType.SHIP_FROM, mFilterData.getShippingList(),
                    mCurrentSearch.getShipFromNationCode());

            if (shipFromDialog.getWindow() != null && shipFromDialog.getWindow().getAttributes() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(shipFromDialog.getWindow().getAttributes());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                shipFromDialog.getWindow().setAttributes(params);
            }

            if (!shipFromDialog.isShowing())
                shipFromDialog.show();
        }
    }

    @Override
    public void showShipToDialog() {
        if (shipToDialog == null) {
            shipToDialog = new SearchShippingDialog(SearchTotalActivity.this) {
                @Override
                public void onSelected(CategorySearchResult selectNation) {
                    CommWebViewHolder.setUserRecentShipToCookie(selectNation.getCategoryCode());
                    String code = selectNation.getCategoryCode();
                    // An empty category code means every nation and is sent as "ALL".
                    code = TextUtils.isEmpty(code) ? "ALL" : code;

                    mFilterData.setSearchInfo(mCurrentSearch);
                    mFilterData.getSearchInfo().setShipTo(code);
                    mCurrentSearch.setFilterSearchInfo(mFilterData.getSearchInfo());
                    requestAPIForSearchItems(true, false);
                    isShipChanged = true;
                    dismiss();

                }
            };

        }

        if (mFilterData != null) {
            shipToDialog.bind(SearchShippingDialog.ShippingType.SHIP_TO, mFilterData.getAvailableNationList(),
                    mCurrentSearch.getShipTo());

            if (shipToDialog.getWindow() != null && shipToDialog.getWindow().getAttributes() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(shipToDialog.getWindow().getAttributes());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                shipToDialog.getWindow().setAttributes(params);
            }

            // The dialog is rebound on every call but shown only if it is not already visible.
            if (!shipToDialog.isShowing()) shipToDialog.show();
        }
    }

    @Override
    public void syncFilterView(FilterViewStateData filterViewStateData, boolean isCategoryVisible) {
        if (mAdapter != null && mFloatingFilterView != null) {
            mFloatingFilterView.syncViewState(filterViewStateData, false, hasCategoryData, isCategoryVisible);
        }
    }


    /**
     * Dispatches on the notification's type. Coupons go to the filter dialog and recommendations
     * to the adapter. A "no_result" string retries under ALL after saving the old ship-to, and any
     * other string opens as a URL. A VolleyError shows the error view and empties the list.
     * Whatever arrives, the price popup is hidden afterwards.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof SearchTotalDataHelper) {
            if (arg instanceof CouponInfoList) {
                if (arg != null) {
                    if (mFilterData != null) {
                        mFilterData.setCouponInfo((CouponInfoList) arg);
                        mFilterDialog.changeCouponData(mFilterData.getCouponList());
                    }
                }
            } else if (arg instanceof QooBoRecommendsItems) {
                if (arg != null) {
                    if (mAdapter != null) {
                        mAdapter.setQooboRecommendItems((QooBoRecommendsItems) arg);

                    }
                }
            } else if (arg instanceof String) {

                if (arg.equals("no_result")) {
                    requestTrackingAPI("");
                    if (mCurrentSearch != null) {
                        mPrevShipTo = mCurrentSearch.getShipTo();
                        mCurrentSearch.setShipTo("ALL");
                        requestAPIForSearchItems(true, false);
                    }
                } else {
                    startWebActivity((String) arg);
                }
            } else if (arg instanceof VolleyError) {
                showNetworkErrorDialog();
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                mErrorView.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.setShowErrorView(true);
                    mAdapter.clearViewTypeList();
                    mAdapter.notifyDataSetChanged();
                }
                // Clearing isLoadItem lets paging be retried once the connection recovers, and the
                // list scrolls to the filter row because the items were removed.
                isLoadItem = false;
                isConnected = false;
                scrollTo(SearchKeywordAdapter.FILTER);
            }

            invisiblePriceInfo();

        }
    }

    /**
     * Sends tracking with the before-page values and the option data (a total count or "") and
     * stores the same code and input as current tracking data.
     */
    private void requestTrackingAPI(String optionData) {
        WriteAccessLogger.requestTrackingAPI(SearchTotalActivity.this, "585", mCurrentSearch.getSearchInput()
                , mBeforePageNo, mBeforePageValue, "", optionData);
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("585", mCurrentSearch.getSearchInput());
    }

    /**
     * Uses integer division; for example, first 25 and end 45 give (20 / 2) + 25 = 35.
     */
    private void setCenterItemPos() {
        mCenterItemPos = ((mEndItemPos - mFirstItemPos) / 2) + mFirstItemPos;
    }


    @Override
    public void onChangedLanguage() {
        // Relaunches the same intent without a transition and finishes this instance, so the new
        // language applies everywhere.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        if (mCurrentSearch != null) {
            // Price bounds from the old currency are cleared before the refresh so they are not
            // sent with the new currency.
            mCurrentSearch.setMinMaxPrice("", "");
        }
        if (mLoadingDialog != null) {
            new Handler().post(() -> {
                if (!isFinishing()) {
                    mLoadingDialog.show();
                }
            });
        }
        onRefresh(true);

    }

    @Override
    public void onChangedShipTo() {
        if (mCurrentSearch != null) {
            // A global ship-to change resets the search to the app's first ship-to nation and
            // reloads.
            mCurrentSearch.setShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
            requestAPIForSearchItems(true, false);
        }
    }


    @Override
    public void visiblePriceInfo(Point point, int price, int distance) {
        if (mPriceWindowHelper != null) {
            mPriceWindowHelper.moveContentsView(point.x, point.y, distance);
            mPriceWindowHelper.setText(String.valueOf(price));
        }
    }

    /**
     * A range equal to the current one is ignored, as is any change made while the filter dialog
     * is showing, since that dialog applies its own conditions on search.
     */
    @Override
    public void onChangePrice(String min, String max) {
        if (!mCurrentSearch.getMinPrice().equals(min) || !mCurrentSearch.getMaxPrice().equals(max)) {
            if (mFilterDialog == null || !mFilterDialog.isShowing()) {
                priceButtonSelect = true;
                mCurrentSearch.setMinMaxPrice(min, max);
                requestAPIForSearchItems(true, false);
            }
        }
    }

    /**
     * Each of these toggles flips one flag on the search and reloads the item list; calling one
     * twice restores the previous state.
     */
    @Override
    public void onChangeStorePickUp() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeStorePickUpFilter();
            requestAPIForSearchItems(true, false);
        }
    }

    @Override
    public void onChangeEticketOrStorePickUp() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeEticketStorePickUpFilter();
            requestAPIForSearchItems(true, false);
        }
    }

    @Override
    public void onChangeFree() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeFreeFilter();
            requestAPIForSearchItems(true, false);
        }
    }

    @Override
    public void onChangeQx() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQxFilter();
            requestAPIForSearchItems(true, false);
        }
    }

    @Override
    public void onChangeQprime() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQprimeFilter();
            requestAPIForSearchItems(true, false);
        }
    }

    @Override
    public void onChangeQs() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQsFilter();
            requestAPIForSearchItems(true, false);
        }
    }

    @Override
    public void onChangeBrandKeyword(SearchResultData.SearchBrand brand) {
    }

    @Override
    public void onChangeCategory(String code, String name) {
        if (mCurrentSearch != null) {
            mCurrentSearch.setCategoryCode(code, name);
            requestAPIForSearchItems(true, false);
        }
    }

    @Override
    public void onRemoveCategory(String code) {
        if (mCurrentSearch != null) {
            mCurrentSearch.removeCategoryCode(code);
            requestAPIForSearchItems(true, false);
        }
    }

    @Override
    public void onResetCategory() {
        if (mCurrentSearch != null) {
            mCurrentSearch.resetCategoryCode();
            requestAPIForSearchItems(true, false);
        }
    }

    /**
     * Partial matching off starts from a cleared search (first keyword, default sort, first
     * ship-to), not from the current filters.
     */
    @Override
    public void onSearchPartialMatchOff() {
        clearSearchInfo();
        mCurrentSearch.setPartialMatchOnOff("off");
        requestAPIForSearchItems(true, false);
    }

    /**
     * Keeps the floating overlay and the in-list category filter on the same page.
     */
    @Override
    public void syncCategoryFilterView(int position) {
        if(mCategoryFilterView != null) {
            mCategoryFilterView.setCategoryPage(position);
        }

        if(mAdapter != null) {
            mAdapter.setCategoryFilterViewPosition(position);
        }
    }

    @Override
    public void onApplyClassificationProperty(String groupCode, String itemNo) {
    }

    @Override
    public void onLogout() {

    }

    /**
     * Removes the single condition named by the tag, then reloads. hasDefaultCondition is read
     * before the switch because RESET replaces mCurrentSearch and must carry it over. Unmatched
     * types are split by range: from BRAND up to CLASSIFICATION they are brands, from
     * CLASSIFICATION upward they are classification properties, and anything below is treated as a
     * keyword.
     */
    @Override
    public void removeHistoryTag(int viewType, String code) {

        if (mCurrentSearch != null) {
            boolean hasDefaultCondition = mCurrentSearch.hasDefaultCondition();
            switch (viewType) {
                case HistoryTagType.CATEGORY:// 카테고리 제거
                    mCurrentSearch.removeCategoryCode(1);
                    break;
                case 1:// 키워드 제거
                    mCurrentSearch.removeKeyword(code, 1);
                    break;
                case HistoryTagType.PRICE:// 최고가 최저가 제거
                    mCurrentSearch.setMinMaxPrice("", "");
                    break;
                case HistoryTagType.COUPON:// 쿠폰 제거
                    mCurrentSearch.setCouponNo("");
                    break;
                case HistoryTagType.DEAL:// 할인딜 제거
                    mCurrentSearch.changeDealFilter();
                    break;
                case HistoryTagType.E_TICKET:// eticket 제거
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeEticket(mCurrentSearch.getFilterDelivery()));
                    break;
                case HistoryTagType.DELEVERY_FREE:// 무료
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeFree(mCurrentSearch.getFilterDelivery()));
                    break;
                case HistoryTagType.QS:// 큐스퀘어
                    mCurrentSearch.changeQsFilter();
                    break;
                case HistoryTagType.QPRIME:// 프라임
                    mCurrentSearch.changeQprimeFilter();
                    break;
                case HistoryTagType.STORE_PICKUP:// 스토어 픽업
                    mCurrentSearch.changeStorePickUpFilter();
                    break;
                case HistoryTagType.SHIP_TO:// 국가 선택;
                    // Restoring the default ship-to also persists it as the stored delivery
                    // nation.
                    mCurrentSearch.setShipTo(mCurrentSearch.getShipToDefault());
                    PreferenceManager.getInstance(this).setDeliveryNationCd(this, mCurrentSearch.getShipToDefault());
                    break;
                case HistoryTagType.SHIPPING_FROM://전체 배송 제거
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation("all", mCurrentSearch.getFilterDelivery()));
                    break;
                case HistoryTagType.QX:// 큐익스프레스 제거
                    mCurrentSearch.changeQxFilter();
                    break;
                // 기획전 리스트 중복선택
                case HistoryTagType.TIME_SALE:// 타임세일 제거
                    mCurrentSearch.setFilterDeals(FilterSpecialDealsUtil.getFilterDealsChangeTimeSale(mCurrentSearch.getFilterDeals()));
                    break;
                case HistoryTagType.DAILY_DEAL:// 딜 제거
                    mCurrentSearch.setFilterDeals(FilterSpecialDealsUtil.getFilterDealsChangeDailyDeal(mCurrentSearch.getFilterDeals()));
                    break;
                case HistoryTagType.GROUP_BUY:// 그룹 제거
                    mCurrentSearch.setFilterDeals(FilterSpecialDealsUtil.getFilterDealsChangeGroupBuy(mCurrentSearch.getFilterDeals()));
                    break;
                case HistoryTagType.RESET:// 전체 조건 초기화
                    // RESET keeps the first keyword, the default ship-to and the partial-match
                    // setting. A user-chosen sort ("Y") returns to "rank_point"; otherwise the
                    // existing sort stays.
                    String keyword = mCurrentSearch.getKeywords().get(0);
                    String sortType = mCurrentSearch.getSortType();
                    String resortSearchSortType = "Y".equals(mCurrentSearch.getResortYn()) ? "rank_point" : sortType;
                    String shipTo = mCurrentSearch.getShipToDefault();
                    String partialOnOff = mCurrentSearch.getPartialMatchOnOff();
                    mCurrentSearch = null;
                    initSearchInfo(keyword, resortSearchSortType, shipTo, partialOnOff);
                    mCurrentSearch.setHasDefaultCondition(hasDefaultCondition);
                    break;
                default:
                    if (viewType >= HistoryTagType.BRAND && viewType < HistoryTagType.CLASSIFICATION) {
                        mCurrentSearch.removeBrandItem(code);
                    } else if (viewType >= HistoryTagType.CLASSIFICATION) {
                        mCurrentSearch.removeClassProperty(code);
                    } else {
                        mCurrentSearch.removeKeyword(code, 1);
                    }
                    break;
            }
            requestAPIForSearchItems(true, false);
        }
    }


    @Override
    public void invisiblePriceInfo() {
        if (mPriceWindowHelper != null && mPriceWindowHelper.isAddedWindow()) {
            mPriceWindowHelper.removeContentsView();
        }
    }

    /**
     * Puts the row of the given view type at the very top of the list, with no offset for the
     * header.
     */
    private void scrollTo(int viewType) {
        if (mRecyclerView != null && mAdapter != null) {
            mLayoutManager.scrollToPositionWithOffset(mAdapter.getIndexOfType(viewType), 0);
        }

    }

    /**
     * Offsets the target row by the floating filter's height, plus the header's height when the
     * header is not translated, so the row lands just below them. measure(0, 0) gives a height
     * even while the filter view is hidden. For example, a 120 px filter and a 150 px header give
     * an offset of 270.
     */
    private void scrollToPositionWithOffset(int viewType) {
        if (mRecyclerView != null && mAdapter != null) {
            int scrollIndex = mAdapter.getIndexOfType(viewType);
            mFloatingFilterView.measure(0, 0);
            int filterViewHeight = mFloatingFilterView.getMeasuredHeight();
            if (ViewHelper.getTranslationY(mMainSearchView) == 0) {
                filterViewHeight += mMainSearchView.getMeasuredHeight();
            }
            mLayoutManager.scrollToPositionWithOffset(scrollIndex, filterViewHeight);
        }
    }

    /**
     * Same offset calculation as above, but the target is the adapter's first item position.
     */
    private void scrollToItems() {
        if (mRecyclerView != null && mAdapter != null) {
            int scrollIndex = mAdapter.getItemStartPosition();
            mFloatingFilterView.measure(0, 0);
            int filterViewHeight = mFloatingFilterView.getMeasuredHeight();
            if (ViewHelper.getTranslationY(mMainSearchView) == 0) {
                filterViewHeight += mMainSearchView.getMeasuredHeight();
            }
            mLayoutManager.scrollToPositionWithOffset(scrollIndex, filterViewHeight);
        }
    }

    /**
     * Rebinds the list and the today view on each resume. A pending permission or GPS prompt is
     * rechecked here, and if location became usable the nearby-shops row updates and a located
     * reload runs with isPermissionChanged set. The banner's event is refetched when the banner
     * reports a change.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBottomView != null) mBottomView.refreshTodayView();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (isRequestPermission) {
            if (isChangedLocationPermission()) {
                isRequestPermission = false;
                isPermissionChanged = true;

                if (mAdapter != null) {
                    mAdapter.updateNearbyShopsPermissionGranted();
                }
                requestApiWithLocationInfo(true);
            }
        }

        if(mMameBannerView != null && mMameBannerView.hasChanged()) {
            if (mDataHelper != null) {
                mDataHelper.requestForMameEventRefresh(mCurrentSearch);
            }
        }
    }

    /**
     * Hides the price popup window and saves a screenshot of the page before it leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        invisiblePriceInfo();
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }


    /**
     * Cancels queued requests, dismisses the dialog and detaches every helper observer before
     * super.onDestroy, so no late callback touches the destroyed views.
     */
    @Override
    protected void onDestroy() {
        if (mBottomView != null) mBottomView.onDestroyView();
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
        if (mDataHelper != null) mDataHelper.deleteObservers();

        if (mRightSideMenu != null) {
            mRightSideMenu.destroyView();
        }

        invisiblePriceInfo();

        super.onDestroy();
    }

    /**
     * Adds 6 dp spacing around best-seller cells and draws dividers between related rows, reading
     * each child's Integer tag as its view type.
     */
    private class SearchKeywordItemSpaceDecoration extends SearchItemDecoration {

        private int space = AppUtils.dipToPx(getApplicationContext(), 6);

        public SearchKeywordItemSpaceDecoration(Context context, int relateKeywordType, int couponType, int bestItemType) {
            super(context, relateKeywordType, couponType, bestItemType);
        }

        /**
         * The index is counted from the first best-seller row. The first two cells form the top
         * row and get top spacing, even cells get left spacing and odd cells get right spacing.
         * For example, with best sellers starting at position 10, position 13 gives 3: right
         * spacing and no top.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if (parent.getChildViewHolder(view).getItemViewType() == SearchKeywordAdapter.BEST_SELLER_ITEM) {

                int adapterCount = parent.getChildAdapterPosition(view) - mAdapter.getIndexOfType(SearchKeywordAdapter.BEST_SELLER_ITEM);

                if (adapterCount < 2) {
                    outRect.top = space;
                }

                if (adapterCount % 2 == 0) {
                    outRect.left = space;
                } else {
                    outRect.right = space;
                }
            }
        }

        /**
         * count tracks the column within a run of gallery cells and restarts after list-style plus
         * items. List-style plus items get a divider only when the next child is also a plus item.
         * Best sellers always get dividers, and no-result and nearby-shop rows get a bottom
         * divider.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            int count = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {

                View child = parent.getChildAt(i);
                if (child == null || child.getTag() == null) {
                    continue;
                }

                if (!(child.getTag() instanceof Integer))
                    continue;


                int viewType = (Integer) child.getTag();

                if (viewType == SearchKeywordAdapter.PLUS_ITEM || viewType == SearchKeywordAdapter.PLUS_ITEM_CARD) {
                    if (i + 1 < parent.getChildCount() && ((int) parent.getChildAt(i + 1).getTag() == SearchKeywordAdapter.PLUS_ITEM
                            || (int) parent.getChildAt(i + 1).getTag() == SearchKeywordAdapter.PLUS_ITEM_CARD)) {
                        drawDivider(c, parent, child);
                        drawDarkDivider(c, parent, child);
                    }

                    count = 0;
                } else if (viewType == SearchKeywordAdapter.PLUS_ITEM_GALLERY) {
                    // 2열 그리드에서 행의 첫 칸에만 구분선을 그림
                    if (count % 2 == 0) {
                        // The child two positions ahead sits directly below in the next row, so
                        // the divider is drawn only when another gallery row follows.
                        if ((i + 2) < parent.getChildCount()
                                && (int) parent.getChildAt(i + 2).getTag() == SearchKeywordAdapter.PLUS_ITEM_GALLERY) {
                            drawDivider(c, parent, child);
                            drawDarkDivider(c, parent, child);
                        }
                    }

                    count++;
                } else if (viewType == SearchKeywordAdapter.BEST_SELLER_ITEM) {
                    drawDivider(c, parent, child);
                    drawDarkDivider(c, parent, child);
                } else if (viewType == SearchKeywordAdapter.NO_RESULT || viewType == SearchKeywordAdapter.SHIPTO_NO_RESULT || viewType == SearchKeywordAdapter.ITEMS_NO_RESULT) {
                    drawBottomDivider(c, parent, child);
                } else if (viewType == SearchKeywordAdapter.RELATED_SEARCH_KEYWORD) {
                    // A divider is drawn only when another related keyword or the "more" row
                    // follows, so the last related row gets none.
                    if (i + 1 < parent.getChildCount() && parent.getChildAt(i + 1).getTag() != null) {
                        int nextViewType = (int) parent.getChildAt(i + 1).getTag();
                        if (nextViewType == SearchKeywordAdapter.RELATED_SEARCH_KEYWORD || nextViewType == SearchKeywordAdapter.RELATED_SEARCH_MORE) {
                            drawRelatedKeywordDivider(c, parent, child);
                        }
                    }
                } else if (viewType == SearchKeywordAdapter.NEARBY_SHOPS) {
                    drawBottomDivider(c, parent, child);
                }
            }
        }
    }

    /**
     * Stops any fling first so the jump to position 0 is not undone by leftover scroll momentum.
     */
    private void moveScrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Reports true once per transition to a usable location state, meaning permission granted and
     * GPS on, because the cached flags are only ever set to true. For example, if permission is
     * granted but GPS is off, the first call caches the permission and returns false; once GPS is
     * on, the next call returns true, and later calls return false.
     */
    private boolean isChangedLocationPermission() {
        if (!isPermissionGranted) {
            if (PermissionUtils.permissionCheck(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                isPermissionGranted = true;
                if (isGPSEnabled) {
                    return true;
                }

                if (AppLocationManager.isEnabledGPSSetting(this)) {
                    isGPSEnabled = true;
                    return true;
                }
            }
        } else if (!isGPSEnabled) {
            if (AppLocationManager.isEnabledGPSSetting(this)) {
                isGPSEnabled = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Whatever the observable does, exactly one request follows: a fix stores the location and
     * unsubscribes, while completion without a fix, an error, or the 3000 ms timeout request
     * without one. A re-search keyword selects the full request.
     */
    private void requestApiWithLocationInfo(boolean isChanged) {
        boolean isOnlySearchItems = !TextUtils.isEmpty(mCurrentSearch.getReSearchKeyword());
        getLocationObservable().timeout(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Location>() {
                    @Override
                    public void onCompleted() {
                        requestAPIForSearchItems(isChanged, isOnlySearchItems);
                        this.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        requestAPIForSearchItems(isChanged, isOnlySearchItems);
                        this.unsubscribe();
                    }

                    @Override
                    public void onNext(Location location) {
                        mDataHelper.setLocationInfo(location);
                        requestAPIForSearchItems(isChanged, isOnlySearchItems);
                        this.unsubscribe();
                    }
                });
    }

    @Override
    public void requestLocationPermission() {
        PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_LOCATION_CODE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        isRequestPermission = true;
    }

    /**
     * With permission and GPS on, it asks for a fix, and if the first lookup returns null it falls
     * back to a second lookup. It completes without a value when permission or GPS is missing, and
     * emits are skipped once the subscriber has unsubscribed.
     */
    private rx.Observable<Location> getLocationObservable() {
        return rx.Observable.create(subscriber -> {
            if (PermissionUtils.permissionCheck(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                isPermissionGranted = true;
                if (mAppLocationManager.isGPSEnabled()) {
                    isGPSEnabled = true;
                }

                if (mAppLocationManager != null && isGPSEnabled) {
                    mAppLocationManager.requestLocation(location -> {
                        if (location != null) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(location);
                            }
                            // Location updates are cancelled once the first fix is delivered, for
                            // both the manager and its listener.
                            mAppLocationManager.canCelUpdate();
                            mAppLocationManager.canCelUpdate(mAppLocationManager.getListener());
                        } else {
                            mAppLocationManager.requestLocationManger(location2 -> {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(location2);
                                }
                            });
                        }
                    });
                } else {
                    subscriber.onCompleted();
                }
            } else {
                subscriber.onCompleted();
            }
        });
    }

    /**
     * If permission is granted and GPS is on, nearby shops switch to granted and a located reload
     * runs without the loading dialog, with isPermissionChanged set so its result scrolls to
     * NEARBY_SHOPS. If permission is granted but GPS is off, the GPS dialog is shown and onResume
     * rechecks later. If permission is denied, the row only switches to the denied state.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionConstants.REQUEST_LOCATION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AppLocationManager.isEnabledGPSSetting(this)) {
                    mAdapter.updateNearbyShopsPermissionGranted();
                    requestApiWithLocationInfo(false);
                    isPermissionChanged = true;
                } else {
                    mAdapter.updateNearbyShopsPermissionDenied();
                    PermissionUtils.showGPSDialog(this);
                    isRequestPermission = true;
                }
            } else {
                mAdapter.updateNearbyShopsPermissionDenied();
            }
        }
    }

    /**
     * Back closes the left drawer, then the today drawer, and only leaves the screen when neither
     * is open.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && (mDrawerLayout.isDrawerOpen(Gravity.START) || mDrawerLayout.isDrawerOpen(Gravity.END))) {
            mDrawerLayout.closeDrawers();
        } else if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The HTML-update event repositions the tooltip. A login change refreshes the list, passing
     * the new state as the items-only flag, so logging in reloads items and logging out reloads
     * the full search.
     */
    @Override
    public void onEvent(QshoppingEventObj obj) {
        if (obj.getmEventMethodName().equals("search_html_view_update")) {
            if (!isFinishing()) {
                if (mShipToToolTipView != null) {
                    mShipToToolTipView.setViewPosition();
                }
            }
        } else if (obj.getmEventMethodName().equals("refresh_login_info")) {
            boolean isCurrentLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
            if(isLogin != isCurrentLogin) {
                onRefresh(isCurrentLogin);
                isLogin = isCurrentLogin;
            }
        }
    }
}
