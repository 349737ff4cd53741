package net.sytador.common.qstyle.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.common.ProductCategoryInfo;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.QDrawerLayout;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.CategoryPopup;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.OptionView;
import net.sytador.common.views.option.SlidingDrawer;
import net.sytador.common.web.CommQWebViewUtils;
import net.sytador.common.web.CommWebViewController;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class StyleWebViewActivity extends EventBusActivity {
    /**
     * Shared by every instance of this activity. Because it is created in the static initializer
     * with the no-argument Handler constructor, it binds to the looper of the thread that
     * initializes the class.
     */
    public static Handler sWebViewTimerHandler = null;
    /**
     * Message code for the delayed pause. startRunningWebviewTimer removes pending messages by
     * this code, so it must stay unique on this handler.
     */
    public static final int WEBVIEW_TIMER_PAUSE = 99999;

    // 백그라운드 전환 후 일정 시간이 지나면 웹뷰 타이머를 일시정지
    static {
        // The WebView to pause travels in msg.obj. The handler needs no reference to an activity
        // and works for whichever instance posted the message.
        if (sWebViewTimerHandler == null) {
            sWebViewTimerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == WEBVIEW_TIMER_PAUSE && msg.obj != null && msg.obj instanceof WebView) {
                        try {
                            // onPause is reached through reflection, and any exception from the
                            // lookup or the call lands in the empty catch. That also skips
                            // pauseTimers, which stops JavaScript timers for every WebView in the
                            // process, not only this one.
                            WebView.class.getMethod("onPause").invoke((WebView) msg.obj);
                            ((WebView) msg.obj).pauseTimers();
                        } catch (Exception e) {
                            // 일시정지 실패 시 무시
                        }
                    }
                }
            };
        }
    }

    private Uri mImageCaptureUri;                       // 이미지 촬영/선택시 저장 또는 업로드할 파일

    private CommWebTitleView mTopView;
    private CommWebViewController mWebController;
    private NetworkErrorView mErrorView;

    /**
     * The URL from the launching intent. It is reused by the error-view refresh, by reLoadRootUrl
     * and by the recently-viewed URL check, and it does not change when the page navigates.
     */
    private String mLoadUrl;

    private CategoryPopup mCategoryPopup;
    /**
     * Filled only by webDocumentReadyForCategory. The category popup and
     * getCategoryCodes/getCategoryNames read it, so they depend on that call having produced a
     * non-null value.
     */
    private ProductCategoryInfo categoryInfo;

    /**
     * Taken from CommApplication when this instance is created. Option commands and opener scripts
     * are routed to it when it is set.
     */
    private Activity mParentActivity;

    // - 드로어 레이아웃:
    private QDrawerLayout mDrawerLayout;
    private BottomNavigationView mBottomNavigation;

    private TodaysListView mRightSideMenu;

    // - 옵션:
    private SlidingDrawer mOptionDrawer;
    private Button mOptionDrawerHandle;
    private OptionView mOptionView;
    private MiniOptionControlButton mMiniOptionBtn;

    /**
     * setIntent is never called here, so getIntent() keeps returning the first intent and no new
     * URL is loaded. Only this instance's position in the application stack changes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 무조건 새로운 웹뷰를 열기위해 생성하고, 기존 스택에 해당 액티비티가 있을 경우 제거하고 다시 추가
        CommApplication.removeStack(this);
        CommApplication.addStack(this);
    }

    /**
     * Keeps the capture Uri across process or activity recreation while the camera app is in
     * front, so onActivityResult can still find the file the camera wrote.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mImageCaptureUri != null) {
            outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_webviewactivity);

        // 액티비티 스택에 추가
        CommApplication.addStack(this);
        mParentActivity = CommApplication.getParentActivity();

        // Restores the Uri saved in onSaveInstanceState. It stays null on a fresh start.
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
        }

        Intent in = getIntent();
        mLoadUrl = in.getStringExtra("url");

        // The TextUtils check already covers null; with no URL the view fields stay null because
        // all setup lives in the else branch.
        if (mLoadUrl == null || TextUtils.isEmpty(mLoadUrl)) {
            finish();
        } else {
            // 웹뷰 세션 및 쿠키 갱신을 위한 매니저 생성
            CookieSyncManager.createInstance(getApplicationContext());

            // init must run first: it assigns mWebController and mBottomNavigation, which the
            // option-drawer listeners in initGoodsDetail and the error-view wiring below both use.
            init();
            initGoodsDetail();

            // 웹뷰 에러시 표시할 뷰 개발 적용
            mErrorView = (NetworkErrorView) findViewById(R.id.errorView);
            // The refresh button reloads the original URL, not the failed one, and then hides the
            // error view.
            mWebController.setErrorView(mErrorView);
            mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebController.loadUrl(mLoadUrl);
                    mErrorView.setVisibility(View.GONE);
                }
            });
            initSideMenu();
        }
    }

    /**
     * Seeds the drawer from whatever TodayViewDataManager holds now; onResume then fetches fresh
     * data and replaces it. Must run after mLoadUrl is set, since the visibility check reads it.
     */
    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);

        TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
        mRightSideMenu.setData(item);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        setTodaysViewVisibility(mLoadUrl);

        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDrawerLayout.openDrawer(GravityCompat.END);
            }
        });
    }

    /**
     * Defaults to a hidden floating button and a drawer locked closed, then does a
     * case-insensitive substring match against the items_todaysview_url array. For example, an
     * entry "goods" matches a URL containing "/Goods/Detail" and unlocks the drawer. The first
     * match wins and the loop stops.
     */
    public void setTodaysViewVisibility(String url) {
        String[] visibleUrlArray = getResources().getStringArray(R.array.items_todaysview_url);
        findViewById(R.id.floatingTodaysView).setVisibility(View.GONE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        for (String item : visibleUrlArray) {
            // indexOf > -1 is a plain contains test, so an entry can match anywhere in the URL,
            // including the query string.
            if (url.toLowerCase().indexOf(item.toLowerCase()) > -1) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                findViewById(R.id.floatingTodaysView).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Cookie sync and timer resumption run before super.onResume. startRunningWebviewTimer also
     * cancels a pause still pending from the last onPause when the user returns within five
     * seconds.
     */
    @Override
    protected void onResume() {
        CookieSyncManager.getInstance().startSync();
        startRunningWebviewTimer();

        // Both fetch callbacks ignore the json argument and reread the list from
        // TodayViewDataManager. The null check covers a callback arriving before initSideMenu has
        // assigned the drawer view.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String json) {
                TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });

        super.onResume();
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String json) {
                TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });
    }

    /**
     * Schedules the timer pause rather than pausing at once, then stops cookie sync. The order
     * matters only in that both rely on objects created in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopRunningWebviewTimer();
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * The stack entry is removed first, and any exception there is only printed, so WebView
     * teardown and request cancellation below still run before super.onDestroy.
     */
    @Override
    protected void onDestroy() {

        // 현재 액티비티를 Stack에서 제거
        int activityIndex = CommApplication.getCurrentActivityStackIndex();
        try {
            CommApplication.removeStack(activityIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // mWebController is null when onCreate finished early for a missing URL, hence the guard.
        if (mWebController != null) {
            WebView vi = mWebController.getWebview();

            if (vi != null) {
                mWebController.destroyWebview();
            }
            mWebController.volleyRequestCancel();
        }

        super.onDestroy();
    }

    /**
     * Binds the title view to the controller before initWebView, then wires the bottom bar and
     * finally loads mLoadUrl. The title listeners are attached last, after the controller exists.
     */
    private void init() {
        mTopView = (CommWebTitleView) findViewById(R.id.header_layout);

        mWebController = (CommWebViewController) findViewById(R.id.webview_controller_layout);
        mWebController.setTopTitleView(mTopView);
        mWebController.initWebView(null);

        mBottomNavigation = (BottomNavigationView) findViewById(R.id.bottomNavigation);
        // Scroll-to-top and forward act on the WebView directly; back goes through webBack so
        // error-page and order-page rules apply.
        mBottomNavigation.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                if (mWebController.getWebview() != null) {
                    mWebController.getWebview().scrollTo(0, 0);
                }
            }

            @Override
            public void goFoward() {
                if (mWebController.getWebview() != null) {
                    if (mWebController != null && mWebController.getWebview().canGoForward()) {
                        mWebController.getWebview().goForward();
                    }
                }
            }

            @Override
            public void goBack() {
                webBack();
            }
        });

        // 웹뷰에 url load
        mWebController.loadUrlWithClearHistory(mLoadUrl);

        initTopTitleView();
    }

    /**
     * Every title-bar button delegates to a controller method except the left button, which opens
     * the main screen, and the category button, which owns the popup logic here.
     */
    private void initTopTitleView() {
        mTopView.getTitleMiniShopButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebController.onMiniShopTitleClick(v);
            }
        });

        mTopView.getTitleTextView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebController.onMiniShopTitleClick(v);
            }
        });

        mTopView.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // call StyleMainActivity
                Intent mainIntent = new Intent(getApplicationContext(), StyleMainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing StyleMainActivity in the task is
                // brought forward via onNewIntent and the activities above it, this one included,
                // are finished.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });

        mTopView.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebController.onRightButtonClick(v);
            }
        });

        mTopView.getRightListTypeButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebController.onRightListChangeButtonClick(v);
            }
        });

        mTopView.getRightMiniShopButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebController.onRightSeeTodayButtonClick(v);
            }
        });

        mTopView.getRightCartSelectButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebController.onRightCartSelectButtonClick(v);
            }
        });

        // The popup is built once on first click and reused. Its callbacks read categoryInfo, so
        // they assume the page already delivered category data through
        // webDocumentReadyForCategory.
        mTopView.setOnRightCategoryButtonClickListener(new OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {

                if (mCategoryPopup == null) {
                    mCategoryPopup = new CategoryPopup(getApplicationContext()) {
                        @Override
                        public void onItemClickAction(int selectedGroupPosition) {
                            // 서브코드값에 따른 검색 실행
                            int searchGroupPosition = -1;

                            // 검색 가능한 컨텐츠 그룹번호
                            Integer[] contentsGroupNumberList = new Integer[]{1, 2, 3, 4, 5, 6, 10};
                            List<Integer> list = Arrays.asList(contentsGroupNumberList);
                            // Position 0 is the group level, and only groups in the list above are
                            // searched. Group 10 is remapped to 7 before the subtraction, so group
                            // 1 becomes position 0 and group 10 becomes position 6. Any other
                            // selected position leaves searchGroupPosition at -1.
                            if (selectedGroupPosition == 0) {   //컨텐츠
                                int groupCode = Integer.parseInt(categoryInfo.getGroup_cd());
                                // contains autoboxes groupCode, so the lookup compares Integer
                                // values, not references.
                                if (!list.contains(groupCode)) {
                                    return;// 다른 컨텐츠 그룹이면 검색 미수행
                                }
                                if (groupCode == 10) {
                                    groupCode = 7;
                                }
                                // Subtracting 1 turns a 1-based group code into a 0-based
                                // position, e.g. group 3 gives 2.
                                searchGroupPosition = groupCode - 1 - 0;
                            }

                            Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
                            goodsListIntent.putExtra("type", 1);
                            goodsListIntent.putExtra("title", mCategoryPopup.getSubTitleText());
                            // Codes and names are filled from the group level down to
                            // selectedGroupPosition, as getCategoryCodes shows.
                            goodsListIntent.putExtra("codes", getCategoryCodes(selectedGroupPosition));
                            goodsListIntent.putExtra("names", getCategoryNames(selectedGroupPosition));
                            goodsListIntent.putExtra("groupPosition", searchGroupPosition);
                            goodsListIntent.putExtra("searchStr", "");
                            startActivity(goodsListIntent);

                        }

                        @Override
                        public void onSearchAction(String strSearch) {
                            if (!TextUtils.isEmpty(strSearch)) {
                                Intent goodsListIntent = new Intent(getApplicationContext(), SearchKeywordActivity.class);
                                goodsListIntent.putExtra("keyword", strSearch);
                                startActivity(goodsListIntent);
                            }
                        }
                    };
                }
                // Right-aligns the popup under the title bar with a 10dp margin. With a 1080px
                // title, a 600px popup and 10dp at 30px, the x offset is 1080 - 600 - 30 = 450.
                // The y offset is 10dp.
                mCategoryPopup.showAsDropDown(mTopView, mTopView.getWidth() - mCategoryPopup.getWidth() - AppUtils.dipToPx(getApplicationContext(), 10), AppUtils.dipToPx(getApplicationContext(), 10));
                mCategoryPopup.invisibleHistoryText();
                mCategoryPopup.setTitleText(getString(R.string.shopping_category_info));
                mCategoryPopup.setMidTitleText(getString(R.string.shopping_see_other_category));
                if (categoryInfo != null) {
                    setCategoryList();
                }
            }
        });

        // Hidden after its listener is attached, so the click handler stays in place if something
        // later makes the button visible.
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
    }

    /**
     * Sets up the sliding option panel and the mini button. Their callbacks call into
     * mWebController and mBottomNavigation, so init must have run already.
     */
    private void initGoodsDetail() {
        mOptionDrawer = (SlidingDrawer) findViewById(R.id.optionSlidingDrawer);
        mOptionDrawer.setMaxOpenRange(0.05f);
        mOptionDrawerHandle = (Button) mOptionDrawer.findViewById(R.id.handle);
        // Open and close mirror each other: the handle icon flips and the bottom bar slides with
        // argument 0 or 1. Opening also asks the page for the cached option data.
        mOptionDrawer.setOnDrawerStateListener(new SlidingDrawer.OnDrawerStateListener() {
            @Override
            public void onDrawerOpened() {
                // 옵션캐시 데이터 수신 요청
                mWebController.excuteJavascriptForReturnValue(CommWebViewController.GET_QTY_SELECTED_OPTION_INIT_DATA, "Common.GetInitData()", "sytador_return_option", "returnResult");

                mOptionDrawerHandle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_bullet_close, 0);

                mBottomNavigation.smoothSlideTop(0);
            }

            @Override
            public void onDrawerClosed() {
                mOptionView.hideKeyboard();
                mOptionDrawerHandle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_bullet_open, 0);

                mBottomNavigation.smoothSlideTop(1);
                // hideOptionView only closes an expanded drawer and clears isShow. This callback
                // then finishes the job by hiding the drawer and the mini button once the close
                // completes.
                if (!mOptionView.isShow) {
                    mOptionDrawer.setVisibility(View.GONE);
                    mMiniOptionBtn.setVisibility(View.GONE);
                }
            }
        });
        mOptionView = (OptionView) findViewById(R.id.optionView);
        mMiniOptionBtn = (MiniOptionControlButton) findViewById(R.id.miniOptionButton);
        mMiniOptionBtn.setButtonClickListener(new MiniOptionControlButton.ButtonClickListener() {
            @Override
            public void topButtonClick() {
                // When the page has no Common.GoTop, the expression evaluates to the string
                // 'moveTop', and that is what the controller receives with MOVE_PAGE_TOP.
                String script = "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )";
                mWebController.excuteJavascriptForReturnValue(CommWebViewController.MOVE_PAGE_TOP, script);
            }

            @Override
            public void detailButtonClick() {
                startGoodsDetailView();
            }
        });
        //상품상세페이지를 보여주는 웹화면에서 html로 보여주는 뷰에서 상세화면을 실행하는 경우
        if (mParentActivity != null && CommQWebViewUtils.isGoodsDetailsWebView(mLoadUrl)) {
            // With a parent activity and a goods-detail URL, option commands run in the parent's
            // web view through its executor, and the mini detail button is hidden. The cast
            // assumes the parent is a StyleWebViewActivity.
            mOptionView.setJavascriptExecutor(((StyleWebViewActivity) mParentActivity).jsExecutorForOption);
            mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);
        } else {
            mOptionView.setJavascriptExecutor(jsExecutorForOption);
        }
    }

    /**
     * Builds an http URL on the configured site, with the goods code from the option data manager
     * as the gd_no parameter, and opens it in StyleWebActivity.
     */
    private void startGoodsDetailView() {
        String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=" + mOptionView.getOptionViewDataManager().getCurrentPageGoodsCode();
        Intent cartIntent = new Intent(getApplicationContext(), StyleWebActivity.class);
        cartIntent.putExtra("url", rootUrl);
        startActivity(cartIntent);
    }

    /**
     * 자바스크립트 실행을 위한 Executor 클래스
     */
    private OptionView.JavascriptExecutor jsExecutorForOption = new OptionView.JavascriptExecutor() {
        @Override
        public void sendSelInventoryData(String siInvent, String topInventSeqNo, String nPrice, String siInventValue, String nInventSession) {
            // The arguments are inserted into the script unquoted with %s, so callers must pass
            // values that are already valid JavaScript literals, such as numbers or quoted
            // strings. The executor reads mWebController through the outer instance at call time.
            mWebController.executeJavascriptFunction(String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)", siInvent, topInventSeqNo, nPrice, siInventValue, nInventSession));
        }

        @Override
        public void checkQty(int nOrderQty) {
            // Unlike the other checks, quantity is an int formatted with %d. This call collects
            // its result under "returnResult", while the option, inventory and multi-option calls
            // use "returnResultForBool".
            mWebController.excuteJavascriptForReturnValue(CommWebViewController.GET_CHECK_QTY, String.format("Common.Qty.CheckQty(%d)", nOrderQty), "sytador_return_option", "returnResult");
        }

        @Override
        public void checkOption(String nCheckedOption) {
            mWebController.excuteJavascriptForReturnValue(CommWebViewController.GET_CHECK_OPTION, String.format("Common.Option.CheckOption(%s)", nCheckedOption), "sytador_return_option", "returnResultForBool");
        }

        @Override
        public void checkInventory(String nSiInvent) {
            mWebController.excuteJavascriptForReturnValue(CommWebViewController.GET_CHECK_INVENTORY, String.format("Common.Inventory.CheckInventory(%s)", nSiInvent), "sytador_return_option", "returnResultForBool");
        }

        @Override
        public void addMultiOption(String nOrderQty, String siInventValueT1, String siInventSeqNoT1, String siInventNoT2, String siInventValueT2, String siInventTextT2, String siInventPriceT2, String siInventNoT3, String siInventValueT3,
                                   String siInventPriceT3, String siInventTextT3, String siInventNoT4, String siInventValueT4, String siInventTextT4) {

            // The fourteen arguments map in order onto the fourteen %s slots, and every one goes
            // in unquoted, like the others.
            mWebController.excuteJavascriptForReturnValue(CommWebViewController.GET_ADD_MULTI_OPTION, String.format("AddMultiOption(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)", nOrderQty, siInventValueT1, siInventSeqNoT1, siInventNoT2, siInventValueT2, siInventTextT2, siInventPriceT2, siInventNoT3, siInventValueT3, siInventPriceT3, siInventTextT3, siInventNoT4, siInventValueT4, siInventTextT4), "sytador_return_option", "returnResultForBool");
        }
    };

    /**
     * Builds the four-level list in fixed order (group, first, second, third level). Each name
     * goes through the multi-language cache, which falls back to the name from the page's JSON.
     */
    private void setCategoryList() {
        ArrayList<CategorySearchResult> resultList = new ArrayList<CategorySearchResult>();
        // 그룹
        String groupName = getCategoryMultiLang(categoryInfo.getGroup_cd(), categoryInfo.getGroup_nm());

        // 1차
        String firstCategoryName = getCategoryMultiLang(categoryInfo.getGdlc_cd(), categoryInfo.getGdlc_nm());

        // 2차
        String secondCategoryName = getCategoryMultiLang(categoryInfo.getGdmc_cd(), categoryInfo.getGdmc_nm());

        // 3차
        String thirdCategoryName = getCategoryMultiLang(categoryInfo.getGdsc_cd(), categoryInfo.getGdsc_nm());

        // List indexes 0 to 3 line up with the level positions that onItemClickAction receives and
        // that getCategoryCodes uses.
        resultList.add(new CategorySearchResult(groupName, categoryInfo.getGroup_cd()));
        resultList.add(new CategorySearchResult(firstCategoryName, categoryInfo.getGdlc_cd()));
        resultList.add(new CategorySearchResult(secondCategoryName, categoryInfo.getGdmc_cd()));
        resultList.add(new CategorySearchResult(thirdCategoryName, categoryInfo.getGdsc_cd()));

        mCategoryPopup.initDatas("", resultList, null, "");
    }

    /**
     * The page's JSON decides whether the title bar shows the category button. Gson returns null
     * for empty input, which takes the hide branch.
     */
    public void webDocumentReadyForCategory(String jsonString) {
        Gson gson = new Gson();
        categoryInfo = gson.fromJson(jsonString, ProductCategoryInfo.class);
        // A missing group code hides the button, so the popup, which parses that code as an int,
        // is never offered for such pages.
        if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.getGroup_cd())) {
            mTopView.setCategoryButtonVisiblity(View.GONE);
        } else {
            mTopView.setCategoryButtonVisiblity(View.VISIBLE);
        }
    }

    /**
     * Does nothing when there is no WebView. A visible error view closes the activity instead of
     * navigating, because history would lead back through the failed page.
     */
    private void webBack() {
        if (mWebController.getWebview() != null) {
            if (mErrorView.isShown()) {
                finish();
            } else {
                // A null URL becomes "" so the contains checks below cannot throw.
                String strUrl = mWebController.getCurrentUrlForBack();
                // 현재 url 이 null인 경우
                if (strUrl == null) {
                    strUrl = "";
                }

                // 주문 완료 또는 마이페이지에서는 뒤로 가지 않고 액티비티 종료
                if (strUrl != null && (strUrl.contains("FinalOrder.aspx") || strUrl.contains("/My/Default.aspx"))) {
                    // Order-complete and my-page URLs end the screen instead of going back in
                    // history.
                    finish();
                } else {
                    // 브라우저 이력이 있을 경우 백
                    if (mWebController.getWebview().canGoBack()) {
                        // Without history the activity finishes, so back never leaves the user on
                        // an empty page.
                        mWebController.getWebview().goBack();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Despite its name this keeps the activity open and only replaces the current page, through
     * the history-clearing load.
     */
    public void closeAndActionWithURL(final String url) {
        mWebController.loadUrlWithClearHistory(url);
    }

    /**
     * The target Uri is fixed before the choice is made. Any leftover temp file is deleted so
     * that, after a camera result, the existence check in onActivityResult only sees a file the
     * camera just wrote.
     */
    public void showSelectImageDialog() {
        mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());

        File dlletepath = new File(mImageCaptureUri.getPath());

        if (dlletepath.exists()) {
            dlletepath.delete();
        }

        ArrayList<String> selectItemsList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.items_upload_image)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.qstyle_item_menu_upload_photo, R.id.select_item_textview, selectItemsList);
        new AlertDialog.Builder(this).setTitle(R.string.upload_image_title).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the camera and 1 the gallery, following the order of
                // items_upload_image. Other indexes do nothing.
                switch (which) {
                    case 0:  // 캠
                        doTakePhotoAction();
                        break;

                    case 1:  // 갤
                        doTakeAlbumAction();
                        break;

                    default:
                        break;
                }
            }
        }).create().show();
    }

    /**
     * 캠으로 부터 이미지 촬영
     */
    public void doTakePhotoAction() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to mImageCaptureUri, so the returned intent's data is
        // not used for this request code.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, Constants.PICK_FROM_CAMERA);
    }

    /**
     * 앨범에서 이미지 가져오기
     */
    public void doTakeAlbumAction() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picked image's content Uri comes back in data.getData(), which the album branch
        // resolves to a file path.
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, Constants.PICK_FROM_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {

            // 팝업 연결 등으로 이미지 업로드가 아닌 경우
            if (requestCode == Constants.INTENT_START_POPUP_WEBVIEW) {
                // A popup web view can return a script, which then runs in this page. Null or
                // empty strings are skipped.
                String strUrlFunction = data.getStringExtra(Constants.INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT);
                if (strUrlFunction != null && !strUrlFunction.equals("")) {
                    mWebController.executeJavascriptFunction(strUrlFunction);
                }
            } else {
                // 이미지 업로드시
                switch (requestCode) {
                    case Constants.PICK_FROM_CAMERA:
                    case Constants.PICK_FROM_ALBUM: {
                        // 이미지를 하나 골랐을때
                        if (requestCode == Constants.PICK_FROM_ALBUM) {
                            // Album picks are copied into the same temp file the camera uses, so
                            // both paths upload from one location.
                            mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());
                            File generatedFile = new File(mImageCaptureUri.getPath());
                            try {
                                generatedFile.createNewFile();

                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // inSampleSize 4 decodes at a quarter of each dimension: a
                                // 4000x3000 photo becomes 1000x750, about one sixteenth of the
                                // pixels.
                                opts.inSampleSize = 4;
                                Bitmap selected = BitmapFactory.decodeFile(getRealPathFromURI(data.getData()), opts);

                                // A failed decode returns without uploading anything.
                                if (selected != null) {
                                    // Exif 방향 정보에 맞춰 이미지를 회전
                                    ExifInterface ei = new ExifInterface(getRealPathFromURI(data.getData()));
                                    // EXIF is read from the original file, because the downsampled
                                    // bitmap carries no orientation.
                                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                    int degree = exifOrientationToDegrees(orientation);

                                    // For example, ORIENTATION_ROTATE_90 gives 90, and a 1000x750
                                    // bitmap becomes 750x1000.
                                    selected = rotate(selected, degree);

                                    FileOutputStream fos = new FileOutputStream(generatedFile);
                                    selected.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                    fos.flush();
                                    fos.close();
                                } else {
                                    // JPEG at quality 90 overwrites the temp file created above.
                                    return;
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The upload runs for both camera and album results, but only when the
                        // temp file exists.
                        File f = new File(mImageCaptureUri.getPath());
                        if (f.exists()) {
                            requestMobileAPIForImageUpload(f);
                        }
                        break;
                    }
                }
            }

        }
    }

    /**
     * Returns the input unchanged for a null bitmap or a zero angle. A successful rotation
     * recycles the source, so callers must use only the returned bitmap.
     */
    private Bitmap rotate(Bitmap source, int angle) {
        if (angle == 0 || source == null)
            return source;

        // Rotation is about the bitmap's centre, with filtering on. createBitmap sizes the result
        // to the rotated bounds, so 90 and 270 swap width and height.
        Matrix matrix = new Matrix();
        // 반시계 방향의 CCW 값과 다르게, CW 값을 가짐.
        matrix.setRotate(angle, ((float) source.getWidth()) / 2, ((float) source.getHeight()) / 2);
        try {
            Bitmap converted = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

            // createBitmap can hand back the same object, and recycling it would then destroy the
            // result.
            if (source != converted) {
                source.recycle();
                source = converted;
            }
        } catch (OutOfMemoryError ex) {
            // 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환
        }

        return source;
    }

    /**
     * Resolves a media content Uri to a filesystem path through the DATA column. It returns null
     * when there is no cursor, no such column or no row. managedQuery ties the cursor to this
     * activity's lifecycle.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    /**
     * 리뷰용 이미지 임시 파일을 가져옴
     */
    private File getReviewTempImageFile() {
        // Returns a fixed tempReview.jpg path under a folder in external storage and does not
        // create the file itself. Each call makes sure the folder and a .nomedia marker exist.
        String imgDirName = "/Qoo10";
        String filePath = Environment.getExternalStorageDirectory().toString() + "/" + imgDirName;
        // 이미지 경로 정보가 없을 경우 해당 경로 생성
        File qoo10Path = new File(filePath);
        if (!qoo10Path.exists()) {
            qoo10Path.mkdir();
        }

        // 미디어에서 자동으로 뽑지 않게 nomedia 파일 추가
        filePath += "/.nomedia";
        // A .nomedia file tells the Android media scanner to skip this folder, so temp images do
        // not show up in galleries. Failure to create it is only logged.
        File nomedia = new File(filePath);
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The path is rebuilt from scratch because filePath now ends in the .nomedia name.
        filePath = Environment.getExternalStorageDirectory().toString() + "/" + imgDirName + "/tempReview.jpg";
        File generatedFile = new File(filePath);

        return generatedFile;
    }

    /**
     * Only the three plain rotation tags map to degrees. Normal, undefined and mirrored
     * orientations all give 0, so no rotation is applied.
     */
    private int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * 모바일 로컬 JS로 전송하기 위한 이미지 업로드 호출 함수
     *
     * @param picture 업로드 하고자 하는 이미지 파일
     */
    private void requestMobileAPIForImageUpload(File picture) {

        // Runs only when the controller holds upload parameters, so a picked image is silently
        // dropped without them.
        if (mWebController.mStrReviewImageUploadParams != null) {
            final CommLoadingDialog loading = new CommLoadingDialog(this);
            loading.show();

            // replaceAll takes a regex, and "\\\\" matches one backslash; each is replaced with
            // %5c, its percent-encoded form in the query string.
            String strReviewUploadUrl = "http://upload.image-host.example/FileUpload/Upload.aspx?" + mWebController.mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            try {
                // Sent as a multipart field named attachFile.
                params.put("attachFile", picture);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            client.post(strReviewUploadUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    if (response != null) {
                        HashMap<String, String> hmReturn = parsingReviewImageUploadResult(response);

                        // The callback name comes from the controller and is called with three
                        // quoted arguments: result, path and id. Each value is escaped first so it
                        // cannot end the quoted string, and a key missing from the map arrives as
                        // the text null.
                        mWebController.getWebview().loadUrl(String.format("javascript:%s('%s', '%s', '%s');", mWebController.mStrReviewImageUploadCallback, escapeJavascriptString(hmReturn.get("result")), escapeJavascriptString(hmReturn.get("path")), escapeJavascriptString(hmReturn.get("id"))));
                        // The temp file is deleted only after the page has been notified.
                        File f = new File(mImageCaptureUri.getPath());
                        if (f.exists()) {
                            f.delete();
                        }

                        loading.dismiss();

                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // A failed request only closes the loading dialog; the temp file stays until
                    // the next showSelectImageDialog deletes it.
                    loading.dismiss();
                }
            });
        }
    }

    /**
     * 자바스크립트 문자열 리터럴 안에 넣을 값을 이스케이프
     */
    private static String escapeJavascriptString(String value) {
        // Null returns the bare word null, which inside the quoted slots becomes the string
        // "null".
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 이미지 업로드 결과값을 파싱
     *
     * @param strReturn 이미지 업로드 결과값
     * @return Dictionary 값
     */
    HashMap<String, String> parsingReviewImageUploadResult(String strReturn) {
        // Splits the response on commas, then each item on colons, and keeps only items with
        // exactly two parts. "result:1,path:a/b,id:5" yields result=1, path=a/b, id=5. A later
        // duplicate key overwrites an earlier one.
        HashMap<String, String> hmReturn = new HashMap<String, String>();
        if (strReturn == null) {
            return hmReturn;
        } else {
            String[] arrStrItemList = strReturn.split(",");
            for (String strItem : arrStrItemList) {
                if (strItem == null)
                    continue;
                // An item with no colon, or with more than one, is skipped rather than truncated.
                String[] arrStrItem = strItem.split(":");
                if (arrStrItem == null || arrStrItem.length != 2) {
                    continue;
                } else {
                    hmReturn.put(arrStrItem[0], arrStrItem[1]);
                }
            }

            return hmReturn;
        }
    }

    /**
     * Runs the script in the parent's web view when the parent is a StyleWebViewActivity, and does
     * nothing for other parent types. With no parent it shows a non-cancelable notice whose OK
     * button only closes it.
     */
    public void excuteOpenerJavascript(final String openerFunctionScript) {
        if (mParentActivity != null) {
            if (mParentActivity instanceof StyleWebViewActivity) {
                ((StyleWebViewActivity) mParentActivity).mWebController.executeJavascriptFunction(openerFunctionScript);
            }
        } else {
            new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.parent_webview_call_error_text).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    /**
     * Schedules a pause five seconds later only if the controller does not hold keepWebviewTimer
     * and keepRunningWebviewTimer rejects the current URL.
     */
    private void stopRunningWebviewTimer() {
        if (mWebController != null && !mWebController.keepWebviewTimer && mWebController.getWebview() != null && !keepRunningWebviewTimer(mWebController.getWebview().getUrl())) {
            Message msg = new Message();
            msg.what = WEBVIEW_TIMER_PAUSE;
            msg.obj = mWebController.getWebview();
            if (sWebViewTimerHandler != null)
                sWebViewTimerHandler.sendMessageDelayed(msg, 5 * 1000);
        }
    }

    /**
     * removeMessages clears every pending pause on the shared handler, including ones posted by
     * other instances. The WebView's onResume and the global resumeTimers then run on this
     * instance's WebView.
     */
    private void startRunningWebviewTimer() {
        if (sWebViewTimerHandler != null) {
            sWebViewTimerHandler.removeMessages(WEBVIEW_TIMER_PAUSE);
        }
        if (mWebController != null && mWebController.getWebview() != null) {
            try {
                WebView.class.getMethod("onResume").invoke(mWebController.getWebview()); // enable javascript timers.
                mWebController.getWebview().resumeTimers(); // global resume.
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true for hosts outside the site's cookie domain, or for site URLs containing
     * "__keeprunning". It returns false for empty or malformed URLs and for other site URLs. The
     * domain test is a substring match on the host.
     */
    private boolean keepRunningWebviewTimer(String currentUrl) {
        boolean keepRunning = true;

        if (TextUtils.isEmpty(currentUrl))
            keepRunning = false;
        else {
            try {
                URL url = new URL(currentUrl);
                String domain = url.getHost();
                String curruentSiteDomain = AppInitializer.sApplicationInfo.getSiteCookieDomain();
                // 홈페이지 내 url이 아니면 강제로 keepRunningWebviewTimer 를 쓴다
                if (!domain.contains(curruentSiteDomain)) {
                    // Here keepRunning is still true, so off-site pages never have their timers
                    // paused.
                    return keepRunning;
                }
                // 홈페이지 내부인 경우 __keeprunning 이 포함된 url만 timer 를 유지한다.
                if (currentUrl.contains("__keeprunning")) {
                    return keepRunning;
                }

            } catch (MalformedURLException e) {
                return false;
            }
            // Reached only for a site URL without the marker.
            keepRunning = false;
        }
        return keepRunning;
    }

    @Override
    public void onEvent(QshoppingEventObj event) {
        super.onEvent(event);
    }

    /**
     * Each press undoes one layer in priority order: first the side drawer, then the expanded
     * option panel, then the option view together with one step of web history.
     */
    @Override
    public void onBackPressed() {
        // mDrawerLayout is null when onCreate finished early for a missing URL.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else if (mOptionView.isShow && mOptionDrawer.isExpanded()) {
            // Collapsing only leaves the option view visible; the next press hides it.
            mOptionDrawer.closeDrawer();
        } else {
            if (mOptionView.isShow) {
                hideOptionView();
            }
            webBack();
        }
    }

    /**
     * Reloads the launch URL, not the page currently shown.
     */
    protected void reLoadRootUrl() {
        mWebController.loadUrl(mLoadUrl);
    }

    public void showTodaysViewList() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    }

    public void hideTodaysViewList() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    public CommWebViewController getWebController() {
        return mWebController;
    }

    public SlidingDrawer getOptionDrawer() {
        return mOptionDrawer;
    }

    public OptionView getOptionView() {
        return mOptionView;
    }

    public MiniOptionControlButton getMiniOptionBtn() {
        return mMiniOptionBtn;
    }

    /**
     * Marks the options as shown, asks the page to move or drop input focus, reveals the panel and
     * the mini button, and hides and locks the recently-viewed drawer so it cannot open over the
     * options.
     */
    public void showOptionView() {
        mOptionView.isShow = true;
        mWebController.executeJavascriptFunction("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");
        mOptionDrawer.setVisibility(View.VISIBLE);
        mMiniOptionBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.floatingTodaysView).setVisibility(View.GONE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * When expanded, the drawer is only closed here, and the onDrawerClosed callback hides the
     * panel after reading isShow as false. Otherwise both views are hidden at once. The floating
     * button and drawer are shown and unlocked in both cases.
     */
    public void hideOptionView() {
        mOptionView.isShow = false;
        if (mOptionDrawer.isExpanded()) {
            mOptionDrawer.closeDrawer();
        } else {
            mOptionDrawer.setVisibility(View.GONE);
            mMiniOptionBtn.setVisibility(View.GONE);
        }
        findViewById(R.id.floatingTodaysView).setVisibility(View.VISIBLE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * The cases fall through on purpose: a position fills its own slot and every slot above it.
     * Position 2 sets indexes 2, 1 and 0 and leaves index 3 null. Positions outside 0 to 3 return
     * four nulls.
     */
    private String[] getCategoryCodes(int searchPosition) {
        String[] codes = new String[4];

        switch (searchPosition) {
            case 3:
                codes[3] = categoryInfo.getGdsc_cd();
            case 2:
                codes[2] = categoryInfo.getGdmc_cd();
            case 1:
                codes[1] = categoryInfo.getGdlc_cd();
            case 0:
                codes[0] = categoryInfo.getGroup_cd();
        }

        return codes;
    }

    /**
     * Same fall-through as getCategoryCodes, with names looked up through the multi-language
     * cache.
     */
    private String[] getCategoryNames(int searchPosition) {
        String[] names = new String[4];

        switch (searchPosition) {
            case 3:
                names[3] = getCategoryMultiLang(categoryInfo.getGdsc_cd(), categoryInfo.getGdsc_nm());
            case 2:
                names[2] = getCategoryMultiLang(categoryInfo.getGdmc_cd(), categoryInfo.getGdmc_nm());
            case 1:
                names[1] = getCategoryMultiLang(categoryInfo.getGdlc_cd(), categoryInfo.getGdlc_nm());
            case 0:
                names[0] = getCategoryMultiLang(categoryInfo.getGroup_cd(), categoryInfo.getGroup_nm());
        }

        return names;
    }

    /**
     * @param itemCode   카테고리 코드
     * @param defaultStr 다국어 텍스트가 없을 때 사용할 기본 이름
     */
    public String getCategoryMultiLang(String itemCode, String defaultStr) {
        // Looks up the text for the code in the "CategoryMultiLang" set of
        // ContentsMultiLangCacheHelper and falls back to defaultStr.
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", itemCode, defaultStr);
    }

    /**
     * Public entry point for the same refresh that onResume runs.
     */
    public void setTodaysViewSideMenuData() {
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String json) {
                TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });
    }

    /**
     * The request codes must stay distinct, because onActivityResult routes on them. The popup
     * code is checked before the switch, and the camera and album codes share one branch.
     */
    class Constants {

        public static final int INTENT_START_POPUP_WEBVIEW = 1;
        public static final String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";
        private static final int PICK_FROM_CAMERA = 10;
        private static final int PICK_FROM_ALBUM = 11;

    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
