/*
 * Displays a paged goods list for a product category, a group's best sellers or a keyword search,
 * and lets the user drill into subcategories, refine keywords and step back. Each view state is a
 * SearchHistory pushed on mHistoryStack; initSearch() reloads the top entry through setLastSearch,
 * which either calls the search API or loads the group's best-seller contents. Every search
 * request goes through requestAPIForSearchItems, whose resetVariable call keeps the query fields
 * and apiPageNumber in step. The shared listener puts results into wholeItemList, the one list
 * behind all three adapters, and scrolling near the end requests the next page until an empty page
 * arrives.
 */
package net.sytador.common.shopping.activities;

import net.sytador.common.jsonentity.CategorySearchResult;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.adapter.SearchArrayAdapter;
import net.sytador.common.adapter.SearchNoResultListAdapter;
import net.sytador.common.adapter.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.common.CategoryTopContents;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.views.BottomNavigationView;
import net.sytador.common.shopping.views.MainSearchHeaderView;
import net.sytador.common.shopping.views.ShoppingSearchCategoryHeaderView;
import net.sytador.common.shopping.views.TodaysListView;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.UnInterceptableListView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ShoppingSearchCategoryActivity extends EventBusActivity implements AdapterView.OnItemClickListener {
    /**
     * Full-screen loader shown while page 1 of a query is loading; later pages use the footer
     * spinner mLoadingView instead.
     */
    private CommLoadingView loadingView;

    private BottomNavigationView mBottomView;
    private TodaysListView mRightSideMenu;
    private DrawerLayout mDrawerLayout;

    private MainSearchHeaderView mMainSearchView;
    private ShoppingSearchCategoryHeaderView mCategoryHeaderView;
    /**
     * Footer row added once to mListView; its child mLoadingView is the spinner shown while page 2
     * or later loads.
     */
    private View mFooterLoadingLayout;
    private View mLoadingView;
    private ListView mNoResultView;
    public UnInterceptableListView mListView;

    private LayoutInflater inflater;
    /**
     * When true, onScroll does not request another page. It is set when a page request starts and
     * when an empty page shows there are no more results, and cleared when a page with goods
     * arrives.
     */
    private boolean mIsMoreLoading = false;
    /**
     * Guards initListView so the category header and loading footer are added to the list at most
     * once.
     */
    private boolean isItemHeader = false;

    /**
     * Taken from the "type" extra: 0 means the activity was opened with a title and large-category
     * code, any other value means it was opened with code and name arrays plus a search string.
     */
    private int cameFromType = 0;
    /**
     * Page last requested. It stays 0 until a request is made, because resetVariable increments it
     * on every request, so the first request of a query sends page 1.
     */
    private int apiPageNumber = 0;
    private String gdlcCode = "";
    private String gdmcCode = "";
    private String gdscCode = "";
    private String filterDelivery = "";
    private String partialMatchOnOff = "on";
    private String searchInput = "";
    /**
     * Sort code sent to the search API; "1" is the starting value and best-seller loading resets
     * it to "1".
     */
    private String sortType = "1";

    public enum ListType {
        oneList, twoList, qPlayList
    }

    /**
     * Starts as the two-column grid; initByListMode switches the adapter when the mode changes.
     */
    private ListType mCurrentListMode = ListType.twoList;

    private SearchArrayAdapter oneItemAdapter;
    private SearchTwoArrayAdapter twoItemAdapter;
    private SearchSlidePagerAdapter qPlayAdapter;

    /**
     * Navigation history. The top entry is the state being shown, and popping it in
     * moveBackHistory returns to the previous search.
     */
    protected CategoryStack mHistoryStack = new CategoryStack();

    /**
     * Slot 0 holds the group number and slots 1 to 3 hold the large, middle and small category
     * codes, as filled by moveDownCategory; categoryNameHistory uses the same slots for display
     * names.
     */
    private String[] categoryCodeHistory = new String[4];
    private String[] categoryNameHistory = new String[4];
    /**
     * Up to three refinement keywords added by innerSearch and innerBrandKeywordSearch, filled
     * from slot 0 upward.
     */
    private String[] searchHistory = new String[3];

    /**
     * True only when the latest search request changed the delivery filter. It decides whether an
     * empty result shows the no-result screen or an empty list with the filter still usable.
     */
    boolean isChkFilter;

    /**
     * Single backing list shared by every adapter. It is cleared on page 1, appended on later
     * pages, and replaced wholesale by best-seller contents, so refreshList only needs to notify
     * the adapters.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<SytadorSearchAPIResult>();

    /**
     * Handles every SearchItems6 response. It deserializes with Gson, rebuilds the header on page
     * 1, appends goods and decides whether more pages may be loaded.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            SearchResultDataList data = gson.fromJson(response.toString(), SearchResultDataList.class);

            // Page 1 is the start of a new query, so old goods are dropped and the header's
            // category chips are rebuilt from the first category result list.
            if (apiPageNumber == 1) {
                wholeItemList.clear();
                setHistory();

                if (data.getSearchResultData().getArrayOfCategorySearchResult() != null
                        && data.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {

                    List<CategorySearchResult> categorySearchResult = data.getSearchResultData()
                            .getArrayOfCategorySearchResult().get(0);

                    if (mCategoryHeaderView != null) {
                        mCategoryHeaderView.setDisplayCategorySearchResult(cameFromType, categorySearchResult, searchInput,
                                searchHistory[2], gdscCode);
                    }

                } else if (mCategoryHeaderView != null) {
                    // No subcategories came back, so the header's category child views are
                    // removed.
                    mCategoryHeaderView.removeCategoryChild(false);
                }

            }

            // apiPageNumber picks which loader to hide: page 1 hides the full-screen loader, later
            // pages hide the footer spinner.
            setLoadingViewVisibility(apiPageNumber, false);

            if (data.getSearchResultData().getGoodsList() != null && data.getSearchResultData().getGoodsList().size() != 0) {

                // For these two specific application package names, the header's delivery filter
                // is shown only once goods exist.
                if ((getPackageName().equals("net.sytador.shopping.jp") || getPackageName().equals("net.sytador.shopping.sg"))
                        && mCategoryHeaderView != null) {
                    mCategoryHeaderView.setFilterVisibilyByResult(true);
                }

                wholeItemList.addAll(data.getSearchResultData().getGoodsList());

                refreshList();

                if (apiPageNumber == 1) {
                    // A new query returns to the top of the list rather than keeping the previous
                    // scroll position.
                    mListView.setSelection(0);
                }

                // Reopens paging so the next scroll near the end can ask for the following page.
                mIsMoreLoading = false;

            } else {
                // The list was cleared on page 1, so an empty list here means the query produced
                // nothing at all, not that paging ran out.
                if (wholeItemList.size() == 0) {
                    if (!isChkFilter) {// 전체 결과가 없음
                        setNoResultView();

                    } else {// 리스트는 보여지되 필터링 때문에 결과가 없음
                        // The filter change emptied the results, so the empty list is shown and
                        // the header stays usable so the filter can be changed back.
                        refreshList();
                        if (mCategoryHeaderView != null) {
                            mCategoryHeaderView.setFilterVisibilyByResult(false);
                            mCategoryHeaderView.removeCategoryChild(true);
                        }
                    }
                }

                // Keeping this true stops onScroll from asking for pages past the last one until a
                // new query resets it.
                mIsMoreLoading = true;
            }

            if (mCategoryHeaderView != null) {
                mCategoryHeaderView.setViewTypeButtonClose();
                mCategoryHeaderView.hideGroupContentsView();
            }
        }
    };

    /**
     * Receives GetCategoryTopContents results, which only fill the header's top-contents area and
     * never touch the goods list.
     */
    private Response.Listener<JSONObject> getCategoryTopContentsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            CategoryTopContents contents = gson.fromJson(response.toString(), CategoryTopContents.class);

            if (mCategoryHeaderView != null) {
                mCategoryHeaderView.setCategoryTopContents(contents);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_search_category);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the "today's viewed goods" side menu on every resume, so items viewed in other
        // screens appear when the user returns.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results that carry data are handled; any other result is ignored.
        if (data != null && resultCode == RESULT_OK) {
            // Request code 99 returns a keyword. A keyword search screen is opened with it under
            // the same request code, and this screen finishes so the keyword screen replaces it.
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");

                Intent keywordIntent = new Intent(getApplicationContext(), ShoppingSearchKeywordActivity.class);
                keywordIntent.putExtra("keyword", keyword);

                startActivityForResult(keywordIntent, 99);

                finish();
            }
        }
    }

    private void init() {
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        loadingView.setVisibility(View.GONE);

        inflater = getLayoutInflater();

        // The extras are read into locals; gdlcCode here shadows the field, which is only set
        // later through resetVariable.
        cameFromType = getIntent().getIntExtra("type", 0);
        String title = getIntent().getStringExtra("title");
        String gdlcCode = getIntent().getStringExtra("gdlcCode");
        String[] codes = getIntent().getStringArrayExtra("codes");
        String[] names = getIntent().getStringArrayExtra("names");
        String searchStr = getIntent().getStringExtra("searchStr");

        // "groupPosition" defaults to -1, so its string form "-1" means no group; the array-based
        // initSearch tests for exactly that string.
        String groupCategoryPosition = new StringBuilder().append(getIntent().getIntExtra("groupPosition", -1))
                .toString();

        // The header and footer views must exist before initListView adds them to the list, and
        // the list must exist before initSearch sets its adapter and starts requests.
        initHeaderView();
        initBottomView();
        initSideMenu();
        initListHeaderView();
        initListFooterView();
        initListView();

        // Type 0 takes the title and large-code path; any other type takes the arrays path.
        if (cameFromType == 0) {
            initSearch(title, gdlcCode, groupCategoryPosition);

        } else {
            initSearch(title, codes, names, searchStr, groupCategoryPosition);
        }
    }

    protected void initHeaderView() {
        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();

        mMainSearchView.getmLogo().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(ShoppingSearchCategoryActivity.this, ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing main activity and removes the
                // screens above it, instead of stacking a new copy.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });

    }

    protected void initListFooterView() {
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = inflater.inflate(R.layout.comm_loading_layout, null, false);
            mLoadingView = mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Scroll-to-top button: jumps straight to the first row without animation.
                mListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goBack() {
                backAction();
            }

            @Override
            public void refresh() {
                // Refresh reruns the current query only when a large-category code is set. Setting
                // the page to 0 makes resetVariable send page 1, so the listener clears and
                // rebuilds the list.
                if (!TextUtils.isEmpty(gdlcCode)) {
                    apiPageNumber = 0;
                    requestApiForSearchCategory();
                }

                mListView.setSelectionFromTop(0, 0);
            }
        });
    }

    private void initSideMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the content under the open drawer undimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the right-side "today's viewed" drawer from the end edge, which is the
                // right side in left-to-right layouts.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    private void initListHeaderView() {
        if (mCategoryHeaderView == null) {

            mCategoryHeaderView = new ShoppingSearchCategoryHeaderView(this);

        }
    }

    private void initListView() {

        mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
        // Transcript mode is disabled so appended pages do not auto-scroll the list to the bottom.
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setFastScrollEnabled(true);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setOnItemClickListener(this);
        // Universal Image Loader's PauseOnScrollListener pauses image loading only while flinging
        // (false, true) and forwards scroll events to the listener below.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires when the last visible row is within two rows of the end. Example: 32 rows
                // (header, 30 goods, footer), first visible 22 and 8 visible gives 30 >= 30, so a
                // page loads. The firstVisibleItem > 0 test keeps the first layout at the top from
                // triggering it. The flag is set at once so repeated scroll callbacks make no
                // duplicate request.
                if (firstVisibleItem > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 2) && !mIsMoreLoading) {
                    loadData();
                    mIsMoreLoading = true;
                }

            }
        }));

        // Header and footer are added before initSearch calls setAdapter, which older list views
        // require.
        if (!isItemHeader) {
            isItemHeader = true;
            mListView.addHeaderView(mCategoryHeaderView);
            mListView.addFooterView(mFooterLoadingLayout);
        }

    }

    public void backAction() {
        // With more than one history entry, back returns to the previous search; otherwise the
        // history is emptied and the screen closes.
        if (mHistoryStack.size() > 1) {
            moveBackHistory();
        } else {
            mHistoryStack.clear();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same history logic as the bottom bar's back
        // button.
        backAction();
    }

    /**
     * Reloads whatever search is on top of mHistoryStack, so callers push an entry first and then
     * call this.
     */
    private void initSearch() {
        // Blanking the codes and page makes the next resetVariable call treat the top entry as a
        // new query, so results restart at page 1.
        gdlcCode = "";
        gdmcCode = "";
        gdscCode = "";
        apiPageNumber = 0;

        setLastSearch();
        setHistory();
    }

    // 기존 카테고리 또는 키워드 바로 진입 했을때 Stack 셋팅.
    protected void initSearch(String title, String gdlcCode, String groupNo) {
        // The page counter is reset before any request is queued so the first response counts as
        // page 1.
        apiPageNumber = 0;

        resetForInitGoodsListView(title, groupNo, gdlcCode);

        // Without a large-category code there is nothing to search, so the group's best sellers
        // are shown instead.
        if (TextUtils.isEmpty(gdlcCode)) {

            setBestSellerList(groupNo);
        }

        setHistory();
    }

    private void initSearch(String title, String[] codes, String[] names, String searchStr, String groupNo) {
        // The page counter is reset before the request in resetForInitGoodsListView is queued.
        apiPageNumber = 0;

        resetForInitGoodsListView(searchStr, codes, names, groupNo);

        // A real group position means group mode, which shows best sellers and skips the search
        // API.
        if (!groupNo.equals("-1")) {
            setBestSellerList(groupNo);
        }

        setHistory();
    }

    /**
     * Builds the first history entry for the title/large-code entry path: group-only ("GC") when
     * gdlcCode is empty, otherwise a large-category search ("LC") started at once.
     */
    private void resetForInitGoodsListView(String title, String groupNo, String gdlcCode) {
        // Fresh local arrays are filled, stored in the history entry and only then assigned to the
        // fields, so the entry and the fields share these arrays.
        String[] categoryCodeHistory = new String[4];
        String[] categoryNameHistory = new String[4];
        String[] searchHistory = new String[3];
        String searchType = "GC";

        // Slot 0 always keeps the group number, even for a large-category search, so later header
        // requests and best-seller loading can use it.
        categoryCodeHistory[0] = groupNo;

        if (TextUtils.isEmpty(gdlcCode)) {
            categoryNameHistory[0] = title;

        } else {
            categoryCodeHistory[1] = gdlcCode;
            categoryNameHistory[1] = title;
            searchType = "LC";

            // The item search runs first because resetVariable stores gdlcCode in the field before
            // the header request is sent.
            requestApiForSearchCategoryForSearchLargeCategory(gdlcCode);
            requestAPIForHeaders(categoryCodeHistory[0], gdlcCode, "", "", "");
        }

        // The adapter is bound to wholeItemList now, before the response arrives, so the listener
        // only has to notify it.
        initByListMode();

        // The entry records an empty delivery filter; moveBackHistory restores it if a later entry
        // is popped back to this one.
        SearchHistory newSearch = new SearchHistory(searchType, "", "", categoryCodeHistory, categoryNameHistory, searchHistory);
        mHistoryStack.push(newSearch);

        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;
        this.searchHistory = searchHistory;
        this.filterDelivery = "";
    }

    /**
     * Builds the first history entry for the arrays entry path, where codes and names come
     * straight from the intent and must have at least four slots, as indexes 0 to 3 are read.
     */
    private void resetForInitGoodsListView(String searchStr, String[] codes, String[] names, String groupNo) {
        String searchType = "";
        String[] categoryCodeHistory = codes;
        String[] categoryNameHistory = names;
        String[] searchHistory = new String[3];

        // With a group position the entry is "GC" and no search runs here; initSearch loads the
        // best sellers afterwards.
        if (!groupNo.equals("-1")) {

            searchType = "GC";

        } else {
            // No group: the keyword and category codes are searched at once with partial matching
            // on. The header request follows so it sees the gdlc, gdmc and gdsc fields
            // resetVariable has just set.
            requestAPIForSearchItems(searchStr, sortType, codes[1], codes[2], codes[3], this.filterDelivery, "on");
            requestAPIForHeaders(codes[0], gdlcCode, gdmcCode, gdscCode, searchStr);
        }

        initByListMode();

        // The entry's searchType stays empty rather than "GC", so loadData still pages it. The
        // search string is stored only when there is no group.
        SearchHistory newSearch = new SearchHistory(searchType, groupNo.equals("-1") ? checkNull(searchStr) : "", "", categoryCodeHistory, categoryNameHistory, searchHistory);
        mHistoryStack.push(newSearch);

        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;
        this.searchHistory = searchHistory;
        this.filterDelivery = "";
    }

    /**
     * Restores the fields from the top history entry and starts its requests: search-type entries
     * call the search and header APIs, "GC" entries load best sellers.
     */
    private void setLastSearch() {
        // In the slide-pager mode the adapter is notified before the list contents change.
        if (mCurrentListMode == ListType.qPlayList && qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }

        String partialMatch;
        this.categoryCodeHistory = new String[4];
        this.categoryNameHistory = new String[4];
        this.searchHistory = new String[3];

        // The entry's arrays become the fields themselves, not copies, so the fresh arrays created
        // just above are discarded.
        SearchHistory currentSearch = mHistoryStack.peek();
        this.searchInput = currentSearch.searchInput;

        this.categoryCodeHistory = currentSearch.categoryCode;
        this.categoryNameHistory = currentSearch.categoryName;
        this.searchHistory = currentSearch.keyword;

        if (mCategoryHeaderView != null) {
            // The header's delivery checkbox shows this.filterDelivery, which moveBackHistory may
            // have just restored from the popped entry.
            mCategoryHeaderView.setTextCheckedState(this.filterDelivery);
        }

        if (!currentSearch.searchType.equals("GC")) {

            // Entries that carry keywords search with exact matching ("off"); pure category
            // entries use partial matching ("on"). This value is sent only with this request, and
            // partialMatchOnOff keeps its previous value for later pages.
            if (!TextUtils.isEmpty(this.searchInput)) {
                partialMatch = "off";
            } else {

                partialMatch = "on";
            }

            // The item request must come before the header request, because resetVariable copies
            // codes 1 to 3 into gdlcCode, gdmcCode and gdscCode, which the header request reads.
            requestAPIForSearchItems(this.searchInput, sortType, this.categoryCodeHistory[1], this.categoryCodeHistory[2],
                    this.categoryCodeHistory[3], this.filterDelivery, partialMatch);
            requestAPIForHeaders(this.categoryCodeHistory[0], gdlcCode, gdmcCode, gdscCode, this.searchInput);
        } else {

            // Group entries show the best sellers of the group in slot 0 and send no search
            // request.
            setBestSellerList(this.categoryCodeHistory[0]);
        }

    }

    private void setHistory() {

        if (mCategoryHeaderView != null) {
            // Passes the current keyword and the category name path to the header breadcrumb.
            mCategoryHeaderView.setHistory(this.searchInput, this.categoryNameHistory);
        }
    }

    public void initByListMode() {
        initByListMode(mCurrentListMode);
    }

    public void initByListMode(ListType listType) {
        // Stores the chosen mode and updates the header's mode buttons before swapping the
        // adapter.
        mCurrentListMode = listType;

        if (mCategoryHeaderView != null) {
            mCategoryHeaderView.setListTypeButtonState(mCurrentListMode);
        }

        if (mCurrentListMode == ListType.oneList) {

            if (oneItemAdapter == null) {
                // Adapters are created once and reused; each wraps wholeItemList itself, so
                // switching modes shows the same goods without reloading.
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.shopping_item_search_one, wholeItemList);
            }

            mListView.setAdapter(oneItemAdapter);

        } else if (mCurrentListMode == ListType.twoList) {

            if (twoItemAdapter == null) {
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two, wholeItemList,
                        R.drawable.shopping_loading_400) {

                    @Override
                    public void startActivity(String url) {
                        // Clicks inside a grid cell open the goods page through startWebActivity
                        // instead of the list's item click.
                        startWebActivity(url);
                    }
                };
            }
            mListView.setAdapter(twoItemAdapter);

        } else if (mCurrentListMode == ListType.qPlayList) {

            if (qPlayAdapter == null) {
                qPlayAdapter = new SearchSlidePagerAdapter(getApplicationContext(), wholeItemList, R.layout.shopping_item_qplay,
                        R.color.item_sell_price) {

                    @Override
                    public void goGoodsInfo(String openUrl) {
                        startWebActivity(openUrl);
                    }

                };
            }

            // The slide-up item animation wrapper is used only on API levels above Honeycomb;
            // older devices get the plain adapter.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {

                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mListView);

                mListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mListView.setAdapter(qPlayAdapter);

            }
        }
    }

    private void refreshList() {
        // Every adapter that exists shares wholeItemList, so all of them are notified, not only
        // the one on screen.
        if (oneItemAdapter != null) {
            oneItemAdapter.notifyDataSetChanged();
        }

        if (twoItemAdapter != null) {
            twoItemAdapter.notifyDataSetChanged();
        }

        if (qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the screen to a group's best sellers: the header loads the group contents at once,
     * and the header API and best-seller list follow after a delay.
     */
    private void setBestSellerList(final String groupNo) {
        if (mCategoryHeaderView != null) {

            mCategoryHeaderView.loadGroupContents(cameFromType, groupNo);
        }

        // The two loads run after the platform's medium animation duration instead of immediately.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                requestAPIForHeaders(groupNo, "", "", "", "");
                loadBestSellersGoodsList(groupNo);
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    /**
     * Loads the best-seller contents file for a group through ContentsManager and turns each entry
     * into a SytadorSearchAPIResult in wholeItemList. Example: group "3" reads "Contents_3.json".
     */
    private void loadBestSellersGoodsList(String groupNO) {
        try {
            String groupNo = "Contents_" + groupNO + ".json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList",
                    groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData,
                                T parsingObject) {
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;

                            if (parsingDataList != null) {
                                // Each callback clears the list before filling it, so a repeated
                                // callback replaces the goods instead of adding them twice.
                                wholeItemList.clear();

                                for (ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData itemInfo : parsingDataList) {
                                    SytadorSearchAPIResult resultItem = new SytadorSearchAPIResult();

                                    // Field-by-field copy from the contents model into the search
                                    // result model, so the same adapters can display best sellers.
                                    resultItem.setDeleveryFee(itemInfo.deliveryFee);
                                    resultItem.setGdNm(itemInfo.gdNm);
                                    resultItem.setGdNo(itemInfo.gdNo);
                                    resultItem.setGoodsAvgPoint(itemInfo.goodsAvgPoint);
                                    resultItem.setPreReviewCnt(itemInfo.preReviewCnt);
                                    resultItem.setLargeSImageUrl(itemInfo.lImageUrl);
                                    resultItem.setmSImageUrl(itemInfo.mImageUrl);
                                    resultItem.setM2SImageUrl(itemInfo.m2ImageUrl);
                                    resultItem.setM3SImageUrl(itemInfo.m3ImageUrl);
                                    resultItem.setMonthContrCnt(itemInfo.monthContrCnt);
                                    resultItem.setRetailPrice(itemInfo.retailPrice);
                                    resultItem.setReviewCnt(itemInfo.reviewCnt);
                                    resultItem.setSellPrice(itemInfo.sellPrice);
                                    resultItem.setSoldCnt(itemInfo.soldCnt);
                                    resultItem.setDiscountPrice(itemInfo.discountPrice);
                                    resultItem.setBasisType(itemInfo.getBasisType());
                                    resultItem.setTimeSaleStartDt(itemInfo.getTimeSaleStartDt());
                                    resultItem.setTimeSaleEndDt(itemInfo.getTimeSaleEndDt());
                                    resultItem.setDeliveryFlag(itemInfo.getDeliveryFlag());
                                    resultItem.setRecommendCnt(itemInfo.recommendCnt);
                                    resultItem.setRecommendRate(itemInfo.recommendRate);

                                    wholeItemList.add(resultItem);
                                }
                            }

                            // The adapter is rebound only when best sellers were found; an empty
                            // or missing contents file leaves the current list binding in place.
                            if (wholeItemList != null && wholeItemList.size() > 0) {

                                initByListMode();
                            }

                            // Best-seller lists ignore sorting, so the sort goes back to "1" and a
                            // later sorted search is seen as a change by resetVariable.
                            sortType = "1";

                            if (mCategoryHeaderView != null) {
                                mCategoryHeaderView.hideCategoryView();
                                mCategoryHeaderView.setGroupViewTypeButton();
                            }
                        }

                    });
        } catch (Exception exception) {
            // A failure to start loading is only logged; the screen stays as it was.
            exception.printStackTrace();
        }

    }

    private void loadData() {
        // Group best-seller entries are not paged; only search entries ask for the next page.
        if (mHistoryStack != null && !mHistoryStack.isEmpty() && !mHistoryStack.peek().searchType.equals("GC")) {
            requestApiForSearchCategory();
        }
    }

    private void requestApiForSearchCategory() {
        // Reuses every current query field, so resetVariable sees no change and only advances
        // apiPageNumber to the next page.
        requestAPIForSearchItems(this.searchInput, this.sortType, this.gdlcCode, this.gdmcCode, this.gdscCode, this.filterDelivery,
                this.partialMatchOnOff);
    }

    public void requestApiForSearchCategoryByFilter(String filterDelivery) {
        // A changed filter makes resetVariable restart at page 1 and set isChkFilter, which
        // changes how an empty result is shown.
        requestAPIForSearchItems(this.searchInput, this.sortType, this.gdlcCode, this.gdmcCode, this.gdscCode, filterDelivery,
                this.partialMatchOnOff);
    }

    private void requestApiForSearchCategoryBySortType(String sortType) {
        // A different sort restarts the query at page 1 through resetVariable.
        requestAPIForSearchItems(this.searchInput, sortType, this.gdlcCode, this.gdmcCode, this.gdscCode, this.filterDelivery,
                this.partialMatchOnOff);
    }

    private void requestApiForSearchCategoryForSearchLargeCategory(String gdlcCode) {
        // Searches one large category with no keyword and no middle or small code.
        requestAPIForSearchItems("", sortType, gdlcCode, "", "", this.filterDelivery, this.partialMatchOnOff);
    }

    /**
     * Sends one SearchItems6 request. The codes and search string go in through the fields
     * resetVariable has just updated, while sortType, filterDelivery and partialMatchOnOff are
     * sent as passed.
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode,
            String filterDelivery, String partialMatchOnOff) {
        // Must run before the JSON is built: it decides the page number and stores the query
        // fields read below.
        isChkFilter = resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery);

        String langCode = getResources().getConfiguration().locale.getLanguage();

        if (langCode == null)
            langCode = "";

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("SearchItems6");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
        // Pages hold 30 goods; page_no is the counter resetVariable just set, starting at 1 for a
        // new query.
        jObject.insert("page_size", "30");
        jObject.insert("page_no", Integer.toString(apiPageNumber));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("sort_type", sortType);
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", "");
        jObject.insert("max_price", "");
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", filterDelivery);
        jObject.insert("partialMatchOnOff", partialMatchOnOff);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, listener,
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // On network failure an error dialog is shown and the full-screen loader
                        // is hidden if it is visible.
                        showNetworkErrorDialog(ShoppingSearchCategoryActivity.this);
                        if (loadingView.isShown()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
        // Tagging with this activity lets onDestroy cancel the request before its response
        // arrives.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);

        // Shown after the request is queued; the listener hides the same loader, chosen by the
        // same page number.
        setLoadingViewVisibility(apiPageNumber, true);
    }

    /**
     * Requests the header's top contents for a group and category path, with an optional keyword;
     * the result only reaches the header through getCategoryTopContentsListener.
     */
    private void requestAPIForHeaders(String groupcode, String gdlcCode, String gdmcCode, String gdscCode, String keyword) {
        String langCode = getResources().getConfiguration().locale.getLanguage();

        if (langCode == null)
            langCode = "";

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetCategoryTopContents");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("group_code", groupcode);
        jObject.insert("gdlc_cd", gdlcCode);
        jObject.insert("gdmc_cd", gdmcCode);
        jObject.insert("gdsc_cd", gdscCode);
        jObject.insert("lang_cd", langCode);
        jObject.insert("keyword", keyword);
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, getCategoryTopContentsListener,
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        showNetworkErrorDialog(ShoppingSearchCategoryActivity.this);
                        if (loadingView.isShown()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Page 1 (or 0) uses the full-screen loader and any later page uses the footer spinner, so a
     * new query covers the screen while paging shows only a footer.
     */
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        if (apiPageNumber > 1) {
            if (isVisible) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }

        } else {
            if (isVisible) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the query fields and returns the page number to request. Any change to keyword, sort
     * or category codes restarts at 0, a filter change also restarts and returns true, and the
     * counter is then incremented. Example: on page 3 with the sort changing from "1" to "2", the
     * page becomes 0 then 1; with nothing changed it goes 3 to 4.
     */
    boolean resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String filterDelivery) {
        boolean chkFilter = false;

        // Null or empty inputs are normalized to "" before comparing, so null and "" count as the
        // same value; sortType is compared as passed.
        if (!checkNull(searchInput).equals(this.searchInput) || !sortType.equals(this.sortType)
                || !checkNull(gdlcCode).equals(this.gdlcCode) || !checkNull(gdmcCode).equals(this.gdmcCode)
                || !checkNull(gdscCode).equals(this.gdscCode)) {
            apiPageNumber = 0;

            this.searchInput = checkNull(searchInput);
            this.sortType = sortType;
            this.gdlcCode = checkNull(gdlcCode);
            this.gdmcCode = checkNull(gdmcCode);
            this.gdscCode = checkNull(gdscCode);

        }

        // The filter is checked separately so its change can be reported to the caller through the
        // return value.
        if (!checkNull(filterDelivery).equals(this.filterDelivery)) {
            apiPageNumber = 0;

            this.filterDelivery = checkNull(filterDelivery);
            chkFilter = true;
        }

        apiPageNumber++;
        return chkFilter;
    }

    String checkNull(String text) {
        // Maps null and "" to "", so stored fields are never null.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Shows the no-result screen. It is built on first use from the ViewStub and reused
     * afterwards, since a ViewStub can be inflated only once.
     */
    private void setNoResultView() {
        if (mNoResultView == null) {
            mNoResultView = (ListView) ((ViewStub) findViewById(R.id.no_result_stub)).inflate();
            View noResultHeaderView = inflater.inflate(R.layout.shopping_view_search_no_result_header, null, false);
            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);

            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same rule as backAction. When no earlier search exists, the stack is emptied
                    // first, so onBackPressed then finishes the activity.
                    if (mHistoryStack.size() > 1) {
                        moveBackHistory();
                    } else {
                        mHistoryStack.clear();
                        onBackPressed();
                    }
                }
            });

            mNoResultView.addHeaderView(noResultHeaderView);
            // The ten best sellers are filled in only when the view is first built.
            setNoResultBestSellerList10();
        }

        mNoResultView.setVisibility(View.VISIBLE);

        if (mCategoryHeaderView != null) {
            mCategoryHeaderView.closePopupCategory();
        }
    }

    /**
     * Fills the no-result list with at most the first ten entries of the default best-seller
     * contents. Example: 25 entries give 10, 4 entries give 4.
     */
    void setNoResultBestSellerList10() {
        try {
            String groupNo = "Contents_0.json";

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList",
                    groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData,
                                T parsingObject) {
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;

                            final int indexEnd = 10;

                            if (parsingDataList != null && parsingDataList.size() > 0) {
                                ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> bestSellerList10 = new ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData>();

                                // Stops at ten or at the end of the list, whichever comes first.
                                for (int i = 0; i < indexEnd && i < parsingDataList.size(); i++) {
                                    bestSellerList10.add(parsingDataList.get(i));
                                }

                                // The adapter is set only if the no-result view has already been
                                // inflated by setNoResultView.
                                if (mNoResultView != null) {
                                    try {
                                        SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(getApplicationContext(),
                                                R.layout.shopping_item_best_seller_two, bestSellerList10) {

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
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Every goods link in this screen opens in the in-app web activity through this method.
     */
    public void startWebActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    // 재검색
    public void innerSearch(String innerStr) {
        // Slot index for the new keyword; it stays 0 when all three slots are already filled, so
        // the new term then replaces the first keyword.
        int empty = 0;
        String[] newKeyword = new String[3];
        String filter = this.filterDelivery;

        // Copies keywords up to the first empty slot. Example: ["bag", null, null] copies "bag"
        // and stops with empty = 1.
        for (int i = 0; i < searchHistory.length; i++) {
            if (TextUtils.isEmpty(searchHistory[i])) {
                empty = i;
                break;
            }

            newKeyword[i] = searchHistory[i];
        }

        // The new search string is the current one plus the trimmed term. Example: "bag" and " red
        // " give "bag red".
        String research = new StringBuilder(String.valueOf(this.searchInput)).append(" ").append(innerStr.trim()).toString();
        newKeyword[empty] = (innerStr.trim());

        // The category arrays are shared with the current entry, not copied, so both entries point
        // to the same arrays.
        String[] newCode = categoryCodeHistory;
        String[] newName = categoryNameHistory;

        // The entry records the filter in effect before this search, which moveBackHistory
        // restores when it is popped.
        SearchHistory newSearch = new SearchHistory("KW", research, filter, newCode, newName, newKeyword);
        mHistoryStack.push(newSearch);

        // Refined keyword searches use exact matching for this and later pages.
        this.partialMatchOnOff = "off";
        initSearch();
    }

    // 브랜드 재검색
    public void innerBrandKeywordSearch(String innerStr) {
        // -1 means no slot found yet; if it stays -1 (all slots filled and none marked as a brand)
        // the method does nothing.
        int empty = -1;
        String[] newKeyword = new String[3];
        String filter = this.filterDelivery;

        // Copies keywords up to the first empty slot, but a slot carrying the brand marker suffix
        // is not copied and becomes the slot to replace, so only one brand keyword is kept.
        for (int i = 0; i < searchHistory.length; i++) {
            if (TextUtils.isEmpty(searchHistory[i])) {
                if (empty == -1) {
                    empty = i;
                }
                break;
            }

            // Once a marked slot is found, a later empty slot does not override it, because the -1
            // check above skips the assignment.
            if (searchHistory[i].contains("#####$$$$$%")) {
                empty = i;
            } else {
                newKeyword[i] = searchHistory[i];
            }
        }

        // Example: ["bag", "acme" + marker, null] with "zen" gives empty = 1, a search string of
        // "bag zen", and then slot 1 becomes "zen" + marker.
        if (empty != -1) {
            newKeyword[empty] = (innerStr.trim());

            String research = "";

            // Unlike innerSearch, the search string is rebuilt from the keyword slots alone,
            // joined with spaces, so the old brand drops out of it.
            for (int i = 0; i < searchHistory.length; i++) {
                if (!TextUtils.isEmpty(newKeyword[i])) {
                    research = new StringBuilder(research).append(newKeyword[i]).append(" ").toString();
                }
            }

            String keywordValue = newKeyword[empty];
            // The marker is added only after the search string is built, so it is never sent to
            // the API and identifies the brand slot next time.
            newKeyword[empty] = new StringBuilder(keywordValue).append("#####$$$$$%").toString();

            String[] newCode = categoryCodeHistory;
            String[] newName = categoryNameHistory;

            SearchHistory newSearch = new SearchHistory("KW", research.trim(), filter, newCode, newName,
                    newKeyword);
            mHistoryStack.push(newSearch);

            this.partialMatchOnOff = "off";
            initSearch();
        }
    }

    /**
     * Pushes a search one level deeper, chosen by the first digit of the picked code: "1" large,
     * "2" middle, "3" small. Levels above come from the current history, levels below are cleared,
     * and an index outside the list is ignored.
     */
    public void moveDownCategory(ArrayList<CategorySearchResult> underCategoryList, int index) {
        if (underCategoryList != null && underCategoryList.size() > index) {

            String categoryName = underCategoryList.get(index).getCategoryName();
            String categoryKey = underCategoryList.get(index).getCategoryCode();
            String searchType = "";
            String[] newCode = new String[4];
            String[] newName = new String[4];

            // The group slot is always carried over, so best-seller and header requests keep the
            // same group.
            newCode[0] = categoryCodeHistory[0];
            newName[0] = categoryNameHistory[0];
            String[] newKeyword = this.searchHistory;
            String filter = this.filterDelivery;

            // A code starting with another digit leaves searchType empty and only the group slot
            // set.
            if (categoryKey.startsWith("1")) { // 대 카테고리
                newName[1] = categoryName;
                newCode[1] = categoryKey;
                searchType = "LC";

            } else if (categoryKey.startsWith("2")) { // 중 카테고리
                newCode[1] = categoryCodeHistory[1];
                newName[1] = categoryNameHistory[1];

                newName[2] = categoryName;
                newCode[2] = categoryKey;
                searchType = "MC";

            } else if (categoryKey.startsWith("3")) { // 소 카테고리

                newCode[1] = categoryCodeHistory[1];
                newName[1] = categoryNameHistory[1];

                newName[2] = categoryNameHistory[2];
                newCode[2] = categoryCodeHistory[2];

                newName[3] = categoryName;
                newCode[3] = categoryKey;
                searchType = "SC";
            }

            // Keyword, refinements and filter carry over unchanged, so drilling down narrows the
            // current search instead of starting a new one.
            String searchWord = new String(this.searchInput);

            SearchHistory newSearch = new SearchHistory(searchType, searchWord, filter, newCode, newName, newKeyword);
            mHistoryStack.push(newSearch);

            initSearch();
        }
    }

    /**
     * Pops the current search and reloads the one below it.
     */
    protected void moveBackHistory() {

        // The no-result screen covers the list, so it is hidden before the earlier results are
        // shown again.
        if (mNoResultView != null && mNoResultView.getVisibility() == View.VISIBLE) {
            mNoResultView.setVisibility(View.GONE);
        }

        if (mHistoryStack.size() > 1) {
            // The filter is read from the entry being popped before popping, because each pushed
            // entry stored the filter in effect before it, which restores the earlier filter.
            this.filterDelivery = mHistoryStack.peek().filterDelivery;
            mHistoryStack.pop();
            initSearch();

        } else {
            // With no keyword, a screen opened from a category entry (type 0) opens the category
            // screen at group 0 before closing.
            if (TextUtils.isEmpty(this.searchInput)) {

                if (cameFromType == 0) {
                    Intent categoryIntent = new Intent(this, CategoryActivity.class);
                    categoryIntent.putExtra("groupIndex", 0);
                    startActivity(categoryIntent);
                } else {
                    finish();
                }
            }

            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Goods pages live on the configured site host and are built from the goods number.
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();

        // Header and footer rows were added without data, so getItem returns null for them and
        // they are skipped, as are items without a goods number.
        if (parent.getAdapter() != null && (parent.getAdapter()).getItem(position) != null
                && !TextUtils.isEmpty((((SytadorSearchAPIResult) (parent.getAdapter()).getItem(position)).getGdNo()))) {
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl,
                    ((SytadorSearchAPIResult) (parent.getAdapter()).getItem(position)).getGdNo());

            startWebActivity(openUrl);
        }
    }

    // 정렬
    public void changeGroup(String sortTypes) {
        // Sorting again by the current sort sends no request.
        if (!sortTypes.equals(this.sortType)) {
            requestApiForSearchCategoryBySortType(sortTypes);
        }
    }

    /**
     * One history state: its type ("GC" group best sellers, "LC", "MC" or "SC" category level,
     * "KW" keyword, or empty), keyword, the filter in effect before it was pushed, and the
     * category and keyword arrays.
     */
    public class SearchHistory {
        public String searchType;
        public String searchInput;
        public String filterDelivery;
        /**
         * These defaults are replaced by the caller's arrays in the full constructor; the arrays
         * are stored as given, not copied.
         */
        String[] categoryCode = new String[4];
        String[] categoryName = new String[4];
        String[] keyword = new String[3];

        public SearchHistory() {
        }

        public SearchHistory(String searchType, String searchInput, String filterDelivery, String[] categoryCode,
                String[] categoryName, String[] keyword) {
            super();
            this.searchType = searchType;
            this.searchInput = searchInput;
            this.filterDelivery = filterDelivery;
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
            this.keyword = keyword;
        }
    }

    /**
     * Optional hooks CategoryStack calls before push and peek; pop has no hook.
     */
    public interface StackStateListener {
        void beforePush();

        void beforePeek();
    }

    /**
     * Stack of SearchHistory entries that notifies a StackStateListener, if one is set, before
     * each push and peek.
     */
    public class CategoryStack extends Stack<SearchHistory> {

        private StackStateListener mListener;

        public void setStackStateListener(StackStateListener listener) {
            this.mListener = listener;
        }

        @Override
        public SearchHistory push(SearchHistory object) {
            if (mListener != null) {
                mListener.beforePush();
            }

            return super.push(object);
        }

        /**
         * Overrides the synchronized Stack.peek, calling the hook before returning the top entry;
         * an empty stack still throws EmptyStackException.
         */
        @Override
        public synchronized SearchHistory peek() {
            if (mListener != null) {
                mListener.beforePeek();
            }
            return super.peek();
        }

    }

    /**
     * Lets other views read or hook the navigation history.
     */
    public CategoryStack getHistoryStack() {
        return mHistoryStack;
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request tagged with this activity, so no listener runs after the
        // screen is gone.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
    }
}
