/*
 * Runs a product search screen that starts from an intent keyword, pages results from a search API
 * into one shared item list, and lets the user narrow the search by category, delivery filter,
 * sort order or an extra keyword. Every narrowing step pushes a SearchHistory entry, and
 * setLastSearch replays the top entry, so going back means popping the stack and re-requesting.
 * requestAPIForSearchItems stores the criteria through resetVariable, which also decides the page
 * number. The response listener then fills the item list, the category header and the no-result
 * view. Each search also triggers a separate request for a paged strip of promoted items shown in
 * the first list header.
 */
package net.sytador.common.shopping.activities;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.SearchArrayAdapter;
import net.sytador.common.adapter.SearchKeywordCategoryAdapter;
import net.sytador.common.adapter.SearchNoResultListAdapter;
import net.sytador.common.adapter.SearchPlusItemPagerAdapter;
import net.sytador.common.adapter.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.views.BottomNavigationView;
import net.sytador.common.shopping.views.MainSearchHeaderView;
import net.sytador.common.shopping.views.TodaysListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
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
 * 
 * 
 * 카테고리 검색
 * 
 */
public class ShoppingSearchKeywordActivity extends EventBusActivity implements AdapterView.OnItemClickListener {
    /**
     * True while a next-page request is pending or after an empty page; the scroll listener only
     * calls loadData while this is false.
     */
    private boolean mIsMoreLoading = false;
    /**
     * Layout mode for the result list; resetForInitGoodsListView replaces this default with
     * oneList before the first adapter is set.
     */
    private ListType mCurrentListMode = ListType.twoList;

    private MainSearchHeaderView mMainSearchView;

    private View mFooterLoadingLayout;
    private View mLoadingView;
    CommLoadingView loadingView;
    private ListView mNoResultView;
    private View mSortTypeHeaderView;
    private View mPlusItemHeaderView;

    private View mFilterView;
    private ShippingFilterView mShippingFilterView;

    private TextView mFilterNoResultText;

    /**
     * Page last requested; resetVariable sets it to 0 when criteria change and then adds 1, so a
     * new search always asks for page 1.
     */
    private int apiPageNumber = 0;
    /**
     * Backing list shared by all three result adapters; it is cleared only when a page-1 response
     * arrives.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<SytadorSearchAPIResult>(); // 리스트 

    private ArrayList<CategorySearchResult> underCategoryList = new ArrayList<CategorySearchResult>(); //하위 카테고리 리스트

    /**
     * The bottom entry is the first keyword search; backAction, moveBackHistory and onBackPressed
     * only pop while more than one entry remains.
     */
    Stack<SearchHistory> mHistoryStack = new Stack<SearchHistory>();//  검색 history stack
    /**
     * Index 0 holds the root level and 1 to 3 hold the large, medium and small category codes,
     * matching the three gd*Code fields.
     */
    String categoryCodeHistory[] = new String[4];//history에 보여줄 카테고리
    String categoryNameHistory[] = new String[4];//history에 보여줄 카테고리명
    /**
     * Up to three keywords used for in-result searches, filled left to right by innerSearch.
     */
    String searchHistory[] = new String[3];// 내부 검색 키워드

    /**
     * Normalised by checkNull in resetVariable, so once a request has been made it is "" rather
     * than null.
     */
    String searchInput = ""; //원래 입력한 검색어 
    /**
     * Sent as sort_type; the values come from the tags that initSortTypeHeaderView sets on the
     * sort buttons.
     */
    String sortType = "1"; // 정렬 타입
    String gdlcCode = "";  //대분류 카테고리 
    String gdmcCode = "";  //중분류 카테고리
    String gdscCode = "";  //소분류 카테고리
    String filterDelivery = "";
    /**
     * Sent as partialMatchOnOff by requestApiForSearchCategory and the related helpers;
     * innerSearch switches it to "off".
     */
    String partialMatchOnoff = "on"; // 검색 방식  ( 부분일치, 완전일치 )
    
    ImageButton mListButton;
    ImageButton mGalleryButton;
    ImageButton mPagerButton;

    SearchArrayAdapter oneItemAdapter;
    SearchTwoArrayAdapter twoItemAdapter;
    SearchSlidePagerAdapter qPlayAdapter;
    RelativeLayout mSortRelative;
    Button mSortTitleButton;
    Button mSortBestButton; //Best Selling 
    Button mSortNewButton; // New Items
    Button mSortHighButton; // High Price
    Button mSortLowButton; // Low Price
    RelativeLayout mKeywordCategoryRelative;
    
    RelativeLayout mKeywordInnerRelative;
    RelativeLayout historyRelative;
    TextView historyText1;
    TextView historyText2;
    TextView historyText3;
    Button mKeywordMoreButton;
    LinearLayout categorySmallLinear;
    ListView categoryListView;
    
    private UnInterceptableListView mListView;
    
    RelativeLayout mPlusItemRelative;
    ViewPager plusItemGallery;
    GalleryNavigator plusItemNavi;
    
    private DrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;

    LayoutInflater inflater; 
    
    /** 웹뷰에서 팝업으로 처리. **/
    protected boolean mIsPopupWebview;

    boolean mIsRootUrlReload;
    
    private BottomNavigationView mBottomView;

    /**
     * Only the layout is set here; every view and request is set up later by init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_activity_search_keyword);
        
        init();
    }

    /**
     * Shows the full-screen loading view at once and defers building the list until the medium
     * animation time has passed; the bottom bar, language cache and side menu are set up right
     * away.
     */
    void init(){
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        loadingView.setVisibility(View.VISIBLE);
        
        inflater = getLayoutInflater();
        
        final String keyword = getIntent().getStringExtra("keyword");
        
        // initGoodsListView runs on this Handler after the delay, so header, filter and list views
        // do not exist until then; callbacks that use them must not fire earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initGoodsListView(keyword);
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        
        initBottomView();
        updateMultiLang();
        
        initSideMenu();
    }

    /**
     * The drawer scrim is transparent so the content stays visible while the right-hand recently
     * viewed menu is open; tapping the todaysView opens it from the end edge.
     */
    private void initSideMenu(){
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }
    /**
     * Refreshes the cached multi-language contents, which setDisplayCategorySearchResult later
     * reads to translate category names.
     */
    private void updateMultiLang() {
        // contents- 컨텐츠 다국어
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    /**
     * Wires the bottom bar: scroll to top, step back through the search history, or reload the
     * current criteria from page 1.
     */
    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goBack() {
                backAction();
            }

            @Override
            public void refresh() {
                // Resetting the page to 0 makes resetVariable produce 1, so the response clears
                // wholeItemList instead of appending to it.
                apiPageNumber = 0;
                requestApiForSearchCategory();
                mListView.setSelectionFromTop(0, 0);
            }
        });
    }

    /**
     * Steps back one search level while there is more than one history entry; at the root level
     * the history is cleared and the screen closes.
     */
    private void backAction() {
        if (mHistoryStack.size() > 1) {
            moveBackHistory();
        } else {
            mHistoryStack.clear();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes a fixed entry so the bundle passed to the superclass is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_KEY");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from request code 99 that carry data restart the screen: the history is
        // dropped and the returned keyword becomes a new root search.
        if (data != null && resultCode == RESULT_OK && requestCode == 99) {
            mHistoryStack.clear();
            String keyword = data.getExtras().getString("keyword");
            initGoodsListView(keyword);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the recently viewed goods each time the screen is shown and pushes the updated
        // list to the side menu once the data callback fires.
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
     * Headers must be built before initListView, because initListView adds mPlusItemHeaderView,
     * mSortTypeHeaderView and mFilterView to the list once and the footer after them.
     */
    private void initGoodsListView(String keyword) {
        initHeaderView();

        initShippingFilterView();
        
        initListView();
        initSearch(keyword);
        
    }

    /**
     * Clears the category codes and page number, then replays the top history entry through
     * setLastSearch; innerSearch, moveDownCategory and moveBackHistory push or pop first and then
     * call this.
     */
    private void initSearch(){
        gdlcCode = "";
        gdmcCode = "";
        gdscCode = "";
        apiPageNumber = 0;
        
        setLastSearch();
    }
    
    /**
     * Starts a new root keyword search: page reset, expanded category panel collapsed, history
     * entry built.
     */
    private void initSearch(String keyword){
        apiPageNumber = 0;
                
        closeKeywordMore();
        
        resetForInitGoodsListView(keyword);
    }

    /**
     * Builds the root history entry with empty category arrays, the keyword in keyword slot 0 and
     * type "KW", then makes those arrays the current ones.
     */
    private void resetForInitGoodsListView(String keyword){
        String[] tempCategoryCodeHistory = new String[4];//history에 보여줄 카테고리
        String[] tempCategoryNameHistory = new String[4];//history에 보여줄 카테고리명
        String[] tempSearchHistory = new String[3];// 내부 검색 키워드
      
        
        // Each new keyword search starts in the one-column list, whatever mode was chosen before.
        mCurrentListMode = ListType.oneList;
        
        tempSearchHistory[0] = keyword;
        String tempSearchType = "KW";

        initByListMode();
        
        // The request is queued before the history entry is pushed; Volley delivers the response
        // on the main thread after this method returns, so the response handler already sees the
        // new top entry.
        requestApiForSearchCategoryForSearchLargeCategory(keyword); //Api 호출
        
        // The filter stored here is "", and filterDelivery is also cleared below, so a new keyword
        // search never keeps an earlier delivery filter.
        SearchHistory newSearch = new SearchHistory(tempSearchType, keyword, "", tempCategoryCodeHistory, tempCategoryNameHistory, tempSearchHistory);
        mHistoryStack.push(newSearch);
        
        categoryCodeHistory = tempCategoryCodeHistory;
        categoryNameHistory = tempCategoryNameHistory;
        searchHistory = tempSearchHistory;
        
        filterDelivery = "";
    }
        
    /**
     * Restores all criteria from the top history entry and re-requests both the items and the
     * promoted strip.
     */
    void setLastSearch(){
        
        if(mCurrentListMode == ListType.qPlayList && qPlayAdapter != null){
            qPlayAdapter.notifyDataSetChanged();
        }
        
        categoryCodeHistory = new String[4];
        categoryNameHistory = new String[4];
        searchHistory = new String[3];
        
        // The current arrays become the entry's own arrays rather than copies, so later in-place
        // writes would change the stored entry as well.
        SearchHistory currentSearch = mHistoryStack.peek();
        searchInput = currentSearch.searchInput;
        categoryCodeHistory = currentSearch.categoryCode;
        categoryNameHistory = currentSearch.categoryName;
        searchHistory = currentSearch.keyword;
        
        if(mShippingFilterView != null){
            mShippingFilterView.setTextCheckedState(filterDelivery);
        }
        
        // This local shadows the field: a search with any keyword is sent as "off" and a
        // category-only search as "on", whatever the field holds.
        String partialMatchOnoff = "on";
        if(!TextUtils.isEmpty(searchInput)){
            partialMatchOnoff = "off";
        }
        
        // Category codes 1 to 3 map to large, medium and small; resetVariable turns null slots
        // into "".
        requestAPIForSearchItems(searchInput, sortType, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3], filterDelivery, partialMatchOnoff);
        // The promoted-items request uses the same keyword and codes so both headers describe the
        // same search.
        setParamForRequestPlusItemList(searchInput, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3]);
    }
    
    /**
     * Wires the top bar and creates the sort and plus-item headers and the footer; the null checks
     * keep these views single instances across repeated keyword searches.
     */
    private void initHeaderView() {
        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.getmLogo().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(ShoppingSearchKeywordActivity.this, ShoppingMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });

        // The search field only works as a launcher: as soon as it gains focus, focus is dropped
        // and a separate search screen opens with the current text.
        mMainSearchView.getmSearchEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMainSearchView.getmSearchEdit().clearFocus();
                    mMainSearchView.startSearchActivity(mMainSearchView.getmSearchEdit().getText().toString());
                }
            }
        });

        mIsPopupWebview = false;
        mIsRootUrlReload = false;
        
        // Inflated without a parent because it is added as a ListView header, not to the activity
        // layout.
        if (mSortTypeHeaderView == null) {
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }
        if (mKeywordCategoryRelative == null) {
            mKeywordCategoryRelative = (RelativeLayout) findViewById(R.id.keyword_search_header);
        }
        initPlusItemHeaderView();
        
        initSortTypeHeaderView();
        
        initListFooterView();
        FrameLayout emptyFrame = (FrameLayout) findViewById(R.id.empty_frame);
        // The listener returns false, so touches on the empty frame are not consumed and reach the
        // views below.
        emptyFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Inflates the promoted-items header once and keeps its pager and page indicator for
     * initPlusItemHeader.
     */
    private void initPlusItemHeaderView() {
        if(mPlusItemHeaderView == null){
            mPlusItemHeaderView = inflater.inflate(R.layout.comm_view_search_plus_item_header, null, false);
            mPlusItemRelative = (RelativeLayout) mPlusItemHeaderView.findViewById(R.id.plus_item_relative);
            plusItemGallery = (ViewPager) mPlusItemHeaderView.findViewById(R.id.gallery);
            plusItemNavi = (GalleryNavigator) mPlusItemHeaderView.findViewById(R.id.navi);
        }
    }

    /**
     * Each view-type button carries its ListType as a tag and each sort button carries its sort
     * code as a tag; the shared listeners read these tags instead of checking which button was
     * pressed.
     */
    private void initSortTypeHeaderView() {
        if (mSortTypeHeaderView == null) {
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }
        mListButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_list_button);
        mListButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        // mViewTypeChangeClickListener casts this tag to ListType, so these tags must stay
        // ListType values.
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
        mSortTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSortRelative.getVisibility() != View.VISIBLE) {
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
        // Tags are sent as sort_type: best selling "1", new "2", high price "4", low price "3", so
        // the tag order differs from the button order.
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

        // The sort title starts as Best Selling, matching the initial sortType of "1".
        mSortTitleButton.setText(mSortBestButton.getText());
    }

    /**
     * Collapses the sort options and allows the sort title to be tapped only when a search exists
     * and at least one item has been loaded; otherwise its arrow is removed.
     */
    void setViewTypeButtonClose() {
        // 정렬 타입 버튼 설정
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);

        if (mHistoryStack != null && !mHistoryStack.isEmpty() && wholeItemList.size() > 0) {
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        } else {
            mSortTitleButton.setClickable(false);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Builds the delivery filter header once inside a RelativeLayout wrapper; it stays hidden
     * until a response with goods arrives in a build whose package name is one of the two listed
     * in the response listener.
     */
    protected void initShippingFilterView() {
        if (mFilterView == null) {
            mFilterView = new RelativeLayout(getApplicationContext());

            mShippingFilterView = new ShippingFilterView(getApplicationContext());
            // Changing the filter passes the new value to resetVariable, which resets paging and
            // sets isChkFilter, so an empty filtered result shows the inline no-result text rather
            // than the full no-result page.
            mShippingFilterView.setOnCheckedChangeListener(new ShippingFilterView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(String filter) {
                    closeKeywordMore();
                    requestApiForSearchCategoryByFilter(filter);
                }
            });

            mFilterNoResultText = (TextView) mShippingFilterView.findViewById(R.id.filter_no_result);

            ((RelativeLayout) mFilterView).addView(mShippingFilterView);

            mShippingFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * The footer holds the small loading spinner used for pages after the first; see
     * setLoadingViewVisibility.
     */
    private void initListFooterView() {
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = inflater.inflate(R.layout.comm_loading_layout, null, false);
            mLoadingView = mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the result list once. Header order is plus items, sort bar, then delivery filter,
     * followed by the loading footer; these header rows shift adapter positions in onItemClick.
     */
    private void initListView() {
        if (mListView == null) {
            mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
            mListView.setBackgroundColor(Color.WHITE);
            mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            mListView.setFastScrollEnabled(true);
            mListView.setOnItemClickListener(this);
            mListView.setCacheColorHint(Color.TRANSPARENT);
            // PauseOnScrollListener pauses image loading during flings and passes events to the
            // inner listener, which hides or shows the category header and triggers paging.
            mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // tempState holds the first visible position from the last onScroll, not the
                    // scroll state: once the list has scrolled past position 1 the category panel
                    // is collapsed and hidden, and back at the top it is shown again.
                    if (tempState > 1) {
                        if (mKeywordCategoryRelative != null && mKeywordCategoryRelative.getVisibility() == View.VISIBLE) {
                            closeKeywordMore();
                            mKeywordCategoryRelative.setVisibility(View.GONE);
                        }
                    } else if (tempState == 0) {
                        if (mKeywordCategoryRelative != null && mKeywordCategoryRelative.getVisibility() != View.VISIBLE) {
                            mKeywordCategoryRelative.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Written by onScroll and read by onScrollStateChanged, so it carries the first
                // visible position between the two callbacks.
                int tempState = 0;

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    tempState = firstVisibleItem;

                    // Loads the next page when the last visible row is within two of the end.
                    // Example: 34 rows with rows 28 to 32 visible gives 28 + 5 = 33 >= 32. The
                    // firstVisibleItem > 0 check stops a short list sitting at the top from paging
                    // on its own.
                    if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
                        if (!mIsMoreLoading) {
                            loadData();

                            mIsMoreLoading = true;
                        }
                    }

                }
            }));

            Integer.parseInt(Build.VERSION.SDK);

            // Headers must be added before any adapter is set on the list; initByListMode sets
            // adapters only after this has run.
            mListView.addHeaderView(mPlusItemHeaderView);
            mListView.addHeaderView(mSortTypeHeaderView);
            mListView.addHeaderView(mFilterView);

            mListView.addFooterView(mFooterLoadingLayout);
        }
    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * Selects the matching view-type button and sets the adapter for the current mode; each
     * adapter is created once over the same wholeItemList, so switching modes keeps the loaded
     * items.
     */
    protected void initByListMode() {
        if (mCurrentListMode == ListType.oneList) {
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);
            if (oneItemAdapter == null) {
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.shopping_item_search_one, wholeItemList);
            }
            mListView.setAdapter(oneItemAdapter);

        } else if (mCurrentListMode == ListType.twoList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);
            if (twoItemAdapter == null) {
                // Taps inside two-column cells are sent to startWebActivity through this override.
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two, wholeItemList, R.drawable.shopping_loading_400) {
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
                qPlayAdapter = new SearchSlidePagerAdapter(getApplicationContext(), wholeItemList, R.layout.shopping_item_qplay, R.color.item_sell_price) {
                    @Override
                    public void goGoodsInfo(String openUrl) {
                        startWebActivity(openUrl);
                    }
                };
            }
            // Above Honeycomb the pager-style adapter is wrapped in a swing-in animation adapter
            // bound to the list; otherwise it is used directly.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mListView);
                mListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mListView.setAdapter(qPlayAdapter);
            }
        }
    }

    /**
     * Notifies all three adapters, since any of them may be attached to the shared list.
     */
    private void refreshList() {
        if (oneItemAdapter != null) {
            oneItemAdapter.notifyDataSetChanged();
        }
        if (twoItemAdapter != null) {
            twoItemAdapter.notifyDataSetChanged();
        }
        if (qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }

        // The category header is shown again on page 1 so a new search shows it even if scrolling
        // had hidden it.
        if (mKeywordCategoryRelative != null && apiPageNumber == 1)
            mKeywordCategoryRelative.setVisibility(View.VISIBLE);
    }

    /**
     * Paging is skipped for "GC" history entries; for the rest it re-sends the current criteria
     * and resetVariable moves to the next page.
     */
    private void loadData() {
        if (mHistoryStack != null && !mHistoryStack.isEmpty() && !mHistoryStack.peek().searchType.equals("GC")) {
            requestApiForSearchCategory();
        }
    }

    /**
     * Re-sends the stored criteria; when they match the fields, resetVariable only increments the
     * page.
     */
    private void requestApiForSearchCategory() {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnoff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * The new filter goes through as a parameter so resetVariable can detect the change, reset
     * paging and set isChkFilter.
     */
    private void requestApiForSearchCategoryByFilter(String filterDelivery) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnoff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
        
    }
    
    /**
     * A different sort code counts as a new search in resetVariable, so paging restarts at page 1.
     */
    private void requestApiForSearchCategoryBySortType(String sortType) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnoff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
        
    }

    /**
     * Sends the keyword with all three category codes empty, so resetVariable clears any previous
     * category and the search starts at the top level.
     */
    private void requestApiForSearchCategoryForSearchLargeCategory(String searchInput) {//GC
        requestAPIForSearchItems(searchInput, sortType, "", "", "", filterDelivery, partialMatchOnoff);
        setParamForRequestPlusItemList(searchInput, "","","");
    }

    /**
     * Stores the criteria through resetVariable, then sends the request from the normalised
     * fields, not from the parameters, except for filterDelivery and partialMatchOnoff.
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, 
            String gdlcCode, String gdmcCode, String gdscCode, String filterDelivery, String partialMatchOnoff) {
        // Must run before page_no is built: it sets apiPageNumber to 1 for new criteria or adds 1
        // for the next page of the same criteria.
        isChkFilter = resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery);
        
        String langCode = getResources().getConfiguration().locale.getLanguage();
        if (langCode == null) {
            langCode = "";
        }
        
        // The API name is resolved to a full URL by the manager; requests ask for 30 items per
        // page.
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("SearchItems6");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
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
        jObject.insert("partialMatchOnOff", partialMatchOnoff);//검색 방식 on-부분 off-완전

        // A network error shows a dialog and hides only the full-screen loader; mIsMoreLoading is
        // not cleared here.
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(ShoppingSearchKeywordActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        // The activity is the tag, so onDestroy can cancel every pending request from this screen
        // with cancelAll(this).
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);

        // Page 1 uses the full-screen loader and later pages use the footer spinner.
        setLoadingViewVisibility(apiPageNumber, true);

        if (mKeywordMoreButton != null) {
            mKeywordMoreButton.setClickable(false);
        }
    }

    /**
     * Pages above 1 toggle the small footer spinner; page 1 and below toggle the full-screen
     * loading view, so page 1 covers the whole list while it loads.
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
     * Handles item search responses: the search field shows the keyword, page 1 replaces the list
     * and rebuilds the category header, and goods are appended or the empty state is shown.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Gson maps the whole response into SearchResultDataList; getSearchResultData() is
            // used without a null check.
            SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);
            boolean isNoResult = false;
            
            mMainSearchView.getmSearchEdit().setText(searchInput);
            mMainSearchView.getmSearchEdit().setTextColor(Color.parseColor("#525255"));
            mMainSearchView.getmSearchEdit().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // apiPageNumber still holds the page that was requested, so page 1 means a new search
            // and the earlier items are dropped.
            if (apiPageNumber == 1) {
                wholeItemList.clear();

                // Only the first group of category results is shown in the keyword header.
                if (data.getSearchResultData().getArrayOfCategorySearchResult() != null && 
                        data.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {
                    List<CategorySearchResult> categorySearchResult = data.getSearchResultData().getArrayOfCategorySearchResult().get(0);
                
                    setDisplayCategorySearchResult(categorySearchResult);
                }
            }
            
            // A null or empty goods list counts as no result for this page.
            if (data.getSearchResultData().getGoodsList() == null || data.getSearchResultData().getGoodsList().size() == 0) {
                isNoResult = true;
            }
            
            if(!isNoResult){
                
                // The delivery filter header appears only in the two builds whose package names
                // are listed here, and its inline no-result text is hidden when goods exist.
                if(mShippingFilterView != null && (getPackageName().equals("net.sytador.shopping.jp") || getPackageName().equals("net.sytador.shopping.sg"))){
                    mShippingFilterView.setVisibility(View.VISIBLE);
                    mFilterNoResultText.setVisibility(View.GONE);
                }
                
                // Items are appended, so later pages extend what page 1 started.
                wholeItemList.addAll(data.getSearchResultData().getGoodsList());

                refreshList();

                // Scroll back to the first row after a new search so the user does not stay deep
                // in the earlier results.
                if (apiPageNumber == 1) {
                    mListView.setSelection(0);
                }

                mIsMoreLoading = false;

                if (mNoResultView != null && mNoResultView.getVisibility() == View.VISIBLE) {
                    mNoResultView.setVisibility(View.GONE);
                }

            } else {
               
                // An empty page with items already loaded is the end of paging; only a search with
                // no items at all shows a no-result state.
                if (wholeItemList.size() == 0) {
                    // The full no-result page is used when the delivery filter did not change;
                    // after a filter change the list stays, cleared, with an inline message so the
                    // filter can be changed back.
                    if(!isChkFilter){
                        setNoResultView();
                    }else{
                        refreshList();                    
                        if(mFilterNoResultText != null){
                            mFilterNoResultText.setVisibility(View.VISIBLE);// 아이템 없을 경우 no result text 보여주기 
                        }
                        
                        //위에 없음으로 넘어가야 하니까 카테고리 more는 없애주자
                        if(mKeywordMoreButton != null){
                            mKeywordMoreButton.setVisibility(View.GONE);
                        }
                        
                        setHistoryViewWhenNoResult();
                    }
                }
                // Setting this stops the scroll listener from requesting more pages until a page
                // with goods resets it.
                mIsMoreLoading = true;
            }

            // Runs for both outcomes so the sort control, loader and category more button always
            // leave their loading state.
            setViewTypeButtonClose();
            setLoadingViewVisibility(apiPageNumber, false);
            if (mKeywordMoreButton != null) {
                mKeywordMoreButton.setClickable(true);
            }
        }
    };
    /**
     * Set by each requestAPIForSearchItems call from resetVariable's result; the response listener
     * reads it to choose between the no-result page and the inline filter message.
     */
    boolean isChkFilter;
    /**
     * 검색 조건이 다르면 필드에 넣어주고 페이지를 처음부터 다시 센다. null은 공백값으로 처리한다.
     * 
     * @return 배송 필터가 바뀌었으면 true
     */
    boolean resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String filterDelivery) {
        // Returns true only when the delivery filter differs from the stored one; the page counter
        // is always incremented at the end.
        boolean chkFilter = false;
        
        // sortType is compared without checkNull, so it must not be null; the other values are
        // normalised before comparing.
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
        // A filter change resets paging separately from the other criteria, which lets the caller
        // tell a filter change apart from other changes.
        if(!checkNull(filterDelivery).equals(this.filterDelivery)){
            apiPageNumber = 0;
            this.filterDelivery = checkNull(filterDelivery);
            chkFilter = true;
        }
        
    
          // Example: a changed keyword sets the page to 0 and this makes it 1; an unchanged search
          // on page 2 becomes page 3.
          apiPageNumber++;
          
          return chkFilter;
    }

    /**
     * 스트링이 널일 경우 빈 공백을 반환한다.
     */
    String checkNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /*
     * 검색 결과가 없을 경우
     */
    private void setNoResultView() {
        // The ViewStub can be inflated only once, so the no-result list and its header are built
        // on the first call and only shown on later calls.
        if (mNoResultView == null) {
            mNoResultView = (ListView) ((ViewStub) findViewById(R.id.no_result_stub)).inflate();

            View noResultHeaderView = inflater.inflate(R.layout.shopping_view_search_no_result_header, null, false);

            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The no-result back button steps back one search level, or leaves the screen
                    // when only the root search remains.
                    if (mHistoryStack.size() > 1) {
                        moveBackHistory();
                    } else {
                        mHistoryStack.clear();
                        onBackPressed();
                    }
                }
            });
            mNoResultView.addHeaderView(noResultHeaderView);

            // Fills the no-result list with best sellers; the adapter is set asynchronously from
            // the contents callback.
            setNoResultBestSellerList10();
        }

        mNoResultView.setVisibility(View.VISIBLE);
    }
    
    /**
     * best Seller List 최대 10개를 보여준다.
     */
    void setNoResultBestSellerList10() {
        try {
            
            // Loads group 0 of the best-seller contents; any exception while starting the load is
            // printed and the no-result list stays empty.
            String groupNo = "Contents_" + 0 + ".json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this,
                    "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData,
                                T parsingObject) {

                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                            
                            // A null or empty best-seller list leaves the no-result list without
                            // an adapter.
                            if(parsingDataList == null || parsingDataList.size() <= 0){
                                return;
                            }

                            ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> bestSellerList10 = new ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData>();
                            
                            // Example: 25 best sellers gives 10 rows and 4 gives 4.
                            int bestSellerCount = Math.min(10, parsingDataList.size());
                            for(int i = 0 ; i < bestSellerCount; i++){
                                bestSellerList10.add(parsingDataList.get(i));
                            }
                            
                            if (mNoResultView != null) {

                                try {
                                    SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(getApplicationContext(), R.layout.shopping_item_best_seller_two, bestSellerList10){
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
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the breadcrumb: category names joined by a gray bullet image, then the keyword in
     * bold orange after an orange bullet.
     */
    private void setHistory(TextView historyTextView){
        historyTextView.setText("");
        int i = 0;
        // With a keyword, the loop starts at index 1, so the root level name at index 0 is shown
        // only for category-only searches.
        if(TextUtils.isEmpty(searchInput)){
            i = 0;
        }else{
            i = 1;
        }
        
        for(; i < categoryNameHistory.length; i++){
            if(!TextUtils.isEmpty(categoryNameHistory[i])){
                
                // A bullet goes before each part except the first, so nothing comes before the
                // first name.
                if(!TextUtils.isEmpty(historyTextView.getText())){
                    SpannableStringBuilder sp = new SpannableStringBuilder(">");
                    // The ">" character is covered by an ImageSpan, so the bullet drawable is
                    // shown in its place.
                    sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    historyTextView.append(sp);
                    historyTextView.append("  ");
                }
                historyTextView.append(categoryNameHistory[i]);
                historyTextView.append("  ");
            }
        }
        
        // The keyword is always placed after the category names, with an orange bullet when names
        // come before it.
        if(!TextUtils.isEmpty(searchInput)){
            
            if(!TextUtils.isEmpty(historyTextView.getText())){
                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssorange, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                historyTextView.append(sp);
                historyTextView.append("  ");
            }
            
            SpannableStringBuilder sp = new SpannableStringBuilder(searchInput);
            String colorHex = "#ff7e00";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            historyTextView.append(sp);
        }
    }
    
    /**
     * Title is "large > medium:" followed by the count text, or the plain search-result label
     * followed by the count when neither name is set; the small category name is never part of it.
     */
    private void setHistoryTitle(TextView title, int totalCount) {
        title.setText("");
        
        // Index 1 is the large category and index 2 the medium one, as set by moveDownCategory.
        if(!TextUtils.isEmpty(categoryNameHistory[1])){
            title.append(categoryNameHistory[1]);
            title.append("  ");
        }
        
        if(!TextUtils.isEmpty(categoryNameHistory[2])){
            SpannableStringBuilder sp = new SpannableStringBuilder(">");
            sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            title.append(sp);
            title.append("  ");
            title.append(categoryNameHistory[2]);
            title.append("  ");
        }
        
        // The colon goes after category names only; otherwise the generic label replaces the empty
        // title.
        if(!TextUtils.isEmpty(title.getText())){
            title.append(":  ");
        }else{
            title.setText(getResources().getString(R.string.search_result));
        }
        
        // The count text comes from a string resource format filled with totalCount.
        title.append(String.format(getResources().getString(R.string.search_result_count), totalCount));
    }

    /**
     * Copies the sub-category results into underCategoryList with translated names, then rebuilds
     * the keyword header from them.
     */
    private void setDisplayCategorySearchResult(List<CategorySearchResult> categorySearchResult) {
        underCategoryList.clear();
        for (CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();
            
            // Only the part before the first comma is kept as the code.
            String[] temp = categoryResult.getCategoryCode().split(",");
            if (temp.length == 2) {// 코드에 ','가 들어간 항목부터는 제외한다.
                break;
            }
            data.setCategoryCode(temp[0]);

            // An entry with an empty code or name ends the method early, so initKeywordHeaderView
            // is not called and the header keeps its previous rows.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName())) {
                return;
            }
            //contents
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());
            underCategoryList.add(data);
        }

        initKeywordHeaderView();
    }
    /**
     * Index of the small category matching the current "SC" entry, or -1 while none has matched;
     * getCategoryRow and openKeywordMore use it to highlight the first row.
     */
    int selectedPosition = -1;
    /**
     * Rebuilds the category panel from underCategoryList: selection ordering, at most two visible
     * rows, title and count, breadcrumb, search boxes and the up button.
     */
    private void initKeywordHeaderView() {
        
        // Only inside a small category ("SC") is one row marked as current: it gets state 100 and
        // the others their index.
        if(!mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("SC")){
            for(int i = 0; i < underCategoryList.size();i++){
                if(mHistoryStack.peek().categoryCode[3].equals(underCategoryList.get(i).getCategoryCode())){
                    underCategoryList.get(i).setSelectedState(100);
                    selectedPosition = i;
                }else{
                    underCategoryList.get(i).setSelectedState(i);
                }
            }
            
            // Sorts by state, highest first. Example: three rows with row 1 selected gives states
            // 0, 100, 2, which sort to row 1, row 2, row 0, so the selected row is always first.
            Collections.sort(underCategoryList, new Comparator<CategorySearchResult>() {
                @Override
                public int compare(CategorySearchResult lhs, CategorySearchResult rhs) {
                    return (lhs.getSelectedState() > rhs.getSelectedState()) ? -1 : (lhs.getSelectedState() == rhs.getSelectedState()) ? 0 : 1;
                }
            });
        }
        
        // The more button reopens the full category list; it is made visible again on each
        // rebuild.
        mKeywordMoreButton = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_more_button);
        mKeywordMoreButton.setVisibility(View.VISIBLE);
        mKeywordMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeywordMore();
            }
        });

        // Each search button carries its EditText as a tag, so this one listener serves both the
        // history box and the inner box.
        View.OnClickListener searchBtnOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(((EditText) v.getTag()).getText())) {
                    String innerStr = ((EditText) v.getTag()).getText().toString().trim();
                    innerSearch(innerStr);
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((EditText) v.getTag()).getWindowToken(), 0);
                }
                closeKeywordMore();
            }
        };

        // Only the IME search action runs a search; true is returned for every action, so other
        // actions are consumed too.
        TextView.OnEditorActionListener searchEditListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String innerStr = v.getText().toString().trim();
                    innerSearch(innerStr);
                    closeKeywordMore();
                }
                return true;
            }
        };

        EditText historySearchEdit = (EditText) mKeywordCategoryRelative.findViewById(R.id.keyword_history_input_edit);
        historySearchEdit.setText("");
        historySearchEdit.setOnEditorActionListener(searchEditListener);

        // The history box and the inner box both lead to innerSearch.
        Button historySearchBtn = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_history_search_btn);
        historySearchBtn.setTag(historySearchEdit);
        historySearchBtn.setOnClickListener(searchBtnOnClick);
        
        Button mKeywordCloseButton = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_close_button);
        mKeywordCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeywordMore();
            }
        });

        mKeywordInnerRelative = (RelativeLayout) mKeywordCategoryRelative.findViewById(R.id.keyword_inner_relative);
        
        EditText innerSearchEdit = (EditText) mKeywordInnerRelative.findViewById(R.id.keyword_search_input_edit);
        innerSearchEdit.setText("");
        innerSearchEdit.setOnEditorActionListener(searchEditListener);
        
        Button innerSearchBtn = (Button) mKeywordInnerRelative.findViewById(R.id.keyword_search_btn);
        innerSearchBtn.setTag(innerSearchEdit);
        innerSearchBtn.setOnClickListener(searchBtnOnClick);
        
        // 3단계까지 내려왔으면 더이상 검색필터 수정할 수 없게 만든다.
        if(!TextUtils.isEmpty(searchHistory[2])){
            innerSearchEdit.setVisibility(View.GONE);
            innerSearchBtn.setVisibility(View.GONE);
        }else{
            innerSearchEdit.setVisibility(View.VISIBLE);
            innerSearchBtn.setVisibility(View.VISIBLE);
        }
        
        // The full category list starts hidden; openKeywordMore shows it only when there are more
        // categories than the keyword_max_item_count resource allows.
        categoryListView = (ListView) findViewById(R.id.keyword_result_category_list);
        categoryListView.setVisibility(View.GONE);
        
        categorySmallLinear = (LinearLayout) findViewById(R.id.keyword_result_linear);
        categorySmallLinear.setVisibility(View.VISIBLE);
        categorySmallLinear.removeAllViews();

        // At most two rows are shown while collapsed, matching closeKeywordMore, which trims back
        // to two.
        int visibleCount;
        if (underCategoryList.size() > 2) {
            visibleCount = 2;
        } else {
            visibleCount = underCategoryList.size();
        }
        for (int i = 0; i < visibleCount; i++) {
            categorySmallLinear.addView(getCategoryRow(i));
        }
        
        // The last row gets the bottom padding; it is checked for null because an empty category
        // list adds no rows.
        if(categorySmallLinear.getChildAt(categorySmallLinear.getChildCount()-1) != null){
            categorySmallLinear.getChildAt(categorySmallLinear.getChildCount()-1).setPadding((int)getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left), 
                    (int)getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top), 
                    (int)getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_right), 
                    (int)getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));        
        }
        
        TextView categoryCountText = (TextView) findViewById(R.id.keyword_result_text);
        TextView categoryHistoryText = (TextView) findViewById(R.id.keyword_history_text);
        
        // The header count is the sum of the result counts of the listed sub-categories.
        int totalCount = 0;
        for (CategorySearchResult result : underCategoryList) {
            totalCount += result.getResultCount();
        }
        
        setHistoryTitle(categoryCountText, totalCount);
        
        ImageButton moveUpButton = (ImageButton) mKeywordCategoryRelative.findViewById(R.id.keyword_up_button);
        // With only the root entry on the stack the up button uses its inactive image, although
        // its click listener still calls moveBackHistory, which does nothing at that level.
        if(mHistoryStack.size()==1){
            moveUpButton.setImageResource(R.drawable.shopping_btn_category_up);
        }else{
            moveUpButton.setImageResource(R.drawable.comm_btn_category_up_activate);
        }
        moveUpButton.setVisibility(View.VISIBLE);
        moveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBackHistory();
            }
        });
        
        // The breadcrumb is built from the arrays that setLastSearch or resetForInitGoodsListView
        // made current.
        setHistory(categoryHistoryText);
        
        // Taps are ignored while either loader is visible, so a new category cannot be pushed
        // while a request is in progress.
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (loadingView.getVisibility() != View.VISIBLE && mLoadingView.getVisibility()!=View.VISIBLE) {
                    closeKeywordMore();
                    moveDownCategory(position);
                }
            }
        });

        // Updates the keyword chips to match the current searchHistory.
        setHistoryView();
     }
    
    /**
     * Shows one to three keyword chips from searchHistory; the first chip gets weight 2 when it is
     * alone and weight 1 when others share the row, and the search row is hidden once all three
     * are used.
     */
    void setHistoryView(){
        if(historyRelative == null){
            historyRelative = (RelativeLayout) findViewById(R.id.keyword_history_search_relative);
            historyText1 = (TextView) findViewById(R.id.keyword_history_text1);
            historyText2 = (TextView) findViewById(R.id.keyword_history_text2);
            historyText3 = (TextView) findViewById(R.id.keyword_history_text3);
        }
        
        historyText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_keyword_more_bullet_sorange, 0);
        historyText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_keyword_more_bullet_sorange, 0);
        // Three keywords hide historyRelative, the search row, so no fourth keyword can be added
        // there.
        if(!TextUtils.isEmpty(searchHistory[2])){
            historyText3.setVisibility(View.VISIBLE);
            historyText2.setVisibility(View.VISIBLE);
            historyRelative.setVisibility(View.GONE);
            LinearLayout.LayoutParams textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 1;
            historyText1.setLayoutParams(textLp1);
            historyText1.setText(searchHistory[0]);
            historyText2.setText(searchHistory[1]);
            historyText3.setText(searchHistory[2]);
        }else if(!TextUtils.isEmpty(searchHistory[1])){
            historyText3.setVisibility(View.GONE);
            historyText2.setVisibility(View.VISIBLE);
            historyRelative.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 1;
            historyText1.setLayoutParams(textLp1);
            historyText1.setText(searchHistory[0]);
            historyText2.setText(searchHistory[1]);
        }else if(!TextUtils.isEmpty(searchHistory[0])){
            historyText3.setVisibility(View.GONE);
            historyText2.setVisibility(View.GONE);
            historyRelative.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            // A single chip takes weight 2 so it fills the space the other chips would use.
            textLp1.weight = 2;
            historyText1.setLayoutParams(textLp1);
            historyText1.setText(searchHistory[0]);
        }
    }
    
    /**
     * On an empty filtered result the history row becomes invisible but keeps its space, and the
     * last visible keyword chip loses its trailing bullet.
     */
    private void setHistoryViewWhenNoResult(){
        if (historyRelative != null) {
            // INVISIBLE rather than GONE, so the layout below does not shift.
            historyRelative.setVisibility(View.INVISIBLE);
            
            if (!TextUtils.isEmpty(searchHistory[1])) {
                historyText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                historyText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Inflates one category row showing name and count; a tap closes the expanded panel and moves
     * down into that category unless a loader is visible.
     */
    View getCategoryRow(final int index) {
        View convertView = inflater.inflate(R.layout.qstyle_item_search_keyword_header, null, false);
        TextView categoryText = (TextView) convertView.findViewById(R.id.search_category_text);
        String categoryName = underCategoryList.get(index).getCategoryName();
        // The count uses grouped digits, e.g. 12345 is shown as "(12,345)" with the default locale
        // separator.
        String categoryCount = String.format("(%,d)", underCategoryList.get(index).getResultCount());
        categoryText.setText(categoryName + " " + categoryCount);
        categoryText.setGravity(Gravity.CENTER_VERTICAL);
        // Only the first row is colored orange, and only inside a small category, because the sort
        // in initKeywordHeaderView put the selected row first.
        if(selectedPosition > -1){
            if(index == 0 && mHistoryStack.peek().searchType.equals("SC")){
                categoryText.setTextColor(Color.parseColor("#ff7e00"));//qstyle_common_color_orange
            }
        }
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingView.getVisibility() != View.VISIBLE && mLoadingView.getVisibility()!=View.VISIBLE) {
                    closeKeywordMore();
                    moveDownCategory(index);
                }
            }
        });

        return convertView;
    }
    /**
     * Expands the category panel: few categories are added as extra rows below the first two,
     * while many switch to the scrollable list. Requires initKeywordHeaderView to have run, since
     * it uses the views that method found.
     */
    void openKeywordMore() {

            int totalSize = underCategoryList.size();
            int count = getResources().getInteger(R.integer.keyword_max_item_count);
            if (totalSize == 0) {
                mKeywordMoreButton.setVisibility(View.GONE);
            } else {
                // At or below the resource limit, the right padding of the current last row is
                // cleared before rows 2 to totalSize - 1 are appended after it.
                if (totalSize <= count) {
                    //하한선
                    categorySmallLinear.getChildAt(categorySmallLinear.getChildCount()-1).setPadding((int)getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left), 
                            (int)getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top), 
                            0, 
                            (int)getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));
                    for (int i = 2; i < totalSize; i++) {// 3개부터 추가
                        categorySmallLinear.addView(getCategoryRow(i));
                    }
                    
                    if(categorySmallLinear.getVisibility() != View.VISIBLE)categorySmallLinear.setVisibility(View.VISIBLE);
                } else {
                    // Above the limit, all categories go into the list view and the two-row linear
                    // layout is hidden.
                    categoryListView.setVisibility(View.VISIBLE);
                    
                    boolean isSelected = false;
                    
                    // The adapter is told to highlight its first row only when a small category is
                    // selected, matching getCategoryRow.
                    if(selectedPosition> -1 && mHistoryStack.peek().searchType.equals("SC")){
                        isSelected = true;
                    }
                    
                    categoryListView.setAdapter(new SearchKeywordCategoryAdapter(getApplicationContext(), 0, underCategoryList, isSelected));
                    categorySmallLinear.setVisibility(View.GONE);
                }
                // The inner keyword search and close button appear only while expanded, and the
                // more button is hidden.
                mKeywordInnerRelative.setVisibility(View.VISIBLE);
                mKeywordMoreButton.setVisibility(View.GONE);
            }

    }

    /**
     * Collapses the panel back to two rows, restores the last row's full padding and shows the
     * more button; categoryListView is null until initKeywordHeaderView runs, and then this does
     * nothing.
     */
    void closeKeywordMore() {
        if (categoryListView != null) {
            categoryListView.setVisibility(View.GONE);
            if(categorySmallLinear.getVisibility() != View.VISIBLE)categorySmallLinear.setVisibility(View.VISIBLE);
            // Removes rows added by openKeywordMore past the first two.
            if (categorySmallLinear.getChildCount() > 2) {
                categorySmallLinear.removeViews(2, categorySmallLinear.getChildCount() - 2);
            }
            if (categorySmallLinear.getChildCount() != 0) {
                categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding(
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_right),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));
                // The inner search box and more button are reset only when rows exist, so an empty
                // category list keeps its current state.
                mKeywordInnerRelative.setVisibility(View.GONE);
                mKeywordMoreButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /** '내 검색어내에서 검색' 기능 구현 부분 **/
    void innerSearch(String innerStr) {
        
        // Copies the current keywords up to the first empty slot and puts the new keyword in that
        // slot. Example: ["shoes", null, null] plus "red" gives ["shoes", "red", null]. If all
        // three slots are filled, empty stays 0 and slot 0 is replaced.
        String[] newKeyword = new String[3];
        String filter = filterDelivery;
        int empty = 0;
        for(int i = 0 ; i < searchHistory.length; i++){
            if(TextUtils.isEmpty(searchHistory[i])){
                empty = i;
                break;
            }else{
                newKeyword[i] = searchHistory[i];
            }
        }
        
        // The search text sent to the API is the current input and the new word joined by a space,
        // e.g. "shoes" and "red" give "shoes red".
        String research = searchInput + " " + innerStr.trim();
        newKeyword[empty] = innerStr.trim();
        
        // The new entry reuses the current category arrays instead of copying them, so the entry
        // stays at the same category level.
        String[] newCode = categoryCodeHistory;
        String[] newName = categoryNameHistory;

        SearchHistory newSearch = new SearchHistory("KW", research, filter, newCode, newName, newKeyword);
        mHistoryStack.push(newSearch);
        // Sets the field to "off"; setLastSearch, called through initSearch, uses its own local
        // value based on whether the keyword is empty.
        partialMatchOnoff = "off";
        
        // initSearch replays the entry just pushed, so the request uses the combined keyword.
        initSearch();
    }
    /**
     * 하위단계로 카테고리 명과 검색어들을 바인딩시켜줌.
     */
    private void moveDownCategory(int index) {
        // The index must be within underCategoryList; taps outside it are ignored.
        if (underCategoryList != null && underCategoryList.size() > index) {
            String categoryName = underCategoryList.get(index).getCategoryName();
            String categoryKey = underCategoryList.get(index).getCategoryCode();
            String searchType = "";
            String[] newCode = new String[4];
            String[] newName = new String[4];

            // The root level at index 0 is kept from the current entry at every level.
            newCode[0] = categoryCodeHistory[0];
            newName[0] = categoryNameHistory[0];
            String[] newKeyword = searchHistory;
            String filter = filterDelivery;
            
            // The first digit of the code sets the level: "1" large (LC), "2" medium (MC) keeping
            // the large one, "3" small (SC) keeping large and medium. Other codes give an empty
            // search type with only the root level.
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
            // The keyword and keyword array carry over unchanged, so moving into a category keeps
            // the text search.
            String searchWord = new String(searchInput);
            SearchHistory newSearch = new SearchHistory(searchType, searchWord, filter, newCode, newName, newKeyword);
            mHistoryStack.push(newSearch);
            initSearch();
        }
    }

    /**
     * Hides the no-result page, restores the filter that was active before the top entry was
     * pushed, pops the entry and replays the one beneath it.
     */
    private void moveBackHistory() {
        if (mNoResultView != null && mNoResultView.getVisibility() == View.VISIBLE) {
            mNoResultView.setVisibility(View.GONE);
        }
        if (mHistoryStack.size() > 1) {
            
            // Each entry stores the filter that was in effect when it was pushed, that is, the
            // filter of the level being left, so reading it before the pop brings that filter
            // back.
            filterDelivery = mHistoryStack.peek().filterDelivery;
            
            mHistoryStack.pop();
            closeKeywordMore();
            initSearch();
        }
    }

    /**
     * One search level: type ("KW" keyword, "LC"/"MC"/"SC" category level, or "" for other codes),
     * keyword, the delivery filter active at push time, and the category and keyword arrays.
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

        public SearchHistory(String searchType, String searchInput, String filterDelivery, String[] categoryCode, String[] categoryName, String[] keyword) {
            this.searchType = searchType;
            this.searchInput = searchInput;
            this.filterDelivery = filterDelivery;
            // The arrays are stored by reference, so entries built from the current arrays share
            // them.
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
            this.keyword = keyword;
        }
    }

    /**
     * Chooses the most specific criterion for the promoted items: small over medium over large
     * category, with a keyword above all; adult_yn is always "Y".
     */
    private void setParamForRequestPlusItemList(String searchInput, String gdlcCode, String gdmcCode, String gdscCode) {
        String plusType = "";
        String keyword = "";
        String categoryCode = "";
        String adultYn = "Y";
        
        // Each later check overwrites the earlier one, e.g. codes for large and medium give "MC"
        // with the medium code.
        if(!TextUtils.isEmpty(gdlcCode)){
            plusType = "LC";
            categoryCode = gdlcCode;
        }
        if(!TextUtils.isEmpty(gdmcCode)){
            plusType = "MC";
            categoryCode = gdmcCode;
        }
        if(!TextUtils.isEmpty(gdscCode)){
            plusType = "SC";
            categoryCode = gdscCode;
        }
        if(!TextUtils.isEmpty(searchInput)){
            plusType = "KW";
            keyword = searchInput;
        }
        
        // A keyword search inside a medium or small category hides the promoted strip and sends no
        // request; with only a large category, the keyword request still carries that large code.
        if(plusType.equals("KW") && (!TextUtils.isEmpty(gdmcCode) || !TextUtils.isEmpty(gdscCode))){
            mPlusItemRelative.setVisibility(View.GONE);
        }else{
            requestPlusItemList(plusType, keyword, categoryCode, adultYn);
        }
    }
    /**
     * Posts the promoted-items request with the same activity tag as the item search, so onDestroy
     * cancels it as well.
     */
    private void requestPlusItemList(String plusType, String keyword, String categoryCode, String adultYn) {
        getResources().getConfiguration().locale.getLanguage();
        
        // The API name is resolved to the full URL by the manager; the response goes to
        // plusItemListener.
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetPlusItemList");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("plus_type", plusType);
        jObject.insert("keyword", keyword);
        jObject.insert("category_cd", categoryCode);
        jObject.insert("adult_yn", adultYn);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, plusItemListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(ShoppingSearchKeywordActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }
    
    /**
     * Fills the promoted strip on success and hides it when the response has no goods.
     */
    private Response.Listener<JSONObject> plusItemListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            PlusItemDataList data = new Gson().fromJson(response.toString(), PlusItemDataList.class);
            
            // A null body or empty goods list hides the strip, so a search without promoted items
            // shows no header.
            if(data == null || data.getGoodsList() == null || data.getGoodsList().size() <= 0){
                mPlusItemRelative.setVisibility(View.GONE);
                return;
            }
            
            TextView titleText = (TextView) mPlusItemHeaderView.findViewById(R.id.plus_item_text);
            
            // The strip title depends on whether the top history entry has type "GC".
            if(!mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("GC")){
                titleText.setText(R.string.menu_deal_plus);
            }else{
                titleText.setText(R.string.plus_items);
            }
            initPlusItemHeader((ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>) data.getGoodsList());
        }
    };
    /**
     * Splits the promoted items into pages of two for the pager and sets the page indicator to
     * match.
     */
    void initPlusItemHeader(ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> plusItemList) {
        
        if(mPlusItemRelative.getVisibility() != View.VISIBLE){
            mPlusItemRelative.setVisibility(View.VISIBLE);
        }
        plusItemNavi.setVisibility(View.VISIBLE);

        // 한 Page에 2개 아이템 기준 pagination
        int count = plusItemList.size();
        // The page count rounds up: 5 items give 3 pages and 4 items give 2.
        int pageCount = (count%2 == 0) ? count/2 : (count/2) + 1;
        ArrayList<ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>> pageGroupList = new ArrayList<ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>>();
        for (int i = 0; i < pageCount; i++) {
            ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> oneList = new ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>();
            // Pages take items in order: 5 items give [0,1], [2,3] and [4].
            oneList.add(plusItemList.get(i * 2));
            if ((i * 2 + 1) < count) {
                oneList.add(plusItemList.get(i * 2 + 1));
            }

            pageGroupList.add(oneList);
        }

        SearchPlusItemPagerAdapter adapter = new SearchPlusItemPagerAdapter(getApplicationContext(), pageGroupList, R.layout.shopping_item_plus_two) {
            @Override
            public void startActivity(String url) {
                startWebActivity(url);
            }
        };
        // A new adapter is set on every response, replacing the previous pages.
        plusItemGallery.setAdapter(adapter);

        // The indicator size uses the same rounded-up count as pageCount and starts at page 0.
        plusItemNavi.setSize(count%2 == 0 ? count/2 : (count/2)+1);
        plusItemNavi.setPosition(0);
        plusItemGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ;
            }

            @Override
            public void onPageSelected(int position) {
                plusItemNavi.setPosition(position);
                plusItemNavi.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                ;
            }
        });
    }

    /**
     * Cancels every request tagged with this activity so no response handler runs after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        //volley cancel
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    /**
     * With more than one entry, Back steps up one search level through backAction; at the root
     * level the history is cleared and the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (mHistoryStack.size() > 1) {
            backAction();
        } else {
            mHistoryStack.clear();
            finish();
        }
    }

    /**
     * Opens the product page of the tapped item in the web activity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The base URL is built from the configured site address with an http scheme.
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();

        // Header and footer rows give null items through the list's wrapping adapter, so taps on
        // them are ignored; only rows with a goods number open a page.
        if (parent.getAdapter() != null && parent.getAdapter().getItem(position) != null
                && !TextUtils.isEmpty(((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo())) {

            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl,
                    ((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo());

            startWebActivity(openUrl);
        }
    }
    
    /**
     * Sends a new request only when the chosen sort differs from the current one, so tapping the
     * active sort does nothing.
     */
    public void changeGroup(String sortTypes){
        
        if(!sortTypes.equals(sortType)){
            requestApiForSearchCategoryBySortType(sortTypes);
        }
    }

    /**
     * Switches the list mode from the button's ListType tag and swaps the adapter; no new request
     * is made, because all modes share wholeItemList.
     */
    View.OnClickListener mViewTypeChangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mCurrentListMode = (ListType) v.getTag();

            initByListMode();

            setViewTypeButtonClose();
        }
    };

    /**
     * Sort taps request the new order, collapse the options and show the chosen sort name on the
     * title button.
     */
    View.OnClickListener mSortOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View sender) {
            // The button tag is the sort_type code, e.g. "3" for low price.
            changeGroup(((String) sender.getTag()));

            setViewTypeButtonClose();

            mSortTitleButton.setText(((Button) sender).getText());
        }
    };

    /**
     * Display modes: one item per row, two per row, and a large card list.
     */
    private enum ListType {
        oneList, twoList, qPlayList;
    }

    /**
     * Left empty, so this screen records nothing when the superclass calls this.
     */
    @Override
    public void recodeReferer(boolean setTrackingData) {
    }
}
