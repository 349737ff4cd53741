/*
 * Shows a search-results screen and keeps it in step with one mutable SearchHistory,
 * mCurrentSearch, built from the launching intent. SearchTotalDataHelper loads results, and the
 * Observer update callback feeds them to the left refine drawer, the header search text and the
 * grid list. SearchKeywordAdapter observes the same helper, so every notification reaches both the
 * activity and the adapter. Changes that keep the query (sort, price, delivery filter, in-place
 * refine) mutate mCurrentSearch and request again. Changes that start a different query (brand,
 * category, deal-view refine, a typed keyword) launch a new instance of this activity. An empty
 * first page or a null notification swaps the list to a NoResultAdapter, and the next first page
 * with results swaps it back.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchExtendOption;
import net.sytador.common.jsonentity.SearchHistory;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.ImageSearchResultActivity;
import net.sytador.common.shopping.search.SearchItemDecoration;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.SearchTotalDataHelper;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.shopping.sidemenu.search.RefineView;
import net.sytador.common.shopping.sidemenu.search.SearchSideMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodaysListView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Implements Searches for list controls that report sort, price, filter and list-mode changes.
 * RefineView.RefineListener receives the left drawer's in-place refine form. PageWritable exposes
 * the page URI, title and container built from mCurrentSearch.
 */
public class SearchTotalActivity extends EventBusActivity implements Observer, Searches,
        RefineView.RefineListener, PageWritable {
    /**
     * Intent extra holding a plain keyword. It is used to build a default SearchHistory only when
     * no KEY_SEARCHINFO extra is present.
     */
    public static final String KEY_KEYWORD = "keyword";
    /**
     * Intent extra holding a Parcelable SearchHistory; when present it is used as the search state
     * instead of the keyword-based default.
     */
    public static final String KEY_SEARCHINFO = "searchHistory";

    private DoubleDrawerLayout mDrawerLayout;
    private SwipeLayoutView mRefreshLayout;
    private CommLoadingView loadingView;

    private SearchTotalDataHelper mDataHelper;

    private SearchKeywordAdapter mAdapter;
    private NoResultAdapter mNoResultAdapter;
    private RecyclerView mRecyclerView;

    private SearchSideMenuView mLeftSideMenuView;  // left side menu

    private TodaysListView mRightSideMenu;

    private MainSearchHeaderView mMainSearchView;
    private BottomNavigationView mBottomView;

    /**
     * The single live search state: every reload sends it to the helper. Paths that open a new
     * screen copy it with getSearchRestoreData instead of changing it.
     */
    private SearchHistory mCurrentSearch;

    /**
     * Set by a price-range change. While true, the first-page total ignores the extended counts;
     * it is cleared only once a first page reports a total above zero.
     */
    private boolean priceButtonSelect = false;

    /**
     * Holds the adapter's span lookup while the no-result view forces full-width rows, so it can
     * be put back when results return.
     */
    private GridLayoutManager.SpanSizeLookup mAdapterSpanSizeLookup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_total);

        // init must run first: setAdapter below casts the recycler's GridLayoutManager, and the
        // listeners need the drawer and loading views.
        init();

        String keyword = getIntent().getStringExtra(KEY_KEYWORD);   // search keyword
        mCurrentSearch = getIntent().getExtras().getParcelable(KEY_SEARCHINFO);  // search view intent parameter data

        // Builds a default search from the keyword alone: slot 0 of the keywords array holds the
        // keyword, and slot 1 is later read as the refine keyword, so it starts empty.
        if (mCurrentSearch == null) {
            String[] keywords = {keyword, "", ""};
            mCurrentSearch = new SearchHistory("KW", keyword, "", "", "", "", "on",
                    new String[4], new String[4], "", "", "", keywords, "1", "N");
        }
        // The ship-to nation is filled only when the incoming search has none, so a restored
        // search keeps its own value.
        if (TextUtils.isEmpty(mCurrentSearch.getShipTo()))
            mCurrentSearch.setShipTo(getFirstShipToNation());  // 배송국가

        // The helper is created after init and before setAdapter. The first request is made only
        // after both observers are registered, so the first result reaches both.
        mDataHelper = new SearchTotalDataHelper(this);
        mDataHelper.addObserver(this);   // observe SearchTotalDataHelper

        setAdapter();
        mDataHelper.addObserver(mAdapter);  // SearchKeywordAdapter observes SearchTotalDataHelper too
        // Resets the page number, which also makes the loading overlay show for the first load.
        requestAPIForSearchItems(true, false);  // first search get data list

        // Primes the drawer's refine controls from the incoming search before any result arrives;
        // update sets them again on each first page.
        if (mLeftSideMenuView != null) {
            mLeftSideMenuView.setRefineStateForLastSearch(mCurrentSearch.getFilterDelivery(),
                    mCurrentSearch.getMinPrice(), mCurrentSearch.getMaxPrice(), mCurrentSearch.isFullResearch());
        }

        // Tracking call with the raw keyword extra, which is null when the launch carried only
        // KEY_SEARCHINFO.
        WriteAccessLogger.requestTrackingAPI(this, "585", keyword, "");
        // Must follow the setup of mCurrentSearch, because getPageUri reads it.
        mBottomView.setPageUri(getPageUri());
    }

    /**
     * Creates the list adapter once, with a listener that turns list events into drawer opens,
     * reloads, helper requests or new screens.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            SearchListener listener = new SearchListener() {

                @Override
                public void onRefineButtonClick() {  // open side menu
                    if (mDrawerLayout != null)
                        mDrawerLayout.openDrawer(GravityCompat.START);
                }

                @Override
                public void onBrandClick(String brandNo) {
                    // Works on a restored copy so the current screen's search is untouched; the
                    // new activity instance gets the brand filter.
                    SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchtotal?");
                    search.setBrandNo(brandNo);
                    startNewSearch(search);
                }

                @Override
                public void onMoreClick(View v, int contentsViewType) {
                    if (mDataHelper != null) {
                        // Picks the request by content view type. Type 21 loads the next goods
                        // page through the path that leaves the loading overlay hidden. Type 11
                        // sends the whole search, and every other type sends only the keyword.
                        if (contentsViewType == 21) {
                            requestAPIForSearchItems(false, false);
                        } else if (contentsViewType == 34) {
                            mDataHelper.requestMoreInfo(mCurrentSearch.getKeyword());
                        } else if (contentsViewType == 11) {
                            mDataHelper.requestSellerShopMoreInfo(mCurrentSearch);
                        } else {
                            mDataHelper.requestMoreInfo(contentsViewType, mCurrentSearch.getKeyword());
                        }
                    }
                }

                @Override
                public void onChangeTabClick(String globalYN) {
                    // A tab change resets the nation part of the delivery filter (empty nation
                    // name), then reloads from page one.
                    mCurrentSearch.setGlobalYN(globalYN);  // 교차국가탭
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation("", mCurrentSearch.getFilterDelivery()));
                    requestAPIForSearchItems(true, false);
                }

                @Override
                public void onChangeGlobalShippingNation(String nationName) {
                    // Keeps the page number but flags a filter change, so the loading overlay
                    // shows and sort, price and filter changes are held off until it hides.
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation(nationName, mCurrentSearch.getFilterDelivery()));
                    requestAPIForSearchItems(false, true);
                }

                @Override
                public void onChangeAvailableNation(String nationCode) {
                    mCurrentSearch.setShipTo(nationCode);
                    requestAPIForSearchItems(false, true);
                }

                @Override
                public void onImageClick(String imageUrl) {
                    // Hands the image URL with a restored copy of the search to the image-result
                    // screen; the same "imagePV" value is used for image-search crops in
                    // onActivityResult.
                    SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchtotal?");
                    search.setImageUrl(imageUrl);
                    Intent intent = new Intent(SearchTotalActivity.this, ImageSearchResultActivity.class);
                    intent.putExtra(KEY_SEARCHINFO, search);
                    intent.putExtra("imagePV", "2366");
                    startActivity(intent);
                }

            };

            // The adapter shares the grid layout manager set in initRecyclerView, which this cast
            // requires.
            mAdapter = new SearchKeywordAdapter(this, (GridLayoutManager) mRecyclerView.getLayoutManager(), listener);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new GalleryItemSpaceDecoration(this, 16, 18, 19, 20));
        }
    }

    /**
     * Picks the default ship-to nation. The three listed package names give "ALL_HUB" when logged
     * in, otherwise the locale's upper-cased country code: zh_HK gives "HK", and a language-only
     * "en" locale gives "EN". Any other package gives "ALL".
     */
    private String getFirstShipToNation() {
        String shipTo = "ALL";
        if (getPackageName().equals("net.sytador.shopping.cn.nonepush") ||
                getPackageName().equals("net.sytador.shopping.hk") ||
                getPackageName().equals("net.sytador.shopping.hub")) {
            if (PreferenceLoginManager.getInstance(getApplicationContext()).isLogin())
                shipTo = "ALL_HUB";
            else {
                String locale = getResources().getConfiguration().locale.getCountry().toUpperCase();
                if (TextUtils.isEmpty(locale)) {
                    locale = getResources().getConfiguration().locale.getLanguage().toUpperCase();
                }

                shipTo = locale;
            }
        }

        return shipTo;
    }

    private void init() {
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        // The overlay is visible before any request, so isLoading reports true until the first
        // notification hides it.
        loadingView.setVisibility(View.VISIBLE);

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page one with the filter flag set. The spinner is
                // hidden after a fixed 500 ms whatever the response, while the overlay follows the
                // real request.
                requestAPIForSearchItems(true, true);
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        initHeaderView();
        initBottomView();
        initSideMenu();
        initRecyclerView();
    }

    /**
     * Shows the overlay only when the page is reset or the filter changed, so next-page loads run
     * without it. Does nothing until mDataHelper exists.
     */
    private void requestAPIForSearchItems(boolean isResetPageNumber, boolean isFilterChanged) {
        if (mDataHelper != null) {
            if (loadingView != null && (isResetPageNumber || isFilterChanged))
                loadingView.setVisibility(View.VISIBLE);

            mDataHelper.requestAPIForSearchItems(isResetPageNumber, isFilterChanged, mCurrentSearch);
        }
    }

    private void initHeaderView() {
        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);

        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null)
                    mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        mMainSearchView.getmSearchEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The field is never edited in place: gaining focus clears it at once and opens
                // the search screen with the current text.
                if (hasFocus) {
                    mMainSearchView.getmSearchEdit().clearFocus();
                    mMainSearchView.startSearchActivity(mMainSearchView.getmSearchEdit().getText().toString());
                }
            }
        });
    }

    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void openTodayList() {
                // Syncs the right drawer to the shared current tab before opening it at the END
                // edge.
                mRightSideMenu.currentTabCheck(TodaysListView.getCurrentTab());
                mDrawerLayout.openDrawer(GravityCompat.END);
            }

            @Override
            public void share() {
                searchTotalShare();
            }
        });
    }

    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout_total);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenuTotal);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                // Closes the right drawer first and starts the share screen 200 ms later through
                // the view's message queue.
                mRightSideMenu.closeDrawerSetting();
                mRightSideMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchTotalShare();
                    }
                }, 200);
            }

            @Override
            public void history() {
                // Same pattern: the drawer closes, then the history popup opens on the bottom bar
                // after 200 ms.
                mRightSideMenu.closeDrawerSetting();
                mBottomView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });

        mLeftSideMenuView = (SearchSideMenuView) findViewById(R.id.leftMenuTotal);
        mDrawerLayout.setLeftDrawerListener(mLeftSideMenuView, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //키패드 닫힘
                InputMethodManager inputManager = (InputMethodManager) SearchTotalActivity.this.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(drawerView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // Two refine paths: this activity's reFine refines in place and reloads, while the
        // deal-view listener below opens a new screen.
        mLeftSideMenuView.setRefineListener(this);
        mLeftSideMenuView.setDealViewListener(new RefineView.RefineListener() {
            @Override
            public void reFine(String keyword, String filter, String minPrice, String maxPrice) {
                // Merges the deal-view filter into the current delivery filter before the copy is
                // made, so the new screen starts with both.
                String filterResult = FilterDeliveryUtil.getDealViewFilter(filter, mCurrentSearch.getFilterDelivery());
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }

                // A null or empty keyword becomes "", any other is trimmed.
                keyword = !TextUtils.isEmpty(keyword) ? keyword.trim() : "";
                SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchtotal?");
                search.setRefineKeyword(keyword, filterResult, minPrice, maxPrice);
                startNewSearch(search);
            }

            @Override
            public void imageSearch() {
                SearchTotalActivity.this.imageSearch();
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Scroll events are passed to the shared universal image loader through
        // RecyclerPauseOnScrollListener.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));

        // Two-span vertical grid. Row widths come from the adapter's span lookup, or from the
        // no-result lookup that returns 2 (full width).
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.scrollToPosition(0);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * isShown is also false when a parent is hidden, so this tracks real visibility of the
     * overlay.
     */
    private boolean isLoading() {
        return (loadingView != null && loadingView.isShown());
    }

    /**
     * The no-result adapter is built once, with the first searchInput, and reused afterwards. The
     * span lookup is saved only while mAdapter is installed, so a second call does not overwrite
     * it with the full-width lookup.
     */
    private void displayNoResultView(String searchInput) {
        if (mNoResultAdapter == null)
            mNoResultAdapter = new NoResultAdapter(this, searchInput);
        if (mAdapter != null && mRecyclerView.getAdapter() == mAdapter && mRecyclerView.getLayoutManager() != null)
            mAdapterSpanSizeLookup = ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanSizeLookup();
        mRecyclerView.setAdapter(mNoResultAdapter);

        if (mRecyclerView.getLayoutManager() != null) {
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 2;
                }
            });
        }

        // Writes the failed keyword into the header in the same colour used for normal results.
        mMainSearchView.getmSearchEdit().setTextColor(Color.parseColor("#525255"));
        mMainSearchView.getmSearchEdit().setText(searchInput);

        setNoResultBestSellerList10();
    }

    /**
     * Loads best-seller contents from "Contents_0.json" and gives the no-result adapter at most
     * the first ten: 25 items give 10, 4 give 4. A null or empty list leaves the adapter
     * unchanged. Exceptions from the contents call are printed and swallowed.
     */
    void setNoResultBestSellerList10() {
        try {
            String groupNo = "Contents_0.json"; // default

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "",
                    ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                            if (parsingDataList != null && parsingDataList.size() > 0) {
                                ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<>();
                                for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                                    bestSellerList10.add(parsingDataList.get(i));
                                }
                                if (null != mNoResultAdapter)
                                    mNoResultAdapter.setData(bestSellerList10);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    @Override
    public void initByListMode(Searches.ListType listType) {
        if (mAdapter != null)
            mAdapter.changeViewType(listType);
    }

    @Override
    public void changeGroup(String sortTypes) {
        // Ignored when the sort is unchanged or a full reload is running. Setting researchYn to
        // "Y" stops update from later rewriting sort "1" to "5".
        if (!mCurrentSearch.getSortType().equals(sortTypes) && !isLoading()) {
            mCurrentSearch.setResearchYn("Y");
            mCurrentSearch.setSortType(sortTypes);
            requestAPIForSearchItems(true, true);
        }
    }

    @Override
    public void changePrice(String sortTypes, String startPrice, String endPrice) {
        if (!isLoading()) {
            // Acts only when the minimum or maximum actually differs. The flag makes the next
            // first-page total leave out the extended counts.
            if (!mCurrentSearch.getMinPrice().equals(startPrice) || !mCurrentSearch.getMaxPrice().equals(endPrice)) {
                priceButtonSelect = true;

                mCurrentSearch.setMinMaxPrice(startPrice, endPrice);
                requestAPIForSearchItems(false, true);
            }
        }
    }

    @Override
    public void changeFilter(String filterType) {
        if (!isLoading()) {
            String currentFilter = mCurrentSearch.getFilterDelivery();
            // getChangedFilter computes the new filter string; nothing is requested when it equals
            // the current one.
            String filterResult = FilterDeliveryUtil.getChangedFilter(filterType, currentFilter);
            if (!currentFilter.equals(filterResult)) {
                mCurrentSearch.setFilterDelivery(filterResult);
                requestAPIForSearchItems(false, true);
            }
        }
    }

    @Override
    public void openSearchSideMenu() {
    }

    @Override
    public void moveDownCategory(String categoryKey, String categoryName) {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        if (mCurrentSearch != null) {
            SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchtotal?");
            search.setCategoryCode(categoryKey, categoryName);
            startNewSearch(search);
        }
    }

    @Override
    public void innerKeywordSearch(String keyword) {
    }

    /**
     * In-place refine: unlike the deal-view path, it changes mCurrentSearch itself and reloads
     * from page one with the overlay.
     */
    @Override
    public void reFine(String keyword, String filter, String minPrice, String maxPrice) {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        if (mCurrentSearch != null) {
            keyword = !TextUtils.isEmpty(keyword) ? keyword.trim() : "";
            mCurrentSearch.setRefineKeyword(keyword, filter, minPrice, maxPrice);
            requestAPIForSearchItems(true, true);
        }
    }

    //region 이미지 카테고리 검색 : 이미지 서치 시작 코드

    @Override
    public void imageSearch() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        startImageSearch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled; any other request code is ignored.
        if (null != data && resultCode == RESULT_OK) {
            if (requestCode == 99) {  // 키워드 검색 결과
                // A returned keyword opens a keyword-only screen, which rebuilds a default search
                // and ship-to nation.
                String keyword = data.getExtras().getString(KEY_KEYWORD);
                startNewSearch(keyword);
            } else if (requestCode == 12) {
                // 결과 이미지 crop
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                if (null != data.getData()) {
                    intent.setData(data.getData());
                }
                // Code 12 sends the image to cropping without the current search state.
                intent.putExtra("imagePV", "2343");
                startActivity(intent);
            } else if (requestCode == 13) {  // 이미지 서치 결과
                // 결과 이미지 crop
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                if (null != data.getData()) {
                    intent.setData(data.getData());
                }
                // Code 13, used by startImageSearch, passes the current search with the image to
                // the crop screen.
                if (mCurrentSearch != null) {
                    intent.putExtra(KEY_SEARCHINFO, mCurrentSearch);
                }
                intent.putExtra("imagePV", "2366");
                startActivity(intent);
            }
        }
    }

    /**
     * Each overload starts another instance of this activity; this one stays on the back stack
     * with its own state.
     */
    private void startNewSearch(String keyword) {
        Intent goodsListIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
        goodsListIntent.putExtra(KEY_KEYWORD, keyword);
        startActivity(goodsListIntent);
    }

    private void startNewSearch(SearchHistory currentSearch) {
        Intent goodsListIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
        goodsListIntent.putExtra(KEY_SEARCHINFO, currentSearch);
        startActivity(goodsListIntent);
    }

    private void startImageSearch() {
        Intent goodsListIntent = new Intent(getApplicationContext(), ImageSearchActivity.class);
        startActivityForResult(goodsListIntent, 13);
    }

    //endregion

    private void searchTotalShare() {
        String searchInput = mCurrentSearch.getKeyword();
        // The keyword is percent-encoded: "red bag" becomes "keyword=red%20bag". The URL always
        // has a "?", so the affiliate code is appended with "&", and only when the URL does not
        // already contain "jaehuid".
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Default.aspx" + "?keyword=" + Uri.encode(searchInput);

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (null != loginInfoData && loginInfoData.isAffiliateUser()
                && !url.contains("jaehuid")) {
            url += (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        //JSON.stringfy() form
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        jobj.addProperty("title", "Qoo10 " + "'" + searchInput + "'" + getResources().getString(R.string.side_search));
        jobj.addProperty("image", "http://images.example/share/share_logo.png");
        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        // The extra name "keyward" is kept as the receiving screen reads it.
        shareIntent.putExtra("keyward", searchInput);
        startActivity(shareIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves a screenshot each time the screen pauses.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        if (mBottomView != null)
            mBottomView.onDestroyView();

        // Cancels Volley requests tagged with this activity and removes every helper observer,
        // adapter included, so late responses don't reach a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mDataHelper != null)
            mDataHelper.deleteObservers();

        super.onDestroy();
    }

    @Override
    public String getPageUri() {
        // Built from the current search state, so it changes as sort, filter and price change.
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

    @Override
    public void recodeReferer() {
        // Records the current page URI under the SEARCHCATEGORY referer type.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SearchTotalDataHelper) {
            if (data instanceof SearchResultData) {
                // Result objects always hide the overlay, ending the isLoading block on sort,
                // price and filter changes.
                SearchResultData searchResultDataList = (SearchResultData) data;

                loadingView.setVisibility(View.GONE);

                if (null != searchResultDataList.getPropertyResult()) {
                    // A "URL" property result with a non-empty mobile URL opens a web screen, and
                    // processing of this result still continues.
                    if ("URL".equals(searchResultDataList.getPropertyResult().getType())) {
                        String url = searchResultDataList.getPropertyResult().getUrlMobile();
                        if (!TextUtils.isEmpty(url)) {
                            startWebActivity(url);
                        }
                    }
                }

                // Only the first page updates the drawer, header and adapter contents here; later
                // pages reach the adapter through its own observer registration.
                if (mDataHelper.getApiPageNumber() == 1) {
                    mCurrentSearch.setPartialMatchOnOff(searchResultDataList.getPartialMatch());
                    // Rewrites sort "1" to "5" when partial match is on and the user has not
                    // chosen a sort (researchYn "N").
                    if ("N".equals(mCurrentSearch.getResearchYn()) && mCurrentSearch.isPartialMatchOnOff() && "1".equals(mCurrentSearch.getSortType())) {
                        mCurrentSearch.setSortType("5"); // partial match on default sort: switch sort type
                    }

                    mLeftSideMenuView.setData(searchResultDataList);  // set left side menu status data

                    SearchResultData.ExpendData expendData = searchResultDataList.getExpandData();

                    mLeftSideMenuView.setRefineStateForLastSearch(mCurrentSearch.getFilterDelivery(),
                            mCurrentSearch.getMinPrice(), mCurrentSearch.getMaxPrice(), mCurrentSearch.isFullResearch());

                    // The total can include extended counts. Example: page total 0 with counts 2,
                    // 1 and 0 gives 3, so results show. With priceButtonSelect set, the same page
                    // totals 0 and may show the no-result view.
                    int totalSize = searchResultDataList.getPageInfo().getTotalSize();
                    if (!priceButtonSelect && expendData != null) {
                        totalSize += searchResultDataList.getExpandData().getSearchQSpecialCount()
                                + searchResultDataList.getExpandData().getSearchMinishopCount()
                                + searchResultDataList.getExpandData().getSearchShoppingTalkCount();
                    }

                    mLeftSideMenuView.setTitleText(mCurrentSearch.getKeywords(), mCurrentSearch.getCategoryName());

                    if (totalSize > 0) {
                        priceButtonSelect = false;
                    } else {
                        // Slot 1 of the keywords array is the refine keyword. A refined search
                        // with no hits keeps the normal adapter path instead of the no-result
                        // view.
                        String refineKeyword = mCurrentSearch.getKeywords()[1];
                        if (!mCurrentSearch.isRefineSearch(refineKeyword)) {
                            displayNoResultView(mCurrentSearch.getKeyword());
                            return;
                        }
                    }

                    // Default price bounds and category values come from the server's extend
                    // options when present.
                    if (expendData != null && expendData.getSearchExtendOption() != null) {
                        SearchExtendOption extendOption = expendData.getSearchExtendOption();
                        mCurrentSearch.setDefaultInfo(getApplicationContext(), extendOption.getPriceMin(), extendOption.getPriceMax(), extendOption.getCategoryValues());
                    }

                    // The header prefers slot 0 of the keywords array and falls back to the plain
                    // keyword.
                    if (mCurrentSearch.getKeywords() != null && !TextUtils.isEmpty(mCurrentSearch.getKeywords()[0])) {
                        mMainSearchView.getmSearchEdit().setText(mCurrentSearch.getKeywords()[0]);
                    } else {
                        mMainSearchView.getmSearchEdit().setText(mCurrentSearch.getKeyword());
                    }

                    mMainSearchView.getmSearchEdit().setTextColor(Color.parseColor("#525255"));  // set text color
                    mMainSearchView.getmSearchEdit().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    if (mAdapter != null) {
                        // Reinstalls mAdapter and its saved span lookup after an earlier no-result
                        // view.
                        if (mRecyclerView.getAdapter() != mAdapter) {
                            mRecyclerView.setAdapter(mAdapter);
                            if (mAdapterSpanSizeLookup != null && mRecyclerView.getLayoutManager() != null)
                                ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanSizeLookup(mAdapterSpanSizeLookup);
                        }
                        mAdapter.changeItems(searchResultDataList, mCurrentSearch);
                    }

                    // scroll to top when goods list is empty
                    if (searchResultDataList.getGoodsList() == null || searchResultDataList.getGoodsList().size() == 0)
                        mRecyclerView.scrollToPosition(0);
                }
            } else if (data instanceof String) {
                // A String notification is treated as a URL and opened in the web screen.
                startWebActivity((String) data);
            } else if (data instanceof VolleyError) {
                // A network error shows the inherited error dialog and hides the overlay if
                // visible.
                showNetworkErrorDialog();
                if (loadingView.isShown())
                    loadingView.setVisibility(View.GONE);
            } else if (data == null) {
                // A null notification means no result: hide the overlay and show the best-seller
                // fallback.
                loadingView.setVisibility(View.GONE);
                // display no result view
                displayNoResultView(mCurrentSearch.getKeyword());
            }
        }
    }

    /**
     * Adds spacing only to items of view type 24, indexed from the adapter position of that type.
     * If type 24 starts at position 5, position 5 (index 0) gets top and left, 6 gets top and
     * right, and 7 gets only left.
     */
    private class GalleryItemSpaceDecoration extends SearchItemDecoration {
        /**
         * Spacing of 6 dp converted to pixels once per decoration instance.
         */
        private int space = AppUtils.dipToPx(SearchTotalActivity.this.getApplicationContext(), 6);

        public GalleryItemSpaceDecoration(Context mContext, int sort, int list, int gallery, int card) {
            super(mContext, sort, list, gallery, card);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildViewHolder(view).getItemViewType() == 24) {
                int itemPos = parent.getChildAdapterPosition(view);
                int itemListIndex = itemPos - mAdapter.getIndexOfType(24);

                if (itemListIndex < 2) {
                    outRect.top = space;
                }
                // Even indexes sit in the left column and get left space, odd indexes get right
                // space, matching the two-span grid.
                if (itemListIndex % 2 == 0) {
                    outRect.left = space;
                } else {
                    outRect.right = space;
                }
            }
        }
    }
}
