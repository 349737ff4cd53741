package net.sytador.common.newweb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import com.google.gson.Gson;
import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.PageShipToInfo;
import net.sytador.common.jsonentity.ProductCategoryInfo;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener, RefererRecordable, SearchSideMenuListener {

    protected CommWebHeaderView mTopView;
    protected BottomNavigationView mBottomView;

    private SideDrawerLayout mDrawerLayout;
    private NetworkErrorView mErrorView;

    private String mTargetUrlForLogin;
    private int mHeaderHeight;
    private int mWebHeight = 0;
    private HideShowScrollController mViewController;

    private ProductCategoryInfo categoryInfo;
    private OptionDrawer mOptionDrawerView;
    private SpeechPopup speechPopup;

    private String mPageTitle;
    private String mPageImgUrl;
    private String mExecuteScript;

    private String mGoBackFunction;

    private boolean isPageLoadFinished = false;
    private boolean isHeaderHiddenEnable = true;
    private boolean isUserLogin = false;
    private boolean isQStyleBrandClub = false;
    private boolean isNavigationPayType = false;
    private boolean isQspecialPage = false;
    private boolean backStepEnable = true;

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        try {
            compareTargetNation(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set Referer
        PreferenceManager.getInstance(getApplicationContext()).setRefererUrl(url);

        mBottomView.shareButtonActivate(false);
        mBottomView.qooboButtonActivate(false);
        mTopView.initShouldOverrideSettings();

        // Login page: offer app login when a companion app is installed
        UriChecker uriChecker = new UriChecker(url);
        if (uriChecker.isLoginWebView()) {
            UriHelper uriHelper = new UriHelper(url);
            mTargetUrlForLogin = uriHelper.getParamterValue("nextUrl", "");
            registerCallbackReceiver();

            if (AppUtils.isQStylePackage(getApplicationContext()) && !AppUtils.isM18Package(getApplicationContext())) {
                boolean isChangeToAppLogin = false;

                if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.shopping.sg")) {
                    uriHelper.addParameter("enableAppLogin", "Y", true);
                    isChangeToAppLogin = true;
                }

                if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
                    uriHelper.addParameter("enableQtalkLogin", "Y", true);
                    isChangeToAppLogin = true;
                }

                if (isChangeToAppLogin) {
                    view.stopLoading();
                    webviewLoadUrl(uriHelper.getUri().toString());
                }
            }
            mBottomView.qooboButtonActivate(true);
        }


        // Close the goods detail page opened for the option view
        if (CommApplication.getChildActivity() instanceof ShoppingWebActivity) {
            ShoppingWebActivity activity = (ShoppingWebActivity) CommApplication.getChildActivity();
            if (activity != null && isGoodsDetailsWebView(activity.mCurrentUrl)) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        isQspecialPage = false;
        UriChecker uriChecker = new UriChecker(url);

        if (isQStyleCategory(url)) {
            UriHelper uriHelper = new UriHelper(url);
            String livecastTitle = uriHelper.getParameterWithDefaultValue("g", "");
            loadLiveCast(livecastTitle);
        } else {
            enableLiveCast(false);
        }

        String headerToolbarHidden = uriChecker.getUriHelper().getParametersMap().get("__app_header_toolbar_hidden");
        if ("N".equalsIgnoreCase(headerToolbarHidden)) {
            isHeaderHiddenEnable = false;
            mViewController.setEnable(false);
            changeWebViewContentsHeight(mWebHeight - (mBottomView.getHeight() + AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub)));
        }

        String type = uriChecker.getUriHelper().getParametersMap().get("__app_navigation_type");
        if ("P".equalsIgnoreCase(type)) {
            setNavigationType("P");
        } else {
            setNavigationType("");
        }

        initSetting();

        uriChecker.hasTargetQuery("bargain_item=Y");

        // SetQStyle Keyword Header for SearchView
        if (AppUtils.isQStylePackage(getApplicationContext()) && (isQStyleSearchPage(url) || isQStyleImageSearchPage(url))) {
            setQStyleKeywordSearchHeader(new UriHelper(url), isQStyleImageSearchPage(url));
        }

        if (isQStyleBrandClub) {
            selectBrandClubTab(uriChecker);
        }

        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx") || uriChecker.hasTargetPath("/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx")) {
            PreferenceManager.getInstance(getApplicationContext()).putString("qpostLastReadDate", QDateUtil.getCurrentGMTTime());
        }

        mBottomView.shareButtonActivate(false);
        mBottomView.qooboButtonActivate(false);
        mBottomView.cartBtnOff();

        // goods TodaysView Visibility
        if (!mOptionDrawerView.isShow) {
            setTodaysViewVisibility(url);
        }

        if (uriChecker.isLoginWebView()) {
            registerCallbackReceiver();
            mBottomView.qooboButtonActivate(true);
        }

        ArrayList<String> targetPathList = new ArrayList<>();
        targetPathList.add("/gmkt.inc/Mobile/my/activity/Recitembyhist.aspx");

        if (new UriChecker(url).hasTargetPatternPath(targetPathList)) {
            mBottomView.historyButtonActivate(false);
            mBottomView.logBtnOn();
        }

        if (new UriChecker(url).isCartPage()) {
            mBottomView.cartBtnOn();
        }

        // locked closed
        mDrawerLayout.setDrawerLockMode(1);

        if (mViewController != null) {
            mViewController.setEnable(false);
            mViewController.showHeader();
            mViewController.showBottom();
        }
    }

    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        UriChecker uriChecker = new UriChecker(url);

        checkWebContentsHeight();
        if (mTopView != null) {
            mTopView.getProgressView().setVisibility(View.GONE);
            mTopView.enableButtons();
            if (!mTopView.isInitTitle()) {
                mTopView.setTitleText(getResources().getString(net.sytador.common.R.string.app_name));
            }

            if (uriChecker.isBrandShopPage()) {
                mTopView.setOnTitleTextClickListener( v -> ShoppingWebActivity.this.startWebActivity(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Brand.aspx"));
            } else if (uriChecker.isOmniShoppingPage()) {
                mTopView.setOnTitleTextClickListener( v -> ShoppingWebActivity.this.startWebActivity(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/mobile/OSS/OmniShoppingAvenue.aspx"));
            } else {
                if(!isQspecialPage) {
                    mTopView.setOnTitleTextClickListener(v -> {
                        if (!ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) {
                            ShoppingWebActivity.this.onClickMiniShopTitle();
                        }
                    });
                }
            }
        }

        mCurrentUrl = url;
        isUserLogin = PreferenceLoginManager.getInstance(ShoppingWebActivity.this.getApplicationContext()).isLogin();
        setOptionViewVisibility(mCurrentUrl);
        getPageInfo();


        if (!isPageLoadFinished) {
            isPageLoadFinished = true;

            if (mViewController.isReachedTop() && !isNavigationPayType) {
                changeWebViewContentsHeight(mWebHeight - (mHeaderHeight + mBottomView.getHeight()));
            }
        }

        if (mBottomView != null) {
            mBottomView.refreshTodayView();

            if (AppUtils.isM18Package(getApplicationContext())) {
                if (url.contains("/gmkt.inc/Mobile/Event/Qlounge.aspx")) {
                    mBottomView.pageLogBtnOn();
                } else {
                    mBottomView.pageLogBtnOff();
                }
            } else if (AppUtils.isQStylePackage(getApplicationContext())) {
                if (url.contains("/gmkt.inc/Mobile/Live/Story/Discover.aspx?innertab=Y"))
                    mBottomView.pageLogBtnOn();
                else
                    mBottomView.pageLogBtnOff();
            }
        }

        String combineUrl = mLoadUrl;

        if (isGoodsDetailWebURL(combineUrl)) {
            evaluateJavascriptForReturnValue(102, "Common.Basic.GetCategory()");
        }

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            if (PreferenceUtils.getInstance(this).getSpeechOnOff()) {
                if (isQStyleSearchPage(this.mCurrentUrl) || isQStyleImageSearchPage(this.mCurrentUrl)) {
                    startOverlayWindow();
                } else {
                    initSpeechPopup();

                    if (speechPopup != null) {
                        speechPopup.removeSpeechPopup(false);
                        speechPopup = null;
                    }

                    PreferenceUtils.getInstance(this).setSpeechPopup(false);
                }
            }
        }

        executeSchemeScript(mExecuteScript);
        mExecuteScript = "";
    }

    public void executeSchemeScript(String scheme) {
        if (isPageLoadFinished && !TextUtils.isEmpty(scheme) && scheme.length() > 0) {
            String js = scheme.substring(0, scheme.indexOf("("));
            String jsformat = String.format("javascript: if(%s%s) {%s}", scheme.contains("window.") ? "" : "window.", js, scheme);
            evaluateJavascript(jsformat);
        }
    }

    @Override
    public void returnResult(int requestCode, String returnValue) {
        switch (requestCode) {
            case 201:
                if (!TextUtils.isEmpty(returnValue)) {
                    PageShipToInfo pageShipToInfo = new Gson().fromJson(returnValue, PageShipToInfo.class);
                    if (pageShipToInfo != null && !TextUtils.isEmpty(pageShipToInfo.getShipTo())) {
                        mBottomView.showQooboPopupWithShipTo(pageShipToInfo.getShipTo());
                    }
                } else {
                    mBottomView.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
                }
                break;
            case 98:
                if (!TextUtils.isEmpty(returnValue)) {
                    TodayViewDataManager.getInstance(getApplicationContext()).putData(returnValue);
                }
                break;
            case 90:
                if (!TextUtils.isEmpty(returnValue)) {
                    TodayViewDataManager.getInstance(getApplicationContext()).putTodaysSpecialItemData(returnValue);
                }
                break;
            case 101:
                if (!TextUtils.isEmpty(returnValue)) {
                    if (returnValue.equals("moveTop")) {
                        webviewMoveToScrollTop();
                    }
                }
                break;
            case 86:
                if (!TextUtils.isEmpty(returnValue)) {
                    try {
                        JSONObject json = new JSONObject(returnValue);
                        mPageTitle = json.getString("title");
                        mPageImgUrl = json.getString("image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 88:
                showShareDialog(returnValue);
                break;
            case 102:
                categoryInfo = new Gson().fromJson(returnValue, ProductCategoryInfo.class);

                if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.getGroup_cd())) {
                    mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_CATEGORY, View.GONE);
                    mTopView.initRightButtonWidgets();
                }
                break;
            case 103:
                // Store the login info Base64-encoded when a login key exists
                if (!TextUtils.isEmpty(PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue())) {
                    String loginInfo = new String(Base64.encode(returnValue.getBytes(), Base64.DEFAULT));
                    PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfo, true);
                    AppUtils.checkQCoinWalletAddress(getApplicationContext());
                }
                break;
            case 105:
                categoryInfo = new Gson().fromJson(returnValue, ProductCategoryInfo.class);

                if (categoryInfo != null && !TextUtils.isEmpty(categoryInfo.getGroup_cd())) {
                    Intent intent = new Intent(ShoppingWebActivity.this, CategoryActivity.class);
                    if (AppUtils.isQStylePackage(getApplicationContext())) {
                        intent.putExtra("groupCategory", categoryInfo.getGroup_cd());
                        intent.putExtra("largeCategory", categoryInfo.getGdlc_cd());
                    } else {
                        intent.putExtra("group", Integer.valueOf(categoryInfo.getGroup_cd()) - 1);
                        intent.putExtra("cate", categoryInfo.getGdmc_cd());
                    }
                    startActivity(intent);
                }
                break;
            case 106:
                // Page-specific back handler function name
                if (!TextUtils.isEmpty(returnValue)) {
                    mGoBackFunction = returnValue;
                } else {
                    mGoBackFunction = null;
                }

                break;

            default:
                OptionDrawer optionDrawer = this.getCurrentActivity().mOptionDrawerView;
                switch (requestCode) {
                    case 100:
                        TodayViewDataManager.getInstance(getApplicationContext()).addGoodsCode(returnValue);
                        mOptionDrawerView.getOptionViewDataManager().setCurrentPageGoodsCode(returnValue);
                        break;
                    case 97:
                        if (!TextUtils.isEmpty(returnValue)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    optionDrawer.setOptionView(returnValue);
                                    if (optionDrawer.isShow) {
                                        showOptionView();
                                    }
                                }
                            });
                        }
                        break;
                    case 96:
                        if (!TextUtils.isEmpty(returnValue)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    optionDrawer.changeSelectedQty(returnValue);
                                }
                            });
                        }
                        break;
                    case 95:
                        if (!TextUtils.isEmpty(returnValue)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mOptionDrawerView.setSelectedOptionState(returnValue);

                                    // Also apply to the goods detail page opened for the option view
                                    Activity activity = CommApplication.getChildActivity();
                                    if (activity != null && activity instanceof ShoppingWebActivity) {
                                        ShoppingWebActivity currentActivity = (ShoppingWebActivity) activity;
                                        if (isGoodsDetailsWebView(currentActivity.mCurrentUrl)) {
                                            currentActivity.mOptionDrawerView.setSelectedOptionState( returnValue);
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void showShareDialog(String returnValue) {
        Activity activity = CommApplication.getChildActivity();
        if (activity != null && activity instanceof ShareActivity) {
            ShareActivity shareActivity = (ShareActivity) activity;
            shareActivity.setChangeShareData(returnValue);
        } else {
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            intent.putExtra("type", ShareActivity.TYPE_NORMAL);
            intent.putExtra("data", returnValue);
            startActivity(intent);
        }
    }

    @Override
    public void returnResultForBool(int requestCode, boolean returnValue) {
        final OptionDrawer optionDrawer = this.getCurrentActivity().mOptionDrawerView;
        switch (requestCode) {
            case 89:
                if (returnValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Close the goods detail page opened for the option view, else hide the option drawer
                            boolean isClose = false;
                            Activity tmpActivity = CommApplication.getChildActivity();
                            if (tmpActivity != null && tmpActivity instanceof ShoppingWebActivity) {
                                ShoppingWebActivity currentActivity = (ShoppingWebActivity) tmpActivity;
                                if (isGoodsDetailsWebView(currentActivity.mCurrentUrl)) {
                                    currentActivity.finish();
                                    isClose = true;
                                }
                            }
                            if (isClose == false) {
                                optionDrawer.setOptionDrawerVisibility(false);
                            }
                        }
                    });
                } else {
                    mBottomView.shareButtonActivate(returnValue);
                }
                break;
            case 94:
                if (returnValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionDrawer.resetView();
                            evaluateJavascriptForReturnValue(95, "Common.GetInitData()");
                            optionDrawer.moveScrollToSelectedListView(1);
                        }
                    });
                }
                break;
            case 90:
                if (returnValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            evaluateJavascriptForReturnValue(95, "Common.GetInitData()");
                        }
                    });
                }
                break;
            case 92:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(returnValue);
                    }
                });
                break;
            case 93:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(returnValue);
                    }
                });
                break;
            case 87:
                mBottomView.shareButtonActivate(returnValue);
                break;
        }
    }

    private void webActivityBack() {
        if (!backStepEnable) {
            return;
        }

        if (mErrorView.isShown()) {
            finish();
        } else {
            boolean isOrderFinishPage = false;
            if (!TextUtils.isEmpty(mCurrentUrl)) {
                isOrderFinishPage = new UriChecker(mCurrentUrl).hasTargetPatternPath(AppInitializer.sApplicationInfo.getOrderFinishPagePattern());
            }

            if (isOrderFinishPage || isQStyleBrandClub) {
                finish();
            } else {
                if (!TextUtils.isEmpty(mGoBackFunction)) {
                    evaluateJavascript("javascript: (window." + mGoBackFunction + " ? window." + mGoBackFunction + "() : window.history.go(-1))");
                    mGoBackFunction = null;
                } else {
                    if (webviewCanGoBack()) {
                        webviewGoBack();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("startFromPush",
                false)) {
            ContentsManager.getInstance().setEnableServerVersionRequest(
                    true);
            AppInformationManager.getInstance(ShoppingWebActivity.this)
                    .setNeedToRequest(true);
            startMainActivity();
        }
        super.finish();
    }

    private void startMainActivity() {
        Intent mainIntent = new Intent(ShoppingWebActivity.this,
                IntroBannerActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }

    @Override
    protected void startWebActivity(String sendUrl) {
        AppUtils.startActivityWithUrl(ShoppingWebActivity.this, sendUrl);
    }

    private ShoppingWebActivity getCurrentActivity() {
        ShoppingWebActivity result;
        Activity activity = CommApplication.getChildActivity();
        if (activity != null && (activity instanceof ShoppingWebActivity)
                && isGoodsDetailsWebView(((ShoppingWebActivity) activity).mCurrentUrl)) {
            result = (ShoppingWebActivity) activity;
        } else {
            result = this;
        }
        return result;
    }
}
