/*
 * Shows one style slot's goods as a paged list, with a list header that holds a banner image, an
 * optional web view sized from an HTML width and height, a pager of focus items and the view-type
 * and sort controls. onCreate reads the slot number, selected goods number, banner URL, titles,
 * style type and talk URL from the intent, builds the views, and then starts two paths: the focus
 * items come from the static list on QstyleAllListActivity or from loaded contents, and goods
 * pages of 30 are requested by page number. Both paths end in refreshList, and the focus path
 * reaches it through initByListMode, which binds one of three adapters that all share
 * wholeItemList. apiPageNumber and mIsMoreLoading gate paging, and a response for page 1 replaces
 * the list. Goods, focus and talk clicks all open StyleWebActivity with a URL.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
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
import java.util.Iterator;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.adapter.StyleHomeArrayAdapter;
import net.sytador.common.qstyle.adapter.StyleHomeFocusItemAdapter;
import net.sytador.common.qstyle.adapter.StyleHomeTwoArrayAdapter;
import net.sytador.common.qstyle.adapter.StyleSlideArrayAdapter;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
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
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.UnInterceptableListView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import net.sytador.common.web.CommWebViewController;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Handles item clicks on its own list view, and hands the other screen events to the listeners and
 * adapters it builds in init.
 */
public class M18StyleHomeActivity extends EventBusActivity implements AdapterView.OnItemClickListener {
    private UnInterceptableListView mItemListView;
    private View mListHeaderView;
    private ImageView mTitleBanner;
    RelativeLayout mFocusItemLayout;
    private InfiniteViewPager mFocusItemPager;
    GalleryNavigator mFocusItemNavigator;
    private SortTypeChangeView mSortTypeHeaderView;
    private BottomNavigationView mBottomView;
    private View mFooterLoadingLayout;
    private LinearLayout mFooterLoadingView;
    private HeaderNavigationView mHeaderNavigationView;
    private QstyleListFooterView mQstyleListFooterView;
    private LayoutInflater mLayoutInflater;
    CommLoadingView loadingView;
    private QDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;

    /**
     * Only styleType gets an initial empty string, and onCreate then overwrites all five from the
     * intent, so any of them is null when its extra is absent.
     */
    String selectedGdNo, bannerUrl, title, subTitle, styleType = "";
    int slotNo;
    /**
     * Shared by all three list adapters. The response listener clears it on page 1 and appends
     * every later page, so a rebind in any mode shows the same goods.
     */
    public ArrayList<QstyleHomeDataList.QstyleHomeGoodsResult> wholeItemList = new ArrayList<>();

    private NetworkErrorView mErrorView;

    private String mShoppingTalkUrl;
    private String urlForWebview;
    private CommWebViewController mWebController;

    private StyleHomeArrayAdapter oneItemAdapter;
    private StyleHomeTwoArrayAdapter twoItemAdapter;
    private StyleSlideArrayAdapter qPlayAdapter;

    /**
     * Each value is stored as the tag of one view-type button and is compared against
     * mCurrentListMode when a button is clicked.
     */
    private enum ListType {
        oneList, twoList, qPlayList
    }

    /**
     * The first bind therefore uses the slide adapter.
     */
    private ListType mCurrentListMode = ListType.qPlayList;
    /**
     * Holds the last requested page. It is incremented before each request, decremented on a
     * network error so the same page is asked for again, and reset to 0 by changeGroup so the next
     * request is page 1.
     */
    private int apiPageNumber = 0;
    /**
     * While true, scrolling sends no further requests. It is set after a scroll-triggered request,
     * cleared by a non-empty page or an error, and left true after an empty page, which ends
     * paging.
     */
    private boolean mIsMoreLoading = false;
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * The current sort value, sent as sort_type. changeGroup compares it with the clicked sort
     * button's tag.
     */
    private String mSortType = "1";
    /**
     * Index of selectedGdNo within wholeItemList, found in each response; refreshList uses it to
     * scroll the list to the selection.
     */
    int selectedIndex = 0;
    /**
     * The first onResume follows onCreate, so the flag stops that call from clearing the selection
     * and refreshing before any data has arrived.
     */
    private boolean mIsFirst = true;
    /**
     * True when the selected goods number is among the focus items. The list adapters are then
     * given an empty selection and refreshList does not scroll to it.
     */
    boolean isFocusItemChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_m18_home);

        mItemListView = (UnInterceptableListView) findViewById(R.id.list_itemview);
        mItemListView.setOnItemClickListener(this);
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);

        Intent intent = getIntent();
        // Defaults to slot 0 when the extra is missing.
        slotNo = intent.getIntExtra("slot_no", 0);
        selectedGdNo = intent.getStringExtra("gd_no");
        bannerUrl = intent.getStringExtra("bannerUrl");
        title = intent.getStringExtra("title");
        subTitle = intent.getStringExtra("subTitle");
        styleType = intent.getStringExtra("styleType");
        mShoppingTalkUrl = intent.getStringExtra("shoppingtalkUrl");

        // init relies on the three views found above and on every intent value read here.
        init();
    }

    private void init() {
        mLayoutInflater = getLayoutInflater();
        // Inflated with no parent because it is added to the list as a header in initListView; the
        // other header views are looked up inside it.
        mListHeaderView = mLayoutInflater.inflate(R.layout.qstyle_view_qstyle_home_header, null);
        mListHeaderView.findViewById(R.id.title_box).setVisibility(View.GONE);
        mListHeaderView.findViewById(R.id.subtitle_box).setVisibility(View.GONE);

        // Order matters: the footer layout must exist before initListView adds it, and the header
        // views and sort control must be found before loadFocusItems and initByListMode use them.
        initHeaderView();
        initBottomView();
        initListFooterView();
        initListHeaderView();
        initSideMenu();
        initListView();

        // The focus items may be applied at once or only when the contents callback runs, while
        // the goods request below is sent right away.
        loadFocusItems();
        requestQstyleGoodsList(slotNo, mSortType);
    }

    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // Starts with the currently stored list; onResume fetches a fresh one and sets it again.
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    /* move top, back */
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Position 0 is the list header, so this returns to the very top of the screen.
                mItemListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goFoward() {
                // do nothing
            }

            @Override
            public void goBack() {
                finish();
            }
        });
    }

    /* error view 설정 */
    private void getWebController() {
        // The web controller is inside the list header, so it scrolls with the list.
        mWebController = (CommWebViewController) mListHeaderView.findViewById(R.id.webControler);
        mWebController.setTopTitleView(new CommWebTitleView(getApplicationContext()));
        mWebController.initWebView(null);
        mWebController.setTopMenuVisivility(View.GONE);
        mErrorView = (NetworkErrorView) findViewById(R.id.errorView);
        mWebController.setErrorView(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a return to this screen that is not the first resume, and only when a selection
        // exists, the selection is cleared and the list redrawn without the highlight.
        if (!mIsFirst && !TextUtils.isEmpty(selectedGdNo)) {
            unselectedItem();
            refreshList();
        }
        EventBusPostHelper.postEvent("event_onresume_state");
        mIsFirst = false;

        // The callback ignores its data argument and rereads the stored items from
        // TodayViewDataManager.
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

    private void initHeaderView() {
        mHeaderNavigationView.setTitleTextView(title);
    }

    private void initListFooterView() {
        // The guard keeps a single footer layout however often this is called.
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = mLayoutInflater.inflate(R.layout.comm_loading_layout, null, false);
            mFooterLoadingView = (LinearLayout) mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mFooterLoadingView.setVisibility(View.GONE);
        }
    }

    private void initListHeaderView() {
        mTitleBanner = (ImageView) mListHeaderView.findViewById(R.id.home_banner);
        // The banner is loaded only for a non-empty URL. The default drawable is shown while the
        // image loads and for an empty URI, and the image is cached in memory and on disk.
        if (!TextUtils.isEmpty(bannerUrl)) {
            DisplayImageOptions localDisplayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.qstyle_bnr_default640x297).showImageOnLoading(R.drawable.qstyle_bnr_default640x297).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            imageLoader.displayImage(bannerUrl, mTitleBanner, localDisplayImageOptions);
        }
        mFocusItemLayout = (RelativeLayout) mListHeaderView.findViewById(R.id.focusLayout);
        mFocusItemNavigator = (GalleryNavigator) mListHeaderView.findViewById(R.id.focusNavigator);
        mFocusItemNavigator.setPaints(getResources().getColor(R.color.qstyle_focus_item_navi_color), 0xFFE3E3E3);
        mFocusItemNavigator.setRadius(3);
        mFocusItemPager = (InfiniteViewPager) mListHeaderView.findViewById(R.id.focus_item_pager);

        mSortTypeHeaderView = (SortTypeChangeView) mListHeaderView.findViewById(R.id.sort_type_view);
        // The tags tie each view-type button to a ListType, which mViewTypeChangeClickListener
        // reads back.
        mSortTypeHeaderView.getmListButton().setTag(ListType.oneList);
        mSortTypeHeaderView.getmListButton().setOnClickListener(mViewTypeChangeClickListener);
        mSortTypeHeaderView.getmGalleryButton().setTag(ListType.twoList);
        mSortTypeHeaderView.getmGalleryButton().setOnClickListener(mViewTypeChangeClickListener);
        mSortTypeHeaderView.getmPagerButton().setTag(ListType.qPlayList);
        mSortTypeHeaderView.getmPagerButton().setOnClickListener(mViewTypeChangeClickListener);
        // Sort buttons work only for an empty style type or one of the three named types. For any
        // other type, the sort title button loses its drawable and stops taking clicks, so the
        // sort panel cannot be opened.
        if (TextUtils.isEmpty(styleType) || styleType.equals("minishop") || styleType.equals("brand") || styleType.equals("smart_search")) {
            mSortTypeHeaderView.getmSortBestButton().setOnClickListener(mSortOnClickListener);
            mSortTypeHeaderView.getmSortNewButton().setOnClickListener(mSortOnClickListener);
            mSortTypeHeaderView.getmSortHighButton().setOnClickListener(mSortOnClickListener);
            mSortTypeHeaderView.getmSortLowButton().setOnClickListener(mSortOnClickListener);
        } else { // 그 외 스타일 타입에서는 보기설정 막기
            mSortTypeHeaderView.getmSortTitleButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mSortTypeHeaderView.getmSortTitleButton().setClickable(false);
        }
    }

    /**
     * Collapses the sort option panel and restores the title button's bar background and bullet
     * icon.
     */
    void setViewTypeButtonClose() {
        mSortTypeHeaderView.getmSortRelative().setVisibility(View.GONE);
        mSortTypeHeaderView.getmSortTitleButton().setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        mSortTypeHeaderView.getmSortTitleButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
    }

    View.OnClickListener mViewTypeChangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the mode already shown does nothing; a new mode rebinds the list through
            // initByListMode.
            if (mCurrentListMode != (ListType) v.getTag()) {
                mCurrentListMode = (ListType) v.getTag();
                initByListMode();
            }
        }
    };

    View.OnClickListener mSortOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View sender) {
            // The selection is cleared first so the refresh after a new sort does not scroll back
            // to the old item. The clicked button's tag is the sort type, and its text becomes the
            // title.
            unselectedItem();
            changeGroup((String) sender.getTag());
            setViewTypeButtonClose();
            mSortTypeHeaderView.getmSortTitleButton().setText(((TextView) sender).getText());
        }
    };

    private void loadFocusItems() {
        // The static list outlives this activity, so a list set earlier is reused without loading
        // the contents again.
        if (QstyleAllListActivity.sFocusItemList != null) {
            setFocusItemAdapter();
        } else {
            try {
                String contentsName = "ContentsQStyleList";
                // The contents are named and parsed into QstyleAllDataList, and the result is
                // delivered to the listener below.
                ContentsManager.getInstance().getContentsDeserializeObject(M18StyleHomeActivity.this, contentsName, "Contents.json", QstyleAllDataList.class
                        , new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                        QstyleAllDataList parsingDataList = (QstyleAllDataList) parsingObject;
                        if (parsingDataList != null) {
                            // All four category groups are scanned, and a null group is skipped.
                            QstyleAllDataList.QstyleCateoryData[] dataArray = {
                                    parsingDataList.getqStyleList().getqStyleCateoryData1(),
                                    parsingDataList.getqStyleList().getqStyleCateoryData2(),
                                    parsingDataList.getqStyleList().getqStyleCateoryData3(),
                                    parsingDataList.getqStyleList().getqStyleCateoryData4()
                            };
                            for (QstyleAllDataList.QstyleCateoryData tempData : dataArray) {
                                if (tempData != null) {
                                    Iterator<QstyleAllDataList.QstyleData> iterator = tempData.getqStyleData().iterator();
                                    while (iterator.hasNext()) {
                                        QstyleAllDataList.QstyleData qstyleData = iterator.next();
                                        // On a slot match, the talk URL is copied only if the
                                        // intent gave none, and the static focus list and HTML
                                        // size are set before the scan of that category stops. A
                                        // later category still checks its first entry and can
                                        // match again.
                                        if (qstyleData.getSlotNo() == slotNo) {
                                            if (TextUtils.isEmpty(mShoppingTalkUrl)) {
                                                mShoppingTalkUrl = qstyleData.getShoppingtalkUrl();
                                            }
                                            QstyleAllListActivity.sFocusItemList = qstyleData.getFocusItems();
                                            if (qstyleData.getHtmlSize() != null) {
                                                QstyleAllListActivity.sHtmlSize = qstyleData.getHtmlSize();
                                            }
                                            break;
                                        }
                                        // 이미 찾은 경우 첫 항목만 확인
                                        if (QstyleAllListActivity.sFocusItemList != null) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Runs even when parsing gave null, so the header is set up and the list
                        // mode is bound in every case.
                        setFocusItemAdapter();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setFocusItemAdapter() {
        // Sizes and loads the web view before the focus items are shown.
        setWebViewSizeAndLoadUrl();
        // A missing or empty focus list hides both the focus layout and its pager.
        if (QstyleAllListActivity.sFocusItemList == null || QstyleAllListActivity.sFocusItemList.size() == 0) {
            mFocusItemLayout.setVisibility(View.GONE);
            mFocusItemPager.setVisibility(View.GONE);
        } else {
            for (QstyleAllDataList.QstyleFocusItems tempFocusItems : QstyleAllListActivity.sFocusItemList) {
                if (tempFocusItems.getGdNo().equals(selectedGdNo)) {
                    isFocusItemChecked = true;
                }
            }
            mFocusItemLayout.setVisibility(View.VISIBLE);
            mFocusItemPager.setVisibility(View.VISIBLE);
            // Overriding startActivity sends focus-item clicks to StyleWebActivity through
            // startWebViewActivity.
            final StyleHomeFocusItemAdapter adapter = new StyleHomeFocusItemAdapter(getApplicationContext(), QstyleAllListActivity.sFocusItemList, 3, selectedGdNo) {
                @Override
                public void startActivity(String openUrl) {
                    startWebViewActivity(openUrl);
                }
            };
            mFocusItemPager.setAdapter(adapter);
            // With a single page the navigator dots are hidden; otherwise the pager drives them.
            if (adapter.getPageCount() == 1) {
                mFocusItemNavigator.setVisibility(View.GONE);
            } else {
                mFocusItemNavigator.setVisibility(View.VISIBLE);
                mFocusItemPager.setPageNavigation(mFocusItemNavigator);
            }

            mFocusItemPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mFocusItemPager.setCurrentItem(position);
                }
            });

            // Moves the pager, with animation, to the page holding the selected focus item;
            // getSelectedItemPosition maps the item index to a pager position.
            if (isFocusItemChecked) {
                for (int i = 0; i < QstyleAllListActivity.sFocusItemList.size(); i++) {
                    if (QstyleAllListActivity.sFocusItemList.get(i).getGdNo().equals(selectedGdNo)) {
                        mFocusItemPager.setCurrentItem(adapter.getSelectedItemPosition(i), true);
                        break;
                    }
                }
            }
        }
        // The list is bound only after the focus check, because each adapter is built with an
        // empty selection when isFocusItemChecked is true.
        initByListMode();
    }

    private void setWebViewSizeAndLoadUrl() {
        getWebController();
        // The web view is used only when an HTML size is known. If sizing throws, from a bad
        // number, a short array or a zero width, the controller is hidden and no URL is loaded.
        if (QstyleAllListActivity.sHtmlSize != null) {
            try {
                setWebViewSize(mWebController.getWebview());
            } catch (Exception e) {
                e.printStackTrace();
                mWebController.setVisibility(View.GONE);
                return;
            }
            // The page URL carries this screen's slot number.
            urlForWebview = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/mobile/qstyle/qstyletop.aspx?slot_no=" + slotNo;
            mWebController.loadUrl(urlForWebview);
        } else {
            mWebController.setVisibility(View.GONE);
        }
    }

    private void setWebViewSize(WebView webview) throws Exception {
        // Element 0 is read as the width and element 1 as the height, both as decimal strings.
        int htmlWidth = Integer.parseInt(QstyleAllListActivity.sHtmlSize[0]);
        int htmlHeight = Integer.parseInt(QstyleAllListActivity.sHtmlSize[1]);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceWidth = metrics.widthPixels;
        // Height is scaled to the device width, multiplying before the integer division; for
        // example, an HTML size of 720 by 360 on a 1080-pixel display gives 360*1080/720 = 540, so
        // the view is 1080 by 540.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(deviceWidth, (htmlHeight * deviceWidth) / htmlWidth);
        webview.setLayoutParams(params);
    }

    private void initListView() {
        mItemListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setFastScrollEnabled(true);
        // The header and footer are added here, before initByListMode sets any adapter.
        mItemListView.addHeaderView(mListHeaderView);
        mItemListView.addFooterView(mFooterLoadingLayout);
        // The image loader's scroll listener keeps loading while scrolling but pauses during a
        // fling, and it forwards scroll events to the listener below.
        mItemListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts include the header and footers. Example: first=20, visible=8, total=30
                // gives 28 >= 28, so the next page is requested. The firstVisibleItem > 0 check
                // keeps a short list at the top from asking.
                if (firstVisibleItem > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount - 2) {
                    if (!mIsMoreLoading) {
                        requestQstyleGoodsList(slotNo, mSortType);
                        mIsMoreLoading = true;
                    }
                }
            }
        }));

        Integer.parseInt(Build.VERSION.SDK);
    }

    protected void initByListMode() {
        if (mCurrentListMode == ListType.oneList) {
            // Each adapter is built once, on first use of its mode, over the shared wholeItemList,
            // and is reused on later switches.
            if (oneItemAdapter == null) {
                oneItemAdapter = new StyleHomeArrayAdapter(getApplicationContext(), R.layout.qstyle_item_style_home_one, wholeItemList, isFocusItemChecked ? "" : selectedGdNo);
            }
            mItemListView.setAdapter(oneItemAdapter);
            mSortTypeHeaderView.getmListButton().setSelected(true);
            mSortTypeHeaderView.getmGalleryButton().setSelected(false);
            mSortTypeHeaderView.getmPagerButton().setSelected(false);
        } else if (mCurrentListMode == ListType.twoList) {
            if (twoItemAdapter == null) {
                twoItemAdapter = new StyleHomeTwoArrayAdapter(getApplicationContext(), R.layout.qstyle_item_style_home_two, wholeItemList, isFocusItemChecked ? "" : selectedGdNo) {
                    @Override
                    public void startActivity(String gdNo) {
                        // Clicks in the two-column layout open the goods page for the clicked
                        // goods number.
                        String siteUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", siteUrl, gdNo);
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
                qPlayAdapter = new StyleSlideArrayAdapter(getApplicationContext(), wholeItemList, isFocusItemChecked ? "" : selectedGdNo) {
                    @Override
                    public void startActivity(String openUrl) {
                        startWebViewActivity(openUrl);
                    }
                };
            }

            // Above Honeycomb the slide adapter is wrapped in a swing-in animation adapter tied to
            // this list view; otherwise it is bound directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mItemListView);

                mItemListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mItemListView.setAdapter(qPlayAdapter);
            }

            mSortTypeHeaderView.getmListButton().setSelected(false);
            mSortTypeHeaderView.getmGalleryButton().setSelected(false);
            mSortTypeHeaderView.getmPagerButton().setSelected(true);
        }
        // Redraws the rows, and may scroll to the selected item.
        refreshList();
    }

    /**
     * Clears the selection everywhere: the fields, every adapter built so far, and the focus
     * pager.
     */
    private void unselectedItem() {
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
        // The pager has an adapter only when setFocusItemAdapter found focus items, so this check
        // keeps the cast and calls to that case.
        if (mFocusItemPager.getAdapter() != null && QstyleAllListActivity.sFocusItemList != null) {
            ((StyleHomeFocusItemAdapter) mFocusItemPager.getAdapter()).setSelectedGdNo("");
            ((StyleHomeFocusItemAdapter) mFocusItemPager.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * A scroll happens only while on page 1, with a selection found after index 0 and not among
     * the focus items. For index 7, one-column scrolls to position 7, two-column to row 7/2 = 3,
     * and slide mode to 7 + 1 = 8.
     */
    private void refreshList() {
        if (mCurrentListMode == ListType.oneList) {
            oneItemAdapter.notifyDataSetChanged();
            if (apiPageNumber <= 1 && selectedIndex > 0 && !isFocusItemChecked) {
                mItemListView.setSelectionFromTop(selectedIndex, 0);
            }
        } else if (mCurrentListMode == ListType.twoList) {
            twoItemAdapter.notifyDataSetChanged();
            if (apiPageNumber <= 1 && selectedIndex > 0 && !isFocusItemChecked) {
                mItemListView.setSelectionFromTop(selectedIndex / 2, 0);
            }
        } else if (mCurrentListMode == ListType.qPlayList && qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
            if (apiPageNumber <= 1 && selectedIndex > 0 && !isFocusItemChecked) {
                mItemListView.setSelectionFromTop(selectedIndex + 1, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list adapter includes the header and footers, whose items are null, so clicks on
        // them are ignored.
        Object item = ((Adapter) parent.getAdapter()).getItem(position);
        if (item == null) {
            return;
        }
        String siteUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", siteUrl,
                ((QstyleHomeDataList.QstyleHomeGoodsResult) item).getGdNo());
        startWebViewActivity(openUrl);
    }

    public void startWebViewActivity(String openUrl) {
        Intent intent = new Intent(this, StyleWebActivity.class);
        intent.putExtra("url", openUrl);
        startActivity(intent);
    }

    private void requestQstyleGoodsList(int slotNo, String sortType) {
        // Incremented before the request is built, so the page sent matches the value the response
        // listener later reads.
        apiPageNumber++;
        QstyleOpenAPIManager manager = new QstyleOpenAPIManager();
        String url = manager.getOpenAPIFullUrl("GetQstyleGoodsList2");
        CommJsonObject commJsonObject = new CommJsonObject();
        commJsonObject.insert("slot_no", Integer.toString(slotNo));
        commJsonObject.insert("page_size", "30");
        commJsonObject.insert("page_no", Integer.toString(apiPageNumber));
        commJsonObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        commJsonObject.insert("sort_type", sortType);
        CommJsonObjectRequest commJsonObjectRequest = QstyleVolleyManager.createJsonRequest(url, commJsonObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                // On failure both loading indicators are hidden, the page number is rolled back
                // and scroll paging is re-enabled, so the next scroll retries the same page.
                showNetworkErrorDialog(M18StyleHomeActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
                mFooterLoadingView.setVisibility(View.GONE);
                apiPageNumber--;
                mIsMoreLoading = false;
            }
        });
        // The activity is the tag, so onDestroy can cancel every request still pending.
        commJsonObjectRequest.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(commJsonObjectRequest);
        // Shows the full loading view, and for pages after the first also the footer indicator.
        setLoadingViewVisibility(apiPageNumber, true);
    }

    void setLoadingViewVisibility(int subPageNumber, boolean isVisible) {
        // The footer indicator changes only for pages after the first; the full loading view is
        // shown or hidden on every call.
        if (subPageNumber > 1) {
            if (isVisible)
                mFooterLoadingView.setVisibility(View.VISIBLE);
            else
                mFooterLoadingView.setVisibility(View.GONE);
        }

        if (isVisible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject != null) {
                // Uses the current page number, so the footer indicator is hidden only for later
                // pages.
                setLoadingViewVisibility(apiPageNumber, false);
                QstyleHomeDataList response = new Gson().fromJson(jsonObject.toString(), QstyleHomeDataList.class);
                // Page 1 replaces the list, which covers both the first load and the first page of
                // a new sort.
                if (apiPageNumber == 1)
                    wholeItemList.clear();
                if (response.getQstyleHomeData() != null && response.getQstyleHomeData().getGoodsList() != null && response.getQstyleHomeData().getGoodsList().size() > 0) {
                    wholeItemList.addAll(response.getQstyleHomeData().getGoodsList());
                    mIsMoreLoading = false;
                    // The whole list is searched after each page, and the first match sets
                    // selectedIndex.
                    if (!TextUtils.isEmpty(selectedGdNo)) {
                        for (int i = 0; i < wholeItemList.size(); i++) {
                            if (selectedGdNo.equals(wholeItemList.get(i).getGdNo())) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                    // The end-of-list footer is added once, when the count equals the reported
                    // total size. With a total of 45, page 1 brings 30 and page 2 brings 15, and
                    // 45 == 45 adds the footer.
                    if (mQstyleListFooterView == null && wholeItemList.size() == Integer.parseInt(response.getQstyleHomeData().getqStylePageInfo().getTotalSize())) {
                        mQstyleListFooterView = new QstyleListFooterView(getApplicationContext());
                        mItemListView.addFooterView(mQstyleListFooterView);
                        setQstyleListFooterView();
                    }
                } else {
                    // An empty page sets the flag so scrolling sends no more requests.
                    mIsMoreLoading = true;
                }
                refreshList();
            }
        }
    };

    private void setQstyleListFooterView() {
        // The talk button appears only when a talk URL came from the intent or the contents; that
        // URL is appended to the site address as a path.
        if (!TextUtils.isEmpty(mShoppingTalkUrl)) {
            mQstyleListFooterView.getmShoppingTalk().setVisibility(View.VISIBLE);
            mQstyleListFooterView.getmShoppingTalk().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String siteUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String openUrl = siteUrl + mShoppingTalkUrl;
                    startWebViewActivity(openUrl);
                }
            });
        } else {
            mQstyleListFooterView.getmShoppingTalk().setVisibility(View.GONE);
        }
    }

    private void changeGroup(String sortType) {
        // Reselecting the current sort sends nothing. A new sort resets the page to 0, so the
        // request is page 1 and its response replaces the list.
        if (!sortType.equals(mSortType)) {
            mSortType = sortType;
            apiPageNumber = 0;
            requestQstyleGoodsList(slotNo, sortType);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view, cancels this activity's pending requests so no response reaches a
        // destroyed screen, and resets the static HTML size.
        if (mWebController != null) {
            mWebController.destroyWebview();
        }
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        QstyleAllListActivity.sHtmlSize = null;
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
