/*
 * Shows a scrolling list of goods for a category group, a large category, or a keyword and
 * category search passed in by intent. Above the goods, list headers stack a breadcrumb and
 * sub-category strip, a group banner, a plus-item pager, a sort and view-type bar and a shipping
 * filter. Each navigation step is pushed onto mHistoryStack as a SearchHistory, and initSearch()
 * replays the top entry through setLastSearch, so moving down a category, searching inside results
 * and stepping back all come down to a push or pop followed by a replay. Group ("GC") entries are
 * filled from locally cached contents JSON; other entries page through the SearchItems6 open API
 * with Volley, and the response listener appends each page to wholeItemList, which backs all three
 * list adapters. The header views must exist before initListView adds them, so the delayed
 * runnable in init builds the headers, then the list, then starts the first search.
 */
package net.sytador.common.qstyle.activitys;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import net.sytador.common.adapter.GroupBannerPagerAdapter;
import net.sytador.common.adapter.SearchArrayAdapter;
import net.sytador.common.adapter.SearchNoResultListAdapter;
import net.sytador.common.adapter.SearchPlusItemPagerAdapter;
import net.sytador.common.adapter.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.qstyle.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.qstyle.views.QDrawerLayout;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.CategoryPopup;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.ShippingFilterView;
import net.sytador.common.views.UnInterceptableListView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 검색 결과 Activity
 *
 */
public class SearchCategoryActivity extends EventBusActivity implements AdapterView.OnItemClickListener {
    /**
     * Header and footer views are inflated once behind null checks and added to the list once,
     * guarded by isItemHeader, so running initGoodsListView again reuses the same instances
     * instead of stacking duplicate headers.
     */
    private View mCategoryHeaderView;
    private View mPlusItemHeaderView;
    private View mSortTypeHeaderView;
    private View mFilterView;
    private View mGroupQSpecialBanner;
    private View mFooterLoadingLayout;
    private View mLoadingView;

    /**
     * Search box at the top of the screen; onResume shows it again with an empty text and a hidden
     * suggestion list whenever it is not shown.
     */
    private KeywordSearchView mKeywordSearchView;

    protected boolean mIsPopupWebview;
    protected boolean mIsRootUrlReload;

    private ImageButton categoryUpBtn;
    ImageButton mGalleryButton;

    private ImageView mPopupCategoryBtn;

    private View mCategoryNonClickView;

    RelativeLayout mCategoryHeaderRelative;

    TextView mTitleTextView;
    EditText mGoodsInputEdit;
    LinearLayout mCategoryLinear;
    private HorizontalScrollView mCategoryHScroll;

    /**
     * Goods list; the five header views sit above the adapter rows and the loading footer below
     * them, so list positions include the header rows.
     */
    public UnInterceptableListView mListView;

    /**
     * Set when scrolling near the end starts a request for the next page, and also after a page
     * that returns no goods, which stops further page requests while the same search is shown;
     * only a response with goods clears it.
     */
    private boolean mIsMoreLoading = false;

    /**
     * Display modes for the goods list, one adapter each over wholeItemList; each view-type button
     * carries its value as its tag.
     */
    private enum ListType {oneList, twoList, qPlayList}

    /**
     * The two-column list is the initial mode, and the gallery button is the one marked selected
     * at start.
     */
    private ListType mCurrentListMode = ListType.twoList;

    /**
     * Intent "type" extra: 0 starts from a group number or a large category code, any other value
     * starts from the code and name arrays plus search string given by the intent, and it also
     * changes the look of the category up button.
     */
    private int cameFromType = 0;
    /**
     * Page number sent as "page_no"; resetVariable sets it to 0 when the query changes and then
     * increments it before each request, so the first request of a search sends 1, and the
     * response listener treats 1 as the first page.
     */
    private int apiPageNumber = 0;

    /**
     * Goods shared by every adapter; the first page of an API response or a successful best-seller
     * load clears it, and later pages append to it.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<>();

    private CategoryPopup mPopupCategory;
    /**
     * Group data from the ContentsMainCategory2 contents; each group holds the large categories
     * that setBestSellerList shows in the strip and moveBackHistory searches.
     */
    private ContentsMainCategoryDataList categoryList = new ContentsMainCategoryDataList();
    /**
     * Entries drawn in the horizontal category strip and handed to the popup; a tap on index i
     * moves down into underCategoryList.get(i).
     */
    private ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();

    /**
     * Navigation history: the top entry is the search on screen, the first entry is pushed by
     * resetForInitGoodsListView, and back navigation pops only while more than one entry remains.
     */
    protected Stack<SearchHistory> mHistoryStack = new Stack<>();
    /**
     * Snapshot of one search step: categoryCode and categoryName hold the group number at index 0
     * and the large, middle and small category at 1 to 3, and keyword holds up to three terms
     * added by innerSearch.
     */
    class SearchHistory {
        String searchType;
        String searchInput;
        String filterDelivery;
        String[] categoryCode = new String[4];
        String[] categoryName = new String[4];
        String[] keyword = new String[3];

        public SearchHistory() {

        }

        /**
         * The arrays are stored by reference, so an entry built from the activity's current
         * history arrays shares them with the entry it came from.
         */
        public SearchHistory(String searchType, String searchInput, String filterDelivery, String[] categoryCode, String[] categoryName, String[] keyword) {
            this.searchType = searchType;
            this.searchInput = searchInput;
            this.filterDelivery = filterDelivery;
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
            this.keyword = keyword;
        }
    }

    /**
     * Arrays of the search on screen, replaced from the top history entry by setLastSearch and
     * read by setHistory, innerSearch, moveDownCategory and the category popup.
     */
    String[] categoryCodeHistory = new String[4];
    String[] categoryNameHistory = new String[4];
    String[] searchHistory = new String[3];

    /**
     * Current keyword; resetVariable writes it from each request and it is sent as "search_str".
     */
    protected String searchInput = "";

    /**
     * Current sort code; "1" matches the best-selling button's tag, and the other buttons carry
     * "2" for new, "3" for low and "4" for high.
     */
    String sortType = "1";
    /**
     * Codes of the last request, written by resetVariable and sent as gdlc_cd, gdmc_cd and
     * gdsc_cd; init has a local gdlcCode that hides this field.
     */
    String gdlcCode = "";
    String gdmcCode = "";
    String gdscCode = "";

    /**
     * Current shipping filter; a change resets paging and marks the request as a filter change.
     */
    String filterDelivery = "";
    /**
     * Partial-match flag sent to the API; innerSearch sets it to "off", and no code in this class
     * sets it back to "on".
     */
    String partialMatchOnOff = "on";

    /**
     * Makes sure the headers and footer are added to mListView only once.
     */
    boolean isItemHeader = false;
    /**
     * Result of resetVariable for the latest request; when a filtered request returns nothing, the
     * listener shows an in-list message instead of the separate no-result screen.
     */
    boolean isChkFilter;

    private BottomNavigationView mBottomView;

    private TextView mFilterNoResultText;

    private ShippingFilterView mShippingFilterView;

    CommLoadingView loadingView;

    private ListView mNoResultView;

    LayoutInflater inflater;

    Button mSortTitleButton;
    ImageButton mListButton;
    ImageButton mPagerButton;
    Button mKeywordMoreButton;

    RelativeLayout mSortRelative;
    Button mSortBestButton;
    Button mSortNewButton;
    Button mSortLowButton;
    Button mSortHighButton;

    RelativeLayout mGroupQspecialRelative;

    RelativeLayout mPlusItemRelative;
    ViewPager plusItemGallery;
    GalleryNavigator plusItemNavi;
    ProgressBar mHeaderProgress;
    View mTouchDisableView;

    /* RightSideMenu */
    private QDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;

    /**
     * The layout must be set before init and initSideMenu look up their views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qstyle_activity_search_category);
        init();

        initSideMenu();
    }

    /**
     * Fills the right-hand drawer with the today-viewed goods and lets the floating button open it
     * from the end edge.
     */
    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    /**
     * Restores the search box if it was hidden, then asks for the today-viewed goods again and
     * reloads the drawer from TodayViewDataManager when they arrive.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mKeywordSearchView != null && !mKeywordSearchView.isShown()) {
            mKeywordSearchView.setVisibility(View.VISIBLE);
            mKeywordSearchView.getmSearchEdit().setText("");
            mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
        }

        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null)
                    mRightSideMenu.setData(item);
            }
        });
    }

    /**
     * Reads the start parameters from the intent, then defers building the list and starting the
     * first search by the platform's medium animation time; the bottom navigation bar is set up at
     * once.
     */
    protected void init() {

        loadingView = (CommLoadingView)findViewById(R.id.loadingLayout);
        loadingView.setVisibility(View.GONE);

        inflater = getLayoutInflater();

        // Chooses which initGoodsListView overload runs in the delayed runnable.
        cameFromType = getIntent().getIntExtra("type", 0);

        final String gdlcCode = getIntent().getStringExtra("gdlcCode");
        final String[] codes = getIntent().getStringArrayExtra("codes");
        final String[] names = getIntent().getStringArrayExtra("names");
        final String searchStr = getIntent().getStringExtra("searchStr");
        // Group position defaults to 0 when the extra is missing; the -1 checks further on depend
        // on the caller passing a negative value.
        final int groupCategoryPosition = getIntent().getIntExtra("groupPosition", 0);

        // Looks up the localized title keyed by the large category code when one is given,
        // otherwise by the group position, passing the intent's "title" as the third argument.
        final String title = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", !TextUtils.isEmpty(gdlcCode) ? gdlcCode : Integer.toString(groupCategoryPosition), getIntent().getStringExtra("title"));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(cameFromType == 0) {
                    initGoodsListView(title, gdlcCode, groupCategoryPosition);
                }  else {
                    initGoodsListView(title, codes, names, searchStr, groupCategoryPosition);
                }
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));

        initBottomView();
    }

    /**
     * Wires the bottom bar: the scroll button jumps the list to its first row and the back button
     * runs the same history-aware back as the system key.
     */
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mListView.setSelectionFromTop(0,0);
            }

            @Override
            public void goFoward() {

            }

            @Override
            public void goBack() {
                backAction();
            }
        });
    }

    /**
     * With more than one history entry this steps back one search; otherwise it clears the history
     * and closes the screen.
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
     * Puts a fixed entry into the state bundle before calling through, so the saved bundle is
     * never empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_KEY");
        super.onSaveInstanceState(outState);
    }

    /**
     * Headers are created before initListView, which adds them to the list, and initSearch runs
     * last because it needs the title view, the list and the adapters.
     */
    protected void initGoodsListView(String title, String gdlcCode, int groupNo) {
        initHeaderView();
        initCategoryMenuHeaderView();

        initGroupQSpecial();
        initPlusItemHeaderView();

        initSortTypeHeaderView();
        initShippingFilterView();
        initListFooterView();

        initListView();
        initSearch(title, gdlcCode, groupNo);
    }

    /**
     * Same setup order as the other overload, but the first search is built from the intent's code
     * and name arrays and search string.
     */
    protected void initGoodsListView(String title, String[] codes, String[] names, String searchStr, int groupNo) {
        initHeaderView();
        initCategoryMenuHeaderView();

        initGroupQSpecial();
        initPlusItemHeaderView();

        initSortTypeHeaderView();
        initShippingFilterView();
        initListFooterView();

        initListView();
        initSearch(title, codes, names, searchStr, groupNo);
    }

    /**
     * Starts the first search for the array-based entry: resets paging, pushes the first history
     * entry, loads the group data for a non-negative group number and draws the breadcrumb.
     */
    private void initSearch(String title, String[] codes, String[] names, String searchStr, int groupNo) {
        apiPageNumber = 0;
        resetForInitGoodsListView(searchStr, codes, names, groupNo);

        getHomeMenuCategory(groupNo);
        setHistory();
    }

    /**
     * For a negative group number codes must hold at least four entries, since index 1 to 3 are
     * sent as large, middle and small category; the entry's type stays empty, so paging and
     * setLastSearch treat it like any non-group search.
     */
    private void resetForInitGoodsListView(String searchStr, String[] codes, String[] names, int groupNo) {
        String searchType = "";
        final String[] categoryCodeHistory = codes;
        final String[] categoryNameHistory = names;
        final String[] searchHistory = new String[3];

        // Attaches the adapter for the current mode before any response can arrive.
        initByListMode();
        if (groupNo >= 0) {
            searchType = "GC";
        } else {
            requestApiForSearchCategoryForWeb(codes[1], codes[2], codes[3], searchStr);
        }
        // A group entry keeps no keyword; otherwise the search string is stored with null turned
        // into "".
        SearchHistory newSearch = new SearchHistory(searchType, groupNo >= 0 ? "" : checkNull(searchStr), "", categoryCodeHistory, categoryNameHistory, searchHistory);
        mHistoryStack.push(newSearch);
        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;
        this.searchHistory = searchHistory;
        filterDelivery = "";
    }

    /**
     * Requests the first page with partial match forced to "on", then the plus items for the same
     * codes and keyword.
     */
    private void requestApiForSearchCategoryForWeb(String gdlcCode, String gdmcCode, String gdscCode, String search) {
        requestAPIForSearchItems(search, sortType, gdlcCode, gdmcCode, gdscCode,
                filterDelivery, "on");
        setParamForRequestPlusItemList(search, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Clears the request codes and the page so the replay of the top history entry starts again
     * from page 1, then redraws the breadcrumb for that entry.
     */
    private void initSearch() {
        gdlcCode = "";
        gdmcCode = "";
        gdscCode = "";

        apiPageNumber = 0;

        setLastSearch();
        setHistory();
    }

    /**
     * Starts the first search for a group or large category: resets paging, pushes the first
     * history entry, loads the group data and draws the breadcrumb.
     */
    protected void initSearch(String title, String gdlcCode, int groupNo) {
        apiPageNumber = 0;

        resetForInitGoodsListView(title, groupNo, gdlcCode);

        getHomeMenuCategory(groupNo);
        setHistory();
    }

    /**
     * A non-negative groupNo makes a group entry with the number and title in slot 0, for example
     * groupNo 3 and title "T" give codes {"3", null, null, null}; otherwise the large category
     * goes in slot 1 as an "LC" entry and its first page is requested at once.
     */
    private void resetForInitGoodsListView(String title, int groupNo, String gdlcCode) {
        final String[] categoryCodeHistory = new String[4];
        final String[] categoryNameHistory = new String[4];
        final String[] searchHistory = new String[3];
        String searchType;

        if (groupNo >= 0) {
            categoryCodeHistory[0] = Integer.toString(groupNo);
            categoryNameHistory[0] = title;

            searchType = "GC";
        } else {
            categoryCodeHistory[1] = gdlcCode;
            categoryNameHistory[1] = title;

            searchType = "LC";
        }
        initByListMode();
        if (!searchType.equals("GC"))
            requestApiForSearchCategoryForSearchLargeCategory(gdlcCode);

        SearchHistory newSearch = new SearchHistory(searchType, "", "", categoryCodeHistory, categoryNameHistory, searchHistory);
        mHistoryStack.push(newSearch);

        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;
        this.searchHistory = searchHistory;
        filterDelivery = "";
    }

    /**
     * Replays the top history entry: a group entry reloads the group data from the number in slot
     * 0, any other entry requests its goods and plus items from the stored keyword and codes.
     */
    void setLastSearch() {
        // The slide adapter is told about the data right away when its mode is showing, ahead of
        // the new request.
        if (mCurrentListMode == ListType.qPlayList && qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }

        categoryCodeHistory = new String[4];
        categoryNameHistory = new String[4];
        searchHistory = new String[3];

        SearchHistory currentSearch = mHistoryStack.peek();
        searchInput = currentSearch.searchInput;
        categoryCodeHistory = currentSearch.categoryCode;
        categoryNameHistory = currentSearch.categoryName;
        searchHistory = currentSearch.keyword;

        // Shows the filter held in the field, which moveBackHistory sets from the entry being left
        // before it replays.
        if (mShippingFilterView != null)
            mShippingFilterView.setTextCheckedState(filterDelivery);

        if (!currentSearch.searchType.equals("GC")) {
            // Partial match is "on" only for a search without a keyword, but this value reaches
            // requestAPIForSearchItems only on this path; the paging and filter requests send the
            // partialMatchOnOff field.
            String partialMatch = TextUtils.isEmpty(searchInput) ? "on" : "off";
            requestAPIForSearchItems(searchInput, sortType, categoryCodeHistory[1], categoryCodeHistory[2],
                    categoryCodeHistory[3], filterDelivery, partialMatch);
            setParamForRequestPlusItemList(searchInput, categoryCodeHistory[1], categoryCodeHistory[2],
                    categoryCodeHistory[3]);
        } else {
            getHomeMenuCategory(Integer.parseInt(categoryCodeHistory[0]));
        }
    }

    /**
     * Turns the search view's close button into a logo, aligned to the top of the search edit box,
     * that returns to StyleMainActivity; CLEAR_TOP with SINGLE_TOP brings an existing instance
     * forward and closes the screens above it.
     */
    protected void initHeaderView() {
        mKeywordSearchView = (KeywordSearchView)findViewById(R.id.keywordSearch);
        mKeywordSearchView.setVisibility(View.VISIBLE);
        mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);

        mKeywordSearchView.getmCloseButton().setImageResource(R.drawable.qstyle_btn_logo);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mKeywordSearchView.getmCloseButton().getLayoutParams();
        lp.topMargin = 5;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.editSearch);
        mKeywordSearchView.getmCloseButton().setLayoutParams(lp);
        mKeywordSearchView.getmCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SearchCategoryActivity.this, StyleMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);

            }
        });

        mIsPopupWebview = false;
        mIsRootUrlReload = false;
    }

    /**
     * Plus-item header is inflated once; the plus-item listener fills its pager and navigator.
     */
    protected void initPlusItemHeaderView() {
        if (mPlusItemHeaderView == null) {
            mPlusItemHeaderView = inflater.inflate(R.layout.comm_view_search_plus_item_header, null, false);
            mPlusItemRelative = (RelativeLayout)mPlusItemHeaderView.findViewById(R.id.plus_item_relative);
            plusItemGallery = (ViewPager)mPlusItemHeaderView.findViewById(R.id.gallery);
            plusItemNavi = (GalleryNavigator)mPlusItemHeaderView.findViewById(R.id.navi);
        }
    }

    /**
     * Group banner header is inflated once and stays hidden until banner contents load.
     */
    protected void initGroupQSpecial() {
        if (mGroupQSpecialBanner == null) {
            mGroupQSpecialBanner = inflater.inflate(R.layout.comm_view_search_group_banner_header, null, false);
            mGroupQspecialRelative = (RelativeLayout)mGroupQSpecialBanner.findViewById(R.id.group_banner_relative);
            mGroupQspecialRelative.setVisibility(View.GONE);
        }
    }

    /**
     * The view is inflated once, but the buttons, drawables and listeners are bound again on each
     * call.
     */
    protected void initSortTypeHeaderView() {
        if (mSortTypeHeaderView == null) {
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }

        mListButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_list_button);
        mListButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        // Each view-type button carries its ListType as a tag, read by
        // mViewTypeChangeClickListener.
        mListButton.setTag(ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        mGalleryButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        mPagerButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        mSortRelative = (RelativeLayout) mSortTypeHeaderView.findViewById(R.id.sorttype_relative);
        mSortTitleButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_title_button);
        // Toggles the sort option panel and switches the title's background and arrow between open
        // and closed.
        mSortTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSortRelative.getVisibility() != View.VISIBLE) {
                    mSortRelative.setVisibility(View.VISIBLE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_layer);

                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_c, 0);
                } else {
                    mSortRelative.setVisibility(View.GONE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);

                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
                }
            }
        });

        mSortBestButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_best_selling_button);
        // Sort buttons carry the API sort code as a tag, read by mSortOnClickListener.
        mSortBestButton.setTag("1");
        mSortBestButton.setOnClickListener(mSortOnClickListener);

        mSortNewButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_new_button);
        mSortNewButton.setTag("2");
        mSortNewButton.setOnClickListener(mSortOnClickListener);

        mSortHighButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_high_button);
        mSortHighButton.setTag("4");
        mSortHighButton.setOnClickListener(mSortOnClickListener);

        mSortLowButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_low_button);
        mSortLowButton.setTag("3");
        mSortLowButton.setOnClickListener(mSortOnClickListener);

        // The title starts on the best-selling label to match the initial sortType of "1".
        mSortTitleButton.setText(mSortBestButton.getText());
    }

    /**
     * Closes the sort panel and enables the sort title only for a non-group search that has goods;
     * otherwise the title cannot be tapped and loses its arrow.
     */
    void setViewTypeButtonClose() {
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);

        if(mHistoryStack != null && !mHistoryStack.isEmpty() && !mHistoryStack.peek().searchType.equals("GC") && wholeItemList.size() > 0){
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        }else{
            mSortTitleButton.setClickable(false);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


    /**
     * setHistory runs right after the title view is found and before any history exists, so at
     * this point it only clears the title.
     */
    protected void initCategoryMenuHeaderView() {
        if(mCategoryHeaderView == null) {
            mCategoryHeaderView = inflater.inflate(R.layout.comm_view_search_category_header, null, false);
            mCategoryHeaderRelative = (RelativeLayout)mCategoryHeaderView.findViewById(R.id.category_header_relative);
            mTitleTextView = (TextView)mCategoryHeaderView.findViewById(R.id.title_textview);

            setHistory();

            mCategoryLinear = (LinearLayout)mCategoryHeaderView.findViewById(R.id.category_under_linear);

            mCategoryNonClickView = mCategoryHeaderView.findViewById(R.id.category_under_loading_view);

            mPopupCategoryBtn = (ImageView)mCategoryHeaderView.findViewById(R.id.category_under_popup_image);
            mCategoryHScroll = (HorizontalScrollView)mCategoryHeaderView.findViewById(R.id.category_under_hlist);
        }
    }

    /**
     * Wraps the shipping filter in a plain layout that serves as a list header; a change of the
     * checked filter requests the goods again with that filter.
     */
    protected void initShippingFilterView() {
        if (mFilterView == null) {
            mFilterView = new RelativeLayout(getApplicationContext());
            mShippingFilterView = new ShippingFilterView(getApplicationContext());
            mShippingFilterView.setOnCheckedChangeListener(new ShippingFilterView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(String filter) {
                    requestApiForSearchCategoryByFilter(filter);
                }
            });

            mFilterNoResultText = (TextView)mShippingFilterView.findViewById(R.id.filter_no_result);

            ((RelativeLayout)mFilterView).addView(mShippingFilterView);

            // Stays hidden until a page with goods arrives.
            mShippingFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * Footer spinner shown only while a page after the first is loading.
     */
    protected void initListFooterView() {
        if(mFooterLoadingLayout == null) {
            mFooterLoadingLayout = inflater.inflate(R.layout.comm_loading_layout, null, false);
            mLoadingView = mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the list once the header views exist; image loading pauses during a fling but not
     * during a slow scroll.
     */
    private void initListView() {
        mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setFastScrollEnabled(true);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more when the list has scrolled past its first row and the last visible
                // row is within two of the end; for example, 36 rows with row 28 first and 6
                // visible gives 34 >= 34, so the next page is requested.
                boolean loadMore = firstVisibleItem > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 2);
                if (loadMore && !mIsMoreLoading) {
                    loadData();
                    mIsMoreLoading = true;
                }
            }
        }));

        Integer.parseInt(Build.VERSION.SDK);
        // addHeaderView order sets the header order from top to bottom.
        if(!isItemHeader) {
            isItemHeader = true;
            mListView.addHeaderView(mCategoryHeaderView);
            mListView.addHeaderView(mGroupQSpecialBanner);
            mListView.addHeaderView(mPlusItemHeaderView);
            mListView.addHeaderView(mSortTypeHeaderView);
            mListView.addHeaderView(mFilterView);
            mListView.addFooterView(mFooterLoadingLayout);

        }
    }

    /**
     * Loads the group list from the contents manager, replaces categoryList with it, and for any
     * group number but -1 goes on to that group's best sellers, banner, strip and plus items;
     * failures are only printed.
     */
    private void getHomeMenuCategory(final int groupNo) {
        try {
            String contentsName = "ContentsMainCategory2";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList)parsingObject;
                    categoryList.clear();

                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        categoryList.addAll(parsingDataList);
                        if (groupNo != -1)
                            setBestSellerList(groupNo);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the best-seller and banner loads for the group, then finds the category group whose
     * grGdInfo or grNumber equals groupNo; if none does, index 0 is used. Its large categories
     * fill the strip, and the plus items are requested with the group number passed as the large
     * category code, so plus_type becomes "LC".
     */
    void setBestSellerList(int groupNo) {

        String grGdInfo = String.valueOf(groupNo);
        getBestSellersGoodsList(grGdInfo);
        getGroupQSpecialBanner(grGdInfo);

        int groupIndex = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            // Integer.parseInt throws on a grGdInfo that is not a number.
            if (groupNo == Integer.parseInt(categoryList.get(i).getGrGdInfo()) || groupNo == categoryList.get(i).getGrNumber()) {
                groupIndex = i;
                break;
            }
        }
        setDisplayLargeCategorySearchResult(categoryList.get(groupIndex).getGdlcList());
        setParamForRequestPlusItemList("", grGdInfo, "", "");
    }

    /**
     * Loads the group's best sellers from Contents_<group>.json and copies each one into a
     * SytadorSearchAPIResult, so the same list adapters can show them. The list is only replaced
     * when the contents parse.
     */
    private void getBestSellersGoodsList(String groupNO) {
        try {
            String contentsName = "ContentsBestSellerGoodsList";
            String groupNo = "Contents_" + groupNO + ".json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, contentsName, groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList)parsingObject;
                    if (parsingDataList != null) {
                        wholeItemList.clear();
                        for (ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData itemInfo : parsingDataList) {
                            SytadorSearchAPIResult resultItem = new SytadorSearchAPIResult();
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
                            resultItem.setRecommendCnt(itemInfo.recommendCnt);
                            wholeItemList.add(resultItem);
                        }
                    }
                    // Reattaches the adapter for the current mode so the best sellers are drawn.
                    if (wholeItemList != null && wholeItemList.size() > 0) {
                        initByListMode();
                    }
                    // Group lists come from contents rather than the search API, so sorting and
                    // the shipping filter are switched off.
                    mSortTitleButton.setClickable(false);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mShippingFilterView.setVisibility(View.GONE);
                }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the group's banner contents; a non-empty list shows the banner header with images read
     * from the contents directory, an empty or missing one hides it.
     */
    private void getGroupQSpecialBanner(String groupNO) {
        try {
            String contentsName = "ContentsGroupQSpecialBanner";
            String contentsGroup = "Contents_" + groupNO + ".json";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, contentsGroup, BannerDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    BannerDataList parsingDataList = (BannerDataList)parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        mGroupQspecialRelative.setVisibility(View.VISIBLE);
                        setGroupQSpecialBanner(parsingDataList, loadedData.getContentsDir());
                    }  else {
                        mGroupQspecialRelative.setVisibility(View.GONE);
                    }
                }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the banner pager; the navigator gets one dot per banner and follows the selected page,
     * and a banner tap opens its URL in StyleWebActivity.
     */
    void setGroupQSpecialBanner(BannerDataList result, String localFilePath) {
        final ViewPager groupBannerGallery = (ViewPager)mGroupQspecialRelative.findViewById(R.id.group_banner_gallery);
        final GalleryNavigator bannerGalleryNavi = (GalleryNavigator)mGroupQspecialRelative.findViewById(R.id.group_banner_navi);
        GroupBannerPagerAdapter adapter = new GroupBannerPagerAdapter(getApplicationContext(), result, R.layout.qstyle_item_group_banner, localFilePath) {
            @Override
            public void startActivity(String url) {
                startWebActivity(url);
            }
        };
        groupBannerGallery.setAdapter(adapter);
        bannerGalleryNavi.setSize(result.size());

        groupBannerGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bannerGalleryNavi.setPosition(position);
                bannerGalleryNavi.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Opens the given URL in StyleWebActivity, used by every goods, banner and plus-item tap.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(SearchCategoryActivity.this, StyleWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * Fills the strip from a group's large categories with localized names; these entries carry no
     * result count from the API.
     */
    private void setDisplayLargeCategorySearchResult(List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
        underCategoryList.clear();
        CategorySearchResult data;
        for (ContentsMainCategoryDataList.GdlcData category : gdlcList) {
            data = new CategorySearchResult();
            data.setCategoryCode(category.getGdlcCode());
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category.getGdlcCode(), category.getGdlcName()));
            underCategoryList.add(data);
        }
        if (mCategoryHeaderRelative.getVisibility() != View.VISIBLE)
            mCategoryHeaderRelative.setVisibility(View.VISIBLE);

        initCategoryListView();
    }

    /**
     * Switches the display mode from the tapped button's tag, reattaches the matching adapter over
     * the same goods, and closes the sort panel.
     */
    View.OnClickListener mViewTypeChangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCurrentListMode = (ListType)v.getTag();
            initByListMode();
            setViewTypeButtonClose();
        }
    };

    /**
     * Requests the new sort only when it differs from the current one, but the title shows the
     * tapped label either way.
     */
    View.OnClickListener mSortOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View sender) {
            changeGroup((String)sender.getTag());
            setViewTypeButtonClose();
            mSortTitleButton.setText(((Button)sender).getText());
        }
    };

    /**
     * Marks the button for the current mode, creates that mode's adapter on first use, and
     * attaches it; since every adapter wraps wholeItemList, the goods loaded so far stay after a
     * switch.
     */
    protected void initByListMode() {
        if (mCurrentListMode == ListType.oneList) {
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);
            if (oneItemAdapter == null)
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.qstyle_item_search_one, wholeItemList);

            mListView.setAdapter(oneItemAdapter);
        } else if (mCurrentListMode == ListType.twoList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);
            if (twoItemAdapter == null) {
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two, wholeItemList, R.drawable.qstyle_loading_bg) {
                    @Override
                    public void startActivity(String url) {
                        startWebActivity(url);
                    }
                };
            }
            mListView.setAdapter(twoItemAdapter);
        } else if (mCurrentListMode == ListType.qPlayList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(true);
            if (qPlayAdapter == null) {
                qPlayAdapter = new SearchSlidePagerAdapter(getApplicationContext(), wholeItemList, R.layout.qstyle_item_search_slide, R.color.qstyle_basic_color) {
                    @Override
                    public void goGoodsInfo(String openUrl) {
                        startWebActivity(openUrl);
                    }
                };
            }

            // Above Honeycomb the slide adapter is wrapped so rows animate in from the bottom; the
            // wrapper needs the list set on it before it is attached.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mListView);

                mListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mListView.setAdapter(qPlayAdapter);
            }

        }
    }

    /**
     * Notifies all three adapters because they share wholeItemList and any of them may be attached
     * later.
     */
    private void refreshList() {
        if (oneItemAdapter != null) oneItemAdapter.notifyDataSetChanged();
        if (twoItemAdapter != null) twoItemAdapter.notifyDataSetChanged();
        if (qPlayAdapter != null) qPlayAdapter.notifyDataSetChanged();
    }

    /**
     * Only non-group searches page through the API; a group list comes from contents and has no
     * further pages.
     */
    private void loadData() {
        if(mHistoryStack != null && !mHistoryStack.isEmpty() && !mHistoryStack.peek().searchType.equals("GC")) {
            requestApiForSearchCategory();
        }
    }

    /**
     * Asks for the next page of the current search; resetVariable sees no change in the query and
     * just advances the page.
     */
    private void requestApiForSearchCategory() {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Passes the new filter so resetVariable restarts at page 1 and marks the request as a filter
     * change.
     */
    private void requestApiForSearchCategoryByFilter(String filterDelivery) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * A different sort code makes resetVariable restart at page 1.
     */
    private void requestApiForSearchCategoryBySortType(String sortType) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Searches a large category with no keyword and no middle or small code.
     */
    private void requestApiForSearchCategoryForSearchLargeCategory(String gdlcCode) {
        requestAPIForSearchItems("", sortType, gdlcCode, "", "", filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, "", "");
    }


    /**
     * resetVariable runs first so the body can read the updated fields; codes and keyword are sent
     * from the fields, while sort, filter and partial match are sent from the parameters.
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String filterDelivery, String partialMatchOnOff) {
        isChkFilter = resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery);


        String langCode = getResources().getConfiguration().locale.getLanguage();
        if(langCode == null) langCode = "";

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("SearchItems6");
        CommJsonObject jObject = new CommJsonObject();

        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
        // Pages hold 30 goods.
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

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(SearchCategoryActivity.this);
                if(loadingView.isShown())
                    loadingView.setVisibility(View.GONE);
            }
        });

        // The activity tag lets onDestroy cancel the requests still pending.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);

        // Shows the loading views for the page just requested.
        setLoadingViewVisibility(apiPageNumber, true);
    }

    /**
     * The footer spinner is used only for pages after the first, while the full-screen loading
     * view follows isVisible for every page; for page 1 only the full-screen view changes.
     */
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        if (apiPageNumber > 1) {
            if  (isVisible)
                mLoadingView.setVisibility(View.VISIBLE);
            else
                mLoadingView.setVisibility(View.GONE);
        }
        if  (isVisible)
            loadingView.setVisibility(View.VISIBLE);
        else
            loadingView.setVisibility(View.GONE);


    }

    /**
     * Normalizes null or empty inputs to "" and compares them with the fields; a change in
     * keyword, sort or any code resets the page to 0 and stores the new values, a change in filter
     * also resets it and returns true, then the page is incremented. For example, repeating a
     * search on page 2 moves it to page 3, while a new sort code gives page 1. sortType is
     * compared without normalizing, so it must not be null.
     */
    boolean resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String filterDelivery) {
        boolean chkFilter = false;
        //Paging index Update
        if (!checkNull(searchInput).equals(this.searchInput) || !sortType.equals(this.sortType) || !checkNull(gdlcCode).equals(this.gdlcCode)
                || !checkNull(gdmcCode).equals(this.gdmcCode) || !checkNull(gdscCode).equals(this.gdscCode)) {
            apiPageNumber = 0;
            this.searchInput = checkNull(searchInput);
            this.sortType = sortType;
            this.gdlcCode = checkNull(gdlcCode);
            this.gdmcCode = checkNull(gdmcCode);
            this.gdscCode = checkNull(gdscCode);
        }

        if(!checkNull(filterDelivery).equals(this.filterDelivery)) {
            apiPageNumber = 0;
            this.filterDelivery = checkNull(filterDelivery);
            chkFilter = true;
        }

        apiPageNumber++;
        return chkFilter;
    }

    /**
     * Turns both null and the empty string into "".
     */
    String checkNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Adapters are created lazily by initByListMode and kept for the life of the screen.
     */
    SearchArrayAdapter oneItemAdapter;
    SearchTwoArrayAdapter twoItemAdapter;
    SearchSlidePagerAdapter qPlayAdapter;

    /**
     * Parses each search page with Gson and updates the header, strip and goods.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);

            /*Set up Under Category*/
            if (apiPageNumber == 1) {
                wholeItemList.clear();
                // On the first page the goods are cleared and the breadcrumb is redrawn from the
                // current history.
                setHistory();
                if (data.getSearchResultData().getArrayOfCategorySearchResult() != null
                        && data.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {

                    // Only the first group of category results is shown in the strip.
                    List<CategorySearchResult> categorySearchResult = data.getSearchResultData().getArrayOfCategorySearchResult().get(0);
                    setDisplayCategorySearchResult(categorySearchResult);
                }  else {
                    // With no category results the strip is cut back to its up button and the
                    // popup button stops responding.
                    if(mCategoryLinear.getChildCount() > 1)
                        mCategoryLinear.removeViews(1, mCategoryLinear.getChildCount()-1);
                    mPopupCategoryBtn.setClickable(false);
                }
            }

            /*For Loading Bar Display*/
            setLoadingViewVisibility(apiPageNumber, false);
            // Removes the cover that blocks taps on the strip while loading.
            mCategoryNonClickView.setClickable(false);
            mCategoryNonClickView.setVisibility(View.GONE);

            /*ListView Set*/
            if (data.getSearchResultData().getGoodsList() != null && data.getSearchResultData().getGoodsList().size() != 0) {
                // The shipping filter is shown, and the no-result texts are hidden, except when
                // the app's package name equals the one named here.
                if (mShippingFilterView != null && !getPackageName().equals("com.m18.mobile.android")) {
                    mShippingFilterView.setVisibility(View.VISIBLE);
                    mFilterNoResultText.setVisibility(View.GONE);
                    mCategoryHeaderView.findViewById(R.id.category_no_result_text).setVisibility(View.GONE);
                }
                wholeItemList.addAll(data.getSearchResultData().getGoodsList());

                refreshList();
                // Only a first page moves the list back to the top; later pages keep the scroll
                // position.
                if (apiPageNumber == 1)
                    mListView.setSelection(0);

                mIsMoreLoading = false;
            } else {

                // An empty result matters only when nothing is loaded: a search without a filter
                // change shows the separate no-result list, while a filter change keeps the list
                // and headers and shows the no-result texts with the strip cut back.
                if (wholeItemList.size() == 0) {
                    if (!isChkFilter) {
                        setNoResultView();
                    } else {
                        refreshList();

                        if (mFilterNoResultText != null)
                            mFilterNoResultText.setVisibility(View.VISIBLE);
                        mCategoryHeaderView.findViewById(R.id.category_no_result_text).setVisibility(View.VISIBLE);
                        if (mCategoryLinear.getChildCount() > 1) {
                            mCategoryLinear.removeViews(1, mCategoryLinear.getChildCount() - 1);
                        }
                    }
                }

                // Stops paging for this search, including the case where later pages have simply
                // run out.
                mIsMoreLoading = true;
            }
            setViewTypeButtonClose();
            // A search API response hides the group banner.
            if (mGroupQspecialRelative.getVisibility() == View.VISIBLE)
                mGroupQspecialRelative.setVisibility(View.GONE);
        }
    };

    /**
     * Inflates the no-result stub once, with a header whose back button steps back through the
     * history or leaves through onBackPressed, and fills it with best sellers; later calls only
     * show it again and close an open category popup.
     */
    private void setNoResultView() {
        if (mNoResultView == null) {
            mNoResultView = (ListView)((ViewStub)findViewById(R.id.no_result_stub)).inflate();

            View noResultHeaderView = inflater.inflate(R.layout.qstyle_view_search_no_result_header, null, false);
            Button backButton = (Button)noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mHistoryStack.size() > 1) {
                        moveBackHistory();
                    } else {
                        mHistoryStack.clear();
                        SearchCategoryActivity.this.onBackPressed();
                    }
                }
            });
            mNoResultView.addHeaderView(noResultHeaderView);

            setNoResultBestSellerList10();
        }
        mNoResultView.setVisibility(View.VISIBLE);
        if (mPopupCategory != null && mPopupCategory.isShowing()) {
            mPopupCategory.dismiss();
            mPopupCategory.initSearchEditTextView();
        }
    }

    /**
     * Loads the Contents_0.json best sellers and shows at most the first ten; for example, 25
     * items give 10 rows and 4 items give 4.
     */
    void setNoResultBestSellerList10() {
        try {
            String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList)parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> bestSellerList10 = new ArrayList<>();
                        for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                            bestSellerList10.add(parsingDataList.get(i));
                        }

                        if (mNoResultView != null) {
                            try{
                                SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(getApplicationContext(), R.layout.shopping_item_best_seller_two, bestSellerList10) {
                                    @Override
                                    public void startActivity(String url) {
                                        startWebActivity(url);
                                    }
                                };
                                mNoResultView.setAdapter(adapter);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the breadcrumb: the non-empty category names in slot order, separated by a gray
     * bullet image drawn over a ">" character, then the keyword in bold orange after an orange
     * bullet. For example, names {"A", "B", null, null} with keyword "k" read A, bullet, B,
     * bullet, k. mTitleTextView must already exist.
     */
    private void setHistory() {
        mTitleTextView.setText("");
        for (int i = 0; i < categoryNameHistory.length; i++) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {

                if (!TextUtils.isEmpty(mTitleTextView.getText())) {

                    SpannableStringBuilder sp = new SpannableStringBuilder(">");
                    sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray,
                                    ImageSpan.ALIGN_BASELINE), 0, String.valueOf(">").length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    mTitleTextView.append(sp);
                    mTitleTextView.append("  ");
                }

                mTitleTextView.append(categoryNameHistory[i]);
                mTitleTextView.append("  ");
            }
        }

        if (!TextUtils.isEmpty(searchInput)) {

            if (!TextUtils.isEmpty(mTitleTextView.getText())) {

                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssorange,
                                ImageSpan.ALIGN_BASELINE), 0, String.valueOf(">").length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                mTitleTextView.append(sp);
                mTitleTextView.append("  ");
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(searchInput);
            final String countColor = "#ff7e00";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), 0, searchInput.length(), Spannable.SPAN_POINT_MARK);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, searchInput.length(), Spannable.SPAN_POINT_MARK);

            mTitleTextView.append(sp);
        }
    }

    /**
     * Refills the strip from the API's category results, keeping the part of each code before a
     * comma; the loop stops at the first code that splits into exactly two parts, such as "X,Y".
     */
    private void setDisplayCategorySearchResult(List<CategorySearchResult> categorySearchResult) {
        CategorySearchResult data;
        underCategoryList.clear();
        for (CategorySearchResult categoryResult : categorySearchResult) {
            data = new CategorySearchResult();
            String[] temp = categoryResult.getCategoryCode().split(",");
            if (temp.length == 2) break;
            data.setCategoryCode(temp[0]);
            // An entry with an empty code or name ends the method before the header is shown and
            // the strip is redrawn, leaving underCategoryList holding only the entries before it.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName())) return;
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());
            underCategoryList.add(data);
        }

        mCategoryHeaderRelative.setVisibility(View.VISIBLE);

        initCategoryListView();
    }

    /**
     * Rebuilds the strip: the up button first, one text per category, then an empty spacer at the
     * end.
     */
    private void initCategoryListView() {
        mCategoryLinear.removeAllViews();

        // The up button is created once and its click steps back through the history.
        if (categoryUpBtn == null) {
            categoryUpBtn = new ImageButton(getApplicationContext());
            categoryUpBtn.setPadding(5, 0, 0, 0);
            categoryUpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveBackHistory();
                }
            });
        }

        // For type 0 the up button is hidden at the root, meaning no large category was last
        // requested and one history entry; otherwise it is shown. For other types it is shown in
        // both cases, with the web-back look at the root.
        if (cameFromType == 0) {
            if (TextUtils.isEmpty(gdlcCode) && mHistoryStack.size() <= 1) {
                categoryUpBtn.setBackgroundResource(R.drawable.shopping_home_group_up_selector);
                categoryUpBtn.setVisibility(View.GONE);
            } else {
                categoryUpBtn.setBackgroundResource(R.drawable.qstyle_btn_category_up_activate);
                categoryUpBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (mHistoryStack.size() > 1) {
                categoryUpBtn.setBackgroundResource(R.drawable.qstyle_btn_category_up_activate);
                categoryUpBtn.setVisibility(View.VISIBLE);
            } else {
                categoryUpBtn.setBackgroundResource(R.drawable.comm_btn_category_web_back);
                categoryUpBtn.setVisibility(View.VISIBLE);
            }
        }

        mCategoryLinear.addView(categoryUpBtn);

        for (int i = 0; i < underCategoryList.size(); i++) {
            TextView categoryText = new TextView(getApplicationContext());
            categoryText.setTextColor(getResources().getColorStateList(R.drawable.text_search_category));
            categoryText.setGravity(Gravity.CENTER);
            int padding = 7;
            categoryText.setPadding(padding, 0, padding, 0);

            String categoryName = underCategoryList.get(i).getCategoryName();
            // The count is formatted with grouping separators, for example 12345 gives "(12,345)".
            String categoryCount = String.format("(%,d)", underCategoryList.get(i).getResultCount());

            SpannableStringBuilder sp = new SpannableStringBuilder(categoryName);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, categoryName.length(), Spannable.SPAN_POINT_MARK);

            // The count is left out only for a code starting with "1" when there is no keyword.
            if (TextUtils.isEmpty(searchInput) && underCategoryList.get(i).getCategoryCode().startsWith("1")) {
                categoryText.append(sp);
            } else {
                categoryText.append(sp);
                categoryText.append(" \n" + categoryCount);
            }


            final int index = i;
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveDownCategory(index);
                }
            });
            mCategoryLinear.addView(categoryText);
        }

        View endView = new View(getApplicationContext());
        endView.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.category_end_empty), ViewGroup.LayoutParams.MATCH_PARENT));
        mCategoryLinear.addView(endView);

        // Asks the parent views to bring the up button into view, so the strip starts at its
        // beginning after a rebuild.
        mCategoryLinear.requestChildFocus(null, categoryUpBtn);

        initPopupCategory();
    }


    /**
     * Creates the category popup once; its list taps move down a category and its search box runs
     * innerSearch. Each call reloads it with the current keyword, categories, third keyword slot
     * and breadcrumb text.
     */
    private void initPopupCategory() {
        if (mPopupCategory == null) {
            mPopupCategory = new CategoryPopup(getApplicationContext()) {
                @Override
                public void onItemClickAction(int position) {
                    moveDownCategory(position);
                }

                @Override
                public void onSearchAction(String str) {
                    innerSearch(str);
                }
            };
        }
        mPopupCategoryBtn.setVisibility(View.VISIBLE);
        mPopupCategory.setTitleText(getString(R.string.search_in_result_popup));
        mPopupCategory.initDatas(searchInput, underCategoryList, searchHistory[2], mTitleTextView.getText());
        mPopupCategoryBtn.setClickable(true);
        mPopupCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupCategory.isShowing()) {
                    mPopupCategory.dismiss();
                } else {
                    mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_close_btn);
                    // Places the popup's right edge 10dp inside the header's right edge; for
                    // example, a 1080px header, a 600px popup and 30px for 10dp give an x offset
                    // of 450.
                    mPopupCategory.showAsDropDown(mCategoryHeaderRelative, mCategoryHeaderRelative.getWidth() - mPopupCategory.getWidth() - AppUtils.dipToPx(getApplicationContext(), 10.0f),0);
                }
            }
        });
        // Puts the "more" icon back whenever the popup closes, however it was closed.
        mPopupCategory.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_more_btn);
            }
        });
    }

    /**
     * Copies the keyword slots up to the first empty one and puts the new trimmed term in that
     * slot; if all three are filled the loop never breaks, so slot 0 is overwritten. The search
     * string becomes the current keyword, a space and the new term, so "shoes" plus " red " gives
     * "shoes red" and an empty keyword gives " red".
     */
    void innerSearch(String innerStr) {
        int empty = 0;
        String[] newKeyword = new String[3];
        String filter = filterDelivery;

        for (int i = 0; i < searchHistory.length; i++) {
            if (TextUtils.isEmpty(searchHistory[i])) {
                empty = i;
                break;
            } else {
                newKeyword[i] = searchHistory[i];
            }
        }
        String research = new StringBuilder(String.valueOf(searchInput)).append(" ").append(innerStr.trim()).toString();

        newKeyword[empty] = innerStr.trim();

        // The new entry shares the current category arrays instead of copying them.
        String[] newCode = categoryCodeHistory;
        String[] newName = categoryNameHistory;

        SearchHistory newSearch = new SearchHistory("KW", research, filter, newCode, newName, newKeyword);
        mHistoryStack.push(newSearch);
        // Keyword searches inside results turn partial match off for the searches that follow.
        partialMatchOnOff = "off";
        initSearch();
    }

    /**
     * Pushes a step down into the tapped category and replays it; an index outside
     * underCategoryList does nothing.
     */
    private void moveDownCategory(int index) {
        if (underCategoryList != null && underCategoryList.size() > index) {
            String categoryName = underCategoryList.get(index).getCategoryName();
            String categoryKey = underCategoryList.get(index).getCategoryCode();

            String searchType = "";
            String[] newCode = new String[4];
            String[] newName = new String[4];

            newCode[0] = categoryCodeHistory[0];
            newName[0] = categoryNameHistory[0];
            String[] newKeyword = searchHistory;
            String filter = filterDelivery;

            // The code's first digit picks the level: "1" starts a new large category, "2" keeps
            // the large category and sets the middle one, "3" keeps both and sets the small one.
            // Any other prefix fills no level and leaves the type empty.
            if (categoryKey.startsWith("1")) {
                newName[1] = categoryName;
                newCode[1] = categoryKey;

                searchType = "LC";
            } else if (categoryKey.startsWith("2")) {
                newCode[1] = categoryCodeHistory[1];
                newName[1] = categoryNameHistory[1];

                newName[2] = categoryName;
                newCode[2] = categoryKey;
                searchType = "MC";
            } else if (categoryKey.startsWith("3")) {
                newCode[1] = categoryCodeHistory[1];
                newName[1] = categoryNameHistory[1];

                newName[2] = categoryNameHistory[2];
                newCode[2] = categoryCodeHistory[2];

                newName[3] = categoryName;
                newCode[3] = categoryKey;
                searchType = "SC";
            }

            // The entry keeps its own keyword string and shares the keyword array with the current
            // search.
            String searchWord = new String(searchInput);
            SearchHistory newSearch = new SearchHistory(searchType, searchWord, filter, newCode, newName, newKeyword);
            mHistoryStack.push(newSearch);

            initSearch();
        }
    }

    /**
     * Hides the no-result list, then with more than one entry pops and replays the previous
     * search, keeping the filter of the entry being left.
     */
    protected void moveBackHistory()    {
        if (mNoResultView != null && mNoResultView.getVisibility() == View.VISIBLE) {
            mNoResultView.setVisibility(View.GONE);
        }

        if (mHistoryStack.size() > 1) {

            filterDelivery = mHistoryStack.peek().filterDelivery;
            mHistoryStack.pop();
            initSearch();
        } else if(cameFromType == 0) {
            if (!TextUtils.isEmpty(gdlcCode)) {

                int groupIndex = 0;
                // The inner break ends only the inner loop, so a later group containing the code
                // replaces an earlier match, and groupIndex stays 0 when none does.
                for (int group = 0; group < categoryList.size(); group++) {

                    for (int lc = 0; lc < categoryList.get(group).getGdlcList().size(); lc++) {

                        if (gdlcCode.equals(categoryList.get(group).getGdlcList().get(lc).getGdlcCode())) {

                            groupIndex = group;
                            break;
                        }
                    }
                }

                gdlcCode = "";
                String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(categoryList.get(groupIndex).getGrNumber()), categoryList.get(groupIndex).getGrName());
                filterDelivery = mHistoryStack.peek().filterDelivery;
                // The single root entry is popped so initSearch can push the group entry in its
                // place.
                mHistoryStack.pop();

                // groupIndex is passed as the group number, so the new entry is a group search.
                initSearch(multiName, "", groupIndex);
                return;
            }else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Chooses the plus-item request type, with later checks overriding earlier ones: a small code
     * over a middle code over a large code, and a keyword over any code. For example, large "A"
     * and middle "B" with no keyword give "MC" with code "B".
     */
    private void setParamForRequestPlusItemList(String searchInput, String gdlcCode, String gdmcCode, String gdscCode) {
        String plusType = "";
        String keyword = "";
        String categoryCode = "";
        String adultYn = "Y";

        if (!TextUtils.isEmpty(gdlcCode)) {
            plusType = "LC";
            categoryCode = gdlcCode;
        }

        if (!TextUtils.isEmpty(gdmcCode)) {
            plusType = "MC";
            categoryCode = gdmcCode;
        }

        if (!TextUtils.isEmpty(gdscCode)) {
            plusType = "SC";
            categoryCode = gdscCode;
        }

        if (!TextUtils.isEmpty(searchInput)) {
            plusType = "KW";
            keyword = searchInput;
        }

        // A keyword together with a middle or small code gets no plus items; the header is hidden
        // and nothing is requested.
        if (plusType.equals("KW") && (!TextUtils.isEmpty(gdmcCode) || !TextUtils.isEmpty(gdscCode))) {
            mPlusItemRelative.setVisibility(View.GONE);

        } else {
            requestPlusItemList(plusType, keyword, categoryCode, adultYn);
        }
    }

    /**
     * Requests the plus items for the chosen type, keyword and category; the request is tagged
     * with the activity so onDestroy can cancel it.
     */
    private void requestPlusItemList(String plusType, String keyword, String categoryCode, String adultYn) {
        getResources().getConfiguration().locale.getLanguage();
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetPlusItemList");
        CommJsonObject jObject = new CommJsonObject();

        jObject.insert("plus_type", plusType);
        jObject.insert("keyword", keyword);
        jObject.insert("category_cd", categoryCode);
        jObject.insert("adult_yn", adultYn);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, plusItemListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(SearchCategoryActivity.this);
                if(loadingView.isShown())
                    loadingView.setVisibility(View.GONE);
            }
        });

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Shows the plus-item header with the deal title for a group search or the plus title
     * otherwise; an empty or missing list hides it.
     */
    private Response.Listener<JSONObject> plusItemListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            PlusItemDataList data = new Gson().fromJson(response.toString(), PlusItemDataList.class);

            if(data != null && data.getGoodsList() != null && data.getGoodsList().size() > 0) {
                TextView titleText = (TextView)mPlusItemHeaderView.findViewById(R.id.plus_item_text);
                if(mHistoryStack != null && !mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("GC")) {
                    titleText.setText(R.string.menu_deal_plus);
                } else {
                    titleText.setText(R.string.plus_items);
                }
                initPlusItemHeader((ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>)data.getGoodsList());
            }
            else {
                mPlusItemRelative.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Groups the items into pages of two, with a last page of one for an odd count; for example, 5
     * items give 3 pages: items 0 and 1, 2 and 3, then 4. The navigator gets the same page count
     * and follows the selected page. The list must not be empty, which the listener checks.
     */
    void initPlusItemHeader(ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> plusItemList) {
        if(mPlusItemRelative.getVisibility() != View.VISIBLE)
            mPlusItemRelative.setVisibility(View.VISIBLE);

        plusItemNavi.setVisibility(View.VISIBLE);
        int count = plusItemList.size();
        int pageCount;
        if (count % 2 == 0)
            pageCount = count / 2;
        else
            pageCount = (count / 2) + 1;
        ArrayList<ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>> pageGroupList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> oneList = new ArrayList<>();
            oneList.add(plusItemList.get(i * 2));

            if (i * 2 + 1 < count) oneList.add(plusItemList.get(i * 2 + 1));

            pageGroupList.add(oneList);
        }

        SearchPlusItemPagerAdapter adapter = new SearchPlusItemPagerAdapter(getApplicationContext(), pageGroupList, R.layout.qstyle_item_plus_two) {
            @Override
            public void startActivity(String url) {
                startWebActivity(url);
            }
        };
        plusItemGallery.setAdapter(adapter);
        plusItemNavi.setSize(count % 2 == 0 ? count / 2 : (count / 2) + 1);
        plusItemNavi.setPosition(0);
        plusItemGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                plusItemNavi.setPosition(position);
                plusItemNavi.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * An open side drawer is closed first; otherwise back steps through the search history.
     */
    @Override
    public void onBackPressed() {
        if(mDrawerLayout.isDrawerOpen(Gravity.END)){
            mDrawerLayout.closeDrawer(Gravity.END);
        }else {
            backAction();
        }
    }

    /**
     * Opens the goods page for the tapped row when it has a goods number; header and footer rows
     * were added without data objects, so getItem returns null for them and the tap does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
        if(parent.getAdapter().getItem(position) != null && !TextUtils.isEmpty(((SytadorSearchAPIResult)parent.getAdapter().getItem(position)).getGdNo())){

            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, ((SytadorSearchAPIResult)parent.getAdapter().getItem(position)).getGdNo());
            startWebActivity(openUrl);
        }
    }

    /**
     * Requests the goods again only when the sort code differs from the current one.
     */
    public void changeGroup(String sortTypes) {
        if(!sortTypes.equals(sortType)) {
            requestApiForSearchCategoryBySortType(sortTypes);
        }
    }

    /**
     * Cancels all requests tagged with this activity so their listeners are not delivered after
     * the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
