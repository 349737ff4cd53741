package net.sytador.common.newweb;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewHelper;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AddressControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;
import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BiometricAuthConfig;
import net.sytador.common.jsonentity.BiometricsSaveResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SPAYInAppPayInfo;
import net.sytador.common.jsonentity.SPAYPayResultInfo;
import net.sytador.common.shopping.activities.SelectAppActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.SamsungPayManager;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.VibratorManager;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.biometric.AuthDataTotalConfig;
import net.sytador.qlibrary.biometric.BiometricDataManager;
import net.sytador.qlibrary.biometric.BiometricManager;
import net.sytador.qlibrary.biometric.BiometricSimpleListener;
import net.sytador.qlibrary.biometric.BiometricTotalConfig;
import net.sytador.qlibrary.biometric.BiometricUtils;
import net.sytador.qlibrary.biometric.CustBiometricsLoadResult;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

public class ShoppingWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener, RefererRecordable, SearchSideMenuListener {

    protected CommWebHeaderView mTopView;
    protected BottomNavigationView mBottomView;
    private boolean isHeaderHiddenEnable = true;
    private boolean isQStyleBrandClub = false;
    private boolean isNavigationPayType = false;
    private long resetLoginClock;

    private SwipeLayoutView mRefreshLayout;

    private HideShowScrollController mViewController;
    private ImageButton mScrollTopBtn;

    private int mHeaderHeight;
    private int mWebHeight = 0;

    private boolean calledJavascriptError = false;

    private SamsungPayManager mSamsungPayManager;
    private BiometricManager mBiometricManager;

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
            Logger.getInstance().report(false, "Js interface", 4, "WebView resetLogin() called.", CookieUtils.getCookieListString(mLoadUrl), false);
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

    private boolean backStepEnable = true;
    @Override
    public void setEnableBackButton(boolean isEnable) {
        this.backStepEnable = isEnable;
    }

    private String uncaughtScriptError;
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
        VibratorManager vibratorManager = new VibratorManager(getApplicationContext());
        vibratorManager.vibrate(time);
    }

    private String mBiometricsConfigString;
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
                        // 7 : lockout, 9 : permanent lockout
                        if (errorCode == 7) {
                            // Other error codes keep RESULT_FAIL_BIOMETRIC without a specific
                            // error code.
                            saveResult.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT);
                        } else if (errorCode == 9) {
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

}
