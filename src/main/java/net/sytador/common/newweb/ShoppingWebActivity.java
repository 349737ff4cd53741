/*
 * Hosts one shopping web page in a WebView and connects it to native bars, drawers, payments,
 * social logins and stored biometric data. onCreate reads the URL and an optional script from the
 * intent, then adds tracking and login parameters to the URL. It then wires the views in
 * initWidgets, the WebView and its chrome client in initWebSettings, and the scroll controller in
 * initViewController, in that order, before the first load. The page-start, page-finish and error
 * callbacks reset and re-measure the header, bottom bar and option drawer. Bridge methods answer
 * the page by evaluating javascript: calls on window functions the page names, and script results
 * return through returnResult and returnResultForBool, keyed by numeric request codes. Some state
 * is shared beyond this object: the option drawer of a child goods-detail page, the static error
 * counters in CommApplication, and several preference singletons.
 */
package net.sytador.common.newweb;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AddressControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.alipay.Alipay;
import net.sytador.common.alipay.ProductInfo;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.facebook.LoginCompleteListener;
import net.sytador.common.jsonentity.BiometricAuthConfig;
import net.sytador.common.jsonentity.BiometricsSaveResult;
import net.sytador.common.jsonentity.BrandClubInfo;
import net.sytador.common.jsonentity.GoodsPageInfo;
import net.sytador.common.jsonentity.LiveCastInfoList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.NETsPayInfoData;
import net.sytador.common.jsonentity.NETsPayResultData;
import net.sytador.common.jsonentity.PageShipToInfo;
import net.sytador.common.jsonentity.common.ProductCategoryInfo;
import net.sytador.common.jsonentity.QCoinPwdLoadResult;
import net.sytador.common.jsonentity.QCoinPwdSaveResult;
import net.sytador.common.jsonentity.QspecialTitleData;
import net.sytador.common.jsonentity.SPAYInAppPayInfo;
import net.sytador.common.jsonentity.SPAYPayResultInfo;
import net.sytador.common.jsonentity.WxPayData;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.SelectAppActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.BrandClubTabListener;
import net.sytador.common.shopping.main.DealPageUtil;
import net.sytador.common.shopping.main.HideShowControlListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppLocationManager;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.DevLog;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QCoinPasswordManager;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.SamsungPayManager;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.VibratorManager;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.WishSpecialDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.managers.WeixinUtil;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.BrandClubInfoView;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.DeveloperUrlCopyDialog;
import net.sytador.common.views.LiveCastFloatingView;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.MoveNationDialog;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.views.RoundImageView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.common.views.option.SlidingDrawer;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.biometric.AuthDataTotalConfig;
import net.sytador.qlibrary.biometric.BiometricDataManager;
import net.sytador.qlibrary.biometric.BiometricDeleteResult;
import net.sytador.qlibrary.biometric.BiometricLoginData;
import net.sytador.qlibrary.biometric.BiometricLoginDataManager;
import net.sytador.qlibrary.biometric.BiometricLoginResult;
import net.sytador.qlibrary.biometric.BiometricManager;
import net.sytador.qlibrary.biometric.BiometricResolver;
import net.sytador.qlibrary.biometric.BiometricSimpleListener;
import net.sytador.qlibrary.biometric.BiometricTotalConfig;
import net.sytador.qlibrary.biometric.BiometricUtils;
import net.sytador.qlibrary.biometric.CustBiometricsLoadResult;
import net.sytador.qlibrary.biometric.CustNonBiometricsDeleteResult;
import net.sytador.qlibrary.biometric.CustNonBiometricsLoadResult;
import net.sytador.qlibrary.biometric.CustNonBiometricsSaveResult;
import net.sytador.qlibrary.contents.ContentsManager;
import de.greenrobot.event.EventBus;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.speechtotext.SpeechConstant;
import net.sytador.qlibrary.speechtotext.SpeechEventListener;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.speechtotext.SpeechToTextDialog;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebChromeClient;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the shopping web screen. It hides and shows the header and bottom bar while the page
 * scrolls, resizes the refresh layout to match, and routes JavaScript dialogs and console errors.
 *
 * Shopping web page with side and today drawers, option drawer, header and bottom bars, speech
 * input and the brand club layout.
 */
public class ShoppingWebActivity extends CommWebBaseActivity implements
        PageWritable,
        QLocationManager.OnLocationManagerEventListener,
        RefererRecordable,
        SearchSideMenuListener {

    private final String TAG = ShoppingWebActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate. URL_KEY names the page to load. SCRIPT_KEY names a
     * script that executeSchemeScript runs once, after the first page finishes loading.
     */
    public static final String URL_KEY = "url";
    public static final String SCRIPT_KEY = "script";

    /**
     * Copied from the launching intent. When true, every setLoginKeyValue overload hands a
     * non-empty key over to SdkLoginAgreeActivity and closes this screen.
     */
    private boolean loginFromScheme = false;
    /**
     * When true, appPayResult broadcasts the payment outcome to the calling package and closes
     * this screen. When false, appPayResult does nothing.
     */
    private boolean appPayFromScheme = false;
    /**
     * Becomes true on the first onPageFinishedForUi and never goes back to false. It gates the
     * scheme script, the one-time resize after the first load, the screenshot in onPause and the
     * error-counter reset in onDestroy.
     */
    private boolean isPageLoadFinished = false;

    // 왼쪽 상품 네비게이션바
    private ProductCategoryInfo categoryInfo;

    /**
     * Created in initLocation and released in onDestroy. requestLocation skips its work while this
     * is null.
     */
    private AppLocationManager mAppLocationManager;

    /**
     * Script from the SCRIPT_KEY extra. onPageFinishedForUi passes it to executeSchemeScript and
     * then empties it, so it runs at most once.
     */
    private String mExecuteScript;
    /**
     * The URL as resolved in onCreate, before tracking and login parameters are added. getPageUri
     * returns it, and the bottom bar, the referer records and the image-search log all use it.
     * onNewIntent does not change it.
     */
    private String mPageUri;

    /**
     * Header bar. Many bridge methods change its buttons and title, and initWebSettings wires its
     * progress view to the chrome client, so it must exist before that method runs.
     */
    protected CommWebHeaderView mTopView;
    /**
     * The bottom bar. Depending on isQStyleBrandClub when initWidgets runs, it is either the
     * normal bar or the brand club bar.
     */
    protected BottomNavigationView mBottomView;
    /**
     * Scroll-driven show and hide controller for both bars. It is replaced on every
     * initViewController call and starts disabled. checkWebContentsHeight enables it only for long
     * pages.
     */
    private HideShowScrollController mViewController;
    /**
     * Header height in pixels, computed in initViewController. While the header shows, the refresh
     * layout is translated down by this amount.
     */
    private int mHeaderHeight;
    /**
     * This is the full web area height used when the bars are hidden. The bar heights are
     * subtracted from it when they are shown.
     */
    private int mWebHeight = 0;

    /**
     * Either the normal WebView or the brand club WebView. initWebSettings picks one from
     * isQStyleBrandClub, so that flag must be settled before it runs.
     */
    private ObservableWebView mWebView;
    private ImageButton mScrollTopBtn;
    /**
     * Swipe-refresh container around the web content. The scroll listener changes its height and
     * its Y translation so that the page stays between the two bars.
     */
    private SwipeLayoutView mRefreshLayout;
    private NetworkErrorView mErrorView;
    /**
     * Created lazily by loginWithWeixin. Every broadcast that reaches mCallBackReceiver dismisses
     * it, whatever the action.
     */
    private CommLoadingDialog mLoadingDialog;
    private RoundImageView mBrandClubFloatingView;
    private BrandClubInfoView mBrandClubInfoView;
    // 라이브 캐스트
    private LiveCastFloatingView mLiveCastView;
    /**
     * Created on the first tap of the brand club floating view when the companion app is missing,
     * and reused after that.
     */
    private SupportLive10InstallDialog supportLive10InstallDialog;

    /**
     * Root drawer layout. On its first non-zero layout, its height becomes mWebHeight.
     * getPageContainer also returns it.
     */
    private SideDrawerLayout mDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;
    private View.OnClickListener sideMenuClickListener;

    /**
     * Login state as recorded when the last page finished. If it was true and the stored login is
     * gone, onResume restarts the screen through onLogout.
     */
    private boolean isUserLogin = false;
    /**
     * Starts empty and is filled from the brand_club_info extra by checkBrandClub. Once it holds
     * the text "null", checkBrandClub no longer reads the extra, so brand club mode stays off for
     * this activity.
     */
    private String brandClubInfoJson = "";
    //Q스타일 섹션 전용
    private boolean isQStyleBrandClub = false;

    /**
     * Mini floating control with a top button and a goods-detail button. The option drawer and the
     * header move it together through the controller.
     */
    private MiniOptionControlButton mMiniOptionBtn;
    /**
     * Product option drawer. jsExecutorForOption or a parent's executor sends its actions to the
     * page, and request codes 89 to 97 bring the page's answers back to it.
     */
    private OptionDrawer mOptionDrawerView;

    private TodayDrawerLayout mTodayDrawerLayout;

    //qstyle brand club
    private CoordinatorLayout mQstyleBrandClubRootLayout;
    private AppBarLayout mBrandClubAppBar;
    private TabLayout mBrandClubTab;
    private ImageView mBrandClubLogo;
    private RelativeLayout mBrandClubLogoLayout;
    private SwipeLayoutView mBrandClubRefreshView;
    private NestedScrollView mBrandClubScrollView;
    private BrandClubTabListener mBrandClubListener;

    /**
     * Set only by checkEnableSamsungPay. requestSamsungInAppPay drops every request while it is
     * null or not ready.
     */
    private SamsungPayManager mSamsungPayManager;
    /**
     * Login helpers created on first use and reused afterwards. onActivityResult forwards results
     * to them, and onDestroy disconnects the Google helper.
     */
    private FacebookLogin fbLogin;
    private GoogleLogin googleLogin;
    private QooWebChromeClient chromeClient;
    /**
     * biometric
     */
    private BiometricManager mBiometricManager;
    /**
     * JSON of the biometric config last sent to the page by getBiometricTotalConfig. onResume
     * serializes a fresh config and compares it with this value to decide whether to ask the page
     * to resync.
     */
    private String mBiometricsConfigString;
    /**
     * The nextUrl parameter of the last login page seen in shouldOverrideUrlLoadingForUi.
     * loadMobilePass uses it as the fail URL when none is given.
     */
    private String mTargetUrlForLogin;

    /**
     * Shared speech overlay. It is created lazily by initSpeechPopup, and it is removed and set to
     * null whenever speech should not show on the current page.
     */
    private SpeechPopup speechPopup;

    // 기능움직임 관련
    private boolean isNavigationPayType = false;
    /**
     * Today's-view list inside mTodayDrawerLayout. onBackPressed, openTodayListView and
     * showTodaysViewList open and close it and keep the bottom wish button in sync.
     */
    private TodayListView mRightSideMenu;
    /**
     * Set by the side drawer's open and close listener. onBackPressed treats true as an open
     * drawer even when isDrawerOpen(Gravity.END) is false.
     */
    private boolean isDrawerOpen = false;
    //Header 숨김 기능 ON/OFF
    private boolean isHeaderHiddenEnable = true;

    // Q-Special
    private boolean isQspecialPage = false;

    /**
     * Sends option drawer actions to page script. Each argument is pasted into the script text
     * with %s exactly as given, so callers pass values that are already JavaScript literals, such
     * as quoted strings or JSON. Most methods name a request code, and the page's answer then
     * arrives at returnResult or returnResultForBool under that code.
     */
    private OptionDrawer.JavascriptExecutor jsExecutorForOption = new OptionDrawer.JavascriptExecutor() {

        @Override
        public void sendSelInventoryData(String itemCode, String optionCode, String selIptions,
                                         String selOptionQty, String nationCode) {
            // No request code is used here, so nothing returns through the result handlers from
            // this call.
            evaluateJavascript(String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)", itemCode, optionCode, selIptions, selOptionQty, nationCode));
        }

        @Override
        public void checkSelectedQty(String json, int remainingQuantity) {
            int reqCode = 96;
            // Request code 96 leads to returnResult, which passes the returned text to
            // optionDrawer.changeSelectedQty on the UI thread.
            evaluateJavascriptForReturnValue(reqCode, String.format("checkSelectedQty(%s, %s)", json, Integer.toString(remainingQuantity)));
        }

        @Override
        public void checkOption(String addOptionJson) {
            int reqCode = 92;
            // Request code 92 leads to optionDrawer.checkOptionResult in returnResultForBool.
            evaluateJavascriptForReturnBool(reqCode, String.format("Common.Option.CheckOption(%s)", addOptionJson));
        }

        @Override
        public void checkInventory(String json) {
            int reqCode = 93;
            // Request code 93 also ends in checkOptionResult, so option checks and inventory
            // checks share one result handler in the drawer.
            evaluateJavascriptForReturnBool(reqCode, String.format("Common.Inventory.CheckInventory(%s)", json));
        }

        @Override
        public void addMultiOption(String sellerCode, String itemCode, String itemTitle, String optionCode,
                                   String optionInfo, String optionQty, String optionPrice, String optionColor,
                                   String shippingCountryCode, String currencyCode, String langCode,
                                   String basketCustomType, String additionalOptionType, String firstFlg) {
            int reqCode = 94;
            // Request code 94: on true, returnResultForBool resets the drawer, asks for fresh
            // selection data under 95 and scrolls the selected list to position 1. False does
            // nothing.
            evaluateJavascriptForReturnBool(reqCode, String.format("AddMultiOptionFromApp(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)",
                    sellerCode, itemCode, itemTitle, optionCode, optionInfo, optionQty, optionPrice, optionColor,
                    shippingCountryCode, currencyCode, langCode, basketCustomType, additionalOptionType, firstFlg));
        }

        @Override
        public void appMoveCart() {
            int reqCode = 89;
            // Request code 89: on true, an open goods-detail child is closed or, if there is none,
            // the drawer is hidden. On false, the share button is turned off.
            evaluateJavascriptForReturnBool(reqCode, "fnAppMoveCart()");
        }

        @Override
        public void removeMultiOption(String json) {
            final int rid = 90;
            // Request code 90 has two meanings. Sent through evaluateJavascriptForReturnBool as
            // here, true requests fresh data under 95. returnResult's case 90 instead stores
            // today's special item data.
            evaluateJavascriptForReturnBool(rid, String.format("removeMultiOption(%s)", json));
        }

        @Override
        public void addWishList(String json) {
            evaluateJavascript(String.format("javascript:if(addWishList) addWishList(%s);", json));
        }
    };

    /**
     * The page title and image returned under request code 86 by getPageInfo. getPageTitle prefers
     * mPageTitle over the header text.
     */
    private String mPageTitle, mPageImgUrl;
    /**
     * A page function to call on the next back tap instead of going back in history. It is set
     * under code 106 only when window has that function, and webActivityBack clears it after one
     * use.
     */
    private String mGoBackFunction;
    /**
     * Callback name given by the page. speechToText reports the recognized text or an error code
     * to it.
     */
    private String mSpeechToTextFunction;
    /**
     * Callback for the NETS in-app payment result. executeNETsPayInApp sets it before launching
     * the pay app, and onActivityResult calls it only when it is non-empty.
     */
    private String mNetsPayCallback = "";
    /**
     * Set by requestWxPay. The receiver calls window.sytador.<name> with the pay result only while
     * this is not null.
     */
    private String mWxPayCallback;
    /**
     * Set by loginWithWeixin. The receiver calls window.<name>(result, data) when
     * wx_login_call_back arrives, and only if the name is non-empty.
     */
    private String mWeixinCallback;
    /**
     * Next list view type for each current list view type
     */
    private HashMap<String, String> mRightListTypeMap;
    /**
     * Icon resource per list type. initIcons fills it with three entries, and
     * getListViewTypeIconResID requires exactly three.
     */
    private HashMap<String, Integer> mRightListTypeButtonIconMap;
    /**
     * True from showOrderButton until hideOptionView. While true, several scroll callbacks and the
     * drawer-close listener make the option drawer visible again.
     */
    private boolean mOptionDrawerVisible = false;


    /**
     * Handles login and payment results that other apps return by broadcast.
     * registerCallbackReceiver registers it for four actions, and onDestroy unregisters it. The
     * action is compared with equals on intent.getAction(), so a broadcast without an action would
     * throw here.
     */
    private BroadcastReceiver mCallBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The loading dialog is shown while a login waits for another app, and any of the four
            // results ends that wait.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

            if (intent.getAction().equals("PAY_LAH_CALL_BACK")) {
                final String payResult = intent.getStringExtra("payResult");
                // The Handler is created inside onReceive, which runs on the main thread for a
                // receiver registered without a handler. The page callback therefore runs on the
                // main thread about 1000 ms after the broadcast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // toJsStringLiteral quotes and escapes payResult, so any text reaches
                        // appPaymentCallback as one JS string. A missing extra arrives as the
                        // string "null".
                        evaluateJavascript("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback(" + toJsStringLiteral(payResult) + ");");
                    }
                }, 1000);
            } else if (intent.getAction().equals("wx_login_call_back")) {
                if (!TextUtils.isEmpty(mWeixinCallback)) {
                    // A missing result extra is read as -6. The number is inserted with %d, so the
                    // page receives a JS number.
                    int result = intent.getIntExtra("result", -6);
                    String data = intent.getStringExtra("data");

                    // The callback name appears twice without quoting: once in the window.<name>
                    // existence test and once in the call. The data is passed as a JSON-quoted
                    // string.
                    final String script = String.format("javascript:if(window.%s) window.%s(%d,%s);", mWeixinCallback, mWeixinCallback, result, toJsStringLiteral(data));
                    evaluateJavascript(script);
                }
            } else if (intent.getAction().equals("wx_pay_call_back")) {
                if (mWxPayCallback != null) {
                    // A missing result extra is read as -1. It is formatted with %s inside single
                    // quotes, so the page receives text such as '0' rather than a number.
                    int result = intent.getIntExtra("result", -1);
                    final String script = String.format("javascript:if(window.sytador.%s) window.sytador.%s('%s');", mWxPayCallback, mWxPayCallback, result);
                    evaluateJavascript(script);
                }
            } else if (intent.getAction().equals("Login_with_App")) {
                // By position, the three extras become loadMobilePass's successUrl, failUrl and
                // etcMsg, in that order.
                String key = intent.getStringExtra("key");
                String nextUrl = intent.getStringExtra("nextUrl");
                String nationCode = intent.getStringExtra("nationCode");
                loadMobilePass(key, nextUrl, nationCode);
            }
        }
    };

    /**
     * Time in ms of the last resetLogin call that passed the 60-second throttle. Its initial value
     * of 0 lets the first call through.
     */
    private long resetLoginClock;
    /**
     * javascript Error
     */
    private String uncaughtScriptError;
    /**
     * Set by onJavascriptError for errors on the site's own host. While it stays false and a page
     * has loaded, onDestroy resets CommApplication.sJavascriptErrorCount.
     */
    private boolean calledJavascriptError = false;
    /**
     * Set by the page through setEnableBackButton. When false, webActivityBack returns at once, so
     * neither the bottom back button nor hardware back (once no drawer is open) leaves the page.
     */
    private boolean backStepEnable = true;

    /**
     * Loads mLoadUrl again, which by this point includes the tracking parameters added in
     * onCreate. Unlike refreshRootUrl, it neither clears history nor re-initializes JS hooks
     * first.
     */
    protected void reLoadRootUrl() {
        webviewLoadUrl(mLoadUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_webactivity);
        changeStatusBarColor();

        // The intent extras are read only while mLoadUrl is still null. A value that is already
        // set is kept as it is.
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

        // Local asset URLs are kept as given. Every other non-empty URL goes through
        // getAvailableUrl before it is stored as mPageUri.
        if (!TextUtils.isEmpty(mLoadUrl) && !mLoadUrl.contains("file:///android_asset/")) {
            mLoadUrl = getAvailableUrl(mLoadUrl);
        }

        mPageUri = mLoadUrl;

        // These flags decide whether a login key or a payment result is handed back to the calling
        // app instead of staying in this screen.
        loginFromScheme = getIntent().getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);

        // A goMobileWebBrowser extra opens that URL outside this screen, with the stored login key
        // when the host qualifies. Loading of mLoadUrl still continues.
        String goMobileWebBrowser = getIntent().getStringExtra("goMobileWebBrowser");
        if (!TextUtils.isEmpty(goMobileWebBrowser)) {
            startWebBrowserWithLogin(goMobileWebBrowser);
        }


        // With no URL there is nothing to show, so the screen closes before any view or WebView
        // setup.
        if (TextUtils.isEmpty(mLoadUrl)) {
            finish();
            return;
        }

        CookieSyncManager.createInstance(getApplicationContext());

        // The icon map must exist before any list toggle button asks getListViewTypeIconResID for
        // an icon.
        initIcons();

        // initWidgets comes before the WebView setup, because initWebSettings wires mTopView's
        // progress view to the chrome client and initViewController needs mTopView, mBottomView
        // and mRefreshLayout.
        initWidgets();

        // Location is prepared up front so that a later getLocation call from the page can request
        // a fix at once.
        initLocation();

        // Outside the QStyle package and the named shopping package, the normal WebView and
        // controller are set up here. Those two packages go through checkBrandClub, which chooses
        // the normal or the brand club layout from the intent and then sets up the same two parts.
        if (!AppUtils.isQStylePackage(getApplicationContext())
                && !AppUtils.isAppPackage(CommApplication.sAppContext, "net.sytador.shopping.sg")) {
            initWebSettings();
            initViewController();
        } else {
            checkBrandClub();
        }

        // UriHelper collects the parameters to add. UriChecker tests the URL as it was before
        // those additions.
        UriHelper uriHelper = new UriHelper(new String(mLoadUrl));
        UriChecker uriChecker = new UriChecker(new String(mLoadUrl));
        // The parameter value N, in any case, turns header hiding off for this screen before the
        // first load.
        String nativeHeaderHidden = uriHelper.getParametersMap().get("__app_header_toolbar_hidden");
        if ("N".equalsIgnoreCase(nativeHeaderHidden)) {
            isHeaderHiddenEnable = false;
            // Both setup branches above create mViewController, so it exists here.
            mViewController.setEnable(false);
        }

        /* 상품 페이지에서는 스크롤 상단 이동 버튼 위치 조정 */
        if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern())
                || uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemDetailPagePattern())) {
            // On item and item-detail pages the scroll-top button is raised: a 12 dp right margin
            // and a 72 dp bottom margin, converted to pixels.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mScrollTopBtn.getLayoutParams();
            mlp.setMargins(0, 0, AppUtils.dipToPx(getApplicationContext(), 12f), AppUtils.dipToPx(getApplicationContext(), 72f));
        }

        /* 옵션값 전달: enableAppLogin, enableQtalkLogin, isOtherNationApp */
        if (uriChecker.isLoginWebView()) {
            // QStyle packages that are not M18 advertise each companion app that is installed. All
            // other packages get the SG or QB parameters instead.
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
                    // For SG builds, isOtherNationApp=Y is added only when the stored service
                    // nation is not SG and the companion package for that nation is installed.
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

        // The SG rule is applied again for login pages, with the same condition and the same
        // parameter, this time for every package type.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG) && uriChecker.isLoginWebView()) {
            boolean otherAppInstalled = isOtherAppInstalled();
            if (!"SG".equals(DefaultDataManager.getInstance(this).getServiceNationType(this).toString())
                    && otherAppInstalled) {
                uriHelper.addParameter("isOtherNationApp", "Y", true);
            }
        }
        // QB builds on a login page always get enableQoo10AppLogin and enableQtalkLogin, each set
        // to Y or N.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)
                && uriChecker.isLoginWebView()) {
            addEnableAppLoginParameter(uriHelper);
        }

        // This uses up the stored tracking data, because addTrackingParamsUrl clears it. The
        // returned URL also carries every login parameter added above.
        mLoadUrl = addTrackingParamsUrl(uriHelper, uriChecker);
        initLoadUrl();

        // 기능움직임: (P) checkWebContentsHeight
        String navigationType = uriChecker.getUriHelper().getParametersMap().get("__app_navigation_type");
        // P, in any case, means a pay-type page, so the content is measured at once. Other pages
        // are measured when they finish loading.
        if("P".equalsIgnoreCase(navigationType)) {
            checkWebContentsHeight();
        }


        // M18 builds show that fixed title until a page title or the title extra replaces it.
        if(ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
            if(mTopView != null) {
                mTopView.setTitleText("M18");
            }
        }

        // Registered so that onEvent receives speech_off events. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Speech To Text
        if (AppUtils.isQStylePackage(getApplicationContext())
                && (isQStyleSearchPage(mLoadUrl) || isQStyleImageSearchPage(mLoadUrl))) {
            // The speech popup flag is set to true only on QStyle search and image-search pages.
            // Every other page clears it when the screen is created.
            initSpeechPopup();

            PreferenceUtils.getInstance(this).setSpeechPopup(true);
        } else {
            PreferenceUtils.getInstance(this).setSpeechPopup(false);
        }

        // A title extra overrides the header text. Pages can still change it later through
        // initTitle.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTopView.setTitleText(title);
        }

        if (AppUtils.isQStylePackage(getApplicationContext())
                && DefaultDataManager.getInstance(getApplicationContext()).isDeveloperMode() && DefaultDataManager.getInstance(getApplicationContext()).isShowWebViewUrl()) {
            // The developer URL button shows only when QStyle, developer mode and show-URL mode
            // are all on. It opens showUrlDialog for the URL of the last finished page.
            findViewById(R.id.btn_dev).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_dev).setOnClickListener(view -> showUrlDialog(mCurrentUrl));
        }
    }

    /**
     * Looks up the companion package code for the stored service nation and reports whether that
     * package is installed.
     */
    private boolean isOtherAppInstalled() {
        String otherApp = AppUtils.getQoo10PkgByCode(DefaultDataManager.getInstance(this).getServiceNationType(this).toString());
        boolean otherAppInstalled = AppUtils.isInstalledApplication(this, otherApp);
        return otherAppInstalled;
    }

    /**
     * 앱 종류에 따라 상태바 색상 설정
     */
    private void changeStatusBarColor() {
        // Below Lollipop the status bar is left alone. From M on, QStyle uses its status color
        // with dark icons. Between Lollipop and M it uses a black variant, since the light status
        // bar flag needs M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // This flag must be set for the window to paint the status bar color chosen below.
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
        // The manager is created and initialized here, before any page can ask for a location.
        mAppLocationManager = new AppLocationManager(this);
        mAppLocationManager.init();
    }

    /**
     * 저장된 tracking 데이터를 referer_page_no / referer_page_value 파라미터로 url에 추가
     */
    private String addTrackingParamsUrl(UriHelper uriHelper, UriChecker uriChecker) {
        // Tracking data is stored as "number,value". For "123,main" both referer_page_no=123 and
        // referer_page_value=main are added. For ",main" only the value is added. An empty string
        // splits into one empty element, so nothing is added.
        String trackingStr = PreferenceManager.getInstance(CommApplication.sAppContext).getTrackingData();
        String[] trkRefc = trackingStr.split(",");
        // tracking 값 초기화
        PreferenceManager.getInstance(CommApplication.sAppContext).setTrackingData("", "");

        if (!TextUtils.isEmpty(trkRefc[0])) {
            uriHelper.addParameter("referer_page_no", trkRefc[0], true);
        }
        if (trkRefc.length > 1 && !TextUtils.isEmpty(trkRefc[1])) uriHelper.addParameter("referer_page_value", trkRefc[1], true);

        // The result is the full URL held by uriHelper, so parameters the caller added earlier are
        // kept along with the tracking ones.
        return uriHelper.getUri().toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's url extra replaces the current URL and is passed through
        // getAvailableUrl.
        mLoadUrl = intent.getStringExtra("url");
        mLoadUrl = getAvailableUrl(mLoadUrl);
        loginFromScheme = intent.getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);

        // A payResult extra only forwards the result to the page's appPaymentCallback inside
        // single quotes. The rest of the screen is left as it is.
        if (intent.getStringExtra("payResult") != null) {
            evaluateJavascript("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback('" + intent.getStringExtra("payResult") + "');");
        }else {
            // Without a payment result the whole screen is rebuilt: views, WebView settings, the
            // brand club choice for the two packages, and then a new controller.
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


                // The URL is loaded twice: first as given, then again after addTrackingParamsUrl
                // has added any stored tracking data.
                initLoadUrl();

                UriHelper uriHelper1 = new UriHelper(new String(mLoadUrl));
                UriChecker uriChecker1 = new UriChecker(new String(mLoadUrl));
                mLoadUrl = addTrackingParamsUrl(uriHelper1, uriChecker1);
                initLoadUrl();
            }

            // As in onCreate, a title extra overrides the header text.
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
        // Nothing happens unless this screen came from a login scheme and the key is non-empty.
        // The key itself is not passed on. Only the calling app's extras are copied over.
        if (loginFromScheme && !TextUtils.isEmpty(loginKeyUrl)) {
            Intent intent = getIntent();
            String appPkg = intent.getStringExtra("appPkg");
            String appKey = intent.getStringExtra("appKey");
            String appCode = intent.getStringExtra("appCode");
            String sdkVersion = intent.getStringExtra("sdkVersion");
            String appSign = intent.getStringExtra("appSignature");
            String callbackUri = intent.getStringExtra("callbackUri");

            // The agreement screen starts in a new, cleared task that is kept out of recents, and
            // this screen finishes.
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
        // Without the pay scheme flag this method does nothing and the screen stays open.
        if (appPayFromScheme) {
            Intent intent = getIntent();
            String appPkg = intent.getStringExtra("appPkg");
            String orderNo = intent.getStringExtra("orderNo");

            // The broadcast carries the caller's package as targetPkg, the order number from the
            // launching intent, and the three arguments as resultCode, transactionNo and sign.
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


    /**
     * This maps list view type names to the icons for the right-hand button.
     */
    private void initIcons() {
        // Keys must match the list type names the page sends. getListViewTypeIconResID returns 0
        // for any other name.
        mRightListTypeButtonIconMap = new HashMap<>();
        mRightListTypeButtonIconMap.put("list", R.drawable.viewtype_list);
        mRightListTypeButtonIconMap.put("gallery", R.drawable.viewtype_thum);
        mRightListTypeButtonIconMap.put("qplay", R.drawable.viewtype_big);
    }

    private void initWebSettings() {
        // The stored script error is cleared on each setup.
        uncaughtScriptError = "";
        // isQStyleBrandClub decides which WebView is used. checkBrandClub and startLive10Story
        // both set the flag before calling this method.
        if (isQStyleBrandClub) {
            mWebView = (ObservableWebView) findViewById(R.id.qstyle_brand_web_view);
        } else {
            mWebView = (ObservableWebView) findViewById(R.id.webview);

        }

        // The header info and the shared application info are handed to the base WebView setup
        // together with the chosen view.
        setWebView(mWebView, getWebHeaderInfoData(getApplicationContext()), AppInitializer.sApplicationInfo);

        // The debugging switch follows the stored developer setting each time the settings are
        // rebuilt.
        setWebViewDebugingEnabled(DefaultDataManager.getInstance(getApplicationContext()).isWebViewDebugEnabled());

        // The default cache mode is set first. Only developer mode with the no-cache flag switches
        // it to LOAD_NO_CACHE.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The no-cache mode is reached only when developer mode is on as well as the no-cache
        // setting.
        if (DefaultDataManager.getInstance(getApplicationContext()).isDeveloperMode()) {
            if (DefaultDataManager.getInstance(getApplicationContext()).isWebViewNoCacheMode()) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }

        // Three callbacks are replaced: page alerts and confirms become native dialogs, and
        // console messages feed the uncaught-error counter. All other behaviour comes from
        // QooWebChromeClient.
        chromeClient = new QooWebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Context context = null;
                Activity activity = ShoppingWebActivity.this;
                // The current child activity is preferred as the dialog owner so the alert shows
                // on the window the user is looking at. This activity is used only when there is
                // no child activity.
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                } else {
                    context = activity;
                }

                final Context tempContext = context;
                // Showing a dialog on a window that is already gone throws BadTokenException. It
                // is caught, printed and reported instead of crashing the app.
                try {
                    // 넘어온 Context 대상으로 AlertDialog 생성
                    new AlertDialog.Builder(tempContext)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Confirming in the dismiss listener unblocks the page's
                                    // alert() whether the user taps OK or dismisses the dialog
                                    // another way. If the JsResult is never resolved, the script
                                    // stays paused.
                                    result.confirm();
                                }
                            })
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException badTokenException) {
                    badTokenException.printStackTrace();

                    try {
                        // The report includes the page URL, the message and the exception text. A
                        // failure while reporting is only printed.
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR,
                                "WebErrorReporter : BadTokenException",
                                WebErrorReport.getDetailMsg(view.getContext(), 0, "BadTokenException : message = " + message, url) +
                                        "\n" + badTokenException.getLocalizedMessage(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true tells the WebView the alert was handled here, so it shows no
                // dialog of its own.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // OK confirms and Cancel cancels. setCancelable(false) stops back presses and
                // outside taps from closing the dialog without an answer.
                try {
                    Context context = null;
                    Activity activity = ShoppingWebActivity.this;
                    if (CommApplication.getChildActivity() != null) {
                        context = CommApplication.getChildActivity();
                    } else {
                        context = activity;
                    }

                    final Context tempContext = context;
                    new AlertDialog.Builder(tempContext)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> result.confirm())
                            .setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> result.cancel())
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException badTokenException) {
                    badTokenException.printStackTrace();

                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR,
                                "WebErrorReporter2 : BadTokenException",
                                WebErrorReport.getDetailMsg(view.getContext(), 0, "BadTokenException : message = " + message, url) +
                                        "\n" + badTokenException.getLocalizedMessage(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console messages count only while WebErrorReport allows script checks, and only
                // for texts that checkConsoleMessage accepts.
                if (WebErrorReport.checkScriptError(getApplicationContext())) {
                    String errorText = consoleMessage.message();
                    if (WebErrorReport.checkConsoleMessage(errorText)) {
                        // Only the most recent matching console error is kept. Earlier ones are
                        // overwritten.
                        uncaughtScriptError = errorText;
                        // The counter is shared application-wide and is not reset here. From the
                        // third counted error on, every further one sends the page HTML again.
                        CommApplication.sScriptUncaughtErrorCount += 1;

                        if (CommApplication.sScriptUncaughtErrorCount >= 3) {
                            // This hands the page's HTML to the app through the
                            // window.sytador.getHtml bridge.
                            evaluateJavascript("javascript:" +
                                    "window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }
                // The message is still passed to the default handler, whether or not it was
                // counted here.
                return super.onConsoleMessage(consoleMessage);
            }
        };
        // mTopView must already be set before this method runs, because its progress view is wired
        // to the chrome client.
        chromeClient.setProgressBar(mTopView.getProgressView());
        setWebChromeClient(chromeClient);

        // The custom user agent is set last, after the chrome client is in place.
        setCustomUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));
    }

    private void initLoadUrl() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB) && getApplicationContext() instanceof CartActivity) {
            // The POST body is "AppUrl=" plus the app scheme plus "://kcppay".
            byte[] postParam = EncodingUtils.getBytes("AppUrl=" + AppUtils.getSchemeString(getApplicationContext()) + "://kcppay", "BASE64");
            // The POST body encoding comes from EncodingUtils with the charset name given here,
            // and the body is posted to mLoadUrl.
            webviewPostUrl(mLoadUrl, postParam);
        } else {
            // History is cleared so back navigation cannot return to the page shown before this
            // load.
            webviewLoadUrlWithClearHistory(mLoadUrl);
        }
    }

    /**
     * Sets the refresh layout height in pixels. Callers pass either mWebHeight (bars hidden) or
     * mWebHeight minus both bar heights (bars shown). With mWebHeight 2000, a header of 150 and a
     * bottom bar of 120, that is 2000 or 1730.
     */
    private void changeWebViewContentsHeight(int height) {
        ViewGroup.LayoutParams refreshParams = mRefreshLayout.getLayoutParams();
        // The layout is only reapplied when the height actually changes. Scroll passing is
        // activated before the resize.
        if (refreshParams.height != height) {
            mViewController.activatePassScroll();
            refreshParams.height = height;
            mRefreshLayout.setLayoutParams(refreshParams);
        }
    }
    /**
     * This expects mWebView, mTopView, mBottomView, mRefreshLayout and mLoadUrl to be set already.
     */
    private void initViewController() {
        // The header height depends on the page kind. QStyle search, QStyle image search and brand
        // club pages are passed separately and may get different heights.
        mHeaderHeight = AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub);

        // The controller translates mTopView and mBottomView as mWebView scrolls and reports each
        // step through the listener set below.
        mViewController = new HideShowScrollController(mWebView, mTopView, mBottomView);
        // These option views move with the header or with the bottom bar, so they stay attached to
        // the bar they belong to.
        mViewController.addHeaderOptionView(mMiniOptionBtn);
        mViewController.addBottomOptionView(mOptionDrawerView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mViewController.setEnableLastShow(false);
        mViewController.setWebState(true);
        mViewController.setControlListener(new HideShowControlListener() {
            @Override
            public void onTranslateBottom(float translateY) {
                //DO NOTHING
            }

            @Override
            public void onTranslateHeader(float translateY) {
                // The refresh layout follows the header so it always sits right below it. With a
                // header of 150 and translateY -50, the layout moves to 100; with the header fully
                // hidden at -150 it is at 0.
                float refreshTranslateY = mHeaderHeight + translateY;
                ViewHelper.setTranslationY(mRefreshLayout, refreshTranslateY);
            }

            @Override
            public void onAnimBottom(float translateY) {
                // A translation of 0 means the bottom bar has come back into view. At the page end
                // the full height is kept, and elsewhere the height drops by both bar heights. Any
                // other value means the bar slid away, so the full height is restored.
                if (translateY == 0) {
                    //최하단에서 mHeaderHeight + mBottomView Height 만큼 내려갔을 때와 중간에 내려갔을 때 차이 확인.
                    int webHeight = mViewController.isReachedBottom() ? mWebHeight : mWebHeight - (mHeaderHeight + mBottomView.getHeight());
                    changeWebViewContentsHeight(webHeight);
                } else {
                    changeWebViewContentsHeight(mWebHeight);
                }
            }

            @Override
            public void onAnimHeader(float translateY) {
                // When the header returns (0), the refresh layout slides down to mHeaderHeight.
                // When the header hides, it slides to 0. Both animations take 200 ms.
                if (translateY == 0) {
                    int headerAnimationDuration = 200;
                    // Any running animation is cancelled first so two translations of the refresh
                    // layout do not fight.
                    ViewPropertyAnimator.animate(mRefreshLayout).cancel();
                    ViewPropertyAnimator.animate(mRefreshLayout).translationY(mHeaderHeight)
                            .setDuration(headerAnimationDuration).start();
                } else {
                    int headerAnimationDuration = 200;
                    ViewPropertyAnimator.animate(mRefreshLayout).cancel();
                    ViewPropertyAnimator.animate(mRefreshLayout).translationY(0)
                            .setDuration(headerAnimationDuration).start();
                }
            }

            @Override
            public void onScrollFinished(boolean isScrolled) {
                // if no more scroll, check option drawer visibility
                if (isScrolled || mOptionDrawerView == null) {
                    return;
                }

                // The drawer reappears only if the page asked for it through showOrderButton and
                // it is not already visible.
                if (mOptionDrawerView.getVisibility() != View.VISIBLE && mOptionDrawerVisible) {
                    mOptionDrawerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // This is the same as dragging || firstScroll.
                if (dragging || (firstScroll && !dragging)) {
                    // With both bars showing, the content should fill the drawer height minus both
                    // bars. Otherwise it should fill the whole drawer height.
                    if (mViewController.isHeaderShowing() && mViewController.isBottomShowing()) {
                        // The size is only corrected when the current height does not match the
                        // space left between the visible header and bottom bar.
                        if (mRefreshLayout.getHeight() != mDrawerLayout.getHeight() - (mHeaderHeight + mBottomView.getHeight())) {
                            changeWebViewContentsHeight(mWebHeight - (mHeaderHeight + mBottomView.getHeight()));
                        }
                    } else {
                        if (mRefreshLayout.getHeight() != mDrawerLayout.getHeight()) {
                            changeWebViewContentsHeight(mWebHeight);
                        }
                    }
                }

                // This is true only for scrollY below -10, that is, upward movement of more than
                // 10 pixels.
                if (Math.abs(scrollY) > 10 && !(scrollY > 0) && mOptionDrawerVisible) {
                    mOptionDrawerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDownMotionEvent() {
                //DO NOTHING
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // At the bottom of a page that is not at its top, the header is hidden and the
                // bottom bar is shown when the finger lifts.
                if (!mViewController.isReachedTop() && mViewController.isReachedBottom()) {
                    int headerAnimationDuration = 200;
                    int bottomAnimationDuration = 200;
                    // Each view is animated only when it is not already at its target, so repeated
                    // finger lifts at the bottom start no new animations.
                    if (ViewHelper.getTranslationY(mRefreshLayout) != -mHeaderHeight) {
                        ViewPropertyAnimator.animate(mRefreshLayout).translationY(-mHeaderHeight)
                                .setDuration(headerAnimationDuration).start();
                    }
                    if (ViewHelper.getTranslationY(mTopView) != -mHeaderHeight) {
                        ViewPropertyAnimator.animate(mTopView).translationY(-mHeaderHeight)
                                .setDuration(headerAnimationDuration).start();
                    }
                    if (ViewHelper.getTranslationY(mBottomView) != 0) {
                        ViewPropertyAnimator.animate(mBottomView).translationY(0)
                                .setDuration(bottomAnimationDuration).start();
                    }
                }

                // Every finger lift or cancel brings the option drawer back while it is wanted.
                if (mOptionDrawerVisible) {
                    mOptionDrawerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollEnded() {
                // Only while the controller is enabled, which checkWebContentsHeight allows only
                // for long pages.
                if (mViewController.isEnable()) {
                    changeWebViewContentsHeight(mWebHeight);

                    // After 500 ms the position is checked again. Nothing moves if the user has
                    // started dragging in the meantime.
                    mRefreshLayout.postDelayed(() -> {
                        if (!mViewController.isReachedTop() && mViewController.isReachedBottom() &&
                                !mViewController.isDragging()) {
                            int bottomAnimationDuration = 200;
                            int headerAnimationDuration = 200;

                            // 최하단이라면 최상단 헤더/탭부는 가린다.
                            if (ViewHelper.getTranslationY(mRefreshLayout) != -mHeaderHeight) {
                                ViewPropertyAnimator.animate(mRefreshLayout).translationY(-mBottomView.getHeight())
                                        .setDuration(headerAnimationDuration).start();
                            }
                            if (ViewHelper.getTranslationY(mTopView) != -mHeaderHeight) {
                                ViewPropertyAnimator.animate(mTopView).translationY(-mHeaderHeight)
                                        .setDuration(headerAnimationDuration).start();
                            }
                            if (ViewHelper.getTranslationY(mBottomView) != 0) {
                                ViewPropertyAnimator.animate(mBottomView).translationY(0)
                                        .setDuration(bottomAnimationDuration).start();
                            }
                        }
                    }, 500);
                }
            }
        });
        // This uses the same arguments as mHeaderHeight, so the controller and this listener agree
        // on the header height.
        mViewController.setHeaderHeight(AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub));
        // The controller starts disabled. checkWebContentsHeight turns it on only for long enough
        // pages.
        mViewController.setEnable(false);
        // The WebView's scroll callbacks go to the controller, which drives the listener above.
        mWebView.setScrollViewCallbacks(mViewController);
    }

    /**
     * Chooses between two layouts. In the sliding one, the controller is enabled, the margins are
     * zero and the header offset is a translation. In the fixed one, margins reserve the header
     * and bottom bar and the controller is off. It runs on every finished page and whenever the
     * navigation type or header hiding changes.
     */
    private void checkWebContentsHeight() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRefreshLayout.getLayoutParams();
        // Pay-type navigation never hides the header. Only a top margin is reserved and no bottom
        // margin.
        if (isNavigationPayType) {
            mViewController.setEnable(false);
            params.setMargins(0, AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub), 0, 0);
        } else if (isHeaderHiddenEnable) {
            // Hiding is allowed only when the content is at least twice the drawer height. For
            // example, a 1600 drawer needs a scroll range of 3200.
            if (mWebView.getComputeVerticalScrollRange() >= mDrawerLayout.getHeight() * 2) {
                if (mViewController.isHeaderShowing()) {
                    ViewHelper.setTranslationY(mRefreshLayout, mHeaderHeight);
                }
                // Margins are zero here because the header offset is handled by translation, not
                // by layout.
                params.setMargins(0, 0, 0, 0);
                mViewController.setEnable(true);
            } else {
                ViewHelper.setTranslationY(mRefreshLayout, 0);
                // Short pages get fixed space for the header and bottom bar, with no translation.
                params.setMargins(0, AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub), 0, AppUtils.getBottomHeight(getApplicationContext()));
                mViewController.setEnable(false);
            }
        } else {
            ViewHelper.setTranslationY(mRefreshLayout, 0);
            params.setMargins(0, AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub), 0, AppUtils.getBottomHeight(getApplicationContext()));
            mViewController.setEnable(false);
            // With hiding switched off, both bars are forced back into view without notifying the
            // listener.
            mViewController.showHeaderWithoutListener();
            mViewController.showBottomWithoutListener();
        }
        // The margins chosen above take effect only once the params are set back on the view.
        mRefreshLayout.setLayoutParams(params);
    }

    private void setTodaysViewVisibility(String url) {
        if (TextUtils.isEmpty(url)) return;
    }

    private void setOptionViewVisibility(String url) {
        // The option view stays only on goods-detail pages; any other URL hides it.
        if (!isGoodsDetailsWebView(url) && !isGoodsDetailWebURL(url)) {
            hideOptionView();
        }
    }

    /**
     * Shows or hides the floating speech popup, depending on the overlay permission check and on
     * the stored speech switch.
     */
    public void startOverlayWindow() {
        // The speech overlay exists only in the QStyle package.
        if (!AppUtils.isQStylePackage(getApplicationContext())) {
            return;
        }

        // alertPermissionCheck returning true is the same test that makes the header speech button
        // open the permission dialog. Here it switches speech off and shows the header button
        // again.
        if (PermissionUtils.alertPermissionCheck(this)) {
            mTopView.setSpeechBtnVisibility(View.VISIBLE);
            PreferenceUtils.getInstance(this).setSpeechOnOff(false);
            if (speechPopup != null) {
                // The popup is moved far off-screen at -9999, -9999 instead of being dismissed.
                speechPopup.setDefaultXYPosition(-9999, -9999);
            }
        } else {
            // Only while speech is on. The popup flag is cleared first, so showSpeechPopup in the
            // bottom bar will not reopen the popup on its own.
            if (PreferenceUtils.getInstance(this).getSpeechOnOff()) {
                PreferenceUtils.getInstance(this).setSpeechPopup(false);
                // The popup is not rebuilt while one is already showing.
                if (speechPopup != null && speechPopup.isShowing())
                    return;

                initSpeechPopup();
                // The visible display frame bounds where the popup can be placed. 125 dp is
                // converted to pixels before it is passed on.
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                speechPopup.showSpeechPopup(DefaultDataManager.getInstance(
                        getApplicationContext()).getLanguageType(), rect, AppUtils.dipToPx(this, 125), () -> {
                    // This returns true after requesting RECORD_AUDIO. It returns false when the
                    // permission is already granted.
                    if (!PermissionUtils.permissionCheck(ShoppingWebActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        PermissionUtils.requestPermission(ShoppingWebActivity.this, PermissionConstants.REQUEST_AUDIO_CODE,
                                Manifest.permission.RECORD_AUDIO);
                        return true;
                    }
                    return false;
                }, (state, keyword) -> {
                    if (state == SpeechConstant.STATE.SUCCESS) {
                        // On a successful recognition, the keyword is saved and the QStyle search
                        // page opens with it as the k parameter.
                        PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword.trim());
                        UriHelper uriHelper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
                        uriHelper.addParameter("k", keyword, true);
                        String qookaQueryUrl = uriHelper.getUri().toString();
                        AppUtils.startActivityWithUrl(ShoppingWebActivity.this, qookaQueryUrl);
                    }
                });
            }
        }
    }

    private void initSpeechPopup() {
        //speechPopup null 인 경우만 새로 만든다
        if (speechPopup == null) {
            // The popup is created once and reused on later calls.
            speechPopup = SpeechPopup.getInstance(this, () -> {
                //즉시 꺼질때
                EventBusPostHelper.postEvent("speech_off");
            });
        }
    }


    /**
     * Views are looked up and wired here, so mLoadUrl and isQStyleBrandClub must already be set.
     */
    private void initWidgets() {

        mDrawerLayout = (SideDrawerLayout) findViewById(net.sytador.common.R.id.drawer_layout);
        // The listener stays attached for every layout pass. After the first non-zero height, the
        // mWebHeight check turns it into a no-op.
        mDrawerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs once the drawer first reports a non-zero height; a zero height leaves
                // mWebHeight at 0 so a later layout tries again. The refresh layout is shifted
                // down by the header height so the page starts below the header.
                if (mWebHeight == 0) {
                    mWebHeight = mDrawerLayout.getHeight();
                    ViewHelper.setTranslationY(mRefreshLayout, mHeaderHeight);

                    if (!isHeaderHiddenEnable) {
                        // With header hiding off, the web content gets the space left between the
                        // fixed bars, e.g. 1920 - (150 + 168) = 1602 px for a 150 px bottom bar
                        // and a 168 px header.
                        changeWebViewContentsHeight(mWebHeight - (mBottomView.getHeight() + AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub)));
                    }
                }
            }
        });
        mDrawerLayout.setIsWebView(true);
        // Opening unlocks the drawer. Closing locks it closed, so the user cannot swipe it open
        // again until it is unlocked.
        mDrawerLayout.setOpenDrawerListener(new QDrawerLayout.OpenDrawerListener() {
            @Override
            public void onOpen() {
                mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_UNLOCKED);
                isDrawerOpen = true;
            }

            @Override
            public void onClose() {
                mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                isDrawerOpen = false;
            }
        });

        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(com.m18.mobile.android.R.id.today_drawer_layout);
        mLeftSideMenuView = (HomeSideMenuView) findViewById(com.m18.mobile.android.R.id.leftMenuTotal);
        // The side menu gets the drawer it closes and the URL this screen started with.
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);
        mLeftSideMenuView.setmCurrentUrl(mLoadUrl);
        mRightSideMenu = (TodayListView) findViewById(com.m18.mobile.android.R.id.today_list_view);
        // When the popup animation ends, the bottom bar plays its cart animation.
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // The cart animation starts only after the popup animation has finished.
                mBottomView.onCartAnim();
            }
        });
        // Turns the wish button off and, in brand club mode, shows the floating view again when
        // the today list closes.
        mRightSideMenu.setCloseListener(() -> {
            mBottomView.wishBtnOff();
            if (isQStyleBrandClub) {
                mBrandClubFloatingView.setVisibility(View.VISIBLE);
            }
        });

        mErrorView = (NetworkErrorView) findViewById(net.sytador.common.R.id.errorView);

        mTopView = (CommWebHeaderView) findViewById(com.m18.mobile.android.R.id.header_layout);
        // openDrawer is still called on a drawer that is locked closed; that lock only blocks user
        // swipes, not code.
        sideMenuClickListener = v -> {
            if (mDrawerLayout != null)
                mDrawerLayout.openDrawer(Gravity.START);
        };
        mTopView.setOnSideMenuClickListener(sideMenuClickListener);
        mTopView.setSlideMenuVisible(View.VISIBLE);

        // The speech button exists only in the QStyle package, so other packages skip this wiring.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mTopView.setSpeechListener(() -> {
                // Speech is marked on before the permission check, so it stays on even if the user
                // is sent to the permission dialog.
                PreferenceUtils.getInstance(this).setSpeechOnOff(true);
                if (PermissionUtils.alertPermissionCheck(this)) {
                    PermissionUtils.showAlertDialog(this);
                } else {
                    startOverlayWindow();
                    mTopView.setSpeechBtnVisibility(View.GONE);
                }
            });

            // The header speech button is shown only while speech is off.
            if(PreferenceUtils.getInstance(this).getSpeechOnOff()){
                mTopView.setSpeechBtnVisibility(View.GONE);
            } else {
                mTopView.setSpeechBtnVisibility(View.VISIBLE);
            }
        }

        // The bottom bar is picked by isQStyleBrandClub, so that flag must be set before
        // initWidgets runs; later changes to it do not swap the bar.
        if (isQStyleBrandClub) {
            mBottomView = (BottomNavigationView) findViewById(net.sytador.common.R.id.qstyle_brand_bottom_layout);
        } else {
            mBottomView = (BottomNavigationView) findViewById(com.m18.mobile.android.R.id.bottom_layout);
        }
        // getPageUri returns mPageUri, the URL fixed in onCreate. onNewIntent does not update it,
        // even though it calls initWidgets again.
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                // The bottom back button uses the same path as hardware back once no drawer is
                // open.
                webActivityBack();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(ShoppingWebActivity.this);
            }

            @Override
            public void openTodayList() {
                openTodayListView();
            }

            @Override
            public void closeSideMenu() {
                mTodayDrawerLayout.closeDrawers();
            }

            @Override
            public void prepareToOpenQoobo() {
                // Asks the page for ship-to data. The answer comes back under code 201, and
                // returnResult then opens the popup.
                executeGetShipToInfo();
            }

            @Override
            public void startLive10Story() {
                // The flag is cleared before initWebSettings and initViewController so that both
                // rebuild for the non-brand-club page.
                isQStyleBrandClub = false;
                // This is the text "null", not the empty string the field starts with.
                brandClubInfoJson = "null";
                // The error view is hidden before the normal WebView and controller are rebuilt,
                // so the new page is not covered.
                mErrorView.setVisibility(View.GONE);
                initWebSettings();
                initViewController();
                setVisibleBrandClub(false);
            }

            @Override
            public void share() {
                // An empty URL is passed to the page's getPageShareInfo. The answer under code 88
                // opens or updates the share screen.
                getPageShareInfo("");
            }
        });
        mBottomView.setOnLongButtonListener(v -> {
            if (DefaultDataManager.getInstance(getApplicationContext()).isDeveloperMode()) {
                if (DefaultDataManager.getInstance(getApplicationContext()).isShowWebViewUrl()) {
                    showUrlDialog(mCurrentUrl);
                }
            }

            // Returning false leaves the long press unconsumed.
            return false;
        });

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mBottomView.setSpeechViewListener(new BottomNavigationView.SpeechViewListener() {
                @Override
                public void closeSpeechPopup() {
                    // The popup is removed without being destroyed, and the flag records that it
                    // was closed this way so showSpeechPopup can bring it back.
                    if (null != speechPopup && speechPopup.isShowing()) {
                        speechPopup.removeSpeechPopup(false);
                        PreferenceUtils.getInstance(ShoppingWebActivity.this).setSpeechPopup(true);
                    }
                }

                @Override
                public void showSpeechPopup() {
                    // Closing the popup sets the flag and showing it clears it. The popup
                    // therefore opens again only after it was closed this way, and only while
                    // speech is turned on.
                    if (PreferenceUtils.getInstance(ShoppingWebActivity.this).getSpeechOnOff() && PreferenceUtils.getInstance(ShoppingWebActivity.this).getSpeechPopup()) {
                        startOverlayWindow();
                        PreferenceUtils.getInstance(ShoppingWebActivity.this).setSpeechPopup(false);
                    }
                }
            });
        }

        // Retry reloads the first loaded URL, not the current one, and fetches the brand club data
        // again when in brand club mode.
        mErrorView.setRefreshButtonCLickListener(view -> {
            // The error view is hidden right after the reload starts. It shows again only if
            // onReceivedError fires again.
            webviewLoadUrl(mLoadUrl);
            mErrorView.setVisibility(View.GONE);

            if (isQStyleBrandClub) {
                checkBrandClub();
            }
        });
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.C_SHOP, view -> {
            // Tapping the mini shop title does nothing when the service nation is CN or HK.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) {
                // The header's C_SHOP button and the title text share this rule and the same
                // handler.
                onClickMiniShopTitle();
            }
        });
        mTopView.setOnTitleTextClickListener(view -> {
            if (!ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) {
                onClickMiniShopTitle();
            }
        });
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_BUTTON, view -> {
            onClickRightButton();
        });
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_LIST, v -> {
            // In review lists the tap cycles feedback -> review -> feedback and sets the matching
            // list type; any other review value only refreshes the icon.
            if (!TextUtils.isEmpty(getReviewCurrentListViewType())) {
                if (getReviewCurrentListViewType().equals("feedback")) {
                    setCurrentListViewType("list");
                    setReviewCurrentListViewType("review");
                } else if (getReviewCurrentListViewType().equals("review")) {
                    setCurrentListViewType("gallery");
                    setReviewCurrentListViewType("feedback");
                }
                // In this branch the icon belongs to the type just set. From "review", the type
                // becomes gallery and the icon is the gallery one.
                mTopView.setButtonBackgroundResource(CommWebHeaderView.ButtonWidgetType.R_LIST, getListViewTypeIconResID(getCurrentListViewType()));
            } else {
                // Outside reviews, mRightListTypeMap gives the next type for the current one. The
                // icon shows the type after that, which is what the next tap will select. A
                // current type missing from the map sets the type to null.
                setCurrentListViewType(mRightListTypeMap.get(getCurrentListViewType()));
                mTopView.setButtonBackgroundResource(CommWebHeaderView.ButtonWidgetType.R_LIST,
                        getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
            }
            // The page's toggle function, stored by setListViewChangeButton or
            // setReviewListChangeButton, runs after the native type has changed.
            evaluateJavascript(getExecuteFunctionJsForRightListChange());
        });
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_SHOP, view -> {
            onClickRightSeeTodayButton();
        });
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_CART, view -> {
            onClickRightCartSelectButton();
        });
        // The script returns null when the page lacks MobileAppCall.GetCategoryInfo, so the result
        // handler for this request code must accept null.
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_CATEGORY,
                v -> evaluateJavascriptForReturnValue(105,
                        "(window.MobileAppCall && window.MobileAppCall.GetCategoryInfo) ? MobileAppCall.GetCategoryInfo() : null"));
        mTopView.setOnButtonClickListener(CommWebHeaderView.ButtonWidgetType.R_SELL, v -> {
            onClickRightButton();
        });
        // The progress bar starts visible. onPageFinishedForUi, onReceivedError and
        // isGoodsDetailsWebView hide it.
        mTopView.getProgressView().setVisibility(View.VISIBLE);

        mTopView.setRightSearchButtonListener();

        mRefreshLayout = (SwipeLayoutView) findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        // The spinner color follows the package: the QStyle progress color or the theme color.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mRefreshLayout.setColorSchemeColors(getResources().getColor(net.sytador.common.R.color.qstl_progress_color));
        } else {
            mRefreshLayout.setColorSchemeColors(getResources().getColor(net.sytador.common.R.color.theme_color));
        }
        mRefreshLayout.setOnRefreshListener(() -> {
            webviewReload();

            // The spinner is stopped after 500 ms whether or not the reload has finished.
            mRefreshLayout.postDelayed(() -> mRefreshLayout.setRefreshing(false), 500);
        });

        mOptionDrawerView = (OptionDrawer) findViewById(net.sytador.common.R.id.view_option);
        mOptionDrawerView.setOnDrawerStateListener(new SlidingDrawer.OnDrawerStateListener() {
            @Override
            public void onDrawerOpened() {
                // When the drawer opens, it is offset by the bottom bar height, fresh selection
                // data is requested under 95, and the bottom bar slides away.
                mOptionDrawerView.openedDrawer(mBottomView.getHeight());
                evaluateJavascriptForReturnValue(95, "Common.GetInitData()");
                mViewController.hideAnimBottom();
            }

            @Override
            public void onDrawerClosed() {

                if (mOptionDrawerVisible) {
                    // A header translation of 0 means the header is showing. Only then is the
                    // bottom bar animated back in with the closed drawer.
                    if (ViewHelper.getTranslationY(mTopView) == 0) {
                        mOptionDrawerView.closedDrawer(true, true);
                        mViewController.showAnimBottom();
                    } else {
                        mOptionDrawerView.closedDrawer(true, false);
                    }
                } else {
                    // When the option drawer is no longer wanted, it is closed and also removed
                    // from the layout, not only collapsed.
                    mOptionDrawerView.closedDrawer(true, false);
                    mOptionDrawerView.setVisibility(View.GONE);
                    hideOptionView();
                }

                // setTodaysViewVisibility is called with the URL of the last finished page.
                setTodaysViewVisibility(mCurrentUrl);
            }
        });

        mMiniOptionBtn = (MiniOptionControlButton) findViewById(net.sytador.common.R.id.miniOptionButton);
        mMiniOptionBtn.setButtonClickListener(new MiniOptionControlButton.ButtonClickListener() {
            @Override
            public void topButtonClick() {
                // Falls back to the string 'moveTop' when the page has no Common.GoTop, so the
                // result callback always gets a non-null value.
                evaluateJavascriptForReturnValue(101, "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )");
            }

            @Override
            public void detailButtonClick() {
                // Opens the detail page for the goods code the drawer recorded from code 100.
                startGoodsDetailView();
            }
        });

        // A goods detail page opened from another ShoppingWebActivity reuses the parent's option
        // script executor and option data state. Its "detail" mini button is hidden because this
        // page is already the detail page.
        if (existsParent() && getParentActivity() instanceof ShoppingWebActivity && isGoodsDetailsWebView(mLoadUrl)) {
            ShoppingWebActivity parent = (ShoppingWebActivity) getParentActivity();

            mOptionDrawerView.setJavascriptExecutor(parent.jsExecutorForOption);
            mOptionDrawerView.setExistOptionData(parent.mOptionDrawerView.isExistOptionData());
            mMiniOptionBtn.findViewById(net.sytador.common.R.id.mini_detail_btn).setVisibility(View.GONE);
        } else {
            mOptionDrawerView.setJavascriptExecutor(jsExecutorForOption);
        }

        mScrollTopBtn = (ImageButton) findViewById(net.sytador.common.R.id.web_scroll_top_button);
        // Same script and request code 101 as the mini top button. returnResult scrolls natively
        // only when the page answers 'moveTop'.
        mScrollTopBtn.setOnClickListener(view -> evaluateJavascriptForReturnValue(101, "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )"));

        mLiveCastView = (LiveCastFloatingView) findViewById(net.sytador.common.R.id.live_cast_view);


        // The brand club views are looked up on every initWidgets call, even outside brand club
        // mode, so later calls find them set.
        mQstyleBrandClubRootLayout = (CoordinatorLayout) findViewById(net.sytador.common.R.id.qstyle_brand_club_root_layout);
        mBrandClubRefreshView = (SwipeLayoutView) findViewById(net.sytador.common.R.id.qstyle_brand_swipe_refresh_layout);
        mBrandClubScrollView = (NestedScrollView) findViewById(net.sytador.common.R.id.qstyle_brand_scroll_view);
        mBrandClubInfoView = (BrandClubInfoView) findViewById(net.sytador.common.R.id.brand_club_info_view);
        mBrandClubAppBar = (AppBarLayout) findViewById(net.sytador.common.R.id.qstyle_brand_app_bar);
        mBrandClubTab = (TabLayout) findViewById(net.sytador.common.R.id.brand_club_tab);
        mBrandClubLogoLayout = (RelativeLayout) findViewById(net.sytador.common.R.id.qstyle_brand_logo_layout);
        mBrandClubLogo = (ImageView) findViewById(net.sytador.common.R.id.qstyle_brand_logo);
        mBrandClubFloatingView = (RoundImageView) findViewById(net.sytador.common.R.id.qstyle_brand_floating_view);
    }

    private void openTodayListView() {
        // This toggles the today list. While the list is open in brand club mode, the floating
        // view is hidden. The close listener set above shows it again when the list is closed by
        // other means.
        if (!mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
            // The list is refreshed and given the cart button position as its popup target before
            // it opens.
            mRightSideMenu.initTodayList();
            mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
            mTodayDrawerLayout.openDrawer(mRightSideMenu);
            mBottomView.wishBtnOn();

            if (isQStyleBrandClub) {
                mBrandClubFloatingView.setVisibility(View.GONE);
            }
        } else {
            mTodayDrawerLayout.closeDrawers();
            mBottomView.wishBtnOff();

            if (isQStyleBrandClub) {
                mBrandClubFloatingView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startGoodsDetailView() {
        String url = mOptionDrawerView.getOptionViewDataManager().getCurrentPageGoodsCode();
        // A null or empty goods code opens nothing.
        if (!TextUtils.isEmpty(url)) {
            // For goods code 123 the URL ends in gd_no=123. The code is appended as given, without
            // encoding.
            String goodsDetailUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=" + url;
            startWebActivity(goodsDetailUrl);
        }
    }

    private int getListViewTypeIconResID(String currentListViewType) {
        int result = 0;
        // An icon is returned only when the map holds exactly three entries and has the key;
        // otherwise 0 is returned. The null check also keeps the Integer from being unboxed when
        // it is null.
        if (mRightListTypeButtonIconMap != null && mRightListTypeButtonIconMap.size() == 3 && mRightListTypeButtonIconMap.get(currentListViewType) != null) {
            result = mRightListTypeButtonIconMap.get(currentListViewType);
        }

        return result;
    }

    @Override
    protected void setLoginKeyValue(String value) {
        // Each setLoginKeyValue overload lets the base class handle the value first and then
        // starts the account agreement screen with the same value.
        super.setLoginKeyValue(value);

        startAgreeAccountActivity(value);
    }

    @Override
    protected void setLoginKeyValue(String value, boolean isFailed) {
        super.setLoginKeyValue(value, isFailed);

        startAgreeAccountActivity(value);
    }

    @Override
    protected void setLoginKeyValue(String value, boolean isFailed, String snsType) {
        super.setLoginKeyValue(value, isFailed, snsType);

        startAgreeAccountActivity(value);
    }

    @Override
    public void facebookLogin() {
        // The login helper is created on first use and reused for later logins.
        if (null == fbLogin) {
            // The login result is sent to the page by sendFacebookLoginInfoToWeb with the user id,
            // email, name, gender, business ids and token.
            fbLogin = new FacebookLogin(this, new LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids, final String token) {
                    // The web callback is posted to the UI thread whatever thread the login result
                    // arrives on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendFacebookLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids, token);
                        }
                    });
                }
            });
        }

        fbLogin.login();

        keepWebViewTimer(false);
    }

    @Override
    public void googleLogin() {
        if (googleLogin == null) {
            // Mirrors facebookLogin. The result comes through onActivityResult under
            // GoogleLogin.RC_SIGN_IN.
            googleLogin = new GoogleLogin(this, new LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids, final String token) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendGoogleLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids, token);
                        }
                    });
                }
            });
        }
        googleLogin.signIn();

        keepWebViewTimer(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first. The specific handling below follows it.
        super.onActivityResult(requestCode, resultCode, data);

        //Floating Button 관련
        if (requestCode == PermissionConstants.REQ_CODE_OVERLAY_PERMISSION) {
            // Returning from the overlay permission screen re-runs startOverlayWindow, which
            // checks the permission again.
            startOverlayWindow();
        }

        if (requestCode == Constants.REQUEST_CODE_NETS_PAY) {
            if (data != null) {
                // A true status is reported as Y with error code 00. False is reported as N with
                // the error code the pay app returned.
                boolean status = data.getBooleanExtra("com.nets.enets.view.extra.TXN_STATUS", false);
                NETsPayResultData resultData = new NETsPayResultData();
                if (status) {
                    resultData.setStatus("Y");
                    resultData.setErrorCode("00");
                } else {
                    String errorCode = data.getStringExtra("com.nets.enets.view.extra.ERROR_CODE");
                    resultData.setStatus("N");
                    resultData.setErrorCode(errorCode);
                }

                if (!TextUtils.isEmpty(mNetsPayCallback)) {
                    String json = new Gson().toJson(resultData);

                    // The result JSON is placed inside single quotes and passed to the saved
                    // callback, guarded by a window existence test.
                    evaluateJavascript(String.format("javascript:if(window.%s) window.%s('%s');", mNetsPayCallback, mNetsPayCallback, json));
                }
            }
        } else if (requestCode == GoogleLogin.RC_SIGN_IN) {
            if (googleLogin != null) {
                googleLogin.onActivityResult(data);
            }
        } else {
            // Every request code not handled above is forwarded to fbLogin when it exists,
            // including codes it did not start.
            if (fbLogin != null) {
                fbLogin.onActivityResult(requestCode, resultCode, data);
            }
        }

        // The handlers below need result data. A null intent stops here, after the login and NETS
        // handling above have run.
        if (data == null) return;

        if (resultCode == Activity.RESULT_OK) {
            // 검색어 입력 Activity
            if (requestCode == 99) {
                Bundle bundle = data.getExtras();
                String searchWord = bundle.getString("keyword");
                String sectionSearchInfo = bundle.getString("sectionSearchInfo");

                // A keyword takes priority: it clears tracking and opens SearchTotalActivity.
                // Otherwise a section search records this page's referer number and opens
                // SectionResultActivity.
                if (!TextUtils.isEmpty(searchWord)) {
                    PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");

                    Intent intent = new Intent(this, SearchTotalActivity.class);
                    intent.putExtra("keyword", searchWord);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(sectionSearchInfo)) {
                    String referer = DealPageUtil.getRefererPageNoByUrl(webviewGetUrl());
                    PreferenceManager.getInstance(getApplicationContext()).setTrackingData(referer, "");

                    Intent intent = new Intent(this, SectionResultActivity.class);
                    intent.putExtra("sectionSearchInfo", sectionSearchInfo);
                    startActivity(intent);
                }
            } else if (requestCode == Constants.REQUEST_CODE_CAMERA_MODULE) {
                // Image Upload
                String callbackFunction = data.getStringExtra("callBack");
                String callbackData = data.getStringExtra("jsonData");

                // Call Back to Web
                executeImageUploadCallback(callbackFunction, callbackData);
            }
        }
    }

    @Override
    public void requestNETSPayInApp(String jsonData) {
        executeNETsPayInApp(jsonData);
    }

    /**
     * Only SG builds with a non-empty payload continue. Without the pay app installed, its store
     * page opens. With it, the BILL_PAY intent starts only when the payload has both QR data and a
     * callback name.
     */
    private void executeNETsPayInApp(String jsonData) {
        if (DefaultDataManager.getInstance(this).getServiceNationType(this) != ServiceNationType.SG) return;

        if (TextUtils.isEmpty(jsonData)) return;

        if (isInstalledApp("com.nets.netspay")) {
            NETsPayInfoData netsPayInfoData = new Gson().fromJson(jsonData, NETsPayInfoData.class);
            if (netsPayInfoData != null
                    && !TextUtils.isEmpty(netsPayInfoData.getQrData())
                    && !TextUtils.isEmpty(netsPayInfoData.getCallbackFunc())) {

                Bundle bundle = new Bundle();
                bundle.putString("com.nets.netspay.intent.extra.QR_DATA", netsPayInfoData.getQrData());

                Intent intent = new Intent();
                intent.setAction("com.nets.netspay.action.BILL_PAY");
                intent.putExtra("com.nets.netspay.intent.extra.MERCHANT_APP", true);
                intent.putExtras(bundle);

                // The callback is saved just before launching, so onActivityResult can call it
                // with the result.
                mNetsPayCallback = netsPayInfoData.getCallbackFunc();
                startActivityForResult(intent, Constants.REQUEST_CODE_NETS_PAY);
            }
        } else {
            AppUtils.movePlayStoreForQShoppingAppDownload(this, "com.nets.netspay");
        }
    }

    @Override
    public void pushPage(String url) {
        AppUtils.startActivityWithUrl(this, url);
    }

    @Override
    public void initTitle(String titleText, float size, boolean isNewLine) {
        // Only the text is applied, centred, through setTitleText.
        mTopView.setTitleText(titleText, size, Gravity.CENTER);
    }

    /**
     * (헤더 타이틀 세팅)
     */
    @Override
    public void initTitle(String titleText) {
        if (mTopView != null) {
            mTopView.initTitle(titleText, webviewGetUrl());
        }
    }

    @Override
    public void initTitle(String title, boolean titleNewline) {
        mTopView.setTitleText(title);
        mTopView.setTitleTextViewAlign(Gravity.CENTER);
    }

    /**
     * 타이틀 보기(true) / 감추기(false)
     */
    @Override
    public void showTitle(boolean visibleType) {
        if (visibleType) {
            mTopView.setTitleTextViewVisibility(View.VISIBLE);
        } else {
            mTopView.setTitleTextViewVisibility(View.INVISIBLE);
        }
    }

    /**
     * 좌측버튼
     */
    @Override
    public void initLeftButton(String buttonText, String eventFunc) {
        setExecuteFunctionJsForLeft(eventFunc);//이벤트명 저장 eventFunc
        mTopView.setHomeButtonVisibility(View.VISIBLE);
    }

    /**
     * 좌측버튼 보기/감추기
     *
     * @param visibleType true : visible, false : invisible
     */
    @Override
    public void showLeftButton(boolean visibleType) {
        if (visibleType) {
            mTopView.setHomeButtonVisibility(View.VISIBLE);
        } else {
            mTopView.setHomeButtonVisibility(View.INVISIBLE);
        }
    }

    /**
     * 상단 우측버튼
     */
    @Override
    public void initRightButton(String buttonText, String eventFunc) {
        // URLDecoder.decode without a charset uses the platform default. The QSQUARE-MNG label is
        // never shown as text, but its event function is still stored.
        String decodedButtonText = URLDecoder.decode(buttonText);
        if (!decodedButtonText.equals("QSQUARE-MNG")) {
            mTopView.setButtonTextWithMultiLineCheck(decodedButtonText);
        }
        setExecuteFunctionJsForRight(eventFunc);
    }

    /**
     * 상단 우측버튼 보기/감추기
     */
    @Override
    public void showRightButton(boolean visibleType) {
        if (visibleType) {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_BUTTON, View.VISIBLE);
        } else {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_BUTTON, View.INVISIBLE);
        }
    }

    @Override
    public void initFellowingYN(String flwYn) {
        if (mTopView != null) {
            // On CN and HK goods-detail pages the follow flag is blanked before the header sets up
            // its follow button.
            if (ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)
                    && isGoodsDetailWebURL(webviewGetUrl())) {
                flwYn = "";
            }

            // The click handler reads the header's current follow state at tap time, so one button
            // both follows and unfollows.
            mTopView.initFellowSetting(flwYn, view -> {
                if (mTopView.isFellow()) {
                    onClickUnfollowButton();
                } else {
                    onClickJoinFellowButton();
                }
            });

            mTopView.setSearchLayoutPadding(0);
        }
    }

    @Override
    public void initCharityBadgeYN(String charityBadgeYN) {
        // charityBadgeYN must not be null. Y, in any case, shows the badge and anything else hides
        // it.
        if (mTopView != null) {
            mTopView.setBadgeShownState(charityBadgeYN.equalsIgnoreCase("Y"));
        }
    }

    @Override
    public void copyClipboard(String copyText) {
        AppUtils.copyClipboard(this, copyText);
        Toast.makeText(this, net.sytador.common.R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void procOpenerFunc(String eventFunc, String isClose, String eventName, String reloadYn, String resultYn) {
        // eventFunc must be a dotted identifier path such as opener.refresh; anything else returns
        // silently. The other three values are passed as quoted JS strings, and isClose must not
        // be null.
        if (eventFunc == null || !eventFunc.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
            return;
        }
        String exeFuncString = String.format("javascript:%s(%s, %s, %s);"
                , eventFunc, toJsStringLiteral(eventName), toJsStringLiteral(reloadYn), toJsStringLiteral(resultYn));
        // With a parent screen, the call runs in the parent's page. Y, in any case, then closes
        // this screen.
        if (existsParent()) {
            executeJavascriptFunctionParent(exeFuncString);

            // parent항목 검증 후(부모가 있는 경우) is_close값에 따라 child창을 close
            if (isClose.equalsIgnoreCase("Y")) {
                finish();
            }
        } else {
            //부모가 없는 경우 is_close값이 Y이면 close, 아니면 오류 안내
            if (isClose.equalsIgnoreCase("Y")) {
                finish();
            } else {
                // Without a parent and without Y, an error dialog shows. Dismissing it brings
                // IntroBannerActivity to the front, reusing an existing instance.
                new AlertDialog.Builder(this).setMessage(net.sytador.common.R.string.parent_webview_call_error_text).setPositiveButton(net.sytador.common.R.string.ok_text, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(ShoppingWebActivity.this, IntroBannerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        }).show();
            }
        }
    }

    /**
     * 장바구니 갯수
     */
    @Override
    public void addCartCnt(int cartCnt) {
        addCartCount(cartCnt);
    }

    @Override
    public void resetCartCnt(int cartCnt) {
        resetCartCount(cartCnt);
    }

    /**
     * Clearing the stored "review" type puts the list toggle in normal mode. For
     * "list|gallery|qplay" the current type is list, and the icon shows gallery, the type the next
     * tap selects.
     */
    @Override
    public void setListViewChangeButton(String iconType, String listToggleFunc) {
        setReviewCurrentListViewType("");
        setExecuteFunctionJsForRightListChange(listToggleFunc);//이벤트명 저장 listToggleFunc
        setNextListViewType(iconType);
        mTopView.setButtonBackgroundResource(CommWebHeaderView.ButtonWidgetType.R_LIST,
                getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
        //list toggle button
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_BUTTON, View.INVISIBLE);
        // The list toggle is shown and the plain right button hidden.
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.VISIBLE);
    }

    /**
     * Showing the list toggle also removes the cart select button. Hiding it leaves the cart
     * button unchanged.
     */
    @Override
    public void showListViewChangeButton(boolean visibleType) {
        if (visibleType) {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.VISIBLE);
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_CART, View.GONE);
        } else {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.INVISIBLE);
        }
    }

    @Override
    public void setReviewListChangeButton(String currentView, String listToggleFunc) {
        setReviewCurrentListViewType(currentView);
        setExecuteFunctionJsForRightListChange(listToggleFunc);//이벤트명 저장 listToggleFunc

        String iconType = "";
        // "review" shows the list icon and "feedback" the gallery icon. Any other value leaves the
        // type empty, which gives icon 0.
        if (getReviewCurrentListViewType().equals("review")) {
            iconType = "list";
        } else if (getReviewCurrentListViewType().equals("feedback")) {
            iconType = "gallery";
        }
        mTopView.setButtonBackgroundResource(CommWebHeaderView.ButtonWidgetType.R_LIST,
                getListViewTypeIconResID(iconType));
        //list toggle button
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_BUTTON, View.INVISIBLE);
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.VISIBLE);
    }

    @Override
    public void showReviewListChangeButton(boolean visibleType) {
        if (visibleType) {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.VISIBLE);
        } else {
            mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.INVISIBLE);
        }
    }

    /**
     * alipay 결제 진행
     */
    @Override
    public void sendProductInfoToAlipay(String productName, String productDescription, String price, String shipment, String callbackUrl, String orderNo) {
        // A new Alipay object is built for each request. Its completion goes to sendAlipayResult
        // with the status, memo and result.
        ProductInfo pInfo = new ProductInfo(productName, productDescription, price, shipment, callbackUrl, orderNo);

        Alipay alipay = new Alipay(this, new Alipay.PaymentCompleteListener() {
            @Override
            public void onComplete(String resultStatus, String memo, String result) {
                sendAlipayResult(resultStatus, memo, result);
            }
        });
        alipay.initProgress(pInfo);
    }

    /**
     * 장바구니 전체 선택 버튼 노출, check handler
     * @param state
     * @param checkFunc
     */
    @Override
    public void showSelectAllButton(boolean state, String checkFunc) {
        // The cart select button takes the place of the right button and the list toggle, and the
        // stored function runs when it is tapped.
        setExecuteFunctionJsForRightCartSelect(checkFunc);//이벤트명 저장 checkFunc
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_BUTTON, View.INVISIBLE);
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_CART, View.VISIBLE);
        mTopView.setButtonVisibility(CommWebHeaderView.ButtonWidgetType.R_LIST, View.GONE);

        // The header's own cart button handler is run once right away.
        mTopView.onClickCartButton();
    }

    @Override
    public void startWebBrowserWithLogin(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UriChecker uriChecker = new UriChecker(url);
                // Only URLs on the site cookie domain, and only when a login key is stored, go
                // through requestMobileAPIForKeyValueLogin. Every other URL opens directly in the
                // browser app.
                if (uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                    //login 도메인인것만 로그인
                    String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                    if (keyValue != null && !keyValue.equals("")) {//key 값 있으면
                        //Mobile API로 Login
                        requestMobileAPIForKeyValueLogin(url);
                    } else {
                        goMobileWebBrowserApp(url);
                    }
                } else {
                    goMobileWebBrowserApp(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If anything above throws, the URL is opened with startWebBrowser instead.
                startWebBrowser(url);
            }
        }
    }

    @Override
    public void startNativeActivity(String strNativePageInfo) {
        // Opens the native screen for the given page info and closes this web screen.
        AppUtils.startActivityWithUrl(this, strNativePageInfo);
        finish();
    }

    @Override
    public void syncTodaysView(String jsonArrayData) {
        TodayViewDataManager.getInstance(getApplicationContext()).putDataForWeb(jsonArrayData);
    }

    @Override
    public void syncMultiOption() {
        //multi option 초기 데이타 요청
        evaluateJavascriptForReturnValue(95, "Common.GetInitData()");
    }

    @Override
    public void openPopupWebView(String url, String isMobileGo, String showTopMenuYn) {
        final String POPUP_WEB_VIEW_HEADER = "app_header_type=popup";

        UriChecker uriChecker = new UriChecker(url);

        // Routing order: a host matched by this check (unless the URL is protocol-relative) loads
        // in this WebView. A GO_FRONT_SAFARI marker goes to the browser app. A popup header flag
        // or popup path opens PopupWebViewActivity. Anything else opens a new web screen.
        if (!url.startsWith("//") && uriChecker.hasTargetHost("qq.com")) {
            webviewLoadUrl(url);
        } else if (url.contains("GO_FRONT_SAFARI")) {
            goMobileWebBrowserApp(url);
        } else {
            String checkUrl = getAvailableUrl(url);

            if ((!TextUtils.isEmpty(showTopMenuYn) && showTopMenuYn.contains(POPUP_WEB_VIEW_HEADER))
                    || uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) {
                Intent intent = new Intent(getApplicationContext(), PopupWebViewActivity.class);
                intent.putExtra("url", checkUrl);
                startActivity(intent);
            } else {
                startWebActivity(checkUrl);
            }
        }
    }

    @Override
    public void closePopupWebView() {
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void openerControl(String openerUrl, String evaluateFunc) {
        if (existsParent()) {
            // With a parent, evaluateFunc runs in the parent's page, and openerUrl is evaluated
            // here as script, not loaded as a URL.
            executeJavascriptFunctionParent(evaluateFunc);
            evaluateJavascript(openerUrl);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(net.sytador.common.R.string.parent_webview_call_error_text)
                    .setPositiveButton(net.sytador.common.R.string.ok_text, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Without a parent, dismissing the error dialog brings the intro
                            // screen forward.
                            startMainActivity();
                        }
                    }).show();
        }
    }

    /**
     * true이면 현재 웹뷰에서 로드, 아니면 새 화면으로 연다
     */
    @Override
    public void goodsDetailWebUrl(String url, boolean isTargetSelf) {
        if (isTargetSelf) {
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    /**
     * 상품 상세 확인용
     */
    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {//상품이면 true
        // Only a true value has an effect. The progress bar is hidden and, for a child page whose
        // option drawer has not drawn yet, the parent page is asked for its option data under code
        // 97.
        if (isGoodsDetailsWebView) { // 상품 상세인 경우에만 gui 처리 하도록 한다.
            mTopView.getProgressView().setVisibility(View.GONE);

            if (existsParent() && mOptionDrawerView.isFirstDrawing()) {
                evaluateJavascriptForReturnValueForParent(97, "( window.Common ? Common.GetInitData() : null )");
            }
        }
    }

    @Override
    public void isGoodsUrl(boolean goodsUrl) {

        if (goodsUrl) {
            // The goods code is read from the page's #gd_no field with the page's $ function.
            // Under code 100 it is added to today's view and stored in the option drawer.
            evaluateJavascriptForReturnValue(100, "$('#gd_no').val();");

            if (mOptionDrawerView.isFirstDrawing()) {
                evaluateJavascriptForReturnValue(97, "( window.Common ? Common.GetInitData() : null )");
            }
        } else {
            // On non-goods pages, the mini option button shows only on a child goods-detail page,
            // and then without its detail button.
            if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
                mMiniOptionBtn.findViewById(net.sytador.common.R.id.mini_detail_btn).setVisibility(View.GONE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }

        // Separately, the finished URL decides the Qoobo mode. Item pages ask the page for goods
        // info, which ends in goodsInfoResult, and other pages switch the bottom bar to PERSONAL.
        UriChecker checker = new UriChecker(new String(mCurrentUrl));
        if (checker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern()) ||
                checker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemDetailPagePattern())) {
            getGoodsInfo();
        } else {
            //상품이 아닌 경우
            if (mBottomView != null) {
                mBottomView.qooboButtonActivate(true);//퍼스널 모드로
                mBottomView.setChangeQooboInfo("PERSONAL", "", "", "", mCurrentUrl);
            }
        }
    }

    @Override
    public void pageFinishedLogOut(String url) {
        // The logout path is matched anywhere in the URL, without regard to case. On a match the
        // app logs out and this screen closes.
        if (url.toLowerCase().matches(".*" + "/gmkt.inc/Mobile/Login/Logout.aspx".toLowerCase() + ".*") ) {
            AppUtils.appLogOut(getApplication());

            finish();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        if (mTopView.getProgressView().isShown()) {
            mTopView.getProgressView().setVisibility(View.GONE);
        }

        if (mErrorView != null) {
            // The failed page is replaced by a blank one. The error view then shows, with the
            // brand club layout hidden and the normal bottom bar visible.
            webviewLoadWhitePage();

            mQstyleBrandClubRootLayout.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            findViewById(com.m18.mobile.android.R.id.bottom_layout).setVisibility(View.VISIBLE);
        }

        // Error codes that the application info lists start a TracePath. All others are reported
        // with the description and failing URL.
        if (AppInitializer.sApplicationInfo.hasType(errorCode)) {
            new TracePath(this, errorCode, description, failingUrl).start();
        } else {
            try {
                Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReport.getDetailMsg(getApplicationContext(), errorCode, description, failingUrl), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startDeepLinkUrl(String type, String url) {
        AppUtils.startDeepLinkUrl(this, type, url);
    }

    @Override
    public void readyDocument() {//문서가 준비된 시점에 호출
        // 서비스 국가 호스트의 페이지에서만 공유 정보 함수 존재 여부를 확인
        new Handler().post(() -> {
            UriChecker uriChecker = new UriChecker(mWebView.getUrl());
            if (uriChecker.hasTargetHost(AppUtils.getServiceNationHost(getApplicationContext()))) {
                // The true or false answer under code 87 turns the bottom share button on or off.
                evaluateJavascriptForReturnBool(87, "false; if(window.getPageShareInfo)resultForApp = true");
            }
        });
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        try {
            // A URL for another service nation may stop loading and show MoveNationDialog. Any
            // exception from that check is only printed.
            compareTargetNation(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set Referer
        PreferenceManager.getInstance(getApplicationContext()).setRefererUrl(url);

        // Share and Qoobo are turned off for every navigation. Later page callbacks turn them on
        // again when they apply.
        mBottomView.shareButtonActivate(false);
        mBottomView.qooboButtonActivate(false);
        mTopView.initShouldOverrideSettings();

        // Login page: offer app login when a companion app is installed
        UriChecker uriChecker = new UriChecker(url);
        if (uriChecker.isLoginWebView()) {
            UriHelper uriHelper = new UriHelper(url);
            mTargetUrlForLogin = uriHelper.getParamterValue("nextUrl", "");
            // Registered so that a Login_with_App broadcast from another app reaches this screen
            // while the login page shows.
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

                // If a companion login parameter was added, the original load is stopped and the
                // URL with the new parameters loads instead.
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
        // Reset on every page start. initQspecialTitle sets it again if the new page calls it.
        isQspecialPage = false;
        UriChecker uriChecker = new UriChecker(url);

        // QStyle category pages load live cast data for their g parameter. Every other page hides
        // the live cast view.
        if (isQStyleCategory(url)) {
            UriHelper uriHelper = new UriHelper(url);
            String livecastTitle = uriHelper.getParameterWithDefaultValue("g", "");
            loadLiveCast(livecastTitle);
        } else {
            enableLiveCast(false);
        }

        String headerToolbarHidden = uriChecker.getUriHelper().getParametersMap().get("__app_header_toolbar_hidden");
        // The value N turns hiding off and sizes the content between fixed bars. Other values
        // leave the current setting as it is.
        if ("N".equalsIgnoreCase(headerToolbarHidden)) {
            isHeaderHiddenEnable = false;
            mViewController.setEnable(false);
            changeWebViewContentsHeight(mWebHeight - (mBottomView.getHeight() + AppUtils.getHeaderHeight(getApplicationContext(), isQStyleSearchPage(mLoadUrl), isQStyleImageSearchPage(mLoadUrl), isQStyleBrandClub)));
        }

        String type = uriChecker.getUriHelper().getParametersMap().get("__app_navigation_type");
        // The navigation type is set on every page start, so leaving a P page restores the normal
        // layout.
        if ("P".equalsIgnoreCase(type)) {
            setNavigationType("P");
        } else {
            setNavigationType("");
        }

        // Resets the header for the new page and locks the start-side drawer.
        initSetting();

        uriChecker.hasTargetQuery("bargain_item=Y");

        // SetQStyle Keyword Header for SearchView
        if (AppUtils.isQStylePackage(getApplicationContext()) && (isQStyleSearchPage(url) || isQStyleImageSearchPage(url))) {
            setQStyleKeywordSearchHeader(new UriHelper(url), isQStyleImageSearchPage(url));
        }

        if (isQStyleBrandClub) {
            selectBrandClubTab(uriChecker);
        }

        // Opening the notice list or the Q&A list stores the current GMT time as the last read
        // date.
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx") || uriChecker.hasTargetPath("/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx")) {
            PreferenceManager.getInstance(getApplicationContext()).putString("qpostLastReadDate", QDateUtil.getCurrentGMTTime());
        }

        mBottomView.shareButtonActivate(false);
        mBottomView.qooboButtonActivate(false);
        mBottomView.cartBtnOff();

        // goods TodaysView Visibility
        if (!mOptionDrawerView.isShow()) {
            setTodaysViewVisibility(url);
        }

        if (uriChecker.isLoginWebView()) {
            registerCallbackReceiver();
            mBottomView.qooboButtonActivate(true);
        }

        ArrayList<String> targetPathList = new ArrayList<>();
        targetPathList.add("/gmkt.inc/Mobile/my/activity/Recitembyhist.aspx");

        // On the history page the history button is turned off and the log button on.
        if (new UriChecker(url).hasTargetPatternPath(targetPathList)) {
            mBottomView.historyButtonActivate(false);
            mBottomView.logBtnOn();
        }

        if (new UriChecker(url).isCartPage()) {
            mBottomView.cartBtnOn();
        }

        // The side drawer is locked closed on every page start. The user can open it only through
        // the header button.
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Every page starts with both bars shown and hiding disabled. checkWebContentsHeight
        // decides again when the page finishes.
        if (mViewController != null) {
            mViewController.setEnable(false);
            mViewController.showHeader();
            mViewController.showBottom();
        }
    }

    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        UriChecker uriChecker = new UriChecker(url);

        // Runs first, so the layout matches the finished page's scroll range before titles and
        // buttons are updated.
        checkWebContentsHeight();
        if (mTopView != null) {
            mTopView.getProgressView().setVisibility(View.GONE);
            mTopView.enableButtons();
            // A page that never set a title falls back to the app name.
            if (!mTopView.isInitTitle()) {
                mTopView.setTitleText(getResources().getString(net.sytador.common.R.string.app_name));
            }

            // The title click target depends on the page: brand shop pages open the brand list,
            // omni shopping pages open their avenue, and other pages open the mini shop.
            if (uriChecker.isBrandShopPage()) {
                mTopView.setOnTitleTextClickListener( v -> ShoppingWebActivity.this.startWebActivity(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Brand.aspx"));
            } else if (uriChecker.isOmniShoppingPage()) {
                mTopView.setOnTitleTextClickListener( v -> ShoppingWebActivity.this.startWebActivity(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/mobile/OSS/OmniShoppingAvenue.aspx"));
            } else {
                // On Q-Special pages the title click listener is left unchanged.
                if(!isQspecialPage) {
                    mTopView.setOnTitleTextClickListener(v -> {
                        if (!ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) {
                            ShoppingWebActivity.this.onClickMiniShopTitle();
                        }
                    });
                }
            }
        }

        // mCurrentUrl is set to the finished URL here. getCurrentUri, the share and error code,
        // and the option checks read it afterwards.
        mCurrentUrl = url;
        isUserLogin = PreferenceLoginManager.getInstance(ShoppingWebActivity.this.getApplicationContext()).isLogin();
        // Leaving a goods-detail page hides the option view.
        setOptionViewVisibility(mCurrentUrl);
        getPageInfo();


        // Runs only on the first finished page. If the page is still at the top and not in pay
        // mode, the content is sized between both bars.
        if (!isPageLoadFinished) {
            isPageLoadFinished = true;

            if (mViewController.isReachedTop() && !isNavigationPayType) {
                changeWebViewContentsHeight(mWebHeight - (mHeaderHeight + mBottomView.getHeight()));
            }
        }

        if (mBottomView != null) {
            mBottomView.refreshTodayView();

            // The page log button is on only for one specific page per package. Packages other
            // than these two leave it as it is.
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

        // combineUrl is mLoadUrl, the first URL, not the finished one. Category data is requested
        // under 102 only when that first URL is a goods-detail page.
        String combineUrl = mLoadUrl;

        if (isGoodsDetailWebURL(combineUrl)) {
            evaluateJavascriptForReturnValue(102, "Common.Basic.GetCategory()");
        }

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            if (PreferenceUtils.getInstance(this).getSpeechOnOff()) {
                // With speech on, search pages show the overlay. On any other page the popup is
                // created and removed right away, leaving speechPopup null.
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

        // The scheme script runs at most once, because it is emptied after the first finished
        // page.
        executeSchemeScript(mExecuteScript);
        mExecuteScript = "";
    }

    /**
     * Wraps a call such as foo.bar(1) as if(window.foo.bar) {foo.bar(1)}, so a missing function
     * does nothing. A script that already contains window. is tested without the added prefix. The
     * script must contain "(", otherwise substring throws.
     */
    public void executeSchemeScript(String scheme) {
        if (isPageLoadFinished && !TextUtils.isEmpty(scheme) && scheme.length() > 0) {
            String js = scheme.substring(0, scheme.indexOf("("));
            String jsformat = String.format("javascript: if(%s%s) {%s}", scheme.contains("window.") ? "" : "window.", js, scheme);
            evaluateJavascript(jsformat);
        }
    }

    @Override
    public void returnResult(int requestCode, String returnValue) {
        // Routes script results by request code. Codes with their own case act on this screen. All
        // other codes go to the nested switch, which works on the option drawer of
        // getCurrentActivity.
        switch (requestCode) {
            case 201:
                // An empty answer falls back to the first stored ship-to nation. A parsed answer
                // without a ship-to value shows nothing.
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
            // Here code 90 carries today's special item data. The code 90 answered through
            // returnResultForBool is a different request.
            case 90:
                if (!TextUtils.isEmpty(returnValue)) {
                    TodayViewDataManager.getInstance(getApplicationContext()).putTodaysSpecialItemData(returnValue);
                }
                break;
            // Only the fallback text 'moveTop' scrolls natively. When the page answers in any
            // other way, its own Common.GoTop is assumed to have scrolled.
            case 101:
                if (!TextUtils.isEmpty(returnValue)) {
                    if (returnValue.equals("moveTop")) {
                        webviewMoveToScrollTop();
                    }
                }
                break;
            case 86:
                if (!TextUtils.isEmpty(returnValue)) {
                    // getString throws when a key is missing. If the title is present but the
                    // image is not, the new title is kept and the image keeps its earlier value.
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
            // A missing category, or one without a group code, hides the category button and lays
            // out the right-hand buttons again.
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
            // QStyle passes the group and large category codes as strings. Other packages pass the
            // group as an int minus one (group "3" becomes 2) and the middle category code. A
            // non-numeric group code throws NumberFormatException.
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
                // getCurrentActivity returns the child goods-detail screen when one is open. The
                // option results below therefore land on the drawer the user is looking at.
                OptionDrawer optionDrawer = this.getCurrentActivity().mOptionDrawerView;
                switch (requestCode) {
                    case 100:
                        TodayViewDataManager.getInstance(getApplicationContext()).addGoodsCode(returnValue);
                        // Code 100 writes to this screen's own drawer, not to optionDrawer, so a
                        // child page records its own goods code.
                        mOptionDrawerView.getOptionViewDataManager().setCurrentPageGoodsCode(returnValue);
                        break;
                    case 97:
                        if (!TextUtils.isEmpty(returnValue)) {
                            // optionDrawer is captured before posting, so the runnable updates the
                            // drawer chosen when the result arrived.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    optionDrawer.setOptionView(returnValue);
                                    if (optionDrawer.isShow()) {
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

    /**
     * An open ShareActivity gets the new data in place. Otherwise a new share screen starts with
     * it.
     */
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
        // Looked up once per call, so all the cases below act on the same drawer.
        final OptionDrawer optionDrawer = this.getCurrentActivity().mOptionDrawerView;
        switch (requestCode) {
            case 89:
                if (returnValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Close the goods detail page opened for the option view, else hide the option drawer
                            boolean isClose = false;
                            // The child is read again inside the runnable, at the time it runs.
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
        // Back order: a page that disabled back stops everything here. Then an error view closes
        // the screen, and an order-finish or brand club page closes it. Next comes a page back
        // function, used once, then WebView history, and finally closing the screen.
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
                    // If the named function no longer exists, the page goes one step back in its
                    // own history instead. The name is cleared so the next back uses the default
                    // path.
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
        // A screen started from a push re-enables the version checks and brings up the intro
        // screen before closing, so the user lands on the main screen.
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
        // CLEAR_TOP with SINGLE_TOP reuses an existing intro screen and removes the screens above
        // it.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }

    protected void startWebActivity(String sendUrl) {
        // Every new page from this screen opens through AppUtils, which decides the target
        // activity from the URL.
        AppUtils.startActivityWithUrl(ShoppingWebActivity.this, sendUrl);
    }

    private ShoppingWebActivity getCurrentActivity() {
        ShoppingWebActivity result;
        // Returns the child only when it is a ShoppingWebActivity showing a goods-detail page;
        // otherwise returns this screen. Option answers arriving at a parent are thus sent on to
        // that child.
        Activity activity = CommApplication.getChildActivity();
        if (activity != null && (activity instanceof ShoppingWebActivity)
                && isGoodsDetailsWebView(((ShoppingWebActivity) activity).mCurrentUrl)) {
            result = (ShoppingWebActivity) activity;
        } else {
            result = this;
        }
        return result;
    }

    /**
     * Builds a cyclic "next view type" map from a pipe-separated list, so "a|b|c" gives a→b, b→c
     * and c→a, and the first entry becomes current. A trailing pipe is dropped by split, so "a|"
     * gives ["a"] and maps a to itself. A value without a pipe falls back to the fixed
     * gallery→qplay→list cycle and is used as the current type as given. A null value fails at
     * contains.
     */
    private void setNextListViewType(String types) {
        mRightListTypeMap = new HashMap<>();
        if (types.contains("|")) {
            String[] listTypes = types.split("\\|");
            for (int i = 0; i < listTypes.length; i++) {
                mRightListTypeMap.put(listTypes[i], listTypes[(i + 1) % listTypes.length]);
            }
            setCurrentListViewType(listTypes[0]);
        } else {
            mRightListTypeMap.put("gallery","qplay");
            mRightListTypeMap.put("list","gallery");
            mRightListTypeMap.put("qplay","list");

            setCurrentListViewType(types);
        }
    }

    private void setQsquareSideMenuLock() {
        // Only the start-side drawer is locked. Other drawer gravities are not affected.
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    private void setQsquareSideMenuUnLock() {
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
    }

    private void initSetting() {
        // Both steps are skipped while the header view is missing.
        if (mTopView != null) {
            mTopView.initSettings();
            setQsquareSideMenuLock();
        }
    }

    private void setQStyleKeywordSearchHeader(UriHelper uriHelper, boolean isImageGroup) {
        if (mTopView != null) {
            mTopView.initQStyleKeywordSearch(uriHelper, isImageGroup);
            mTopView.setCategoryMenuClickListener((url, groupCode) -> {
                // On the image search page, a category click rewrites the "g" parameter of the
                // current URI and reloads it. Elsewhere the given URL is loaded only if non-empty.
                // The bottom bar receives the group code either way.
                if (isQStyleImageSearchPage(mLoadUrl)) {
                    uriHelper.addParameter("g", groupCode, true);
                    webviewLoadUrl(uriHelper.getUri().toString());
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        webviewLoadUrl(url);
                    }
                }
                mBottomView.setCategoryGroupCode(groupCode);

            });
            setVisibleBrandClub(false);
        }
    }

    private void compareTargetNation(String url) {
        UriChecker uriChecker = new UriChecker(url);
        ServiceNationType defaultNation = DefaultDataManager.getInstance(this).getServiceNationType(this);

        // The nation check only applies when the URL's nation differs from the app's default and
        // the host is not in the domain-change exception pattern.
        if (ServiceNationType.getTargetNation(this, url) != defaultNation && !uriChecker.hasTargetPatternHost(AppInitializer.sApplicationInfo.getDomainChangeExceptionPattern())) {
            if (ServiceNationType.canChangeNation(this, ServiceNationType.getTargetNation(this, url).name())) {
                // Loading is stopped before the dialog so the foreign-nation page does not render
                // behind it. The else branch does not stop loading, and only CN and HK get an
                // alert there.
                webviewStopLoading();
                MoveNationDialog moveNationDialog = new MoveNationDialog(this, ServiceNationType.getTargetNation(this, url).name()) {
                    @Override
                    public void onMove() {
                        // Moving nation restarts from the intro screen with the target URL.
                        // CLEAR_TOP|SINGLE_TOP reuses an existing intro instance rather than
                        // stacking a new one. Cancelling also finishes this activity.
                        Intent profileIntent = new Intent(ShoppingWebActivity.this, IntroBannerActivity.class);
                        profileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        profileIntent.putExtra("isAppFinish", true);
                        profileIntent.putExtra("appIntentUrl", url);
                        ShoppingWebActivity.this.startActivity(profileIntent);
                        ShoppingWebActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                        ShoppingWebActivity.this.finish();
                    }

                    @Override
                    public void requestRelateLogin(String requestUrl) {
                        Intent relatedLoginIntent = new Intent(ShoppingWebActivity.this, RelatedLoginActivity.class);
                        relatedLoginIntent.putExtra("url", requestUrl);
                        relatedLoginIntent.putExtra("nextUrl", url);
                        ShoppingWebActivity.this.startActivity(relatedLoginIntent);
                    }
                };
                moveNationDialog.show();
            } else {
                String nationString = ServiceNationType.getTargetNation(this, url).name();
                if (nationString.equalsIgnoreCase("CN") || nationString.equalsIgnoreCase("HK")) {
                    AppUtils.showAlertStyle1(this, getString(R.string.can_not_connect_cn_hk));
                }
            }
        }
    }

    @Override
    protected void refreshRootUrl() {
        // History is cleared first so back cannot return to pages before the root. JS hooks are
        // re-initialized before the reload.
        webviewClearHistory();
        initJsExecuteFunctions();
        webviewLoadUrl(mLoadUrl);
    }

    @Override
    public void showOptionView() {
        // The drawer is shown, focus in the page is dropped, and every drawer in mDrawerLayout is
        // locked closed.
        mOptionDrawerView.setOptionDrawerVisibility(true);
        // Drops focus from the page's focused element, using Common.InitFocus when the page
        // defines it.
        evaluateJavascript("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void openOptionView() {
        // Null-safe, unlike showOptionView and hideOptionView, which assume the drawer exists.
        if (mOptionDrawerView != null) {
            mOptionDrawerView.openOptionDrawer();
        }
    }

    @Override
    public void closeOptionView() {
        if (mOptionDrawerView != null) {
            mOptionDrawerView.closeOptionDrawer();
        }
    }

    public SlidingDrawer getOptionDrawer() {
        return mOptionDrawerView.getOptionDrawer();
    }

    @Override
    public void showOrderButton(String stateString, String price) {
        // Records the option drawer as visible and locks all drawers so they cannot be swiped open
        // over the order handle.
        mOptionDrawerVisible = true;
        evaluateJavascript("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (mOptionDrawerView != null) {
            mOptionDrawerView.setHandleState(stateString, price);
        }
    }

    @Override
    public void hideOptionView() {
        mOptionDrawerVisible = false;
        mOptionDrawerView.setOptionDrawerVisibility(false);
        // Unlocking applies to every drawer, so the start-side drawer is locked again right after.
        // Without this it would become swipeable once the option view hides.
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_UNLOCKED);
        setQsquareSideMenuLock();
    }

    @Override
    public void showTopButton(boolean isShow) {
        if (mMiniOptionBtn != null) {
            if (isShow) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getInventoryInfo(String json) {
        // Inventory data goes to the child goods-detail drawer when one is open, otherwise to this
        // screen's drawer.
        ShoppingWebActivity activity = getCurrentActivity();
        activity.mOptionDrawerView.setNextInventoryInfo(json);
    }

    @Override
    public void setSelectedOption(int nParentPos, String ItemCode, boolean clear) {
        // Selecting an option opens the option view first if it is not already showing.
        if (!mOptionDrawerView.isShow()) {
            showOptionView();
        }
        mOptionDrawerView.setSelectedOption(nParentPos, ItemCode, clear);
    }

    @Override
    public void setSelectedInventoryOption(String itemCodes) {
        if (!mOptionDrawerView.isShow()) {
            showOptionView();
        }
        mOptionDrawerView.setSelectedInventoryOption(itemCodes);
    }

    @Override
    public void showTodaysViewList() {
        // Unlike openTodayListView, this always opens the list without first refreshing it or
        // setting the cart popup target.
        mTodayDrawerLayout.openDrawer(mRightSideMenu);
        mBottomView.wishBtnOn();
        // On the QStyle brand club page, the floating brand view is hidden while the today list is
        // open. Both closing paths restore it.
        if (isQStyleBrandClub) {
            mBrandClubFloatingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTodaysViewList() {
        // Closes every drawer in the today layout, not just the list, and turns the wish button
        // off.
        mTodayDrawerLayout.closeDrawers();
        mBottomView.wishBtnOff();
        if (isQStyleBrandClub) {
            mBrandClubFloatingView.setVisibility(View.VISIBLE);
        }

    }


    //--------- OnBackPressed -------------//
    @Override
    public void onBackPressed() {
        // Back closes layers in order: side drawers first (the end drawer, or one flagged open),
        // then the today list, and only then web history. Reordering would navigate away while a
        // drawer is still showing.
        if ((mDrawerLayout != null) && (mDrawerLayout.isDrawerOpen(Gravity.END) || isDrawerOpen)) {
            // isDrawerOpen is cleared directly, because the close listener may not run before the
            // next back press.
            mDrawerLayout.closeDrawers();
            isDrawerOpen = false;
        } else if ((mTodayDrawerLayout != null) && (mTodayDrawerLayout.isDrawerOpen(findViewById(com.m18.mobile.android.R.id.today_list_view)))) {
            // Closing the today list mirrors hideTodaysViewList, including showing the brand club
            // floating view again.
            mTodayDrawerLayout.closeDrawers();
            mBottomView.wishBtnOff();
            if (isQStyleBrandClub) {
                mBrandClubFloatingView.setVisibility(View.VISIBLE);
            }
        } else {
            webActivityBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back, this page is recorded as the current web referer.
        recodeReferer(true);

        if (mBottomView != null) {
            // Today's view counts may have changed on other screens while this one was hidden.
            mBottomView.refreshTodayView();
        }


        // The stored config JSON is compared with a freshly serialized one to detect biometric
        // changes made elsewhere. The lookup runs off the main thread, and custNo stays empty when
        // nobody is logged in.
        if (!TextUtils.isEmpty(mBiometricsConfigString)) {
            // The thread runs the stored-config lookup and comparison off the main thread.
            new Thread(() -> {
                LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
                String custNo = "";
                if (loginInfoData != null) {
                    custNo = loginInfoData.getCustNo();
                }
                BiometricTotalConfig config = BiometricDataManager.getInstance(getApplicationContext()).getBiometricTotalConfig(custNo);
                Gson gson = new Gson();
                String newConfigString = gson.toJson(config);
                if (!mBiometricsConfigString.equals(newConfigString)) {
                    // WebView calls must run on the UI thread, so the resync notice is posted back
                    // there. It only fires when the page defines resyncBiometricsInfoByApp.
                    runOnUiThread(() -> {
                        evaluateJavascript("javascript:if(window.resyncBiometricsInfoByApp){resyncBiometricsInfoByApp();}", null);
                    });
                }
            }).start();

        }

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            if (PreferenceUtils.getInstance(this).getSpeechOnOff()) {
                // Speech overlay: it is shown only on QStyle search and image search pages.
                // Elsewhere any popup is removed and the popup flag is cleared.
                if (isQStyleSearchPage(mLoadUrl) || isQStyleImageSearchPage(mLoadUrl)) {
                    startOverlayWindow();
                } else {
                    if (speechPopup != null) {
                        speechPopup.removeSpeechPopup(false);
                        speechPopup = null;
                    }
                    PreferenceUtils.getInstance(this).setSpeechPopup(false);
                }
            }
        }

        // If the page was in a logged-in state but the login has since been cleared, the page is
        // logged out on return.
        if (isUserLogin) {
            if (!PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                onLogout();
            }
        }

    }

    @Override
    public void appPayResult(int resultCode, String paymentGroup, String result) {
        // paymentGroup is passed on as the transaction argument and result as the sign value,
        // following sendAppPayResult's parameter order.
        sendAppPayResult(resultCode, paymentGroup, result);
    }

    @Override
    public void setOpenAffiliateCode(String affiliateCode) {
        // The two overloads store either the code alone or the code with extra info, in separate
        // preferences.
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateCode(affiliateCode);
    }

    @Override
    public void setOpenAffiliateCode(String affiliateCode, String info) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateInfo(affiliateCode, info);
    }

    @Override
    public void shareSns(String url, String title, String funcName) {
        // With the app installed, the title and URL go to it as "title url" plain text. Otherwise
        // the web share page opens with the values as query parameters. Any funcName other than
        // facebook or twitter does nothing.
        if ("facebook".equals(funcName)) {
            // 페이스북 설치되어 있을 경우
            if (isInstalledApp("com.facebook.katana")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                intent.setType("text/plain");
                intent.setPackage("com.facebook.katana");
                startActivity(intent);
            } else {//페이스북 미설치일경우
                Uri webPageAddress = Uri.parse("http://www.facebook.com/sharer/sharer.php");
                Uri.Builder builder = webPageAddress.buildUpon();
                builder.appendQueryParameter("u", url);
                builder.appendQueryParameter("t", title);
                webPageAddress = builder.build();
                AppUtils.sendIntentActionView(getApplicationContext(), webPageAddress.toString());
            }
        } else {
            // 트위터 설치되어 있을 경우
            if ("twitter".equals(funcName)) {
                if (isInstalledApp("com.twitter.android")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                    intent.setType("text/plain");
                    intent.setPackage("com.twitter.android");
                    startActivity(intent);
                } else {
                    // 트위터 미설치일경우
                    Uri webPageAddress = Uri.parse("http://twitter.com/share");
                    Uri.Builder builder = webPageAddress.buildUpon();
                    builder.appendQueryParameter("url", url);
                    builder.appendQueryParameter("text", title);
                    webPageAddress = builder.build();
                    AppUtils.sendIntentActionView(getApplicationContext(), webPageAddress.toString());
                }
            }
        }
    }

    @Override
    public void showShareDialog(String url, String title, String shareImageUrl) {
        // Bundles the share values into one JSON object with the keys url, title and image.
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("url", url);
        jsonObj.addProperty("title", title);
        jsonObj.addProperty("image", shareImageUrl);

        showShareDialog(jsonObj.toString());
    }


    /**
     * Qoo10 바코드 오픈 함수
     */
    @Override
    public void executeScan() {
        // Opens the barcode scanner as a plain activity. No result is returned to this page.
        Intent zxing = new Intent(this, CaptureActivity.class);
        startActivity(zxing);
    }

    /**
     * Qoo10 간편로그인 오픈함수.
     */
    @Override
    public void loginWithQoo10App() {
        AppUtils.executeQoo10Login(getApplicationContext());

    }

    /**
     * 페이지 공유를 위한 데이터를 javascript에게 요청 한다.
     */
    public void getPageShareInfo(String url) {
        // The affiliate code is empty when logged out. Both values become JS string literals, for
        // example getPageShareInfo("A1", ""). The answer under code 88 goes to showShareDialog.
        LoginInfoData loginInfoValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        String affCode = "";
        if (loginInfoValue != null) {
            affCode = loginInfoValue.getOpenAffiliateCode();
        }

        StringBuilder shareSetDataBuilder = new StringBuilder();
        shareSetDataBuilder.append("getPageShareInfo(");
        shareSetDataBuilder.append(toJsStringLiteral(affCode));
        shareSetDataBuilder.append(", ");
        shareSetDataBuilder.append(toJsStringLiteral(url));
        shareSetDataBuilder.append(")");

        evaluateJavascriptForReturnValue(88, shareSetDataBuilder.toString());
    }


    @Override
    public void execApp(final String intentUrl) {
        boolean isInstalledApp;

        isInstalledApp = AppUtils.canOpenIntent(getApplicationContext(), intentUrl);
        final boolean finalIsInstalledApp = isInstalledApp;
        // The page is told, before any launch, whether the scheme can be opened, so it can show
        // its own fallback when the app is missing.
        evaluateJavascript("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme(" + toJsStringLiteral(intentUrl) + "," + finalIsInstalledApp + ");");

        // The callback receiver is registered before leaving the app so the PayLah result
        // broadcast is caught on return. It is only registered for this scheme, which is why
        // unregistering tolerates a receiver that was never added.
        if (intentUrl.contains("dbspaylah://")) {
            registerCallbackReceiver();
        }

        if (isInstalledApp) {
            AppUtils.sendIntentActionView(getApplicationContext(), intentUrl);
        }

    }

    @Override
    public void sendproductionInfoToLinePay(String encoderUrl) {
        if (!TextUtils.isEmpty(encoderUrl)) {
            try {
                // The URL arrives encoded and is decoded as UTF-8 before the version check.
                String url = URLDecoder.decode(encoderUrl, "utf-8");
                PackageInfo info = getPackageManager().getPackageInfo("jp.naver.line.android", 0);
                // A LINE version code below 230 is handled the same as LINE not being installed.
                // On success this activity finishes after handing the decoded URL to the browser.
                if (info.versionCode >= 230) {
                    goMobileWebBrowserApp(url);
                    finish();
                } else {
                    confirmLineInstall(this);
                }
            } catch (PackageManager.NameNotFoundException e) {
                confirmLineInstall(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Install opens the messenger's store page through startWebBrowser. Cancel only closes the
     * dialog, and the payment is not started.
     */
    private void confirmLineInstall(Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("LINE Pay").setMessage(getString(R.string.linepay_confirm)).setCancelable(false).setPositiveButton(getString(R.string.linepay_install), (dialog, which) -> {
            String url = "market://details?id=jp.naver.line.android";
            startWebBrowser(url);
        }).setNegativeButton(getString(R.string.linepay_cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private boolean isInstalledApp(String appString) {
        return AppUtils.isInstalledApplication(getApplicationContext(), appString);
    }

    /**
     * Gson serializes the string as a quoted, escaped JSON string, which is also a valid
     * JavaScript string literal. Values can therefore be spliced into script text without breaking
     * quotes. String.valueOf turns null into the text "null", so the page receives the string
     * "null", not JS null.
     */
    private static String toJsStringLiteral(String value) {
        return new Gson().toJson(String.valueOf(value));
    }


    /**
     * Registers the same receiver object for all four actions. Login pages, the PayLah scheme, and
     * Weixin login and pay each call this before waiting for a result, and onDestroy removes it.
     */
    private void registerCallbackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_login_call_back");
        filter.addAction("wx_pay_call_back");
        filter.addAction("PAY_LAH_CALL_BACK");
        filter.addAction("Login_with_App");
        registerReceiver(mCallBackReceiver, filter);
    }

    private void unRegisterCallbackReceiver() {
        try {
            unregisterReceiver(mCallBackReceiver);
        } catch (IllegalArgumentException ignore) {
            // the receiver may not have been registered
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // When the popup flag is off, a showing popup is removed and dropped on pause. A popup
            // with the flag set survives so it can be restored.
            if (!PreferenceUtils.getInstance(this).getSpeechPopup()) {
                if (speechPopup != null && speechPopup.isShowing()) {
                    speechPopup.removeSpeechPopup(false);
                    speechPopup = null;
                }
            }
            // On the image search page, mPageUri is logged for the image search history.
            if (isQStyleImageSearchPage(getPageUri())) {
                getPageUri();
                ImageSearchLogManager.getInstance(getApplicationContext()).putUri(getPageUri());
            }
        }

        // The referer is not recorded when the stored referer already contains "todaysviewlayer".
        if (!RefererDataManager.getInstance(getApplicationContext()).getRefererData().contains("todaysviewlayer")) {
            // The referer is recorded with the flag false on pause, just as onResume records it
            // with true.
            recodeReferer(false);
        }

        // A biometric prompt open during pause is dismissed, and its listener receives whatever
        // dismissDialog reports.
        if (mBiometricManager != null) {
            mBiometricManager.dismissDialog(true);
        }

        // 푸쉬를 통해서 들어온 경우 버전 비교 요청을 하도록 설정
        if (getIntent().getBooleanExtra("startFromPush", false)) {
            ContentsManager.getInstance().setEnableServerVersionRequest(true);
            AppInformationManager.getInstance(this).setNeedToRequest(true);
        }

        // Screenshots are taken only after a full page load, so a blank or half-drawn page is
        // never saved.
        if (isPageLoadFinished) {
            // Saves a screenshot for this URL when the URL check in ScreenShotManager allows it.
            ScreenShotManager.getInstance(getApplicationContext()).saveScreenWithUrlCheck(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Views, location, the Google client, the today list, the receiver, the event bus and
        // Weixin are released in turn. Each step is guarded, so a partly built screen can be
        // destroyed too.
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }

        if (mAppLocationManager != null) {
            mAppLocationManager.destroy();
        }

        if (googleLogin != null) {
            googleLogin.disconnectGoogleApi();
        }

        if (mRightSideMenu != null) {
            mRightSideMenu.destroyView();
        }

        unRegisterCallbackReceiver();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        WeixinUtil.unRegister();

        // The global script-error counters are reset only if the page finished loading and no
        // error was recorded during this activity's lifetime.
        if (isPageLoadFinished) {
            if (!calledJavascriptError) {
                CommApplication.sJavascriptErrorCount = 0;
            }
            if (TextUtils.isEmpty(uncaughtScriptError)) {
                CommApplication.sScriptUncaughtErrorCount = 0;
            }
        }
    }

    @Override
    public String getPageUri() {
        return mPageUri;
    }

    public String getCurrentUri() {
        return mCurrentUrl;
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Title fallback order: the explicit page title, then the header title, then the load URL.
        if (!TextUtils.isEmpty(mPageTitle)) {
            return mPageTitle;
        } else {
            String title = mTopView.getTitleString();
            if (TextUtils.isEmpty(title)) {
                return mLoadUrl;
            } else {
                return title;
            }
        }
    }

    public void getPageInfo() {
        // The answer under code 86 sets the share title and image. A page without getPageInfo
        // answers null, and that case stores nothing.
        evaluateJavascriptForReturnValue(86, "window.getPageInfo ? getPageInfo() : null");
    }

    private void getGoodsInfo() {
        // goodsInfoResult is always called, with an empty string when the page has no
        // getGoodsInfo, so the caller never waits without an answer.
        evaluateJavascript("javascript:if(window.getGoodsInfo) { getGoodsInfo('goodsInfoResult'); } else { goodsInfoResult('') }");
    }

    public void getCategoryInfo() {
        // Same request as the header category button. Code 105 opens CategoryActivity when a group
        // code comes back.
        evaluateJavascriptForReturnValue(105, "(window.MobileAppCall && window.MobileAppCall.GetCategoryInfo) ? MobileAppCall.GetCategoryInfo() : null");
    }

    /**
     * 상품 페이지 정보에 따라 Qoobo 버튼 정보 변경
     */
    @Override
    public void goodsInfoResult(String goodsInfo) {
        // Every call activates Qoobo. GOODS mode needs JSON that parses to a non-empty goods
        // number. An empty or unusable answer gives PERSONAL, and malformed JSON makes Gson throw.
        if (TextUtils.isEmpty(goodsInfo)) {
            if (mBottomView != null) {
                mBottomView.qooboButtonActivate(true);
                mBottomView.setChangeQooboInfo("PERSONAL", "", "", "", mCurrentUrl);
            }
        } else {
            if (mBottomView != null) {
                mBottomView.qooboButtonActivate(true);
                Gson gson = new Gson();
                GoodsPageInfo goodsPageInfo = gson.fromJson(goodsInfo, GoodsPageInfo.class);
                if (goodsPageInfo != null && !TextUtils.isEmpty(goodsPageInfo.getGdNo())) {
                    mBottomView.setChangeQooboInfo("GOODS", "", goodsPageInfo.getGdNo(), "", mCurrentUrl);
                } else {
                    mBottomView.setChangeQooboInfo("PERSONAL", "", "", "", mCurrentUrl);
                }
            }
        }
    }

    /**
     * 웹뷰에서 찜에 추가된 경우(상품)
     *
     * @param itemCode 아이템코드
     * @param siteCode 씨이트 코드
     */
    @Override
    public void addWishItemList(String itemCode, String siteCode) {
        // These four methods keep the native wish lists in step with changes the page made. Items
        // are keyed by item code, plus site code for goods.
        WishDataHelper.getInstance(this).addWishItemDataMap(itemCode, siteCode);
    }

    /**
     * 웹뷰에서 찜에 삭제된 경우(상품)
     *
     * @param itemCode
     * @param siteCode
     */
    @Override
    public void removeWishItemList(String itemCode, String siteCode) {
        WishDataHelper.getInstance(this).removeWishItemDataMap(itemCode, siteCode);
    }

    /**
     * 웹뷰에서 찜에 추가된 경우(행사)
     *
     * @param itemCode 아이템코드
     */
    @Override
    public void addFavoriteSpecialList(String itemCode) {
        WishSpecialDataHelper.getInstance(this).addWishItemDataMap(itemCode);
    }

    /**
     * 웹뷰에서 찜에 삭제된 경우(행사)
     *
     * @param itemCode
     */
    @Override
    public void removeFavoriteSpecialList(String itemCode) {
        WishSpecialDataHelper.getInstance(this).removeWishItemDataMap(itemCode);
    }


    /**
     * 사용자의 Q캐시 결제 비밀번호 설정 여부 조회<br/>
     * 비밀번호 설정여부에 따라 Q Cash 관련하여 (결제 / 충전) 하는 단계 수를 다르게 제공한다.
     *
     * @param userID        조회 요청하는 사용자의 아이디 (String)
     * @param callbackMthod 비밀번호 설정여부 수신(callback)하는 함수 명칭 (String)
     */
    @Override
    public void existsQCoinPassword(String userID, String callbackMthod) {
        // Both values are required, and nothing is answered without them. The Y or N answer is
        // evaluated on the UI thread as a quoted string.
        if (!TextUtils.isEmpty(callbackMthod) && !TextUtils.isEmpty(userID)) {
            QCoinPasswordManager manager = QCoinPasswordManager.getInstance(getApplicationContext());
            final String existsResult = manager.existsQCoinPassword(userID) ? "Y" : "N";
            runOnUiThread(() -> evaluateJavascript(String.format("javascript:if(window.%s)%s('%s');", callbackMthod, callbackMthod, existsResult)));
        }
    }

    /**
     * Q캐시 결제 비밀번호 저장 요청
     *
     * @param userID        저장요청하는 사용자 아이디 (String)
     * @param password      저장하려는 Q Cash 결제 비밀번호 (String)
     * @param callbackMthod 비밀번호 저장 요청 결과를 수신(callback)하는 함수 명칭 (String)
     */
    @Override
    public void saveQCoinPassword(String userID, String password, String callbackMthod) {
        QCoinPwdSaveResult result = null;

        // A missing value still gets an answer, with a RESULT_FAIL object and a fixed message.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(callbackMthod) || TextUtils.isEmpty(password)) {
            result = new QCoinPwdSaveResult(QCoinPwdSaveResult.RESULT_FAIL, "웹에서 전달 된 Param 값 없음", userID);
        } else {
            QCoinPasswordManager manager = QCoinPasswordManager.getInstance(getApplicationContext());
            result = manager.saveQCoinPassword(userID, password);
        }

        Gson gson = new Gson();
        final String callbackJsonParam = gson.toJson(result);

        runOnUiThread(() -> {
            JSONObject jsonObject = null;


            // The result is re-parsed so that its JSONObject text is pasted into the call as an
            // object literal. If parsing fails, the page receives null.
            try {
                jsonObject = new JSONObject(callbackJsonParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            evaluateJavascript("javascript:if(window." + callbackMthod + ")" + callbackMthod + "(" + jsonObject + ");");
        });
    }

    /**
     * 사용자가 설정한 Q캐시 결재 비밀번호 정보 조회
     *
     * @param userID        조회 요청하는 사용자의 아이디 (String)
     * @param callbackMthod Q Cash 결제 비밀번호 설정정보 수신(callback)하는 함수 명칭 (String)
     */
    @Override
    public void loadQCoinPassword(String userID, String callbackMthod) {
        // Only QB builds answer. The result is sent the same way as in saveQCoinPassword.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            QCoinPwdLoadResult result = null;

            if (TextUtils.isEmpty(userID) && TextUtils.isEmpty(callbackMthod)) {
                result = new QCoinPwdLoadResult(QCoinPwdLoadResult.RESULT_FAIL, "웹에서 전달 된 Param 값 없음", userID);
            } else {
                QCoinPasswordManager manager = QCoinPasswordManager.getInstance(getApplicationContext());
                result = manager.loadQCoinPassword(userID);
            }

            Gson gson = new Gson();
            final String callbackJsonParam = gson.toJson(result);

            runOnUiThread(() -> {
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(callbackJsonParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                evaluateJavascript("javascript:if(window." + callbackMthod + ")" + callbackMthod + "(" + jsonObject + ");");
            });
        }
    }

    /**
     * Q캐시 지갑 설정 화면 이동
     *
     * @param userID  Q Cash 결제 비밀번호 설정을 진행하려는 사용자의 아이디 (String)
     * @param gateUrl Q Caash 결제 비밀번호 설정 화면을 호출할 수 있는 APP GATEWAY 페이지 명칭 (String)
     */
    @Override
    public void openQCoinWalletSettingPage(String userID, String gateUrl) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(gateUrl)) {
                QCoinPasswordManager manager = QCoinPasswordManager.getInstance(getApplicationContext());
                boolean existsPwd = manager.existsQCoinPassword(userID);
                // existsPassword is appended after a ?, so gateUrl is expected to have no query of
                // its own. For a user with a password this gives gateUrl?existsPassword=Y.
                final String targetUrl = gateUrl + "?existsPassword=" + (existsPwd ? "Y" : "N");
                runOnUiThread(() -> startWebActivity(targetUrl));
            }
        }
    }

    public void executeImageUploadCallback(String callbackMethod, String imgInfo) {
        // Both values are required. imgInfo is placed inside single quotes exactly as
        // CameraActivity returned it.
        if (!TextUtils.isEmpty(callbackMethod) && !TextUtils.isEmpty(imgInfo)) {
            String javaScript = String.format("javascript:if(window.%s)%s('%s');", callbackMethod, callbackMethod, imgInfo);
            evaluateJavascript(javaScript);
        }
    }

    @Override
    public void getLocation() {
        // With permission granted, a fix is requested now. Otherwise onRequestPermissionsResult
        // requests it once permission is granted.
        if (PermissionUtils.permissionCheck(this, "android.permission.ACCESS_FINE_LOCATION")) {
            requestLocation();
        } else {
            PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_LOCATION_CODE, "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Audio permission granted here continues the speech-to-text flow that asked for it.
        switch (requestCode) {
            case PermissionConstants.REQUEST_LOCATION_CODE:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    requestLocation();
                }
                break;
            case PermissionConstants.REQUEST_AUDIO_CODE:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    speechToText();
                }
                break;
        }
    }

    private void requestLocation() {
        if (mAppLocationManager != null) {
            mAppLocationManager.requestLocation(new AppLocationManager.RequestCallback() {
                @Override
                public void onLocationChanged(Location loc) {
                    // After the first non-null fix, updates are cancelled both overall and for the
                    // manager's listener, so the page gets one location per request.
                    if (loc != null) {
                        setAppLocation(String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()));

                        mAppLocationManager.canCelUpdate();
                        mAppLocationManager.canCelUpdate(mAppLocationManager.getListener());
                    }
                }
            });
        }
    }

    private void setAppLocation(String lat, String lon) {
        // Latitude and longitude go to the page as quoted decimal strings.
        evaluateJavascript("javascript:if(window.setAppLocation)setAppLocation('" + lat + "','" + lon + "');");
    }

    @Override
    public void showQsquareMngButton(boolean mngStatus) {
        if (mTopView != null) {
            mTopView.initQsquareMngSettings(mngStatus);
        }
    }

    @Override
    public void setAbleSwipeRefresh(boolean enable) {
        if (mRefreshLayout != null) {
            // Lets the page turn the swipe-to-refresh gesture on or off.
            mRefreshLayout.setAbleRefresh(enable);
        }
    }

    private void loadMobilePass(String successUrl, String failUrl, String etcMsg) {
        // A missing fail URL falls back to the login page's nextUrl, or to the word close when
        // there is none.
        if (TextUtils.isEmpty(failUrl)) {
            failUrl = TextUtils.isEmpty(mTargetUrlForLogin) ? "close" : mTargetUrlForLogin;
        }
        String url = AppUtils.getMobilePassUrl(successUrl, etcMsg, failUrl);
        webviewLoadUrl(url);
    }


    @Override
    public void recodeReferer(boolean isSPMFlag) {
        RefererDataManager manager = RefererDataManager.getInstance(getApplicationContext());
        // The isSPMFlag value is not passed on, so both onResume and onPause record the same kind
        // of entry.
        manager.recode(RefererRecordable.RefererType.WEB, getPageUri());
    }

    @Override
    public void setCurrentAffiliatecode(String currentAffiliatecode) {
        AppInitializer.sApplicationInfo.setCurrentJaehuId(currentAffiliatecode);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Logs the current KCP payment state each time the screen comes back from another app.
        Log.d("pay", "[PayDemoActivity] called__onResume + INPROGRESS=[" + KcpConstants.getInstance().m_nStat + "]");
        // The listener lets the KCP state load a URL in this WebView or close the screen with a
        // payment code.
        KcpConstants.getInstance().setChangePaymentListener(new KcpConstants.ChangePaymentListener() {
            @Override
            public void webviewLoadUrl(String url) {
                ShoppingWebActivity.this.webviewLoadUrl(url);
            }

            @Override
            public void onFinishActivity(String paymentResultCode) {
                finishActivity(paymentResultCode);
            }
        });
        // The stored result is checked against this app's scheme, which the KCP flow uses to
        // return.
        KcpConstants.getInstance().checkResult(AppUtils.getSchemeString(getApplicationContext()));
    }

    /**
     * 액티비티 종료 처리
     *
     * @param paymentResultCode
     */
    public void finishActivity(String paymentResultCode) {
        Intent intent = new Intent();

        // A non-null code returns RESULT_OK with an ActivityResult extra. Null returns
        // RESULT_CANCELED.
        if (paymentResultCode != null) {
            intent.putExtra("ActivityResult", paymentResultCode);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public void showUrlDialog(String url) {
        // Developer dialog. Scripts typed into it run through executeWebFunction, and the returned
        // value is shown on the UI thread.
        DeveloperUrlCopyDialog dialog = new DeveloperUrlCopyDialog(this, url) {
            @Override
            public void executeJavaStript(String code) {
                executeWebFunction(code, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCallBackValue(value);
                            }
                        });
                    }
                });
            }
        };
        // The dialog also shows the WebView's current user agent string.
        dialog.setUserAgent(mWebView.getSettings().getUserAgentString());
        dialog.show();
    }

    /**
     * 이미지 검색 결과 액티비티 시작
     *
     * @param imageUrl     이미지 URL
     * @param categoryCode 카테고리 코드
     */
    @Override
    public void startImageSearch(String imageUrl, String categoryCode, String param2, String param3, String param4) {
        String[] codes = new String[]{categoryCode, param2, param3, param4};
        String[] categoryMulti = new String[4];

        // Each of the four codes is looked up in CategoryMultiLang, with an empty default when
        // there is no translation.
        categoryMulti[0] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[0], "");
        categoryMulti[1] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[1], "");
        categoryMulti[2] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[2], "");
        categoryMulti[3] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[3], "");

        SearchInfo searchInfo = new SearchInfo(codes, categoryMulti);
        searchInfo.setImageUrl(imageUrl);

        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchInfo);
        // This overload always sends the same fixed imagePV value. The next overload takes the
        // value from the caller and leaves it out when empty.
        intent.putExtra("imagePV", "2343");
        startActivity(intent);
    }

    @Override
    public void startImageSearch(String imageUrl, String categoryCode, String param2, String param3, String param4, String imagePVCode) {
        String[] codes = new String[]{categoryCode, param2, param3, param4};
        String[] categoryMulti = new String[4];

        categoryMulti[0] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[0], "");
        categoryMulti[1] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[1], "");
        categoryMulti[2] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[2], "");
        categoryMulti[3] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[3], "");

        SearchInfo searchInfo = new SearchInfo(codes, categoryMulti);
        searchInfo.setImageUrl(imageUrl);

        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchInfo);
        if (!TextUtils.isEmpty(imagePVCode)) {
            intent.putExtra("imagePV", imagePVCode);
        }
        startActivity(intent);
    }

    @Override
    public void openQsquareItem(String tabType, String userType, String postSeq,
                                String size, String returnUrl, String cropName, String url, String width, String height) {

        // The parameters are stored under keys that differ from their names: postSeq as postUrl,
        // size as myItemUrl, returnUrl as callback, cropName as folder and url as basePath.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tabType", tabType);
            jsonObject.put("userType", userType);
            jsonObject.put("postUrl", postSeq);
            jsonObject.put("myItemUrl", size);
            jsonObject.put("callback", returnUrl);
            jsonObject.put("folder", cropName);
            jsonObject.put("basePath", url);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        startCameraModuleActivity(jsonObject.toString(), true);
    }

    @Override
    public void openQsquareMultiItem(String jsonParamString) {
        startCameraModuleActivity(jsonParamString, false);
    }

    /**
     * The result returns to onActivityResult under REQUEST_CODE_CAMERA_MODULE, which passes the
     * callback name and JSON to executeImageUploadCallback.
     */
    private void startCameraModuleActivity(String jsonParamString, boolean isCallback) {
        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
        intent.putExtra("jsonData", jsonParamString);
        intent.putExtra("function", isCallback);
        startActivityForResult(intent, Constants.REQUEST_CODE_CAMERA_MODULE);
    }

    @Override
    public void changeCurrency(String currencyCode) {
        //Q Bank앱 제외
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // The currency code is applied with an empty second value through PriceUtils.
            PriceUtils.changeCurrencyInfo(getApplicationContext(), CurrencyDataHelper.getInstance(), currencyCode, "");
        }
    }

    @Override
    public void loginWithWeixin(String callback) {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplicationContext());
        // Only CN and M18 nations continue. Every other nation returns with no reply to the page.
        if (serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.M18) {
            if (WeixinUtil.regToWx(this)) {
                if (!TextUtils.isEmpty(callback)) {
                    // An empty callback leaves any earlier callback name in place, and the
                    // receiver may still use it.
                    mWeixinCallback = callback;
                }

                if (mLoadingDialog == null) {
                    mLoadingDialog = new CommLoadingDialog(this);
                }
                // The loading dialog stays until any of the receiver's broadcasts arrives.
                mLoadingDialog.show();
                registerCallbackReceiver();
                WeixinUtil.requestLogIn();

            } else {
                if (!TextUtils.isEmpty(callback)) {
                    // When registration fails, the callback gets -7 and an empty string right
                    // away, and no broadcast is expected.
                    String javaScript = String.format("javascript:if(window.%s) window.%s(%d,'%s');", callback, callback, -7, "");
                    evaluateJavascript(javaScript);
                }
            }
        }
    }

    @Override
    public void requestWxPay(String payReqData) {
        Gson gson = new Gson();
        // A payload that Gson parses to null is ignored. One that is not supported for payment is
        // dropped after registering with its app id.
        WxPayData wxPayData = gson.fromJson(payReqData, WxPayData.class);


        if (wxPayData != null) {
            WeixinUtil.regToWx(this, wxPayData.getAppId());
            if (WeixinUtil.isPaySupport()) {
                // The callback name is taken from the payload and used later by the receiver's
                // wx_pay_call_back branch.
                mWxPayCallback = wxPayData.getCallback();
                registerCallbackReceiver();
                WeixinUtil.requestPay(wxPayData.getPayReq());
            }
        }
    }

    @Override
    public void notifyTodaysViewDataChanged() {
        if (mBottomView != null) {
            mBottomView.requestTodaysViewData();
        }
    }

    @Override
    public void checkEnableSamsungPay(final String callback) {
        // Only builds that are neither QStyle nor QB. The manager is created only when a callback
        // name is given, and every other case gets no answer.
        if (!AppUtils.isQStylePackage(getApplicationContext()) && !ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            if (!TextUtils.isEmpty(callback)) {
                mSamsungPayManager = new SamsungPayManager(this, new StatusListener() {
                    @Override
                    public void onSuccess(int status, Bundle bundle) {
                        // Status 2 and status 1 both answer Y. Any other status, and every
                        // failure, answers N.
                        if (status == 2) {
                            String result = "Y";

                            final String javaScriptMetod = String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, result);
                            evaluateJavascript(javaScriptMetod);

                        } else if (status == 1) {
                            String result = "Y";

                            final String javaScriptMetod = String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, result);
                            evaluateJavascript(javaScriptMetod);
                        } else {
                            String result = "N";
                            final String javaScriptMetod = String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, result);
                            evaluateJavascript(javaScriptMetod);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, Bundle bundle) {
                        String result = "N";

                        final String javaScriptMetod = String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, result);
                        evaluateJavascript(javaScriptMetod);
                    }
                });

            }
        }
    }

    @Override
    public void requestSamsungInAppPay(String samsungPayData) {
        // The guards run in order: QStyle package, QB nation, then empty data. Each one returns
        // silently, without calling the page back.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            return;
        }

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            return;
        }

        if (TextUtils.isEmpty(samsungPayData)) {
            return;
        }

        // With no manager, or one that is not ready, the request is dropped without a reply.
        if (mSamsungPayManager != null && mSamsungPayManager.isPayReady()) {
            if (mSamsungPayManager.hasUpdate()) {
                new AlertDialog.Builder(this).setMessage(net.sytador.common.R.string.spay_update_alert_text)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            // After the update is activated the activity finishes. Cancel leaves
                            // the page as it is, with no reply.
                            mSamsungPayManager.updateActivate();
                            finish(); })
                        .setNegativeButton(android.R.string.cancel, null)
                        .setCancelable(false)
                        .create().show();
            } else {
                SPAYInAppPayInfo samsungPayInfo = new Gson().fromJson(samsungPayData, SPAYInAppPayInfo.class);
                // A payload that parses to null or lacks an amount is dropped without a reply.
                if (samsungPayInfo == null || samsungPayInfo.getAmount() == null) {
                    return;
                }

                String tempCallbackId = samsungPayInfo.getResultCallback();
                // The callback id is embedded in the script for both the success and the failure
                // reply, so the payment sheet is only opened once that name has passed the
                // identifier check. An invalid name means no payment and no reply.
                if (isCallbackName(tempCallbackId)) {
                    mSamsungPayManager.requestInAppPay(samsungPayInfo, new PaymentManager.CustomSheetTransactionInfoListener() {
                        @Override
                        public void onSuccess(CustomSheetPaymentInfo customSheetPaymentInfo, String paySuccessValue, Bundle bundle) {
                            if (customSheetPaymentInfo == null || TextUtils.isEmpty(paySuccessValue)) {
                                return;
                            }

                            try {
                                CardInfo cardInfo = customSheetPaymentInfo.getCardInfo();
                                CustomSheet customSheet = customSheetPaymentInfo.getCustomSheet();

                                // This assumes the sheet control registered under
                                // SHIPPING_ADDRESS_ID is an AddressControl. Any exception in this
                                // block is only printed, and the page then receives no callback
                                // for this payment.
                                CustomSheetPaymentInfo.Address shippingAddressControl = ((AddressControl) customSheet.getSheetControl(SamsungPayManager.SHIPPING_ADDRESS_ID)).getAddress();

                                SPAYPayResultInfo payResultInfo = new Gson().fromJson(paySuccessValue, SPAYPayResultInfo.class);
                                payResultInfo.setCardInfo(cardInfo);
                                payResultInfo.setAddressInfo(shippingAddressControl);
                                payResultInfo.setSuccYn(true);
                                // "0" is the success code the page sees. onFailure instead passes
                                // the SDK error code as a decimal string.
                                payResultInfo.setResultCode("0");

                                String resultValue = new Gson().toJson(payResultInfo);
                                // The window.%s test lets a page that has not defined the callback
                                // ignore the reply without a script error. The JSON result is
                                // placed inside single quotes as the single argument.
                                String javascriptFormat = "javascript:if(window.%s) window.%s('%s');";
                                String javascriptTag = String.format(javascriptFormat, tempCallbackId, tempCallbackId, resultValue);
                                evaluateJavascript(javascriptTag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Bundle bundle) {
                            try {
                                SPAYPayResultInfo payResultInfo = new SPAYPayResultInfo();
                                payResultInfo.setSuccYn(false);
                                payResultInfo.setResultCode(String.valueOf(errorCode));

                                String resultInfo = new Gson().toJson(payResultInfo);
                                String javascriptFormat = "javascript:if(window.%s) window.%s('%s');";
                                String javascriptTag = String.format(javascriptFormat, tempCallbackId, tempCallbackId, resultInfo);
                                evaluateJavascript(javascriptTag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCardInfoUpdated(CardInfo cardInfo, CustomSheet customSheet) {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void setNavigationType(String navigationType) {
        // "P", in any case, switches to the pay layout. The web content height shrinks by the
        // header height, e.g. 2000 - 150 = 1850, and the translation is reset so no gap is left
        // where the header scrolled away.
        if ("P".equalsIgnoreCase(navigationType)) {
            // header & bottom 안보이게 처리
            isNavigationPayType = true;
            changeWebViewContentsHeight(mWebHeight - mHeaderHeight);
            ViewHelper.setTranslationY(mRefreshLayout, 0);

            // 전환된 create header cancel button listener 추가
            mTopView.setOnBackButtonListener((view) -> onBackPressed());

            // webview 크기 때문에 다시 셋팅처리 다시
            checkWebContentsHeight();

            // 스크롤 제거
            mViewController.showHeader();
            mBottomView.setVisibility(View.GONE);
            mViewController.setEnable(false);

            // 대응된 header 바로 제작
            mTopView.activatePayLayout(true);
            setVisibleBrandClub(false);
        } else {
            // header & bottom 보이게 처리
            isNavigationPayType = false;

            // webview 크기 때문에 다시 셋팅처리 다시
            checkWebContentsHeight();
            mBottomView.setVisibility(View.VISIBLE);

            // 대응된 header 바로 제작
            if (!isQStyleBrandClub) {
                mTopView.activatePayLayout(false);
                setVisibleBrandClub(false);
            }
        }
    }

    @Override
    public void loginWithApp(String loginUrl) {
        // If both apps are installed, the user chooses in SelectAppActivity. If only one is
        // installed, it is launched directly and remembered as the last login app. If neither is
        // installed, nothing happens.
        boolean qoo10IsInstalled = AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.shopping.sg");
        boolean m18IsInstalled = AppUtils.isInstalledApplication(getApplicationContext(), "com.m18.mobile.android");
        if (qoo10IsInstalled && m18IsInstalled) {
            Intent userSelectLogin = new Intent(ShoppingWebActivity.this, SelectAppActivity.class);
            userSelectLogin.putExtra("url", loginUrl);
            startActivity(userSelectLogin);
        } else if (qoo10IsInstalled) {
            AppUtils.sendExecuteScheme(getApplicationContext(), "net.sytador.shopping.sg", loginUrl);
            PreferenceManager.getInstance(ShoppingWebActivity.this).setLastLoginApp(SelectAppActivity.AppTag.qoo10.toString());
        } else if (m18IsInstalled) {
            AppUtils.sendExecuteScheme(getApplicationContext(), "com.m18.mobile.android", loginUrl);
            PreferenceManager.getInstance(ShoppingWebActivity.this).setLastLoginApp(SelectAppActivity.AppTag.m18.toString());
        }
    }

    @Override
    public void checkInstalledApps(String schemeData, final String callbackId) {
        // Expects JSON shaped as {"schemeList":[...]}. The reply maps each listed scheme to "Y" or
        // "N". A missing list yields "{}", and a duplicate scheme appears once because addProperty
        // overwrites.
        HashMap<String, ArrayList<String>> listObject = new Gson().fromJson(schemeData, new TypeToken<HashMap<String, ArrayList<String>>>() {
        }.getType());

        ArrayList<String> schemeList = listObject.get("schemeList");

        JsonObject resultInfo = new JsonObject();
        if (schemeList != null) {
            for (String scheme : schemeList) {
                if (isInstalledApplication(scheme)) {
                    resultInfo.addProperty(scheme, "Y");
                } else {
                    resultInfo.addProperty(scheme, "N");
                }
            }
        }
        String resultInfoString = new Gson().toJson(resultInfo);
        executeJsonStringCallback(resultInfoString, callbackId);
    }

    /**
     * Only the three scheme names below are recognised, case-insensitively. Any other scheme is
     * reported as not installed.
     */
    private boolean isInstalledApplication(String scheme) {
        if ("qoo10sg".equalsIgnoreCase(scheme)) {
            return AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.shopping.sg");
        } else if ("m18".equalsIgnoreCase(scheme)) {
            return AppUtils.isInstalledApplication(getApplicationContext(), "com.m18.mobile.android");
        } else if ("qtalk".equalsIgnoreCase(scheme)) {
            return AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost");
        }
        return false;
    }

    /**
     * Checks that a page-supplied callback name is a plain dotted identifier path before it is
     * spliced into a javascript: URL. "pay.done_1" passes, while "cb()", "a b", "a." and "a..b"
     * fail. The -1 limit keeps trailing empty segments, so a trailing or doubled dot is caught. A
     * null or empty name is rejected.
     */
    private static boolean isCallbackName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void isAppLogin(String callbackId) {
        // An invalid callback name gets no reply at all.
        if (!isCallbackName(callbackId)) {
            return;
        }
        PreferenceLoginManager loginData = PreferenceLoginManager.getInstance(getApplicationContext());

        String resultValue = loginData.isLogin() ? "Y" : "N";
        String javascriptFormat = "javascript:if(window.%s) window.%s('%s');";
        String javascriptTag = String.format(javascriptFormat, callbackId, callbackId, resultValue);
        evaluateJavascript(javascriptTag);
    }

    @Override
    public void showScrollTopButton(boolean isShow) {
        // The scroll-top button may be absent from this layout, so calls are ignored when it is
        // null.
        if (mScrollTopBtn != null) {
            if (isShow) {
                mScrollTopBtn.setVisibility(View.VISIBLE);
            } else {
                mScrollTopBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void notifyLoginDataChanged() {
        CommWebViewHolder.refreshAppLoginInfo();
    }

    @Override
    public void updateUserAdultInfo(String adultValue) {
    	PreferenceLoginManager preferenceManager = PreferenceLoginManager.getInstance(getApplicationContext());
        LoginInfoData loginData = preferenceManager.getLoginInfoValue();
        // The adult flag is only stored while login info exists. When logged out, the call is
        // ignored.
        if(loginData != null) {
        	preferenceManager.setAdultValue(adultValue);
        }
    }

    @Override
    public void updateGenderInfoForMember(String gender) {
        PreferenceLoginManager preferenceManager = PreferenceLoginManager.getInstance(getApplicationContext());
        LoginInfoData loginData = preferenceManager.getLoginInfoValue();
        // As with the adult flag, gender is only written while login info exists.
        if(loginData != null) {
            preferenceManager.setGenderValue(gender);
        }
    }

    @Override
    public void resetLogin() {
        // Throttles re-login to once per 60,000 ms. With a first call at t, a call at t+30 s is
        // ignored and one at t+61 s runs. The clock only moves when a call gets through, and the
        // initial 0 lets the first call pass.
        long clock = System.currentTimeMillis();
        if (clock - resetLoginClock <= 1000 * 60) {
            return;
        }
        resetLoginClock = clock;

        // [DEBUG] : WebView에서 resetLogin() 함수를 호출하고 있습니다.
        try {
            Logger.getInstance().report(false, "Js interface", Log.INFO, "WebView resetLogin() called.", CookieUtils.getCookieListString(mLoadUrl), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 로그인 소유키를 가져온다.
        final String loginKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

        // 쿠키를 초기화한다.
        CookieUtils.removeCookie();

        // 재로그인을 요청한다.
        if (!TextUtils.isEmpty(loginKey)) {
            StringBuilder authUrl = new StringBuilder();
            authUrl.append(AppInitializer.sApplicationInfo.getWebSiteUrl());
            authUrl.append("/gmkt.inc/Mobile/MobilePass.aspx");
            UriHelper uriHelper = new UriHelper(authUrl.toString());
            // next_url brings the user back to the page that triggered the reset once MobilePass
            // has processed the key.
            uriHelper.addParameter("next_url", mCurrentUrl, true);
            uriHelper.addParameter("key_value", loginKey, true);
            webviewLoadUrl(uriHelper.getUri().toString());
        }
    }

    @Override
    public void onJavascriptError(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            UriChecker checker = new UriChecker(mCurrentUrl);
            // Only errors from pages on the site's cookie domain are counted. Errors from other
            // hosts are dropped before they are logged.
            if (!checker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                return;
            }

            calledJavascriptError = true;
            try {
                // The counter is a static in CommApplication, shared across every web activity.
                // The pre-increment means the first report carries 1.
                int errorCount = ++CommApplication.sJavascriptErrorCount;
                String title = "JavascriptError";
                String detailString = WebErrorReport.getDetailMsg(getApplicationContext(), errorCount, errorMessage, mCurrentUrl);
                Logger.getInstance().report(false, title, android.util.Log.ERROR, "JavascriptError : " + errorMessage, detailString, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On the third counted error, from any page, the cache is cleared, the current page
            // reloaded and the shared count reset to 0.
            if (CommApplication.sJavascriptErrorCount >= 3) { // clear cache
                CommApplicationUtils.clearWebViewCache(getWebView());
                webviewLoadUrl(mCurrentUrl);
                CommApplication.sJavascriptErrorCount = 0;
            }
        }
    }
    @Override
    public void setEnableBackButton(boolean isEnable) {
        // false blocks webActivityBack, for the bottom back button and for hardware back once no
        // drawer is open.
        this.backStepEnable = isEnable;
    }
    @Override
    public void getHtml(String html) {
        // Reports with an error count of 0 and resets sScriptUncaughtErrorCount, not
        // sJavascriptErrorCount. An empty html string does nothing.
        if (!TextUtils.isEmpty(html)) {
            try { // 현재 접속 웹사이트의 HTML 정보
                int errorCount = 0;
                String title = "JavascriptError";
                String detailString = WebErrorReport.getDetailMsg(getApplicationContext(), errorCount, uncaughtScriptError, mCurrentUrl);
                Logger.getInstance().reportFile(android.util.Log.ERROR, title, detailString, html);
                CommApplicationUtils.clearWebViewCache(getWebView());
                webviewLoadUrl(mCurrentUrl);
                CommApplication.sScriptUncaughtErrorCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void changeGender(String newGender) {
        // While logged in with an M or F gender recorded at login, that value wins and the page's
        // value is ignored. Otherwise the new value replaces what is stored.
        if(!TextUtils.isEmpty(newGender)) {
            PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
            String oldGender = loginManager.getLastLoginGenderValue();

            if(loginManager.isLogin() && ("M".equalsIgnoreCase(oldGender) || "F".equalsIgnoreCase(oldGender))) {
                // 로그인 상태이고 로그인 시점의 성별이 있는 경우라면 변경처리하지 않음.
            } else {
                loginManager.setGenderValue(newGender);
            }
        }
    }

    @Override
    public void openSellerShopPage(String homeUrl) {
        startWebActivity(homeUrl);
    }

    @Override
    public void requestStoreReview() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersionName = packageInfo.versionName;

        DefaultDataManager defaultDataManager = DefaultDataManager.getInstance(getApplicationContext());
        String reviewedVersionName = defaultDataManager.getReviewedVersion();
        // The review prompt is shown only when the stored reviewed version differs from the
        // installed versionName.
        if(!reviewedVersionName.equals(appVersionName)) {
            AppUtils.showAlertReview(this, appVersionName);
        }
    }

    @Override
    public void changeMyLanguage(String language) {
        if(TextUtils.isEmpty(language)) {
            return;
        }
    }

    @Override
    public void setAppHeaderToolbarHidden(String value) {
        // Only "Y", in any case, enables header hiding. Null or any other value disables it, and
        // the height is recomputed for the new mode.
        isHeaderHiddenEnable = "Y".equalsIgnoreCase(value);
        checkWebContentsHeight();
    }

    @Override
    public void vibrateDevice(int time) {
        // Vibrates for the given time through a new VibratorManager on each call.
        VibratorManager vibratorManager = new VibratorManager(getApplicationContext());
        vibratorManager.vibrate(time);
    }
    @Override
    public void getBiometricTotalConfig(String callBackId) {
        // The lookup runs on a new thread, not the calling one. A logged-out user is looked up
        // with an empty customer number. The JSON is also kept in mBiometricsConfigString after
        // the callback is sent.
        Thread thread = new Thread(() -> {
            PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
            LoginInfoData loginData = loginManager.getLoginInfoValue();
            String custNo = loginData != null ? loginData.getCustNo() : "";
            BiometricDataManager biometricDataManager = BiometricDataManager.getInstance(getApplicationContext());
            BiometricTotalConfig totalConfig = biometricDataManager.getBiometricTotalConfig(custNo);
            String totalConfigValue = new Gson().toJson(totalConfig);
            executeJsonStringCallback(totalConfigValue, callBackId);
            mBiometricsConfigString = totalConfigValue;
        });
        thread.start();
    }

    @Override
    public void getTotalAuthConfig(String callBackId) {
        // Unlike getBiometricTotalConfig, this runs on the calling thread and stores nothing.
        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
        LoginInfoData loginData = loginManager.getLoginInfoValue();
        String custNo = loginData != null ? loginData.getCustNo() : "";
        BiometricDataManager biometricDataManager = BiometricDataManager.getInstance(getApplicationContext());
        AuthDataTotalConfig totalConfig = biometricDataManager.getAuthDataTotalConfig(custNo);
        String totalConfigData = new Gson().toJson(totalConfig);
        executeJsonStringCallback(totalConfigData, callBackId);
    }

    @Override
    public void getBiometricAuthConfig(String key, String firstCallbackId) {
        // An invalid callback name gets no reply, because that name goes straight into the script
        // below.
        if(!isCallbackName(firstCallbackId)) {
            return;
        }

        BiometricAuthConfig config = new BiometricAuthConfig();
        if (!TextUtils.isEmpty(key)) {
            // 지문인증 고유키 ( KEY 값으로 ID로 쓰이는 것들 )
            config.setKey(key);
        }

        // 1.기기의 android 버전이 지원되는지 체크
        // 2.하드웨어에서 지문이 지원되는지 체크
        // 3.기기에 지문 설정 되어있는지 체크
        // 3가지 모두 통과시 지문 사용 가능
        if (BiometricUtils.isSdkVersionSupported() && BiometricUtils.isHardwareSupported(getApplicationContext())) {
            config.setEnabled(true);
            if (BiometricUtils.isFingerprintAvailable(getApplicationContext())) {
                // 4. 지문등록이 되어있다면
                config.setRegister(true);

                if (!TextUtils.isEmpty(key)) {
                    PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
                    LoginInfoData loginData = loginManager.getLoginInfoValue();
                    String custNo = loginData != null ? loginData.getCustNo() : "";
                    BiometricDataManager biometricDataManager = BiometricDataManager.getInstance(getApplicationContext());
                    // setSetting is only true when a key was passed, fingerprints are enrolled and
                    // data exists for this customer and key.
                    if (biometricDataManager.contains(custNo, key)) {
                        // 5. 지문 등록정보까지 있다면
                        config.setSetting(true);
                    }
                }
            }
        }

        String configString = new Gson().toJson(config);
        // The script is evaluated on the UI thread regardless of which thread delivered this call.
        runOnUiThread(() -> {
            String token = String.format("javascript:if(window.%s)%s('%s');", firstCallbackId, firstCallbackId, configString);
            evaluateJavascript(token);
        });
    }

    @Override
    public void saveBiometricInfo(String isHandbrakeUse, String key, String value, String secondCallbackId) {
        // Anything other than "Y" is ignored with no reply.
        if ("Y".equalsIgnoreCase(isHandbrakeUse)) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secondCallbackId)) {
                // A missing key or callback id is answered with RESULT_NO_PASSWORD, and no
                // biometric prompt is shown.
                BiometricsSaveResult saveResult = new BiometricsSaveResult(BiometricsSaveResult.RESULT_NO_PASSWORD, "웹에서 전달 된 Param 값 없음", key);
                String jsonValue = new Gson().toJson(saveResult);
                executeJsonStringCallback(jsonValue, secondCallbackId);
            } else {
                // Each call creates a new BiometricManager, replacing the one held from any
                // earlier call.
                mBiometricManager = new BiometricManager(this, getString(net.sytador.common.R.string.app_name));
                mBiometricManager.authenticate(new BiometricSimpleListener() {
                    @Override
                    public void onSucceeded() {
                        // 데이터 생성
                        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
                        String custNo = loginManager.getLoginInfoValue().getCustNo();
                        String walletKey = loginManager.getQcoinWalletAddress();
                        BiometricDataManager biometricDataManager = BiometricDataManager.getInstance(getApplicationContext());
                        // A non-empty value stores new data. The wallet address and QCOIN_FINDPW
                        // entries are mirrored in both directions so either one unlocks the other.
                        // An empty value only re-activates an entry stored earlier.
                        if (!TextUtils.isEmpty(value)) {
                            biometricDataManager.saveBiometricsData(custNo, key, value);
                            if (key.equals(walletKey)) {
                                // 월렛주소인 경우 비밀번호찾기도 같이 사용 할 수 있도록 추가처리
                                biometricDataManager.saveBiometricsData(custNo, "QCOIN_FINDPW", value);
                            } else if (key.equals("QCOIN_FINDPW") && !TextUtils.isEmpty(walletKey)) {
                                // 비밀번호찾기를 먼저 등록한 사용자에게 월렛주소도 같이 사용되도록 처리한다.
                                biometricDataManager.saveBiometricsData(custNo, walletKey, value);
                            }
                        } else {
                            // 기존 값이 등록되어있을경우 지문등록 여부를 바로 처리하도록 처리
                            biometricDataManager.setBiometricDataActive(custNo, key, true);
                        }



                        // The page is answered before the data is synchronised to the other app.
                        BiometricsSaveResult saveResult = new BiometricsSaveResult(BiometricsSaveResult.RESULT_OK, "저장 완료", key);
                        String jsonValue = new Gson().toJson(saveResult);
                        executeJsonStringCallback(jsonValue, secondCallbackId);

                        // Qoo, M18 지문key 동기화
                        biometricDataManager.updateOtherApp(custNo);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        BiometricsSaveResult saveResult = new BiometricsSaveResult(BiometricsSaveResult.RESULT_FAIL_BIOMETRIC, "생체 인증 실패", key);
                        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                            // Other error codes keep RESULT_FAIL_BIOMETRIC without a specific
                            // error code.
                            saveResult.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT);
                        } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                            saveResult.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT_PERMANENT);
                        }

                        String jsonValue = new Gson().toJson(saveResult);
                        executeJsonStringCallback(jsonValue, secondCallbackId);
                    }

                    @Override
                    public void onCancelled() {
                        BiometricsSaveResult saveResult = new BiometricsSaveResult(BiometricsSaveResult.RESULT_CANCEL_BIOMETRIC, "생체 인증 취소", key);
                        String jsonValue = new Gson().toJson(saveResult);
                        executeJsonStringCallback(jsonValue, secondCallbackId);
                    }

                    @Override
                    public void onBiometricChanged() {
                        BiometricsSaveResult saveResult = new BiometricsSaveResult(BiometricsSaveResult.RESULT_FAIL_BIOMETRIC, "생체 인증 실패", key);
                        // A change in the device's biometric set is reported to the page as a
                        // failure with ERROR_FAILED_DELETE_ENTRY.
                        saveResult.setErrorCode(CustBiometricsLoadResult.ERROR_FAILED_DELETE_ENTRY);

                        String jsonValue = new Gson().toJson(saveResult);
                        executeJsonStringCallback(jsonValue, secondCallbackId);
                    }
                });
            }
        }
    }

    @Override
    public void requestBiometricAuth(final String key, final String func_name) {

        // Each request replaces mBiometricManager. onPause dismisses whichever prompt is current.
        mBiometricManager = new BiometricManager(this, getString(net.sytador.common.R.string.app_name));
        mBiometricManager.authenticate(new BiometricSimpleListener() {

            @Override
            public void onSucceeded() {

                // On success, the stored data for the key is loaded on a new thread. A logged-out
                // user is looked up with an empty customer number.
                new Thread(() -> {
                    LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
                    String custNo = "";
                    if(loginData != null) custNo = loginData.getCustNo();

                    CustBiometricsLoadResult result = BiometricDataManager.getInstance(getApplicationContext()).loadBiometricsData(custNo, key);
                    String ret = new Gson().toJson(result);
                    executeJsonStringCallback(ret, func_name);
                }).start();
            }

            @Override
            public void onFailed(int errCode) {
                CustBiometricsLoadResult result = new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_BIOMETRIC_FAIL, "생체 인식 실패", key);
                // Lockout and permanent lockout add their own error codes. Every other failure
                // only carries RESULT_BIOMETRIC_FAIL.
                if(errCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT);
                } else if (errCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT_PERMANENT);
                }
                String ret = new Gson().toJson(result);
                executeJsonStringCallback(ret, func_name);
            }

            @Override
            public void onCancelled() {
                CustBiometricsLoadResult result = new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_BIOMETRIC_CANCELED, "생체 인식 취소", key);
                String ret = new Gson().toJson(result);
                executeJsonStringCallback(ret, func_name);

            }

            @Override
            public void onBiometricChanged() {
                CustBiometricsLoadResult result = new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_BIOMETRIC_CHANGED, "생체 인식 정보 변경", key);
                String ret = new Gson().toJson(result);
                executeJsonStringCallback(ret, func_name);
            }


        });

    }


    @Override
    public void deleteBiometricConfig(String key, String func_name) {

        String ret;
        BiometricDeleteResult result;

        // The sign-in key, in any case, is handed to deleteBiometricsDataForLogin with the
        // logged-in customer number (empty when logged out), and that method sends the answer.
        if(BiometricDataManager.Constants.KEY_BIO_SIGN_IN.equalsIgnoreCase(key)){
            LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            String custNo = "";
            if(loginData != null) custNo = loginData.getCustNo();

            deleteBiometricsDataForLogin(func_name, custNo);
            return;
        }

        BiometricDataManager bioDataManager = BiometricDataManager.getInstance(getApplicationContext());
        if(!TextUtils.isEmpty(key)) {

            String qcoinWalletAddress = PreferenceLoginManager.getInstance(getApplicationContext()).getQcoinWalletAddress();

            LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            if(loginData != null) {
                String custNo = loginData.getCustNo();
                bioDataManager.deleteBiometricsData(custNo, key);

                // The wallet address and QCOIN_FINDPW entries are deleted together, matching how
                // saveBiometricInfo stores them in pairs.
                if(key.equals(qcoinWalletAddress)) {
                    bioDataManager.deleteBiometricsData(custNo, "QCOIN_FINDPW");
                } else if(key.equals("QCOIN_FINDPW")) {
                    bioDataManager.deleteBiometricsData(custNo, qcoinWalletAddress);
                }

                // Code 0 means deleted. Code -1 is sent when nobody is logged in or the key is
                // empty.
                result = new BiometricDeleteResult(0, "삭제 성공");
            } else {
                result = new BiometricDeleteResult(-1, "삭제 실패");
            }

        } else {
            result = new BiometricDeleteResult(-1, "삭제 실패");
        }

        ret = new Gson().toJson(result);
        executeJsonStringCallback(ret, func_name);
    }


    @Override
    public void getAuthInfoWithoutBiometric(String key, String func_name) {

        // Loaded on a new thread. executeJsonStringCallback moves the answer back to the UI
        // thread.
        new Thread(() -> {
            LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            String custNo = "";
            if(loginData != null) custNo = loginData.getCustNo();


            CustNonBiometricsLoadResult result = BiometricDataManager.getInstance(getApplicationContext()).loadNonBiometricsData(custNo, key);
            String ret = new Gson().toJson(result);
            executeJsonStringCallback(ret, func_name);

        }).start();
    }

    @Override
    public void saveAuthInfoWithoutBiometric(String key, String value, String func_name) {
        String ret;
        CustNonBiometricsSaveResult result;

        BiometricDataManager bioDataManager = BiometricDataManager.getInstance(getApplicationContext());

        // Checks run in order: an API level below 18, no key, no value, then not logged in. Only
        // the path that passes every check saves the data and syncs it to the other app.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_NOT_SUPPORT_VERSION);

        } else {
            if(TextUtils.isEmpty(key)) {
                result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_NO_KEY);

            } else if(TextUtils.isEmpty(value)) {
                result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_NO_DATA);

            } else if(!PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_FAIL);

            } else {
                String custNo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue().getCustNo();

                bioDataManager.saveNonBiometricsData(custNo, key, value);
                bioDataManager.updateOtherApp(custNo);
                result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_SUCCESS);
            }
        }

        ret = new Gson().toJson(result);
        executeJsonStringCallback(ret, func_name);
    }

    @Override
    public void deleteAuthInfoWithoutBiometric(String key, String func_name) {
        String ret;
        CustNonBiometricsDeleteResult result;

        // The entry is deleted here and in the other app. An empty key is answered with
        // RETURN_CODE_NO_KEY.
        if(!TextUtils.isEmpty(key)) {
            LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            String custNo = "";
            if(loginData != null) custNo = loginData.getCustNo();

            BiometricDataManager bioDataManager = BiometricDataManager.getInstance(getApplicationContext());
            result = bioDataManager.deleteNonBiometricsData(custNo, key);
            bioDataManager.deleteNonBiometricDataOtherApp(custNo, key);

        } else {
            result = new CustNonBiometricsDeleteResult(key, CustNonBiometricsDeleteResult.RETURN_CODE_NO_KEY);
        }

        ret = new Gson().toJson(result);
        executeJsonStringCallback(ret, func_name);
    }

    @Override
    public void showAppAlert(final String message, String negativeButton, String positiveButton) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingWebActivity.this);
            builder.setMessage(message);
            builder.setCancelable(false);

            if (!TextUtils.isEmpty(positiveButton)) {
                // Button strings use "label|script". "OK|done()" shows OK and evaluates
                // javascript: done(); when tapped. Without a script part the button only closes
                // the dialog.
                final String[] buttons = positiveButton.split("\\|");
                builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (buttons.length > 1 && !TextUtils.isEmpty(buttons[1])) {
                            evaluateJavascript("javascript: " + buttons[1] + ";");
                        }
                    }
                });
            } else {
                // A missing positive button still gives a plain OK. A missing negative one gives
                // no negative button.
                builder.setPositiveButton(android.R.string.ok, null);
            }

            if (!TextUtils.isEmpty(negativeButton)) {
                final String[] buttons = negativeButton.split("\\|");
                builder.setNegativeButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (buttons.length > 1 && !TextUtils.isEmpty(buttons[1])) {
                            evaluateJavascript("javascript: " + buttons[1] + ";");
                        }
                    }
                });
            }

            builder.create();
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            try {
                Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : BadTokenException",
                        WebErrorReport.getDetailMsg(this, 0, "BadTokenException : message = " + message, mLoadUrl) + "\n" + e.getLocalizedMessage(), false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void syncFollowTweet() {
        // Only sets a flag in preferences. Code that reads the tweets_sync preference acts on it.
        PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("tweets_sync", true);
    }

    @Override
    public void setWebHistoryBackFunction(String function) {
        if(!TextUtils.isEmpty(function)) {

            // Asks the page whether the function exists. For "goBackTab" the script returns
            // "goBackTab" when window.goBackTab is defined and null otherwise, and code 106 stores
            // or clears the name.
            String evaluateStr = "(window." + function + ") ? \"" + function + "\" : null";
            evaluateJavascriptForReturnValue(106, evaluateStr);

        } else {
            mGoBackFunction = null;
        }
    }

    @Override
    public void speechToText(String function) {
        // The callback is stored first, so the permission result path can reuse it when it calls
        // speechToText again.
        mSpeechToTextFunction = function;
        speechToText();
    }

    @Override
    public void initQspecialTitle(String json_str) {
        if(!TextUtils.isEmpty(json_str)) {
            // A title that parses marks the page as Q-Special, so onPageFinishedForUi keeps the
            // title listener set by the header.
            QspecialTitleData titleData = new Gson().fromJson(json_str, QspecialTitleData.class);
            if(mTopView != null && titleData != null) {
                isQspecialPage = true;
                mTopView.initQspecailTitle(titleData);
            }
        }
    }

    @Override
    public void saveBiometricsDataForLogin(String func_name, String userData, String key) {
        String SAVE_KEY = BiometricDataManager.Constants.KEY_BIO_SIGN_IN;
        //Param 체크
        if(TextUtils.isEmpty(func_name) || TextUtils.isEmpty(userData) || TextUtils.isEmpty(key)) {
            // With no callback name nothing is answered. Otherwise a missing value gets
            // RESULT_NO_PASSWORD.
            if(!TextUtils.isEmpty(func_name)) {
                String msg = "웹에서 전달 된 Param 값 없음";
                BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_NO_PASSWORD, msg, SAVE_KEY);
                executeJsonStringCallback(result.getJsonString(), func_name);
            }
            return;
        }

        //로그인상태 체크
        if(!PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
            String msg = "로그인 되어 있지 않음";
            BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_FAIL, msg, SAVE_KEY);
            executeJsonStringCallback(result.getJsonString(), func_name);
            return;
        }

        final String saveValue = userData;
        final String dspText = key;
        final String callback = func_name;
        final String custNo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue().getCustNo();
        final BiometricDataManager biometricDataManager = BiometricDataManager.getInstance(getApplicationContext());
        // A customer who already has an entry can overwrite it even when the store is full. Only a
        // new customer is refused with RESULT_SAVE_FULL.
        final BiometricLoginDataManager loginDataManager = BiometricLoginDataManager.getInstance(getApplicationContext());

        //저장 가능 개수 체크 (3개 초과)
        if( !loginDataManager.containsKey(custNo) && (loginDataManager.isLoginDataFull()) ) {
            String msg = "저장 개수 초과(3개)";
            BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_SAVE_FULL, msg, SAVE_KEY);
            executeJsonStringCallback(result.getJsonString(), callback);
            return;
        }

        mBiometricManager = new BiometricManager(this, getString(net.sytador.common.R.string.app_name));
        mBiometricManager.authenticate(new BiometricSimpleListener() {
            @Override
            public void onSucceeded() {

                new Thread(){
                    @Override
                    public void run() {

                        // The key is stored as display text, with the current time. The same data
                        // then goes to BiometricResolver and to the biometric store before the
                        // answer is sent.
                        BiometricLoginData loginData = new BiometricLoginData(custNo, dspText, biometricDataManager.getCurrentTimeMs());
                        loginDataManager.saveBiometricLoginData(loginData);
                        BiometricResolver.saveBiometricLoginData(getApplicationContext(), loginData.toJsonString());

                        biometricDataManager.saveBiometricsLoginData(custNo, saveValue, biometricDataManager.getCurrentTimeMs());

                        BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_OK, "저장 완료", SAVE_KEY);
                        executeJsonStringCallback(result.getJsonString(), callback);

                        biometricDataManager.updateOtherApp(custNo);
                    }
                }.start();

            }

            @Override
            public void onFailed(int errCode) {
                BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_FAIL_BIOMETRIC, "생체 인증 실패", SAVE_KEY);

                if(errCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT);
                } else if (errCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT_PERMANENT);
                }

                executeJsonStringCallback(result.getJsonString(), callback);
            }

            @Override
            public void onCancelled() {
                BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_CANCEL_BIOMETRIC, "생체 인증 취소", SAVE_KEY);
                executeJsonStringCallback(result.getJsonString(), callback);

            }

            @Override
            public void onBiometricChanged() {
                BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_FAIL_BIOMETRIC, "생체 인증 실패", SAVE_KEY);
                result.setErrorCode(CustBiometricsLoadResult.ERROR_FAILED_DELETE_ENTRY);

                executeJsonStringCallback(result.getJsonString(), callback);
            }
        });

    }

    @Override
    public void deleteBiometricsDataForLogin(final String func_name, final String custNo) {
        if(TextUtils.isEmpty(func_name)) {
            return;
        }

        new Thread(){
            @Override
            public void run() {
                BiometricLoginDataManager loginDataManager = BiometricLoginDataManager.getInstance(getApplicationContext());
                BiometricDataManager bioDataManager = BiometricDataManager.getInstance(getApplicationContext());

                boolean result = false;

                // An empty custNo means the logged-in customer. If nobody is logged in, the result
                // stays false and code -1 is sent.
                if(!TextUtils.isEmpty(custNo)) {
                    result = loginDataManager.deleteLoginData(custNo);
                    bioDataManager.deleteBiometricsData(custNo, BiometricDataManager.Constants.KEY_BIO_SIGN_IN);

                } else {
                    //CustNo Param이 없을 경우 로그인 계정 삭제
                    if(PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                        String loginCustNo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue().getCustNo();
                        result = loginDataManager.deleteLoginData(loginCustNo);
                        bioDataManager.deleteBiometricsData(loginCustNo, BiometricDataManager.Constants.KEY_BIO_SIGN_IN);
                    }
                }

                if(result) {
                    BiometricResolver.deleteBiometricLoginData(getApplicationContext(), custNo);
                }

                int code = 0;
                if(!result) code = -1;
                BiometricDeleteResult deleteResult = new BiometricDeleteResult(code, result ? "삭제 성공" : "삭제 실패");
                executeJsonStringCallback(deleteResult.toJsonString(), func_name);
            }
        }.start();
    }

    @Override
    public void requestBiometricsLogin(final String func_name, final String key) {
        // Both values are required, and without them nothing is answered.
        if(TextUtils.isEmpty(func_name) || TextUtils.isEmpty(key)) {
            return;
        }

        mBiometricManager = new BiometricManager(this, getString(net.sytador.common.R.string.app_name));
        mBiometricManager.authenticate(new BiometricSimpleListener() {

            @Override
            public void onSucceeded() {
                new Thread(() -> {
                    // The login data is loaded by key on a new thread, and the answer is sent from
                    // there.
                    BiometricLoginResult result = BiometricDataManager.getInstance(getApplicationContext()).loadBiometricsLoginData(key);
                    executeJsonStringCallback(result.toJsonString(), func_name);

                }).start();
            }

            @Override
            public void onFailed(int errCode) {
                BiometricLoginResult result = new BiometricLoginResult(BiometricLoginResult.RESULT_BIOMETRIC_FAIL, "");
                executeJsonStringCallback(result.toJsonString(), func_name);
            }

            @Override
            public void onCancelled() {
                BiometricLoginResult result = new BiometricLoginResult(BiometricLoginResult.RESULT_BIOMETRIC_CANCELED, "");
                String ret = new Gson().toJson(result);
                executeJsonStringCallback(ret, func_name);

            }

            @Override
            public void onBiometricChanged() {
                // A biometric change is reported as a plain failure with an empty value, the same
                // as onFailed.
                BiometricLoginResult result = new BiometricLoginResult(BiometricLoginResult.RESULT_BIOMETRIC_FAIL, "");
                executeJsonStringCallback(result.toJsonString(), func_name);
            }


        });
    }

    @Override
    public void openBrandClub(String data) {
        Gson gson = new Gson();
        // The raw JSON must contain a brand number. It goes into the Tweet tab URL as brand_no,
        // and the JSON itself is passed on as brand_club_info.
        BrandClubInfo info = gson.fromJson(data, BrandClubInfo.class);

        String baseUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx";
        UriHelper helper = new UriHelper(baseUrl);
        helper.addParameter("brand_no", info.getBrandNo(), true);
        // A new ShoppingWebActivity starts, so checkBrandClub there reads the extra and switches
        // to brand club mode.
        Intent intent = new Intent(this, ShoppingWebActivity.class);
        intent.putExtra("url", helper.getUri().toString());
        intent.putExtra("brand_club_info", data);
        startActivity(intent);
    }

    @Override
    public void getBiometricsDataForLogin(final String callback) {
        if(TextUtils.isEmpty(callback)) return;

        new Thread() {
            @Override
            public void run() {
                BiometricLoginDataManager loginDataManager = BiometricLoginDataManager.getInstance(getApplicationContext());
                // Shared data is synced first, so the list sent back includes entries written by
                // the other app.
                loginDataManager.syncShareData();

                String result = loginDataManager.getBiometricLoginDataString();
                executeJsonStringCallback(result, callback);
                DevLog.devLog("getBiometricsDataForLogin", result);
            }
        }.start();
    }

    public void scrollToTop(String tabUrlStr) {
        ArrayList<String> mTargetUrls = new ArrayList<>();
        mTargetUrls.add(tabUrlStr);

        // Scrolls to the top only when mLoadUrl matches the tab URL pattern. The local variable
        // named mCurrentUrl is a UriChecker that shadows the field of that name.
        UriChecker mCurrentUrl = new UriChecker(mLoadUrl);
        if (mCurrentUrl.hasTargetPatternPath(mTargetUrls)) {
            webviewMoveToScrollTop();
        }
    }

    // 음성 검색
    private void speechToText() {
        // Requires a callback name. Success sends the text with return_code 0, other states send
        // -1, and missing audio permission sends -2 while the permission is requested.
        if (!TextUtils.isEmpty(mSpeechToTextFunction)) {
            if (PermissionUtils.permissionCheck(ShoppingWebActivity.this, "android.permission.RECORD_AUDIO")) {
                SpeechToTextDialog dialog = new SpeechToTextDialog(ShoppingWebActivity.this, DefaultDataManager.getInstance(getApplicationContext()).getLanguageType());
                dialog.setSpeechEventListener(new SpeechEventListener() {

                    @Override
                    public void onResult(SpeechConstant.STATE state, String resultStr) {
                        if (state != null && state == SpeechConstant.STATE.SUCCESS) {
                            // The recognized text becomes a JSON string value, so quotes in speech
                            // cannot break the object. A null result is sent as "null".
                            evaluateJavascript("javascript:if(window." + mSpeechToTextFunction + ")" + mSpeechToTextFunction + "({\"return_value\":" + new Gson().toJson(String.valueOf(resultStr)) + ", \"return_code\":\"" + 0 + "\"});");
                        } else {
                            evaluateJavascript("javascript:if(window." + mSpeechToTextFunction + ")" + mSpeechToTextFunction + "({\"return_value\":\"\", \"return_code\":\"" + -1 + "\"});");
                        }
                    }
                });
                dialog.show();
            } else {
                PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_AUDIO_CODE, "android.permission.RECORD_AUDIO");
                evaluateJavascript("javascript:if(window." + mSpeechToTextFunction + ")" + mSpeechToTextFunction + "({\"return_value\":\"\", \"return_code\":\"" + -2 + "\"});");
            }

        }
    }

    private void executeJsonStringCallback(final String msg, final String functionName) {
        // msg is passed as one JSON string literal, so the page receives text and parses any JSON
        // itself. A null msg becomes "null". The call is posted to the UI thread so worker threads
        // can use it.
        runOnUiThread(() -> evaluateJavascript(String.format("javascript:if(window.%s)%s(%s);", functionName, functionName, new Gson().toJson(String.valueOf(msg)))));
    }

    private void executeGetShipToInfo() {
        // Code 201 in returnResult turns the answer into the Qoobo popup, with a stored nation as
        // fallback when the answer is empty.
        runOnUiThread(() -> evaluateJavascriptForReturnValue(201,
                "(window.MobileAppCall && MobileAppCall.GetShipToInfo) ? window.MobileAppCall.GetShipToInfo() : null"));
    }

    // 회원 로그인 화면 및 톡톡 로그인 화면 노출 여부 전달
    private String addEnableAppLoginParameter(UriHelper mUriHelper) {
        // Both flags are always set, to Y or N, so the login page never has to guess whether a
        // companion app is installed.
        if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.shopping.sg") || AppUtils.isInstalledApplication(getApplicationContext(), "com.m18.mobile.android")) {
            mUriHelper.addParameter("enableQoo10AppLogin", "Y", true);
        } else {
            mUriHelper.addParameter("enableQoo10AppLogin", "N", true);
        }

        if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
            mUriHelper.addParameter("enableQtalkLogin", "Y", true);
        } else {
            mUriHelper.addParameter("enableQtalkLogin", "N", true);
        }

        return mUriHelper.getUri().toString();
    }

    @Override
    public void startPDFFileViewer(String assetsFileName) {
        AppUtils.startPDFFileViewer(this, assetsFileName);
    }

    @Override
    public void onChangedLanguage() {
        // The screen restarts with its own intent and no transition animation, so the page reloads
        // under the new setting. The three methods below work the same way.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedShipTo() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onLogout() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void isWXAppInstalled(String callback) {
        // Registration with the Weixin API stands in for the install check. The Y or N answer is
        // sent only when a callback name is given.
        boolean registered = WeixinUtil.regToWx(this);
        if (!TextUtils.isEmpty(callback)) {
            evaluateJavascript(String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, registered ? "Y" : "N"));
        }
    }

    //region BrandClub

    /*
     * QStyle Brand Club Page Controller
     */
    private void checkBrandClub() {
        // The text "null" marks brand club mode as off for good, so the extra is not read again.
        // Before that, the brand_club_info extra is read on every call.
        if (!"null".equalsIgnoreCase(brandClubInfoJson)) {
            brandClubInfoJson = getIntent().getStringExtra("brand_club_info");
        }
        if (TextUtils.isEmpty(brandClubInfoJson) || "null".equalsIgnoreCase(brandClubInfoJson)) {
            isQStyleBrandClub = false;
            setVisibleBrandClub(false);
            initWebSettings();
            initViewController();
        } else {
            // Brand club mode sets up the toolbar and calls initWidgets again, so the brand club
            // bottom bar is picked. Then the WebView, the controller and the brand data follow.
            isQStyleBrandClub = true;

            Toolbar toolBar = findViewById(R.id.brand_club_tool_bar);
            setSupportActionBar(toolBar);

            initWidgets();
            initWebSettings();
            initViewController();
            initBrandClub(new Gson().fromJson(brandClubInfoJson, BrandClubInfo.class), mLoadUrl);
        }
    }

    private void initBrandClub(final BrandClubInfo entity, String loadUrl) {
        // The info view is bound and the layout switched before the logo and listeners are set.
        mBrandClubInfoView.bind(entity);
        setVisibleBrandClub(true);
        Qoo10ImageLoader.getInstance().displayImage(entity.getBrandLogo(), mBrandClubLogo);
        mBrandClubLogo.setOnClickListener(v -> AppUtils.startActivityWithUrl(ShoppingWebActivity.this, entity.getBrandUrl()));
        // Without the companion app, the install dialog shows. With it, the current page picks the
        // scheme to open (Tweet, Runway or Story). Any other page does nothing.
        mBrandClubFloatingView.setOnClickListener(v -> {
            if (!AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
                if (supportLive10InstallDialog == null)
                    supportLive10InstallDialog = new SupportLive10InstallDialog(this, R.layout.support_live10_install_dialog);
                supportLive10InstallDialog.show();
            } else {
                String currentUrl = mLoadUrl;
                if (mCurrentUrl != null && !mCurrentUrl.isEmpty())
                    currentUrl = mCurrentUrl;

                if (currentUrl.contains("/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx")) {
                    String url = "qtalk://sendTweet";
                    AppUtils.startActivityWithUrl(ShoppingWebActivity.this, url);

                } else if (currentUrl.contains("/gmkt.inc/Mobile/QStyle/BrandClub/Runway.aspx")) {
                    String url = "qtalk://livecast";
                    AppUtils.startActivityWithUrl(ShoppingWebActivity.this, url);

                } else if (currentUrl.contains("/gmkt.inc/Mobile/QStyle/BrandClub/Story.aspx")) {
                    String url = "qtalk://run?url=/gmkt.inc/Mobile/Live/Story/Compose.aspx";
                    AppUtils.startActivityWithUrl(ShoppingWebActivity.this, url);
                }
            }
        });

        // Owners (Y in any case) see the floating view. Everyone else does not.
        if ("Y".equalsIgnoreCase(entity.getOwnerYN())) { // 브랜드 클럽 오너일때만 노출
            mBrandClubFloatingView.setVisibility(View.VISIBLE);
        } else {
            mBrandClubFloatingView.setVisibility(View.GONE);
        }

        // Any load in progress is stopped before the tab URL loads.
        mBrandClubListener = tabUrl -> {
            webviewStopLoading();
            webviewLoadUrl(tabUrl);
        };

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mBrandClubRefreshView.setColorSchemeColors(getResources().getColor(R.color.qstl_progress_color));
        } else {
            mBrandClubRefreshView.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        }

        mBrandClubRefreshView.setOnRefreshListener(() -> {
            webviewReload();

            // After the reload starts, the spinner stops at 500 ms and the page returns to the
            // top.
            mBrandClubRefreshView.postDelayed(() -> {
                mBrandClubRefreshView.setRefreshing(false);

                scrollToTopBrandClub();
            }, 500);
        });

        mBrandClubTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab tags hold site paths. The brand number is added to each path before it
                // loads, and tabs without a tag are ignored.
                if (tab.getTag() != null) {
                    String tabUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + tab.getTag().toString();
                    UriHelper mUri = new UriHelper(tabUrl);
                    mUri.addParameter("brand_no", entity.getBrandNo(), true);

                    if (mBrandClubListener != null)
                        mBrandClubListener.tabSelected(mUri.getUri().toString());

                    scrollToTopBrandClub();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        initBrandClubTab(loadUrl);
    }

    /**
     * Scrolls to the top, expands the app bar without animation, resets the logo and the bottom
     * bar, and sets the tab height to 64 dp, for example 192 px at density 3.
     */
    private void scrollToTopBrandClub() {
        if (mBrandClubScrollView != null) {
            mBrandClubScrollView.scrollTo(0, 0);
        }

        if (mBrandClubAppBar != null) {
            mBrandClubAppBar.setExpanded(true, false);

            mBrandClubLogoLayout.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(0).start();
            mBottomView.animate().translationY(0).setDuration(0).start();

            ViewGroup.LayoutParams params = mBrandClubTab.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (64 * getResources().getDisplayMetrics().density);
            mBrandClubTab.setLayoutParams(params);
        }
    }

    /**
     * Three tabs in a fixed order. The second addTab argument selects the tab whose path matches
     * the URL, so at most one starts selected.
     */
    private void initBrandClubTab(String url) {
        UriChecker mUri = new UriChecker(url);

        mBrandClubTab.removeAllTabs();
        mBrandClubTab.addTab(mBrandClubTab.newTab().setText(R.string.brand_club_story).setTag("/gmkt.inc/Mobile/QStyle/BrandClub/Story.aspx"), mUri.hasTargetPath("/gmkt.inc/Mobile/QStyle/BrandClub/Story.aspx"));
        mBrandClubTab.addTab(mBrandClubTab.newTab().setText(R.string.brand_club_rundway).setTag("/gmkt.inc/Mobile/QStyle/BrandClub/Runway.aspx"), mUri.hasTargetPath("/gmkt.inc/Mobile/QStyle/BrandClub/Runway.aspx"));
        mBrandClubTab.addTab(mBrandClubTab.newTab().setText(R.string.brand_club_tweet).setTag("/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx"), mUri.hasTargetPath("/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx"));
    }

    public void selectBrandClubTab(UriChecker uri) {
        // The first tab whose path matches the URL is selected, and the loop stops there.
        for (int i = 0; i < mBrandClubTab.getTabCount(); i++) {
            TabLayout.Tab tab = mBrandClubTab.getTabAt(i);
            if (tab != null) {
                String tabUrl = (String) tab.getTag();
                if (uri.hasTargetPath(tabUrl)) {
                    mBrandClubTab.selectTab(tab);
                    break;
                }
            }
        }
    }

    private void setVisibleBrandClub(boolean visible) {
        // Brand club mode hides the normal web area, header and bottom bar. Leaving it restores
        // them, except the bottom bar in pay mode.
        if (visible) {
            mRefreshLayout.setVisibility(View.GONE);
            mTopView.setVisibility(View.GONE);
            findViewById(com.m18.mobile.android.R.id.bottom_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.qstyle_brand_bottom_layout).setVisibility(View.VISIBLE);
            mQstyleBrandClubRootLayout.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mTopView.setVisibility(View.VISIBLE);
            if (!isNavigationPayType)
                findViewById(com.m18.mobile.android.R.id.bottom_layout).setVisibility(View.VISIBLE);

            findViewById(R.id.qstyle_brand_bottom_layout).setVisibility(View.GONE);
            mQstyleBrandClubRootLayout.setVisibility(View.GONE);
        }
    }

    //endregion

    private boolean isQStyleSearchPage(String url) {
        UriChecker mUri = new UriChecker(url);
        return mUri.hasTargetPath("/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
    }

    private boolean isQStyleImageSearchPage(String url) {
        UriChecker mUri = new UriChecker(url);
        return mUri.hasTargetPath("/gmkt.inc/Mobile/Qstyle/QstyleImageSearch.aspx");
    }

    /**
     * Matches only a category page on the hosts listed in the pattern, and only when g is a
     * positive integer without a leading zero. g=12 matches, while g=0 and g=012 do not. The check
     * ignores case and covers the whole URL.
     */
    private boolean isQStyleCategory(String url) {
        //Pattern 정의
        Pattern pattern = Pattern.compile("(http|https):\\/\\/.*\\.qoo10\\.(sg|com|in)\\/gmkt\\.inc\\/mobile\\/qstyle\\/qstylecategory\\.aspx\\?.*g=([1-9]\\d*).*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    /**
     * True when the first URL is a goods-detail page by either of the two tests.
     */
    public boolean isGoodsDetailPage() {
        return isGoodsDetailsWebView(mLoadUrl) || isGoodsDetailWebURL(mLoadUrl);
    }

    /*
     * Live Cast
     */
    private void enableLiveCast(boolean isVisible) {
        if (isVisible)
            mLiveCastView.setVisibility(true);
        else
            mLiveCastView.setVisibility(false);
    }

    /**
     * An empty code does nothing. Otherwise the list is fetched with ctg_code, and the view shows
     * only for a non-empty result. Errors hide the view.
     */
    private void loadLiveCast(String ctgCode) {
        if (!TextUtils.isEmpty(ctgCode)) {
            String url = VolleyRequestHelper.getOpenAPIFullUrl("GetQStyle20AppOnAirLiveCastList_570");

            CommJsonObject commJsonObject = new CommJsonObject();
            commJsonObject.insert("ctg_code", ctgCode);

            GsonRequest<LiveCastInfoList> gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(LiveCastInfoList.class, url, commJsonObject, new GsonResponseListener<LiveCastInfoList>(this) {

                @Override
                public void onResult(LiveCastInfoList liveCastInfoList) {
                    if (liveCastInfoList != null && liveCastInfoList.size() > 0) {
                        mLiveCastView.setLiveCastData(liveCastInfoList);
                        enableLiveCast(true);
                    } else {
                        enableLiveCast(false);
                    }
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    enableLiveCast(false);
                }
            });
            // The request is tagged with this activity, so the queue can cancel it by that tag.
            gsonRequest.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
        }
    }

    public void onEvent(QshoppingEventObj eventObj) {
        // speech_off turns speech off, moves the popup off-screen, stops it and shows the header
        // speech button again.
        if (eventObj.getmEventMethodName().equalsIgnoreCase("speech_off")) {
            PreferenceUtils.getInstance(this).setSpeechOnOff(false);
            if (speechPopup != null) {
                speechPopup.setDefaultXYPosition(-9999, -9999);
            }
            if (speechPopup != null) {
                speechPopup.onStop();
            }
            if (mTopView != null) {
                mTopView.setSpeechBtnVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void addFoodBasketCnt(int addCnt) {

    }

    @Override
    public void resetFoodBasketCnt(int resultCode) {

    }

    @Override
    public void onRegisterComplete(String result) {

    }

    @Override
    public void changeWebSettingsForKcp(boolean isKcp) {

    }

    @Override
    public void canOpenScanner(String methodName) {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void openEticketDetail(String orderNo) {

    }

    @Override
    public void onSignInComplete(String result) {

    }

    @Override
    public void print(String orderNo) {

    }

    @Override
    public void searchKeyword(String kwd) {

    }

    @Override
    public void mobilePrint(String orderNo) {

    }

    @Override
    public void scanCreditCardInfo(String callbackFuncName) {

    }

    @Override
    public void changeUserAgent(String modelName, String osVersion, String imei) {

    }

    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void applySetting(String isAds, String isAdsDatas, String isPush, String isPushSound) {

    }

    @Override
    public void initiateSamsungPassAuthService(String callback) {

    }

    @Override
    public void checkEnableSamsungPass(String callback) {

    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchInfo) {
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo info) {
    }

    @Override
    public void signOut() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void goHome() {
    }

    @Override
    public void logout() {

    }

    @Override
    public void sendCriteoProductInfo(String productSaleNo, double price) {

    }

    @Override
    public void sendCriteoTransactionInfo(String orderNo, String productInfo) {

    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String transactionId) {

    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String productInfo, String currencyCode) {

    }

    @Override
    public void sendPurchaseInfoToTune(String orderInfo) {

    }

    @Override
    public void sendRedeemResultByNFC(String isSuccess, String qCard, String redeemCode) {

    }

    @Override
    public void setIsAbleRefresh(boolean isable) {

    }

    @Override
    public void showAppSetting() {

    }

    @Override
    public void openTab(String url, String title) {

    }

    @Override
    public void addTodaysViewSpecial(String sGd) {

    }

    @Override
    public void showSelectNationDialog() {

    }

    @Override
    public void showTodaysButton(boolean isShow, int todaysCnt) {

    }

    @Override
    public void showTodaysButton(boolean isShow) {

    }

    @Override
    public void openPopup(String url, String option, String frameId) {

    }

    @Override
    public void setLocationRequestSettings(String requestMode, String intervalSec, String minDistanceM) {
    }

    @Override
    public void setEnablePageScroll(String isEnable) {
    }

    @Override
    public void initLiveTalkType(String type) {
    }

    @Override
    public void openDeliveryConfirmPage(String orderNo) {
    }
}
