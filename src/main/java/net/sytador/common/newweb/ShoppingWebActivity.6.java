package net.sytador.common.newweb;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppLocationManager;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.managers.WeixinUtil;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.MoveNationDialog;
import net.sytador.common.views.RoundImageView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.biometric.BiometricDataManager;
import net.sytador.qlibrary.biometric.BiometricManager;
import net.sytador.qlibrary.biometric.BiometricTotalConfig;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

public class ShoppingWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener, RefererRecordable, SearchSideMenuListener {

    protected CommWebHeaderView mTopView;
    protected BottomNavigationView mBottomView;
    private TodayListView mRightSideMenu;
    private SideDrawerLayout mDrawerLayout;
    private OptionDrawer mOptionDrawerView;
    private MiniOptionControlButton mMiniOptionBtn;
    private TodayDrawerLayout mTodayDrawerLayout;
    private RoundImageView mBrandClubFloatingView;
    private AppLocationManager mAppLocationManager;

    private String mPageUri;
    private String mPageTitle;

    private GoogleLogin googleLogin;

    private SpeechPopup speechPopup;

    private boolean isPageLoadFinished = false;

    private boolean isUserLogin = false;

    private boolean isQStyleBrandClub = false;

    private boolean isDrawerOpen = false;

    private boolean mOptionDrawerVisible = false;

    /**
     * biometric
     */
    private BiometricManager mBiometricManager;
    private String mBiometricsConfigString;

    /**
     * javascript Error
     */
    private String uncaughtScriptError;
    private boolean calledJavascriptError = false;

    /**
     * Next list view type for each current list view type
     */
    private HashMap<String, String> mRightListTypeMap;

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
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    private void setQsquareSideMenuUnLock() {
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
    }

    private void initSetting() {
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
        mOptionDrawerView.setOptionDrawerVisibility(true);
        // Drops focus from the page's focused element, using Common.InitFocus when the page
        // defines it.
        evaluateJavascript("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void openOptionView() {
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
        ShoppingWebActivity activity = getCurrentActivity();
        activity.mOptionDrawerView.setNextInventoryInfo(json);
    }

    @Override
    public void setSelectedOption(int nParentPos, String ItemCode, boolean clear) {
        // Selecting an option opens the option view first if it is not already showing.
        if (!mOptionDrawerView.isShow) {
            showOptionView();
        }
        mOptionDrawerView.setSelectedOption(nParentPos, ItemCode, clear);
    }

    @Override
    public void setSelectedInventoryOption(String itemCodes) {
        if (!mOptionDrawerView.isShow) {
            showOptionView();
        }
        mOptionDrawerView.setSelectedInventoryOption(itemCodes);
    }

    @Override
    public void showTodaysViewList() {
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
            mDrawerLayout.closeDrawers();
            isDrawerOpen = false;
        } else if ((mTodayDrawerLayout != null) && (mTodayDrawerLayout.isDrawerOpen(findViewById(com.m18.mobile.android.R.id.today_list_view)))) {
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
        recodeReferer(true);

        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }


        // The stored config JSON is compared with a freshly serialized one to detect biometric
        // changes made elsewhere. The lookup runs off the main thread, and custNo stays empty when
        // nobody is logged in.
        if (!TextUtils.isEmpty(mBiometricsConfigString)) {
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
        sendAppPayResult(resultCode, paymentGroup, result);
    }

    @Override
    public void setOpenAffiliateCode(String affiliateCode) {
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
            if (!PreferenceUtils.getInstance(this).getSpeechPopup()) {
                if (speechPopup != null && speechPopup.isShowing()) {
                    speechPopup.removeSpeechPopup(false);
                    speechPopup = null;
                }
            }
            if (isQStyleImageSearchPage(getPageUri())) {
                getPageUri();
                ImageSearchLogManager.getInstance(getApplicationContext()).putUri(getPageUri());
            }
        }

        // The referer is not recorded when the stored referer already contains "todaysviewlayer".
        if (!RefererDataManager.getInstance(getApplicationContext()).getRefererData().contains("todaysviewlayer")) {
            recodeReferer(false);
        }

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
            ScreenShotManager.getInstance(getApplicationContext()).saveScreenWithUrlCheck(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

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
        evaluateJavascriptForReturnValue(86, "window.getPageInfo ? getPageInfo() : null");
    }

    private void getGoodsInfo() {
        // goodsInfoResult is always called, with an empty string when the page has no
        // getGoodsInfo, so the caller never waits without an answer.
        evaluateJavascript("javascript:if(window.getGoodsInfo) { getGoodsInfo('goodsInfoResult'); } else { goodsInfoResult('') }");
    }

    public void getCategoryInfo() {
        evaluateJavascriptForReturnValue(105, "(window.MobileAppCall && window.MobileAppCall.GetCategoryInfo) ? MobileAppCall.GetCategoryInfo() : null");
    }
}
