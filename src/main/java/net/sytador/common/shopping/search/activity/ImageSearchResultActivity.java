/*
 * Shows the results of a search by image in a three-column grid and lets the user page, refresh,
 * filter by category and share them. onCreate reads the SearchInfo passed in the intent, builds
 * the views, registers both this activity and the grid adapter as observers of an
 * ImageSearchDataHelper, and asks for page 1. The helper answers through update(): this class
 * handles the loading and error views, the left category menu, tracking and the swap to a
 * no-result adapter. The adapter reacts to the same notifications itself. apiPageNumber, shared by
 * the more-click listener and pull-to-refresh, decides which page is requested next.
 */
package net.sytador.common.shopping.search.activity;

import android.graphics.PointF;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.ImageSearchItems;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchBestSellerItems;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.search.ImageSearchDataHelper;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.adapter.ImageSearchResultAdapter;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.ImageSearchSideView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.itemdecoration.ImageResultDecoration;

public class ImageSearchResultActivity extends EventBusActivity implements Observer, Searches, PageWritable, SearchSideMenuListener {

    /**
     * Tracking code used when neither the intent nor the SearchInfo carries one. It is also always
     * sent to the search screen and the bottom view's tracking, whatever imagePV ends up being.
     */
    private final String DEFAULT_IMAGE_PV = "2343";
    private String imagePV = DEFAULT_IMAGE_PV;

    private ImageSearchDataHelper mDataHelper;
    private SearchInfo mCurrentSearch;

    private SwipeLayoutView mRefreshLayout;
    private CommLoadingView mLoadingView;

    private MainSearchHeaderView mMainSearchView;
    private ObservableRecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private ImageSearchResultAdapter mAdapter;
    private NoResultAdapter mNoResultAdapter;
    private ImageButton mScrollTopBtn;
    private BottomNavigationView mBottomView;

    private SideDrawerLayout mDrawerLayout;
    private TodayDrawerLayout mTodayDrawerLayout;
    private ImageSearchSideView mLeftSideMenu;
    private TodayListView mRightSideMenu;

    /**
     * One-based page to request next. The more-click listener increments it and pull-to-refresh
     * resets it to 1.
     */
    private int apiPageNumber = 1;
    /**
     * Vertical scroll distance added up from each onScrolled dy. Only the scroll-to-top button
     * sets it back to 0.
     */
    private float mScrollPointer = 0.0F;

    private View mErrorView;

    private HideShowScrollController mViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search_result);

        View filterView = findViewById(R.id.search_filter_view);
        filterView.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        // The intent must carry a "searchHistory" SearchInfo. It is dereferenced below without a
        // null check.
        mCurrentSearch = bundle.getParcelable("searchHistory");

        // Priority for the tracking code: default, then the intent's "imagePV" extra, then the
        // SearchInfo's own value if it is non-empty. For example, an extra of "5000" with an empty
        // SearchInfo value gives "5000" to both the field and the SearchInfo.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("imagePV"))) {
            imagePV = getIntent().getStringExtra("imagePV");
        }

        if (TextUtils.isEmpty(mCurrentSearch.getImagePV())) {
            mCurrentSearch.setImagePV(imagePV);
        } else {
            imagePV = mCurrentSearch.getImagePV();
        }

        // init must run first. It creates the grid layout manager used by the adapter and the
        // views that initViewController hands to the scroll controller.
        init();
        initViewController();

        mDataHelper = new ImageSearchDataHelper(this);
        mDataHelper.addObserver(this);


        String keyword = getPageTitle(mCurrentSearch.getKeyword(), mCurrentSearch.getCategoryName());
        SearchListener clickEventListener = new SearchListener() {
            @Override
            public void onMoreClick(View view, int position) {
                apiPageNumber++;
                requestImageSearchList(apiPageNumber);
            }
        };
        // The title passed to the adapter uses the same rule as getPageTitle(keyword,
        // categoryName): a quoted keyword, otherwise the last non-empty category name.
        mAdapter = new ImageSearchResultAdapter(keyword, mCurrentSearch.getImageUrl(), mGridLayoutManager, clickEventListener);
        mRecyclerView.setAdapter(mAdapter);
        // Registered after this activity, so the adapter receives the same ImageSearchItems or
        // VolleyError notifications directly and fills itself.
        mDataHelper.addObserver(mAdapter);

        // Tracking code and value start as the resolved imagePV and image URL. recodeReferer
        // restores or resets them later.
        mTrackingCode = imagePV;
        mTrackingValue = mCurrentSearch.getImageUrl();

        requestImageSearchList(apiPageNumber);
        mBottomView.setPageUri(getPageUri());

        mErrorView = findViewById(R.id.error_view);
    }

    private void init() {
        View view = findViewById(R.id.contentsLayout);

        mLoadingView = findViewById(R.id.loadingLayout);
        mLoadingView.setVisibility(View.GONE);

        mRecyclerView = view.findViewById(R.id.recyclerView);

        mLeftSideMenu = findViewById(R.id.leftMenu);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        mTodayDrawerLayout = findViewById(R.id.today_drawer_layout);

        mLeftSideMenu.setDrawerLayout(mDrawerLayout);

        // right side menu
        mRightSideMenu = findViewById(R.id.today_list_view);
        // When the right menu's popup animation finishes, the bottom bar plays its cart animation.
        // openTodayListView sets the popup target to the cart icon position.
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                mBottomView.onCartAnim();
            }
        });

        mMainSearchView = findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();
        mMainSearchView.getSideMenuBtn().setOnClickListener(view1 -> {
            if (mDrawerLayout != null)
                mDrawerLayout.openDrawer(Gravity.START);
        });
        // The header's edit box is never edited here. Gaining focus clears it at once and opens
        // SearchActivity for result 99, with the current text as a hint. The chosen keyword comes
        // back through onActivityResult.
        mMainSearchView.getmSearchEdit().setOnFocusChangeListener((view12, hasFocus) -> {
            if (hasFocus) {
                mMainSearchView.getmSearchEdit().clearFocus();

                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                String hintString = mMainSearchView.getmSearchEdit().getText().toString();
                intent.putExtra("hint", hintString);

                intent.putExtra("imagePV", DEFAULT_IMAGE_PV);
                startActivityForResult(intent, 99);
            }
        });

        mBottomView = findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(false);
        mBottomView.qooboButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(ImageSearchResultActivity.this);
            }

            @Override
            public void openTodayList() {
                openTodayListView();
            }

            @Override
            public void closeSideMenu() {
                mTodayDrawerLayout.closeDrawers();
            }

            @Override
            public void prepareToOpenQoobo() {
                String nationCode = AppUtils.getFirstShipToNation(getApplicationContext());
                mBottomView.showQooboPopupWithShipTo(nationCode);
            }

            @Override
            public void share() {
                searchCategoryShare();
            }

            @Override
            public void startLive10Story() {

            }
        });
        // Tracking for the bottom bar's popup always uses the default code, not the resolved
        // imagePV.
        mBottomView.setQooboTrackingParam(DEFAULT_IMAGE_PV, "");

        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // The theme colour is set on the refresh spinner only when the QB nation is not a target
        // nation.
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        }
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1. The spinner is hidden after a fixed 500 ms,
                // whether or not the response has arrived.
                apiPageNumber = 1;
                requestImageSearchList(apiPageNumber);
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // Three columns, vertical, not reversed.
        mGridLayoutManager = new GridLayoutManager(ImageSearchResultActivity.this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new ImageResultDecoration());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollPointer = mScrollPointer + dy;
                // When offset plus extent reaches the range, the list is at its end and the button
                // is hidden. Otherwise it shows once the summed scroll reaches one view height.
                // For example, with a height of 1000, a total dy of 1200 shows it and a total of
                // 600 hides it.
                if ((mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent()) >= mRecyclerView.computeVerticalScrollRange()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        });

        mScrollTopBtn = findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fling is stopped before jumping so that later onScrolled calls do not keep
                // adding distance. The pointer is zeroed so the button hides again on the next
                // scroll.
                mRecyclerView.stopScroll();
                mRecyclerView.scrollToPosition(0);
                mScrollPointer = 0;
            }
        });
    }

    private void openTodayListView() {
        // Acts as a toggle. Before opening, the list is reloaded and given the bottom cart icon's
        // current position as its popup target.
        if (mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            mRightSideMenu.initTodayList();
            PointF bottomCartIconPosition = mBottomView.getCartPosition();
            mRightSideMenu.setCartPopupTarget(bottomCartIconPosition);
            mTodayDrawerLayout.openDrawer(mRightSideMenu);
        }
    }

    private void initViewController() {
        // The controller hides and shows the header, bottom bar and scroll-top button as the list
        // scrolls. It relies on init having assigned all four views.
        mViewController = new HideShowScrollController(mRecyclerView, mMainSearchView, mBottomView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    private void searchCategoryShare() {
        // The title part is the quoted keyword followed by the "image" string. For example,
        // keyword bag gives "'bag' <image>". With no keyword it becomes " <image>", which trim()
        // tidies in the title.
        String keyword = (!TextUtils.isEmpty(mCurrentSearch.getKeyword())) ? String.format("'%s'", mCurrentSearch.getKeyword()) : "";
        keyword = keyword + " " + getResources().getString(R.string.image);

        String shareUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // The affiliate code is appended only for affiliate users, and only if the URL does not
        // already contain the parameter, so repeated shares do not duplicate it.
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !shareUrl.contains("jaehuid")) {
            if (shareUrl.contains("?")) {
                shareUrl = shareUrl + "&";
            } else {
                shareUrl = shareUrl + "?";
            }
            shareUrl = shareUrl + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        // ShareActivity receives url, title and image as one JSON string in the "data" extra, with
        // TYPE_NORMAL.
        JsonObject dataObj = new JsonObject();
        dataObj.addProperty("url", shareUrl);
        dataObj.addProperty("title", getResources().getString(R.string.qoo10_name) + " " + keyword.trim() + " " + getResources().getString(R.string.search));
        dataObj.addProperty("image", AppUtils.getShareImageLogoUrl(getApplicationContext()));

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", dataObj.toString());
        startActivity(intent);
    }

    private void displayNoResultView() {
        // Created lazily once with the first search's keyword and image, then reused. Each call
        // only swaps it into the RecyclerView, replacing the grid adapter.
        if (null == mNoResultAdapter) {
            mNoResultAdapter = new NoResultAdapter(this, mCurrentSearch.getKeyword());
            mNoResultAdapter.setImageUrl(mCurrentSearch.getImageUrl());
        }
        mRecyclerView.setAdapter(mNoResultAdapter);
    }

    private void requestImageSearchList(int requestPageNumber) {
        // The loading view is shown before every request. update() hides it on any notification
        // from the helper, whether success or error.
        mLoadingView.setVisibility(View.VISIBLE);
        if (mDataHelper != null) {
            mDataHelper.requestImageSearchList(requestPageNumber, mCurrentSearch);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other Observable are ignored.
        if (observable instanceof ImageSearchDataHelper) {
            mLoadingView.setVisibility(View.GONE);

            if (data instanceof ImageSearchItems) {
                mErrorView.setVisibility(View.GONE);
                ImageSearchItems imageSearchItems = (ImageSearchItems) data;
                CategoryImageResult resultItems = imageSearchItems.getSearchItems();
                // The side menu and tracking are updated only when page info exists. Only the
                // first category result is given to the menu.
                if (resultItems.getPageInfo() != null && null != mLeftSideMenu) {
                    if (resultItems.getArrayOfCategorySearchResult() != null && resultItems.getArrayOfCategorySearchResult().size() > 0) {
                        mLeftSideMenu.setCategoryData(resultItems.getArrayOfCategorySearchResult().get(0));
                    }
                    mLeftSideMenu.setTitleText(getPageTitle(mCurrentSearch.getKeyword(),
                            mCurrentSearch.getCategoryName()), !TextUtils.isEmpty(mCurrentSearch.getKeyword()));
                    requestTrackingAPI(resultItems.getPageInfo().getTotalSize());
                }

                // A null or empty image list replaces the grid with the no-result adapter and
                // fills it with the best seller items from the same response.
                if (resultItems.getImageResult() == null || resultItems.getImageResult().size() == 0) {
                    displayNoResultView();
                    SearchBestSellerItems hardCodedBestSellerItems = imageSearchItems.getBestSellerItems();
                    if (null != mNoResultAdapter) {
                        mNoResultAdapter.setData(hardCodedBestSellerItems);
                    }
                }
            } else if (data instanceof VolleyError) {
                mErrorView.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.clearViewTypeList();
                    mAdapter.notifyDataSetChanged();
                }
                if (null != mNoResultAdapter) {
                    mNoResultAdapter.clearRecyclerView();
                }
            }
        }
    }

    @Override
    public void moveDownCategory(String categoryCode, String categoryLevel, String categoryName) {
        // The left drawer is closed before a new instance of this screen is started for the chosen
        // category.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        if (mCurrentSearch != null) {
            // The new search copies the current one's restorable data under the given scheme
            // prefix. It then gets the new category code and level, the same image URL and the
            // category name.
            SearchInfo newSearchInfo = mCurrentSearch.getSearchRestoreData("qoo10h://searchimage?");
            newSearchInfo.setCategoryCode(categoryCode, categoryLevel);
            newSearchInfo.setImageUrl(mCurrentSearch.getImageUrl());
            newSearchInfo.setOriginalCategoryName(categoryName);

            Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
            intent.putExtra("searchHistory", newSearchInfo);
            startActivity(intent);
        }
    }

    /**
     * Intentionally empty in this screen.
     */
    @Override
    public void moveUpCategory(int position) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 99 returns a keyword from SearchActivity and starts a total search with it.
        // Request 12 passes the returned data to the image crop flow. Only RESULT_OK with non-null
        // data is handled.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                startSearchTotalActivity(keyword, true);
            } else if (requestCode == 12) {
                startImageCropActivity(data, true);
            }
        }
    }

    /**
     * Intentionally empty in this screen.
     */
    @Override
    public void onLogout() {
    }

    private void requestTrackingAPI(String totalSize) {
        // Sends the resolved imagePV, the image URL, the previous page's number and value, and the
        // total result size. The same code and URL are also saved as the current tracking data.
        WriteAccessLogger.requestTrackingAPI(this, imagePV, mCurrentSearch.getImageUrl(), mBeforePageNo, mBeforePageValue,
                "", totalSize);

        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(imagePV, mCurrentSearch.getImageUrl());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each time the screen leaves the foreground, its URI is recorded in the image search log
        // and a screenshot is saved.
        ImageSearchLogManager.getInstance(getApplicationContext()).putUri(getPageUri());
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending requests are cancelled and all observers removed, so update() cannot reach this
        // activity's views after destruction.
        if (null != mDataHelper) {
            mDataHelper.cancelRequests();
            mDataHelper.deleteObservers();
        }

        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }

        if (mRightSideMenu != null) {
            mRightSideMenu.destroyView();
        }
    }

    @Override
    public String getPageUri() {
        // The URI is built from the current SearchInfo with this screen's scheme prefix. It is
        // used for the bottom bar, the referer record and the image search log.
        return mCurrentSearch.getUri("qoo10://searchimage?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // The bare title is quoted and followed by the "image search" string. For example,
        // category Shoes with no keyword gives "'Shoes'<image search>".
        String title = getPageTitle(mCurrentSearch.getKeyword(), mCurrentSearch.getCategoryName());
        title = (TextUtils.isEmpty(title)) ? "" : String.format("'%s'", title);

        return title + getResources().getString(R.string.image_search);
    }

    /**
     * A non-empty keyword always wins and is wrapped in single quotes. Otherwise the loop keeps
     * the last non-empty category, so {"Fashion", "", "Shoes"} gives "Shoes". Returns "" when both
     * are missing or empty.
     */
    private String getPageTitle(String keyword, String[] categoryName) {
        String title = "";
        if (!TextUtils.isEmpty(keyword)) {
            title = String.format("'%s'", keyword);
        } else if (categoryName != null) {
            for (String category : categoryName) {
                if (!TextUtils.isEmpty(category)) {
                    title = category;
                }
            }
        }

        return title;
    }

    @Override
    public void recodeReferer(boolean isResume) {
        // The referer is always recorded. On resume the saved tracking pair is written back to
        // preferences; otherwise the pair is reset to the current imagePV and image URL.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHIMAGE, getPageUri());
        if (isResume) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = imagePV;
            mTrackingValue = mCurrentSearch.getImageUrl();
        }
    }

    @Override
    protected void onResume() {
        // The today view is refreshed before super.onResume runs.
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes the left drawer first, then the right today drawer, and leaves the screen
        // only when neither is open.
        if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onChangedLanguage() {
        // Restarts with the same intent and no transition animation, so the screen reloads in the
        // new language.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        // Rebinds every grid row so they show the new currency. The no-result adapter is not
        // refreshed here.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCurrencyChanged() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChangedShipTo() {
        // Rebinds every grid row so they show the new ship-to setting.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
