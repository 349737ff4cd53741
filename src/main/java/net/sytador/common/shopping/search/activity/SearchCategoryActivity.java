/*
 * Shows category search results in a grid. It reads a SearchInfo from the launch intent and asks
 * SearchCategoryDataPresenter for item pages, group contents, image-classification results and
 * coupons. The presenter answers through Observer.update, which dispatches on the result type to
 * bind methods that feed SearchCategoryAdapter. Filter, sort, ship-to/ship-from and history-tag
 * callbacks change mCurrentSearch and request page 1 again through
 * requestSearchItems9Contents(true, ...). Later pages are fetched when the adapter's more button
 * is drawn. When launched with image-classification JSON, the item and image results are buffered
 * in bindOrderData and bound together once both have arrived.
 */
package net.sytador.common.shopping.search.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.CategoryTotalResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchItemsResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.HideShowControlListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.RecyclerBottomOnScrollListener;
import net.sytador.common.shopping.search.ContentsObserveData;
import net.sytador.common.shopping.search.FilterViewStateData;
import net.sytador.common.shopping.search.HistoryTagType;
import net.sytador.common.shopping.search.SearchCategoryDataPresenter;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.SearchFilterDialog;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchItemDecoration;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.SearchShippingDialog;
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter;
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter;
import net.sytador.common.shopping.search.view.PriceWindowHelper;
import net.sytador.common.shopping.search.view.SearchFilterView;
import net.sytador.common.shopping.search.view.SortDialog;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishItemApiUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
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
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.speechtotext.SpeechConstant;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * Acts as the callback target for the filter views, dialogs, adapter and side menu through the
 * implemented interfaces, and as the Observer of its own data presenter.
 */
public class SearchCategoryActivity extends EventBusActivity implements PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {

    /**
     * Last item page requested. It is incremented before each request, so 0 means the next request
     * asks for page 1. Filter changes and refreshes reset it to 0.
     */
    private int apiPageNumber = 0;
    /**
     * Starts at 1 because onCreate sends the first classification image request directly with this
     * value. Later requests reset it to 0 and pre-increment it.
     */
    private int imageApiPageNumber = 1;

    /**
     * Set 500 ms after a pull-to-refresh. The next item bind reads it, scrolls the list to the top
     * and clears it.
     */
    private boolean isRefresh = false;
    /**
     * True while a "more" item page is in flight. It blocks duplicate onMoreClick requests and
     * selects the append branch in bindSearchItems9Contents. An appended page or a network error
     * clears it.
     */
    private boolean isLoadItem = false;
    /**
     * Set true after an appended page binds and false after a VolleyError.
     */
    private boolean isConnect = true;

    /**
     * Set by the ship-from and ship-to dialogs. The next item bind then scrolls to the filter row
     * instead of the top.
     */
    private boolean isShipChanged = false;
    /**
     * True from onCreate until both paired responses of a classification launch have arrived and
     * been bound.
     */
    private boolean isClassification;
    /**
     * Maintained by the RecyclerBottomOnScrollListener. While it is true, the scroll-state
     * listener decides the scroll-top button instead of onScrolled.
     */
    private boolean isBottom = false;
    /**
     * Vertical distance in pixels scrolled since the first row was last visible. It is compared
     * with the list height to decide whether the scroll-top button shows.
     */
    private float mScrollPointer = 0.0F;
    /**
     * Together with setImageContents, records which half of a classification launch's paired
     * responses has arrived. The two are cleared together after bindDataByOrder.
     */
    private boolean set9Contents = false;
    private boolean setImageContents = false;

    /**
     * Ship-to value saved before the automatic retry with "ALL" that follows a "no_result" answer.
     * It is empty when no retry is pending.
     */
    private String mPrevShipTo = "";
    /**
     * Counts scroll-state changes that happen while the list cannot scroll further down. The more
     * button is drawn on the third one.
     */
    private int canScrollVertically = 0;

    /**
     * Related keyword of the last image search sent. A request with the same keyword restores the
     * adapter's previous image list instead of fetching again.
     */
    private String saveItemInfoKeyword = "";
    /**
     * Selected image position and tab from the launching intent. -1 means nothing is selected.
     */
    private int imageSelectedPosition = -1;
    private int imageSelectedTab = -1;

    private TodayDrawerLayout mTodayDrawerLayout;
    private TodayListView mRightSideMenu;
    private SideDrawerLayout mDrawerLayout;
    private MainSearchHeaderView mMainSearchView;
    private BottomNavigationView mBottomView;
    private SwipeLayoutView mRefreshLayout;
    private ObservableRecyclerView mRecyclerView;
    private HomeSideMenuView mLeftSideMenu;
    private SpeechPopup speechPopup;

    private GridLayoutManager mGridLayoutManager;
    private SearchFilterView mFloatingFilterView;
    private SearchFilterDialog mFilterDialog;
    private SearchCategoryAdapter mAdapter;
    private CommLoadingDialog mLoadingDialog;
    private SearchShippingDialog shipFromDialog;
    private SearchShippingDialog shipToDialog;

    private HideShowScrollController mViewController;
    private ImageButton mScrollTopBtn;
    private SearchCategoryDataPresenter mDataPresenter;
    private PriceWindowHelper mPriceWindowHelper;
    private FrameLayout mAddedWishView;
    private ShipToToolTipView mShipToToolTipView;
    private View mErrorView;

    /**
     * Live search criteria. Every filter callback mutates it and every item request sends it. It
     * is saved and restored under the same "searchHistory" key the intent uses.
     */
    private SearchInfo mCurrentSearch;
    private ImageCalssficationInfo imageItemInfo;
    /**
     * Raw image-classification JSON from the intent. When it is non-empty, onCreate enters
     * classification mode.
     */
    private String classificationJson;
    private SearchFilterData mFilterData;
    private SortDialog mSortDialog;

    /**
     * Remembers whether the last page-1 request came from a filter change. The bind uses it to
     * choose setSearchItemsFilterContents over setSearchItems7Contents.
     */
    private boolean mIsFilterChange;
    /**
     * Whether the pending image request appends a further page (true) or replaces the image list
     * (false).
     */
    private boolean mIsMoreImage;
    /**
     * Buffer for the two classification-launch results, keyed "9contents" and "imagecontents",
     * until both are present.
     */
    private HashMap<String, Object> bindOrderData;
    /**
     * Together with mEndItemPos and mCenterItemPos, describes the adapter position window of the
     * most recently bound item page.
     */
    private int mFirstItemPos;
    private int mEndItemPos;
    private int mCenterItemPos;
    /**
     * Lets setLoadingViewVisibility show the loading dialog for a page-1 request only once per
     * activity instance.
     */
    private boolean isFirstPageLoading = true;
    /**
     * Set by changeGroup. The next item bind scrolls to the first item and clears it.
     */
    private boolean isSortChanged = false;


    /**
     * The steps must run in this order. initSearchInfo fills mCurrentSearch and classificationJson
     * before they are checked. initViews creates the list and layout manager that
     * initViewController and initAdapter use. initDataHelper creates the presenter before any
     * request goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);

        // Default sort "rank_point", partial match "on", and the first configured ship-to nation.
        // If that nation is empty, initSearchInfo falls back to the stored default ship-to.
        initSearchInfo("rank_point", AppUtils.getFirstShipToNation(getApplicationContext()), "on");
        mCurrentSearch.setInitialSearch(true);

        // Without classification JSON, the selection read from the intent is cleared to -1. getInt
        // yields 0 for absent keys, so without this reset position 0 would look selected.
        if (!TextUtils.isEmpty(classificationJson)) {
            isClassification = true;
        } else {
            resetImageTab();
        }

        initViews();
        initViewController();
        initAdapter();
        initDataHelper();

        // The item request is sent before the classification image request, so in classification
        // mode both are pending at once and update buffers whichever answer comes first.
        requestContents(false);

        if (isClassification) {
            imageItemInfo = new Gson().fromJson(classificationJson, ImageCalssficationInfo.class);
            // Page 1 is requested straight from the presenter, bypassing
            // requestCategoryImageSearchAll, so saveItemInfoKeyword stays empty and the first
            // later image request with this info fetches again.
            mDataPresenter.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearch, imageItemInfo);
            bindOrderData = new HashMap<>();
        }

        // The bottom bar gets the page URI, which getPageUri builds from mCurrentSearch. That is
        // why this call comes after initSearchInfo.
        mBottomView.setPageUri(getPageUri());
        mPriceWindowHelper = new PriceWindowHelper(this);

        mErrorView = findViewById(com.m18.mobile.android.R.id.error_view);
    }

    /**
     * Rebuilds mCurrentSearch from the launch intent's extras every time it is called. The RESET
     * history tag relies on this: it nulls the search and calls this again with the sort, ship-to
     * and partial-match values it wants to keep.
     */
    private void initSearchInfo(String sortType, String shipTo, String partialMatch) {
        Bundle extras = getIntent().getExtras();
        mCurrentSearch = extras.getParcelable("searchHistory");
        classificationJson = extras.getString("imageclassification");

        imageSelectedPosition = extras.getInt("selectedPosition");
        imageSelectedTab = extras.getInt("selectedTab");

        if (mCurrentSearch != null) {
            // Records the launch category codes and names as the search's defaults before any
            // filter changes them.
            mCurrentSearch.setCategoryCodesDefault(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
            // Chooses the tracking step and value from the deepest category level that is filled.
            setCurrentTrackingData(mCurrentSearch.getCategoryCode());

            mCurrentSearch.setPartialMatchOnOff(partialMatch);
            mCurrentSearch.setSortType(sortType);
            // An explicit ship-to argument wins. Otherwise initShipTo(this) runs only when the
            // search has no default ship-to yet, so an existing default is kept.
            if (!TextUtils.isEmpty(shipTo)) {
                mCurrentSearch.initShipTo(shipTo);
            } else {
                if (TextUtils.isEmpty(mCurrentSearch.getShipToDefault()))
                    mCurrentSearch.initShipTo(this);
            }
        }
    }

    /**
     * Shows the floating speech-search popup. It runs only when AppUtils.isQStylePackage is true.
     */
    public void startOverlayWindow() {
        if (!AppUtils.isQStylePackage(getApplicationContext()))
            return;

        // When alertPermissionCheck reports true, the popup is not shown. The speech button
        // returns, the speech preference is switched off and any existing popup is moved to the
        // given default coordinates.
        if (PermissionUtils.alertPermissionCheck(this)) {
            mMainSearchView.setSpeechBtnVisibility(View.VISIBLE);
            PreferenceUtils.getInstance(this).setSpeechOnOff(false);

            if (speechPopup != null) {
                speechPopup.setDefaultXYPosition(-9999, -9999);
            }
            return;
        }

        // The popup opens only while the speech preference is on. That preference is set by the
        // header speech button and cleared by the "speech_off" event.
        if (!PreferenceUtils.getInstance(this).getSpeechOnOff()) {
            return;
        }

        PreferenceUtils.getInstance(this).setSpeechPopup(false);

        // An already visible popup is left as it is, so repeated onResume calls do not stack
        // popups.
        if (speechPopup != null && speechPopup.isShowing()) {
            return;
        }

        initSpeechPopup();

        // The header speech button is hidden while the popup stands in for it.
        mMainSearchView.setSpeechBtnVisibility(View.GONE);

        // The visible display frame of the decor view is handed to the popup, together with a 125
        // dp size, for placing the popup.
        Rect rect = new Rect();
        Window win = getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);

        speechPopup.showSpeechPopup(DefaultDataManager.getInstance(getApplicationContext()).getLanguageType(),
                rect, AppUtils.dipToPx(this, 125.0F), () -> {
                    // The first callback returns true after asking for RECORD_AUDIO when it is
                    // missing. It returns false when the permission is already granted.
                    if (!PermissionUtils.permissionCheck(this, Manifest.permission.RECORD_AUDIO)) {
                        PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_AUDIO_CODE, Manifest.permission.RECORD_AUDIO);
                        return true;
                    }
                    return false;
                }, (state, keyword) -> {

                    // On successful recognition, the trimmed keyword is saved as the last search
                    // keyword and the web search page is opened with the keyword as parameter "k".
                    if (state == SpeechConstant.STATE.SUCCESS) {
                        PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword.trim());
                        UriHelper helper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
                        helper.addParameter("k", keyword, true);
                        AppUtils.startActivityWithUrl(this, helper.getUri().toString());
                    }
                });
    }

    private void initSpeechPopup() {
        // The dismiss callback posts a "speech_off" event, which onEvent handles by turning the
        // preference off and restoring the speech button.
        speechPopup = SpeechPopup.getInstance(this, () -> EventBusPostHelper.postEvent("speech_off"));
    }

    /**
     * Records this screen as the referer. With useSavedTracking, the current tracking pair is
     * written to preferences. Without it, the pair is reloaded from mCurrentSearch's step and
     * value.
     */
    @Override
    public void recodeReferer(boolean useSavedTracking) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());
        if (useSavedTracking) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = mCurrentSearch.getStep();
            mTrackingValue = mCurrentSearch.getValue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-opens the speech popup when returning to the screen. When speech is on, the "closed
        // by bottom bar" flag is cleared so that onPause removes the popup again.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            startOverlayWindow();
            if (PreferenceUtils.getInstance(this).getSpeechOnOff())
                PreferenceUtils.getInstance(this).setSpeechPopup(false);
        }

        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }

        // Every row is rebound on each resume, so the rows show state that changed while the
        // screen was paused.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("searchHistory", mCurrentSearch);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the search rebuilt in onCreate with the saved one. onCreate has already
            // sent its requests with the intent's search by this point.
            mCurrentSearch = savedInstanceState.getParcelable("searchHistory");
        }
    }


    /**
     * If the list holds another adapter, initAdapter builds a fresh one. That also registers the
     * scroll listeners and decoration again.
     */
    private void requestContents(boolean isRefreshRequest) {
        if (mRecyclerView.getAdapter() != mAdapter)
            initAdapter();

        mTrackingCode = mCurrentSearch.getStep();
        mTrackingValue = mCurrentSearch.getValue();

        // isFilterChange is false here, so apiPageNumber is not reset. Callers must leave it at 0
        // beforehand (its initial value, or refreshAPIReset) for this to fetch page 1.
        requestSearchItems9Contents(false, isRefreshRequest);

        requestContentsGroupCategory4();
    }

    /**
     * Image-mode refresh. Position 0 with isMoreImage false means that, with saveItemInfoKeyword
     * cleared by onRefresh, page 1 of the images is fetched again behind the loading dialog.
     */
    private void refreshImageContents() {
        if (mRecyclerView.getAdapter() != mAdapter)
            initAdapter();
        requestContentsGroupCategory4();
        requestCategoryImageSearchAll(imageItemInfo, 0, false);
    }

    private void initAdapter() {
        // Routes adapter actions back into the activity: load more items, load more images,
        // re-search, and toggle wish items.
        SearchListener listener = new SearchListener() {
            @Override
            public void onMoreClick() {
                // The flag stays set until the appended page is bound or a network error arrives,
                // so repeated more-button draws send only one request.
                if (!isLoadItem) {
                    isLoadItem = true;
                    requestSearchItems9ContentsMore();
                }
            }

            @Override
            public void onMoreImageClick() {
                // Passing isMoreImage true clears the saved keyword first, so the comparison
                // always differs and the next image page is requested.
                requestCategoryImageSearchAll(imageItemInfo, 0, true);
            }

            @Override
            public void onSearchKeyword(String keyword) {
                // The keyword argument is not used. The current search is simply re-requested from
                // page 1 as a filter change.
                requestSearchItems9Contents(true, false);
            }

            @Override
            public void onAddedWishItem(int position, boolean isWished, String itemCode, int itemNo) {

                // Logged-in users toggle the wish state through the API. After an add, the added
                // overlay shows for 2000 ms. After a removal, a popup shows for 1500 ms. In both
                // cases the row at the position is rebound. Logged-out users are sent to the login
                // URL.
                if (PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                    new WishItemApiUtils() {

                        @Override
                        protected void onAddWishItem() {
                            mAddedWishView.setVisibility(View.VISIBLE);
                            mAddedWishView.postDelayed(() -> mAddedWishView.setVisibility(View.GONE), 2000);
                            if (mAdapter!=null){
                                mAdapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        protected void onRemoveWishItem() {
                            AnimationPopup.makePopup(SearchCategoryActivity.this, 1500).setPopupImage(R.drawable.wishicon_removebg)
                                    .setPopupText(getString(R.string.removed))
                                    .setAnimType(AnimationPopupView.NONE_ANIM)
                                    .show(mAddedWishView.getRootView());
                            if (mAdapter!=null){
                                mAdapter.notifyItemChanged(position);
                            }
                        }
                    }.requestAddOrRemoveWishItem(SearchCategoryActivity.this, isWished, itemCode, String.valueOf(itemNo));

                } else {
                    String url = AppInitializer.sApplicationInfo.getLoginUrl();
                    AppUtils.startActivityWithUrl(SearchCategoryActivity.this, url);
                }
            }
        };

        // drawMoreBtn shows the loading icon, then asks for more images when the adapter is not in
        // its default item-list mode and for more items otherwise.
        mAdapter = new SearchCategoryAdapter(this, mGridLayoutManager, listener) {
            @Override
            public void drawMoreBtn() {
                showLoadingIconView();
                if (!mAdapter.isListItemTypeDefault()) {
                    listener.onMoreImageClick();
                } else {
                    listener.onMoreClick();
                }
            }
        };

        mAdapter.setCurrentSearch(mCurrentSearch);
        mAdapter.setItemChangeListener(listChangeListener);
        // Restores the image tab and position that were highlighted when this screen was launched
        // from an image-classification selection.
        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);

        // The initial ship-to is given to the adapter only when the QB nation type is not
        // targeted.
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mAdapter.setInitiallyShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
        }

        // Keeps the ship-to tooltip anchored to the view the adapter attaches. Each attach or
        // update repositions it and restarts its timer.
        mAdapter.setViewListener(new ShipToToolTipView.ViewListener() {
            @Override
            public void onAttached(View targetView) {
                mShipToToolTipView.setTargetView(targetView);
                mShipToToolTipView.setViewPosition();
                mShipToToolTipView.setTimer(SearchCategoryActivity.this);
            }

            @Override
            public void onUpdate() {
                if (mShipToToolTipView.isVisibility()) {
                    mShipToToolTipView.setViewPosition();
                    mShipToToolTipView.setTimer(SearchCategoryActivity.this);
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // At the bottom, the scroll-top button hides only when offset plus extent reaches
                // the full scroll range, which means the last pixel is visible.
                if (isBottom) {
                    if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                        mScrollTopBtn.setVisibility(View.GONE);
                    } else {
                        mScrollTopBtn.setVisibility(View.VISIBLE);
                    }
                }

                // While the list cannot scroll further down, the counter rises by one per state
                // change and the third change draws the more button. For example, drag, settle and
                // idle at the bottom give counts 1, 2, then the trigger and a reset to 0.
                if (!recyclerView.canScrollVertically(1)) {
                    if (canScrollVertically > 1) {
                        if (mAdapter != null) {
                            if (mAdapter.isMoreVisible()) {
                                mAdapter.drawMoreBtn();
                            }
                        }
                        canScrollVertically = 0;
                    } else {
                        canScrollVertically ++;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Re-evaluates the floating filter against the header's current translation on
                // every scroll step.
                if (mGridLayoutManager != null && mAdapter != null) {
                    setFilterViewVisible(ViewHelper.getTranslationY(mMainSearchView));
                }

                // The distance is restarted whenever row 0 is visible, so it roughly measures how
                // far the list has moved past its top.
                if (mGridLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mScrollPointer = 0.0F;
                }


                mScrollPointer += dy;

                // The button shows once the distance reaches one list height, unless at the bottom
                // where the state listener decides. Below one list height it hides.
                if (mScrollPointer >= mRecyclerView.getHeight() && !isBottom) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                }

                mShipToToolTipView.setViewPosition();
            }
        });

        // Tracks whether the grid has reached its end. This feeds isBottom for both the scroll-top
        // logic and the image-mode case below.
        mRecyclerView.addOnScrollListener(new RecyclerBottomOnScrollListener(mGridLayoutManager) {
            @Override
            protected void reachedBottom() {
                isBottom = true;
                // In image mode with no more images, the distance jumps to the full scroll range
                // so the scroll-top button shows as soon as the user leaves the bottom.
                if (!mAdapter.isListItemTypeDefault() && !mAdapter.hasMoreImageItem()) {
                    mScrollPointer = mRecyclerView.computeVerticalScrollRange();
                }
            }

            @Override
            protected void aboveBottom() {
                isBottom = false;
            }
        });

        // Best-seller items sit in two columns and get a 6 dp gap on the outer side. Parity is
        // counted from the first best-seller row: if it is at adapter position 20, then 20 (index
        // 0, even) gets a left gap and 21 (index 1) gets a right gap.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int space = AppUtils.dipToPx(getApplicationContext(), 6.0F);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int viewType = parent.getChildViewHolder(view).getItemViewType();

                if (viewType == SearchCategoryAdapter.BEST_SELLER_ITEM) {
                    int startPosition = parent.getChildAdapterPosition(view);
                    startPosition -= mAdapter.getIndexOfType(SearchCategoryAdapter.BEST_SELLER_ITEM);

                    if (startPosition % 2 == 0) {
                        outRect.left = space;
                    } else {
                        outRect.right = space;
                    }
                }
            }
        });
    }

    /**
     * Hides and shows the header and bottom bar as the list scrolls. The floating filter moves
     * with the header and the scroll-top button with the bottom bar. Only header animation is
     * acted on, by re-checking the floating filter with the animated offset.
     */
    private void initViewController() {
        mViewController = new HideShowScrollController(mRecyclerView, mMainSearchView, mBottomView);
        mViewController.addHeaderOptionView(mFloatingFilterView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mViewController.setControlListener(new HideShowControlListener() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b1) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }

            @Override
            public void onScrollEnded() {

            }

            @Override
            public void onScrollFinished(boolean isUp) {

            }

            @Override
            public void onTranslateHeader(float offset) {
            }

            @Override
            public void onTranslateBottom(float offset) {
            }

            @Override
            public void onAnimHeader(float offset) {
                setFilterViewVisible(offset);
            }

            @Override
            public void onAnimBottom(float offset) {

            }
        });

        // The list reports its scroll to the controller through these callbacks.
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    /**
     * Shows the floating filter once the inline filter row has moved under the
     * header or out of view above. value is the header's translationY, so a hidden header lowers
     * the threshold: bottom 150 with translation -150 gives 0.
     */
    private void setFilterViewVisible(float value) {
        int position = mAdapter.getIndexOfType(SearchCategoryAdapter.FILTER);
        // Distance from the first visible adapter position to the filter row. getChildAt takes an
        // index among the attached children, which start at the first visible item.
        int offset = position - mGridLayoutManager.findFirstVisibleItemPosition();

        // -1 means the adapter has no filter row at the moment, so there is nothing to float.
        if (position == -1) {
            mFloatingFilterView.setVisibility(View.GONE);

        } else {
            if (offset >= 0) {
                // A null child means the filter row lies further down than the attached rows, so
                // it is still on screen below or not laid out yet.
                if (mGridLayoutManager.getChildAt(offset) == null) {
                    mFloatingFilterView.setVisibility(View.GONE);
                } else {
                    if (mGridLayoutManager.getChildAt(offset).getTop() <= mMainSearchView.getBottom() + value) {
                        mFloatingFilterView.setVisibility(View.VISIBLE);
                    } else {
                        mFloatingFilterView.setVisibility(View.GONE);
                    }
                }

            } else {
                // A negative distance means the filter row has scrolled above the first visible
                // item, so the floating copy always shows.
                mFloatingFilterView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Expects at least four entries. The deepest non-empty level, from index 3 down to 0, sets the
     * step code and the value. For example, codes {"A", "B", "", ""} give step "582" with value
     * "B". When all are empty, index 0 is used with "581".
     */
    private void setCurrentTrackingData(String categoryCodes[]) {
        if (categoryCodes[3] != null && !TextUtils.isEmpty(categoryCodes[3])) {
            mCurrentSearch.setCurrentCategoryStep("584");
            mCurrentSearch.setCurrentCategoryValue(categoryCodes[3]);
        } else if (categoryCodes[2] != null && !TextUtils.isEmpty(categoryCodes[2])) {
            mCurrentSearch.setCurrentCategoryStep("583");
            mCurrentSearch.setCurrentCategoryValue(categoryCodes[2]);
        } else if (categoryCodes[1] != null && !TextUtils.isEmpty(categoryCodes[1])) {
            mCurrentSearch.setCurrentCategoryStep("582");
            mCurrentSearch.setCurrentCategoryValue(categoryCodes[1]);
        } else {
            mCurrentSearch.setCurrentCategoryStep("581");
            mCurrentSearch.setCurrentCategoryValue(categoryCodes[0]);
        }
    }


    private void requestAPIForeFilterCoupon() {
        // The coupon list answers through update as a CouponInfoList and is pushed into the open
        // filter dialog there.
        mDataPresenter.requestAPIForCoupon();
    }

    private void bindCategoryTopContents(CategoryTopContents data) {
        if (mAdapter != null) {
            mAdapter.setTopCategoryContents(data);
        }
    }

    /**
     * Sends an item request. A filter change restarts at page 1 and records the previous tracking
     * data. Otherwise the next page after apiPageNumber is asked for. The ship-to tooltip is
     * hidden until the result decides whether to show it.
     */
    private void requestSearchItems9Contents(boolean isFilterChange, boolean isRefreshRequest) {
        mLoadingDialog.show();

        mIsFilterChange = isFilterChange;
        if (isFilterChange) {
            apiPageNumber = 0;
            setBeforeTrackingData();
        }

        mShipToToolTipView.setVisibility(false);

        // The pre-increment gives 1 right after a reset. The same number is later compared by the
        // bind to pick the replace or append branch.
        apiPageNumber++;
        setLoadingViewVisibility(apiPageNumber, true);
        mDataPresenter.requestSearchItems7Contents(isRefreshRequest, apiPageNumber, mCurrentSearch);
    }

    /**
     * Next-page request for the more button. The caller has already set isLoadItem, which makes
     * the bind append the result. No loading dialog shows for pages after the first.
     */
    private void requestSearchItems9ContentsMore() {
        apiPageNumber++;
        setLoadingViewVisibility(apiPageNumber, true);
        mDataPresenter.requestSearchItems7Contents(false, apiPageNumber, mCurrentSearch);
    }

    /**
     * Binds an item result into the adapter and the filter data, then decides where to scroll. A
     * null result is logged and nothing else happens.
     */
    private void bindSearchItems9Contents(CategoryTotalResult categoryTotalResult) {
        if (categoryTotalResult == null) {
            CrashlyticsUtil.leftApiExceptionLog("GetShoppingAppCategorySearchItems_570");
            return;
        }

        // This handles the automatic "ALL" retry started by a "no_result" answer. If the retry
        // found items, the tooltip explains the widened ship-to. If not, the previous ship-to is
        // restored. Either way the saved value is cleared so the check runs only once.
        if ("all".equalsIgnoreCase(mCurrentSearch.getShipTo())) {
            if (!TextUtils.isEmpty(mPrevShipTo) && !mPrevShipTo.equals(mCurrentSearch.getShipTo())) {
                if (categoryTotalResult.getSearchItems() != null && categoryTotalResult.getSearchItems().size() > 0) {
                    mShipToToolTipView.setVisibility(true);
                } else {
                    mCurrentSearch.setShipTo(mPrevShipTo);
                    mPrevShipTo = "";
                }
                mPrevShipTo = "";
            }
        }


        // The server's extend option, when present, overrides the partial-match setting sent with
        // the request.
        if (categoryTotalResult.getCategorySearchItemsGroupResult() != null) {

            if (categoryTotalResult.getCategorySearchItemsSetting() != null) {
                if (categoryTotalResult.getCategorySearchItemsSetting().getMobileExtendOption() != null) {
                    if (categoryTotalResult.getCategorySearchItemsSetting().getMobileExtendOption().isPartialMatch()) {
                        mCurrentSearch.setPartialMatchOnOff("on");
                    } else {
                        mCurrentSearch.setPartialMatchOnOff("off");
                    }
                }
            }

            // Outside QB, a search still flagged resort "N" with partial match on gets its sort
            // forced to "accuracy" for SG or "rank_point" elsewhere. Resort is then set to "Y", so
            // this happens once until RESET.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                if ("N".equals(mCurrentSearch.getResortYn()) && mCurrentSearch.isPartialMatchOnOff()) {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                        mCurrentSearch.setSortType("accuracy");
                    } else {
                        mCurrentSearch.setSortType("rank_point");
                    }
                    mCurrentSearch.setResortYn("Y");

                }
            }

            if (mAdapter != null) {
                mAdapter.setCurrentSearch(mCurrentSearch);

                // First page: logs tracking with the total size, resets the adapter's filter state
                // and replaces the contents. The window starts one past the item start. For
                // example, item start 5 and page size 40 give first 6, end 45 and center 25.
                if (apiPageNumber == 1 && !isLoadItem) {
                    requestTrackingAPI(String.valueOf(categoryTotalResult.getPageInfo().getTotalSize()));

                    mAdapter.filterChangeReset();
                    if (mIsFilterChange) {
                        mAdapter.setSearchItemsFilterContents(mCurrentSearch.getGdscCode(), categoryTotalResult);
                    } else {
                        mAdapter.setSearchItems7Contents(mCurrentSearch.getGdscCode(), categoryTotalResult);
                    }
                    mFirstItemPos = mAdapter.getItemStartPosition() + 1;
                    mEndItemPos = mFirstItemPos + categoryTotalResult.getPageInfo().getPageSize() - 1;
                    setCenterItemPos();
                } else if (apiPageNumber > 1 && isLoadItem) {
                    mAdapter.setSearchItems7MoreContents(categoryTotalResult);
                    mFirstItemPos = mEndItemPos + 1;
                    mEndItemPos = mFirstItemPos + categoryTotalResult.getPageInfo().getPageSize();
                    setCenterItemPos();
                    isLoadItem = false;
                    isConnect = true;
                }
            }

            SearchItemsResult.SearchItemsSetting setting = categoryTotalResult.getCategorySearchItemsSetting();
            if (setting != null) {
                List<SearchResultData.SearchBrand> brandList = categoryTotalResult.getCategorySearchItemsGroupResult().getBrandList();

                // The classification list is taken from the server only on page 1. Later pages
                // keep the first page's list while brands and nation lists are refreshed.
                if (categoryTotalResult.getPageInfo().getCurrentPage() == 1) {
                    mFilterData.setFilterData(
                            brandList, setting.getShippingFromNationList(), setting.getShippingToNationList(), setting.getCountryOfOriginList(), setting.getClassificationList()
                    );
                } else {
                    mFilterData.setFilterData(
                            brandList, setting.getShippingFromNationList(), setting.getShippingToNationList(), setting.getCountryOfOriginList(), mFilterData.getClassificationList()
                    );
                }

                // These flags tell the floating filter whether to offer brand and classification
                // entries.
                hasBrandData = brandList != null && brandList.size() > 0;
                hasClassData = mFilterData.getClassificationList() != null && mFilterData.getClassificationList().size() > 0;
            }
        }

        List<SytadorSearchAPIResult> resultData = categoryTotalResult.getSearchItems();
        // An empty result fills the grid with best-seller items instead.
        if (resultData == null || resultData.size() == 0) {
            mAdapter.setBestSeller(categoryTotalResult.getBestSellerItems());
        }

        mLoadingDialog.dismiss();
        if (mAdapter != null) {
            mAdapter.setRefreshFlag(false);
        }

        // Scrolling after a bind, by priority: a refresh goes to the top. A sort change jumps to
        // the first item unless isFilterAppliedWithoutShipTo(0) is true. A ship change goes to the
        // filter row. Otherwise page 1 goes to the top and a visible floating filter is synced.
        if (isRefresh) {
            mRecyclerView.scrollToPosition(0);
            isRefresh = false;
        } else if (isSortChanged) {
            isSortChanged = false;
            if (!mCurrentSearch.isFilterAppliedWithoutShipTo(0)) {
                scrollToItems();
            }
        } else if (isShipChanged) {
            isShipChanged = false;
            scrollTo(SearchCategoryAdapter.FILTER);
        } else {

            if (apiPageNumber == 1) {
                mRecyclerView.scrollToPosition(0);
            }

            if (mFloatingFilterView != null && mFloatingFilterView.getVisibility() == View.VISIBLE) {
                mFloatingFilterView.syncViewState(mCurrentSearch.getFilerViewStateData(getApplicationContext()), hasClassData, hasBrandData);
            }
        }
    }

    /**
     * Logs the access with the current step and value and the previous page's tracking values,
     * then stores the current pair as the saved tracking data.
     */
    private void requestTrackingAPI(String totalSize) {
        WriteAccessLogger.requestTrackingAPI(this, mCurrentSearch.getStep(), mCurrentSearch.getValue(), mBeforePageNo, mBeforePageValue, "", totalSize);
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mCurrentSearch.getStep(), mCurrentSearch.getValue());
    }

    /**
     * Null-safe cleanup used on error paths, where the normal bind that would dismiss these never
     * runs.
     */
    private void hideLoadingViews() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

        if (mAdapter != null) {
            mAdapter.setRefreshFlag(false);
        }
    }

    private void setCenterItemPos() {
        // Integer midpoint of the window. For example, first 6 and end 45 give 19 / 2 = 9, plus 6,
        // which is 15.
        mCenterItemPos = (mEndItemPos - mFirstItemPos) / 2 + mFirstItemPos;
    }




    private void requestContentsGroupCategory4() {
        mDataPresenter.requestContentsGroupCategory4();
    }

    /**
     * Only results with load info are bound. The payload is cast to GroupDataList and passed with
     * its contents directory.
     */
    private void bindGroupCategory4Contnets(ContentsObserveData observerData) {
        ContentsLoadData dataInfo = observerData.getDataInfo();
        GroupDataList groupDataList = (GroupDataList) observerData.getData();

        if (dataInfo != null) {
            if (mAdapter != null) {
                mAdapter.setGroupCategory4Contents(groupDataList, dataInfo.getContentsDir());
            }
        }
    }




    /**
     * Position -1 switches the adapter back to its default item list. A keyword equal to the last
     * one restores the previous image list. A new keyword without "more" resets to page 1 behind
     * the loading dialog. "More" fetches the next page silently.
     */
    private void requestCategoryImageSearchAll(ImageCalssficationInfo info, int position, boolean isMoreImage) {
        mIsMoreImage = isMoreImage;
        if (isMoreImage) {
            saveItemInfoKeyword = "";
        }

        if (position != -1) {
            if (!saveItemInfoKeyword.equals(info.getRelatedKeyword())) {
                if (!mIsMoreImage) {
                    mLoadingDialog.show();
                    imageApiPageNumber = 0;
                }
                imageApiPageNumber++;
                saveItemInfoKeyword = info.getRelatedKeyword();
                mDataPresenter.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearch, info);
            } else {
                mAdapter.setPreImageItemListContents();
            }
        } else {
            mAdapter.setDefaultItemListContents();
        }
    }

    private void bindImageSearchContents(CategoryImageResult result) {
        if (result != null) {
            if (mIsMoreImage) {
                mAdapter.setCategoryImageSearchAllMoreContents(result);
            } else {
                mAdapter.imageItemListReset();
                mAdapter.setCategoryImageSearchAllContents(result);
            }
        } else {
            mAdapter.imageItemListReset();
            mAdapter.setCategoryImageSearchAllContents(null);
        }
        // Dismissed for every outcome, including a null result, which leaves an empty image list.
        mLoadingDialog.dismiss();
    }






    private void initDataHelper() {
        // Created once. Registering the activity as an Observer is what routes every presenter
        // result into update.
        if (mDataPresenter == null) {
            mDataPresenter = new SearchCategoryDataPresenter(this);
            mDataPresenter.addObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }

        if (mDataPresenter != null) {
            // Pending presenter requests are cancelled when the screen is destroyed.
            mDataPresenter.cancelRequests();
        }

        if (mRightSideMenu != null) {
            mRightSideMenu.destroyView();
        }

        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // A screenshot of the screen is saved on every pause.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);

        // The speech popup is removed and dropped on pause, to be recreated on resume, unless the
        // bottom bar closed it, which sets the flag that skips this.
        if (AppUtils.isQStylePackage(getApplicationContext()) && !PreferenceUtils.getInstance(this).getSpeechPopup()) {
            if (speechPopup != null && speechPopup.isShowing()) {
                speechPopup.removeSpeechPopup(false);
                speechPopup = null;
            }
        }
    }

    private void initViews() {
        // The list is looked up inside the contents layout, while the other views are found from
        // the whole window.
        mRecyclerView = (ObservableRecyclerView) getContentView().findViewById(com.m18.mobile.android.R.id.recyclerView);
        mLeftSideMenu = (HomeSideMenuView) findViewById(com.m18.mobile.android.R.id.leftMenu);
        mDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout);
        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(com.m18.mobile.android.R.id.today_drawer_layout);
        mLeftSideMenu.setDrawerLayout(mDrawerLayout);

        mRightSideMenu = (TodayListView) findViewById(com.m18.mobile.android.R.id.today_list_view);
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                mBottomView.onCartAnim();
            }
        });
        // Closing the today list also switches the bottom bar's wish button off.
        mRightSideMenu.setCloseListener(() -> mBottomView.wishBtnOff());

        mMainSearchView = (MainSearchHeaderView) findViewById(com.m18.mobile.android.R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();
        mMainSearchView.getSideMenuBtn().setOnClickListener(v -> {
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        if (AppUtils.isQStylePackage(this)) {
            // The header speech button turns the speech preference on. When alertPermissionCheck
            // is true, the permission alert opens instead of the popup.
            mMainSearchView.setSpeechListener(() -> {
                PreferenceUtils.getInstance(this).setSpeechOnOff(true);

                if (PermissionUtils.alertPermissionCheck(this)) {
                    PermissionUtils.showAlertDialog(this);
                } else {
                    startOverlayWindow();
                }
            });

            // The header button hides while speech is on because the floating popup replaces it.
            if (PreferenceUtils.getInstance(this).getSpeechOnOff()) {
                mMainSearchView.setSpeechBtnVisibility(View.GONE);
            } else {
                mMainSearchView.setSpeechBtnVisibility(View.VISIBLE);
            }
        }

        mBottomView = (BottomNavigationView) findViewById(com.m18.mobile.android.R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        mBottomView.qooboButtonActivate(true);
        mBottomView.setOnButtonClickListener(getBottomMenuListener());
        if (AppUtils.isQStylePackage(getApplicationContext()))
            mBottomView.setSpeechViewListener(new BottomNavigationView.SpeechViewListener() {

                @Override
                public void closeSpeechPopup() {
                    if (speechPopup != null && speechPopup.isShowing()) {
                        speechPopup.removeSpeechPopup(false);
                        PreferenceUtils.getInstance(SearchCategoryActivity.this).setSpeechPopup(true);
                    }
                }

                @Override
                public void showSpeechPopup() {
                    // Reopening from the bottom bar works only while speech is on and clears the
                    // closed-by-bar mark.
                    if (PreferenceUtils.getInstance(SearchCategoryActivity.this).getSpeechOnOff()) {
                        startOverlayWindow();
                        PreferenceUtils.getInstance(SearchCategoryActivity.this).setSpeechPopup(false);
                    }
                }
            });

        mRefreshLayout = (SwipeLayoutView) findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        // The theme color is applied to the refresh spinner only when QB is not targeted.
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        }

        mRefreshLayout.setOnRefreshListener(getRefreshListener());

        // Six-span vertical grid. The adapter receives this manager and shares rows among view
        // types across the spans.
        mGridLayoutManager = new GridLayoutManager(this, 6, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new SearchCategoryItemDecoration(this, SearchCategoryAdapter.ITEMS, SearchCategoryAdapter.ITEMS_GALLERY, SearchCategoryAdapter.ITEMS_CARD));

        mFloatingFilterView = (SearchFilterView) findViewById(com.m18.mobile.android.R.id.search_filter_view);
        mFloatingFilterView.setVisibility(View.GONE);

        mLoadingDialog = new CommLoadingDialog(this);
        // Dismissing the loading dialog cancels queued Volley requests tagged with this listener
        // object and hides any price popup.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
                invisiblePriceInfo();
            }
        });
        // No dim behind the loading dialog. It is shown right away so the first page loads behind
        // it.
        mLoadingDialog.getWindow().getAttributes().dimAmount = 0.0F;
        mLoadingDialog.show();

        mFilterData = new SearchFilterData();
        mScrollTopBtn = (ImageButton) findViewById(com.m18.mobile.android.R.id.scroll_top_button);
        // Jumping to the top also restarts the scrolled distance, so the button hides on the next
        // scroll.
        mScrollTopBtn.setOnClickListener(v -> {
            mRecyclerView.stopScroll();
            mRecyclerView.scrollToPosition(0);
            mScrollPointer = 0.0F;
        });
        mAddedWishView = (FrameLayout) findViewById(com.m18.mobile.android.R.id.view_added_wish);
        mAddedWishView.setVisibility(View.GONE);
        mShipToToolTipView = (ShipToToolTipView) findViewById(R.id.ship_to_tooltip_view);
        // The ship-to tooltip starts hidden until an "ALL" retry returns items.
        mShipToToolTipView.setVisibility(false);
    }

    /**
     * -1 for both values means no image tab or position is highlighted.
     */
    private void resetImageTab() {
        imageSelectedTab = -1;
        imageSelectedPosition = -1;
    }



    @Override
    public String getPageUri() {
        // The URI comes from mCurrentSearch with this screen's prefix, so it follows the current
        // filters.
        return mCurrentSearch.getUri("qoo10://searchcategory?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        return (mAdapter != null) ? mAdapter.getTitleString() : "";
    }

    private View getContentView() {
        return findViewById(R.id.contentsLayout);
    }

    /**
     * Makes the next item request fetch page 1 and puts the adapter into refresh mode. The mode is
     * cleared after the bind or on an error.
     */
    private void refreshAPIReset() {
        apiPageNumber = 0;
        if (mAdapter != null)
            mAdapter.setRefreshFlag(true);
    }

    /**
     * Builds a category share link from the filled category codes and adds the affiliate code for
     * affiliate users when it is not already there. It shares the first item image, or the app
     * logo when there is none, with a title around the adapter title, and opens ShareActivity with
     * the JSON.
     */
    private void searchCategoryShare() {
        String title = (mAdapter != null) ? mAdapter.getTitleString() : "";

        StringBuilder urlBuilder = new StringBuilder(AppInitializer.sApplicationInfo.getWebSiteUrl()).append("/gmkt.inc/Mobile/Category/Group.aspx?");

        if (!TextUtils.isEmpty(mCurrentSearch.getGdlcCode()))
            urlBuilder.append("gdlc_cd=").append(mCurrentSearch.getGdlcCode());

        if (!TextUtils.isEmpty(mCurrentSearch.getGdmcCode()))
            urlBuilder.append("&").append("gdmc_cd=").append(mCurrentSearch.getGdmcCode());

        if (!TextUtils.isEmpty(mCurrentSearch.getGdscCode()))
            urlBuilder.append("&").append("gdcs_cd=").append(mCurrentSearch.getGdscCode());

        String shareJaehuid = "";
        LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginData != null && loginData.isAffiliateUser()) {
            shareJaehuid = loginData.getOpenAffiliateCode();
            String urlText = urlBuilder.toString();

            // The base URL always ends in "?", so the affiliate parameter is joined with "&".
            if (!urlText.contains("jaehuid"))
                urlBuilder.append((urlText.contains("?")) ? "&" : "?")
                        .append("jaehuid=")
                        .append(shareJaehuid);
        }

        String itemImgUrl = null;
        if (mAdapter != null)
            itemImgUrl = mAdapter.getFirstItemImageUrl();

        if (TextUtils.isEmpty(itemImgUrl))
            itemImgUrl = AppUtils.getShareImageLogoUrl(getApplicationContext());

        JsonObject jsonShareInfo = new JsonObject();
        jsonShareInfo.addProperty("url", urlBuilder.toString());
        jsonShareInfo.addProperty("title", getResources().getString(R.string.qoo10_name) + " '" + title.trim() + "' " + getResources().getString(R.string.menu_category));
        jsonShareInfo.addProperty("image", itemImgUrl);

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jsonShareInfo.toString());
        startActivity(shareIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The overlay permission screen returns here. The popup is retried whatever the result and
        // even when no data came back.
        if (requestCode == PermissionConstants.REQ_CODE_OVERLAY_PERMISSION) {
            startOverlayWindow();
        }

        if (data == null)
            return;

        if (resultCode == RESULT_OK) {
            // Request codes 99, 12 and 13 are handled only with RESULT_OK and non-null data. 99
            // starts a total search with the returned keyword. 12 goes to image crop handling. 13
            // opens ImageCropActivity with the picked URI and the current search.
            if (requestCode == 99) {
                String submitString = data.getExtras().getString("keyword");
                startSearchTotalActivity(submitString, true);
            } else if (requestCode == 12) {
                startImageCropActivity(data, true);
            } else if (requestCode == 13) {
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);

                if (data.getData() != null)
                    intent.setData(data.getData());

                if (mCurrentSearch != null)
                    intent.putExtra("searchHistory", mCurrentSearch);

                intent.putExtra("imagePV", "2365");
                startActivity(intent);
            }
        }
    }

    /**
     * Opens another instance of this screen with only the search. With no classification extras,
     * it starts in normal item mode with no image selection.
     */
    private void startNewSearch(SearchInfo currentSearch) {
        Intent intent = new Intent(this.getApplicationContext(), SearchCategoryActivity.class);

        intent.putExtra("searchHistory", currentSearch);

        startActivity(intent);
    }

    void setLoadingViewVisibility(final int pageNumber, final boolean isShow) {
        // Only page-1 requests qualify, and only the first of them in this instance. Later page-1
        // loads rely on requestSearchItems9Contents showing the dialog itself.
        if (pageNumber == 1 && isShow) {
            if (isFirstPageLoading) {
                mLoadingDialog.show();

                isFirstPageLoading = false;
            }
        }
    }

    @Override
    public void update(Observable observable, Object objData) {
        // Dispatches presenter results by type. After any result the price popup is hidden. Errors
        // also clear the loading views, and network errors reset the list.
        if (observable instanceof SearchCategoryDataPresenter) {
            if (objData instanceof CategoryTotalResult) {
                mCurrentSearch.setInitialSearch(false);
                mErrorView.setVisibility(View.GONE);

                // In classification mode the item result is stored. Whichever of the item or image
                // results arrives second triggers bindDataByOrder, and the mode and both flags are
                // cleared.
                if (isClassification) {
                    set9Contents = true;
                    bindOrderData.put("9contents", objData);

                    if (setImageContents) {
                        bindDataByOrder();
                        isClassification = false;
                        set9Contents = false;
                        setImageContents = false;
                    }

                } else {
                    CategoryTotalResult categoryTotalResult = (CategoryTotalResult) objData;
                    bindSearchItems9Contents(categoryTotalResult);
                    bindCategoryTopContents(categoryTotalResult.getCategoryPromotion());

                    List<SytadorSearchAPIResult> resultData = categoryTotalResult.getSearchItems();
                    // An empty item list still gets a tracking call, with no total size.
                    if (resultData == null || resultData.size() == 0) {
                        requestTrackingAPI("");
                    }
                }

            } else if (objData instanceof CategoryImageResult) {
                // Image results follow the same pairing as item results. Outside classification
                // mode they bind immediately.
                mCurrentSearch.setInitialSearch(false);
                mErrorView.setVisibility(View.GONE);
                if (isClassification) {
                    setImageContents = true;
                    bindOrderData.put("imagecontents", objData);
                    if (set9Contents) {
                        bindDataByOrder();
                        isClassification = false;
                        set9Contents = false;
                        setImageContents = false;
                    }
                } else {
                    bindImageSearchContents((CategoryImageResult) objData);
                }
            } else if (objData instanceof ContentsObserveData) {
                ContentsObserveData observerData = (ContentsObserveData) objData;

                int requestCode = observerData.getRequestCode();
                // Only request code 0 is bound, as the group category contents.
                if (requestCode == 0) {
                    bindGroupCategory4Contnets(observerData);
                }

            } else if (objData instanceof CouponInfoList) {
                // The coupons go into the filter data and straight into the filter dialog.
                // showFilterDialog creates that dialog before asking for coupons.
                if (objData != null && mFilterData != null) {
                    mFilterData.setCouponInfo((CouponInfoList) objData);
                    mFilterDialog.changeCouponData(mFilterData.getCouponList());
                }

            } else if (objData instanceof String) {
                // No match for the current ship-to: tracking is logged, the ship-to is saved and
                // the search is retried with "ALL" from page 1. bindSearchItems9Contents then
                // keeps or reverts the change.
                if (objData.equals("no_result")) {
                    mCurrentSearch.setInitialSearch(false);
                    requestTrackingAPI("");
                    if (mCurrentSearch != null) {
                        mPrevShipTo = mCurrentSearch.getShipTo();
                        mCurrentSearch.setShipTo("ALL");
                        requestSearchItems9Contents(true, false);
                    }
                }
            }

            if (objData instanceof VolleyError || objData instanceof Exception) {
                hideLoadingViews();
                // A network error shows the error dialog and view, empties the adapter, releases
                // the load-more lock and scrolls to the filter row so filters stay reachable.
                if (objData instanceof VolleyError) {
                    showNetworkErrorDialog();
                    mErrorView.setVisibility(View.VISIBLE);

                    if(mAdapter != null) {
                        mAdapter.clearViewTypeList();
                        mAdapter.notifyDataSetChanged();
                    }

                    isLoadItem = false;
                    isConnect = false;

                    scrollTo(SearchCategoryAdapter.FILTER);
                }
            }

            invisiblePriceInfo();
        }
    }

    public SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        // Pull-to-refresh calls onRefresh.
        return this::onRefresh;
    }

    private void onRefresh() {
        if(mAdapter != null) {
            // Item mode restarts from page 1, clears the image selection and re-requests items and
            // group contents. Image mode clears the image page and keyword so the image list is
            // fetched again.
            if (mAdapter.isListItemTypeDefault()) {
                refreshAPIReset();
                resetImageTab();
                mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                requestContents(true);
            } else {
                imageApiPageNumber = 0;
                saveItemInfoKeyword = "";
                mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                refreshImageContents();
            }
        }

        // After 500 ms the spinner stops and isRefresh is set. The flag is consumed by whichever
        // item bind runs next after that point.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                mRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    public BottomNavigationView.ButtonClickListener getBottomMenuListener() {
        return new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                SearchCategoryActivity.this.onBackPressed();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(SearchCategoryActivity.this);
            }

            @Override
            public void openTodayList() {
                // Toggles the today drawer. Opening it reloads the list, points its cart animation
                // at the cart button and lights the wish button. Closing turns the wish button
                // off.
                if (!mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
                    mRightSideMenu.initTodayList();
                    mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
                    mTodayDrawerLayout.openDrawer(mRightSideMenu);
                    mBottomView.wishBtnOn();
                } else {
                    mTodayDrawerLayout.closeDrawers();
                    mBottomView.wishBtnOff();
                }
            }

            @Override
            public void closeSideMenu() {
                mTodayDrawerLayout.closeDrawers();
                mBottomView.wishBtnOff();
            }

            @Override
            public void prepareToOpenQoobo() {
                // The popup opens for the search's current ship-to nation.
                String shipTo = mCurrentSearch.getShipTo();
                mBottomView.showQooboPopupWithShipTo(shipTo);
            }

            @Override
            public void share() {
                searchCategoryShare();
            }

            @Override
            public void startLive10Story() {
            }
        };
    }

    /**
     * Switches the grid layout style and mirrors the new type into the floating filter.
     */
    @Override
    public void onChangeItemViewType() {
        if (mAdapter != null)
            mAdapter.changeViewType();
        if (mFloatingFilterView != null) {
            mFloatingFilterView.setViewTypeState(mAdapter.getCurrentItemViewType());
        }
    }

    @Override
    public void onChangePrice(String minPrice, String maxPrice) {
        // Ignored when the range is unchanged, or while the filter dialog is open, because the
        // dialog applies its own values through clickSearchBtn.
        if (mCurrentSearch.getMinPrice().equals(minPrice) && mCurrentSearch.getMaxPrice().equals(maxPrice))
            return;

        if (mFilterDialog != null && mFilterDialog.isShowing()) {
            return;
        }

        mCurrentSearch.setMinMaxPrice(minPrice, maxPrice);

        requestSearchItems9Contents(true, false);
    }

    @Override
    public void onChangeStorePickUp() {
        // Each toggle flips one flag on the current search and reloads from page 1 as a filter
        // change. The five toggles below do the same for their own flags.
        if (mCurrentSearch != null) {
            mCurrentSearch.changeStorePickUpFilter();

            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeEticketOrStorePickUp() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeEticketStorePickUpFilter();

            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeFree() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeFreeFilter();

            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeQprime() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQprimeFilter();

            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeQx() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQxFilter();

            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeQs() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQsFilter();

            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeCategory(String code, String name) {
        if (mCurrentSearch != null) {
            // Narrows the category in place, unlike moveDownCategory, which opens a new screen.
            mCurrentSearch.setCategoryCode(code, name);

            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onRemoveCategory(String code) {
        if (mCurrentSearch != null) {
            mCurrentSearch.removeCategoryCode(code);

            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onResetCategory() {
        if (mCurrentSearch != null) {
            mCurrentSearch.resetCategoryCode();

            requestSearchItems9Contents(true, false);
        }
    }

    /**
     * Removes one applied filter shown as a history tag, then reloads page 1 for every tag type.
     */
    @Override
    public void removeHistoryTag(int viewType, String brandCode) {
        if (mCurrentSearch != null) {
            switch (viewType) {

                case HistoryTagType.CATEGORY:
                    mCurrentSearch.removeCategoryCode(0);
                    break;

                case HistoryTagType.RESET:
                    // RESET keeps the ship-to default and the partial-match setting. The sort
                    // returns to "rank_point" when resort is "Y", meaning the bind forced the
                    // sort, and otherwise keeps the user's sort. The search is then rebuilt from
                    // the launch intent.
                    String resortYn = mCurrentSearch.getResortYn();
                    String sortType = mCurrentSearch.getSortType();

                    if (!TextUtils.isEmpty(resortYn) && "Y".equals(resortYn))
                        sortType = "rank_point";

                    String shipToDefault = mCurrentSearch.getShipToDefault();
                    String partialMatch = mCurrentSearch.getPartialMatchOnOff();

                    mCurrentSearch = null;

                    initSearchInfo(sortType, shipToDefault, partialMatch);
                    break;

                case HistoryTagType.PRICE:
                    mCurrentSearch.setMinMaxPrice("", "");
                    break;

                case HistoryTagType.COUPON:
                    mCurrentSearch.setCouponNo("");
                    break;

                case HistoryTagType.DEAL:
                    mCurrentSearch.changeDealFilter();
                    break;

                case HistoryTagType.QS:
                    mCurrentSearch.changeQsFilter();
                    break;

                case HistoryTagType.DELEVERY_FREE:
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeFree(mCurrentSearch.getFilterDelivery()));
                    break;

                case HistoryTagType.E_TICKET:
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeEticket(mCurrentSearch.getFilterDelivery()));
                    break;

                case HistoryTagType.QPRIME:
                    mCurrentSearch.changeQprimeFilter();
                    break;

                case HistoryTagType.STORE_PICKUP:
                    mCurrentSearch.changeStorePickUpFilter();
                    break;

                case HistoryTagType.SHIP_TO:
                    // The default ship-to is restored and also saved as the preferred delivery
                    // nation.
                    mCurrentSearch.setShipTo(mCurrentSearch.getShipToDefault());

                    PreferenceManager.getInstance(SearchCategoryActivity.this).setDeliveryNationCd(SearchCategoryActivity.this,
                            mCurrentSearch.getShipToDefault());
                    break;

                case HistoryTagType.QX:
                    mCurrentSearch.changeQxFilter();
                    break;

                case HistoryTagType.SHIPPING_FROM:
                    // Ship-from is set back to "all" nations inside the delivery filter.
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation("all", mCurrentSearch.getFilterDelivery()));
                    break;

                case HistoryTagType.GROUP_BUY:
                    mCurrentSearch.changeGroupBuy();
                    break;

                case HistoryTagType.DAILY_DEAL:
                    mCurrentSearch.changeDailyDeal();
                    break;

                case HistoryTagType.TIME_SALE:
                    mCurrentSearch.changeTimeSale();
                    break;

                default:
                    // Tag numbers from BRAND up to CLASSIFICATION remove a brand. Numbers from
                    // CLASSIFICATION up remove a class property. Lower unmatched numbers remove a
                    // keyword. The brandCode argument carries the code in every case.
                    if (viewType >= HistoryTagType.BRAND && viewType < HistoryTagType.CLASSIFICATION) {
                        mCurrentSearch.removeBrandItem(brandCode);
                    } else if (viewType >= HistoryTagType.CLASSIFICATION) {
                        mCurrentSearch.removeClassProperty(brandCode);
                    } else {
                        mCurrentSearch.removeKeyword(brandCode, 0);
                    }
                    break;
            }
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void visiblePriceInfo(Point point, int color, int itemPosition) {
        if (mPriceWindowHelper != null) {
            // Moves the price popup next to the item and shows the decimal form of the int passed
            // as color as its text.
            mPriceWindowHelper.moveContentsView(point.x, point.y, itemPosition);
            mPriceWindowHelper.setText(String.valueOf(color));
        }
    }

    @Override
    public void invisiblePriceInfo() {
        if (mPriceWindowHelper != null && mPriceWindowHelper.isAddedWindow()) {
            mPriceWindowHelper.removeContentsView();
        }
    }

    @Override
    public void showSortDialog() {
        if (mSortDialog == null) {
            // Created lazily once. A chosen sort goes through changeGroup.
            mSortDialog = new SortDialog(this) {
                @Override
                public void onClickItem(String type) {
                    changeGroup(type);
                }
            };
        }

        mSortDialog.show(mCurrentSearch.getSortType());
    }


    public void changeGroup(String sortType) {
        // Choosing the current sort does nothing. Otherwise the flag makes the next bind jump to
        // the first item.
        if (mCurrentSearch.getSortType().equals(sortType))
            return;

        isSortChanged = true;
        mCurrentSearch.setSortType(sortType);

        requestSearchItems9Contents(true, false);
    }

    @Override
    public void showFilterDialog(int pageType) {
        if (mFilterDialog == null) {
            // Created lazily once. Applying copies the dialog's filter info into the search,
            // reloads page 1 and closes the dialog.
            mFilterDialog = new SearchFilterDialog(this, 0) {
                @Override
                public void clickSearchBtn(SearchFilterData.SearchFilterInfo filterInfo) {
                    mCurrentSearch.setFilterSearchInfo(filterInfo);
                    requestSearchItems9Contents(true, false);
                    dismiss();
                }
            };
        }

        if (mFilterData != null) {
            // Coupons are fetched at most until a list arrives, and only for logged-in users. The
            // dialog shows its own loading until update delivers them.
            if (mFilterData.getCouponList() == null) {
                if (PreferenceLoginManager.getInstance(this).isLogin()) {
                    mFilterDialog.showDialogLoading();
                    requestAPIForeFilterCoupon();
                }
            }
        }

        if (mFilterData != null) {
            mFilterData.setSearchInfo(mCurrentSearch);
            mFilterDialog.bindData(pageType, mFilterData);

            // The dialog window is made full screen before it shows.
            if (mFilterDialog.getWindow() != null && mFilterDialog.getWindow().getAttributes() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(mFilterDialog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                mFilterDialog.getWindow().setAttributes(params);
            }
            mFilterDialog.show();
        }
    }

    @Override
    public void showShipFromDialog() {
        if (shipFromDialog == null) {
            // The selected ship-from nation is stored in a cookie, applied through the filter
            // data's copy of the search and copied back. Items reload, the adapter's ship-from
            // list is updated, and the next bind scrolls to the filter row.
            shipFromDialog = new SearchShippingDialog(this) {
                @Override
                public void onSelected(CategorySearchResult item) {

                    CommWebViewHolder.setUserRecentShipFromCookie(item.getCategoryCode());

                    mFilterData.setSearchInfo(mCurrentSearch);
                    mFilterData.getSearchInfo().setNationInfo(item);
                    mCurrentSearch.setFilterSearchInfo(mFilterData.getSearchInfo());

                    requestSearchItems9Contents(true, false);

                    mAdapter.setShipFromList(mFilterData.getShippingList());
                    isShipChanged = true;
                    dismiss();
                }
            };
        }

        if (mFilterData != null) {
            shipFromDialog.bind(SearchShippingDialog.ShippingType.SHIP_FROM, mFilterData.getShippingList(), mCurrentSearch.getShipFromNationCode());

            if (shipFromDialog.getWindow() != null && shipFromDialog.getWindow().getAttributes() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(shipFromDialog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                shipFromDialog.getWindow().setAttributes(params);
            }

            if (!shipFromDialog.isShowing())
                shipFromDialog.show();
        }
    }

    @Override
    public void showShipToDialog() {
        if (shipToDialog == null) {
            // An empty nation code means "ALL". The choice goes through the filter data and a
            // page-1 reload, and the next bind scrolls to the filter row.
            shipToDialog = new SearchShippingDialog(this) {
                @Override
                public void onSelected(CategorySearchResult item) {

                    CommWebViewHolder.setUserRecentShipToCookie(item.getCategoryCode());

                    String shipTo = item.getCategoryCode();

                    if (TextUtils.isEmpty(shipTo))
                        shipTo = "ALL";

                    mFilterData.setSearchInfo(mCurrentSearch);
                    mFilterData.getSearchInfo().setShipTo(shipTo);
                    mCurrentSearch.setFilterSearchInfo(mFilterData.getSearchInfo());

                    requestSearchItems9Contents(true, false);

                    isShipChanged = true;
                    dismiss();
                }
            };
        }

        if (mFilterData != null) {
            shipToDialog.bind(SearchShippingDialog.ShippingType.SHIP_TO, mFilterData.getAvailableNationList(), mCurrentSearch.getShipTo());

            if (shipToDialog.getWindow() != null && shipToDialog.getWindow().getAttributes() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(shipToDialog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                shipToDialog.getWindow().setAttributes(params);
            }
            if (!shipToDialog.isShowing())
                shipToDialog.show();
        }
    }

    /**
     * Brand entries are assumed present until an item result says otherwise. Classification
     * entries are assumed absent.
     */
    private boolean hasBrandData = true;
    private boolean hasClassData = false;

    @Override
    public void onChangeBrandKeyword(SearchResultData.SearchBrand brand) {
        if (mCurrentSearch != null) {
            // Adds the brand to the search and reloads page 1.
            mCurrentSearch.addBrandList(brand);
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onApplyClassificationProperty(String className, String classNo) {
        if (mCurrentSearch != null) {
            // The class name and number are added separately, then page 1 reloads.
            mCurrentSearch.addClassPropertyName(className);
            mCurrentSearch.addClassPropertyNo(classNo);

            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void syncFilterView(FilterViewStateData viewState, boolean animShow) {
        if (mFloatingFilterView != null) {
            // The brand and class flags from the last bind are passed along so the floating filter
            // shows only entries that have data.
            mFloatingFilterView.syncViewState(viewState, hasClassData, hasBrandData, animShow);
        }
    }

    @Override
    public void syncCategoryFilterView(int curFocus) {
    }

    private void scrollTo(int viewType) {
        if (mRecyclerView != null && mAdapter != null) {
            // Puts the first adapter row of the given view type at the very top of the list.
            mGridLayoutManager.scrollToPositionWithOffset(mAdapter.getIndexOfType(viewType), 0);
        }
    }

    @Override
    public void moveDownCategory(String categoryCode, String categoryName, String originalCategory) {
        // The current codes and names are copied into a new SearchInfo, so this screen's search
        // stays unchanged while the deeper category opens in a new screen.
        if (mCurrentSearch != null) {
            String[] codes = mCurrentSearch.getCategoryCode();
            String[] names = mCurrentSearch.getCategoryName();
            SearchInfo copySearch = new SearchInfo(codes, names);
            copySearch.setCategoryCode(categoryCode, categoryName);
            copySearch.setOriginalCategoryName(originalCategory);

            startNewSearch(copySearch);
        }
    }

    @Override
    public void moveUpCategory(int categoryCount) {
        if (mCurrentSearch != null) {
            // A current category value starting with "1" opens GroupCategoryActivity with the
            // top-level name and code, but only when isQStylePackage is false and the name is
            // non-empty. Otherwise a copy loses one level, or two when categoryCount > 1, and
            // opens as a new search.
            boolean mIsManage = mCurrentSearch.getCurrentCategoryValue().startsWith("1");

            if (mIsManage) {
                if (!AppUtils.isQStylePackage(this)) {
                    String title = mCurrentSearch.getCategoryName()[0];
                    String groupCode = mCurrentSearch.getCategoryCode()[0];

                    if (!TextUtils.isEmpty(title)) {
                        Intent groupCategory = new Intent(this, GroupCategoryActivity.class);
                        groupCategory.putExtra("title", title);
                        groupCategory.putExtra("groupPosition", groupCode);
                        startActivity(groupCategory);
                    }
                }
            } else {
                SearchInfo copySearch = new SearchInfo(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());

                copySearch.removeCategoryCode(0);
                if (categoryCount > 1) {
                    copySearch.removeCategoryCode(0);
                }
                startNewSearch(copySearch);
            }
        }
    }

    private void scrollToItems() {
        if (mRecyclerView != null && mAdapter != null) {
            // The first item lands just below the floating filter. The header height is added only
            // while the header is untranslated. For example, a 120 px filter and a 150 px header
            // give an offset of 270 px.
            int itemPos = mAdapter.getItemStartPosition();

            mFloatingFilterView.measure(0, 0);
            int height = mFloatingFilterView.getMeasuredHeight();
            if (ViewHelper.getTranslationY(mMainSearchView) == 0.0F) {
                height += mMainSearchView.getMeasuredHeight();
            }

            mGridLayoutManager.scrollToPositionWithOffset(itemPos, height);
        }
    }

    private void hideTopButton() {
        // Also marks the list as at the bottom, which moves scroll-top decisions to the state
        // listener.
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.GONE);
            isBottom = true;
        }
    }


    /**
     * Binds the buffered classification-launch results in a fixed order: items and top promotion
     * first, then images. It then scrolls to the rows of view type 13 and empties the buffer.
     */
    private void bindDataByOrder() {
        CategoryTotalResult categoryTotalResult = (CategoryTotalResult) bindOrderData.get("9contents");
        bindSearchItems9Contents(categoryTotalResult);
        bindCategoryTopContents(categoryTotalResult.getCategoryPromotion());

        CategoryImageResult categoryImageResult = (CategoryImageResult) bindOrderData.get("imagecontents");
        bindImageSearchContents(categoryImageResult);
        scrollTo(13);
        bindOrderData.clear();
    }

    @Override
    public void onChangedLanguage() {
        // Restarts this screen with the same intent and no transition so every text loads in the
        // new language.
        Intent intent = getIntent();
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        // The price range is cleared because it was entered in the old currency, and then
        // everything reloads.
        if (mCurrentSearch != null) {
            mCurrentSearch.setMinMaxPrice("", "");
        }

        onRefresh();
    }

    @Override
    public void onChangedShipTo() {
        if (mCurrentSearch != null) {
            // Follows the app-wide ship-to change and reloads from page 1.
            mCurrentSearch.setShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    protected void onCurrencyChanged() {
        onChangedCurrency();
    }

    @Override
    public void onBackPressed() {
        // Back closes the side drawer first, then the today drawer with its wish button, and only
        // then leaves the screen.
        if (mDrawerLayout != null && (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(GravityCompat.END))) {
            mDrawerLayout.closeDrawers();
        } else if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(com.m18.mobile.android.R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
            mBottomView.wishBtnOff();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(QshoppingEventObj eventObj) {
        // Posted when the speech popup is dismissed. Speech is turned off, the popup is moved to
        // its default coordinates and stopped, and the header speech button returns.
        if (eventObj.getmEventMethodName().equalsIgnoreCase("speech_off")) {
            PreferenceUtils.getInstance(this).setSpeechOnOff(false);

            if (speechPopup != null) {
                speechPopup.setDefaultXYPosition(-9999, -9999);
            }

            if (speechPopup != null) {
                speechPopup.onStop();
            }

            if (mMainSearchView != null) {
                mMainSearchView.setSpeechBtnVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds divider and dark divider drawing on top of the base decoration for children tagged with
     * the BEST_SELLER_ITEM integer.
     */
    private class SearchCategoryItemDecoration extends SearchItemDecoration {
        public SearchCategoryItemDecoration(Context context, int leftRight, int topBottom, int bottomRepository) {
            super(context, leftRight, topBottom, bottomRepository);
        }

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(canvas, parent, state);

            for (int index = 0; index < parent.getChildCount(); index++) {
                View child = parent.getChildAt(index);
                if (child != null && child.getTag() != null && child.getTag() instanceof Integer) {
                    if ((int) child.getTag() == SearchCategoryAdapter.BEST_SELLER_ITEM) {
                        drawDivider(canvas, parent, child);
                        drawDarkDivider(canvas, parent, child);
                    }
                }
            }
        }
    }

    /**
     * An image-class selection opens a new instance of this screen in classification mode with the
     * current search, the info as JSON, and the chosen position and tab. This screen's adapter is
     * first reset to its own selection, so the old highlight is still there when the user comes
     * back.
     */
    private ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener = new ImageClassRecyclerAdapter.ItemListChangeListener() {
        @Override
        public void setItemListChange(ImageCalssficationInfo info, int position, int imageSelectedTab) {
            mAdapter.setSelectedPosition(SearchCategoryActivity.this.imageSelectedTab, SearchCategoryActivity.this.imageSelectedPosition);
            Intent intent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
            intent.putExtra("searchHistory", mCurrentSearch);
            intent.putExtra("imageclassification", new Gson().toJson(info));
            intent.putExtra("selectedPosition", position);
            intent.putExtra("selectedTab", imageSelectedTab);
            startActivity(intent);
        }
    };

    /**
     * No work is needed on this screen for the location request, logout, partial-match-off or
     * category-dialog callbacks.
     */
    @Override
    public void requestLocationPermission() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onSearchPartialMatchOff() {
    }

    @Override
    public void showCategoryDialog() {
    }
}
