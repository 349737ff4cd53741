/*
 * Shows the goods of one category search as a six-column grid and lets the user sort, filter,
 * page, refine and share it. The SearchHistory from the intent drives everything: onCreate builds
 * the views, then SearchCategoryDataHelper runs separate requests for the goods list, the category
 * top contents and the group-category contents, and each callback feeds SearchCategoryAdapter or
 * the left side menu. An empty goods result swaps in NoResultAdapter, filled with best sellers.
 * Sort, price and delivery changes reload in place. Keyword, subcategory and refine choices open a
 * new instance of this activity instead. Goods paging (apiPageNumber with moreClick) and image-tab
 * paging (imageApiPageNumber with saveItemInfoKeyword) keep separate state.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchHistory;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.shopping.sidemenu.search.CategorySidemenuView;
import net.sytador.common.shopping.sidemenu.search.RefineView;
import net.sytador.common.utils.APIRunnable;
import net.sytador.common.utils.ContentsRunnable;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodaysListView;
import net.sytador.qlibrary.contents.ContentsLoadData;

/**
 * Acts as the refine listener of the left side menu, as the PageWritable page for the bottom
 * navigation and share code, and as the Searches callback target. All work runs on the UI thread
 * through view and request callbacks.
 */
public class SearchCategoryActivity extends EventBusActivity
        implements RefineView.RefineListener
        , PageWritable, Searches {

    /**
     * Full-screen cover shown together with mLoadingView only for the first page-1 load (see
     * setLoadingViewVisibility).
     */
    private View mLoadingEmptyView;
    private CommLoadingView mLoadingView;
    private CategorySidemenuView mLeftSideMenu;
    private TodaysListView mRightSideMenu;
    private BottomNavigationView mBottomView;
    private MainSearchHeaderView mMainSearchView;
    private DoubleDrawerLayout mDrawerLayout;
    private RecyclerView mRecyclerView;
    /**
     * Recreated by each setAdapter call, so any content bound to the old instance is dropped with
     * it.
     */
    private SearchCategoryAdapter mAdapter;
    /**
     * Created once on the first empty result and reused after that.
     */
    private NoResultAdapter mNoResultAdapter;
    private GridLayoutManager mGridLayoutManager;
    private SwipeLayoutView mRefreshLayout;
    private SearchCategoryDataHelper mDataHelper;

    /**
     * Current query state. Sort, price and filter changes mutate it in place, while new searches
     * are built from a copy obtained through getSearchRestoreData.
     */
    private SearchHistory mCurrentSearch;
    /**
     * Contents version last applied by requestContentsGroupCategory4. It starts null, so the first
     * loaded version always differs and gets bound.
     */
    private String CGC4version;

    /**
     * Last goods page requested. It is incremented before each request, so 0 means nothing
     * requested yet and the first request asks for page 1.
     */
    private int apiPageNumber = 0;

    /**
     * Page of the image-classification list. It is reset to 0 and then incremented, so a fresh
     * selection requests page 1 and each "more" raises it by one.
     */
    private int imageApiPageNumber = 0;
    /**
     * Related keyword of the last image request. A selection with the same keyword is served from
     * the adapter's previous list without a new request.
     */
    private String saveItemInfoKeyword = "";
    private boolean moreClick = true;
    private ImageCalssficationInfo imageItemInfo;
    /**
     * -1 in both selection fields means no image tab is selected. The adapter then shows its
     * default list (see requestCategoryImageSearchAll).
     */
    private int imageSelectedPosition = -1;
    private int imageSelectedTab = -1;

    /**
     * Receives image-tab selections from the adapter, stores them so a refresh or a recreated
     * adapter can restore the same selection, and loads that selection's first page.
     */
    private ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener = new ImageClassRecyclerAdapter.ItemListChangeListener() {
        @Override
        public void setItemListChange(ImageCalssficationInfo itemInfo, int selectedPosition, int selectedTab) {
            imageItemInfo = itemInfo;
            imageSelectedPosition = selectedPosition;
            imageSelectedTab = selectedTab;
            requestCategoryImageSearchAll(imageItemInfo, imageSelectedPosition, false);
        }
    };
    /**
     * Makes the full-screen loading views appear only on the first page-1 load. Later page-1
     * loads, such as pull-to-refresh, only hide them.
     */
    private boolean isFirstPageLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);

        // The extras must carry "searchHistory". onRestoreInstanceState runs after onCreate, so
        // this first load is always built from the intent's copy.
        mCurrentSearch = getIntent().getExtras().getParcelable("searchHistory");
        if (mCurrentSearch != null) {
            // Setting partial match "on" before the first request makes that request ask for
            // partial matching; the goods response later overwrites the flag with the server's
            // value.
            setCurrentTrackingData(mCurrentSearch.getCategoryCode());
            mCurrentSearch.setPartialMatchOnOff("on");
        }

        // init must come first: setAdapter needs the RecyclerView and GridLayoutManager it
        // creates, and the requests need mDataHelper from initDataHelper.
        init();
        setAdapter();
        initDataHelper();
        requsetContents();

        WriteAccessLogger.requestTrackingAPI(this, mCurrentSearch.getStep(), mCurrentSearch.getValue(), "");
        mBottomView.setPageUri(getPageUri());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the possibly mutated query (sort, price, filter, partial match) so a recreated
        // activity restores it.
        outState.putParcelable("searchHistory", mCurrentSearch);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces mCurrentSearch after the views and adapter were already set up in onCreate, so
        // only code that reads the field afterwards sees the restored object.
        if (savedInstanceState != null) mCurrentSearch = savedInstanceState.getParcelable("searchHistory");
    }

    /**
     * Full reload of the goods view. If the no-result adapter is attached, a fresh
     * SearchCategoryAdapter is put back first so the three independent responses have somewhere to
     * land.
     */
    private void requsetContents() {
        if (mRecyclerView.getAdapter() != mAdapter) {
            setAdapter();
        }
        requestSearchItems7Contents(false);
        requestGetCategoryTopContents();
        requestContentsGroupCategory4();
    }

    //이미지 탭 상태에서 탑컨텐츠, 그룹카테고리, 이미지 검색 리스트 다시 받아오는 부분
    private void refreshImageContents() {
        if (mRecyclerView.getAdapter() != mAdapter) {
            setAdapter();
        }

        requestGetCategoryTopContents();
        requestContentsGroupCategory4();
        requestCategoryImageSearchAll(imageItemInfo, 0, false);
    }

    private void setAdapter() {
        // The adapter receives the shared grid manager. Its "more" buttons call back here: goods
        // paging goes through moreClick, and image paging forces a new request via isMore.
        mAdapter = new SearchCategoryAdapter(this, mGridLayoutManager) {
            @Override
            public void moreClick() {
                // moreClick is false while a "more" request is pending, so repeated taps do not
                // send duplicate page requests. It is set back to true when that request completes,
                // whether or not results are appended.
                if (moreClick) {
                    moreClick = false;
                    if (mAdapter != null) mAdapter.moreShowAnimation();
                    requestSearchItems7Contents(false);
                }
            }

            @Override
            public void moreImageClick() {
                // Unlike goods paging there is no pending guard here; each tap starts another
                // request with the next image page.
                if (mAdapter != null) mAdapter.moreShowAnimation();
                requestCategoryImageSearchAll(imageItemInfo, 0, true);
            }
        };
        mAdapter.setCurrentSearch(mCurrentSearch);
        mAdapter.setItemChangeListener(listChangeListener);
        // Re-applies the stored image selection so a recreated adapter opens on the same tab.
        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);

        mRecyclerView.setAdapter(mAdapter);
    }

    private void displayNoResultView() {
        if (mNoResultAdapter == null) {
            mNoResultAdapter = new NoResultAdapter(this, "");
        }

        mRecyclerView.setAdapter(mNoResultAdapter);
        // Every position spans all 6 grid columns, so each no-result item takes a full row.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 6;
            }
        });

        // Fills the no-result list asynchronously; until the response arrives the adapter shows
        // whatever it was constructed with.
        requestContentsBestSeller();
    }

    /**
     * Needs an array of at least four codes, since index 3 is read first. It picks the deepest
     * non-empty level, checking index 3 down to 1 and falling back to index 0. Example:
     * {"A","B","",""} skips the empty 3 and 2, matches 1, and stores step "582" with value "B".
     */
    private void setCurrentTrackingData(String[] args) {
        if (args[3] != null && !TextUtils.isEmpty(args[3])) {
            mCurrentSearch.setmCurrentCategoryStep("584");
            mCurrentSearch.setmCurrentCategoryValue(args[3]);
        } else if (args[2] != null && !TextUtils.isEmpty(args[2])) {
            mCurrentSearch.setmCurrentCategoryStep("583");
            mCurrentSearch.setmCurrentCategoryValue(args[2]);
        } else if (args[1] != null && !TextUtils.isEmpty(args[1])) {
            mCurrentSearch.setmCurrentCategoryStep("582");
            mCurrentSearch.setmCurrentCategoryValue(args[1]);
        } else {
            mCurrentSearch.setmCurrentCategoryStep("581");
            mCurrentSearch.setmCurrentCategoryValue(args[0]);
        }
    }

    /*****************************************************/
    /***************** Request Methods *******************/
    /*****************************************************/
    private void requestGetCategoryTopContents() {
        // Top contents go both to the adapter and to the side menu's brand zone. A null result
        // still reaches the adapter but skips the side menu.
        mDataHelper.requestGetCategoryTopContents(mCurrentSearch, new APIRunnable() {
            @Override
            public <T> void onSuccess(T parsingObject) {
                CategoryTopContents data = (CategoryTopContents) parsingObject;
                if (mAdapter != null) {
                    mAdapter.setTopCategoryContents(data);
                }
                if (mLeftSideMenu != null && data != null) {
                    mLeftSideMenu.setBrandZoneData(data.getBrandZoneList());
                }
            }

            @Override
            public void onFail() {
                // Only clears the loading views; no error dialog is shown for this secondary
                // request.
                if (mLoadingView != null && mLoadingEmptyView != null) {
                    mLoadingView.setVisibility(View.GONE);
                    mLoadingEmptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * filterChange true restarts from page 1 and replaces the list with filtered contents. false
     * either loads page 1 normally or, while a "more" tap is pending (moreClick false), appends
     * the next page.
     */
    private void requestSearchItems7Contents(final boolean filterChange) {
        // Example: after three pages apiPageNumber is 3; a filter change resets it to 0 and the
        // increment below makes the request ask for page 1.
        if (filterChange) apiPageNumberReset();

        apiPageCountPlus();
        // Only page 1 toggles the full-screen loading views; later pages rely on the adapter's
        // more animation.
        setLoadingViewVisibility(apiPageNumber, true);
        mDataHelper.requestSearchItems7Contents(apiPageNumber, mCurrentSearch, new APIRunnable() {
            @Override
            public <T> void onSuccess(T parsingObject) {
                SearchResultData data = (SearchResultData) parsingObject;
                // An empty or missing goods list replaces the grid with the no-result adapter,
                // even when it was a "more" page that came back empty.
                if (data == null || data.getGoodsList() == null || data.getGoodsList().size() == 0) {
                    displayNoResultView();
                } else {
                    if (data.getArrayOfCategorySearchResult() != null && data.getArrayOfCategorySearchResult() != null) {
                        // Adopts the server's partial-match state. If the search is not a
                        // re-search, partial matching is on and sort type is "1", the sort type is
                        // switched to "5" in the stored query.
                        SearchCategoryActivity.this.mCurrentSearch.setPartialMatchOnOff(data.getPartialMatch());
                        if ("N".equals(SearchCategoryActivity.this.mCurrentSearch.getResearchYn()) && SearchCategoryActivity.this.mCurrentSearch.isPartialMatchOnOff() && "1".equals(SearchCategoryActivity.this.mCurrentSearch.getSortType())) {
                            SearchCategoryActivity.this.mCurrentSearch.setSortType("5");
                        }

                        if (mLeftSideMenu != null) {
                            // The side menu is refreshed from every successful page and re-shows
                            // the query's keyword, delivery filter and price range.
                            mLeftSideMenu.setData(data);
                            mLeftSideMenu.setRefineStateForLastSearch(mCurrentSearch.getKeyword(),
                                    mCurrentSearch.getFilterDelivery(),
                                    mCurrentSearch.getMinPrice(),
                                    mCurrentSearch.getMaxPrice());
                        }
                        if (mAdapter != null) {
                            // moreClick true means this was a fresh load: the adapter's filter
                            // state is reset and the list replaced. false means a pending "more"
                            // tap, so the page is appended and paging re-enabled.
                            if (moreClick) {
                                mAdapter.filterChangeReset();
                                if (filterChange) {
                                    mAdapter.setSearchItemsFilterContents(data);
                                } else {
                                    mAdapter.setSearchItems7Contents(mCurrentSearch.getGdscCode(), data);
                                }
                            } else {
                                mAdapter.moreStopAnimation();
                                mAdapter.setSearchItems7MoreContents(data);
                                moreClick = true;
                            }
                        }
                    }
                }

                // Runs after the branches above. It only acts when a "more" request is still
                // pending, meaning nothing was appended, and then steps the page back.
                endPendingMore();

                // These are dereferenced without null checks, so onSuccess relies on init having
                // run.
                mLoadingEmptyView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                if (mAdapter != null) {
                    mAdapter.setRefreshFlag(false);
                }
            }

            @Override
            public void onFail() {
                if (mLoadingView != null && mLoadingEmptyView != null) {
                    mLoadingView.setVisibility(View.GONE);
                    mLoadingEmptyView.setVisibility(View.GONE);
                }
                if (mAdapter != null) mAdapter.setRefreshFlag(false);
                // A failed "more" request steps the page back through endPendingMore, so the next
                // tap retries the same page.
                endPendingMore();
                showNetworkErrorDialog();
            }
        });
    }

    /**
     * Ends a "more" request that appended nothing: the page number steps back and more taps are
     * taken again.
     */
    private void endPendingMore() {
        if (!moreClick) {
            if (mAdapter != null) mAdapter.moreStopAnimation();
            // Example: a tap raised the page from 2 to 3, page 3 appended nothing, so it returns
            // to 2 and the next tap asks for page 3 again.
            apiPageNumber--;
            moreClick = true;
        }
    }

    // CGC4 상품 call
    private void requestContentsGroupCategory4() {
        // Fetches the group-category contents. Each response is compared with the last applied
        // version so an unchanged version is not bound again.
        mDataHelper.requestContentsGroupCategory4(new ContentsRunnable() {
            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                if (loadedData != null) {
                    String contentsVersion = loadedData.getContentsVersion();
                    // Throws if the loaded data carries a null version, since equals is called on
                    // it.
                    if (!contentsVersion.equals(CGC4version)) {
                        GroupDataList parsingDataList = (GroupDataList) parsingObject;
                        if (mAdapter != null)
                            mAdapter.setGroupCategory4Contents(parsingDataList, loadedData.getContentsDir());
                    }
                    // Recorded even when the adapter was null, so that version is not offered
                    // again later.
                    CGC4version = contentsVersion;
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void apiPageCountPlus() {
        apiPageNumber++;
    }

    /**
     * Fetches best sellers for the no-result view and passes at most the first ten to
     * NoResultAdapter.
     */
    private void requestContentsBestSeller() {
        mDataHelper.requestContentsBestSeller(new ContentsRunnable() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                if (parsingDataList != null && parsingDataList.size() > 0) {
                    ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<>();

                    // Takes the first min(10, size) entries: 25 results give 10 items, 4 results
                    // give 4.
                    for (int j = 0; j < 10 && j < parsingDataList.size(); j++) {
                        bestSellerList10.add(parsingDataList.get(j));
                    }
                    if (mNoResultAdapter != null) mNoResultAdapter.setData(bestSellerList10);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * With selectedPosition -1 the adapter shows its default list and nothing is requested.
     * Otherwise itemInfo must be non-null, since its related keyword is read. A keyword equal to
     * the last requested one restores the adapter's previous list without a request.
     */
    private void requestCategoryImageSearchAll(final ImageCalssficationInfo itemInfo, int selectedPosition, final boolean isMore) {
        // Clearing the cached keyword forces a request even when the keyword is unchanged, which
        // "more" paging needs.
        if (isMore) saveItemInfoKeyword = "";  //더보기 클릭 시 저장된 키워드 초기화
        if (selectedPosition != -1) {
            if (!saveItemInfoKeyword.equals(itemInfo.getRelatedKeyword())) {
                // Example: a new tab with keyword "k" resets the page to 0, increments it to 1 and
                // caches "k"; tapping the same tab again takes the cached branch; "More" clears
                // the cache and requests page 2.
                if (!isMore) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    imageApiPageNumber = 0;
                }
                imageApiPageNumber++;
                saveItemInfoKeyword = itemInfo.getRelatedKeyword();

                mDataHelper.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearch, itemInfo, new APIRunnable() {
                    @Override
                    public <T> void onSuccess(T parsingObject) {
                        CategoryImageResult resultList = (CategoryImageResult) parsingObject;
                        if (resultList != null) {
                            if (isMore) {
                                // The adapter is used without a null check here, unlike onFail.
                                mAdapter.moreStopAnimation();
                                mAdapter.setCategoryImageSearchAllMoreContents(resultList);
                            } else {
                                mAdapter.imageItemListReset();
                                mAdapter.setCategoryImageSearchAllContents(resultList);
                            }
                        } else {
                            // A null result is shown as an empty image list rather than leaving
                            // the previous items.
                            mAdapter.imageItemListReset();
                            mAdapter.setCategoryImageSearchAllContents(null);
                        }
                        mLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail() {
                        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);

                        if (mAdapter != null) {
                            // On failure the image list is emptied the same way, also for a failed
                            // "more" page, so earlier pages are dropped.
                            mAdapter.imageItemListReset();
                            mAdapter.setCategoryImageSearchAllContents(null);
                        }
                    }
                });
            } else {
                mAdapter.setPreImageItemListContents();
            }
        } else {
            mAdapter.setDefaultItemListContents();
        }
    }

    /*****************************************************/
    /******************* View Methods ********************/
    /*****************************************************/
    private void initDataHelper() {
        // Created once per activity instance and shared by every request method; it must exist
        // before requsetContents runs.
        if (mDataHelper == null) mDataHelper = new SearchCategoryDataHelper(this);
    }

    @Override
    protected void onDestroy() {
        if (mBottomView != null) mBottomView.onDestroyView();
        // Asks the helper to cancel its pending requests before the activity is torn down.
        if (mDataHelper != null) mDataHelper.cancelRequests();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves a screen capture of this activity each time it pauses.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    private void init() {
        mLoadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        mLoadingView.setVisibility(View.GONE);

        mLoadingEmptyView = findViewById(R.id.loading_empty_view);
        mLoadingEmptyView.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);

        mLeftSideMenu = (CategorySidemenuView) findViewById(R.id.leftMenu);

        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        // Only the close event is handled: closing the left drawer hides the soft keyboard if an
        // input is currently accepting text.
        mDrawerLayout.setLeftDrawerListener(mLeftSideMenu, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View v) {
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isAcceptingText()) {
                    inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();
        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void goBack() {
                SearchCategoryActivity.this.onBackPressed();
            }

            @Override
            public void openTodayList() {
                mRightSideMenu.currentTabCheck(TodaysListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }

            @Override
            public void share() {
                searchCategoryShare();
            }
        });
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {

            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // The share screen opens 200 ms after the right drawer starts closing, not at
                // once.
                mRightSideMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchCategoryShare();
                    }
                }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                // Same 200 ms delay before the history popup is shown.
                mRightSideMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }

        });

        // Reads mCurrentSearch, so init needs the intent's search history to be present.
        mLeftSideMenu.setTitleText(mCurrentSearch.getCategoryName());
        mLeftSideMenu.setGdlcCode(mCurrentSearch.getGdlcCode());
        mLeftSideMenu.setRefineStateForLastSearch(mCurrentSearch.getKeyword(),
                mCurrentSearch.getFilterDelivery(),
                mCurrentSearch.getMinPrice(),
                mCurrentSearch.getMaxPrice());

        mLeftSideMenu.setRefineListener(this);

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter reports which view is active. The product list gets a full reload
                // with the image selection cleared; an image tab keeps its selection and reloads
                // only the image path.
                if (mAdapter != null) {
                    //상품리스트를 보고 있을 때
                    if (mAdapter.isListItemTpyeDefault()) {
                        refreshAPIReset();
                        resetImageTab();
                        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                        requsetContents();
                    } else { //flick 중에 있을 경우
                        imageApiPageNumber = 0;
                        saveItemInfoKeyword = "";
                        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                        refreshImageContents();
                    }
                }
                // The refresh spinner stops after 500 ms no matter whether the requests have
                // finished.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // Six spans per row, the same number displayNoResultView uses as a full-width span.
        mGridLayoutManager = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // Attaches the shared image loader's pause-on-scroll listener to the grid.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), true, true));

        mRecyclerView.addItemDecoration(new SearchItemDecoration(this, 7, 8, 9, 10));
    }

    /**
     * -1 in both fields makes the next image request show the adapter's default list.
     */
    private void resetImageTab() {
        imageSelectedTab = -1;
        imageSelectedPosition = -1;
    }

    private View getContentView() {
        return findViewById(R.id.contentsLayout);
    }

    /*****************************************************/
    /***************** RefineListners ********************/
    /*****************************************************/
    @Override
    public void reFine(String keyword, String filter, String minPrice, String maxPrice) {
        // The left drawer is closed first, since the refined search opens in a new instance of
        // this activity and not in place.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) mDrawerLayout.closeDrawer(Gravity.START);

        if (mCurrentSearch != null) {
            // Works on a copy made by getSearchRestoreData, so the current query stays unchanged
            // for this screen.
            SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchcategory?");
            search.setRefineCategory(keyword, filter, minPrice, maxPrice);
            startNewSearch(search);
        }
    }

    @Override
    public void imageSearch() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) mDrawerLayout.closeDrawer(Gravity.START);

        // The chosen image returns through onActivityResult with request code 13.
        startImageSearch();
    }


    /*****************************************************/
    /******************* Overrides ***********************/
    /*****************************************************/
    @Override
    public String getPageUri() {
        // Built with a different prefix than the one passed to getSearchRestoreData; used for the
        // bottom bar, sharing and referer recording.
        return mCurrentSearch.getUri("qoo10://searchcategory?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Empty string when no adapter exists yet.
        return mAdapter != null ? mAdapter.getTitleString() : "";
    }

    @Override
    public void initByListMode(ListType listType) {
        if (mAdapter != null) {
            mAdapter.changeViewType(listType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with data are handled; cancelled or empty results are ignored.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 99) {//키워드 선택화면으로 넘어감
                // Requires the result extras to hold "keyword"; the keyword screen is started
                // again under the same code 99.
                String keyword = data.getExtras().getString("keyword");
                Intent keywordIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
                keywordIntent.putExtra("keyword", keyword);
                startActivityForResult(keywordIntent, 99);
            } else if (requestCode == 12) {
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                // The picked image Uri, when present, is forwarded to the crop screen.
                if (data.getData() != null) {
                    intent.setData(data.getData());
                }
                intent.putExtra("imagePV", "2343");// 크롭화면에서 사용될 pv용도
                startActivity(intent);
            } else if (requestCode == 13) {  // ImageSearchActivity 결과값
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                if (data.getData() != null) {
                    intent.setData(data.getData());
                }
                if (mCurrentSearch != null) {
                    // Unlike code 12, the code 13 path also gives the crop screen the current
                    // query.
                    intent.putExtra("searchHistory", mCurrentSearch);
                }
                intent.putExtra("imagePV", "2365");// 크롭화면에서 사용될 pv용도
                startActivity(intent);
            }
        }
    }


    /*****************************************************/
    /*************** Utility Methods *********************/
    /*****************************************************/
    private void apiPageNumberReset() {
        apiPageNumber = 0;
    }

    /**
     * pull down update 시 무조건 first page 부터 다시 진행.
     */
    private void refreshAPIReset() {
        apiPageNumber = 0;
        if (mAdapter != null) {
            mAdapter.setRefreshFlag(true);
        }
    }

    /**
     * Ignored when the sort type is unchanged or while a loading view is showing. The 1 set below
     * is overwritten, since filterChange true resets the page to 0 and the request increments it
     * to 1.
     */
    @Override
    public void changeGroup(String sortTypes) {
        if (!mCurrentSearch.getSortType().equals(sortTypes) && !isLoading()) {
            mCurrentSearch.setSortType(sortTypes);
            apiPageNumber = 1;
            requestSearchItems7Contents(true);

            if (mLoadingView != null) mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLoading() {
        // isShown is true only if the view and all its ancestors are visible, so a hidden parent
        // also counts as not loading.
        return mLoadingView != null && mLoadingView.isShown();
    }

    @Override
    public void changePrice(String sortTypes, String startPrice, String endPrice) {
        if (!isLoading()) {
            // Reloads only when either bound differs from the stored range, restarting at page 1
            // through filterChange.
            if (!mCurrentSearch.getMinPrice().equals(startPrice) || !mCurrentSearch.getMaxPrice().equals(endPrice)) {
                apiPageNumber = 0;
                mCurrentSearch.setMinMaxPrice(startPrice, endPrice);
                requestSearchItems7Contents(true);

                if (mLoadingView != null) mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void changeFilter(String filterType) {
        if (!isLoading()) {
            String currentFilter = mCurrentSearch.getFilterDelivery();
            // Derives the new delivery filter from the tapped type and the current value; an
            // unchanged result means no reload.
            String filterResult = FilterDeliveryUtil.getChangedFilter(filterType, currentFilter);

            if (!currentFilter.equals(filterResult)) {
                mCurrentSearch.setFilterDelivery(filterResult);
                requestSearchItems7Contents(true);

                // The loading view is made visible after the request starts, which also makes
                // isLoading block further changes until a callback hides it.
                if (mLoadingView != null) mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) mDrawerLayout.closeDrawer(Gravity.START);
        if (mCurrentSearch != null) {
            // Opens a new activity instance for the subcategory instead of reloading this screen.
            SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchcategory?");
            search.setCategoryCode(categoryCode, categoryName);
            startNewSearch(search);
        }
    }

    @Override
    public void openSearchSideMenu() {
        if (mDrawerLayout != null) mDrawerLayout.openDrawer(Gravity.START);
    }

    private void searchCategoryShare() {
        String title = "";
        if (mAdapter != null) {
            title = mAdapter.getTitleString();
        }

        // The base ends with "?", so the first parameter has no leading "&" only when the
        // large-category code is present. Example: codes "100" and "200" give
        // "...?gdlc_cd=100&gdmc_cd=200".
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";
        if (!TextUtils.isEmpty(mCurrentSearch.getGdlcCode())) {
            url += "gdlc_cd=" + mCurrentSearch.getGdlcCode();
        }
        if (!TextUtils.isEmpty(mCurrentSearch.getGdmcCode())) {
            url += "&gdmc_cd=" + mCurrentSearch.getGdmcCode();
        }
        if (!TextUtils.isEmpty(mCurrentSearch.getGdscCode())) {
            url += "&gdcs_cd=" + mCurrentSearch.getGdscCode();
        }

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Adds the affiliate code for affiliate users unless a jaehuid is already present. Because
        // the URL always contains "?", the separator is always "&".
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) { // 제휴 사용자일 경우
            url += (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        // The title is trimmed and wrapped in quotes with the localized category label.
        jobj.addProperty("title", "Shopmall '" + title.trim() + "' " + getResources().getString(R.string.menu_category)); // Title
        jobj.addProperty("image", "http://img.shopmall.example/share/share_logo.png");
        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }


    /*****************************************************/
    /*************** Util Methods (Start Activity) *******/
    /*****************************************************/
    private void startNewSearch(SearchHistory currentSearch) {
        // Each new search starts another instance of this activity; the current one stays on the
        // back stack.
        final Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
        goodsListIntent.putExtra("searchHistory", currentSearch);
        startActivity(goodsListIntent);
    }

    private void startImageSearch() {
        final Intent goodsListIntent = new Intent(getApplicationContext(), ImageSearchActivity.class);
        // Code 13 matches the image-search branch of onActivityResult.
        startActivityForResult(goodsListIntent, 13);
    }

    @Override
    public void innerKeywordSearch(String keyword) {
        if (mCurrentSearch != null) {
            // The typed keyword is set on a copy of the current query, so the category context is
            // kept.
            SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchcategory?");
            search.setSearchInput(keyword);
            startNewSearch(search);
        }
    }

    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        // Acts only for page 1. The first call shows both loading views; any later page-1 call, or
        // a call with isVisible false, hides them. Other pages leave them untouched.
        if (apiPageNumber == 1) {
            if (isVisible && isFirstPageLoading) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingEmptyView.setVisibility(View.VISIBLE);
                isFirstPageLoading = false;
            } else {
                mLoadingView.setVisibility(View.GONE);
                mLoadingEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void recodeReferer() {
        // Records the page URI under the SEARCHCATEGORY referer type.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());
    }
}
