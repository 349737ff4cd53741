/*
 * Runs a keyword product search screen: the intent keyword goes to a paged search API whose
 * results fill one list, drawn by whichever of three adapters the view mode selects. A second API
 * fills a two-per-page promoted-item pager in the list header. Each search state (keyword, inner
 * keywords, up to three category levels and delivery filter) is a SearchHistory on mHistoryStack;
 * narrowing pushes a state, back and up pop one, and setLastSearch re-requests the top entry.
 * Scrolling near the end calls loadData for the next page, and resetVariable restarts paging
 * whenever a parameter changes. Requests are tagged with the activity so onDestroy can cancel
 * them.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList.PlusItemSytadorSearchAPIResult;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.qstyle.views.QDrawerLayout;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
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
 * Also serves as the item click listener of the product list, set in initListView, and opens the
 * tapped goods page in StyleWebActivity.
 */
public class SearchKeywordActivity extends EventBusActivity implements OnItemClickListener {

    protected boolean mIsPopupWebview;
    boolean mIsRootUrlReload;
    /**
     * Gate for infinite scrolling. The scroll listener sets it true once a next page is requested.
     * It goes back to false only when a response brings goods, and stays true after an empty page,
     * so the list stops asking for more.
     */
    private boolean mIsMoreLoading = false;

    /**
     * The three list renderings. Each view-mode button in the sort header carries one of these as
     * its tag, and initByListMode maps it to an adapter.
     */
    private enum ListType {
        oneList, twoList, qPlayList
    }

    private QDrawerLayout mDrawerLayout;

    private TodaysListView mRightSideMenu;

    /**
     * The field starts as twoList, but resetForInitGoodsListView sets oneList before the first
     * adapter is chosen, so the screen opens in the single-column list.
     */
    private ListType mCurrentListMode = ListType.twoList;

    CommLoadingView loadingView;

    KeywordSearchView mKeywordSearchView;
    private UnInterceptableListView mListView; // 상품리스트
    private TextView mFilterNoResultText;
    private View mFilterView;

    private View mFooterLoadingLayout;
    private View mLoadingView;
    private View mPlusItemHeaderView;
    private View mSortTypeHeaderView;

    EditText mGoodsInputEdit;
    ProgressBar mHeaderProgress;
    View mTouchDisableView;

    /**
     * Page of the last search request. resetVariable sets it to 0 when any parameter changes and
     * then increments it, so a fresh search asks for page 1 and each further call with the same
     * parameters asks for 2, 3 and so on. The response listener and refreshList treat page 1 as a
     * new result set.
     */
    private int apiPageNumber = 0;

    LayoutInflater inflater;

    /**
     * Single backing list shared by all three goods adapters, so refreshList only has to notify
     * them. It is cleared when a page-1 response arrives and appended to for later pages.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<SytadorSearchAPIResult>(); // 어댑터용
    /**
     * Categories shown in the keyword header, rebuilt from the first category group of each page-1
     * response.
     */
    private ArrayList<CategorySearchResult> underCategoryList = new ArrayList<CategorySearchResult>(); // 어댑터용
    /**
     * Navigation history of search states. setLastSearch requests the top entry, and
     * getCategoryRow, loadData and the plus-item listener check its searchType.
     */
    Stack<SearchHistory> mHistoryStack = new Stack<SearchKeywordActivity.SearchHistory>();

    /**
     * Indices 1 to 3 hold the codes of the chosen category levels, filled by moveDownCategory;
     * setLastSearch sends only those three. setLastSearch points these fields at the top history
     * entry's arrays instead of copying them.
     */
    String[] categoryCodeHistory = new String[4];
    String[] categoryNameHistory = new String[4];
    /**
     * Up to three keywords: the initial keyword in slot 0, then keywords added through innerSearch
     * in the next free slots. setHistoryView shows one text view per filled slot.
     */
    String[] searchHistory = new String[3];
    String searchInput = "";
    /**
     * Sort code sent as sort_type. The sort buttons carry the codes 1 to 4, and changeGroup
     * re-requests only when the tapped code differs from this value.
     */
    String sortType = "1";

    RelativeLayout mSortRelative;
    Button mSortTitleButton, mSortBestButton, mSortNewButton, mSortHighButton,
            mSortLowButton;
    ImageButton mListButton, mGalleryButton, mPagerButton;
    ListView categoryListView;
    LinearLayout categorySmallLinear;

    /**
     * Category codes actually sent in the request body. resetVariable copies the request
     * parameters here, with null mapped to an empty string, and initSearch empties all three
     * before it re-requests the top history entry.
     */
    String gdlcCode = "";
    String gdmcCode = "";
    String gdscCode = "";
    private BottomNavigationView mBottomView;

    private ShippingFilterView mShippingFilterView;
    /**
     * Current delivery filter, sent as filterDelivery. When resetVariable sees it change, paging
     * restarts and isChkFilter marks the request as filter-driven.
     */
    String filterDelivery = "";

    /**
     * Sent with paging requests. innerSearch switches it to "off"; setLastSearch sets it per
     * refresh.
     */
    String partialMatchOnOff = "on";
    private ListView mNoResultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_search_keyword);

        // init only schedules the list setup. initSideMenu runs right after it and wires only the
        // drawer, so it does not depend on the delayed list work.
        init();

        initSideMenu();
    }

    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);

        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // Fills the side menu from TodayViewDataManager's current item list. onResume fills it
        // again once CommWebviewHoler reports back.
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        // The floating button opens the drawer from its end edge, where mRightSideMenu sits.
        findViewById(R.id.floatingTodaysView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    void init() {
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);

        // The full-screen loading view stays up until the first search response, or a network
        // error, hides it.
        loadingView.setVisibility(View.VISIBLE);
        inflater = getLayoutInflater();

        final String keyword = getIntent().getStringExtra("keyword");
        // Building the list and sending the first search are delayed by the platform's medium
        // animation time. The bottom bar and the multi-language update below run at once, before
        // the list exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initGoodsListView(keyword);
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));

        initBottomView();
        updateMultiLang();
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Jumps to adapter position 0 with no offset, which is the first header row.
                mListView.setSelectionFromTop(0, 0);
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
     * Shared by the bottom back button and the system back key. With more than one history entry
     * it steps back one search state; otherwise it empties the stack and closes the activity, so
     * moveBackHistory never pops the first search.
     */
    private void backAction() {
        if (mHistoryStack.size() > 1)
            moveBackHistory();
        else {
            mHistoryStack.clear();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a non-empty entry into the state bundle before the superclass saves its own state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_KEY");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the search view was hidden while the screen was away, it is shown again with the
        // current searchInput and with its suggestion list collapsed, so the field matches the
        // results on screen.
        if (mKeywordSearchView != null && !mKeywordSearchView.isShown()) {
            mKeywordSearchView.setVisibility(View.VISIBLE);
            mKeywordSearchView.getmSearchEdit().setText(searchInput);
            mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
        }

        // The callback ignores its string argument and refills the side menu from
        // TodayViewDataManager, guarded against a null menu.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String mVal) {
                TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();

                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });
    }

    /**
     * Order matters. The headers and the filter view must exist before initListView adds them to
     * the ListView. initSearch then attaches the first adapter, which keeps every header insertion
     * ahead of setAdapter, as older ListView versions require.
     */
    private void initGoodsListView(String keyword) {
        initHeaderView();
        initShippingFilterView(); // filter
        initListView();
        initSearch(keyword);
    }

    /**
     * Re-runs the search for the top history entry. Category codes are emptied and the page
     * counter is reset, so the following request always starts again at page 1.
     */
    private void initSearch() {
        gdlcCode = "";
        gdmcCode = "";
        gdscCode = "";
        clearVariable();
        setLastSearch();
    }

    /**
     * First search path: resets the page counter and builds the initial keyword-only history
     * entry.
     */
    private void initSearch(String keyword) {
        clearVariable();
        resetForInitGoodsListView(keyword);
    }

    private void resetForInitGoodsListView(String keyword) {
        // Fresh local arrays for the first history entry. They also replace the fields below, so
        // the entry and the activity share the same arrays.
        String[] categoryCodeHistory = new String[4];
        String[] categoryNameHistory = new String[4];
        String[] searchHistory = new String[3];

        mCurrentListMode = ListType.oneList;

        searchHistory[0] = keyword;
        String searchType = "KW";

        // Attaches the oneList adapter before the request is sent, so the response has an adapter
        // to notify.
        initByListMode();

        // The request goes out before the entry is pushed. Volley delivers responses on the main
        // thread, so the listener, which peeks the stack, runs only after this method has finished
        // and the push is in place.
        requestApiForSearchCategoryForSearchLargeCategory(keyword);
        SearchHistory newSearch = new SearchHistory(searchType, keyword, "", categoryCodeHistory, categoryNameHistory, searchHistory);
        mHistoryStack.push(newSearch);

        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;
        this.searchHistory = searchHistory;
        filterDelivery = "";

        mKeywordSearchView.getmSearchEdit().setText(keyword);
        mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
    }

    /**
     * Restores the activity fields from the top history entry and re-issues both the goods search
     * and the plus-item request for it. It needs a non-empty mHistoryStack, because Stack.peek
     * throws EmptyStackException on an empty stack.
     */
    void setLastSearch() {
        if (mCurrentListMode == ListType.qPlayList) {
            if (qPlayAdapter != null) {
                qPlayAdapter.notifyDataSetChanged();
            }
        }
        categoryCodeHistory = new String[4];
        categoryNameHistory = new String[4];
        searchHistory = new String[3];
        SearchHistory currentSearch = mHistoryStack.peek();

        // These arrays are taken by reference from the history entry, so editing the fields in
        // place would also change the stored entry.
        searchInput = currentSearch.searchInput;
        categoryCodeHistory = currentSearch.categoryCode;
        categoryNameHistory = currentSearch.categoryName;
        searchHistory = currentSearch.keyword;

        // Syncs the filter view's checked state with filterDelivery, which moveBackHistory may
        // have just restored from the popped entry.
        if (mShippingFilterView != null) {
            mShippingFilterView.setTextCheckedState(filterDelivery);
        }

        // A search with keyword text is sent with partial matching off, and pure category browsing
        // with it on. The value is also stored so that paging requests from loadData reuse it.
        String s= !TextUtils.isEmpty(searchInput)?"off":"on";
        partialMatchOnOff = s;
        // Index 0 of the code history is never sent. Example: after choosing a code starting with
        // 2 under one starting with 1, indices 1 and 2 are set and index 3 is null, which
        // resetVariable turns into an empty string.
        requestAPIForSearchItems(searchInput, sortType, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3], filterDelivery, s);
        setParamForRequestPlusItemList(searchInput, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3]);
        mKeywordSearchView.getmSearchEdit().setText(searchInput);
        mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
    }

    /**
     * Sets up the top search bar and the views that are later added to the list as headers and
     * footer. Each inflate is guarded, so repeated calls reuse the existing views.
     */
    private void initHeaderView() {
        mKeywordSearchView.setVisibility(View.VISIBLE);

        // The close button of the search view is reused as a logo button that returns to the main
        // activity.
        mKeywordSearchView.getmCloseButton().setImageResource(R.drawable.qstyle_btn_logo);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mKeywordSearchView.getmCloseButton()
                .getLayoutParams();
        lp.topMargin = 5;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.editSearch);
        mKeywordSearchView.getmCloseButton().setLayoutParams(lp);

        mKeywordSearchView.getmCloseButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings an existing main activity to the front on its Home tab rather than
                // stacking a new one, then posts the close-activity event on the event bus.
                Intent mainIntent = new Intent(SearchKeywordActivity.this, StyleMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mainIntent.putExtra("tabType", "Home");
                startActivity(mainIntent);

                EventBusPostHelper.postEvent("event_action_close_activity");
            }
        });

        mKeywordSearchView.getmSearchEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search, and only for a non-empty word that
                // differs from the current searchInput, so resubmitting the same keyword does
                // nothing. Returning true consumes every editor action, search or not.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchWord) && !searchInput.equals(searchWord)) {
                        mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                        // The word is saved in the suggestion history first, and then
                        // KeywordSearchView runs the search.
                        mKeywordSearchView.goSearch(searchWord);
                    }
                }
                return true;
            }
        });

        mKeywordSearchView.getmGoSearchButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchWord = mKeywordSearchView.getmSearchEdit().getText().toString().trim();
                if (!TextUtils.isEmpty(searchWord) && !searchInput.equals(searchWord)) {
                    mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                    mKeywordSearchView.goSearch(searchWord);
                }
            }
        });

        mKeywordSearchView.getmKeywordListView().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestion rows are read as TextViews, and the same empty and duplicate checks
                // as on the search button apply.
                String searchWord = ((TextView) view).getText().toString().trim();
                if (!TextUtils.isEmpty(searchWord) && !searchInput.equals(searchWord)) {
                    mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                    mKeywordSearchView.goSearch(searchWord);
                }
            }
        });

        mIsPopupWebview = false;
        mIsRootUrlReload = false;

        if (mSortTypeHeaderView == null)
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);

        // Category header container from the activity layout. The scroll listener and refreshList
        // toggle its visibility, and initKeywordHeaderView fills it.
        if (mKeywordCategoryRelative == null)
            mKeywordCategoryRelative = (RelativeLayout) findViewById(R.id.keyword_search_header);

        initPlusItemHeaderView();
        initSortTypeHeaderView();
        initListFooterView();

        FrameLayout emptyFrame = (FrameLayout) findViewById(R.id.empty_frame);
        // Touching the empty area hides the soft keyboard. Returning false lets the touch go on to
        // other handlers.
        emptyFrame.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeywordSearchView.getmSearchEdit().getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * The plus-item header is inflated once. initPlusItemHeader fills its ViewPager and navigator
     * when the plus-item API returns goods.
     */
    private void initPlusItemHeaderView() {
        if (mPlusItemHeaderView == null) {
            mPlusItemHeaderView = inflater.inflate(R.layout.comm_view_search_plus_item_header, null, false);
            mPlusItemRelative = (RelativeLayout) mPlusItemHeaderView.findViewById(R.id.plus_item_relative);
            plusItemGallery = (ViewPager) mPlusItemHeaderView.findViewById(R.id.gallery);
            plusItemNavi = (GalleryNavigator) mPlusItemHeaderView.findViewById(R.id.navi);
        }
    }

    /**
     * Wires the view-mode buttons and the sort drop-down inside the sort header. Each view-mode
     * button is tagged with its ListType and each sort button with its sort code, so the two
     * shared listeners read the tag instead of branching on the view.
     */
    private void initSortTypeHeaderView() {
        if (mSortTypeHeaderView == null)
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);

        mListButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_list_button);
        mListButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        mListButton.setTag(ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        mGalleryButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        mPagerButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_big_button);// 큰그림
        mPagerButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        mSortRelative = (RelativeLayout) mSortTypeHeaderView.findViewById(R.id.sorttype_relative);

        mSortTitleButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_title_button);
        // Toggles the sort option panel and swaps the title's background and right-hand bullet to
        // show whether it is open or closed.
        mSortTitleButton.setOnClickListener(new OnClickListener() {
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
        mSortBestButton.setTag("1"); // best
        mSortBestButton.setOnClickListener(mSortOnClickListener);

        mSortNewButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_new_button);
        mSortNewButton.setTag("2"); // new
        mSortNewButton.setOnClickListener(mSortOnClickListener);

        mSortHighButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_high_button);
        // The high and low buttons carry codes 4 and 3, so codes do not follow button order.
        // changeGroup compares these tag strings with sortType.
        mSortHighButton.setTag("4"); // high price
        mSortHighButton.setOnClickListener(mSortOnClickListener);

        mSortLowButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_low_button);
        mSortLowButton.setTag("3"); // low price
        mSortLowButton.setOnClickListener(mSortOnClickListener);

        // The title starts with the best-selling label, which matches the default sortType of 1.
        mSortTitleButton.setText(mSortBestButton.getText());
    }

    /**
     * Switching view mode only swaps adapters over the same wholeItemList; no new request is sent.
     */
    OnClickListener mViewTypeChangeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mCurrentListMode = (ListType) v.getTag();
            initByListMode();
            setViewTypeButtonClose();
        }
    };

    /**
     * Requests the tapped sort order if it differs from the current one, closes the panel and
     * shows the chosen label in the title.
     */
    OnClickListener mSortOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View sender) {
            changeGroup((String) sender.getTag());
            setViewTypeButtonClose();
            mSortTitleButton.setText(((Button) sender).getText());
        }
    };

    /**
     * Collapses the sort panel. The title stays clickable, with its bullet, only when there is
     * history and at least one loaded item, so an empty result cannot open the sort options.
     */
    void setViewTypeButtonClose() {
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        if (mHistoryStack == null || mHistoryStack.isEmpty() || wholeItemList.size() <= 0) {
            mSortTitleButton.setClickable(false);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        }
    }

    /**
     * Builds the delivery filter as a list header wrapped in a RelativeLayout. It stays hidden
     * until a response with goods makes it visible.
     */
    protected void initShippingFilterView() {
        if (mFilterView == null) {
            mFilterView = new RelativeLayout(getApplicationContext());
            mShippingFilterView = new ShippingFilterView(getApplicationContext());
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
     * The footer holds the small loading indicator used for pages after the first, and it starts
     * hidden.
     */
    private void initListFooterView() {
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = inflater.inflate(R.layout.comm_loading_layout, null, false);
            mLoadingView = mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setFastScrollEnabled(true);
        mListView.setOnItemClickListener(this);
        mListView.setCacheColorHint(Color.TRANSPARENT);

        // PauseOnScrollListener pauses image loading during flings, since its pauseOnFling
        // argument is true, and forwards scroll callbacks to the listener below.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // tempState holds the first visible position from onScroll. When a scroll
                        // state change comes more than one row down, the category header collapses
                        // and hides; at the very top it shows again. A position of exactly 1
                        // leaves it as it is.
                        if (tempState > 1) {
                            if (mKeywordCategoryRelative != null
                                    && mKeywordCategoryRelative.getVisibility() == View.VISIBLE) {
                                closeKeywordMore();
                                mKeywordCategoryRelative.setVisibility(View.GONE);
                            }
                        } else if (tempState == 0) {
                            if (mKeywordCategoryRelative != null
                                    && mKeywordCategoryRelative.getVisibility() != View.VISIBLE) {
                                mKeywordCategoryRelative.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        tempState = firstVisibleItem;
                        // 리스트 끝 부근에 도달하면 다음 페이지를 불러온다
                        if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount-2
                                && !mIsMoreLoading) {
                            loadData();
                            mIsMoreLoading = true;
                        }
                    }
                }));

        int currentVersion = Integer.parseInt(Build.VERSION.SDK);

        // Header order is plus items, sort bar, then filter. Headers count as list positions, so
        // onItemClick skips them through its null item check.
        mListView.addHeaderView(mPlusItemHeaderView);
        mListView.addHeaderView(mSortTypeHeaderView);
        mListView.addHeaderView(mFilterView);
        mListView.addFooterView(mFooterLoadingLayout);
    }

    /**
     * Goods taps from the list and from the adapter callbacks open their URL here, in
     * StyleWebActivity.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(this, StyleWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * Marks the matching mode button as selected and attaches that mode's adapter, creating it on
     * first use. Every adapter wraps the same wholeItemList, so switching modes keeps the loaded
     * pages.
     */
    protected void initByListMode() {
        if (mCurrentListMode == ListType.oneList) {

            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);

            if (oneItemAdapter == null) {
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.qstyle_item_search_one, wholeItemList);
            }
            mListView.setAdapter(oneItemAdapter);

        } else if (mCurrentListMode == ListType.twoList) {

            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);

            if (twoItemAdapter == null) {
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two,
                        wholeItemList, R.drawable.qstyle_loading_bg) {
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
                qPlayAdapter = new SearchSlidePagerAdapter(getApplicationContext(), wholeItemList,
                        R.layout.qstyle_item_search_slide, R.color.qstyle_basic_color) {
                    @Override
                    public void goGoodsInfo(String openUrl) {
                        startWebActivity(openUrl);
                    }
                };
            }

            // Above Honeycomb, the pager-style adapter is wrapped in a swing-in animation adapter
            // bound to the list; earlier platform versions get the plain adapter.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                animationAdapter.setAbsListView(mListView);
                mListView.setAdapter(animationAdapter);
            } else {
                mListView.setAdapter(qPlayAdapter);
            }
        }
    }

    /**
     * Notifies every adapter created so far, because they all share wholeItemList even though only
     * one is attached. The category header is shown again only for the first page.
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

        if (mKeywordCategoryRelative != null && apiPageNumber == 1) {
            mKeywordCategoryRelative.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the scroll listener for the next page. Entries of type GC are not paged here.
     * Other types repeat the last parameters, which resetVariable sees as unchanged, so
     * apiPageNumber moves on to the next page.
     */
    private void loadData() {
        if (mHistoryStack != null) {
            if (!mHistoryStack.peek().searchType.equals("GC"))
                requestApiForSearchCategory();
        }
    }

    private void requestApiForSearchCategory() {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Differs from requestApiForSearchCategory only in the filter passed. resetVariable compares
     * it with filterDelivery to decide whether paging restarts.
     */
    private void requestApiForSearchCategoryByFilter(String filterDelivery) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Passes the new sort code. resetVariable sees the change, stores it and restarts at page 1.
     */
    private void requestApiForSearchCategoryBySortType(String sortType) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Used for the first keyword search, with all category codes empty.
     */
    private void requestApiForSearchCategoryForSearchLargeCategory(String keyword) {
        requestAPIForSearchItems(keyword, sortType, "", "", "", filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(keyword, "", "", "");
    }

    /**
     * Sends one SearchItems6 request. resetVariable runs first because the body is built from the
     * fields it updates, except sort_type, filterDelivery and the partial-match flag, which come
     * from the parameters. Responses go to listener; a network error shows the error dialog and
     * hides the full-screen loading view.
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode,
            String filterDelivery, String partialMatchOnoff) {
        isChkFilter = resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery);

        // An empty string is sent when the locale has no language.
        String langCode = getResources().getConfiguration().locale.getLanguage();
        if (langCode == null)
            langCode = "";

        QstyleOpenAPIManager openAPIManager = new QstyleOpenAPIManager();
        String openAPIURL = openAPIManager.getOpenAPIFullUrl("SearchItems6");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
        jObject.insert("page_size", "30"); // 페이지 단위
        jObject.insert("page_no", Integer.toString(apiPageNumber)); // 현재 페이지 번호
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue()); // 성인여부
        jObject.insert("lang_cd", langCode); // 언어코드
        jObject.insert("sort_type", sortType); // 검색정렬
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", "");
        jObject.insert("max_price", "");
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", filterDelivery);
        jObject.insert("partialMatchOnOff", partialMatchOnoff);// 부분매치검색 : on, off

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openAPIURL, jObject, listener,
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        showNetworkErrorDialog(SearchKeywordActivity.this);
                        if (loadingView.isShown())
                            loadingView.setVisibility(View.GONE);
                    }
                });

        // The activity is the request tag, and onDestroy's cancelAll matches on it.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);

        // Shows the footer spinner only from page 2 on, and the full-screen loading view for every
        // page.
        setLoadingViewVisibility(apiPageNumber, true);

        // The more button is disabled until a response with goods enables it again, so the
        // category list cannot open while a request is pending.
        if (mKeywordMoreButton != null) { // 사용할때만 호출
            mKeywordMoreButton.setClickable(false);
        }
    }

    /**
     * The footer spinner changes only for pages above 1. The full-screen loadingView follows
     * isVisible for every page, page 1 included.
     */
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        if (apiPageNumber > 1) {
            if (isVisible)
                mLoadingView.setVisibility(View.VISIBLE);
            else
                mLoadingView.setVisibility(View.GONE);
        }

        if (isVisible)
            loadingView.setVisibility(View.VISIBLE);
        else
            loadingView.setVisibility(View.GONE);
    }

    /**
     * Decides the page to request and stores the new parameters. Example: after clearVariable, a
     * call with keyword bag turns page 0 into 1; the same parameters again give page 2; another
     * sort code resets to 0, then 1. Returns true only when the delivery filter changed, which
     * lets the response listener tell a filtered-out result from a search that found nothing.
     */
    boolean resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode,
            String filterDelivery) {
        boolean chkFilter = false;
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

        if (!checkNull(filterDelivery).equals(this.filterDelivery)) {
            apiPageNumber = 0;
            this.filterDelivery = checkNull(filterDelivery);
            chkFilter = true;
        }

        apiPageNumber++;
        return chkFilter;
    }

    /**
     * Only resets the page. The increment in resetVariable then makes the next request page 1.
     */
    void clearVariable() {
        apiPageNumber = 0;
    }

    /**
     * Maps null and empty text to an empty string, so comparisons with the stored fields never see
     * null.
     */
    String checkNull(String text) {
        if (TextUtils.isEmpty(text))
            return "";
        else
            return text;
    }

    /**
     * On first use, inflates the no-result list from its ViewStub with a back-button header and
     * the best-seller content. Later calls only show it again.
     */
    private void setNoResultView() {
        if (mNoResultView == null) {
            ViewStub noResultStub = (ViewStub) findViewById(R.id.no_result_stub);
            mNoResultView = (ListView) noResultStub.inflate();

            View noResultHeaderView = inflater.inflate(R.layout.qstyle_view_search_no_result_header, null, false);
            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoResultView.setVisibility(View.GONE);
                    // Follows the same rule as backAction. After clearing, it goes through
                    // onBackPressed, which calls backAction on the now empty stack and so finishes
                    // the activity.
                    if (mHistoryStack.size() > 1) {
                        moveBackHistory();
                    } else {
                        mHistoryStack.clear();
                        SearchKeywordActivity.this.onBackPressed();
                    }
                }
            });

            mNoResultView.addHeaderView(noResultHeaderView);
            setNoResultBestSellerList10();
        }
        mNoResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads ContentsBestSellerGoodsList through ContentsManager and shows at most its first 10
     * entries. A null or empty object leaves the list with only its header.
     */
    void setNoResultBestSellerList10() { // 검색 결과 없을 때 보여지는 베스트셀러 - 10개만 보여줌.
        try {
            final String namespace = "ContentsBestSellerGoodsList";
            String groupNo = "Contents_0.json";

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, namespace, groupNo, "",
                    ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount,
                                ContentsLoadData loadedData, T parsingObject) {
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;

                            if (parsingDataList == null || parsingDataList != null && parsingDataList.size() <= 0)
                                return;

                            ArrayList<ContentsBestSellerGoodsListData> bestSellerList10 = new ArrayList<ContentsBestSellerGoodsListData>();
                            // Copies up to 10 items; with 4 entries the loop stops after 4.
                            for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                                bestSellerList10.add(parsingDataList.get(i));
                            }

                            // The adapter is set only if mNoResultView exists when the callback
                            // runs.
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
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of resetVariable for the latest request: true means the delivery filter changed.
     */
    boolean isChkFilter;

    /**
     * Handles each goods search response. Page 1 clears wholeItemList and rebuilds the category
     * header from the first category group. Goods are appended and paging is enabled again. An
     * empty page on a list that already has items only stops paging, while an empty first result
     * shows either the no-result screen or, after a filter change, the filter message.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            SearchResultDataList dataList = new Gson().fromJson(response.toString(), SearchResultDataList.class);

            // apiPageNumber is read when the response arrives, so it reflects the most recently
            // sent request.
            if (apiPageNumber == 1) {
                wholeItemList.clear();
                if (dataList.getSearchResultData().getArrayOfCategorySearchResult() != null
                        && dataList.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {
                    List<CategorySearchResult> categorySearchResult = dataList.getSearchResultData().getArrayOfCategorySearchResult().get(0);
                    setDisplayCategorySearchResult(categorySearchResult);
                }
            }

            if (dataList.getSearchResultData().getGoodsList() != null
                    && dataList.getSearchResultData().getGoodsList().size() != 0) {
                // The delivery filter is shown for every app package except one specific package
                // name.
                if (mShippingFilterView != null && !getPackageName().equals("com.m18.mobile.android")) {
                    mShippingFilterView.setVisibility(View.VISIBLE);
                    mFilterNoResultText.setVisibility(View.GONE);
                }

                wholeItemList.addAll(dataList.getSearchResultData().getGoodsList());
                refreshList();

                if (apiPageNumber == 1) {
                    // A new result set scrolls back to the top; later pages keep the scroll
                    // position.
                    mListView.setSelection(0);
                }
                mIsMoreLoading = false;

                if (mKeywordMoreButton != null) {
                    mKeywordMoreButton.setVisibility(View.VISIBLE);
                    mKeywordMoreButton.setClickable(true);
                }
            } else {
                if(wholeItemList.size() == 0) {
                    //존재하지 않는 검색어입니다.
                    if(isChkFilter==false) {
                        setNoResultView();
                    } else {
                        refreshList();
                        if (mFilterNoResultText != null)
                            mFilterNoResultText.setVisibility(View.VISIBLE);

                        if (mKeywordMoreButton != null)
                            mKeywordMoreButton.setVisibility(View.GONE);

                        setHistoryViewWhenNoResult();
                    }
                }
                // Leaving the flag true stops the scroll listener from requesting more pages after
                // an empty page.
                mIsMoreLoading = true;
            }
            // Runs for both outcomes: the sort title becomes clickable only if items exist, and
            // the loading views close.
            setViewTypeButtonClose();
            setLoadingViewVisibility(apiPageNumber, false);
        }
    };

    /**
     * First visible position from the last onScroll, read by onScrollStateChanged.
     */
    private int tempState = 0;

    /**
     * Builds the category header title from name levels 1 and 2. Example: the names Bags and Totes
     * with 1200 results give Bags, a gray bullet image, Totes and a colon, then the formatted
     * count. With no names, the search_result string comes before the count instead.
     */
    private void setHistoryTitle(TextView historyTitle, int totalCount) {
        historyTitle.setText("");

        if (categoryNameHistory[1] != null && !categoryNameHistory[1].equals("")) {
            historyTitle.append(categoryNameHistory[1]);
            historyTitle.append("  ");
        }

        if (categoryNameHistory[2] != null && !categoryNameHistory[2].equals("")) {
            SpannableStringBuilder sp = new SpannableStringBuilder(">");
            sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE),
                    0, ">".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            historyTitle.append(sp);
            historyTitle.append("  ");
            historyTitle.append(categoryNameHistory[2]);
            historyTitle.append("  ");
        }

        if (!TextUtils.isEmpty(historyTitle.getText())) {
            historyTitle.append(":  ");
        } else {
            historyTitle.setText(getResources().getString(R.string.search_result));
        }

        historyTitle
                .append(String.format(getResources().getString(R.string.search_result_count), totalCount));
    }

    /**
     * Fills underCategoryList with the categories' codes, localized names and result counts, then
     * rebuilds the header through initKeywordHeaderView.
     */
    private void setDisplayCategorySearchResult(List<CategorySearchResult> categorySearchResult) {
        underCategoryList.clear();

        for (CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();
            String[] temp = categoryResult.getCategoryCode().split(",");
            if (temp.length == 2)
                break;
            data.setCategoryCode(temp[0]);

            if (TextUtils.isEmpty(categoryResult.getCategoryCode())
                    || TextUtils.isEmpty(categoryResult.getCategoryName()))
                return;

            // Looks the name up in the CategoryMultiLang cache by full category code, passing the
            // server's name as the fallback argument.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(
                    "CategoryMultiLang", categoryResult.getCategoryCode(),
                    categoryResult.getCategoryName()));

            data.setResultCount(categoryResult.getResultCount());
            underCategoryList.add(data);
        }

        initKeywordHeaderView();
    }

    /**
     * Rebuilds the whole category header: category order, buttons, inline search fields, the first
     * two category rows, the title, the breadcrumb and the keyword history row.
     */
    private void initKeywordHeaderView() {
        int i;
        if (!mHistoryStack.isEmpty()) {
            // For an SC entry, the category that matches index 3 of the entry's codes gets state
            // 100 and every other category its own index; a descending sort then puts the match
            // first. Example: states 0, 100, 2 sort to 100, 2, 0, so the rest appear in reverse
            // order. selectedPosition keeps the index from before the sort.
            if (mHistoryStack.peek().searchType.equals("SC")) {
                for (i = 0; i < underCategoryList.size(); i++) {
                    if (mHistoryStack.peek().categoryCode[3]
                            .equals(underCategoryList.get(i).getCategoryCode())) {
                        underCategoryList.get(i).setSelectedState(100);
                        selectedPosition = i;
                    } else {
                        underCategoryList.get(i).setSelectedState(i);
                    }
                }

                Collections.sort(underCategoryList, new Comparator<CategorySearchResult>() {
                    @Override
                    public int compare(CategorySearchResult lhs, CategorySearchResult rhs) {
                        return lhs.getSelectedState() > rhs.getSelectedState() ? -1 : (lhs.getSelectedState() == rhs
                                .getSelectedState() ? 0 : 1);
                    }
                });
            }
        }
        // The more button is looked up and shown on every rebuild. requestAPIForSearchItems and
        // the response listener toggle whether it can be clicked.
        mKeywordMoreButton = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_more_button);
        mKeywordMoreButton.setVisibility(View.VISIBLE);
        // -- keyword_more_button -- Open
        mKeywordMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeywordMore();
            }
        });

        // Shared by both inline search buttons, each tagged with its EditText. A non-empty field
        // starts innerSearch and hides the keyboard; the expanded list closes in either case.
        OnClickListener searchBtnOnClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(((EditText) v.getTag()).getText())) {
                    String innerStr = ((EditText) v.getTag()).getText().toString().trim();
                    innerSearch(innerStr);

                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((EditText) v.getTag()).getWindowToken(), 0);
                }
                closeKeywordMore();
            }
        };

        // Shared by both inline fields: the IME search action hides the keyboard, runs innerSearch
        // with the trimmed text and closes the expanded list.
        OnEditorActionListener searchEditListener = new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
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

        Button historySearchBtn = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_history_search_btn);
        historySearchBtn.setTag(historySearchEdit);
        historySearchBtn.setOnClickListener(searchBtnOnClick);

        Button mKeywordCloseButton = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_close_button);
        mKeywordCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeywordMore();
            }
        });
        // -- keyword_close_button -- Close

        mKeywordInnerRelative = (RelativeLayout) mKeywordCategoryRelative.findViewById(R.id.keyword_inner_relative);
        EditText innerSearchEdit = (EditText) mKeywordInnerRelative.findViewById(R.id.keyword_search_input_edit);
        innerSearchEdit.setText("");
        innerSearchEdit.setOnEditorActionListener(searchEditListener);

        Button innerSearchBtn = (Button) mKeywordInnerRelative.findViewById(R.id.keyword_search_btn);
        innerSearchBtn.setTag(innerSearchEdit);
        innerSearchBtn.setOnClickListener(searchBtnOnClick);

        // Once the third keyword slot is filled, the inner search field and button are hidden,
        // because searchHistory has no further slot.
        if (!TextUtils.isEmpty(searchHistory[2])) {
            innerSearchEdit.setVisibility(View.GONE);
            innerSearchBtn.setVisibility(View.GONE);
        } else {
            innerSearchEdit.setVisibility(View.VISIBLE);
            innerSearchBtn.setVisibility(View.VISIBLE);
        }

        categoryListView = (ListView) findViewById(R.id.keyword_result_category_list);
        categoryListView.setVisibility(View.GONE);

        categorySmallLinear = (LinearLayout) findViewById(R.id.keyword_result_linear);
        categorySmallLinear.setVisibility(View.VISIBLE);
        categorySmallLinear.removeAllViews();

        int s;
        // At most two category rows are shown collapsed, and openKeywordMore adds the rest.
        // Example: five categories give two rows here.
        if (underCategoryList.size() > 2) {
            s = 2;
        } else {
            s = underCategoryList.size();
        }

        for (i = 0; i < s; i++) {
            categorySmallLinear.addView(getCategoryRow(i));
        }

        // The last row gets the full padding. openKeywordMore later drops its right padding before
        // adding more rows.
        if (categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1) != null) {
            categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding(
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left),
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top),
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_right),
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));
        }

        TextView categoryCountText = (TextView) findViewById(R.id.keyword_result_text);
        TextView categoryHistoryText = (TextView) findViewById(R.id.keyword_history_text);
        // The title count is the sum of the categories' result counts.
        int totalCount = 0;
        for (CategorySearchResult result : underCategoryList) {
            totalCount += result.getResultCount();
        }
        setHistoryTitle(categoryCountText, totalCount);

        ImageButton moveUpButton = (ImageButton) mKeywordCategoryRelative.findViewById(R.id.keyword_up_button);
        // The up button shows the inactive image while only the initial entry is on the stack.
        // Tapping it then does nothing, because moveBackHistory needs more than one entry.
        if (mHistoryStack.size() == 1) {
            moveUpButton.setImageResource(R.drawable.qstyle_btn_category_up);

        } else {
            moveUpButton.setImageResource(R.drawable.qstyle_btn_category_up_activate);
        }
        moveUpButton.setVisibility(View.VISIBLE);
        moveUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBackHistory();
            }
        });

        setHistory(categoryHistoryText);

        // Rows in the expanded list are ignored while either loading view is visible, so a
        // category cannot be chosen during a request.
        categoryListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
                if (!(loadingView.getVisibility() == View.VISIBLE)
                        && !(mLoadingView.getVisibility() == View.VISIBLE)) {
                    closeKeywordMore();
                    moveDownCategory(position);
                }
            }
        });

        setHistoryView();
    }

    RelativeLayout mKeywordCategoryRelative;
    RelativeLayout mKeywordInnerRelative;
    RelativeLayout historyRelative;
    Button mKeywordMoreButton;
    TextView historyText1, historyText2, historyText3;

    /**
     * Shows the keyword trail in three text views, one per filled keyword slot. With all three
     * slots filled, the inline history search row is hidden; otherwise it is shown. A single
     * keyword gets layout weight 2, and more keywords weight 1. If slot 0 is empty, nothing
     * changes.
     */
    void setHistoryView() {
        if (historyRelative == null) {
            historyRelative = (RelativeLayout) findViewById(R.id.keyword_history_search_relative);
            historyText1 = (TextView) findViewById(R.id.keyword_history_text1);
            historyText2 = (TextView) findViewById(R.id.keyword_history_text2);
            historyText3 = (TextView) findViewById(R.id.keyword_history_text3);
        }
        historyText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_keyword_more_bullet_sorange, 0);
        historyText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_keyword_more_bullet_sorange, 0);
        LinearLayout.LayoutParams textLp1;
        if (!TextUtils.isEmpty(searchHistory[2])) {
            historyText3.setVisibility(View.VISIBLE);
            historyText2.setVisibility(View.VISIBLE);
            historyRelative.setVisibility(View.GONE);

            textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 1;
            historyText1.setLayoutParams(textLp1);

            historyText1.setText(searchHistory[0]);
            historyText2.setText(searchHistory[1]);
            historyText3.setText(searchHistory[2]);

        } else if (!TextUtils.isEmpty(searchHistory[1])) {
            historyText3.setVisibility(View.GONE);
            historyText2.setVisibility(View.VISIBLE);
            historyRelative.setVisibility(View.VISIBLE);

            textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 1;
            historyText1.setLayoutParams(textLp1);

            historyText1.setText(searchHistory[0]);
            historyText2.setText(searchHistory[1]);

        } else if (!TextUtils.isEmpty(searchHistory[0])) {
            historyText3.setVisibility(View.GONE);
            historyText2.setVisibility(View.GONE);
            historyRelative.setVisibility(View.VISIBLE);

            textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 2;
            historyText1.setLayoutParams(textLp1);

            historyText1.setText(searchHistory[0]);
        }
    }

    /**
     * After a filter has emptied the results, hides the history search row while keeping its
     * space, and removes the bullet from the last keyword text shown.
     */
    private void setHistoryViewWhenNoResult() {
        if (historyRelative != null) {
            historyRelative.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(searchHistory[1])) {
                historyText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                historyText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * 카테고리 LinearLayout 리스트에 들어갈 카테고리 한 줄을 만들어주는 메소드
     */
    View getCategoryRow(final int index) {
        // Inflates one header row. The label is the name followed by the count with digit
        // grouping; for example, 12345 becomes (12,345) under an English locale.
        View convertView = inflater.inflate(R.layout.qstyle_item_search_keyword_header, null, false);
        TextView categoryText = (TextView) convertView.findViewById(R.id.search_category_text);
        String categoryName = underCategoryList.get(index).getCategoryName();

        String categoryCount = String.format("(%,d)", underCategoryList.get(index).getResultCount());
        categoryText.setText(categoryName + " " + categoryCount);

        categoryText.setGravity(Gravity.CENTER_VERTICAL);

        // In an SC search the selected category was sorted to index 0, so only that row is tinted
        // orange.
        if (selectedPosition > -1 && index == 0 && mHistoryStack.peek().searchType.equals("SC")) {
            categoryText.setTextColor(Color.parseColor("#ff7e00"));
        }

        // Ignored while a request is loading; otherwise narrows the search to this category by its
        // index in underCategoryList.
        categoryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(loadingView.getVisibility() == View.VISIBLE)
                        && !(mLoadingView.getVisibility() == View.VISIBLE)) {
                    closeKeywordMore();
                    moveDownCategory(index);
                }
            }
        });

        return convertView;
    }

    /**
     * Expands the category list. If the count fits keyword_max_item_count, rows from index 2 on
     * are added to the inline layout and the last existing row loses its right padding. Otherwise
     * the inline rows hide and a ListView with SearchKeywordCategoryAdapter shows every category,
     * told whether an SC selection is highlighted. In both cases the inner search row appears and
     * the more button hides.
     */
    void openKeywordMore() {
        int i;
        int totalSize = underCategoryList.size();
        int count = getResources().getInteger(R.integer.keyword_max_item_count);
        if (totalSize <= count) {
            categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding(
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left),
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top), 0,
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));

            for (i = 2; i < totalSize; i++) {
                categorySmallLinear.addView(getCategoryRow(i));
            }

            if (categorySmallLinear.getVisibility() != View.VISIBLE)
                categorySmallLinear.setVisibility(View.VISIBLE);

        } else {
            categoryListView.setVisibility(View.VISIBLE);

            boolean isSelected = false;
            if (selectedPosition > -1 && mHistoryStack.peek().searchType.equals("SC")) {
                isSelected = true;
            }
            categoryListView.setAdapter(new SearchKeywordCategoryAdapter(getApplicationContext(), 0, underCategoryList,
                    isSelected));

            categorySmallLinear.setVisibility(View.GONE);
        }
        mKeywordInnerRelative.setVisibility(View.VISIBLE);
        mKeywordMoreButton.setVisibility(View.GONE);
    }

    /**
     * Collapses back to the two inline rows and restores their padding, and does nothing before
     * initKeywordHeaderView has set categoryListView. The inner search row and the more button
     * switch back only when at least one row remains.
     */
    void closeKeywordMore() {
        if (categoryListView != null) {
            categoryListView.setVisibility(View.GONE);

            if (categorySmallLinear.getVisibility() != View.VISIBLE)
                categorySmallLinear.setVisibility(View.VISIBLE);

            if (categorySmallLinear.getChildCount() > 2) {
                categorySmallLinear.removeViews(2, categorySmallLinear.getChildCount() - 2);
            }

            if (categorySmallLinear.getChildCount() != 0) {
                categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding(
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_right),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));

                mKeywordInnerRelative.setVisibility(View.GONE);
                mKeywordMoreButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds a keyword within the current results as a new history entry. Example: keywords bag,
     * null, null with searchInput bag and inner text red give keywords bag, red, null and
     * searchInput "bag red". Categories and filter carry over and share the current arrays.
     * Partial matching is turned off before initSearch re-requests the new top entry.
     */
    void innerSearch(String innerStr) {
        String newSearchInput, filter;
        int i, empty;
        SearchHistory newSearch;

        String[] newKeyword = new String[3];
        String[] newCode, newName;
        filter = filterDelivery;
        empty = 0;
        // Copies slots up to the first empty one, whose index becomes the slot for the new
        // keyword.
        for (i = 0; i < searchHistory.length; i++) {
            if (TextUtils.isEmpty(searchHistory[i])) {
                empty = i;
                break;
            }
            newKeyword[i] = searchHistory[i];
        }
        newSearchInput = searchInput + " " + innerStr.trim();
        newKeyword[empty] = innerStr.trim();
        newCode = categoryCodeHistory;
        newName = categoryNameHistory;

        newSearch = new SearchHistory("KW", newSearchInput, filter, newCode, newName, newKeyword);
        mHistoryStack.push(newSearch);

        partialMatchOnOff = "off";
        initSearch();
    }

    /**
     * Pushes a narrower search for the tapped category, with the code's first digit choosing the
     * level. A code starting with 1 fills index 1 as LC; 2 keeps index 1 and fills index 2 as MC;
     * 3 keeps indices 1 and 2 and fills index 3 as SC. Any other prefix pushes an empty type with
     * only index 0 kept. Positions out of range are ignored.
     */
    private void moveDownCategory(int position) {
        String categoryName;
        String categoryKey;
        SearchHistory newSearch;
        String[] newKeyword;
        String[] newCode;
        String[] newName;
        String filter;
        String searchWord;
        String searchType = "";

        if (underCategoryList != null && underCategoryList.size() > position) {
            categoryName = underCategoryList.get(position).getCategoryName();
            categoryKey = underCategoryList.get(position).getCategoryCode();
            newCode = new String[4];
            newName = new String[4];
            newCode[0] = categoryCodeHistory[0];
            newName[0] = categoryNameHistory[0];
            // The keyword array is shared with the current entry, not copied.
            newKeyword = searchHistory;
            filter = filterDelivery;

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

            // A new String copy of searchInput becomes the entry's search text.
            searchWord = new String(searchInput);
            newSearch = new SearchHistory(searchType, searchWord, filter, newCode, newName, newKeyword);
            mHistoryStack.push(newSearch);
            initSearch();
        }
    }

    /**
     * Hides the no-result list. Then, with more than one entry, takes filterDelivery from the
     * entry about to be popped, pops it, collapses the category list and re-runs the new top entry
     * through initSearch.
     */
    private void moveBackHistory() {
        if (mNoResultView != null && mNoResultView.getVisibility() == View.VISIBLE) {
            mNoResultView.setVisibility(View.GONE);
        }
        if (mHistoryStack.size() > 1) {
            filterDelivery = mHistoryStack.peek().filterDelivery;
            mHistoryStack.pop();

            closeKeywordMore();
            initSearch();
        }
    }

    /**
     * Writes the breadcrumb: category names separated by gray bullet images, then the keyword in
     * bold orange after an orange bullet. When a keyword exists, the loop starts at index 1, so
     * index 0 appears only in category-only browsing. Example: names null, Bags, Totes, null with
     * keyword red give Bags, Totes, red.
     */
    private void setHistory(TextView historyTextView) {
        historyTextView.setText("");
        int i = 0;
        if (!TextUtils.isEmpty(searchInput))
            i++;

        for (; i < categoryNameHistory.length; i++) {
            if (TextUtils.isEmpty(categoryNameHistory[i]))
                continue;

            if (!TextUtils.isEmpty(historyTextView.getText())) {
                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray,
                        ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                historyTextView.append(sp);
                historyTextView.append("  ");
            }

            historyTextView.append(categoryNameHistory[i]);
            historyTextView.append("  ");
        }

        if (!TextUtils.isEmpty(searchInput)) {
            if (!TextUtils.isEmpty(historyTextView.getText())) {
                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssorange, ImageSpan.ALIGN_BASELINE),
                        0, ">".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                historyTextView.append(sp);
                historyTextView.append("  ");
            }

            SpannableStringBuilder sp = new SpannableStringBuilder(searchInput);
            String countColor = "#ff7e00";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), 0, searchInput.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, searchInput.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            historyTextView.append(sp);
        }
    }

    /*
     * MD_PLUS_ITEM
     */
    RelativeLayout mPlusItemRelative;

    ViewPager plusItemGallery;
    GalleryNavigator plusItemNavi;

    int selectedPosition = -1;

    /**
     * Handles GetPlusItemList responses. Goods are split into the header pager's pages, with a
     * title chosen by whether the top history entry is GC; a response with no goods hides the
     * plus-item header.
     */
    private Response.Listener<JSONObject> plusItemListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            PlusItemDataList dataList = new Gson().fromJson(response.toString(), PlusItemDataList.class);
            if (dataList != null && dataList.getGoodsList() != null && dataList.getGoodsList().size() > 0) {
                TextView titleText = (TextView) mPlusItemHeaderView.findViewById(R.id.plus_item_text);
                if (!mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("GC")) {
                    titleText.setText(R.string.menu_deal_plus);
                } else {
                    titleText.setText(R.string.plus_items);
                }

                initPlusItemHeader((ArrayList) dataList.getGoodsList());
            } else
                mPlusItemRelative.setVisibility(View.GONE);
        }
    };

    /**
     * Chooses the plus-item query. Later checks override earlier ones: gdscCode wins over
     * gdmcCode, which wins over gdlcCode, and any keyword overrides all of them. Example: keyword
     * bag with only a gdlcCode sends type KW with keyword bag; the same keyword with a gdmcCode or
     * gdscCode sends nothing and hides the header.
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

        if (plusType.equals("KW") && (!TextUtils.isEmpty(gdmcCode) || !TextUtils.isEmpty(gdscCode)))
            mPlusItemRelative.setVisibility(View.GONE);
        else {
            requestPlusItemList(plusType, keyword, categoryCode, adultYn);
        }
    }

    /**
     * Sends one GetPlusItemList request, tagged with the activity so onDestroy cancels it;
     * responses go to plusItemListener.
     */
    private void requestPlusItemList(String plusType, String keyword, String categoryCode, String adultYn) {
        String lang = getResources().getConfiguration().locale.getLanguage();

        QstyleOpenAPIManager openAPImanager = new QstyleOpenAPIManager();
        String openAPIURL = openAPImanager.getOpenAPIFullUrl("GetPlusItemList");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("plus_type", plusType);
        jObject.insert("keyword", keyword);
        jObject.insert("category_cd", categoryCode);
        jObject.insert("adult_yn", adultYn);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openAPIURL, jObject, plusItemListener,
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        showNetworkErrorDialog(SearchKeywordActivity.this);
                        if (loadingView.isShown())
                            loadingView.setVisibility(View.GONE);

                        // A failed plus-item request hides only the plus-item header.
                        mPlusItemRelative.setVisibility(View.GONE);
                    }
                });

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Groups items into pages of two for the pager. Example: 5 items give 3 pages, items 0 and 1,
     * 2 and 3, then 4 alone; 4 items give 2 pages. The navigator gets the same page count, starts
     * at 0 and then follows each selected page.
     */
    void initPlusItemHeader(ArrayList<PlusItemSytadorSearchAPIResult> plusItemList) {

        if (mPlusItemRelative.getVisibility() != View.VISIBLE)
            mPlusItemRelative.setVisibility(View.VISIBLE);

        plusItemNavi.setVisibility(View.VISIBLE);
        int count = plusItemList.size();
        int pageCount;
        if (count % 2 == 0)
            pageCount = count / 2;
        else
            pageCount = count / 2 + 1;

        ArrayList<ArrayList<PlusItemSytadorSearchAPIResult>> pageGroupList = new ArrayList<ArrayList<PlusItemSytadorSearchAPIResult>>();
        ArrayList<PlusItemSytadorSearchAPIResult> oneList;
        for (int i = 0; i < pageCount; i++) {
            oneList = new ArrayList<PlusItemSytadorSearchAPIResult>();
            oneList.add(plusItemList.get(i * 2));

            if (i * 2 + 1 < count)
                oneList.add(plusItemList.get(i * 2 + 1));

            pageGroupList.add(oneList);
        }

        SearchPlusItemPagerAdapter adapter = new SearchPlusItemPagerAdapter(getApplicationContext(), pageGroupList,
                R.layout.qstyle_item_plus_two) {
            @Override
            public void startActivity(String url) {
                startWebActivity(url);
            }
        };
        plusItemGallery.setAdapter(adapter);

        plusItemNavi.setSize(count % 2 == 0 ? count / 2 : count / 2 + 1);
        plusItemNavi.setPosition(0);

        plusItemGallery.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int id) {
                plusItemNavi.setPosition(id);
                plusItemNavi.invalidate();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the queued search and plus-item requests tagged with this activity, so their
        // listeners do not run after the screen is destroyed.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        mKeywordSearchView.onDestory();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * Opens the goods page for a product row. Rows whose item is null, as header rows are, or
     * whose gdNo is empty are ignored; the URL is built from the site URL in AppInitializer with
     * the gdNo as its goodscode value.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String openUrl;
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();

        if (parent.getAdapter().getItem(position) == null
                || TextUtils.isEmpty(((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo())) {
            return;
        }

        openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl,
                ((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo());
        startWebActivity(openUrl);
    }

    /**
     * Requests only when the sort code changes. resetVariable then restarts at page 1, and the
     * page-1 response replaces the list.
     */
    public void changeGroup(String sortTypes) {
        if (!sortTypes.equals(sortType))
            requestApiForSearchCategoryBySortType(sortTypes);
    }

    /**
     * Created lazily by initByListMode and notified together by refreshList.
     */
    SearchArrayAdapter oneItemAdapter;
    SearchTwoArrayAdapter twoItemAdapter;
    SearchSlidePagerAdapter qPlayAdapter;

    /**
     * One search state on mHistoryStack. The code here pushes searchType KW, LC, MC, SC or an
     * empty string, and loadData and the plus-item listener also check for GC. The constructor
     * keeps the passed arrays by reference, so entries built from the current fields share them.
     */
    class SearchHistory {
        String searchType;
        String searchInput;
        String[] categoryCode = new String[4];
        String[] categoryName = new String[4];
        String[] keyword = new String[3];
        String filterDelivery;

        public SearchHistory() {
        }

        public SearchHistory(String searchType, String searchInput, String filterDelivery, String[] categoryCodes,
                String[] categoryNames, String[] keyword) {
            this.searchType = searchType;
            this.searchInput = searchInput;
            this.filterDelivery = filterDelivery;
            this.categoryCode = categoryCodes;
            this.categoryName = categoryNames;
            this.keyword = keyword;
        }
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
