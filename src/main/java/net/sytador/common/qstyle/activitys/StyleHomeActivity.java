/*
 * Shows one style slot's goods as a scrolling list with a header of banner, focus-item pager,
 * optional sized web view and sort and view-mode buttons, plus drawer, search and navigation.
 * onCreate reads the slot and display extras, and init wires the views, resolves focus items from
 * a static list shared with QstyleAllListActivity or from downloaded contents, then requests page
 * one. Pages of 30 goods arrive through listener into wholeItemList, which all three list adapters
 * share, and refreshList redraws the adapter for mCurrentListMode. apiPageNumber, mIsMoreLoading
 * and selectedGdNo with selectedIndex tie the paging, error rollback and restore-to-selected-item
 * logic together.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList.QstyleFocusItems;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList.QstyleHomeGoodsResult;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.CommWebviewHoler.DataReceivedListener;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.adapter.StyleHomeArrayAdapter;
import net.sytador.common.qstyle.adapter.StyleHomeFocusItemAdapter;
import net.sytador.common.qstyle.adapter.StyleHomeTwoArrayAdapter;
import net.sytador.common.qstyle.adapter.StyleSlideArrayAdapter;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.HomeNavigationView;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.qstyle.views.QDrawerLayout;
import net.sytador.common.qstyle.views.QstyleListFooterView;
import net.sytador.common.qstyle.views.SortTypeChangeView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.InfiniteViewPager;
import net.sytador.common.views.UnInterceptableListView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import net.sytador.common.web.CommWebViewController;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class StyleHomeActivity extends EventBusActivity implements OnItemClickListener {

    /**
     * Receives the header, the loading footer and possibly a closing footer; its adapter is
     * swapped whenever the view mode changes.
     */
    private UnInterceptableListView mItemListView;
    CommLoadingView loadingView;
    RelativeLayout mFocusItemLayout;
    GalleryNavigator mFocusItemNavigator;
    private InfiniteViewPager mFocusItemPager;

    private LinearLayout mFooterLoadingView;
    private View mFooterLoadingLayout;
    private QstyleListFooterView mQstyleListFooterView;

    private QDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;

    private ImageView mTitleBanner;
    private View mListHeaderView;
    private LayoutInflater mLayoutInflater;

    private SortTypeChangeView mSortTypeHeaderView;

    private CategoryBar mCategoryBar;
    private BottomNavigationView mBottomView;
    private HomeNavigationView mHomeNavigationView;

    private KeywordSearchView mKeywordSearchView;

    private CommWebViewController mWebController;
    private String mShoppingTalkUrl;
    private String urlForWebview;

    /**
     * Backing list shared by every list adapter, so adding to it and then calling
     * notifyDataSetChanged is enough to update whichever adapter is shown; it is cleared only when
     * page 1 arrives.
     */
    public ArrayList<QstyleHomeGoodsResult> wholeItemList = new ArrayList<>();
    String bannerUrl;
    String title;
    String subTitle;
    /**
     * Kept empty or null, this value leaves the sort buttons active; see initListHeaderView.
     */
    String styleType = "";
    /**
     * Goods number to highlight and scroll to; cleared to "" by unselectedItem once the user comes
     * back to the screen or changes the sort.
     */
    String selectedGdNo;

    int slotNo;
    /**
     * Index in wholeItemList of the item matching selectedGdNo, found when a page arrives; 0 means
     * no scroll is applied.
     */
    int selectedIndex = 0;

    private ListType mCurrentListMode = ListType.qPlayList; //TODO 저장값 -> 디폴트값 Qplay
    /**
     * Number of the last page requested; it is raised before each request and lowered again on a
     * network error, so 0 means nothing has been asked for yet.
     */
    private int apiPageNumber = 0;

    private StyleHomeArrayAdapter oneItemAdapter;
    private StyleHomeTwoArrayAdapter twoItemAdapter;
    private StyleSlideArrayAdapter qPlayAdapter;

    /**
     * Guards the scroll listener against sending a second page request while one is pending; it
     * also stays true after an empty page, which stops further paging.
     */
    private boolean mIsMoreLoading = false;

    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private static enum ListType {oneList, twoList, qPlayList}

    /**
     * Sort code sent as sort_type; changed by changeGroup from the tag of a sort button.
     */
    private String mSortType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_qstyle_home);

        mItemListView = (UnInterceptableListView) findViewById(R.id.list_itemview);
        mItemListView.setOnItemClickListener(this);
        mCategoryBar = (CategoryBar) findViewById(R.id.all_list_categorybar);
        mCategoryBar.setItemClickListener(new CategoryBar.ItemClickListener() {
            @Override
            public void onClick(String category) {
                // Hands the chosen category back to the caller by reusing the launching intent as
                // the result, then closes this screen.
                Intent i = getIntent();
                i.putExtra("index", category);
                setResult(RESULT_OK, i);
                finish();
            }
        });
        // The category bar is hidden when the app runs under this one package name.
        if(getPackageName().equals("com.m18.mobile.android"))
            mCategoryBar.setVisibility(View.GONE);

        String category = getIntent().getStringExtra("index");
        if(!TextUtils.isEmpty(category)) mCategoryBar.selectButton(category);

        mHomeNavigationView = (HomeNavigationView) findViewById(R.id.header_layout);
        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);

        // Slot 0 is used when the launcher passes no slot_no; the other extras stay null when
        // absent.
        slotNo = getIntent().getIntExtra("slot_no", 0);
        selectedGdNo = getIntent().getStringExtra("gd_no");
        bannerUrl = getIntent().getStringExtra("bannerUrl");
        title = getIntent().getStringExtra("title");
        subTitle = getIntent().getStringExtra("subTitle");
        styleType = getIntent().getStringExtra("styleType");
        mShoppingTalkUrl = getIntent().getStringExtra("shoppingtalkUrl");

        // Runs after all extras are read, because init builds the header from bannerUrl, title,
        // subTitle and styleType and requests goods for slotNo.
        init();
    }

    private void init() {
        mLayoutInflater = getLayoutInflater();
        // Inflated before the init calls because initListHeaderView fills it, initListView adds it
        // to the list and getWebController looks up the web controller inside it.
        mListHeaderView = mLayoutInflater.inflate(R.layout.qstyle_view_qstyle_home_header, null);

        initHeaderView();
        initBottomView();
        initListFooterView();
        initListHeaderView();
        initSideMenu();
        // The list gets its header and footer here, before any setAdapter call made later by
        // setFocusItemAdapter or refreshList; older Android versions reject addHeaderView after an
        // adapter is set.
        initListView();

        // Focus items may arrive asynchronously, so the goods request below is sent without
        // waiting for them.
        loadFocusItems();
        requestQstyleGoodsList(slotNo, mSortType);
    }

    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // Fills the right drawer from the locally stored recently viewed goods; onResume reloads
        // it.
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        findViewById(R.id.floatingTodaysView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void goFoward() {
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void moveScroll() {
                // Scrolls back to the top, where the header sits.
                mItemListView.setSelectionFromTop(0, 0);
            }
        });
    }

    /**
     * Looks up the web controller inside the list header and prepares it; if initWebView throws,
     * the controller is hidden rather than letting the screen fail.
     */
    private void getWebController() {
        mWebController = (CommWebViewController) mListHeaderView.findViewById(R.id.webControler);
        mWebController.setTopTitleView(new CommWebTitleView(getApplicationContext()));
        try {
            mWebController.initWebView(null);
        } catch (Exception e) {
            e.printStackTrace();
            mWebController.setVisibility(View.GONE);
        }

        mWebController.setTopMenuVisivility(View.GONE);
        mWebController.setErrorView(null);
    }

    private boolean mIsFirst = true;
    @Override
    protected void onResume() {
        super.onResume();

        // Skipped on the first resume, which follows onCreate; on a later return, such as back
        // from a goods page, the selection highlight is dropped and the list redrawn.
        if(!mIsFirst && !TextUtils.isEmpty(selectedGdNo)){
            unselectedItem();
            refreshList();
        }
        EventBusPostHelper.postEvent("event_onresume_state");

        // The callback ignores the received string and rereads the stored list from
        // TodayViewDataManager; the null check covers a callback arriving before initSideMenu.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });

        // Set after the checks above so that only later resumes clear the selection.
        mIsFirst = false;
    }

    private void initHeaderView() {
        mHomeNavigationView.getmQboxButton().setOnClickListener(mHomeNavigationClickListener);
        mHomeNavigationView.getmLogoButton().setOnClickListener(mHomeNavigationClickListener);
        mHomeNavigationView.getmCategoryButton().setOnClickListener(mHomeNavigationClickListener);
        mHomeNavigationView.getmCartButton().setOnClickListener(mHomeNavigationClickListener);
        mHomeNavigationView.getmSearchButton().setOnClickListener(mHomeNavigationClickListener);
    }

    private void startCartActivity() {
        // Uses https with the configured site host; REORDER_TO_FRONT brings an existing cart
        // activity forward instead of stacking a new one.
        String rootUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
        Intent cartIntent = new Intent(StyleHomeActivity.this, StyleCartActivity.class);
        cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        cartIntent.putExtra("url", rootUrl);
        startActivity(cartIntent);
    }

    private void startSearchView() {
        mKeywordSearchView.startSearchView();
    }

    private void initListFooterView() {
        // Inflated only once, and hidden until a page after the first is loading.
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = mLayoutInflater.inflate(R.layout.comm_loading_layout, null, false);
            mFooterLoadingView = (LinearLayout) mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mFooterLoadingView.setVisibility(View.GONE);
        }
    }

    private void initListHeaderView() {
        mTitleBanner = (ImageView) mListHeaderView.findViewById(R.id.home_banner);

        // With no banner URL, no image is loaded and the banner view shows its layout default.
        if (!TextUtils.isEmpty(bannerUrl)) {
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.qstyle_bnr_default640x297)
                    .showImageOnLoading(R.drawable.qstyle_bnr_default640x297)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Config.RGB_565).build();

            imageLoader.displayImage(bannerUrl, mTitleBanner, displayImageOptions);
        }

        mFocusItemLayout = (RelativeLayout) mListHeaderView.findViewById(R.id.focusLayout);
        mFocusItemNavigator = (GalleryNavigator) mListHeaderView.findViewById(R.id.focusNavigator);
        mFocusItemNavigator.setPaints(getResources().getColor(R.color.qstyle_focus_item_navi_color), 0xffe3e3e3);
        mFocusItemNavigator.setRadius(3);
        mFocusItemPager = (InfiniteViewPager) mListHeaderView.findViewById(R.id.focus_item_pager);
        mSortTypeHeaderView = (SortTypeChangeView) mListHeaderView.findViewById(R.id.sort_type_view);
        // The ListType tag on each view-mode button is what mViewTypeChangeClickListener compares
        // against mCurrentListMode.
        mSortTypeHeaderView.getmListButton().setTag(ListType.oneList);
        mSortTypeHeaderView.getmListButton().setOnClickListener(mViewTypeChangeClickListener);
        mSortTypeHeaderView.getmGalleryButton().setTag(ListType.twoList);
        mSortTypeHeaderView.getmGalleryButton().setOnClickListener(mViewTypeChangeClickListener);
        mSortTypeHeaderView.getmPagerButton().setTag(ListType.qPlayList);
        mSortTypeHeaderView.getmPagerButton().setOnClickListener(mViewTypeChangeClickListener);

        // Sorting is offered only when styleType is empty or null, or is one of the three named
        // types; for any other type the title button loses its arrow drawable and stops
        // responding.
        if (!TextUtils.isEmpty(styleType) && !styleType.equals("minishop") && !styleType.equals("brand") && !styleType.equals("smart_search")) {
            mSortTypeHeaderView.getmSortTitleButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mSortTypeHeaderView.getmSortTitleButton().setClickable(false);
        } else {
            // The sort buttons carry their sort codes as String tags, read by mSortOnClickListener
            // and passed to changeGroup.
            mSortTypeHeaderView.getmSortBestButton().setOnClickListener(mSortOnClickListener);
            mSortTypeHeaderView.getmSortNewButton().setOnClickListener(mSortOnClickListener);
            mSortTypeHeaderView.getmSortHighButton().setOnClickListener(mSortOnClickListener);
            mSortTypeHeaderView.getmSortLowButton().setOnClickListener(mSortOnClickListener);

        }

        TextView titleView = (TextView) mListHeaderView.findViewById(R.id.title_box);
        titleView.setText(title);
        TextView subTitleView = (TextView) mListHeaderView.findViewById(R.id.subtitle_box);
        subTitleView.setText(subTitle);
    }

    /**
     * Collapses the sort choices and restores the bar background and arrow after a sort is picked.
     */
    void setViewTypeButtonClose() {
        mSortTypeHeaderView.getmSortRelative().setVisibility(View.GONE);
        mSortTypeHeaderView.getmSortTitleButton().setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        mSortTypeHeaderView.getmSortTitleButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
    }

    private void loadFocusItems() {
        // Reuses the focus item list already held in QstyleAllListActivity; otherwise it is read
        // from the downloaded contents and stored there for this and later screens.
        if (QstyleAllListActivity.sFocusItemList != null) {
            setFocusItemAdapter();
        } else {
            try {
                String contentsName = "ContentsQStyleList";
                ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", QstyleAllDataList.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                        QstyleAllDataList parsingDataList = (QstyleAllDataList) parsingObject;
                        if (parsingDataList != null) {
                            // Gathers the four category groups so they can be searched alike; a
                            // null group is skipped.
                            QstyleAllDataList.QstyleCateoryData[] categoryList = {parsingDataList.getqStyleList().getqStyleCateoryData1(), parsingDataList.getqStyleList().getqStyleCateoryData2(), parsingDataList.getqStyleList().getqStyleCateoryData3(), parsingDataList.getqStyleList().getqStyleCateoryData4()};

                            for (QstyleAllDataList.QstyleCateoryData data : categoryList) {
                                if (data != null) {
                                    for (QstyleAllDataList.QstyleData qstyleData : data.getqStyleData()) {
                                        // The entry whose slot number equals slotNo supplies the
                                        // focus items, the optional HTML size, and the talk URL
                                        // when no talk URL came with the intent.
                                        if (qstyleData.getSlotNo() == (slotNo)) {
                                            if(TextUtils.isEmpty(mShoppingTalkUrl)){
                                                mShoppingTalkUrl = qstyleData.getShoppingtalkUrl();
                                            }
                                            QstyleAllListActivity.sFocusItemList = qstyleData.getFocusItems();
                                            if (qstyleData.getHtmlSize() != null) {
                                                QstyleAllListActivity.sHtmlSize = qstyleData.getHtmlSize();
                                            }
                                            break;
                                        }
                                        // Once a focus list has been stored, the scan of each
                                        // remaining group ends after its first entry is checked.
                                        if (QstyleAllListActivity.sFocusItemList != null) {
                                            break;
                                        }
                                    }
                                }
                            }
                            // The adapter is set up through a Handler post, so it runs on the
                            // looper of the thread that delivered the callback, after the current
                            // callback returns.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    setFocusItemAdapter();
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                // A failure to start the contents load is only logged, leaving the focus area and
                // list adapter unset until refreshList creates an adapter when a page arrives.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up the web header, then the focus pager, then the list adapter through initByListMode;
     * the list adapters depend on isFocusItemChecked, which is decided here first.
     */
    private void setFocusItemAdapter() {
        setWebViewSizeAndLoadUrl();
        if (QstyleAllListActivity.sFocusItemList != null && QstyleAllListActivity.sFocusItemList.size() != 0) { //TODO 포커스 아이템 있는 경우
            for (QstyleFocusItems item : QstyleAllListActivity.sFocusItemList) {
                // If the selected goods number belongs to a focus item, the highlight and scroll
                // go to the pager, and the list adapters are given "" instead; a null selectedGdNo
                // never matches.
                if (item.getGdNo().equals(selectedGdNo)) {
                    isFocusItemChecked = true;
                }
            }

            mFocusItemLayout.setVisibility(View.VISIBLE);
            mFocusItemPager.setVisibility(View.VISIBLE);

            StyleHomeFocusItemAdapter adapter = new StyleHomeFocusItemAdapter(
                    getApplicationContext(),
                    QstyleAllListActivity.sFocusItemList,
                    3,
                    selectedGdNo) {
                @Override
                public void startActivity(String openUrl) {
                    // Focus item clicks open the given URL in the style web screen.
                    startWebViewActivity(openUrl);
                }

            };

            mFocusItemPager.setAdapter(adapter);
            // A single page needs no page indicator, so the navigator is hidden.
            if (adapter.getPageCount() == 1) {
                mFocusItemNavigator.setVisibility(View.GONE);
            } else {
                mFocusItemNavigator.setVisibility(View.VISIBLE);
                mFocusItemPager.setPageNavigation(mFocusItemNavigator);
            }

            mFocusItemPager.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mFocusItemPager.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Moves the pager to the page holding the selected focus item, using the adapter to
            // turn item index i into a pager position.
            if (isFocusItemChecked) {
                for (int i = 0; i < QstyleAllListActivity.sFocusItemList.size(); i++) {
                    if (QstyleAllListActivity.sFocusItemList.get(i).getGdNo().equals(selectedGdNo)) {
                        mFocusItemPager.setCurrentItem(adapter.getSelectedItemPosition(i), true);
                        break;
                    }
                }
            }
        } else {
            mFocusItemLayout.setVisibility(View.GONE);
            mFocusItemPager.setVisibility(View.GONE);
        }

        // Also runs when there are no focus items, so the list adapter is attached in both
        // branches.
        initByListMode();
    }

    /**
     * Runs each time the focus items are set; the web header is shown only when an HTML size is
     * known, otherwise it is hidden.
     */
    private void setWebViewSizeAndLoadUrl() {
        getWebController();

        if (QstyleAllListActivity.sHtmlSize != null) {
            try {
                // Any failure to size the web view, such as a size that does not parse, hides the
                // web header and skips the page load.
                setWebViewSize(mWebController.getWebview());
            } catch (Exception e) {
                e.printStackTrace();
                mWebController.setVisibility(View.GONE);
                return;
            }

            // The top page is requested over plain http with the slot number as its query.
            urlForWebview = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/mobile/qstyle/qstyletop.aspx?slot_no=" + slotNo;
            mWebController.loadUrl(urlForWebview);
        } else {
            mWebController.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the stated HTML size to the screen width while keeping its aspect ratio; for example,
     * 640x300 content on a 1080-pixel-wide screen gives a height of 300 * 1080 / 640 = 506, with
     * the integer division dropping the fraction. A content width of 0 throws, which the caller
     * treats as a failure.
     */
    private void setWebViewSize(WebView webview) throws Exception {
        int contentWidth = Integer.parseInt(QstyleAllListActivity.sHtmlSize[0]);
        int contentHeight = Integer.parseInt(QstyleAllListActivity.sHtmlSize[1]);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        webview.setLayoutParams(new RelativeLayout.LayoutParams(deviceWidth, contentHeight * deviceWidth / contentWidth));
    }

    private void initListView() {
        mItemListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setFastScrollEnabled(true);
        mItemListView.addHeaderView(mListHeaderView);
        mItemListView.addFooterView(mFooterLoadingLayout);

        // PauseOnScrollListener stops image loading during a fling but not during a touch scroll,
        // and passes every scroll event on to the listener below.
        mItemListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true, new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Asks for the next page once the last visible row is within two of the end, but
                // not while the first row is still on screen. With 32 rows (header, 30 goods,
                // loading footer), rows 20 to 29 visible give 30 >= 30 and trigger a request.
                if (firstVisibleItem > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 2)) {
                    if (!mIsMoreLoading) {
                        StyleHomeActivity.this.requestQstyleGoodsList(slotNo, mSortType);
                        mIsMoreLoading = true;
                    }
                }
            }
        }));

        Integer.parseInt(Build.VERSION.SDK);
    }

    /**
     * Attaches the adapter for mCurrentListMode and marks the matching view-mode button. Each
     * adapter is built once on first use and kept, so the selected goods number it receives is
     * fixed when it is created; unselectedItem later clears it through setSelectedGdNo.
     */
    protected void initByListMode() {
        if (mCurrentListMode == ListType.oneList) {
            if (oneItemAdapter == null) {
                oneItemAdapter = new StyleHomeArrayAdapter(
                        getApplicationContext(),
                        R.layout.qstyle_item_style_home_one,
                        wholeItemList,
                        isFocusItemChecked ? "" : selectedGdNo);
            }

            mItemListView.setAdapter(oneItemAdapter);

            mSortTypeHeaderView.getmListButton().setSelected(true);
            mSortTypeHeaderView.getmGalleryButton().setSelected(false);
            mSortTypeHeaderView.getmPagerButton().setSelected(false);

        } else if (mCurrentListMode == ListType.twoList) {
            if (twoItemAdapter == null) {
                twoItemAdapter = new StyleHomeTwoArrayAdapter(
                        getApplicationContext(),
                        R.layout.qstyle_item_style_home_two,
                        wholeItemList,
                        isFocusItemChecked ? "" : selectedGdNo) {

                    @Override
                    public void startActivity(String gdNo) {
                        // In the two-column mode the adapter reports clicks by goods number, and
                        // the goods page URL is built from it here.
                        String webServerUrl = "http://"
                                + AppInitializer.sApplicationInfo
                                .getSiteUrl();
                        String openUrl = String.format(
                                "%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s",
                                webServerUrl, gdNo);
                        startWebViewActivity(openUrl);
                    }
                };
            }

            mItemListView.setAdapter(twoItemAdapter);

            mSortTypeHeaderView.getmListButton().setSelected(false);
            mSortTypeHeaderView.getmGalleryButton().setSelected(true);
            mSortTypeHeaderView.getmPagerButton().setSelected(false);

        } else if (mCurrentListMode == ListType.qPlayList) {
            if (qPlayAdapter == null) {
                qPlayAdapter = new StyleSlideArrayAdapter(
                        getApplicationContext(),
                        wholeItemList,
                        isFocusItemChecked ? "" : selectedGdNo) {
                    @Override
                    public void startActivity(String openUrl) {
                        startWebViewActivity(openUrl);
                    }
                };
            }

            // Above Honeycomb the slide adapter is wrapped in an animation adapter bound to this
            // list; at Honeycomb and below it is set directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
                        qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mItemListView);
                mItemListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mItemListView.setAdapter(qPlayAdapter);
            }

            mSortTypeHeaderView.getmListButton().setSelected(false);
            mSortTypeHeaderView.getmGalleryButton().setSelected(false);
            mSortTypeHeaderView.getmPagerButton().setSelected(true);
        }

        // Redraws the new adapter and, after the first page only, scrolls back to the selected
        // item.
        refreshList();
    }

    boolean isFocusItemChecked = false;

    /**
     * Clears the selection in this activity, in every adapter built so far and in the focus pager,
     * so returning to the screen or re-sorting does not jump back to an old item.
     */
    private void unselectedItem() {
        //포커스가 아닌 상품 클릭 후 다시 리스트로 돌아왔을 때 경우
        selectedGdNo = "";
        selectedIndex = 0;
        if (oneItemAdapter != null) {
            oneItemAdapter.setSelectedGdNo("");
        }
        if (twoItemAdapter != null) {
            twoItemAdapter.setSelectedGdNo("");
        }
        if (qPlayAdapter != null) {
            qPlayAdapter.setSelectedGdNo("");
        }
        // Only the focus item adapter is ever set on this pager, so the cast holds whenever an
        // adapter exists.
        if (mFocusItemPager.getAdapter() != null && QstyleAllListActivity.sFocusItemList != null) {
            ((StyleHomeFocusItemAdapter) mFocusItemPager.getAdapter()).setSelectedGdNo("");
            ((StyleHomeFocusItemAdapter) mFocusItemPager.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * If the current mode has no adapter yet, initByListMode builds one, which then calls back
     * into this method and finds it set.
     */
    private void refreshList() {
        if (mCurrentListMode == ListType.oneList) {
            if (oneItemAdapter != null) {
                oneItemAdapter.notifyDataSetChanged();
            } else {
                initByListMode();
            }
            // The restore scroll applies only while at most one page has loaded, an item was
            // found, and that item is not a focus item; the row passed is selectedIndex itself.
            if (apiPageNumber <= 1 && selectedIndex > 0 && !isFocusItemChecked) { //선택한 포커스 아이템이 없을 경우 첫번째로 이동 안되도록
                mItemListView.setSelectionFromTop(selectedIndex, 0);
            }
        } else if (mCurrentListMode == ListType.twoList) {
            if (twoItemAdapter != null) {
                twoItemAdapter.notifyDataSetChanged();
            } else {
                initByListMode();
            }
            if (apiPageNumber <= 1 && selectedIndex > 0 && !isFocusItemChecked) { //선택한 포커스 아이템이 없을 경우 첫번째로 이동 안되도록
                // With two goods per row, the item index is halved; item 7 sits in row 3.
                mItemListView.setSelectionFromTop(selectedIndex / 2, 0);
            }
        } else if (mCurrentListMode == ListType.qPlayList) {
            if (qPlayAdapter != null) {
                qPlayAdapter.notifyDataSetChanged();
            } else {
                initByListMode();
            }
            if (apiPageNumber <= 1 && selectedIndex > 0 && !isFocusItemChecked) { //선택한 포커스 아이템이 없을 경우 첫번째로 이동 안되도록
                // One is added for the list header; item 4 is scrolled to list position 5.
                mItemListView.setSelectionFromTop(selectedIndex + 1, 0);
            }
        }
    }

    OnClickListener mViewTypeChangeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the mode already shown does nothing; otherwise the cached or newly built
            // adapter for the new mode is attached.
            if (mCurrentListMode != (ListType) v.getTag()) {
                mCurrentListMode = (ListType) v.getTag();
                initByListMode();
            }
        }
    };

    OnClickListener mSortOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View sender) {
            // The selection is cleared before the new sort loads so the fresh first page is not
            // scrolled to the old item.
            unselectedItem();

            changeGroup((String) sender.getTag());
            setViewTypeButtonClose();
            mSortTypeHeaderView.getmSortTitleButton().setText(((TextView) sender).getText());
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows do not return a goods item from the list's wrapping adapter, so
        // taps on them are ignored.
        String webServerUrl = "http://"
                + AppInitializer.sApplicationInfo.getSiteUrl();
        Object item = parent.getAdapter().getItem(position);
        if (!(item instanceof QstyleHomeGoodsResult)) {
            return;
        }
        String openUrl = String.format(
                "%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s",
                webServerUrl, ((QstyleHomeGoodsResult) item).getGdNo());
        startWebViewActivity(openUrl);
    }

    /**
     * Every goods, focus and talk link on this screen opens through this one web activity.
     */
    public void startWebViewActivity(String openUrl) {
        Intent webIntent = new Intent(StyleHomeActivity.this, StyleWebActivity.class);
        webIntent.putExtra("url", openUrl);
        startActivity(webIntent);
    }

    /**
     * Increments the page before building the request, so the first call asks for page 1; paging
     * continues from the current apiPageNumber, and changeGroup resets it to 0 to start over.
     */
    private void requestQstyleGoodsList(int slotNo, String sortType) {
        apiPageNumber++;

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetQstyleGoodsList2");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("slot_no", Integer.toString(slotNo));
        jObject.insert("page_size", "30");
        jObject.insert("page_no", Integer.toString(apiPageNumber));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("sort_type", sortType);

        // On a network error the loaders are hidden and the page number is rolled back, so the
        // next scroll retries the same page; mIsMoreLoading is cleared to allow that retry.
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(StyleHomeActivity.this);
                if (loadingView.isShown()) loadingView.setVisibility(View.GONE);
                setLoadingViewVisibility(apiPageNumber, false);
                apiPageNumber--;
                mIsMoreLoading = false;
            }
        });
        // Tagging the request with this activity lets onDestroy cancel everything still pending.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);

        setLoadingViewVisibility(apiPageNumber, true);
    }

    /**
     * Page 1 uses only the full-screen loader; later pages also toggle the small loader in the
     * list footer. Both are driven by the same flag.
     */
    @SuppressWarnings("deprecation")
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        if (apiPageNumber > 1) {
            if (isVisible) {
                mFooterLoadingView.setVisibility(View.VISIBLE);
            } else {
                mFooterLoadingView.setVisibility(View.GONE);
            }
        }
        if (isVisible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the shopping talk link only when a talk URL is known, opening it as a path on the site
     * host.
     */
    private void setQstyleListFooterView() {
        if (!TextUtils.isEmpty(mShoppingTalkUrl)) {
            mQstyleListFooterView.getmShoppingTalk().setVisibility(View.VISIBLE);
            mQstyleListFooterView.getmShoppingTalk().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + mShoppingTalkUrl;
                    startWebViewActivity(url);
                }
            });
        } else {
            mQstyleListFooterView.getmShoppingTalk().setVisibility(View.GONE);
        }
    }

    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            //Loading View 사라짐
            if (response != null) {
                setLoadingViewVisibility(apiPageNumber, false);

                Gson gson = new Gson();
                QstyleHomeDataList data = gson.fromJson(response.toString(),
                        QstyleHomeDataList.class);

                // The response handler reads apiPageNumber when the response arrives; page 1
                // replaces the list, which also happens after changeGroup resets the page number.
                if (apiPageNumber == 1) {
                    wholeItemList.clear();
                }

                if (data.getQstyleHomeData() != null && data.getQstyleHomeData().getGoodsList() != null && data.getQstyleHomeData().getGoodsList().size() > 0) {
                    wholeItemList.addAll(data.getQstyleHomeData().getGoodsList());

                    // Paging is unlocked only when goods were returned; an empty or missing list
                    // leaves mIsMoreLoading true, ending further page requests.
                    mIsMoreLoading = false;

                    // Looks for the selected goods number in everything loaded so far and records
                    // the first match as the scroll target.
                    if (!TextUtils.isEmpty(selectedGdNo)) { //포커스 아이템이 아닌 리스트 아이템 클릭 후 돌아왔을 경우 해당 포지션으로 가도록
                        for (int i = 0; i < wholeItemList.size(); i++) {
                            if (selectedGdNo.equals(wholeItemList.get(i).getGdNo())) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }

                    // When the loaded count equals the total size sent by the server, which
                    // arrives as a string, the closing footer with the talk link is added once.
                    if (mQstyleListFooterView == null && wholeItemList.size() == Integer.parseInt(data.getQstyleHomeData().getqStylePageInfo().getTotalSize())) { //총 사이즈 리스트 사이즈 같을때 푸터 만들기
                        mQstyleListFooterView = new QstyleListFooterView(getApplicationContext());
                        mItemListView.addFooterView(mQstyleListFooterView);
                        setQstyleListFooterView();
                    }
                } else {
                    mIsMoreLoading = true;
                }
                refreshList();
            }
        }
    };

    /**
     * Choosing the sort already in use sends nothing; a new sort restarts from page 1.
     */
    private void changeGroup(String sortType) {
        if (!sortType.equals(mSortType)) {
            mSortType = sortType;
            apiPageNumber = 0;
            requestQstyleGoodsList(slotNo, sortType);
        }
    }

    private OnClickListener mHomeNavigationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mHomeNavigationView.getmQboxButton()) {
                Intent intent = new Intent(StyleHomeActivity.this, QboxActivity.class);
                startActivity(intent);

            } else if (v == mHomeNavigationView.getmLogoButton()) {
                Intent mainIntent = new Intent(StyleHomeActivity.this, StyleMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing main screen and closes the
                // screens above it instead of opening another copy.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            } else if (v == mHomeNavigationView.getmCategoryButton()) {
                Intent intent = new Intent(StyleHomeActivity.this, CategoryActivity.class);
                startActivity(intent);
            } else if (v == mHomeNavigationView.getmCartButton()) {
                startCartActivity();
            } else if (v == mHomeNavigationView.getmSearchButton()) {
                startSearchView();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // While the keyword search is open, Back closes it instead of leaving the screen.
        if (mKeywordSearchView.isShown()) {
            mKeywordSearchView.disappearSearchLayout(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web controller exists only once focus items were set up, hence the null check.
        if(mWebController != null) mWebController.destroyWebview();
        mKeywordSearchView.onDestory();
        // Cancels requests tagged with this activity so their listeners do not run after the views
        // are gone.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        // The HTML size is cleared so the next screen starts without it until the focus data sets
        // it again.
        QstyleAllListActivity.sHtmlSize = null;
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
