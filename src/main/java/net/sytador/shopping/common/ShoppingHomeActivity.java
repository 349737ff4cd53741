package net.sytador.shopping.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.ui.pulltorefresh.PullToRefreshBase;
import gmkt.inc.android.common.ui.pulltorefresh.PullToRefreshListView;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.sytador.shopping.common.adapter.BannerPageControl;
import net.sytador.shopping.common.adapter.BannerPagerAdapter;
import net.sytador.shopping.common.adapter.BestSellersListArrayAdapter;
import net.sytador.shopping.common.adapter.BestSellersListSlidePagerAdapter;
import net.sytador.shopping.common.adapter.HomeCategoryIconAdapter;
import net.sytador.shopping.common.adapter.HomeMenuButtonAdapter;
import net.sytador.shopping.common.adapter.LeftMenuCategoryExListAdapter;
import net.sytador.shopping.common.adapter.LeftMenuCategoryListAdapter;
import net.sytador.shopping.common.adapter.ShoppingHomeM1BannerAdapter;
import net.sytador.shopping.common.adapter.ShoppingHomePlusItemGalleryAdapter;
import net.sytador.shopping.common.adapter.ShoppingHomeSearchListAdapter;
import net.sytador.shopping.common.adapter.ShoppingHomeTwoArrayAdapter;
import net.sytador.shopping.common.data.ArrayOfSytadorSearchAPIResult;
import net.sytador.shopping.common.data.BestSellersListAppData;
import net.sytador.shopping.common.data.HomeBannerData;
import net.sytador.shopping.common.data.HomeCategoryData;
import net.sytador.shopping.common.data.HomeCategoryGDMCData;
import net.sytador.shopping.common.data.HomeCategoryGDSCData;
import net.sytador.shopping.common.data.HomeMenuData;
import net.sytador.shopping.common.data.LeftCategoryData;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.shopping.common.data.TodaySpecialData;
import net.sytador.shopping.common.ui.BannerViewPager;
import net.sytador.common.views.ExpandedGridView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.shopping.common.ui.OneFlingGallery;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ContentsMultiLangType;
import net.sytador.shopping.util.ContentsType;
import net.sytador.shopping.util.OnContentsMangerEventListener;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Relies on inherited members that are not declared here (mPager, addRootView, sDirectMovePage,
 * popupActivity, moveTabWithUrl, loadNextPageWebURL). It serves as the item click listener for the
 * one-row goods list, and as the ContentsManager listener so that refreshed XML contents reload
 * the home sections.
 */
public class ShoppingHomeActivity extends CommonNewWebViewActivity implements AdapterView.OnItemClickListener, OnContentsMangerEventListener {

    // list mode
    private static final int ONELIST = 1;
    /**
     * The right header button cycles TWOLIST to ONELIST to SLIDELIST and back to TWOLIST. TWOLIST
     * is the starting mode and the mode restored whenever the pager returns to the home page.
     */
    private static final int SLIDELIST = 2;
    private static final int TWOLIST = 0;

    // main view
    public View mHomeView;
    /**
     * These home-page views are looked up from mHomeView in initHomeView, so they stay bound to
     * the single home layout inflated in onCreate.
     */
    ExpandedGridView menuListGrid;
    LinearLayout menuLoadingLayout;
    LinearLayout bannerLinear;
    LinearLayout browseBtnLinear;
    TextView todaySpecialText;
    LinearLayout todaySpecialLinear;
    ExpandedGridView categoriesIconGrid;
    Button browseCategories;
    Button signInButton;
    Button registUserInfoButton;
    EditText searchInputEdit;
    ImageButton searchInputEditDelBtn;

    /**
     * Re-read on every onResume. A null value means logged out, and setLogin only reads userEmail
     * when isLogin is true.
     */
    LoginInfoData loginInfo;
    boolean isLogin;

    /**
     * Stays null until the first non-empty banner list arrives in the M1 path, then holds the view
     * inflated from the ViewStub so the stub is never inflated twice.
     */
    private View mM1BannerView; // M1 로 접속했을 경우만 사용.

    // auto finish search view
    private View mAddContentsView;
    /**
     * Views of the search overlay (mAddContentsView). That overlay is inflated once in
     * initAutoSearchListView and shown or hidden instead of being recreated.
     */
    EditText autoSearchInputEdit;
    Button autoSearchBtn;
    ImageButton autoSearchInputEditDelBtn;
    ListView searchResultListView;

    /**
     * Replaced by a new adapter on every text change and every server suggestion response, rather
     * than updated in place.
     */
    private ShoppingHomeSearchListAdapter searchResultListAdapter;
    /**
     * Search history as one string in which each word is followed by a comma, oldest first. For
     * example, "shoes,bag," splits into ["shoes", "bag"], because String.split drops the trailing
     * empty entry. An empty history splits into [""], which is why callers check the trimmed
     * length first.
     */
    private String searchWords;

    // webview(popup)
    protected boolean mIsPopupWebview;
    boolean mIsRootUrlReload;

    /**
     * Re-inflated each time the pager lands on page 0. The goods-page fields below therefore point
     * at stale views until initGoodsListView binds them again.
     */
    public View mGoodsListView;
    private LinearLayout mLoadingLayout;
    ListView listView;
    ListView twoListView;
    /**
     * The one-row and two-column lists are separate pull-to-refresh views in the same layout;
     * refreshList shows at most one of them at a time.
     */
    private PullToRefreshListView mPullRefreshListView;
    private PullToRefreshListView mPullRefreshTwoListView;
    FrameLayout slideFrame;
    TextView gdNameText;
    TextView retailPriceText;
    TextView sellPriceText;
    ViewPager slideImagePager;
    BestSellersListArrayAdapter oneItemAdapter;
    ShoppingHomeTwoArrayAdapter twoItemAdapter;
    BestSellersListSlidePagerAdapter pagerAdapter;

    // 슬라이드용 버튼
    ImageView mSlideLeftImage;
    ImageView mSlideRightImage;

    // header Title
    String headerTitle;
    TextView mTitleTextView;
    TextView mCategoryTextView;
    TextView mGoodsLoadTextView;
    TextView mNoResultTextView;
    View plusItemHeaderView;
    OneFlingGallery plusItemGallery;
    GalleryNavigator plusItemNavi;
    /**
     * Sent as page_size on every goods request. It is static, so a change affects every instance.
     */
    public static int listCount = 50;

    // menu button
    Button mSlidingMenuButton;
    ProgressBar mHeaderProgress;
    RelativeLayout mSortBtnLayout;
    Button mSortBsBtn;
    Button mSortNewBtn;
    Button mSortPriceBtn;
    Button mRightButton;
    Button mTimeSaleButton;
    Button mTodayDealsButton;
    /**
     * Shown while the left slide menu is expanded, so touches do not reach the goods list
     * underneath.
     */
    View mTouchDisableView;
    /**
     * Inflated anew on each initLeftSlideMenu call; the left-menu views below are all looked up
     * from the latest instance.
     */
    private View mMenuView = null;

    /**
     * Breadcrumb text for the category path. It starts as the header title and grows by " > name"
     * as the left menu is drilled into.
     */
    String goodsLoad = "";

    private LeftMenuCategoryExListAdapter leftCategoryAdapter;
    /**
     * Public and mutable from outside. setParamForRequestPlusItemList only requests plus items
     * while this equals TWOLIST.
     */
    public int sCurrentListMode = TWOLIST;

    /**
     * Set when the last visible row triggers a further page and cleared only in
     * setDisplayGoodsList, so a second scroll to the end cannot start a duplicate load in the
     * meantime.
     */
    private boolean mIsMoreLoading = false;
    /**
     * Zero means nothing has been requested for the current filters. resetVariable increments it
     * before each request, so the first request sends page_no 1, and the response handlers test
     * for 1 to detect the first page.
     */
    private int apiPageNumber = 0;
    /**
     * One-based index of the page shown in slide mode. setSlideImageData compares it with the list
     * size to decide when to load more.
     */
    private int currentCount = 1;

    // 상품 리스트 요청
    GMKT_AsyncTask mAynctaskForGoodsList;
    /**
     * The one list that all three mode adapters are built over, so switching modes never
     * refetches. clearVariable empties it, and each response appends one page to it.
     */
    private ArrayList<BestSellersListAppData> wholeItemList = new ArrayList<>();
    String searchInput = "";
    /**
     * The sort order sent as sort_type; see requestAPIForSearchItems for the meaning of "1" to
     * "4". An empty category code means that level is not filtered.
     */
    String sortType = "1";
    String gdlcCode = "";
    String gdmcCode = "";
    String gdscCode = "";
    /**
     * The category count shown in the left menu's "all n" line. resetForInitGoodsListView sets it
     * back to zero, and setDisplayCategorySearchResult fills it only while it is still zero, so
     * later pages do not change it.
     */
    int listSize = 0;

    // 검색어 목록에서 입력 문자열이 매칭된 위치
    ArrayList<Integer> searchResultLocList;

    // 최근 검색어 저장용
    private SharedPreferences pref = null;

    // 좌측 카테고리 영역
    ExpandableListView leftSearchExpanListView;
    /**
     * Search mode uses the flat list (leftSearchListView), fed by server category results;
     * category browsing uses the expandable list, fed by the local category XML.
     */
    ListView leftSearchListView;
    LinearLayout loadingLayout;
    EditText leftSearchInputEdit;
    ImageButton leftSearchInputEditDelBtn;
    RelativeLayout midCategoryLayout;
    RelativeLayout bottomCategoryLayout;
    TextView lineText1;
    TextView lineText2;
    TextView topCategoryText;
    TextView topCategoryCountText;
    TextView midCategoryText;
    TextView midCategoryCountText;
    TextView bottomCategoryText;
    TextView bottomCategoryCountText;

    /**
     * Filled by setDisplayCategorySearchResult and cleared in the search listener's
     * onPreAsyncTaskExecute on first-page requests that reload categories.
     */
    private ArrayList<LeftCategoryData> leftCategoryList = new ArrayList<>();
    private ArrayList<HomeCategoryGDMCData> leftCategoryMidList = new ArrayList<>();
    /**
     * Parallel to leftCategoryMidList by index: entry i holds the small categories of mid category
     * i.
     */
    private ArrayList<ArrayList<HomeCategoryGDSCData>> leftCategorySmallList = new ArrayList<>();

    private LeftMenuCategoryListAdapter leftCategoryListAdapter;
    /**
     * Mirrors the slide menu state reported by the inherited toggle and set methods at the end of
     * the class; reset to false whenever a goods list is opened.
     */
    private boolean mIsLeftMenuExpanded = false;

    //메뉴 카테고리
    private ArrayList<HomeCategoryData> iconList = new ArrayList<>();

    //오늘의 특가
    private ArrayList<TodaySpecialData> todaySpecial = new ArrayList<>();

    /**
     * Drives the overlay's list from its input. For non-empty text it either asks the server for
     * suggestions (autocomplete setting on and network reported as "WiFi") or filters local
     * history. For empty text it lists the whole history with no match positions.
     */
    TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only trimmed text counts, so an input of just spaces shows the full history, as if
            // empty.
            if (s.toString().trim().length() > 0) {
                // 자동검색어 사용 설정이고 WiFi 일 때만 서버에 자동검색어를 요청한다.
                if (ResourceUtils.isAutoCompleteSearchKeyword(getApplicationContext()) && Utils.getNetworkState(getApplicationContext()).equals("WiFi")) {
                    requestACKeywordSearchList(s.toString().trim());
                } else if (searchWords.trim().length() > 0) {
                    // Reversing puts the newest search first: "a,b,c," becomes [c, b, a] before
                    // filtering.
                    ArrayList<String> tempList = new ArrayList<String>();
                    Collections.addAll(tempList, searchWords.split(","));
                    Collections.reverse(tempList);
                    // Hands the adapter the filtered words, their match offsets
                    // (searchResultLocList, rebuilt by the call inside the arguments) and the
                    // keyword length. The two lists must be built together so their indexes line
                    // up.
                    searchResultListAdapter = new ShoppingHomeSearchListAdapter(
                            getApplicationContext(),
                            R.layout.shopping_home_search_one_row,
                            getSearchHistoryResultList(s.toString().trim(), tempList),
                            searchResultLocList, s.toString().trim().length());
                    searchResultListView.setAdapter(searchResultListAdapter);
                }
            } else {
                // 입력이 없으면 최근 검색어 전체를 노출한다.
                ArrayList<String> searchWordList = new ArrayList<String>();
                // The guard avoids listing the single empty entry that an empty history splits
                // into.
                if (searchWords.trim().length() > 0) {
                    Collections.addAll(searchWordList, searchWords.split(","));
                    Collections.reverse(searchWordList);
                }
                // Null offsets and length 0 tell the adapter there is no matched part in these
                // rows.
                searchResultListAdapter = new ShoppingHomeSearchListAdapter(
                        getApplicationContext(),
                        R.layout.shopping_home_search_one_row,
                        searchWordList, null, 0);
                searchResultListView.setAdapter(searchResultListAdapter);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself rather than the Editable argument; both hold the same text
            // here. The delete button appears only while there is text.
            if (!autoSearchInputEdit.getText().toString().equals("")) {
                autoSearchInputEditDelBtn.setVisibility(View.VISIBLE);
            } else {
                autoSearchInputEditDelBtn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Picking a history or suggestion row runs that word as a search, exactly like
     * autoSearchOnClick but using the row text.
     */
    AdapterView.OnItemClickListener mSearchListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Casts the row view to TextView, so the row layout's root must be a TextView.
            searchInput = ((TextView) view).getText().toString();

            // 검색어 중복 비교
            if (!isSameWord(searchInput, searchWords.split(","))) {
                // Exact, case-sensitive comparison against the raw history entries; a new word is
                // appended as the newest entry.
                saveSearchHistory(searchInput);
            }

            // Hides the overlay before opening the goods list, so back navigation does not land on
            // it again.
            mAddContentsView.setVisibility(View.GONE);
            // The word serves both as title and search text. The gdlc code is empty and position 0
            // is passed, but initLeftMenuList ignores the position when a search word is present.
            initGoodsListView(searchInput, searchInput, "", 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sDirectMovePage = false;

        //레이아웃 최초 셋팅
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both pages are inflated without a parent and handed to addRootView in this order. Later
        // code relies on index 0 being home and index 1 the goods list (setCurrentItem(1) and
        // setCurrentItem(0)).
        mHomeView = inflater.inflate(R.layout.shopping_home, null, false);
        mGoodsListView = inflater.inflate(R.layout.shopping_home_goods_layout, null, false);
        View addViews[] = {mHomeView, mGoodsListView};
        addRootView(addViews);

        //초기값 설정
        initAutoSearchListView();
        // Must run before the XML loaders, because their onPreExecute runs synchronously on this
        // thread and touches browseCategories and menuLoadingLayout. initAutoSearchListView runs
        // first so that searchWords and mAddContentsView exist before any focus or click handler
        // needs them.
        initHomeView();
        getHomeMenuCategory();

        // The category icon grid starts hidden; browseOnClick toggles it.
        categoriesIconGrid.setVisibility(View.GONE);
        // The four loaders read whatever XML is already stored locally. The ContentsManager calls
        // below may replace those files and then trigger a reload through
        // onContentsDataUpdateComplete.
        getMainTodaysSpecialFromXml();
        getHomeMenuButtonFromXml();
        getHomeBannerList();

        // 홈 화면으로 돌아오면 상품 리스트 layout 을 새로 생성한다.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Returning to the home page resets paging and list mode and replaces the goods page
            // with a fresh layout. The next initGoodsListView therefore binds new views with a new
            // header and adapters instead of reusing the old list state.
            public void onPageSelected(int position) {
                if (position == 0) {
                    apiPageNumber = 0;
                    currentCount = 1;
                    sCurrentListMode = TWOLIST;

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mGoodsListView = inflater.inflate(R.layout.shopping_home_goods_layout, null, false);
                    View addViews[] = {mHomeView, mGoodsListView};
                    addRootView(addViews);
                }
            }
        });

        // Passing this as listener for the category, menu, today's special and banner types makes
        // each completed update reload its section through refreshContents.
        ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_MAIN_CATEGORY, this);
        ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_MAIN_MENU, this);
        ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_MAIN_TODAYS_SPECIAL, this);
        // The multi-language contents are refreshed without a listener, so no section is reloaded
        // when they change.
        ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_MULTI_LANG);
        ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_MAIN_BANNER, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read here rather than in onCreate, so the strip reflects a login or logout that
        // happened in a popup or another screen.
        loginInfo = ResourceUtils.getLoginInfoValue(this);
        if (loginInfo == null) {
            isLogin = false;
            GMKT_Log.d("loginInfo : log out");
        } else {
            isLogin = true;
            GMKT_Log.d("loginInfo name : " + loginInfo.userName);
        }
        // Must follow the assignment above, because setLogin reads loginInfo.userEmail when
        // isLogin is true.
        setLogin();
    }

    /**
     * Binds the home-page views from mHomeView and makes the home search field act only as an
     * entry point to the overlay.
     */
    private void initHomeView() {
        menuListGrid = (ExpandedGridView) mHomeView.findViewById(R.id.menu_list_grid);
        menuListGrid.setExpanded(true);

        menuLoadingLayout = (LinearLayout) mHomeView.findViewById(R.id.menu_loading_layout);
        browseBtnLinear = (LinearLayout) mHomeView.findViewById(R.id.browse_btn_linear);

        todaySpecialText = (TextView) mHomeView.findViewById(R.id.todays_special_text);
        todaySpecialLinear = (LinearLayout) mHomeView.findViewById(R.id.todays_special_display_linear);

        bannerLinear = (LinearLayout) mHomeView.findViewById(R.id.banner_linear);

        categoriesIconGrid = (ExpandedGridView) mHomeView.findViewById(R.id.categories_icon_grid);
        categoriesIconGrid.setExpanded(true);
        browseCategories = (Button) mHomeView.findViewById(R.id.browse_categories_btn);

        signInButton = (Button) mHomeView.findViewById(R.id.sign_in_button);
        registUserInfoButton = (Button) mHomeView.findViewById(R.id.sign_register_button);

        searchInputEdit = (EditText) mHomeView.findViewById(R.id.search_input_edit);
        searchInputEditDelBtn = (ImageButton) mHomeView.findViewById(R.id.search_delete_btn);
        //검색이 Focus 될때 자동검색 화면이 노출되게 리스너 처리
        searchInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //자동검색화면이 노출되어 있지 않다면 처음 포커스가 갔을 때만 포커스 및 자동검색 화면 노출
                    if (mAddContentsView.getVisibility() != View.VISIBLE) {
                        // Opens the overlay only if it is hidden and moves focus to the overlay's
                        // own field. Setting empty text fires the text watcher, which fills the
                        // list with the full history.
                        mAddContentsView.setVisibility(View.VISIBLE);
                        autoSearchInputEdit.setText("");
                        autoSearchInputEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(autoSearchInputEdit, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });
    }

    /**
     * Parses the category XML off the main thread into iconList, which backs the icon grid and is
     * indexed by initExpanListView for left-menu categories. A parse failure is only printed and
     * leaves an empty list, which empties the grid.
     */
    private void getHomeMenuCategory() {

        AsyncTask<Void, Void, ArrayList<HomeCategoryData>> mLocalXml = new AsyncTask<Void, Void, ArrayList<HomeCategoryData>>() {

            @Override
            protected void onPreExecute() {
                // Runs synchronously on the caller's thread, so the browse button stays
                // unclickable until onPostExecute has filled iconList.
                browseCategories.setClickable(false);
            }

            @Override
            protected ArrayList<HomeCategoryData> doInBackground(Void... params) {
                ArrayList<HomeCategoryData> tempList = new ArrayList<HomeCategoryData>();
                try {
                    // "GDLC_Data" is the element name handed to the parser for large-category
                    // entries.
                    tempList = ResourceUtils.getMainCategoryData((ContentsManager.getContentsXmlFilePath(getApplicationContext(), ContentsType.CONTENTS_MAIN_CATEGORY)), "GDLC_Data");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return tempList;
            }

            @Override
            protected void onPostExecute(ArrayList<HomeCategoryData> result) {
                // Updates iconList in place rather than reassigning it; a new grid adapter is
                // still created below.
                iconList.clear();
                iconList.addAll(result);
                browseCategories.setClickable(true);
                categoriesIconGrid.setAdapter(new HomeCategoryIconAdapter(ShoppingHomeActivity.this, iconList));
            }

        };
        mLocalXml.execute();
    }

    /**
     * Loads today's specials from the local XML; each DataItem becomes a TodaySpecialData, and
     * setTodaySpecialList turns each one into a tappable image with a price.
     */
    public void getMainTodaysSpecialFromXml() {
        AsyncTask<Void, Void, ArrayList<TodaySpecialData>> mLocalXml = new AsyncTask<Void, Void, ArrayList<TodaySpecialData>>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected ArrayList<TodaySpecialData> doInBackground(Void... params) {

                ArrayList<TodaySpecialData> tempList = new ArrayList<TodaySpecialData>();
                try {
                    ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();
                    arrList = ContentsManager.INSTANCE.getSyncronizedXML((ContentsManager.getContentsXmlFilePath(getApplicationContext(), ContentsType.CONTENTS_MAIN_TODAYS_SPECIAL)),"DataItem");

                    for (HashMap<String, String> hashMap : arrList) {
                        // Maps three XML fields: item code, image file name and sell price. A
                        // missing field gives null, which setTodaySpecialList later passes on when
                        // parsing the price.
                        tempList.add(new TodaySpecialData(hashMap.get("goods_item_1"), hashMap.get("image_banner_1"), hashMap.get("gi_1_sell_price")));
                    }
                    return tempList;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return tempList;
            }

            @Override
            protected void onPostExecute(ArrayList<TodaySpecialData> result) {
                // Replaces the list object wholesale; setTodaySpecialList then rebuilds every row
                // from it.
                todaySpecial = result;
                todaySpecialText.setVisibility(View.VISIBLE);
                setTodaySpecialList();
            }

        };
        mLocalXml.execute();
    }

    /**
     * Builds the home menu grid from the local menu XML; the loading layout covers the grid while
     * parsing runs.
     */
    private void getHomeMenuButtonFromXml() {
        AsyncTask<Void, Void, ArrayList<HomeMenuData>> mLocalXml = new AsyncTask<Void, Void, ArrayList<HomeMenuData>>() {

            @Override
            protected void onPreExecute() {
                menuLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected ArrayList<HomeMenuData> doInBackground(Void... params) {

                ArrayList<HomeMenuData> tempList = new ArrayList<>();
                try {
                    ArrayList<HashMap<String, String>> arrList = new ArrayList<>();
                    arrList = ContentsManager.INSTANCE.getSyncronizedXML((ContentsManager.getContentsXmlFilePath(getApplicationContext(), ContentsType.CONTENTS_MAIN_MENU)), "DataItem");

                    for (HashMap<String, String> hashMap : arrList) {
                        // Looks up a localized title by SeqNo in the multi-language contents,
                        // passing the XML Title along as the other argument.
                        String multiLangName = ContentsManager.INSTANCE.getMultiLangNameByCode(getApplicationContext(), ContentsMultiLangType.MULTI_LANG_MAIN_MENU_XPATH, hashMap.get("SeqNo"), hashMap.get("Title"));
                        tempList.add(new HomeMenuData(hashMap.get("SeqNo"), multiLangName, hashMap.get("Action"), hashMap.get("IconImage") + ".png"));
                    }
                    return tempList;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return tempList;
            }

            @Override
            protected void onPostExecute(ArrayList<HomeMenuData> result) {
                setMenuListButton(result);
                // INVISIBLE rather than GONE keeps the loading layout's space in the layout after
                // loading.
                menuLoadingLayout.setVisibility(View.INVISIBLE);
            }

        };
        mLocalXml.execute();
    }

    /**
     * Loads banner entries from the local XML and picks the grid layout or the pager layout once
     * they arrive.
     */
    private void getHomeBannerList() {
        AsyncTask<Void, Void, ArrayList<HomeBannerData>> mLocalXml = new AsyncTask<Void, Void, ArrayList<HomeBannerData>>() {

            @Override
            protected void onPreExecute() {
                GMKT_Log.d("getHomeBannerList : onPreExecute");
            }

            @Override
            protected ArrayList<HomeBannerData> doInBackground(Void... params) {

                ArrayList<HomeBannerData> tempList = new ArrayList<>();
                try {
                    ArrayList<HashMap<String, String>> arrList = new ArrayList<>();
                    arrList = ContentsManager.INSTANCE.getSyncronizedXML((ContentsManager.getContentsXmlFilePath(getApplicationContext(), ContentsType.CONTENTS_MAIN_BANNER)), "DataItem");

                    for (HashMap<String, String> hashMap : arrList) {
                        tempList.add(new HomeBannerData(hashMap.get("SeqNo"), hashMap.get("Action"), hashMap.get("IconImage")));
                    }
                    GMKT_Log.d("getHomeBannerList : doInBackground / " + tempList.size());
                    return tempList;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return tempList;
            }

            @Override
            protected void onPostExecute(ArrayList<HomeBannerData> result) {
                GMKT_Log.d("getHomeBannerList : onPostExecute / " + result.size());
                // Only a build whose package name equals that value gets the banner grid; every
                // other build uses the swipeable pager.
                if(getApplicationContext().getPackageName().equals("net.sytador.shopping.m1")){
                    initBannerForM1(result);
                }else {
                    initBanner(result);
                }
            }

        };
        mLocalXml.execute();
    }

    /**
     * An empty list hides the banner area. Otherwise a new pager replaces whatever the container
     * held, so repeated reloads after content updates do not stack pagers.
     */
    private void initBanner(ArrayList<HomeBannerData> homeBannerList) {
        if (homeBannerList.size() == 0) {
            bannerLinear.setVisibility(View.GONE);
        } else {
            Context c = getApplicationContext();
            BannerViewPager pager = new BannerViewPager(c);
            pager.setPageControl(new BannerPageControl(c));
            pager.setAdapter(new BannerPagerAdapter(this, homeBannerList));

            // Clearing the container first keeps exactly one pager in it.
            if (bannerLinear != null) {
                bannerLinear.removeAllViews();
                bannerLinear.addView(pager);
            }
        }

        GMKT_Log.d("initBanner : / "+ homeBannerList.size());
    }

    /**
     * Shows banners as a grid sized to fit its rows. An empty list leaves the layout untouched, so
     * neither the pager area is hidden nor the grid created.
     */
    private void initBannerForM1(ArrayList<HomeBannerData> homeBannerList) {
        if (homeBannerList.size() != 0) {
            bannerLinear.setVisibility(View.GONE);

            // A ViewStub can be inflated only once and is then replaced in the hierarchy, so the
            // inflated view is cached and reused on later reloads.
            if (mM1BannerView == null) {
                ViewStub banenrGridStub = (ViewStub) mHomeView.findViewById(R.id.stub_banner_grid);
                mM1BannerView = banenrGridStub.inflate();
            }

            GridView bannerListGrid = (GridView)mM1BannerView.findViewById(R.id.banner_grid);

            //set  height depend on banner images
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bannerListGrid.getLayoutParams();
            // Number of rows at four banners per row, rounded up: 4 banners give 1 row, 5 give 2
            // rows and 9 give 3 rows.
            int i = (homeBannerList.size() % 4 == 0) ? (homeBannerList.size() / 4) : (homeBannerList.size() / 4) + 1;
            lp.height = GMKT_Utils.dipToPx(getApplicationContext(), 100 * i);
            bannerListGrid.setLayoutParams(lp);

            bannerListGrid.setAdapter(new ShoppingHomeM1BannerAdapter(this, homeBannerList));
        }

        GMKT_Log.d("initBanner : / "+ homeBannerList.size());
    }

    /**
     * Switches the login strip between a welcome line with the user's email and a sign-in button
     * with a styled register prompt. Precondition: loginInfo is non-null whenever isLogin is true.
     */
    private void setLogin() {
        if (isLogin) {
            signInButton.setVisibility(View.GONE);
            registUserInfoButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_welcome_icon, 0, R.drawable.home_welcome_arrow, 0);
            registUserInfoButton.setText(getResources().getString(R.string.welcome) + " ");

            // A null email would make the SpannableStringBuilder constructor throw.
            String email = loginInfo.userEmail;

            SpannableStringBuilder sp = new SpannableStringBuilder(email);
            String strColor = "#3366cc";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(strColor)), 0, email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append keeps the spans, so only the email part is colored and the welcome prefix
            // keeps the button's own style.
            registUserInfoButton.append(sp);

        } else {
            if (signInButton.getVisibility() != View.VISIBLE) {
                signInButton.setVisibility(View.VISIBLE);
            }
            // setText replaces any earlier welcome text before the styled register label is
            // appended.
            registUserInfoButton.setText(getResources().getString(R.string.no_id) + " ");

            String register = getResources().getString(R.string.sign_in_register);
            SpannableStringBuilder sp = new SpannableStringBuilder(register);
            String strColor = "#ca0000";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(strColor)), 0, register.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, register.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new UnderlineSpan(), 0, register.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            registUserInfoButton.append(sp);
        }
    }

    /**
     * Rebuilds the specials strip from todaySpecial: one inflated row per entry, with an image
     * decoded from the local contents folder, a price label and a click that opens that item's
     * goods page.
     */
    private void setTodaySpecialList() {
        if (todaySpecialLinear != null) {
            todaySpecialLinear.removeAllViews();
        }

        //setList
        for (int i = 0; i < todaySpecial.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = inflater.inflate(R.layout.todays_special_item, null);

            ImageButton imageButton = (ImageButton) addView.findViewById(R.id.special_item_image);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

            // These decode options are documented as letting the system purge and share the
            // bitmap's pixel memory on older Android versions; newer versions ignore the two
            // purge-related flags.
            bitmapOptions.inDither = true;
            bitmapOptions.inPurgeable = true;
            bitmapOptions.inInputShareable = true;

            imageButton.setImageBitmap(BitmapFactory.decodeFile(ContentsManager.getContentsImagePath(getApplicationContext(),ContentsType.CONTENTS_MAIN_TODAYS_SPECIAL, todaySpecial.get(i).getImageUrl()), bitmapOptions));
            GMKT_Log.d(todaySpecial.get(i).getImageUrl());

            // The loop index is copied into a final local so the click listener can capture it.
            final int position = i;
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Builds a site-relative goods path with the item code; gotoLinkPage adds the
                    // scheme and the current site host.
                    String url = String.format("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", todaySpecial.get(position).getItemCode());
                    gotoLinkPage(url);
                }

            });

            TextView price = (TextView) addView.findViewById(R.id.special_item_price_text);

            // Double.parseDouble throws for a null or non-numeric price, which would abort
            // building the remaining rows.
            price.setText(Utils.getCurrencyPrice(this, Double.parseDouble(todaySpecial.get(i).getPrice())));
            todaySpecialLinear.addView(addView);
        }
    }

    private void setMenuListButton(ArrayList<HomeMenuData> homeMenuList) {
        menuListGrid.setAdapter(new HomeMenuButtonAdapter(this, homeMenuList));
    }

    /**
     * Opens the login page over https in a popup; the ReturnUrl=close parameter is sent along to
     * the page.
     */
    public void signInButtonOnClick(View sender) {
        String webServerUrl = "https://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext());

        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx" + "?ReturnUrl=close&?noback=Y";
        GMKT_Log.d("login url : " + openUrl);
        popupActivity(openUrl);
    }

    /**
     * A logged-in tap switches to inherited tab 4 with an empty URL; a logged-out tap opens the
     * register page over http in a popup.
     */
    public void registUserInfoButtonClick(View sender) {
        String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext());
        if (isLogin) {
            // The webServerUrl built above is unused in this branch.
            moveTabWithUrl(4, "");
        } else {
            String openUrl = webServerUrl + "/gmkt.inc/Mobile/Member/RegisterMember.aspx" + "?ReturnUrl=close&?noback=Y";
            GMKT_Log.d("register url : " + openUrl);
            popupActivity(openUrl);

        }
    }

    /**
     * Toggles the category icon grid and swaps the right drawable between the open and close icons
     * to match.
     */
    public void browseOnClick(View sender) {
        if (categoriesIconGrid.getVisibility() == View.GONE) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when opening, so the grid is not covered.
            imm.hideSoftInputFromWindow(searchInputEdit.getWindowToken(), 0);

            categoriesIconGrid.setVisibility(View.VISIBLE);
            browseCategories.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_browse_left_btn, 0, R.drawable.home_browse_close_btn, 0);
        } else {
            categoriesIconGrid.setVisibility(View.GONE);
            browseCategories.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_browse_left_btn, 0, R.drawable.home_browse_open_btn, 0);
        }

    }

    /**
     * The same overlay opening as the home field's focus listener, for the search button.
     */
    public void searchHomeOnClick(View sender) {
        if (mAddContentsView.getVisibility() != View.VISIBLE) {
            mAddContentsView.setVisibility(View.VISIBLE);

            autoSearchInputEdit.setText("");
            autoSearchInputEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(autoSearchInputEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Turns a site-relative path into an absolute http URL on the current site host. The inherited
     * loader is called with false, while the goods list's onItemClick passes true.
     */
    private void gotoLinkPage(String linkUrl) {
        String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext());

        String openUrl = String.format(webServerUrl + linkUrl);

        super.loadNextPageWebURL(openUrl, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the search overlay once, layers it over the activity content with addContentView,
     * wires its input, list and button, and starts it hidden. It also loads the saved history into
     * searchWords.
     */
    private void initAutoSearchListView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAddContentsView = inflater.inflate(  R.layout.shopping_home_search, null);
        mAddContentsView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // History is kept under key "searchWords" in the private preferences file
        // "searchWordsList"; saveSearchHistory writes back to the same pair.
        pref = getSharedPreferences("searchWordsList", Context.MODE_PRIVATE);
        searchWords = pref.getString("searchWords", "");
        autoSearchInputEdit = (EditText) mAddContentsView.findViewById(R.id.search_input_edit);
        autoSearchInputEdit.addTextChangedListener(mSearchTextWatcher);
        autoSearchInputEditDelBtn = (ImageButton) mAddContentsView.findViewById(R.id.search_delete_btn);
        autoSearchBtn = (Button) mAddContentsView.findViewById(R.id.search_btn);
        searchResultListView = (ListView) mAddContentsView.findViewById(R.id.search_result_list);
        searchResultListView.setOnItemClickListener(mSearchListItemClickListener);
        autoSearchInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action triggers a search.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    autoSearchOnClick(mAddContentsView);
                }
                // Returns true for every action, so the event is consumed even when nothing is
                // done.
                return true;
            }
        });

        autoSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoSearchOnClick(mAddContentsView);
            }
        });

        // Added on top of the existing content, so showing it covers both pager pages without
        // changing them.
        this.addContentView(mAddContentsView, mAddContentsView.getLayoutParams());
        mAddContentsView.setVisibility(View.GONE);

    }

    /**
     * Filters wordList to words containing keyword and records where each match starts in
     * searchResultLocList, index for index. For keyword "ba" and [bag, handbag, hat], it returns
     * [bag, handbag] with offsets [0, 4]. Matching is case-sensitive.
     */
    private ArrayList<String> getSearchHistoryResultList(String keyword, ArrayList<String> wordList) {
        ArrayList<String> searchResultList = new ArrayList<String>();
        // Replaced on every call, so the field always belongs to the most recent result list.
        searchResultLocList = new ArrayList<Integer>();

        // 포함 검색 정규식
        // 포함 검색어에 정규식 캐릭터 있으면 예외가 생기므로 처리해주자.
        String s = escapeKeyword(keyword);
        // The escaped keyword wrapped as ".*s.*" must match the whole word, which amounts to a
        // substring test. indexOf below uses the unescaped keyword, so the offset refers to the
        // literal text.
        for (String word : wordList) {
            // 최신검색 + wifi 응답검색 포함 검색
            if (word.matches(".*" + s + ".*")) {
                searchResultList.add(word);
                searchResultLocList.add(word.indexOf(keyword));
            }
        }

        return searchResultList;
    }

    // keyword 의 정규식 특수문자 처리
    private String escapeKeyword(String keyword) {
        // Escapes the listed regex metacharacters one replacement at a time, each replacement
        // putting a backslash before its character. For example, "c++" becomes "c\+\+" and "a.b"
        // becomes "a\.b". A backslash typed by the user is not in the list and stays unescaped.
        String[] orgWord = { "[?]", "[$]", "\\(", "\\)", "\\{", "\\}", "[*]", "[+]", "\\^", "[|]", "\\[", "\\]", "[.]" };
        String[] filterWord = { "\\\\?", "\\\\\\$", "\\\\(", "\\\\)", "\\\\{", "\\\\}", "\\\\*",
                "\\\\+", "\\\\^", "\\\\|", "\\\\[", "\\\\]", "\\\\." };

        String escapeKeyword = "";
        // Each pass feeds its output into the next; the added backslashes are not among the listed
        // characters, so later passes do not touch them.
        for(int i=0;i<filterWord.length; i++) {
            escapeKeyword = keyword.replaceAll(orgWord[i], filterWord[i]);
            keyword = escapeKeyword;
        }

        GMKT_Log.d("keyword regular handle : "+keyword);
        return keyword;
    }

    /**
     * Fetches server suggestions for keyword with no progress dialog. On success the list shows
     * non-blank history words (newest first) followed by server words not already in history, all
     * filtered by getSearchHistoryResultList.
     */
    private void requestACKeywordSearchList(String keyword) {

        String methodName = "ACKeywordSearch";

        // Make xml action parameter map.
        HashMap<String, String> hmActionParam = new HashMap<String, String>();
        hmActionParam.put("key", "YOUR_API_KEY");
        hmActionParam.put("Keyword", keyword);

        String rootNodeName = "ResultList";

        String openApiURL = "http://"
                + ResourceUtils.getCurrentOpenApiURL(this.getApplicationContext())
                + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";

        GMKT_Log.d("search result size openApiURL : "+openApiURL);
        // A fresh task per keystroke; earlier suggestion requests are not cancelled, and each
        // successful response replaces the adapter.
        GMKT_AsyncTask aynctask = new GMKT_AsyncTask(ShoppingHomeActivity.this, Utils.getCustomUserAgent(ShoppingHomeActivity.this));
        aynctask.showProgressLoading(false);
        aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {

            @Override
            public void onPreAsyncTaskExecute() {
            }

            @Override
            public void onPostAsyncTaskExecute(boolean isSuccess,
                                               ArrayList<HashMap<String, String>> resultDataList) {
                // Failures leave the current list as it is.
                if (isSuccess) {

                    GMKT_Log.d("search result size : resultDataList.size() = "+resultDataList.size());
                    ArrayList<String> searchWordListWifi = new ArrayList<String>();
                    // The raw split is kept for the duplicate check below, while blank entries are
                    // dropped only from the displayed list.
                    String[] searchWord = searchWords.split(",");
                    for(String word : searchWord) {
                        if(word.trim().length() > 0) {
                            searchWordListWifi.add(word);
                        }
                    }
                    //최신 검색어 top 을 위해 리버스 시킴
                    Collections.reverse(searchWordListWifi);

                    //응답검색어 포함처리
                    for (HashMap<String, String> hashMap : resultDataList) {
                        // A row without a "string" value becomes an empty word. Because the
                        // keyword is non-empty, the contains-filter drops it.
                        String word = "";
                        if (hashMap.get("string") != null) {
                            word = hashMap.get("string");
                        }
                        // Server words that exactly match a history entry are skipped, so the list
                        // holds no duplicates of history words.
                        if(!isSameWord(word, searchWord)) {
                            searchWordListWifi.add(word);
                        }
                    }
                    // The trimmed keyword is the one sent to the server, so the filter and
                    // highlight offsets agree with the request.
                    searchResultListAdapter = new ShoppingHomeSearchListAdapter(
                            getApplicationContext(),
                            R.layout.shopping_home_search_one_row,
                            getSearchHistoryResultList(keyword.trim(), searchWordListWifi),
                            searchResultLocList, keyword.trim().length());
                    searchResultListView.setAdapter(searchResultListAdapter);

                }
            }

            @Override
            public void onPostAsyncTaskExecuteMultiData(boolean isSuccess,
                                                        HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {

            }


            @Override
            public void onAsyncTaskCancelled() {

            }

            @Override
            public void onPostAsyncTaskExecuteXMLString(boolean isSuccess,
                                                        GMKT_HTTPResponseMessage responseMessage) {

            }
        });
        // The array-returning request variant; its results arrive in onPostAsyncTaskExecute, the
        // only callback above that has a body.
        aynctask.requestServerDataReturnArrayString(openApiURL, methodName, hmActionParam, rootNodeName);
    }

    /**
     * Exact, case-sensitive membership test; it returns false for an empty array and true as soon
     * as one entry equals input.
     */
    private boolean isSameWord(String input, String[] list) {
        boolean z= false;
        for(String searchWord : list) {
            if(input.equals(searchWord)) {
                z = true;
                break;
            }
        }
        return z;
    }

    /**
     * Runs a search for the overlay's trimmed text. Empty input does nothing and leaves the
     * overlay open.
     */
    public void autoSearchOnClick(View sender) {

        searchInput = autoSearchInputEdit.getText().toString().trim();

        // Whitespace-only input counts as empty after trimming.
        if (searchInput.length() > 0) {

            // 검색어 중복 비교
            if(!isSameWord(searchInput, searchWords.split(","))) {
                saveSearchHistory(searchInput);
            }

            mAddContentsView.setVisibility(View.GONE);

            // 자동검색어이므로 입력받은 문자열이 상단 타이틀이 된다.
            initGoodsListView(searchInput, searchInput, "", 0);
        }
    }

    /**
     * Hides the keyboard using the home search field's window token; both fields belong to the
     * same window.
     */
    public void autoSearchCloseOnClick(View sender) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInputEdit.getWindowToken(), 0);
        mAddContentsView.setVisibility(View.GONE);
    }

    public void autoSearchDeleteOnClick(View sender) {
        autoSearchInputEdit.setText("");
    }

    /**
     * Appends the word as the newest entry and writes the whole history back. Words are separated
     * only by commas, so a word that contains a comma is read back as separate entries. The
     * history has no size limit.
     */
    private void saveSearchHistory(String searchWord) {
        // 저장.
        if (pref != null) {
            // The in-memory copy is updated first, so the next duplicate check and list see the
            // word even before the write finishes.
            searchWords += searchWord + ",";
            SharedPreferences.Editor ed = pref.edit();
            ed.putString("searchWords", searchWords);
            // commit writes synchronously on the calling thread.
            ed.commit();
        }
    }

    /**
     * Back first closes the search overlay; only when it is hidden does back go to the inherited
     * handling.
     */
    @Override
    public void onBackPressed() {
        if(mAddContentsView.getVisibility() == View.VISIBLE)
            mAddContentsView.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    /**
     * Opens the goods page for a search word or a large category. The order matters: reset clears
     * paging and moves the pager, and initHeaderView binds views that the list, left menu and mode
     * steps use. initByListMode needs the list views and slide pager bound, and the first request
     * comes only after everything is in place.
     */
    public void initGoodsListView(String title, String searchInput, String gdlcCode, int largeCategoryPosition) {
        // Clears state and moves to page 1 before the views are bound, so the first response
        // appends to an empty list.
        resetForInitGoodsListView(searchInput, title);
        initHeaderView();
        initListView();
        initTwoListView();
        initSlideView();
        initLeftSlideMenu(largeCategoryPosition);
        initByListMode(sCurrentListMode);

        //초기 검색 결과 노출을 위해 추가된 프로세스
        requestApiForSearchCategoryForSearchLargeCategory(searchInput, gdlcCode);

        // initHeaderView hides both buttons, so they are shown again here once the page is set up.
        mSlidingMenuButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Prepares a new search: hides the keyboard, stores the search text and title, and resets
     * paging and the category count.
     */
    private void resetForInitGoodsListView(String searchInput, String title) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInputEdit.getWindowToken(), 0);

        this.searchInput = searchInput;
        // Reset so setDisplayCategorySearchResult records the next category count.
        listSize = 0;

        headerTitle = title;
        goodsLoad = headerTitle;
        clearVariable();

        mIsLeftMenuExpanded = false;

        // Smoothly scrolls the inherited pager to the goods page.
        mPager.setCurrentItem(1, true);
    }

    /**
     * Sets up the one-row list. Both refresh callbacks request the next page with unchanged
     * filters; resetVariable then keeps the loaded items and advances the page number, so results
     * are appended rather than reloaded.
     */
    private void initListView() {
        mPullRefreshListView = (PullToRefreshListView) mGoodsListView.findViewById(R.id.list_listview);
        // Only pull-down is enabled, so the pull-up callback below is not reached through gestures
        // in this mode.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullRefreshListView.setVisibility(View.GONE);
        mPullRefreshListView.setShowIndicator(false);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                mPullRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                // With the same filters this asks for the next page, for example page 3 after
                // pages 1 and 2.
                requestApiForSearchCategory();
            }

            @Override
            public void onPullUpToRefresh() {
                mPullRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                requestApiForSearchCategory();
            }
        });

        listView = mPullRefreshListView.getRefreshableView();
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        listView.setFastScrollEnabled(true);
        // Clicks go to this activity's onItemClick, which subtracts one from the position.
        listView.setOnItemClickListener(this);

        Integer.parseInt(Build.VERSION.SDK);
        // Loads the next page when the end of the list becomes visible. mIsMoreLoading stops
        // repeats until setDisplayGoodsList clears it.
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

                GMKT_Log.d("mPullRefreshListView.setOnLastItemVisibleListener : " + wholeItemList.size());

                // 현재 데이터 로딩 상태에 따라 중복 XML 로딩을 방지 한다.
                if (!mIsMoreLoading) {

                    // 마지막으로 내려온 index 를 -1 로 초기화한다.
                    mPullRefreshListView.mSavedLastVisibleIndex = -1;

                    // Shows the footer as a loading row while the next page is fetched;
                    // setDisplayGoodsList hides it again.
                    mPullRefreshListView.mFooterLoadingView.setPullLabel(getString(R.string.loading_text));
                    mPullRefreshListView.mFooterLoadingView.refreshing();
                    mPullRefreshListView.mFooterLoadingView.setVisibility(View.VISIBLE);
                    mPullRefreshListView.mFooterLoadingView.setBackgroundResource(R.color.qstyle_background_color);

                    // Selects the position equal to the number of loaded items, which keeps the
                    // list at its end while the footer spinner is shown.
                    mPullRefreshListView.getRefreshableView().setSelection(wholeItemList.size());

                    // Request api again.
                    requestApiForSearchCategory();
                    // Set after the call because the request completes asynchronously; the flag is
                    // already true before any response can be handled.
                    mIsMoreLoading = true;
                }
            }
        });
    }

    /**
     * Sets up the two-column list in the same way as the one-row list, plus a header holding the
     * plus-item gallery.
     */
    private void initTwoListView() {
        mPullRefreshTwoListView = (PullToRefreshListView) mGoodsListView.findViewById(R.id.list_two_listview);
        mPullRefreshTwoListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Unlike the one-row list, scrolling stays possible while a refresh is running.
        mPullRefreshTwoListView.setDisableScrollingWhileRefreshing(false);
        mPullRefreshTwoListView.setVisibility(View.GONE);
        mPullRefreshTwoListView.setShowIndicator(false);
        mPullRefreshTwoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                mPullRefreshTwoListView.setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                requestApiForSearchCategory();
            }

            @Override
            public void onPullUpToRefresh() {
                mPullRefreshTwoListView.setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                requestApiForSearchCategory();
            }
        });
        twoListView = mPullRefreshTwoListView.getRefreshableView();

        //grid view style
        twoListView.setBackgroundResource(R.color.list_background_color);
        twoListView.setFastScrollEnabled(true);
        twoListView.setCacheColorHint(Color.TRANSPARENT);
        twoListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

        Integer.parseInt(Build.VERSION.SDK);
        mPullRefreshTwoListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

                GMKT_Log.d("mPullRefreshGridView.setOnLastItemVisibleListener : " + wholeItemList.size());

                // 현재 데이터 로딩 상태에 따라 중복 XML 로딩을 방지 한다.
                if (!mIsMoreLoading) {
                    // 마지막으로 내려온 index 를 -1 로 초기화한다.
                    mPullRefreshTwoListView.mSavedLastVisibleIndex = -1;

                    mPullRefreshTwoListView.mFooterLoadingView.setPullLabel(getString(R.string.loading_text));
                    mPullRefreshTwoListView.mFooterLoadingView.refreshing();
                    mPullRefreshTwoListView.mFooterLoadingView.setVisibility(View.VISIBLE);
                    mPullRefreshTwoListView.mFooterLoadingView.setBackgroundResource(R.color.qstyle_background_color);

                    int maxSize = wholeItemList.size() % 2 == 0 ? wholeItemList.size() : (wholeItemList.size() / 2) + 1;
                    mPullRefreshTwoListView.getRefreshableView().setSelection(maxSize);

                    // Request api again.
                    if (wholeItemList.size() > 0) {
                        // With no items loaded yet nothing is requested; the first page always
                        // comes from initGoodsListView.
                        requestApiForSearchCategory();
                    }
                    mIsMoreLoading = true;
                }
            }
        });
        // The plus-item header is added only while no adapter is set. This prevents a second
        // header when initGoodsListView runs again on the same view, and keeps the header before
        // setAdapter, which older Android versions require.
        if (twoListView.getAdapter() == null) {
            plusItemHeaderView = getLayoutInflater().inflate(R.layout.shopping_home_plus_item, null, false);
            plusItemGallery = (OneFlingGallery) plusItemHeaderView.findViewById(R.id.gallery);
            plusItemNavi = (GalleryNavigator) plusItemHeaderView.findViewById(R.id.navi);
            twoListView.addHeaderView(plusItemHeaderView);
        }
    }


    /**
     * Binds the slide-mode views; each page change records the one-based position and refreshes
     * the name and price labels through setSlideImageData.
     */
    private void initSlideView() {
        slideFrame = (FrameLayout) mGoodsListView.findViewById(R.id.list_slide_frame);

        slideImagePager = (ViewPager) mGoodsListView.findViewById(R.id.slide_image_pager);
        gdNameText = (TextView) mGoodsListView.findViewById(R.id.gdname_textview);
        retailPriceText = (TextView) mGoodsListView.findViewById(R.id.retailprice_textview);
        sellPriceText = (TextView) mGoodsListView.findViewById(R.id.sellprice_textview);

        // The retail price is drawn struck through, as the price before discount.
        retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mSlideLeftImage = (ImageView) mGoodsListView.findViewById(R.id.slide_left_image);
        mSlideRightImage = (ImageView) mGoodsListView.findViewById(R.id.slide_right_image);

        slideImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                GMKT_Log.d("slideImagePager setOnPageChangeListener " + position);
                // Position 4 becomes currentCount 5; setSlideImageData compares this value with
                // the list size.
                currentCount = position + 1;
                // 다른 view 설정.
                setSlideImageData(position);
            }
        });
    }


    /**
     * Binds the goods-page header, resets the sort buttons to best-seller selected, hides the menu
     * and mode buttons until loading is set up, and wires the mode button.
     */
    private void initHeaderView() {
        mLoadingLayout = (LinearLayout) mGoodsListView.findViewById(R.id.loading_layout);
        mTitleTextView = (TextView) mGoodsListView.findViewById(R.id.title_textview);
        mTitleTextView.setText(headerTitle);
        mSortBtnLayout = (RelativeLayout) mGoodsListView.findViewById(R.id.sort_btn_rlayout);
        mSortBtnLayout.setVisibility(View.VISIBLE);

        mSortBsBtn = (Button) mGoodsListView.findViewById(R.id.sort_bs_btn);
        // Only the button states are reset here; the sortType field keeps its last value.
        mSortBsBtn.setSelected(true);
        mSortNewBtn = (Button) mGoodsListView.findViewById(R.id.sort_new_btn);
        mSortNewBtn.setSelected(false);
        mSortPriceBtn = (Button) mGoodsListView.findViewById(R.id.sort_price_btn);
        mSortPriceBtn.setSelected(false);

        mCategoryTextView = (TextView) mGoodsListView.findViewById(R.id.category_title_text_view);
        mCategoryTextView.setVisibility(View.GONE);

        mNoResultTextView = (TextView) mGoodsListView.findViewById(R.id.list_no_result_text);

        mGoodsLoadTextView = (TextView) mGoodsListView.findViewById(R.id.sort_load_text);
        mGoodsLoadTextView.setText("");

        // 메뉴 버튼
        mRightButton = (Button) mGoodsListView.findViewById(R.id.right_button);
        mTimeSaleButton = (Button) mGoodsListView.findViewById(R.id.time_sale_button);
        mTodayDealsButton = (Button) mGoodsListView.findViewById(R.id.todeal_button);
        mSlidingMenuButton = (Button) mGoodsListView.findViewById(R.id.category_menu_button);
        // The tag gives the menu button a fixed identifier string.
        mSlidingMenuButton.setTag("LeftSlideMenuButton");
        mSlidingMenuButton.setVisibility(View.GONE);
        mRightButton.setVisibility(View.GONE);

        // 메뉴가 열려있을 때 터치 막기
        mTouchDisableView = mGoodsListView.findViewById(R.id.disable_view);

        mHeaderProgress = (ProgressBar) mGoodsListView.findViewById(R.id.header_progress);
        mHeaderProgress.setVisibility(View.GONE);
        mIsPopupWebview = false;
        mIsRootUrlReload = false;

        // 리스트 모드 전환: 원 리스트 -> 슬라이드 -> 투 리스트
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press only swaps the adapter over the already loaded wholeItemList; nothing
                // is fetched again.
                if (sCurrentListMode == ONELIST) {
                    sCurrentListMode = SLIDELIST;
                } else if (sCurrentListMode == TWOLIST) {
                    sCurrentListMode = ONELIST;
                } else if (sCurrentListMode == SLIDELIST) {
                    sCurrentListMode = TWOLIST;
                }
                // Rebuilds the adapter for the new mode and shows its view.
                initByListMode(sCurrentListMode);
            }
        });
    }


    /**
     * Creates a new adapter for the given mode over the shared wholeItemList and shows that mode's
     * view. Each mode sets a button drawable named after the mode that the next press switches to.
     */
    protected void initByListMode(int listMode) {

        // 화면 모드 및 서브 정렬 관련 기본값 설정을 해 주어야 한다.
        if (listMode == ONELIST) {
            // A fresh adapter each time, so the list's scroll position starts over after a mode
            // change.
            mRightButton.setBackgroundResource(R.drawable.list_right_slide_btn_selector);
            oneItemAdapter = new BestSellersListArrayAdapter(this, R.layout.best_seller_list_one_row, wholeItemList, 1);
            listView.setAdapter(oneItemAdapter);
        } else if (listMode == TWOLIST) {
            mRightButton.setBackgroundResource(R.drawable.list_right_one_btn_selector);
            twoItemAdapter = new ShoppingHomeTwoArrayAdapter(this, R.layout.shopping_home_two_item, wholeItemList);
            twoListView.setAdapter(twoItemAdapter);
        } else if (listMode == SLIDELIST) {
            mRightButton.setBackgroundResource(R.drawable.list_right_two_btn_selector);
            pagerAdapter = new BestSellersListSlidePagerAdapter(this, wholeItemList, 1);
            slideImagePager.setAdapter(pagerAdapter);
        }

        // Also calls notifyDataSetChanged, so the new adapter reflects any items appended
        // meanwhile.
        refreshList();
    }

    /**
     * Shows only the current mode's view and notifies its adapter, then ends any running
     * pull-to-refresh on both lists. Precondition: the adapter for the current mode was created by
     * initByListMode; otherwise its field is null.
     */
    private void refreshList() {
        // 화면 리스트 다시 보여주기.
        if (sCurrentListMode == ONELIST) {
            mPullRefreshListView.setVisibility(View.VISIBLE);
            mPullRefreshTwoListView.setVisibility(View.GONE);
            slideFrame.setVisibility(View.GONE);
            oneItemAdapter.notifyDataSetChanged();
        } else if (sCurrentListMode == TWOLIST) {
            mPullRefreshListView.setVisibility(View.GONE);
            mPullRefreshTwoListView.setVisibility(View.VISIBLE);
            slideFrame.setVisibility(View.GONE);
            twoItemAdapter.notifyDataSetChanged();
        } else if (sCurrentListMode == SLIDELIST) {
            mPullRefreshListView.setVisibility(View.GONE);
            mPullRefreshTwoListView.setVisibility(View.GONE);
            slideFrame.setVisibility(View.VISIBLE);
            pagerAdapter.notifyDataSetChanged();

            // 최초로 보인다면.. 중간의 체크 부분을 통과하지 못하므로.. 강제로 처리해 주어야 한다.
            if (currentCount == 1) {
                // Selecting the first page does not fire onPageSelected, so currentCount 1 is
                // treated as the first display and the labels for page 0 are filled here directly.
                slideImagePager.setCurrentItem(0, false);
                setSlideImageData(0);
            }
        }

        // Ends the refresh animation that a pull started, now that the list has been redrawn.
        if (mPullRefreshListView.isRefreshing()) {
            mPullRefreshListView.onRefreshComplete();
        }

        if (mPullRefreshTwoListView.isRefreshing()) {
            mPullRefreshTwoListView.onRefreshComplete();
        }
    }


    /**
     * 왼쪽 슬라이드 메뉴 구현.
     */
    private void initLeftSlideMenu(int largeCategoryPosition) {

        // Inflates a fresh menu view on every goods-list open. It is handed to the parent only
        // when hosted inside CommonMainActivity; otherwise the views are still bound but never
        // shown.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.left_menu_search, null, false);
        // The instanceof test is false for a null parent, so the earlier null check adds nothing
        // to it.
        if (getParent() != null && getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) getParent();
            mainActivity.addLeftSlideMenuView(mMenuView);
        }

        // Fills the new menu either with search results or with the local categories of the chosen
        // large category.
        initLeftMenuList(largeCategoryPosition);

    }

    /**
     * A non-empty search word selects search mode; otherwise the left menu lists the mid
     * categories of iconList at largeCategoryPosition.
     */
    private void initLeftMenuList(int largeCategoryPosition) {
        initCategoriesTextView();
        // Reads the field set by resetForInitGoodsListView, not a parameter.
        if (!searchInput.equals("")) {
            setSearchResultView(searchInput);
        } else {
            initExpanListView(largeCategoryPosition);
            midCategoryText.setText(headerTitle);
        }
    }

    /**
     * Looks up the left-menu views from the latest mMenuView and makes its search field open the
     * search overlay.
     */
    private void initCategoriesTextView() {
        leftSearchExpanListView = (ExpandableListView) mMenuView.findViewById(R.id.left_search_expanlist);
        leftSearchListView = (ListView) mMenuView.findViewById(R.id.left_search_list);
        loadingLayout = (LinearLayout) mMenuView.findViewById(R.id.loading_layout);

        leftSearchInputEdit = (EditText) mMenuView.findViewById(R.id.left_search_input_edit);
        leftSearchInputEditDelBtn = (ImageButton) mMenuView.findViewById(R.id.search_delete_btn);
        // Focusing the left field opens the overlay and calls the parent's leftSlideMenu, so the
        // search overlay is used instead of this field.
        leftSearchInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    GMKT_Log.d("mAddContentsView Search View : " + mAddContentsView.getVisibility());
                    mAddContentsView.setVisibility(View.VISIBLE);
                    autoSearchInputEdit.setText("");
                    autoSearchInputEdit.requestFocus();

                    if (getParent() != null && getParent() instanceof CommonMainActivity) {
                        CommonMainActivity mainActivity = (CommonMainActivity) getParent();
                        mainActivity.leftSlideMenu();
                    }
                }
            }
        });

        midCategoryLayout = (RelativeLayout) mMenuView.findViewById(R.id.mid_category_layout);
        bottomCategoryLayout = (RelativeLayout) mMenuView.findViewById(R.id.bottom_category_layout);

        lineText1 = (TextView) mMenuView.findViewById(R.id.line_text1);
        lineText2 = (TextView) mMenuView.findViewById(R.id.line_text2);
        topCategoryText = (TextView) mMenuView.findViewById(R.id.top_category_text);
        topCategoryCountText = (TextView) mMenuView.findViewById(R.id.top_category_count_text);

        midCategoryText = (TextView) mMenuView.findViewById(R.id.mid_category_text);
        midCategoryCountText = (TextView) mMenuView.findViewById(R.id.mid_category_count_text);

        bottomCategoryText = (TextView) mMenuView.findViewById(R.id.bottom_category_text);
        bottomCategoryCountText = (TextView) mMenuView.findViewById(R.id.bottom_category_count_text);
    }

    /**
     * Shows the mid and small categories of one large category in the expandable list, renaming
     * each with its localized name. iconList must already hold that position; an index past its
     * end throws IndexOutOfBoundsException.
     */
    private void initExpanListView(int largeCategoryPosition) {
        if(!leftCategorySmallList.isEmpty()) {
            leftCategorySmallList.clear();
        }

        // 카테고리 경로 텍스트는 숨긴다.
        if(mGoodsLoadTextView.getVisibility() == View.VISIBLE) {
            mGoodsLoadTextView.setVisibility(View.GONE);
        }

        // Names are set on the objects returned here, so every later user of these objects sees
        // the localized names.
        leftCategoryMidList = iconList.get(largeCategoryPosition).getGdmcDataList();
        for (int i = 0; i < leftCategoryMidList.size(); i++) {
            // The current name is passed along with the code, so a name already localized on an
            // earlier call is passed in as that argument.
            String multiLangTitle = ContentsManager.INSTANCE.getMultiLangNameByCode(getApplicationContext(), ContentsMultiLangType.MULTI_LANG_CATEGORY_XPATH, leftCategoryMidList.get(i).getGdmcCode(), leftCategoryMidList.get(i).getGdmcName());
            leftCategoryMidList.get(i).setGdmcName(multiLangTitle);
            // Adds one child list per group, keeping index i aligned with leftCategoryMidList.
            leftCategorySmallList.add(leftCategoryMidList.get(i).getGdscDataList());
            for (int s = 0; s < leftCategorySmallList.get(i).size(); s++) {
                String multiLangTitle2 = ContentsManager.INSTANCE.getMultiLangNameByCode(getApplicationContext(), ContentsMultiLangType.MULTI_LANG_CATEGORY_XPATH, leftCategorySmallList.get(i).get(s).getGdscCode(), leftCategorySmallList.get(i).get(s).getGdscName());
                leftCategorySmallList.get(i).get(s).setGdscName(multiLangTitle2);
            }
        }

        // The same adapter field is used by the group and child listeners below to mark the
        // selected row.
        leftCategoryAdapter = new LeftMenuCategoryExListAdapter(this, leftCategoryMidList, leftCategorySmallList, R.layout.left_menu_search_sub_row, R.layout.left_menu_search_row);
        leftSearchExpanListView.setAdapter(leftCategoryAdapter);

        //Listener
        leftSearchExpanListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView leftSearchExpanListView, View clickedView, int groupPosition, long id) {
                // Returning true below consumes the click, so tapping a group row selects that mid
                // category instead of expanding it; expansion goes through
                // onCategoryOpenButtonClick.
                leftSearchExpanListView.setSelectedGroup(groupPosition);
                leftCategoryAdapter.setSelectGroupRow(groupPosition);
                mTitleTextView.setText(leftCategoryMidList.get(groupPosition).getGdmcName());
                requestApiForSearchCategoryForSearchMidCategory(leftCategoryMidList.get(groupPosition).getGdmcCode());

                if (getParent() != null && getParent() instanceof CommonMainActivity) {
                    CommonMainActivity mainActivity = (CommonMainActivity) getParent();
                    mainActivity.leftSlideMenu();
                }
                // Consumed, so the list does not also toggle the group.
                return true;
            }
        });

        // Keeps at most one group open by collapsing every other group when one expands.
        leftSearchExpanListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Loops over every mid category, so the list of groups must match
                // leftCategoryMidList.
                for (int i = 0; i < leftCategoryMidList.size(); i++) {
                    if (i != groupPosition) {
                        leftSearchExpanListView.collapseGroup(i);
                    }
                }
            }
        });

        // Choosing a small category retitles the page and loads its goods, keeping the stored
        // large and mid codes.
        leftSearchExpanListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                parent.setSelectedChild(groupPosition, childPosition, true);
                leftCategoryAdapter.setSelectChildRow(groupPosition, childPosition);
                mTitleTextView.setText(leftCategorySmallList.get(groupPosition).get(childPosition).getGdscName());
                requestApiForSearchCategoryForSearchSmallCategory(leftCategorySmallList.get(groupPosition).get(childPosition).getGdscCode());

                if (getParent() != null && getParent() instanceof CommonMainActivity) {
                    CommonMainActivity mainActivity = (CommonMainActivity) getParent();
                    mainActivity.leftSlideMenu();
                }
                return true;
            }
        });
    }

    /**
     * Shows server-side category results in the flat list. Sub-row layout is used once a mid
     * category code is set.
     */
    private void initLeftListView() {
        int resId = R.layout.left_menu_search_row;
        // The code stored by the last request decides the row layout, so the list looks deeper
        // once a mid category is chosen.
        if (!gdmcCode.equals("")) {
            resId = R.layout.left_menu_search_sub_row;
        }
        leftCategoryListAdapter = new LeftMenuCategoryListAdapter(this, resId, leftCategoryList);
        leftSearchListView.setAdapter(leftCategoryListAdapter);
        leftSearchListView.setOnItemClickListener(listViewClickListener);
    }

    /**
     * Drills into search categories in three steps, chosen by which layouts are visible: first tap
     * sets the large category, second the mid, later taps the small one. For example, goodsLoad
     * "shoes" becomes "shoes > Men" and then "shoes > Men > Sneakers"; a later "Running" tap shows
     * "shoes > Men > Sneakers > Running" without storing it.
     */
    AdapterView.OnItemClickListener listViewClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {
            String temp = "";
            // A hidden mid layout means no category has been picked yet in this search.
            if (midCategoryLayout.getVisibility() == View.GONE) {
                midCategoryLayout.setVisibility(View.VISIBLE);
                midCategoryText.setText(leftCategoryList.get(position).getCategoryName());
                midCategoryCountText.setVisibility(View.VISIBLE);
                midCategoryCountText.setText("(" + leftCategoryList.get(position).getCategoryCount() + ")");
                lineText1.setText(getResources().getString(R.string.select_category));
                lineText2.setText(getResources().getString(R.string.left_detailed_categories));
                lineText2.setVisibility(View.VISIBLE);

                requestApiForSearchCategoryForSearchLargeCategory(searchInput, leftCategoryList.get(position).getCategoryCode());
                // The first two levels are stored in goodsLoad, so later text builds on them.
                goodsLoad += " > " + midCategoryText.getText();
            } else if (midCategoryLayout.getVisibility() == View.VISIBLE && bottomCategoryLayout.getVisibility() == View.GONE) {
                bottomCategoryLayout.setVisibility(View.VISIBLE);
                bottomCategoryText.setText(leftCategoryList.get(position).getCategoryName());
                bottomCategoryCountText.setText("(" + leftCategoryList.get(position).getCategoryCount() + ")");

                requestApiForSearchCategoryForSearchMidCategory(leftCategoryList.get(position).getCategoryCode());
                // Uses the bottom label just set above, which is the tapped name.
                goodsLoad += " > " + bottomCategoryText.getText();
            } else if (midCategoryLayout.getVisibility() == View.VISIBLE && bottomCategoryLayout.getVisibility() == View.VISIBLE) {
                // The third level is kept only in temp, so picking another small category replaces
                // the last breadcrumb part instead of adding to it.
                temp = " > " + leftCategoryList.get(position).getCategoryName().toString();
                requestApiForSearchCategoryForSearchSmallCategory(leftCategoryList.get(position).getCategoryCode());
                clickedView.setSelected(true);
            }

            if (mGoodsLoadTextView.getVisibility() != View.VISIBLE) {
                mGoodsLoadTextView.setVisibility(View.VISIBLE);
            }
            // If no branch above matched, temp stays empty and the breadcrumb is redrawn
            // unchanged.
            mGoodsLoadTextView.setText(goodsLoad + temp);

            if (getParent() != null && getParent() instanceof CommonMainActivity) {
                CommonMainActivity mainActivity = (CommonMainActivity) getParent();
                mainActivity.leftSlideMenu();
            }
        }
    };

    /**
     * Resets the goods title and the left menu to a plain search: hides the category path, the
     * expandable list and the mid and bottom levels, and shows the search word at the top.
     */
    private void setSearchResultView(String searchInput) {
        if (!searchInput.equals("")) {
            mTitleTextView.setText(searchInput);
        } else {
            mTitleTextView.setText(headerTitle);
        }

        // The breadcrumb restarts from whatever title was just set.
        goodsLoad = mTitleTextView.getText().toString();
        mGoodsLoadTextView.setText("");

        //자동검색 키워드면 1차뎁스 카테고리가 노출되지 않게 처리
        if(mGoodsLoadTextView.getVisibility() == View.VISIBLE) {
            mGoodsLoadTextView.setVisibility(View.GONE);
        }

        leftSearchExpanListView.setVisibility(View.GONE);
        midCategoryLayout.setVisibility(View.GONE);
        bottomCategoryLayout.setVisibility(View.GONE);
        lineText2.setVisibility(View.GONE);
        // listSize is zero right after a reset, so this shows 0 until
        // setDisplayCategorySearchResult records the count.
        lineText1.setText(String.format(getResources().getString(R.string.left_all_n_category), listSize));
        topCategoryText.setText(searchInput);
        leftSearchInputEdit.setText(searchInput);
    }

    /**
     * The top row either reruns the search without category filters or, when there is no search
     * word, returns to the home page; it also closes the overlay and the slide menu.
     */
    public void topCategoryOnClick(View sender) {
        GMKT_Log.d("mAddContentsView Search View isVisible : " + mAddContentsView.getVisibility() + " mPager.getCurrentPage : " + mPager.getCurrentItem());
        if (mAddContentsView.getVisibility() == View.VISIBLE) {
            mAddContentsView.setVisibility(View.GONE);
        }

        // In search mode the request drops all category codes; in category mode the pager goes
        // back to page 0, which triggers the onPageSelected reset in onCreate.
        if (!searchInput.equals("")) {
            GMKT_Log.d("mAddContentsView Search View isVisible : " + mAddContentsView.getVisibility());
            requestApiForSearchCategoryBySearchInput(searchInput);
            setSearchResultView(searchInput);
        } else {
            GMKT_Log.d("mAddContentsView Search View isVisible : " + mAddContentsView.getVisibility());
            // Not animated, unlike the smooth scroll in resetForInitGoodsListView.
            mPager.setCurrentItem(0);
        }

        if (getParent() != null && getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) getParent();
            mainActivity.leftSlideMenu();
            GMKT_Log.d("mAddContentsView Search View Close Side View");
        }
    }

    /**
     * Goes back to the large-category level, reusing the stored gdlc code and clearing the mid and
     * small filters.
     */
    public void midCategoryOnClick(View sender) {
        requestApiForSearchCategoryForSearchLargeCategory(searchInput, gdlcCode);

        // Rebuilt from the search word and the mid label, dropping any deeper path.
        goodsLoad = searchInput + " > " + midCategoryText.getText();
        mGoodsLoadTextView.setText(goodsLoad);

        if (bottomCategoryLayout.getVisibility() == View.VISIBLE) {
            bottomCategoryLayout.setVisibility(View.GONE);
        }

        if (searchInput.equals("")) {
            mTitleTextView.setText(midCategoryText.getText().toString());
        }

        if (getParent() != null && getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) getParent();
            mainActivity.leftSlideMenu();
        }
    }

    /**
     * Goes back to the mid-category level with the stored code, which clears the small filter in
     * the request.
     */
    public void bottomCategoryOnClick(View sender) {
        requestApiForSearchCategoryForSearchMidCategory(gdmcCode);

        goodsLoad = searchInput + " > " + midCategoryText.getText() + " > " + bottomCategoryText.getText();
        mGoodsLoadTextView.setText(goodsLoad);

        if (getParent() != null && getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) getParent();
            mainActivity.leftSlideMenu();
        }
    }

    /**
     * Expects the sender's tag to hold the group position as an Integer; a missing or differently
     * typed tag throws when unboxed or cast.
     */
    public void onCategoryOpenButtonClick(View sender) {
        // With no group expansion through row taps, this button is where groups open and close.
        int position = (Integer) sender.getTag();

        if (leftSearchExpanListView.isGroupExpanded(position)) {
            leftSearchExpanListView.collapseGroup(position);
        } else {
            leftSearchExpanListView.expandGroup(position);
        }
    }

    /**
     * The left-menu search button opens the overlay like the home search and then calls the
     * parent's leftSlideMenu.
     */
    public void searchLeftOnClick(View sender) {
        if (mAddContentsView.getVisibility() != View.VISIBLE) {
            mAddContentsView.setVisibility(View.VISIBLE);

            autoSearchInputEdit.setText("");
            autoSearchInputEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(autoSearchInputEdit, InputMethodManager.SHOW_FORCED);

            if (getParent() != null && getParent() instanceof CommonMainActivity) {
                CommonMainActivity mainActivity = (CommonMainActivity) getParent();
                mainActivity.leftSlideMenu();
            }
        }
    }

    /**
     * Updates the name and price labels for the slide at position and loads the next page three
     * slides before the end. For example, with 50 items, reaching position 46 makes currentCount
     * 47, which equals 50 - 3, so another page is requested. The equality test means each list
     * size triggers at most once.
     */
    private void setSlideImageData(int position) {
        if (!wholeItemList.isEmpty()) {
            GMKT_Log.d("slideImagePager wholeItemList.not isEmpty()");

            // position must be a valid index into wholeItemList; the pager adapter is built over
            // the same list.
            gdNameText.setText(wholeItemList.get(position).getGdNm());
            if (wholeItemList.get(position).getRetailPrice() > 0) {
                retailPriceText.setVisibility(View.VISIBLE);
                retailPriceText.setText(Utils.getCurrencyPrice(this, wholeItemList.get(position).getRetailPrice()));
                GMKT_Log.d("slideImagePager retailPriceText " + retailPriceText.getText().toString());
            } else {
                retailPriceText.setVisibility(View.GONE);
                retailPriceText.setText("");
                GMKT_Log.d("slideImagePager retailPriceText 가격 없음 ");
            }

            if (wholeItemList.get(position).getSellPrice() > 0) {
                sellPriceText.setText(Utils.getCurrencyPrice(this, wholeItemList.get(position).getSellPrice()));
                GMKT_Log.d("slideImagePager sellPriceText" + sellPriceText.getText().toString());
            } else {
                sellPriceText.setText(getResources().getString(R.string.goods_sold_out));
                GMKT_Log.d("slideImagePager sellPriceText" + sellPriceText.getText().toString());
            }

            // loadData는 이미지 현재 페이지가 상품의 전체 리스트보다 3개 남았을 때 호출한다. setSlideImageData는 페이지가 변경될 때마다 호출 됨.
            if (currentCount == wholeItemList.size() - 3) {
                // Only the exact match triggers; with fewer than four items the threshold is below
                // one and no load happens from here.
                loadData();
                GMKT_Log.d("slideImagePager loadData()");
            } else {
                GMKT_Log.d("slideImagePager no loadData()");
            }

            // 갤러리 이전 / 다음 버튼
            if (position == 0) {
                // First slide: grey left arrow. Last slide: grey right arrow. Others: both blue.
                // With a single item only the left arrow is set, since the first branch wins.
                mSlideLeftImage.setImageResource(R.drawable.time_sale_left_gr_arrow);
            } else if ((position + 1) == wholeItemList.size()) {
                mSlideRightImage.setImageResource(R.drawable.time_sale_right_gr_arrow);
            } else {
                mSlideLeftImage.setImageResource(R.drawable.time_sale_left_bl_arrow);
                mSlideRightImage.setImageResource(R.drawable.time_sale_right_bl_arrow);
            }

            retailPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * get Goods List Methods
     * 상품 리스트 받아오는 부분
     */

    private void loadData() {
        // Continues the current query with its stored filters.
        requestApiForSearchCategory();
    }

    /**
     * Same filters as the last request, so resetVariable keeps the list and only advances the
     * page.
     */
    private void requestApiForSearchCategory() {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Searches by text alone, blanking all three category codes; because the codes change, earlier
     * results are cleared.
     */
    private void requestApiForSearchCategoryBySearchInput(String searchInput) {
        requestAPIForSearchItems(searchInput, sortType, "", "", "");

        // 플러스 아이템을 설정한다.
        setParamForRequestPlusItemList(searchInput, "", "", "");
    }

    /**
     * Keeps the current filters but changes the sort, which clears the list in resetVariable and
     * restarts at page 1.
     */
    private void requestApiForSearchCategoryBySortType(String sortType) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode);

        // 플러스 아이템을 설정한다.
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Filters by one large category and blanks the lower levels. The same filters are also sent
     * for plus items.
     */
    private void requestApiForSearchCategoryForSearchLargeCategory(String searchInput, String gdlcCode) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, "", "");

        // 플러스 아이템을 설정한다.
        setParamForRequestPlusItemList(searchInput, gdlcCode, "", "");
    }

    /**
     * Keeps the stored large category and blanks the small one, so picking a mid category also
     * leaves any chosen small category.
     */
    private void requestApiForSearchCategoryForSearchMidCategory(String gdmcCode) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, "");

        // 플러스 아이템을 설정한다.
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, "");
    }

    /**
     * Narrows to a small category inside the stored large and mid ones.
     */
    private void requestApiForSearchCategoryForSearchSmallCategory(String gdscCode) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode);

        // 플러스 아이템을 설정한다.
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Request상품 리스트 요청
     *
     * @param sortType 1:BS순, 2:은 최근 등록순(신상품순), 3:저가순, 4:고가순
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode) {
        // Must come first: it cancels any running goods request, stores or clears state and sets
        // apiPageNumber, which is read below as page_no.
        resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode);

        String langCode = "";
        // The device locale's language is sent as lang_cd; the null check keeps the map free of
        // null values.
        langCode = getResources().getConfiguration().locale.getLanguage();
        if (langCode == null) {
            langCode = "";
        }

        // 앱 코드
        String appCode = ResourceUtils.getSytadorAppCode(this);

        String methodName = "SearchItems4";

        // Make xml action parameter map.
        HashMap<String, String> hmActionParam = new HashMap<String, String>();
        hmActionParam.put("key", "YOUR_API_KEY");
        hmActionParam.put("gdlc_cd", gdlcCode);
        hmActionParam.put("gdmc_cd", gdmcCode);
        hmActionParam.put("gdsc_cd", gdscCode);
        hmActionParam.put("search_str", searchInput);
        // Each page holds listCount items; page_no is at least 1 because resetVariable has already
        // incremented it.
        hmActionParam.put("page_size", Integer.toString(listCount));
        hmActionParam.put("page_no", Integer.toString(apiPageNumber));
        hmActionParam.put("adult_yn", "Y");
        hmActionParam.put("lang_cd", langCode);

        hmActionParam.put("sort_type", sortType); // 3: 가격 낮은 순, 1:BS 순

        hmActionParam.put("app_code", appCode);

        String openApiURL = "http://"
                + ResourceUtils.getCurrentOpenApiURL(this.getApplicationContext())
                + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";

        // Kept in a field so that the next resetVariable can cancel it.
        mAynctaskForGoodsList = new GMKT_AsyncTask(ShoppingHomeActivity.this, Utils.getCustomUserAgent(ShoppingHomeActivity.this));

        mAynctaskForGoodsList.showProgressLoading(false);
        mAynctaskForGoodsList.setOnAsyncTaskEventListener(mRequestAsyncTaskEventListenerForSearchItems);
        // Each requested node comes back as its own list under its node name in
        // onPostAsyncTaskExecuteMultiData.
        mAynctaskForGoodsList.requestServerData(openApiURL, methodName, hmActionParam, getRootNodeNameList());

    }

    /**
     * Chooses which XML nodes to request; only the first page asks for extra nodes. A search with
     * no category gives [PageInfo, CategorySearchResult, SytadorSearchAPIResult], browsing with no
     * large category gives [CategorySearchResult, SytadorSearchAPIResult], and any later page
     * gives just [SytadorSearchAPIResult]. The response handler checks the same conditions, so the
     * two must change together.
     */
    private ArrayList<String> getRootNodeNameList() {
        ArrayList<String> rootNodeNameList = new ArrayList<String>();

        // 리스트 처리 부분
        if (apiPageNumber == 1) {
            if (searchInput.equals("")) {
                if (gdlcCode.equals("")) {
                    rootNodeNameList.add("CategorySearchResult");
                }
            } else {
                if (gdlcCode.equals(""))
                    rootNodeNameList.add("PageInfo");
                if (gdscCode.equals(""))
                    rootNodeNameList.add("CategorySearchResult");
            }
        }
        // The goods node is always requested, on every page.
        rootNodeNameList.add("SytadorSearchAPIResult");

        return rootNodeNameList;
    }

    /**
     * Prepares the next request: cancels the previous one, clears results and stores the new
     * filters when sort or any category code differs, then advances the page. For example,
     * repeating page 1's filters gives page 2, while a new sort clears the list and gives page 1.
     */
    void resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode) {
        if (mAynctaskForGoodsList != null) {
            mAynctaskForGoodsList.cancel(true);
            mAynctaskForGoodsList = null;
        }

        // The search text is not compared, so a new search word alone does not clear the list
        // here; resetForInitGoodsListView clears it for a new search.
        if (!sortType.equals(this.sortType)
                || !gdlcCode.equals(this.gdlcCode)
                || !gdmcCode.equals(this.gdmcCode)
                || !gdscCode.equals(this.gdscCode)
                ) {
            clearVariable();

            this.searchInput = searchInput;
            this.sortType = sortType;
            this.gdlcCode = gdlcCode;
            this.gdmcCode = gdmcCode;
            this.gdscCode = gdscCode;
        }

        // Runs in both cases: it becomes 1 after a clear, otherwise the next page number.
        apiPageNumber++;

    }

    /**
     * Resets paging to "nothing requested" and empties the shared list; adapters still hold the
     * same list object.
     */
    void clearVariable() {
        apiPageNumber = 0;
        currentCount = 1;
        wholeItemList.clear();
    }

    /**
     * Shows the total result count of a search in the top category row. With several rows, the
     * last row's TotalSize wins; a null list shows "(0)".
     */
    private void setDisplayPageInfo(ArrayList<HashMap<String, String>> pageInfo) {
        topCategoryCountText.setVisibility(View.VISIBLE);
        if (pageInfo != null) {
            // pageInfo is null when the response had no PageInfo node.
            for (HashMap<String, String> hashMap : pageInfo) {
                topCategoryCountText.setText(String.format("(%s)", hashMap.get("TotalSize")));
            }
        } else {
            topCategoryCountText.setText(String.format("(%s)", "0"));
        }
    }

    /**
     * Appends server category rows to leftCategoryList and rebinds the flat left list. A null
     * argument, from a response without that node, throws when iterated.
     */
    private void setDisplayCategorySearchResult(ArrayList<HashMap<String, String>> categorySearchResult) {
        GMKT_Log.d("mRequestAsyncTaskEventListenerForGroupList START");

        for (HashMap<String, String> hashMap : categorySearchResult) {
            LeftCategoryData data = new LeftCategoryData();
            // The category code may hold several parts separated by commas.
            String[] temp = hashMap.get("CategoryCode").split(",");

            // Iteration stops at the first row whose code splits into exactly two parts; rows
            // after it are not added.
            if(temp.length == 2) {
                break;
            }

            // The first part is stored as the code used in later requests, while the full code is
            // used for the name lookup.
            data.setCategoryCode(temp[0]);
            data.setCategoryName(ContentsManager.INSTANCE.getMultiLangNameByCode(getApplicationContext(), ContentsMultiLangType.MULTI_LANG_CATEGORY_XPATH, hashMap.get("CategoryCode"), hashMap.get("CategoryName")));
            data.setCategoryCount(hashMap.get("ResultCount"));
            leftCategoryList.add(data);
            GMKT_Log.d("mRequestAsyncTaskEventListenerForGroupList CategoryName : " + hashMap.get("CategoryName"));
        }

        GMKT_Log.d("mRequestAsyncTaskEventListenerForGroupList END");

        // Recorded only for the first result after a reset, so later category levels do not
        // overwrite the "all n" count.
        if(listSize == 0) {
            listSize = leftCategoryList.size();
            lineText1.setText(String.format(getResources().getString(R.string.left_all_n_category), listSize));
        }

        // A new adapter each time, so the flat list always reflects the current leftCategoryList.
        initLeftListView();
    }

    /**
     * Appends one page of goods to wholeItemList, shows or hides the no-result text, redraws, and
     * ends the loading state. Numeric fields are parsed directly, so a missing or non-numeric
     * value throws and stops the rest of the page.
     */
    private void setDisplayGoodsList(ArrayList<HashMap<String, String>> searchResult) {
        if (apiPageNumber == 1) {
            mPullRefreshListView.setShowIndicator(true);
            mPullRefreshTwoListView.setShowIndicator(true);
        }

        // A null searchResult, from a response without goods, throws when iterated.
        for (HashMap<String, String> hashMap : searchResult) {
            BestSellersListAppData bsPrice = setDisplayPrice(Double.parseDouble(hashMap.get("RETAIL_PRICE")), Double.parseDouble(hashMap.get("SELL_PRICE")), Double.parseDouble(hashMap.get("DISCOUNT_PRICE")));
            wholeItemList.add(new BestSellersListAppData(hashMap.get("GD_NO"), hashMap.get("GD_NM"), bsPrice.getRetailPrice(), bsPrice.getSellPrice(), Double.parseDouble(hashMap.get("DELIVERY_FEE")), hashMap.get("M_S_IMG_URL"), hashMap.get("M2_S_IMG_URL"), hashMap.get("M3_S_IMG_URL"), hashMap.get("LINK_URL"), Integer.parseInt(hashMap.get("REVIEW_CNT")), setGoodsAvgPointToStarCount(Integer.parseInt(hashMap.get("GOODS_AVG_POINT"))), Integer.parseInt(hashMap.get("SOLD_CNT"))));
        }

        // Tested after appending, so a later empty page keeps earlier items and the mode button.
        if (wholeItemList.isEmpty()) {
            mNoResultTextView.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.INVISIBLE);
        } else {
            mNoResultTextView.setVisibility(View.GONE);
            mRightButton.setVisibility(View.VISIBLE);
        }

        refreshList();

        // list로드시 처음으로 강제이동
        if (apiPageNumber == 1) {
            listView.setSelection(0);
            twoListView.setSelection(0);
        }

        mLoadingLayout.setVisibility(View.GONE);
        mSlidingMenuButton.setVisibility(View.VISIBLE);
        mPullRefreshListView.mFooterLoadingView.setVisibility(View.GONE);
        mPullRefreshTwoListView.mFooterLoadingView.setVisibility(View.GONE);
        // Re-enables end-of-list loading; this is the only place that clears the flag.
        mIsMoreLoading = false;
    }

    // 0 이하 0성, 1-10 1성, 11-20 2성, 21-50 3성, 51-99 4성, 100 이상 5성
    private int setGoodsAvgPointToStarCount(int goodsAvgPoint) {

        // Used for goods rows and plus items alike, so both show the same star scale: a point
        // value of 15 gives 2 stars and 100 gives 5.
        if (goodsAvgPoint <= 0) {
            return 0;
        } else if (goodsAvgPoint <= 10) {
            return 1;
        } else if (goodsAvgPoint <= 20) {
            return 2;
        } else if (goodsAvgPoint <= 50) {
            return 3;
        } else if (goodsAvgPoint <= 99) {
            return 4;
        } else {
            return 5;
        }
    }

    // 가격 결정
    private BestSellersListAppData setDisplayPrice(double retailPrice, double sellPrice, double discountPrice) {
        // Returns the display pair as a BestSellersListAppData holding only the retail and sell
        // prices.
        double RetailPrice;
        double SellPrice;

        // A discount shows the list price struck through over the reduced price. For retail 100,
        // sell 80, discount 10 the result is (100, 70); with retail 0 it falls back to sell,
        // giving (80, 70).
        if (discountPrice > 0) {
            if (retailPrice != 0) {
                RetailPrice = retailPrice;
            } else {
                RetailPrice = sellPrice;
            }
            SellPrice = sellPrice - discountPrice;
        } else if (retailPrice > 0) {
            if (retailPrice > sellPrice) {
                RetailPrice = retailPrice;
                SellPrice = sellPrice;
            } else {
                RetailPrice = 0;
                SellPrice = sellPrice;
            }
        } else {
            RetailPrice = 0;
            SellPrice = sellPrice;
        }

        // SellPrice가 음수가 되면 안되므로 0 으로 처리한다.
        if ((sellPrice - discountPrice) < 0) {
            // A discount larger than the sell price shows both prices as zero; for sell 80 and
            // discount 90 the result is (0, 0).
            RetailPrice = 0;
            SellPrice = 0;
        }

        // Without a discount, retail is shown only when above sell: (120, 100) stays as it is,
        // while retail 90 and sell 100 give (0, 100).
        return new BestSellersListAppData(RetailPrice, SellPrice);
    }

    //플러스아이템 관련 셋팅
    private void setParamForRequestPlusItemList(String searchInput, String gdlcCode, String gdmcCode, String gdscCode) {
        // Picks the plus-item scope from the filters; later checks override earlier ones, so a
        // keyword beats a small code, which beats a mid code, which beats a large code.
        String plusType = "";
        String keyword = "";
        String categoryCode = "";
        String adultYn = "Y";

        // With all inputs empty, the type and codes stay empty strings in the request.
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

        // Keyword mode still sends any category code found above, for example type KW, keyword
        // "bag" and category "X".
        if (!TextUtils.isEmpty(searchInput)) {
            plusType = "KW";
            keyword = searchInput;
        }

        // Two List mode가 아닌 경우 플러스아이템은 무용지물임.
        if (sCurrentListMode == TWOLIST) {
            // Plus items exist only in the two-column list's header, so no request is made in the
            // other modes.
            requestPlusItemList(plusType, keyword, categoryCode, adultYn);
        }
    }

    //플러스 아이템
    private void requestPlusItemList(String plusType, String keyword, String categoryCode, String adultYn) {

        // Requests plus items as a raw string; mPlusItemListListener parses it as XML.
        String methodName = "GetPlusItemList";

        // Make xml action parameter map.
        HashMap<String, String> hmActionParam = new HashMap<String, String>();
        hmActionParam.put("key", "YOUR_API_KEY");
        hmActionParam.put("plus_type", plusType);
        hmActionParam.put("keyword", keyword);
        hmActionParam.put("category_cd", categoryCode);
        hmActionParam.put("adult_yn", adultYn);

        String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(this.getApplicationContext()) + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";

        GMKT_Log.d("request GetPlusItemList : " + openApiURL);

        // Not stored, so it is never cancelled when filters change; an older response can still
        // update the header.
        GMKT_AsyncTask mAysnctaskForPlusItem = new GMKT_AsyncTask(ShoppingHomeActivity.this, Utils.getCustomUserAgent(ShoppingHomeActivity.this));
        mAysnctaskForPlusItem.showProgressLoading(false);
        mAysnctaskForPlusItem.setOnAsyncTaskEventListener(mPlusItemListListener);
        // The string-returning variant delivers its result to onPostAsyncTaskExecuteXMLString.
        mAysnctaskForPlusItem.requestServerDataReturnString(openApiURL, methodName, hmActionParam);
    }

    /**
     * Shows plus items in the two-column list's header gallery. It needs plusItemHeaderView, which
     * initTwoListView creates.
     */
    GMKT_AsyncTaskEventListener mPlusItemListListener = new GMKT_AsyncTaskEventListener() {

        // Looked up at request start and used when the response arrives.
        RelativeLayout mPlusItemRelative;

        @Override
        public void onPreAsyncTaskExecute() {
            // Looked up from the current header view each time, so it follows the header after the
            // goods page is re-inflated.
            mPlusItemRelative = (RelativeLayout) plusItemHeaderView.findViewById(R.id.plus_item_relative);
        }

        @Override
        public void onPostAsyncTaskExecute(boolean isSuccess,
                                           ArrayList<HashMap<String, String>> resultDataList) {

        }

        @Override
        public void onPostAsyncTaskExecuteMultiData(boolean isSuccess,
                                                    HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {

        }

        @Override
        public void onAsyncTaskCancelled() {

        }

        @Override
        public void onPostAsyncTaskExecuteXMLString(boolean isSuccess,
                                                    GMKT_HTTPResponseMessage responseMessage) {
            // Anything other than success with HTTP 200 leaves the header as it was.
            if (isSuccess && responseMessage.getResponseCode() == 200) {
                try {
                    String result = responseMessage.getResultString();

                    // Simple XML's Persister maps the response onto ArrayOfSytadorSearchAPIResult;
                    // a parse error is caught below and leaves the header unchanged.
                    Serializer serializer = new Persister();

                    ArrayOfSytadorSearchAPIResult arrayResult = serializer.read(
                            ArrayOfSytadorSearchAPIResult.class, result);

                    // A missing goods list hides the plus-item area; a present one shows it, even
                    // with no entries.
                    if (arrayResult.getGoodsList() != null) {
                        if (mPlusItemRelative.getVisibility() != View.VISIBLE)
                            mPlusItemRelative.setVisibility(View.VISIBLE);

                        ArrayList<ArrayOfSytadorSearchAPIResult.SytadorSearchAPIResult> plusItemList = new ArrayList<ArrayOfSytadorSearchAPIResult.SytadorSearchAPIResult>();
                        for (ArrayOfSytadorSearchAPIResult.SytadorSearchAPIResult itemInfo : arrayResult.getGoodsList()) {
                            // Stars and prices are normalized with the same rules as the main
                            // goods list before display.
                            itemInfo.setGoodsAvgPoint(setGoodsAvgPointToStarCount(itemInfo.getGoodsAvgPoint()));
                            BestSellersListAppData bsPrice = setDisplayPrice(itemInfo.getRetailPrice(), itemInfo.getSellPrice(), itemInfo.getDiscountPrice());
                            itemInfo.setRetailPrice(bsPrice.getRetailPrice());
                            itemInfo.setSellPrice(bsPrice.getSellPrice());
                            plusItemList.add(itemInfo);
                        }
                        initPlusItemHeader(plusItemList);
                    } else {
                        // Hides the plus-item area when the response has no goods list.
                        mPlusItemRelative.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Failures are only printed.
                    e.printStackTrace();
                }
            }

        }

    };

    /**
     * Binds plus items to the header gallery, sets the page count for its navigator, and turns
     * near-stationary touches into item clicks.
     */
    void initPlusItemHeader(ArrayList<ArrayOfSytadorSearchAPIResult.SytadorSearchAPIResult> plusItemList) {
        plusItemGallery.setAdapter(new ShoppingHomePlusItemGalleryAdapter(this, plusItemList));

        // 한 페이지에 2개씩 노출되므로 페이지 수를 계산한다.
        int count = plusItemList.size();
        // Two items fit on a page, rounded up: 5 items give 3 pages and 4 items give 2.
        plusItemNavi.setSize(count % 2 == 0 ? count / 2 : count / 2 + 1);

        plusItemGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passes the gallery position straight to the navigator and redraws it.
                plusItemNavi.setPosition(position);
                plusItemNavi.invalidate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 거의 움직이지 않고 손을 떼면 클릭으로 처리한다.
        plusItemGallery.setOnTouchListener(new View.OnTouchListener() {
            // Remembers where the finger went down so the release can be compared with it.
            PointF start = new PointF();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release within 8 pixels of the press on both axes counts as a tap and
                        // is handed to the adapter's clickItem.
                        if (Math.abs(event.getX() - start.x) < 8.0F && Math.abs(event.getY() - start.y) < 8.0F) {
                            ((ShoppingHomePlusItemGalleryAdapter) plusItemGallery.getAdapter()).clickItem();
                        }
                        break;
                    default:
                        break;
                }
                // Returns false so the gallery still handles the touch itself, including flings.
                return false;
            }
        });
    }

    /**
     * Handles goods responses. The first page may also fill the left category list and the total
     * count, and every page appends goods.
     */
    private GMKT_AsyncTaskEventListener mRequestAsyncTaskEventListenerForSearchItems = new GMKT_AsyncTaskEventListener() {

        @Override
        public void onPreAsyncTaskExecute() {

            // Only the first page shows the loading overlays, so later pages load behind the
            // footer spinner.
            if(apiPageNumber == 1) {

                // 첫번째 요청일 때만 전체 카테고리 초기화 및 로딩바를 띄워 주도록 한다.
                if (gdlcCode.equals("") || (!searchInput.equals("") && gdscCode.equals(""))) {
                    // Clears leftCategoryList when no large category is set, or when searching
                    // without a small category, before new category rows arrive.
                    loadingLayout.setVisibility(View.VISIBLE);
                    leftCategoryList.clear();
                }

                // 첫번째 데이터 로딩시만 로딩바 표시
                mLoadingLayout.setVisibility(View.VISIBLE);

            }
        }

        // Not used, because the goods request goes through the multi-node variant.
        @Override
        public void onPostAsyncTaskExecute(boolean isSuccess,
                                           ArrayList<HashMap<String, String>> resultDataList) {
        }

        @Override
        public void onPostAsyncTaskExecuteMultiData(boolean isSuccess,
                                                    HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {

            // Failure does nothing here, so the loading overlays and mIsMoreLoading keep their
            // state.
            if (isSuccess) {
                ArrayList<HashMap<String, String>> pageInfo = hashMapResultMultiDataList.get("PageInfo");
                ArrayList<HashMap<String, String>> searchResult = hashMapResultMultiDataList.get("SytadorSearchAPIResult");
                ArrayList<HashMap<String, String>> categorySearchResult = hashMapResultMultiDataList.get("CategorySearchResult");

                // Repeats the checks of getRootNodeNameList, so each handler runs only when its
                // node was requested.
                if (apiPageNumber == 1) {
                    if (searchInput.equals("")) {
                        if(gdlcCode.equals("")) {
                            setDisplayCategorySearchResult(categorySearchResult);
                        }
                    }
                    else {
                        if(gdlcCode.equals(""))
                            setDisplayPageInfo(pageInfo);
                        if(gdscCode.equals(""))
                            setDisplayCategorySearchResult(categorySearchResult);
                    }
                }

                // Runs for every page, after the category and count updates of the first page.
                setDisplayGoodsList(searchResult);

                // Hides the left menu's loader once the response has been applied.
                loadingLayout.setVisibility(View.GONE);

            }
        }

        @Override
        public void onAsyncTaskCancelled() {
        }

        @Override
        public void onPostAsyncTaskExecuteXMLString(boolean isSuccess,
                                                    GMKT_HTTPResponseMessage responseMesssage) {
        }

    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        GMKT_Log.i("onItemClick : position - " + position);
        String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext());
        // Subtracts one from the position, treating position 1 as the first goods item; position 0
        // would give index -1 and throw.
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, wholeItemList.get(position - 1).getGdNo());
        // The inherited loader gets true here, unlike the false passed by gotoLinkPage.
        super.loadNextPageWebURL(openUrl, true);

    }

    /**
     * Request상품 리스트 요청
     */
    public void changeGroup(String sortType) {
        // Acts only when the sort differs, clearing the list before the request.
        GMKT_Log.i("changeGroup : sortType - " + sortType);
        // Tapping the current sort again does nothing, so no duplicate request is sent.
        if (!sortType.equals(this.sortType)) {

            if (wholeItemList != null) {
                wholeItemList.clear();
            }

            requestApiForSearchCategoryBySortType(sortType);
        }
    }

    /**
     * Maps each sort button to a sort code and updates the selected states. The price button
     * switches between "3" and "4": from best-seller the first tap gives 3 with a down arrow, the
     * next gives 4 with an up arrow, then 3 again.
     */
    public void sortOnClick(View sender) {
        if (sender.getId() == R.id.sort_bs_btn) {
            changeGroup("1");
            mSortBsBtn.setSelected(true);
            mSortNewBtn.setSelected(false);
            mSortPriceBtn.setSelected(false);
        } else if (sender.getId() == R.id.sort_new_btn) {
            changeGroup("2");
            mSortBsBtn.setSelected(false);
            mSortNewBtn.setSelected(true);
            mSortPriceBtn.setSelected(false);
        } else if (sender.getId() == R.id.sort_price_btn) {
            mSortBsBtn.setSelected(false);
            mSortNewBtn.setSelected(false);
            mSortPriceBtn.setSelected(true);

            // Only a current "3" leads to "4"; from "1", "2" or "4" the price button gives "3".
            if (sortType.equals("3")) {
                changeGroup("4");
                mSortPriceBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.list_sort_arrow_up, 0);
            } else {
                changeGroup("3");
                mSortPriceBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.list_sort_arrow_down, 0);
            }
        }
    }

    /**
     * Flips the expanded flag and shows the touch-blocking view while expanded.
     */
    @Override
    public void toggleLeftMenuExpandedState() {
        this.mIsLeftMenuExpanded = !this.mIsLeftMenuExpanded;
        if (mIsLeftMenuExpanded) {
            mTouchDisableView.setVisibility(View.VISIBLE);
        } else {
            mTouchDisableView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLeftMenuExpanded() {
        return mIsLeftMenuExpanded;
    }

    /**
     * Sets the flag directly and keeps the touch-blocking view in step with it.
     */
    @Override
    public void setIsLeftMenuExpanded(boolean mIsLeftMenuExpanded) {
        this.mIsLeftMenuExpanded = mIsLeftMenuExpanded;
        if (mIsLeftMenuExpanded) {
            mTouchDisableView.setVisibility(View.VISIBLE);
        } else {
            mTouchDisableView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens or closes the slide menu through the parent; without CommonMainActivity as parent the
     * tap does nothing.
     */
    public void onCategoryMenuButtonClick(View sender) {
        if (getParent() != null && getParent() instanceof CommonMainActivity) {    // SlideMenu 모드가 동작 중일때만 처리되도록 한다.
            CommonMainActivity rootActivity = (CommonMainActivity) getParent();
            rootActivity.leftSlideMenu();
        }
    }

    /**
     * Reloads one home section after its contents were updated; any other type, such as
     * multi-language, is ignored.
     */
    private void refreshContents(ContentsType updateContentsType) {
        if (updateContentsType == ContentsType.CONTENTS_MAIN_CATEGORY) {
            getHomeMenuCategory();
        } else if (updateContentsType == ContentsType.CONTENTS_MAIN_MENU) {
            getHomeMenuButtonFromXml();
        } else if (updateContentsType == ContentsType.CONTENTS_MAIN_TODAYS_SPECIAL) {
            getMainTodaysSpecialFromXml();
        } else if (updateContentsType == ContentsType.CONTENTS_MAIN_BANNER) {
            getHomeBannerList();
        }
    }

    @Override
    public void onContentsDataCopyStart() {
    }

    @Override
    public void onContentsDataCopyComplete() {
    }

    @Override
    public void onContentsDataUpdateStart(ContentsType updateContentsType) {
    }

    /**
     * Called by ContentsManager when an update finishes; only a real change reloads the section.
     */
    @Override
    public void onContentsDataUpdateComplete(final ContentsType updateContentsType, boolean updated) {
        GMKT_Log.i(updateContentsType.toString() + " / " + updated);

        // An unchanged update leaves the home sections alone.
        if (updated) {
            // runOnUiThread puts the reload on the main thread, where the AsyncTask loaders in
            // refreshContents must be started and the views touched.
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            GMKT_Log.i("onContentsDataUpdateComplete :  " + updateContentsType);

                            refreshContents(updateContentsType);
                        }
                    });
                }
            }).start();
        }
    }
}
