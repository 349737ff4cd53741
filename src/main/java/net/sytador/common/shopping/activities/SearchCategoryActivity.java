/*
 * Shows the goods list for one step of a category path: group, large, middle and small category,
 * optionally with a keyword and delivery or price filters. It loads pages from the search API and
 * header contents from a second API, and it opens a new instance of itself for each deeper
 * category, refinement or in-category keyword search. onCreate reads either a saved SearchHistory
 * or category codes from the intent, builds the views, then sends the goods and header requests;
 * the two listener fields take the responses and fill wholeItemList, the side menu, the list
 * header and the footer. The filter fields and apiPageNumber form the shared query state:
 * resetVariable restarts paging at page 1 whenever any field changes and otherwise moves to the
 * next page. Three adapters (one column, two column, slide) are built on the same item list, and
 * the current list mode decides which one is attached.
 */
package net.sytador.common.shopping.activities;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.search.SearchArrayAdapter;
import net.sytador.common.adapter.search.SearchNoResultListAdapter;
import net.sytador.common.adapter.search.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchHistory;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.sidemenu.CategorySidemenuView;
import net.sytador.common.shopping.sidemenu.RefineView;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodaysListView;
import net.sytador.common.views.UnInterceptableListView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import net.sytador.common.views.search.CategoryHeaderView;
import net.sytador.common.views.search.SearchFooterView;
import net.sytador.common.views.search.SearchHistoryView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

/**
 * - 카테고리 구조별( 대, 중, 소, 소+검색어(Not Category)) 게시 및 검색, 브랜드존 표시
 */
public class SearchCategoryActivity extends EventBusActivity implements AdapterView.OnItemClickListener, RefineView.RefineListener, Searches, PageWritable {

    /**
     * Full-screen loading animation, shown only during the first page-1 request of this screen;
     * see setLoadingViewVisibility.
     */
    private CommLoadingView loadingView;
    /**
     * Blank cover shown and hidden together with the loading view so the old list is not seen
     * while loading.
     */
    private View mLoadingEmptyView;
    /**
     * Goods list; the category header is added as its header view and the search footer as its
     * footer view.
     */
    public UnInterceptableListView mListView;
    /**
     * Inflated from a view stub on the first empty result and null until then.
     */
    private ListView mNoResultView;

    private CategorySidemenuView mLeftSideMenu;
    private CategoryHeaderView mCategoryHeaderView;
    private SearchFooterView mFooterView;
    private MainSearchHeaderView mMainSearchView;
    /**
     * Holds the category side menu on the start side and the today list on the end side.
     */
    private DoubleDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;

    private BottomNavigationView mBottomView;

    /**
     * History text inside the list header; getPageTitle and searchCategoryShare read their title
     * from it.
     */
    private TextView mTextView;
    private ArrayList<DataList.DataItem> brandZoneList;

    /**
     * Blocks the footer's more button while a page request is pending, and also after a page came
     * back empty.
     */
    private boolean mIsMoreLoading = false;
    /**
     * Set once the header and footer have been added to mListView.
     */
    private boolean isItemHeader = false;
    /**
     * Intent 'type' extra; 0 selects the group-and-large-category entry, any other value selects
     * the full-path entry.
     */
    private int cameFromType = 0;

    /**
     * Number of the page last requested, starting at 1; resetVariable sets it, and the goods
     * listener reads it to tell a first page from a later one.
     */
    private int apiPageNumber = 0;
    /**
     * Pixel top of the second visible row, saved by initByListMode and used by
     * relocateScrollFromPosition.
     */
    private int mCurrentY;

    /**
     * Current large, middle and small category codes of the query; resetVariable stores them with
     * '' for an absent code.
     */
    private String gdlcCode = "";
    private String gdmcCode = "";
    private String gdscCode = "";

    private String filterDelivery = ""; //"" : 전체상품, On: 배송비 무료
    private String minPrice = "";       //검색 최소금액
    private String maxPrice = "";       //검색 최대금액
    /**
     * Set to 'off' by innerKeywordSearch, and by setLastSearch when the saved search has a
     * keyword.
     */
    private String partialMatchOnOff = "on";        //확장검색
    private String searchInput = "";                //검색어
    /**
     * Changed only by a changeGroup request; setLastSearch does not restore it from a saved
     * search.
     */
    private String sortType = "1";                  //정렬타입

    /**
     * Decides which adapter initByListMode attaches; the screen starts with the one-column list.
     */
    private ListType mCurrentListMode = ListType.oneList;
    /**
     * Searches pushed by this screen: its own starting path from the intent and each search it
     * opens in a new instance. backAction reads its size.
     */
    protected CategoryStack mHistoryStack = new CategoryStack();
    /**
     * Category path with index 0 for the group, 1 for large, 2 for middle and 3 for small; the
     * names array uses the same slots.
     */
    private String[] categoryCodeHistory = new String[4];
    private String[] categoryNameHistory = new String[4];

    /**
     * All goods loaded across pages. The same list is passed to every adapter; it is cleared on
     * each page-1 response and appended to on every page.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<SytadorSearchAPIResult>();
    private LayoutInflater inflater;
    private SearchTwoArrayAdapter twoItemAdapter;
    private SearchArrayAdapter oneItemAdapter;
    private SearchSlidePagerAdapter qPlayAdapter;
    private SwipeLayoutView mRefreshLayout;

    /**
     * Tracking step code and value for the current level; setHistory stores them and
     * requestTrackingAPI sends them.
     */
    private String mCurrentCategoryValue;
    private String mCurrentCategoryStep;

    /**
     * init must run first, because it sets the tracking step and value that requestTrackingAPI
     * sends and creates mBottomView, which then receives the page URI again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_activity__search_group);

        init();
        requestTrackingAPI();

        mBottomView.setPageUri(getPageUri());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * For request code 99 with an OK result, the returned keyword opens a new keyword search
     * screen. That screen is started for a result with the same code, so a keyword picked there
     * comes back through this branch as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 검색 결과 액티비티에서 미니검색창으로 새 단어 검색시 결과 반영
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                Intent keywordIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
                keywordIntent.putExtra("keyword", keyword);
                startActivityForResult(keywordIntent, 99);
            }
        }
    }

    /**
     * Reads the intent extras, builds the views, then starts the first goods and header requests
     * through one of the three initSearch overloads.
     */
    private void init() {

        mLeftSideMenu = (CategorySidemenuView) findViewById(R.id.leftMenu);

        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        loadingView.setVisibility(View.GONE);

        mLoadingEmptyView = findViewById(R.id.loading_empty_view);
        mLoadingEmptyView.setVisibility(View.GONE);

        inflater = getLayoutInflater();

        // A SearchHistory extra is present when startNewSearch opened this screen; its saved path
        // replaces the category extras read below.
        SearchHistory currentSearch = getIntent().getExtras().getParcelable("searchHistory");
        cameFromType = getIntent().getIntExtra("type", 0);
        String title = getIntent().getStringExtra("title");
        String gdlcCode = getIntent().getStringExtra("gdlcCode");
        String[] codes = getIntent().getStringArrayExtra("codes");
        String[] names = getIntent().getStringArrayExtra("names");
        String searchStr = getIntent().getStringExtra("searchStr");
        String groupCategoryPosition = getIntent().getStringExtra("groupPosition");
        // With no 'type' extra (0), the tracking step is '582' and the group position is the
        // value; any other type takes the deepest non-null entry of codes. On the SearchHistory
        // path, setLastSearch later overwrites both values.
        if(cameFromType == 0) {
            mCurrentCategoryStep = "582";
            mCurrentCategoryValue = groupCategoryPosition;
        }
        else {
            setCurrentTrackingData(codes);
        }

        // The brand zone list passed in is shown at once; the top-contents response may replace it
        // later.
        brandZoneList = (ArrayList<DataList.DataItem>) getIntent().getSerializableExtra("BrandZoneList");
        mLeftSideMenu.setBrandZoneData(brandZoneList);
        mLeftSideMenu.setTitleText(title);
        mLeftSideMenu.setGdlcCode(gdlcCode);
        // Refine and category choices made in the side menu call back into this activity as its
        // refine listener.
        mLeftSideMenu.setRefineListener(this);

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Pull-to-refresh reloads only when a large category code is set. apiPageNumber is forced
        // to 0, and because the query fields are unchanged resetVariable raises it to 1, so the
        // response clears and refills the list. The spinner stops after 500 ms whether or not a
        // request went out.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(SearchCategoryActivity.this.gdlcCode)) {
                    apiPageNumber = 0;
                    requestApiForSearchCategory();
                }

                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // initListHeaderView must run before initSideMenu, which reads the header's history view.
        // The list header and footer must also exist before initListView attaches them.
        initHeaderView();
        initBottomView();
        initListHeaderView();
        initListFooterView();
        initSideMenu();
        initListView();

        // A saved search takes priority. Otherwise type 0 means only a group and a large category
        // were passed, and any other type brings full code and name arrays plus a keyword.
        if(currentSearch != null) {
            initSearch(currentSearch);
        }
        else {
            if(cameFromType == 0) initSearch(title, gdlcCode, groupCategoryPosition);
            else initSearch(title, codes, names, searchStr, groupCategoryPosition);
        }
        mBottomView.setPageUri(getPageUri());
    }

    /**
     * The header's side-menu button opens the left drawer; the null check covers a tap that comes
     * before initSideMenu has assigned mDrawerLayout.
     */
    protected void initHeaderView() {
        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();
        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * The footer is built once. Its more button requests the next page only while mIsMoreLoading
     * is false and then sets the flag, so repeated taps send a single request. The goods listener
     * clears the flag when a page brings items.
     */
    protected void initListFooterView() {
        if (mFooterView == null) {
            mFooterView = new SearchFooterView(this);
            mFooterView.setCategoryFooterVisibility(true);
            mFooterView.setMoreButtonOnClickListener(new SearchFooterView.MoreButtonOnClickListener() {
                @Override
                public void onClickListener(View view) {
                    if (mIsMoreLoading == false) {
                        loadData();
                        mIsMoreLoading = true;
                    }
                }
            });
        }
    }

    /**
     * The bar's scroll action jumps to the top of the list, back follows backAction, and share
     * builds the category share link.
     */
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            public void moveScroll() {
                mListView.setSelection(0);
            }

            @Override
            public void goBack() {
                backAction();
            }

            @Override
            public void share() {
                searchCategoryShare();
            }

            // This list has its own today view handle and history menu, so the other buttons of
            // the bar do nothing here.
            @Override
            public void closeSideMenu() {
            }

            @Override
            public void prepareToOpenQoobo() {
            }

            @Override
            public void startHistory() {
            }

            @Override
            public void openTodayList() {
            }

            @Override
            public void startLive10Story() {
            }
        });
    }

    /**
     * The left drawer is the category side menu and the right drawer is the today list; the today
     * view control syncs the current tab before it opens the right drawer.
     */
    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setLeftDrawerListener(mLeftSideMenu, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
            }

            @Override
            public void onDrawerOpened(View arg0) {
            }

            @Override
            public void onDrawerClosed(View arg0) {
                //드로어가 닫히면 키보드를 숨긴다
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(arg0.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setControlView(findViewById(R.id.todaysView));

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRightSideMenu.currentTabCheck(TodaysListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        // Title source for getPageTitle and searchCategoryShare; mCategoryHeaderView must already
        // be built when this line runs.
        mTextView = (TextView) mCategoryHeaderView.getHistoryView().findViewById(R.id.history);

        // Both menu actions ask the right drawer to close and then post their work 200 ms later on
        // a new Handler: sharing the category, or showing the bottom bar's log popup.
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchCategoryShare();
                    }
                }, 200);
            }
            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);

            }
        });
    }

    /**
     * The header is built once; its refine button opens the left drawer, and the null check covers
     * a header without a history view.
     */
    private void initListHeaderView() {
        if (mCategoryHeaderView == null) {
            mCategoryHeaderView = new CategoryHeaderView(this);

            if ( mCategoryHeaderView.getHistoryView() != null ) {
                mCategoryHeaderView.getHistoryView().setButtonClickListener(new SearchHistoryView.ButtonClickListener() {
                    @Override
                    public void onRefineClick() {
                        if (mDrawerLayout != null) {
                            mDrawerLayout.openDrawer(Gravity.START);
                        }
                    }
                });
            }
        }
    }

    /**
     * Image loading pauses during a fling but not during a touch scroll, from the
     * PauseOnScrollListener arguments false and true. isItemHeader keeps the header and footer
     * from being added a second time.
     */
    private void initListView() {
        mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setFastScrollEnabled(true);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, null));

        if (isItemHeader == false) {
            isItemHeader = true;
            mListView.addHeaderView(mCategoryHeaderView);
            mListView.addFooterView(mFooterView);
        }
    }

    /**
     * Both branches end this screen: with more than one pushed search moveBackHistory finishes it,
     * and otherwise the stack is emptied first. The no-result back button repeats the same logic.
     */
    public void backAction() {
        if (mHistoryStack.size() > 1) {
            moveBackHistory();
        } else {
            mHistoryStack.clear();

            finish();
        }
    }
    /**
     * Sends the system back key down the same path as the bottom bar's back button.
     */
    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * Either way the first request is page 1. If the saved search differs from the cleared fields,
     * resetVariable sets the page to 0 and then adds 1; if it does not differ, the 0 set here
     * becomes 1.
     */
    private void initSearch(SearchHistory currentHistory) {
        //이곳으로 왔을 때는 이전화면으로 리스트를 업데이트 할 필요가 없으니 history에 담는 작업을 따로 하지 않는다.
        gdlcCode = "";
        gdmcCode = "";
        gdscCode = "";
        apiPageNumber = 0;

        setLastSearch(currentHistory);
        setHistory();
    }

    /**
     * Entry for a group and large category only; setHistory then stores tracking data and fills
     * the header with the names built there.
     */
    protected void initSearch(String title, String gdlcCode, String groupNo) {
        apiPageNumber = 0;
        resetForInitGoodsListView(title, groupNo, gdlcCode);
        setHistory();
    }

    /**
     * Entry with full code and name arrays and a keyword; the keyword, not the title, becomes the
     * search input.
     */
    private void initSearch(String title, String[] codes, String[] names, String searchStr, String groupNo) {
        apiPageNumber = 0;
        // 전달받는 title은 사용되고 있지 않음.
        resetForInitGoodsListView(searchStr, codes, names, groupNo);
        setHistory();
    }

    /**
     * Builds a four-slot path with the group at index 0 and the large category at index 1. It
     * requests the first goods page with no keyword, requests the header contents, attaches the
     * adapter for the current mode and pushes an 'LC' history entry. The filters are cleared only
     * after the request has already taken them.
     */
    private void resetForInitGoodsListView(String title, String groupNo, String gdlcCode) {
        String searchType = "";
        String[] categoryCodeHistory = new String[4];
        String[] categoryNameHistory = new String[4];

        categoryCodeHistory[0] = groupNo;
        categoryCodeHistory[1] = gdlcCode;
        categoryNameHistory[1] = title;
        searchType = "LC";

        requestApiForSearchCategoryForSearchLargeCategory(gdlcCode);
        // The middle code, small code and keyword are empty here, so the header request carries
        // only the group and large codes.
        requestAPIForHeaders(categoryCodeHistory[0], gdlcCode, "", "", "");
        initByListMode();

        SearchHistory newSearch = new SearchHistory(searchType, "", "", "", "", "", partialMatchOnOff, categoryCodeHistory, categoryNameHistory);
        mHistoryStack.push(newSearch);

        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;

        filterDelivery = "";
        maxPrice = "";
        minPrice = "";
    }

    /**
     * The passed arrays are kept as the current path. Slots 1 to 3 give the large, middle and
     * small codes for the goods request, and slot 0 gives the group code for the header request.
     */
    private void resetForInitGoodsListView(String searchInput, String[] categoryCode, String[] categoryName, String groupNo) {
        String searchType = "";
        String[] categoryCodeHistory = categoryCode;
        String[] categoryNameHistory = categoryName;

        // Must run before requestAPIForHeaders, because resetVariable inside it stores the codes
        // into gdlcCode, gdmcCode and gdscCode, which the header call reads. Partial match is sent
        // as 'on' whatever partialMatchOnOff holds.
        requestAPIForSearchItems(searchInput, sortType, categoryCode[1], categoryCode[2], categoryCode[3], filterDelivery, "on", minPrice, maxPrice);
        requestAPIForHeaders(categoryCode[0], gdlcCode, gdmcCode, gdscCode, searchInput);
        initByListMode();

        // Pushed with an empty search type, unlike the 'LC' entry made by the other overload.
        SearchHistory newSearch = new SearchHistory(searchType, searchInput, "", "", "", "", partialMatchOnOff, categoryCodeHistory, categoryNameHistory);
        mHistoryStack.push(newSearch);

        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;

        filterDelivery = "";
        maxPrice = "";
        minPrice = "";
    }

    /**
     * Restores the keyword, path and filters from a saved search, updates the side menu, then
     * requests goods and header contents. The saved code and name arrays must have at least four
     * entries, since slots up to 3 are read; the sort type keeps its current value.
     */
    private void setLastSearch(SearchHistory currentSearch) {
        // Only the slide adapter is notified here, and only while the slide mode is active.
        if(mCurrentListMode == ListType.qPlayList && qPlayAdapter != null) qPlayAdapter.notifyDataSetChanged();

        categoryCodeHistory = new String[4];
        categoryNameHistory = new String[4];

        searchInput     = currentSearch.getKeyword();
        categoryCodeHistory     = currentSearch.getCategoryCode();
        categoryNameHistory     = currentSearch.getCategoryName();
        filterDelivery  = currentSearch.getFilterDelivery();
        minPrice        = currentSearch.getMinPrice();
        maxPrice        = currentSearch.getMaxPrice();

        initByListMode();

        if (mLeftSideMenu != null) {
            mLeftSideMenu.setTitleText(categoryNameHistory[1]);
            mLeftSideMenu.setRefineStateForLastSearch("", filterDelivery, minPrice, maxPrice);
        }

        // Partial match is 'off' when the saved search has a keyword and 'on' when it has none;
        // for example 'bag' gives 'off' and '' gives 'on'. The same value is sent in the request.
        String s = (!TextUtils.isEmpty(searchInput)) ? "off" : "on";
        partialMatchOnOff = s;

        // Replaces the tracking step that init chose from the intent type, so the request that
        // requestTrackingAPI sends from onCreate carries the saved path's deepest level.
        setCurrentTrackingData(categoryCodeHistory);
        requestAPIForSearchItems(searchInput, sortType
                , categoryCodeHistory[1]
                , categoryCodeHistory[2]
                , categoryCodeHistory[3]
                , filterDelivery, s, minPrice, maxPrice
        );

        // The code fields passed here were set by resetVariable during the goods request just
        // above.
        requestAPIForHeaders(categoryCodeHistory[0], gdlcCode, gdmcCode, gdscCode, searchInput);
    }

    /**
     * Stores the current tracking step and value in preferences and redraws the header's keyword
     * and category-name path. Every page-1 response calls it again.
     */
    private void setHistory() {
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mCurrentCategoryStep, mCurrentCategoryValue);//tracking용 data local에 set

        if (mCategoryHeaderView != null) {
            mCategoryHeaderView.setHistory(searchInput, categoryNameHistory);
        }
    }

    public void initByListMode() {
        initByListMode(mCurrentListMode);
    }

    /**
     * Restores the list position using the pixel offset saved by the last initByListMode.
     */
    @Override
    public void relocateScrollFromPosition(int positionFromTop) {
        mListView.setSelectionFromTop(positionFromTop, mCurrentY);
    }

    @Override
    public void initByListMode(ListType modeType) {
        // Reads the top of the second visible child before the adapter is swapped; with no
        // children, or no second child, the offset is 0.
        mCurrentY = mListView.getChildCount() > 0 ? mListView.getChildAt(1) != null ? mListView.getChildAt(1).getTop() : 0 : 0;

        mCurrentListMode = modeType;
        if(mCategoryHeaderView != null) mCategoryHeaderView.setListTypeButtonState(mCurrentListMode);

        // The one-column and two-column adapters are built once and reused on later mode switches.
        if (mCurrentListMode == ListType.oneList) {
            if (oneItemAdapter == null)  {
                oneItemAdapter = new SearchArrayAdapter(
                        getApplicationContext(),
                        R.layout.shopping_item_search_one,
                        wholeItemList
                );
            }

            mListView.setAdapter(oneItemAdapter);
        } else if (mCurrentListMode == ListType.twoList) {
            if(twoItemAdapter == null)  {
                // Taps inside a two-column cell open the goods page through startWebActivity
                // rather than through the list's item click.
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two, wholeItemList, R.drawable.shopping_loading_400) {
                    @Override
                    public void startActivity(String openUrl) {
                        startWebActivity(openUrl);
                    }
                };
            }

            mListView.setAdapter(twoItemAdapter);

        } else if (mCurrentListMode == ListType.qPlayList) {
            // The slide adapter is built again on every switch to this mode.
            qPlayAdapter = new SearchSlidePagerAdapter(getApplicationContext(), wholeItemList, R.layout.shopping_item_qplay, R.color.shopping_theme_color_red) {
                @Override
                public void goGoodsInfo(String openUrl) {
                    startWebActivity(openUrl);
                }
            };

            // Above Honeycomb, the slide adapter is wrapped in an animation adapter bound to the
            // list, and the wrapper is the one attached.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mListView);
                mListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mListView.setAdapter(qPlayAdapter);
            }
        }
    }

    /* refresh purpose */
    private void refreshList() {
        // All three adapters were built on wholeItemList, so each one that exists is notified,
        // whichever one is attached.
        if ( oneItemAdapter != null ) {
            oneItemAdapter.notifyDataSetChanged();
        }

        if ( twoItemAdapter != null ) {
            twoItemAdapter.notifyDataSetChanged();
        }

        if (qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the next page of the current query: with unchanged fields resetVariable raises
     * apiPageNumber by one, for example from 1 to 2.
     */
    private void loadData() {
        requestApiForSearchCategory();
    }

    private void requestApiForSearchCategory() {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff, minPrice, maxPrice);

    }

    /**
     * Only the sort type can differ from the stored query, so a different value makes
     * resetVariable restart at page 1.
     */
    private void requestApiForSearchCategoryBySortType(String sortType) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff, minPrice, maxPrice);
    }

    /**
     * The keyword, middle code and small code are passed empty, so any deeper path or keyword is
     * dropped and paging restarts.
     */
    private void requestApiForSearchCategoryForSearchLargeCategory(String gdlcCode) {
        requestAPIForSearchItems("", sortType, gdlcCode, "", "", filterDelivery, partialMatchOnOff, minPrice, maxPrice);
    }

    /**
     * All parameters go through resetVariable first, which stores them in the fields and sets
     * apiPageNumber. The body is then built from those fields rather than from the arguments,
     * except partial match, which comes from the argument. Pages hold 100 items, and the request
     * is tagged with this activity so onDestroy can cancel it.
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String filterDelivery, String partialMatchOnoff, String minPrice, String maxPrice) {
        resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, minPrice, maxPrice);

        String langCode = AppUtils.getLangCode(getApplicationContext());
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("SearchItems7");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
        jObject.insert("page_size", "100");
        jObject.insert("page_no", Integer.toString(apiPageNumber));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("sort_type", this.sortType);
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", this.minPrice);
        jObject.insert("max_price", this.maxPrice);
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", this.filterDelivery);
        jObject.insert("partialMatchOnOff", partialMatchOnoff);
        jObject.insert("search_location", "CATEGORY");

        // On a network error the error dialog is shown, and the loading view and its cover are
        // hidden if they are showing.
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(SearchCategoryActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                    mLoadingEmptyView.setVisibility(View.GONE);
                }
            }
        });
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);

        // Shows the loading overlay only for a page-1 request; see setLoadingViewVisibility.
        setLoadingViewVisibility(apiPageNumber, true);
    }

    /**
     * Requests the category top contents for the given path and keyword; the response goes to
     * getCategoryTopContentsListener. It changes neither apiPageNumber nor the query fields.
     */
    private void requestAPIForHeaders(String groupcode, String gdlcCode, String gdmcCode, String gdscCode, String keyword) {
        String langCode = AppUtils.getLangCode(getApplicationContext());
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetCategoryTopContents");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("group_code", groupcode);
        jObject.insert("gdlc_cd", gdlcCode);
        jObject.insert("gdmc_cd", gdmcCode);
        jObject.insert("gdsc_cd", gdscCode);
        jObject.insert("lang_cd", langCode);
        jObject.insert("keyword", keyword);
        jObject.insert("adult_yn" , PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, getCategoryTopContentsListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(SearchCategoryActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                    mLoadingEmptyView.setVisibility(View.GONE);
                }
            }
        });
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Handles each goods page. A missing body or missing search data shows the no-result view.
     * Page 1 clears the list, redraws the header path, and passes the category results to the side
     * menu, header and footer. Every page's items are appended and all adapters refreshed. The
     * more button stays only while the reported total exceeds the loaded count: a total of 250
     * with 200 loaded keeps it, and 250 loaded hides it.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);

            if (data == null || data.getSearchResultData() == null) {
                setNoResultView();
            }
            else {
                // apiPageNumber is read when the response arrives and holds the number set by the
                // last request sent.
                if (apiPageNumber == 1) {
                    wholeItemList.clear();
                    setHistory();

                    if (  data.getSearchResultData().getArrayOfCategorySearchResult() != null &&
                            data.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {

                        // Only the first inner list of category results is used.
                        List<CategorySearchResult> categorySearchResult = data.getSearchResultData().getArrayOfCategorySearchResult().get(0);

                        if (mLeftSideMenu != null)
                            mLeftSideMenu.setData(data);

                        if(mCategoryHeaderView != null) mCategoryHeaderView.setDisplayCategorySearchResult(categorySearchResult, gdscCode);
                        if(mFooterView != null) mFooterView.setDisplayCategorySearchResult(categorySearchResult, gdscCode);
                    }
                }

                // Hides the overlay after page 1; later pages never showed it.
                setLoadingViewVisibility(apiPageNumber, false);

                List<SytadorSearchAPIResult> goodsList = data.getSearchResultData().getGoodsList();

                if (goodsList != null && goodsList.size() != 0) {
                    if (mNoResultView != null && mNoResultView.getVisibility() == View.VISIBLE) {
                        mNoResultView.setVisibility(View.GONE);
                    }

                    wholeItemList.addAll(goodsList);
                    refreshList();

                    if (apiPageNumber == 1) {
                        mListView.setSelection(0);
                    }

                    // Items arrived, so the more button may send another request.
                    mIsMoreLoading = false;
                } else {
                    // An empty page after earlier items leaves the list as it is, but
                    // mIsMoreLoading stays set, so the more button sends nothing more.
                    if (wholeItemList.size() == 0) {
                        setNoResultView();
                    }
                    mIsMoreLoading = true;
                }

                if(mCategoryHeaderView != null)mCategoryHeaderView.setViewTypeButtonClose();

                if (mFooterView != null) {
                    if (data.getSearchResultData().getTotalSize() <= wholeItemList.size()) {
                        mFooterView.changeMoreButtonVisibility(View.GONE);
                    } else {
                        mFooterView.changeMoreButtonVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * The header receives the parsed contents even when they are null; the side menu's brand zone
     * is replaced only when the response carries data.
     */
    private Response.Listener<JSONObject> getCategoryTopContentsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            CategoryTopContents contents = new Gson().fromJson(response.toString(), CategoryTopContents.class);

            if(mCategoryHeaderView != null) mCategoryHeaderView.setCategoryTopContents(R.string.plus_items, contents);
            if(contents != null && contents.getData() != null) {
                mLeftSideMenu.setBrandZoneData(contents.getData().getBrandZoneList());
            }
        }
    };

    //data loading에 따라 loading view에 대한 visibe 상태를 변경하기 위하여
    boolean isFirstPageLoading = true;
    /**
     * Acts only for page 1. The overlay and its cover appear only on the first page-1 request of
     * this screen, because isFirstPageLoading is then cleared. Later page-1 requests, such as a
     * refresh or a sort change, fall into the else branch and keep them hidden, and any call with
     * false hides them.
     */
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisibility){
        if (apiPageNumber == 1) {
            if(isVisibility && isFirstPageLoading) {
                loadingView.setVisibility(View.VISIBLE);
                mLoadingEmptyView.setVisibility(View.VISIBLE); //기존 화면 감추기
                isFirstPageLoading = false;
            }
            else {
                loadingView.setVisibility(View.GONE);
                mLoadingEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares each argument with its stored field, treating null or empty as ''. Any difference
     * stores all of them and sets apiPageNumber to 0, and the page number is then raised by one in
     * every case. For example, stored sort '1' against argument '2' gives page 1, while all equal
     * at page 1 gives page 2. sortType is compared without checkNull, so it must not be null.
     */
    void resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String filterDelivery, String minPrice, String maxPrice) {
        if (!checkNull(searchInput).equals(this.searchInput) || !sortType.equals(this.sortType) ||
                !checkNull(gdlcCode).equals(this.gdlcCode) || !checkNull(gdmcCode).equals(this.gdmcCode) || !checkNull(gdscCode).equals(this.gdscCode) ||
                !checkNull(filterDelivery).equals(this.filterDelivery) || !checkNull(minPrice).equals(this.minPrice) || !checkNull(maxPrice).equals(this.maxPrice)) {

            apiPageNumber = 0;

            this.searchInput = checkNull(searchInput);
            this.sortType = sortType;
            this.gdlcCode = checkNull(gdlcCode);
            this.gdmcCode = checkNull(gdmcCode);
            this.gdscCode = checkNull(gdscCode);
            this.filterDelivery = checkNull(filterDelivery);
            this.minPrice = checkNull(minPrice);
            this.maxPrice = checkNull(maxPrice);
        }
        apiPageNumber++;
    }

    /**
     * Returns '' for null or empty input and the input otherwise, so resetVariable can call equals
     * on the result.
     */
    String checkNull(String str) {
        return (TextUtils.isEmpty(str)) ? "" : str;
    }

    /**
     * The view stub is inflated only once, on the first empty result: it gets a header with a back
     * button, starts loading the best-seller preview and turns off both share buttons. Later calls
     * only make the view visible again; the goods listener hides it when a page brings items.
     */
    private void setNoResultView() {
        if (mNoResultView == null) {
            mNoResultView = (ListView) ((ViewStub) findViewById(R.id.no_result_stub)).inflate();

            View noResultHeaderView = inflater.inflate(R.layout.shopping_view_search_no_result_header, null, false);
            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ends the screen by either path: moveBackHistory finishes it, and
                    // onBackPressed reaches backAction with an empty stack.
                    if (mHistoryStack.size() > 1) {
                        moveBackHistory();
                    } else {
                        mHistoryStack.clear();

                        onBackPressed();
                    }
                }
            });

            mNoResultView.addHeaderView(noResultHeaderView);
            setNoResultBestSellerList10();
            mRightSideMenu.getMenu().shareButtonActivate(false);
            mBottomView.shareButtonActivate(false);
        }

        mNoResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the best-seller contents through ContentsManager. The callback keeps at most the first
     * 10 items, so 25 loaded gives 10 and 4 gives 4, and shows them in a two-column adapter whose
     * taps open the goods page. Exceptions are printed, and the view is then left without an
     * adapter.
     */
    void setNoResultBestSellerList10() {
        try {
            String groupNo = "Contents_0.json";

            // 검색 결과 없는경우 Best Seller List 미리보기
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "",
                    ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                            if (parsingDataList != null && parsingDataList.size() > 0) {

                                ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<SytadorSearchAPIResult>();

                                //10개만 추려 놓는다.
                                for(int i=0; i<10 && i<parsingDataList.size(); i++) {
                                    bestSellerList10.add(parsingDataList.get(i));
                                }

                                if (mNoResultView != null) {
                                    try {
                                        SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(getApplicationContext(), R.layout.shopping_item_best_seller_two, bestSellerList10) {
                                            @Override
                                            public void startActivity(String url) {
                                                startWebActivity(url);
                                            }
                                        };

                                        mNoResultView.setAdapter(adapter);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every goods link on this screen opens here, in the shopping web screen: row clicks,
     * two-column cells, slide items and the best-seller preview.
     */
    public void startWebActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * Pushes a 'KW' entry with the trimmed keyword, current filters and category path, then opens
     * a new instance of this screen on it. partialMatchOnOff becomes 'off' only after the entry is
     * built, so the entry carries the earlier value; the new screen works it out again from the
     * keyword in setLastSearch.
     */
    public void innerKeywordSearch(String innerStr) {
        String filter = filterDelivery;
        String minPriceStr = minPrice;
        String maxPriceStr = maxPrice;
        String[] newCode = categoryCodeHistory;
        String[] newName = categoryNameHistory;

        SearchHistory newSearch = new SearchHistory("KW", innerStr.trim(), filter, minPriceStr, maxPriceStr, "", partialMatchOnOff, newCode, newName);
        mHistoryStack.push(newSearch);
        partialMatchOnOff = "off";

        startNewSearch(newSearch);
    }

    /**
     * Builds the path for a child category from the first digit of its code. '1' sets the large
     * slot, '2' keeps large and sets middle, and '3' keeps large and middle and sets small; the
     * group slot is always kept. For example, code '2001' with current large '1001' gives [group,
     * '1001', '2001', null] and type 'MC'. Any other first digit keeps only the group and leaves
     * the type empty.
     */
    @Override
    public void moveDownCategory(String categoryCode, String categoryName, String originalCategoryName) {
        if(mDrawerLayout!= null && mDrawerLayout.isDrawerOpen(Gravity.START)) mDrawerLayout.closeDrawer(Gravity.START);

        String searchType = "";
        String[] newCode = new String[4];
        String[] newName = new String[4];
        newCode[0] = categoryCodeHistory[0];
        newName[0] = categoryNameHistory[0];
        String filter    = filterDelivery;
        String minPriceStr     = minPrice;
        String maxPriceStr     = maxPrice;

        if (categoryCode.startsWith("1")) {
            newName[1] = categoryName;
            newCode[1] = categoryCode;
            searchType = "LC";
            mCurrentCategoryStep    = "582";
            mCurrentCategoryValue   = categoryCode;
        } else if (categoryCode.startsWith("2")) {
            newCode[1] = categoryCodeHistory[1];
            newName[1] = categoryNameHistory[1];
            newName[2] = categoryName;
            newCode[2] = categoryCode;
            searchType = "MC";
            mCurrentCategoryStep    = "583";
            mCurrentCategoryValue   = categoryCode;
        } else if (categoryCode.startsWith("3")) {
            newCode[1] = categoryCodeHistory[1];
            newName[1] = categoryNameHistory[1];
            newName[2] = categoryNameHistory[2];
            newCode[2] = categoryCodeHistory[2];
            newName[3] = categoryName;
            newCode[3] = categoryCode;
            searchType = "SC";
            mCurrentCategoryStep    = "584";
            mCurrentCategoryValue   = categoryCode;
        }

        // searchInput must not be null here, since new String reads it.
        String searchWord = new String(searchInput);
        SearchHistory newSearch = new SearchHistory(searchType, searchWord, filter, minPriceStr, maxPriceStr, "", partialMatchOnOff, newCode, newName);
        // 이전 화면으로 나가지 말고 새로운 카테고리의 제품을 진열하기 위해 자식 카테고리로 들어갔을 때
        // 이전화면 스택에 쌓아 넣는다. 그렇기 때문에 이전 화면에서는 정보를 업데이트 할 필요가 없다.
        mHistoryStack.push(newSearch);

        startNewSearch(newSearch);
    }

    /**
     * Finishing returns to the screen that started this one.
     */
    protected void moveBackHistory() {
        finish();
    }

    /**
     * Each category level opens its own instance of this screen, so moving up goes back to the
     * screen before.
     */
    @Override
    public void moveUpCategory(int listPosition) {
        backAction();
    }

    /**
     * This older list records no referer.
     */
    @Override
    public void recodeReferer(boolean setTrackingData) {
    }

    /**
     * A click on the list header or footer gives a null item, because those views were added
     * without data, and is ignored, as is an item without a goods number. Otherwise the goods page
     * URL is built from the site address and the goods number.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();

        if (adapterView.getAdapter() != null && adapterView.getAdapter().getItem(position) != null &&
                !TextUtils.isEmpty(((SytadorSearchAPIResult) (adapterView.getAdapter().getItem(position))).getGdNo())) {

            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, ((SytadorSearchAPIResult) (adapterView.getAdapter().getItem(position))).getGdNo());
            startWebActivity(openUrl);
        }
    }

    /**
     * A request is sent only when the sort type differs from the stored one; resetVariable then
     * restarts at page 1, so the response replaces the list.
     */
    @Override
    public void changeGroup(String sortType) {
        if (!sortType.equals(this.sortType)) {
            requestApiForSearchCategoryBySortType(sortType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves a capture of this screen each time it leaves the foreground.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    /**
     * Encodes the current keyword, filters, partial match and category path as a URI through
     * SearchHistory.getUri, with an empty search type.
     */
    @Override
    public String getPageUri() {
        String category = new SearchHistory("", searchInput, filterDelivery, minPrice, maxPrice, "", partialMatchOnOff, categoryCodeHistory, categoryNameHistory).getUri("qoo10h://searchcategory?");
        return category;
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    /**
     * Read from the header's history text, which setHistory fills with the keyword and category
     * names.
     */
    @Override
    public String getPageTitle() {
        return mTextView.getText().toString();
    }

    /**
     * Appends the new word to the current keyword with one space and trims: 'bag' and 'red' give
     * 'bag red', and '' and 'red' give 'red'. The filters come from the arguments and the category
     * path from the current search; a 'RE' entry is pushed and a new instance opened on it.
     */
    @Override
    public void reFine(String searchWord, String filterDelivery, String minPrice, String maxPrice) {
        if(mDrawerLayout!= null && mDrawerLayout.isDrawerOpen(Gravity.START)) mDrawerLayout.closeDrawer(Gravity.START);

        String filter           = filterDelivery;
        String minPriceStr      = minPrice;
        String maxPriceStr      = maxPrice;
        String[] newCode        = categoryCodeHistory;
        String[] newName        = categoryNameHistory;

        String newSearchStr    = (searchInput + " " + searchWord).trim();
        // 이전 화면에서는 화면을 업데이트할 필요가 없다.
        SearchHistory newSearch = new SearchHistory("RE", newSearchStr, filter, minPriceStr, maxPriceStr, "", partialMatchOnOff, newCode, newName);
        // 모든게 새로 초기화 되야 하기 때문에 리스트를 따로 추가하거나 만들지 않는다.
        mHistoryStack.push(newSearch);

        startNewSearch(newSearch);
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity: goods, header and tracking requests.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        if(mBottomView != null) mBottomView.onDestroyView();

        super.onDestroy();
    }

    /**
     * Picks the deepest non-null slot of a four-entry path: small (3), then middle (2), then large
     * (1), otherwise the group (0), each with its own step code. For example, {g, '1001', '2001',
     * null} gives step '583' with value '2001'.
     */
    private void setCurrentTrackingData(String[] codes) {
        if (codes[3] != null) {
            mCurrentCategoryStep = "584";
            mCurrentCategoryValue = codes[3];
        } else if (codes[2] != null) {
            mCurrentCategoryStep = "583";
            mCurrentCategoryValue = codes[2];
        } else if (codes[1] != null) {
            mCurrentCategoryStep = "582";
            mCurrentCategoryValue = codes[1];
        } else {
            mCurrentCategoryStep = "581";
            mCurrentCategoryValue = codes[0];
        }
    }

    /**
     * Opens another instance of this activity with the search as its 'searchHistory' extra. The
     * new instance restores the search through initSearch(SearchHistory) without pushing it on its
     * own stack.
     */
    private void startNewSearch(SearchHistory currentSearch) {
        Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
        goodsListIntent.putExtra("searchHistory", currentSearch);
        startActivity(goodsListIntent);
    }

    /**
     * Sends the current step and value once for each screen creation; the response is ignored and
     * no error listener is given.
     */
    private void requestTrackingAPI() {
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("WriteAccessLog");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", mCurrentCategoryStep);
        jObject.insert("page_value", mCurrentCategoryValue);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) { }
        }, null);

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Builds a category page link from the non-empty codes; for example, large '1001' and middle
     * '2001' give '...?gdlc_cd=1001&gdmc_cd=2001'. For affiliate users, the affiliate code is
     * added when the link lacks it. The url, a title and an empty image then go to ShareActivity
     * as JSON.
     */
    private void searchCategoryShare() {
        String title = mTextView.getText().toString();
        String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";

        if (!TextUtils.isEmpty(gdlcCode))
            url += "gdlc_cd=" + gdlcCode;
        if (!TextUtils.isEmpty(gdmcCode))
            url += "&gdmc_cd=" + gdmcCode;
        if (!TextUtils.isEmpty(gdscCode))
            url += "&gdcs_cd=" + gdscCode;

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
            if (!url.contains("jaehuid")) {
                // The link always contains '?' from its base, so the affiliate parameter is joined
                // with '&'.
                url += ((url.contains("?")) ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        // The title puts the trimmed header text in quotes between a fixed prefix and the
        // localized category word.
        jobj.addProperty("title", "Qoo10 '" + title.trim() + "' " + getResources().getString(R.string.menu_category));
        jobj.addProperty("image", "");

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }


    /* HistoryStack 의 데이터가 변경되는 시점을 Listener 로 알리기 위해 */
    public class CategoryStack extends Stack<SearchHistory> {

        /**
         * Optional listener; while it is null, push and peek run without notice.
         */
        private StackStateListener mListener;

        /**
         * Replaces any earlier listener; passing null stops the notices.
         */
        public void setStackStateListener(StackStateListener listener) {
            mListener = listener;
        }

        /**
         * The listener runs before the entry is added, so it still sees the stack without it.
         */
        @Override
        public SearchHistory push(SearchHistory object) {
            if( mListener != null){
                mListener.beforePush();
            }

            return super.push(object);
        }

        /**
         * Stays synchronized like Stack.peek. The listener runs before the top is read, and
         * super.peek still throws EmptyStackException when the stack is empty.
         */
        @Override
        public synchronized SearchHistory peek() {
            if( mListener != null){
                mListener.beforePeek();
            }

            return super.peek();
        }
    }

    /* interface */
    public interface StackStateListener
    {
        /**
         * Called by CategoryStack.push before the new entry is added.
         */
        public void beforePush();
        /**
         * Called by CategoryStack.peek before the top entry is read.
         */
        public void beforePeek();
    }

}
