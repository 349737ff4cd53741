/*
 * Base screen for the app's main activities: on creation it routes the launch intent to a push
 * message, a saved badge URL, a URL scheme or an app-intent URL, each of which opens another
 * activity. Push and scheme links for a different service nation first pass through a
 * MoveNationDialog that restarts IntroBannerActivity or goes through RelatedLoginActivity. The
 * lifecycle methods share the static CommApplication.mActivityPauseTime and
 * AppInformationManager.isBackgroundState to drop the session after 24 hours away and return to
 * IntroBannerActivity after one hour. Subclasses supply notifyChangePriceDisplay, which runs on
 * currency changes.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.LoginLogOutWebHolderQB;
import net.sytador.common.newweb.RelatedLoginActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.SchemeActionController;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.ShoppingSchemeController;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.MoveNationDialog;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.QUtils;
import net.sytador.qlibrary.utils.UriHelper;

public abstract class CommMainBaseActivity extends Activity {

    /**
     * Request code matched in onActivityResult; a RESULT_OK with this code opens
     * SearchTotalActivity with the returned keyword.
     */
    public static final int SEARCH_REQUEST_CODE = 99;

    /**
     * Extra keys read by doPushAction; onMove forwards the same three values to
     * IntroBannerActivity under the same keys.
     */
    public static final String PUSH_URL_KEY = "url";
    public static final String PUSH_NATION_KEY = "nationCode";
    public static final String PUSH_SEQ_NO_KEY = "seqNo";
    public static final String PUSH_MSG_NO_KEY = "msgNo";
    public static final String START_FROM_PUSH = "startFromPush";

    /**
     * When true, doPushAction skips the nation check and opens the push page at once; it is also
     * passed on to ShoppingWebActivity. It is only reset to false when a push bundle lacks a
     * field.
     */
    protected boolean startFromPush = false;

    /**
     * Cleared to an empty string when the screen is entered from a push or a search or
     * request-code-12 result.
     */
    protected String mTrackingCode = "579";
    private long pageLoadingStartTime;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens before super so that resources and strings looked up later by this
        // activity come from the wrapped context.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the pause time here makes the checks in onResume measure from creation, so a new
        // activity neither returns to IntroBannerActivity nor drops the session on its first
        // resume.
        CommApplication.mActivityPauseTime = System.currentTimeMillis();
        pageLoadingStartTime = System.currentTimeMillis();

        Bundle bundle = getIntent().getExtras();
        // Read separately from bundle because doSchemeAction runs whether or not the intent has
        // extras.
        String schemeInfo = getIntent().getStringExtra("scheme_info_param");

        initContentsAppResource();

        setExecuteCount();

        WriteAccessLogger.startingAppEndTime(this);
        WriteAccessLogger.requestTrackingAPI(this, "579", "", "", "", Long.toString(System.currentTimeMillis() - pageLoadingStartTime));

        // Only on a cold start, while the application-wide running flag is still false, is the
        // today URL loaded and the session cookie removed.
        if (!CommApplication.sIsAppRunning) {
            CommWebViewHolder.loadAppViewTodayUrl(getApplicationContext());
            CommApplicationUtils.removeSessionCookie();
        }

        NationHashMap.getInstance();

        // Every currency change is passed to the subclass so it can redraw prices.
        CurrencyDataHelper.getInstance().setCurrencyChangeListener(() -> notifyChangePriceDisplay());

        changeStatusBarColor();

        // Push and badge handling are exclusive: a push bundle wins and the saved badge URL is
        // left alone. The scheme and app-intent steps below run in either case, each returning
        // early on an empty value.
        if (bundle != null && bundle.containsKey(PUSH_NATION_KEY)) {
            mTrackingCode = "";
            doPushAction(bundle);
        } else {
            doBadgeUrlAction();
        }
        doSchemeAction(schemeInfo);
        doAppIntentAction(getIntent().getStringExtra("appIntentUrl"), getIntent().getStringExtra("appIntentNextUrl"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also called from onCreate, so a fresh launch schedules two delayed count writes.
        setExecuteCount();
    }

    private void doPushAction(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        final String msgNo = bundle.getString(PUSH_MSG_NO_KEY);
        final String seqNo = bundle.getString(PUSH_SEQ_NO_KEY);
        final String nation = bundle.getString(PUSH_NATION_KEY);

        // A push needs all three of message number, sequence number and nation; if any is null or
        // empty nothing opens.
        if (TextUtils.isEmpty(msgNo) || TextUtils.isEmpty(seqNo) || TextUtils.isEmpty(nation)) {
            startFromPush = false;
            return;
        }

        if (startFromPush) {
            startPushWebActivity(seqNo, msgNo);
            return;
        }

        // The push nation is compared with the nation stored for push; on a match the page opens
        // directly.
        boolean isCurrentNation = DefaultDataManager.getInstance(this).getServiceNationPushType() == ServiceNationType.get(nation);
        if (!isCurrentNation) {
            // If switching is not allowed, only CN and HK get an alert; any other nation silently
            // does nothing.
            if (ServiceNationType.canChangeNation(this, nation)) {
                new MoveNationDialog(this, nation) {
                    @Override
                    public void onMove() {
                        // Restarts through IntroBannerActivity with the push fields, so the push
                        // can be handled again after the nation changes.
                        Intent intent = new Intent(CommMainBaseActivity.this, IntroBannerActivity.class);
                        intent.putExtra(PUSH_SEQ_NO_KEY, seqNo);
                        intent.putExtra(PUSH_MSG_NO_KEY, msgNo);
                        intent.putExtra(PUSH_NATION_KEY, nation);
                        startActivity(intent);
                    }

                    @Override
                    public void requestRelateLogin(String url) {
                        String loginKey = "";
                        if (TextUtils.isEmpty(seqNo)) {
                            PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
                            loginKey = loginManager.getLoginKeyValue();
                        }
                        String pushUrl = QUtils.getPushUrl(AppInitializer.sApplicationInfo.getWebSiteUrl(), msgNo, seqNo, loginKey);

                        // The login URL comes from the dialog and the push page is passed as the
                        // next URL to open after the related login.
                        Intent intent = new Intent(CommMainBaseActivity.this, RelatedLoginActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("nextUrl", pushUrl);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                    }
                }.show();
            } else if (nation.equalsIgnoreCase("CN") || nation.equalsIgnoreCase("HK")) {
                AppUtils.showAlertStyle1(this, getString(R.string.can_not_connect_cn_hk));
            }
        } else {
            startPushWebActivity(seqNo, msgNo);
        }
    }

    private void startPushWebActivity(String seqNo, String msgNo) {
        String loginKey = "";
        // The stored login key is only put into the push URL when seqNo is empty; otherwise an
        // empty key is passed.
        if (TextUtils.isEmpty(seqNo)) {
            PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
            loginKey = loginManager.getLoginKeyValue();
        }
        String pushUrl = QUtils.getPushUrl(AppInitializer.sApplicationInfo.getWebSiteUrl(), msgNo, seqNo, loginKey);

        Intent intent = new Intent(this, ShoppingWebActivity.class);
        intent.putExtra("url", pushUrl);
        intent.putExtra(START_FROM_PUSH, startFromPush);
        startActivity(intent);
    }

    private void changeStatusBarColor() {
        // Status bar colouring needs API 21; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (AppUtils.isQStylePackage(getApplicationContext())) {
                // The light status bar flag and getColor with a theme need API 23, so API 21 and
                // 22 get the black variant instead of dark icons on a light bar.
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

    protected void initContentsAppResource() {
        try {
            // The load result is ignored by the empty listener; any exception is printed and
            // creation goes on.
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsAppInfo", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int errorCode, ContentsLoadData resultData, T parameterData) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        // The return check runs before the background work so it compares against the pause time
        // before anything else changes it.
        goHomeFragmentWithOneHourPause();
        // The flag is set in onWindowFocusChanged when the app went to the background; only then
        // are analytics, session expiry, badge URL and app info refreshed.
        if (AppInformationManager.isBackgroundState) {
            FirebaseAnalytics.getInstance(this).logEvent("app_open", null);
            removeSessionCookie();
            doBadgeUrlAction();
            AppInformationManager.getInstance(this).requestAppInfoData(this, false);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Recorded on every pause; onResume measures the time away from this value.
        CommApplication.mActivityPauseTime = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Volley cancels pending requests whose tag is this activity, so their callbacks do not
        // reach a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    /**
     * Called from the currency change listener set in onCreate.
     */
    public abstract void notifyChangePriceDisplay();

    private void removeSessionCookie() {
        // Threshold is 86,400,000 ms. Example: paused for 25 hours gives 90,000,000 ms, so the
        // cookie is removed and web login info refreshed; after 23 hours nothing changes.
        if (System.currentTimeMillis() - CommApplication.mActivityPauseTime >= (24 * 1000 * 60 * 60)) {// 24시간이상
            // 비로그인처리
            CommApplicationUtils.removeSessionCookie();
            CommWebViewHolder.refreshAppLoginInfo();
        }
    }

    private void setExecuteCount() {
        // The Handler is bound to the thread that calls this, the main thread in onCreate and
        // onStart, and the write runs 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "-");
            }
        }, 2000);
    }

    private void goHomeFragmentWithOneHourPause() {
        // 1시간 일시중지 타이머 종료시 메인으로 이동함.
        if (System.currentTimeMillis() - CommApplication.mActivityPauseTime >= (1000 * 60 * 60)) {

            // Posted instead of started at once so the activity switch runs after the current
            // onResume call finishes.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    // 메인BannerActivity를 재진입하도록 함(재진입할경우 Target화면으로 이동함.
                    Intent intent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing IntroBannerActivity and clears
                    // the activities above it instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Marks the background state here so the next onResume knows the app came back from the
        // background; cookies are synced before leaving.
        if (AppUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
            CookieUtils.syncCookie();
        }
    }

    protected void doBadgeUrlAction() {
        String badgeUrl = PreferenceManager.getInstance(getApplicationContext()).getBadgeUrl();
        if (!TextUtils.isEmpty(badgeUrl)) {
            // After opening the badge page, the badge count is broadcast as zero.
            AppUtils.startWebActivityWithBadgeUrl(this, badgeUrl);
            AppUtils.broadcastBadgeCount(getApplication(), 0);
        }
    }

    protected void doSchemeAction(final String schemeData) {
        if (TextUtils.isEmpty(schemeData)) {
            return;
        }

        // Each override is called by ShoppingSchemeController for the action found in schemeData
        // after init parses it; the empty overrides ignore those actions.
        new ShoppingSchemeController() {
            @Override
            public void appLoginResult(String s, String s1, String s2) {
            }

            @Override
            public void kakaoLink(String s) {
            }

            @Override
            public void qLogin(String appPkg, String key, String loginId, String sellerNation, String toShoppingUrl, String thirdCode) {
            }

            @Override
            public void _executeScanQR() {
                Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                startActivity(intent);
            }

            @Override
            public void _search(String q) {
                if (TextUtils.isEmpty(q)) {
                    return;
                }

                // Style packages open a web search page with the keyword added to k; other
                // packages use the native SearchTotalActivity.
                if (AppUtils.isQStylePackage(getApplicationContext())) {
                    UriHelper helper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
                    helper.addParameter("k", q, true);

                    AppUtils.startActivityWithUrl(CommMainBaseActivity.this, helper.getUri().toString());
                } else {
                    Intent intent = new Intent(getApplicationContext(), SearchTotalActivity.class);
                    intent.putExtra("keyword", q);
                    startActivity(intent);
                }
            }

            @Override
            public void _searchCategory(SchemeActionController.CategoryInfoEntity catInfoEntity) {
                // Category search is skipped entirely in style packages.
                if (AppUtils.isQStylePackage(getApplicationContext())) {
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
                intent.putExtra("searchHistory", new SearchInfo(catInfoEntity.getCategoryCodes(), catInfoEntity.getCategoryNames(), catInfoEntity.getKeyword()));
                startActivity(intent);
            }

            @Override
            public void kcpCardPay(Uri uri) {
                KcpConstants kcpConstants = KcpConstants.getInstance();
                // Only stores the result URI in the shared KcpConstants instance; no screen is
                // opened here.
                kcpConstants.b_type = true;
                kcpConstants.m_uriResult = uri;
            }

            @Override
            public void _execute(String action, final String url, String loadingImgUrl) {
                // The action and the URL are handled independently, so one scheme can open both a
                // native screen and a web page.
                if (!TextUtils.isEmpty(action)) {
                    if (action.equalsIgnoreCase("category")) {
                        Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);
                        startActivity(intent);
                    } else if (action.equalsIgnoreCase("Qbox")) {
                        Intent intent = new Intent(getApplicationContext(), QboxActivity.class);
                        startActivity(intent);
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    // Only in the package named here is the URL's target nation compared with the
                    // current service nation; every other package opens the URL directly.
                    if (getPackageName().equals("net.sytador.shopping.sg")) {
                        if (ServiceNationType.getTargetNation(getApplication(), url) == DefaultDataManager.
                                getInstance(getApplicationContext()).getServiceNationType(getApplication())) {
                            startWebViewActivityFromScheme(url, loadingImgUrl);
                        } else {
                            String nationCode = ServiceNationType.getTargetNation(getApplicationContext(), url).name();
                            if (ServiceNationType.canChangeNation(getApplication(), nationCode)) {
                                new MoveNationDialog(CommMainBaseActivity.this, nationCode) {
                                    @Override
                                    public void onMove() {
                                        Intent intent = new Intent(CommMainBaseActivity.this, IntroBannerActivity.class);
                                        // The whole scheme string is handed back to
                                        // IntroBannerActivity so it can be run again after the
                                        // nation change.
                                        intent.putExtra("isAppFinish", true);
                                        intent.putExtra("scheme_info_param", schemeData);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void requestRelateLogin(String loginUrl) {
                                        Intent intent = new Intent(getApplicationContext(), RelatedLoginActivity.class);
                                        intent.putExtra("url", loginUrl);
                                        intent.putExtra("nextUrl", url);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }.show();
                            } else if (nationCode.equalsIgnoreCase("CN") || nationCode.equalsIgnoreCase("HK")) {
                                AppUtils.showAlertStyle1(CommMainBaseActivity.this, getString(R.string.can_not_connect_cn_hk));
                            }
                        }
                    } else {
                        startWebViewActivityFromScheme(url, loadingImgUrl);
                    }
                }
            }

            @Override
            public void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String info, String hash) {
                String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx";
                // The info string and hash are appended without encoding. Example: info "a=1&b=2"
                // and hash "xyz" give "…/MobilePayment.aspx?a=1&b=2&sign=xyz&from_where=APP".
                String nextUrl = url + "?" + info + "&sign=" + hash + "&from_where=APP";

                Intent intent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
                intent.putExtra("appPkg", appPkg);
                intent.putExtra("appKey", appKey);
                intent.putExtra("appCode", appCode);
                intent.putExtra("sdkVersion", sdkVersion);
                intent.putExtra("callbackUri", callbackUri);
                intent.putExtra("appSignature", appSignature);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("url", nextUrl);
                intent.putExtra("appPayFromScheme", true);
                startActivity(intent);
            }

            @Override
            public void appPaymentCallback(String retUrl) {
            }

            @Override
            public void relatedAppLogin(String nationCode, final String loginId, final String key, final String returnUrl) {
                // Login runs only when nation, login ID and key are all non-empty; the web view is
                // reloaded once it finishes.
                if (!TextUtils.isEmpty(nationCode) && !TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(key)) {
                    LoginLogOutWebHolderQB loginLogOutWebHolderQB = new LoginLogOutWebHolderQB(getApplicationContext()) {
                        @Override
                        protected void actionFinished() {
                            CommWebViewHolder.reloadWebView();
                        }
                    };
                    loginLogOutWebHolderQB.relatedLogin(loginId, nationCode, key);
                }

                // The return URL opens whether or not the login ran.
                if (!TextUtils.isEmpty(returnUrl)) {
                    AppUtils.startActivityWithUrl(CommMainBaseActivity.this, returnUrl);
                }
            }
        }.init(schemeData);
    }

    protected void doAppIntentAction(String appIntentUrl, String appIntentNextUrl) {
        if (TextUtils.isEmpty(appIntentUrl)) {
            return;
        }

        // With a next URL the first URL is loaded in RelatedLoginActivity and the next one
        // afterwards; without it the first URL opens in the web view.
        if (!TextUtils.isEmpty(appIntentNextUrl)) {
            Intent intent = new Intent(this, RelatedLoginActivity.class);
            intent.putExtra("url", appIntentUrl);
            intent.putExtra("nextUrl", appIntentNextUrl);
            startActivity(intent);
        } else {
            startWebViewActivity(appIntentUrl);
        }
    }

    protected void startWebViewActivity(String url) {
        AppUtils.startActivityWithUrl(this, url);
    }

    protected void startWebViewActivityFromScheme(String url) {
        AppUtils.startActivityWithUrlFromScheme(this, url);
    }

    protected void startWebViewActivityFromScheme(String url, String imgUrl) {
        AppUtils.startActivityWithUrlFromScheme(this, url, imgUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, even when RESULT_OK.
        if (data == null) return;

        if (resultCode == RESULT_OK) {
            if (requestCode == SEARCH_REQUEST_CODE) {
                mTrackingCode = "";
                String keyword = data.getExtras().getString("keyword");
                Intent intent = new Intent(this, SearchTotalActivity.class);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            } else if (requestCode == 12) {
                mTrackingCode = "";
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                intent.putExtra("imagePV", "2364");
                // The returned image URI is passed to ImageCropActivity when present; otherwise
                // the crop screen starts without data.
                if (data.getData() != null) {
                    intent.setData(data.getData());
                }
                startActivity(intent);
            }
        }
    }

}
