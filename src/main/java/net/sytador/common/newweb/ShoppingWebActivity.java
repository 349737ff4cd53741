package net.sytador.common.newweb;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.jsonentity.ProductCategoryInfo;
import net.sytador.common.shopping.main.BrandClubTabListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppLocationManager;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.SamsungPayManager;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.BrandClubInfoView;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.LiveCastFloatingView;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.RoundImageView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.qlibrary.biometric.BiometricManager;
import net.sytador.qlibrary.eventbus.EventBus;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebChromeClient;

public class ShoppingWebActivity extends CommWebBaseActivity implements
        PageWritable,
        QLocationManager.OnLocationManagerEventListener,
        RefererRecordable,
        SearchSideMenuListener {

    private final String TAG = ShoppingWebActivity.class.getSimpleName();
    public static final String URL_KEY = "url";
    public static final String SCRIPT_KEY = "script";

    private boolean loginFromScheme = false;
    private boolean appPayFromScheme = false;
    private boolean isPageLoadFinished = false;

    // 왼쪽 상품 네비게이션바
    private ProductCategoryInfo categoryInfo;

    private AppLocationManager mAppLocationManager;

    private String mExecuteScript;
    private String mPageUri;

    protected CommWebHeaderView mTopView;
    protected BottomNavigationView mBottomView;
    private HideShowScrollController mViewController;
    private int mHeaderHeight;
    private int mWebHeight = 0;

    private ObservableWebView mWebView;
    private ImageButton mScrollTopBtn;
    private SwipeLayoutView mRefreshLayout;
    private NetworkErrorView mErrorView;
    private CommLoadingDialog mLoadingDialog;
    private RoundImageView mBrandClubFloatingView;
    private BrandClubInfoView mBrandClubInfoView;
    private LiveCastFloatingView mLiveCastView;
    private SupportLive10InstallDialog supportLive10InstallDialog;

    private SideDrawerLayout mDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;
    private View.OnClickListener sideMenuClickListener;

    private boolean isUserLogin = false;
    private String brandClubInfoJson = "";
    private boolean isQStyleBrandClub = false;

    private MiniOptionControlButton mMiniOptionBtn;
    private OptionDrawer mOptionDrawerView;

    private TodayDrawerLayout mTodayDrawerLayout;

    private CoordinatorLayout mQstyleBrandClubRootLayout;
    private AppBarLayout mBrandClubAppBar;
    private TabLayout mBrandClubTab;
    private ImageView mBrandClubLogo;
    private RelativeLayout mBrandClubLogoLayout;
    private SwipeLayoutView mBrandClubRefreshView;
    private NestedScrollView mBrandClubScrollView;
    private BrandClubTabListener mBrandClubListener;

    private SamsungPayManager mSamsungPayManager;
    private FacebookLogin fbLogin;
    private GoogleLogin googleLogin;
    private QooWebChromeClient chromeClient;
    private BiometricManager mBiometricManager;
    private String mBiometricsConfigString;
    private String mTargetUrlForLogin;

    private SpeechPopup speechPopup;

    // 기능움직임 관련
    private boolean isNavigationPayType = false;
    private TodayListView mRightSideMenu;
    private boolean isDrawerOpen = false;
    private boolean isHeaderHiddenEnable = true;

    // Q-Special
    private boolean isQspecialPage = false;

    private OptionDrawer.JavascriptExecutor jsExecutorForOption = new OptionDrawer.JavascriptExecutor() {

        @Override
        public void sendSelInventoryData(String itemCode, String optionCode, String selIptions,
                                         String selOptionQty, String nationCode) {
            evaluateJavascript(String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)", itemCode, optionCode, selIptions, selOptionQty, nationCode));
        }

        @Override
        public void checkSelectedQty(String json, int remainingQuantity) {
            int reqCode = 96;
            evaluateJavascriptForReturnValue(reqCode, String.format("checkSelectedQty(%s, %s)", json, Integer.toString(remainingQuantity)));
        }

        @Override
        public void checkOption(String addOptionJson) {
            int reqCode = 92;
            evaluateJavascriptForReturnBool(reqCode, String.format("Common.Option.CheckOption(%s)", addOptionJson));
        }

        @Override
        public void checkInventory(String json) {
            int reqCode = 93;
            evaluateJavascriptForReturnBool(reqCode, String.format("Common.Inventory.CheckInventory(%s)", json));
        }

        @Override
        public void addMultiOption(String sellerCode, String itemCode, String itemTitle, String optionCode,
                                   String optionInfo, String optionQty, String optionPrice, String optionColor,
                                   String shippingCountryCode, String currencyCode, String langCode,
                                   String basketCustomType, String additionalOptionType, String firstFlg) {
            int reqCode = 94;
            evaluateJavascriptForReturnBool(reqCode, String.format("AddMultiOptionFromApp(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)",
                    sellerCode, itemCode, itemTitle, optionCode, optionInfo, optionQty, optionPrice, optionColor,
                    shippingCountryCode, currencyCode, langCode, basketCustomType, additionalOptionType, firstFlg));
        }

        @Override
        public void appMoveCart() {
            int reqCode = 89;
            evaluateJavascriptForReturnBool(reqCode, "fnAppMoveCart()");
        }

        @Override
        public void removeMultiOption(String json) {
            final int rid = 90;
            evaluateJavascriptForReturnBool(rid, String.format("removeMultiOption(%s)", json));
        }

        @Override
        public void addWishList(String json) {
            evaluateJavascript(String.format("javascript:if(addWishList) addWishList(%s);", json));
        }
    };

    private String mPageTitle, mPageImgUrl;
    private String mGoBackFunction;
    private String mSpeechToTextFunction;
    private String mNetsPayCallback = "";
    private String mWxPayCallback;
    private String mWeixinCallback;
    private HashMap<String, String> mRightListTypeMap;
    private HashMap<String, Integer> mRightListTypeButtonIconMap;
    private boolean mOptionDrawerVisible = false;


    private BroadcastReceiver mCallBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

            if (intent.getAction().equals("PAY_LAH_CALL_BACK")) {
                final String payResult = intent.getStringExtra("payResult");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback('" + payResult + "');");
                    }
                }, 1000);
            } else if (intent.getAction().equals("wx_login_call_back")) {
                if (!TextUtils.isEmpty(mWeixinCallback)) {
                    int result = intent.getIntExtra("result", -6);
                    String data = intent.getStringExtra("data");

                    final String script = String.format("javascript:if(window.%s) window.%s(%d,'%s');", mWeixinCallback, mWeixinCallback, result, data);
                    evaluateJavascript(script);
                }
            } else if (intent.getAction().equals("wx_pay_call_back")) {
                if (mWxPayCallback != null) {
                    int result = intent.getIntExtra("result", -1);
                    final String script = String.format("javascript:if(window.sytador.%s) window.sytador.%s('%s');", mWxPayCallback, mWxPayCallback, result);
                    evaluateJavascript(script);
                }
            } else if (intent.getAction().equals("Login_with_App")) {
                String key = intent.getStringExtra("key");
                String nextUrl = intent.getStringExtra("nextUrl");
                String nationCode = intent.getStringExtra("nationCode");
                loadMobilePass(key, nextUrl, nationCode);
            }
        }
    };

    private long resetLoginClock;
    private String uncaughtScriptError;
    private boolean calledJavascriptError = false;
    private boolean backStepEnable = true;

    protected void reLoadRootUrl() {
        webviewLoadUrl(mLoadUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_webactivity);
        changeStatusBarColor();

        if (mLoadUrl == null) {
            mLoadUrl = getIntent().getStringExtra(URL_KEY);
            mExecuteScript = getIntent().getStringExtra(SCRIPT_KEY);
        }

        /* qoo10 스키마 호출된 경우는 getTargetIntent()로 리턴받은 Intent로 startActivity() */
        if (!TextUtils.isEmpty(mLoadUrl) && mLoadUrl.contains("qoo10://")) {
            PageUri pageUri = new PageUri(mLoadUrl);
            Intent targetIntent = pageUri.getTargetIntent(this);
            if (targetIntent != null) {
                startActivity(targetIntent);
            }
            finish();
        }

        if (!TextUtils.isEmpty(mLoadUrl) && !mLoadUrl.contains("file:///android_asset/")) {
            mLoadUrl = getAvailableUrl(mLoadUrl);
        }

        mPageUri = mLoadUrl;

        loginFromScheme = getIntent().getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);

        String goMobileWebBrowser = getIntent().getStringExtra("goMobileWebBrowser");
        if (!TextUtils.isEmpty(goMobileWebBrowser)) {
            startWebBrowserWithLogin(goMobileWebBrowser);
        }


        if (TextUtils.isEmpty(mLoadUrl)) {
            finish();
            return;
        }

        CookieSyncManager.createInstance(getApplicationContext());

        initIcons();

        initWidgets();

        initLocation();

        if (!AppUtils.isQStylePackage(getApplicationContext())
                && !AppUtils.isAppPackage(CommApplication.sAppContext, "net.sytador.shopping.sg")) {
            initWebSettings();
            initViewController();
        } else {
            checkBrandClub();
        }

        UriHelper uriHelper = new UriHelper(new String(mLoadUrl));
        UriChecker uriChecker = new UriChecker(new String(mLoadUrl));
        String nativeHeaderHidden = uriHelper.getParametersMap().get("__app_header_toolbar_hidden");
        if ("N".equalsIgnoreCase(nativeHeaderHidden)) {
            isHeaderHiddenEnable = false;
            mViewController.setEnable(false);
        }

        /* 상품 페이지에서는 스크롤 상단 이동 버튼 위치 조정 */
        if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern())
                || uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemDetailPagePattern())) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mScrollTopBtn.getLayoutParams();
            mlp.setMargins(0, 0, AppUtils.dipToPx(getApplicationContext(), 12f), AppUtils.dipToPx(getApplicationContext(), 72f));
        }

        /* 옵션값 전달: enableAppLogin, enableQtalkLogin, isOtherNationApp */
        if (uriChecker.isLoginWebView()) {
            if(AppUtils.isQStylePackage(getApplicationContext())
                    && !AppUtils.isM18Package(getApplicationContext())) {
                if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.shopping.sg")) {
                    uriHelper.addParameter("enableAppLogin", "Y", true);
                }
                if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
                    uriHelper.addParameter("enableQtalkLogin", "Y", true);
                }
            } else {
                if(ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                    boolean otherAppInstalled = isOtherAppInstalled();
                    if (!"SG".equals(DefaultDataManager.getInstance(this).getServiceNationType(this).toString())
                            && otherAppInstalled) {
                        uriHelper.addParameter("isOtherNationApp", "Y", true);
                    }
                } else if(ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    addEnableAppLoginParameter(uriHelper);
                }
            }
        }

        if (ServiceNationType.containsTargetNation(ServiceNationType.SG) && uriChecker.isLoginWebView()) {
            boolean otherAppInstalled = isOtherAppInstalled();
            if (!"SG".equals(DefaultDataManager.getInstance(this).getServiceNationType(this).toString())
                    && otherAppInstalled) {
                uriHelper.addParameter("isOtherNationApp", "Y", true);
            }
        }
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)
                && uriChecker.isLoginWebView()) {
            addEnableAppLoginParameter(uriHelper);
        }

        mLoadUrl = addTrackingParamsUrl(uriHelper, uriChecker);
        initLoadUrl();

        // 기능움직임: (P) checkWebContentsHeight
        String navigationType = uriChecker.getUriHelper().getParametersMap().get("__app_navigation_type");
        if("P".equalsIgnoreCase(navigationType)) {
            checkWebContentsHeight();
        }


        if(ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
            if(mTopView != null) {
                mTopView.setTitleText("M18");
            }
        }

        EventBus.getDefault().register(this);

        // Speech To Text
        if (AppUtils.isQStylePackage(getApplicationContext())
                && (isQStyleSearchPage(mLoadUrl) || isQStyleImageSearchPage(mLoadUrl))) {
            initSpeechPopup();

            PreferenceUtils.getInstance(this).setSpeechPopup(true);
        } else {
            PreferenceUtils.getInstance(this).setSpeechPopup(false);
        }

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTopView.setTitleText(title);
        }

        if (AppUtils.isQStylePackage(getApplicationContext())
                && DefaultDataManager.getInstance(getApplicationContext()).isDeveloperMode() && DefaultDataManager.getInstance(getApplicationContext()).isShowWebViewUrl()) {
            findViewById(R.id.btn_dev).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_dev).setOnClickListener(view -> showUrlDialog(mCurrentUrl));
        }
    }

    private boolean isOtherAppInstalled() {
        String otherApp = AppUtils.getQoo10PkgByCode(DefaultDataManager.getInstance(this).getServiceNationType(this).toString());
        boolean otherAppInstalled = AppUtils.isInstalledApplication(this, otherApp);
        return otherAppInstalled;
    }

    /**
     * 앱 종류에 따라 상태바 색상 설정
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (AppUtils.isQStylePackage(getApplicationContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.setStatusBarColor(getResources().getColor(R.color.qstl_status_bar, null));
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.setStatusBarColor(getResources().getColor(R.color.qstl_status_bar_black));
                }

            } else {
                window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            }

        }
    }

    /**
     * location manager init
     */
    private void initLocation(){
        mAppLocationManager = new AppLocationManager(this);
        mAppLocationManager.init();
    }

    /**
     * 저장된 tracking 데이터를 referer_page_no / referer_page_value 파라미터로 url에 추가
     */
    private String addTrackingParamsUrl(UriHelper uriHelper, UriChecker uriChecker) {
        String trackingStr = PreferenceManager.getInstance(CommApplication.sAppContext).getTrackingData();
        String[] trkRefc = trackingStr.split(",");
        // tracking 값 초기화
        PreferenceManager.getInstance(CommApplication.sAppContext).setTrackingData("", "");

        if (!TextUtils.isEmpty(trkRefc[0])) {
            uriHelper.addParameter("referer_page_no", trkRefc[0], true);
        }
        if (trkRefc.length > 1 && !TextUtils.isEmpty(trkRefc[1])) uriHelper.addParameter("referer_page_value", trkRefc[1], true);

        return uriHelper.getUri().toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mLoadUrl = intent.getStringExtra("url");
        mLoadUrl = getAvailableUrl(mLoadUrl);
        loginFromScheme = intent.getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);

        if (intent.getStringExtra("payResult") != null) {
            evaluateJavascript("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback('" + intent.getStringExtra("payResult") + "');");
        }else {
            CookieSyncManager.createInstance(getApplicationContext());

            initIcons();

            initWidgets();

            initWebSettings();

            if (AppUtils.isQStylePackage(getApplicationContext())
                    || AppUtils.isAppPackage(CommApplication.sAppContext, "net.sytador.shopping.sg")) {
                checkBrandClub();
            }

            initViewController();

            if (!TextUtils.isEmpty(mLoadUrl)) {


                initLoadUrl();

                UriHelper uriHelper1 = new UriHelper(new String(mLoadUrl));
                UriChecker uriChecker1 = new UriChecker(new String(mLoadUrl));
                mLoadUrl = addTrackingParamsUrl(uriHelper1, uriChecker1);
                initLoadUrl();
            }

            String title = intent.getStringExtra("title");
            if(!TextUtils.isEmpty(title)) {
                mTopView.setTitleText(title);
            }
        }
    }

    /**
     * scheme으로 로그인한 경우 SdkLoginAgreeActivity로 이동
     */
    private void startAgreeAccountActivity(String loginKeyUrl) {
        if (loginFromScheme && !TextUtils.isEmpty(loginKeyUrl)) {
            Intent intent = getIntent();
            String appPkg = intent.getStringExtra("appPkg");
            String appKey = intent.getStringExtra("appKey");
            String appCode = intent.getStringExtra("appCode");
            String sdkVersion = intent.getStringExtra("sdkVersion");
            String appSign = intent.getStringExtra("appSignature");
            String callbackUri = intent.getStringExtra("callbackUri");

            Intent agreeIntent = new Intent(this.getApplicationContext(), SdkLoginAgreeActivity.class);
            agreeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            agreeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            agreeIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            agreeIntent.putExtra("appPkg", appPkg);
            agreeIntent.putExtra("appKey", appKey);
            agreeIntent.putExtra("appCode", appCode);
            agreeIntent.putExtra("sdkVersion", sdkVersion);
            agreeIntent.putExtra("callbackUri", callbackUri);
            agreeIntent.putExtra("appSignature", appSign);
            startActivity(agreeIntent);
            this.finish();
        }
    }

    private void sendAppPayResult(int payResult, String transaction, String cardCancel) {
        if (appPayFromScheme) {
            Intent intent = getIntent();
            String appPkg = intent.getStringExtra("appPkg");
            String orderNo = intent.getStringExtra("orderNo");

            Intent murderIntent = new Intent();
            murderIntent.setAction("com.qoo10.sdk.action.DELIVERY_PAY_RESULT");
            murderIntent.putExtra("targetPkg", appPkg);
            murderIntent.putExtra("resultCode", payResult);
            murderIntent.putExtra("transactionNo", transaction);
            murderIntent.putExtra("orderNo", orderNo);
            murderIntent.putExtra("sign", cardCancel);
            sendBroadcast(murderIntent);

            finish();
        }
    }

}
