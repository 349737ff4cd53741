/*
 * Keeps one shared, process-wide web controller that loads a "today view" web page and acts as the
 * two-way bridge between the app and that page's JavaScript. initWebController builds the
 * controller once, with request headers, bridge callbacks and a chrome client, and then optionally
 * loads the page URL, wrapped in a login pass URL when a login key is stored. The static flags
 * isPageLoadFinish and isPageLoadError gate most data calls: they run script only after a clean
 * page load, and otherwise clear the error flag and trigger a fresh load. Setting changes made
 * before the load finishes are kept as script strings and run from onPageFinished. Values read
 * back from the page are written into the preference and data managers, then handed to
 * DataReceivedListener callbacks.
 */
package net.sytador.common.newweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BrowserCookieInfo;
import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.WishSpecialDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.api.GetCustomJoinedNationList;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

/**
 * All fields and methods are static, so every caller shares the same controller, load flags and
 * pending scripts.
 */
public class CommWebViewHolder {

    /**
     * Created lazily by initWebController and set back to null by destroyWebController; the public
     * methods check it for null before using it.
     */
    private static QooWebBaseObject mWebController;
    /**
     * Time in milliseconds of the last getLoginInfo callback. It starts at 0, so the throttle in
     * isReadyToCallLoginInfo passes as soon as a page has finished loading.
     */
    private static long ms_LoginInfo_called = 0;
    /**
     * Set true only by onPageFinished when no load error was recorded, and cleared on an errored
     * finish and in destroyWebController. The getters and execute methods use it to decide between
     * running script now and reloading or queueing.
     */
    private static boolean isPageLoadFinish = false;
    /**
     * Set by onReceivedError and read by onPageFinished. Only the getter methods reset it to
     * false, just before they start a reload, so an error keeps every later finish counted as
     * failed until one of them runs.
     */
    private static boolean isPageLoadError = false;
    /**
     * Pending page scripts, one per setting, where an empty string means nothing is pending. Each
     * execute method overwrites its field, so only the latest value per setting survives until the
     * page finishes loading.
     */
    private static String exeChangeLangFunc = "";
    private static String exeChangeCurrencyFunc = "";
    private static String exeChangeCurrencyQube = "";
    private static String exeChangeShipToFunc = "";
    private static String exeSetMemberLanguageFunc = "";
    private static String exeSetMemberEnvironmentByAppFunc = "";
    // For AffiliateCode.
    private static boolean willGetAffiliateCode = false;
    /**
     * Listener from the most recent getAffiliateCode call, kept so the deferred call in
     * onPageFinished can deliver the code to it.
     */
    private static DataReceivedListener sAffiliateCodeListener;

    // Needs To handle webview's element when Refreshing.
    private static boolean fromNationChange = false;

    /**
     * Builds the language, currency and header bundle handed to the controller constructor. It is
     * only called while mWebController is null, so values that change later do not reach the
     * controller through this method.
     */
    private static QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        QooWebLoadInfoData webLoadInfo = new QooWebLoadInfoData();
        // set lang
        webLoadInfo.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());
        // set currency
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // With the QB nation among the targets, the QCO currency code is used instead of the
            // plain one. getAppViewTodayUrl makes the same split, but it uses the exchange
            // currency code.
            webLoadInfo.setCurrency(AppInitializer.sApplicationInfo.getQCOCurrencyCode());
        } else {
            webLoadInfo.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());
        }
        // set HeaderInfo
        Map<String, String> headerMap = new HashMap<String, String>();
        // The location header is not sent for the package net.sytador.shopping.hk.
        if (!context.getPackageName().equals("net.sytador.shopping.hk")) headerMap.put("Sytador-Location-Info", AppUtils.getLocationInfo(context));

        headerMap.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        headerMap.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        headerMap.put("Sytador-Check", AppUtils.getCheckCode());
        headerMap.put("Referrer", RefererDataManager.getInstance(context).getRefererData());
        webLoadInfo.setHeaderInfo(headerMap);
        return webLoadInfo;
    }

    /**
     * Each overload stores the key before calling requestAPIJoinedNationList, which only sends its
     * request while PreferenceLoginManager reports a login. The wallet address check runs in
     * between.
     */
    private static void setLoginKeyValue(Context context, String loginKey) {
        PreferenceLoginManager.getInstance(context).setLoginKeyValue(loginKey);
        AppUtils.checkQCoinWalletAddress(context);
        requestAPIJoinedNationList(context);
    }

    private static void setLoginKeyValue(Context context, String loginKey, boolean isAutoLogin) {
        PreferenceLoginManager.getInstance(context).setLoginKeyValue(loginKey, isAutoLogin);
        AppUtils.checkQCoinWalletAddress(context);
        requestAPIJoinedNationList(context);
    }

    /**
     * Also saves loginInfo with the true flag. The bridge callback passes its third argument,
     * named isloginRefresh, in as this loginInfo.
     */
    private static void setLoginKeyValue(Context context, String loginKey, boolean isAutoLogin, String loginInfo) {
        PreferenceLoginManager.getInstance(context).setLoginKeyValue(loginKey, isAutoLogin);
        PreferenceLoginManager.getInstance(context).setLoginInfoValue(loginInfo, true);
        AppUtils.checkQCoinWalletAddress(context);
        requestAPIJoinedNationList(context);
    }

    /**
     * Passes fromNationChange as false, so the page URL carries the isAppLogin parameter.
     */
    public static void initWebController(Context context, boolean loadUrl) {
        initWebController(context, loadUrl, false);
    }

    /**
     * Stores fromNationChange in the static field before anything else, because onPageFinished
     * reads the field later. The controller and its callbacks are built only on the first call, so
     * the context they capture is the one from that call. The URL is rebuilt on every call but is
     * loaded only when loadUrl is true.
     */
    public static void initWebController(final Context context, boolean loadUrl, boolean fromNationChange) {
        CommWebViewHolder.fromNationChange = fromNationChange;

        if (mWebController == null) {//singleton으로 
            QooWebLoadInfoData webLoadInfo = getWebHeaderInfoData(context);
            // Bridge callbacks invoked by the page or the WebView. Several are left empty, and the
            // login-key ones persist the key and then ask the page to sync its today-view local
            // storage.
            mWebController = new QooWebBaseObject(context, webLoadInfo, AppInitializer.sApplicationInfo) {
                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {
                }

                @Override
                public void returnResult(int resultCode, String loginKeyValue) {

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public void saveLoginKeyValue(String loginKeyValue) {
                    setLoginKeyValue(context, loginKeyValue);
                    requestSyncTodaysViewItemLocalStorage();
                }

                @Override
                public void saveLoginKeyValue(String loginKeyValue, boolean isAutoLogin) {
                    setLoginKeyValue(context, loginKeyValue, isAutoLogin);
                    requestSyncTodaysViewItemLocalStorage();
                }

                // The third argument is forwarded as the stored login info string, despite its
                // name.
                @Override
                public void saveLoginKeyValue(String loginKeyValue, boolean isAutoLogin, String isloginRefresh) {
                    setLoginKeyValue(context, loginKeyValue, isAutoLogin, isloginRefresh);
                    requestSyncTodaysViewItemLocalStorage();
                }

                // Logs the app out only when the page reports "not logged in" while the app still
                // has a login. The reverse mismatch is ignored.
                @Override
                public void setIsLogin(boolean isLogin) {
                    if (!isLogin && PreferenceLoginManager.getInstance(context).isLogin()) {
                        AppUtils.appLogOut(context);
                    }
                }

                @Override
                public void searchKeyword(String searchKeyword) {

                }

                // The page sends a dotted callback name, which becomes a bracketed window path,
                // for example "app.cb" becomes window['app']['cb']. The script checks that the
                // function exists and calls it with 'Y' or 'N'.
                @Override
                public void isAppLogin(String calliFunction) {
                    String callbackPath = toWindowPropertyPath(calliFunction);
                    evaluateJavascript("javascript:if(" + callbackPath + ") " + callbackPath + "('" + (PreferenceLoginManager.getInstance(context).isLogin() ? "Y" : "N") + "');");
                }

                @Override
                public void startNativeActivity(String action) {

                }

                @Override
                public void showAppAlert(String title, String message, String alertId) {

                }

                @Override
                public void syncFollowTweet() {
                    // Uses the application context rather than the captured context, and only
                    // raises a flag in preferences for later use.
                    PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("tweets_sync", true);
                }

                @Override
                public void syncTodaysView(String todaysViewData) {
                    // Today-view data from the page is stored only when the QB nation is not a
                    // target.
                    if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        TodayViewDataManager.getInstance(context).putDataForWeb(todaysViewData);
                    }
                }

                @Override
                public void startDeepLinkUrl(String actionUrl, String param) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The steps run in this order: mark the page loaded, push stored today data
                    // into the page, pull the wish lists, replay the deferred affiliate request
                    // and queued setting scripts, and then compare cookies with the app settings.
                    // A finish that follows an error takes the else branch instead.
                    if (!isPageLoadError) {
                        isPageLoadFinish = true;

                        // Pushes locally stored lists into the page before anything is read back
                        // from it.
                        initializeTodayData(context);

                        if (AppInitializer.getInstance(context).isAppRunning(context)) {
                            // Called with null listeners, so the results are only stored.
                            getTodaysWishGoodsList(context, null);
                            getTodaysWishSpecialList(context, null);
                            // Reads the static field, so it reflects the most recent
                            // initWebController call and not necessarily the one that started this
                            // load.
                            if (CommWebViewHolder.fromNationChange && (new UriHelper(url).getParametersMap().containsKey("isAppLogin"))) { // Changed Language, Currency, Nation(ServicesType)
                                getLoginInfo(context);
                            }
                        }

                        // Fetch the affiliate code requested before the page finished loading
                        if (willGetAffiliateCode)
                            getAffiliateCode(context, sAffiliateCodeListener);

                        // Needs To handle webview's element When PageLoadFinished.
                        if (!TextUtils.isEmpty(CommWebViewHolder.exeChangeLangFunc)) {
                            // Each queued script runs once and is then cleared, which keeps a
                            // later finish from running it again.
                            evaluateJavascript(CommWebViewHolder.exeChangeLangFunc);
                            CommWebViewHolder.exeChangeLangFunc = "";
                        }
                        if (!TextUtils.isEmpty(CommWebViewHolder.exeChangeCurrencyFunc)) {
                            evaluateJavascript(CommWebViewHolder.exeChangeCurrencyFunc);
                            CommWebViewHolder.exeChangeCurrencyFunc = "";
                        }
                        // The QB currency script runs only while QB is a target, and otherwise it
                        // stays queued.
                        if (ServiceNationType.containsTargetNation(ServiceNationType.QB) && !TextUtils.isEmpty(CommWebViewHolder.exeChangeCurrencyQube)) {
                            evaluateJavascript(CommWebViewHolder.exeChangeCurrencyQube);
                            CommWebViewHolder.exeChangeCurrencyQube = "";
                        }
                        if (!TextUtils.isEmpty(CommWebViewHolder.exeChangeShipToFunc)) {
                            evaluateJavascript(CommWebViewHolder.exeChangeShipToFunc);
                            CommWebViewHolder.exeChangeShipToFunc = "";
                        }
                        if (!TextUtils.isEmpty(CommWebViewHolder.exeSetMemberLanguageFunc)) {
                            evaluateJavascript(CommWebViewHolder.exeSetMemberLanguageFunc);
                            CommWebViewHolder.exeSetMemberLanguageFunc = "";
                        }
                        // Checking LocalLanguage & Currency
                        getBrowserCookieValue();
                    } else {
                        // The load reported an error, so the page is treated as not ready and the
                        // next getter call triggers a reload.
                        isPageLoadFinish = false;
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Makes the following onPageFinished take its error branch.
                    isPageLoadError = true;

                    // 서버오류 처리
                    if (AppInitializer.sApplicationInfo.hasType(errorCode)) {
                        // Error codes known to the application info are traced with TracePath.
                        // Other errors are sent to the logger.
                        new TracePath(context, errorCode, description, failingUrl).start();
                    } else { // 기타 웹페이지 로딩오류
                        // Any exception raised while building or sending the report is printed and
                        // swallowed, so the error callback itself does not throw.
                        try {
                            Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR,
                                    "WebErrorReporter : " + description,
                                    WebErrorReport.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // Shows page alerts as a toast only when error log display is enabled. Returning false
            // lets the WebView handle the alert in its default way.
            QooWebChromeClient webChromeClient = new QooWebChromeClient(context) {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    if (DefaultDataManager.getInstance(context).getShowErrorLog()) Toast.makeText(context, "alert : " + message, Toast.LENGTH_LONG).show();
                    return false;
                }
            };
            mWebController.setWebChromeClient(webChromeClient);
            // Chrome client and user agent are set once, at creation.
            mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(context));
        }
        // The URL is rebuilt on every call, so changed language, currency or login state reaches
        // the next load even when the controller is reused.
        String url = getAppViewTodayUrl(context, CommWebViewHolder.fromNationChange);
        String loginKey = PreferenceLoginManager.getInstance(context).getLoginKeyValue();
        // When a login key is stored, the page is reached through MobilePass, with the today-view
        // URL as next_url and the key as key_value.
        if (!TextUtils.isEmpty(loginKey)) {
            String loginUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/MobilePass.aspx";
            UriHelper uriHelperLogin = new UriHelper(loginUrl);
            uriHelperLogin.addParameter("next_url", url, true);
            uriHelperLogin.addParameter("key_value", loginKey, true);
            url = uriHelperLogin.getUri().toString();
        }

        if (loadUrl) {
            // WebView.resumeTimers resumes the JavaScript timers that pauseTimers stops for all
            // WebViews, so the page's scripts can run after the load.
            if (mWebController.getWebView() != null) {
                mWebController.getWebView().resumeTimers();
            }
            mWebController.webViewLoadUrl(url);//url만 다를 수 있음
        }
    }

    /**
     * Does nothing when no controller exists yet. It loads the plain URL without the login pass
     * wrapper, always includes isAppLogin, and leaves the fromNationChange field unchanged.
     */
    public static void loadAppViewTodayUrl(Context context) {
        if (mWebController != null) {
            if (mWebController.getWebView() != null) {
                mWebController.getWebView().resumeTimers();
            }
            mWebController.webViewLoadUrl(getAppViewTodayUrl(context, false));
        }
    }

    // Stores the nation codes the logged-in user has joined, separated by '|'.
    public static void requestAPIJoinedNationList(Context context) {
        // Every nation code gets a trailing '|', for example "US" and "JP" become "US|JP|", and an
        // empty list stores "". A null response stores nothing and keeps the previous value.
        if (PreferenceLoginManager.getInstance(context).isLogin()) {
            GetCustomJoinedNationList.getInstance(context).request(userCustomData -> {
                if (userCustomData != null) {
                    StringBuilder joinedNationList = new StringBuilder();
                    for (UserCustomJoinedNationData.NationData nationData : userCustomData.getNationList()) {
                        joinedNationList.append(nationData.getNationCode()).append("|");
                    }
                    PreferenceLoginManager.getInstance(context).setJoinedNationList(joinedNationList.toString());
                }
            });
        }
    }

    /**
     * Both branches build the same page path and parameters in the same order. The QB branch sends
     * the literal "QCO" as __currency and the exchange code as __currency_qb. isAppLogin is left
     * out when fromNationChange is true, and __developer is Y or N from the direct PV setting.
     */
    private static String getAppViewTodayUrl(Context context, boolean fromNationChange) {
        String appViewTodayUrl;
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            String languageType = DefaultDataManager.getInstance(context).getLanguageType();
            String currency = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
            String firstShipTo = AppUtils.getFirstShipToNation(context);
            String devlovperMode = DefaultDataManager.getInstance(context).isDirectPVEnabled() ? "Y" : "N";
            appViewTodayUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
            UriHelper uriHelper = new UriHelper(appViewTodayUrl);
            uriHelper.addParameter("__langcd", languageType, true);
            uriHelper.addParameter("__currency", "QCO", true);
            uriHelper.addParameter("__currency_qb", currency, true);
            uriHelper.addParameter("__shipto", firstShipTo, true);
            if (!fromNationChange)
                uriHelper.addParameter("isAppLogin", PreferenceLoginManager.getInstance(context).isLogin() ? "Y" : "N", true);
            uriHelper.addParameter("__developer", devlovperMode, true);
            appViewTodayUrl = uriHelper.getUri().toString();
        } else {
            String languageType = DefaultDataManager.getInstance(context).getLanguageType();
            String currency = AppInitializer.sApplicationInfo.getCurrencyCode();
            String firstShipTo = AppUtils.getFirstShipToNation(context);
            String devlovperMode = DefaultDataManager.getInstance(context).isDirectPVEnabled() ? "Y" : "N";
            appViewTodayUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
            UriHelper uriHelper = new UriHelper(appViewTodayUrl);
            uriHelper.addParameter("__langcd", languageType, true);
            uriHelper.addParameter("__currency", currency, true);
            uriHelper.addParameter("__shipto", firstShipTo, true);
            if (!fromNationChange)
                uriHelper.addParameter("isAppLogin", PreferenceLoginManager.getInstance(context).isLogin() ? "Y" : "N", true);
            uriHelper.addParameter("__developer", devlovperMode, true);
            appViewTodayUrl = uriHelper.getUri().toString();
        }
        return appViewTodayUrl;
    }

    /**
     * Clears the finish flag, so the next getter call reinitializes the controller. The error flag
     * and any queued scripts are kept.
     */
    public static void destroyWebController() {
        if (mWebController != null) {
            mWebController.destroyWebView();
            mWebController = null;
            isPageLoadFinish = false;
        }
    }

    /**
     * Escapes the stored strings into single-quoted JavaScript literals and wraps each call in
     * try/catch, so a missing page function does not throw in the page. Empty or null data is not
     * sent, because TextUtils.isEmpty treats null as empty.
     */
    private static void initializeTodayData(Context context) {
        String todaysData = TodayViewDataManager.getInstance(context).getDataForWeb();
        String todaySpecialListData = TodayViewDataManager.getInstance(context).getSpecailListDataForWeb();

        String webJsTodaysGoods = String.format("try { initTodaysViewGoodsList('%s'); } catch(ex) {};", escapeJsString(todaysData));
        String webJsTodaysSpecial = String.format("try { initTodaysViewSpecialList('%s'); } catch(ex) {};", escapeJsString(todaySpecialListData));

        if (mWebController != null) {
            if (!TextUtils.isEmpty(todaysData)) mWebController.evaluateJavascript(webJsTodaysGoods);

            if (!TextUtils.isEmpty(todaySpecialListData)) mWebController.evaluateJavascript(webJsTodaysSpecial);
        }
    }

    /**
     * Acts on the result only while the app holds a login key. Empty or "{}" logs the app out, and
     * other results are Base64 encoded with the DEFAULT flag (which wraps lines) and saved. The
     * timestamp is updated on every callback, which throttles refreshAppLoginInfo.
     */
    private static void getLoginInfo(final Context context) {
        if (mWebController != null) {
            mWebController.evaluateJavascriptForJsonSerialize("if (getLoginInfo) getLoginInfo();", strLoginInfo -> {
                if (!TextUtils.isEmpty(PreferenceLoginManager.getInstance(context).getLoginKeyValue())) {
                    if ("{}".equals(strLoginInfo) || TextUtils.isEmpty(strLoginInfo)) {
                        AppUtils.appLogOut(context);
                    } else {
                        byte[] baseData = Base64.encode(strLoginInfo.getBytes(), Base64.DEFAULT);
                        final String base64String = new String(baseData);
                        PreferenceLoginManager.getInstance(context).setLoginInfoValue(base64String, true);
                        AppUtils.checkQCoinWalletAddress(context);
                    }
                }
                ms_LoginInfo_called = System.currentTimeMillis();
            });
        }
    }

    /**
     * Uses the application context and does nothing until isReadyToCallLoginInfo allows it.
     */
    public static void refreshAppLoginInfo() {
        if (isReadyToCallLoginInfo()) getLoginInfo(CommApplication.sAppContext);
    }

    /**
     * Makes a value safe inside a JavaScript string literal with either quote style; for example
     * a'b\c becomes a\'b\\c. U+2028 and U+2029 are escaped because they end lines in older
     * JavaScript string literals, and null becomes the text "null".
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The limit of -1 keeps empty parts, so "a.b" gives window['a']['b'] and "a." gives
     * window['a']['']. Each part is escaped, so a name cannot close the bracket string.
     */
    private static String toWindowPropertyPath(String path) {
        StringBuilder sb = new StringBuilder("window");
        for (String part : String.valueOf(path).split("\\.", -1)) {
            sb.append("['").append(escapeJsString(part)).append("']");
        }
        return sb.toString();
    }

    /**
     * The script is stored before the readiness check, so a call made before load finishes runs
     * later from onPageFinished. A call made after load runs at once and clears the field.
     */
    public static void executeChangeLang(String newLang) {
        exeChangeLangFunc = "if(window.changeMultiLang) changeMultiLang('" + escapeJsString(newLang) + "');";
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(exeChangeLangFunc);
            exeChangeLangFunc = "";
        }
    }

    /**
     * Same store-then-run pattern as executeChangeLang. The queued script is replayed in
     * onPageFinished.
     */
    public static void executeChangeCurrency(String newCurreny) {
        exeChangeCurrencyFunc = "if(window.changeCurrency) changeCurrency('" + escapeJsString(newCurreny) + "');";
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(exeChangeCurrencyFunc);
            exeChangeCurrencyFunc = "";
        }
    }

    /**
     * Same store-then-run pattern. The ship-to value is escaped into a single-quoted argument.
     */
    public static void executeChangeShipTo(String newShipTo) {
        exeChangeShipToFunc = "if(window.setMemberShipToByApp) setMemberShipToByApp('" + escapeJsString(newShipTo) + "');";
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(exeChangeShipToFunc);
            exeChangeShipToFunc = "";
        }
    }

    /**
     * Same store-then-run pattern, for the member language setting.
     */
    public static void executeSetMemberLanguage(String newLanguage) {
        exeSetMemberLanguageFunc = "if(window.setMemberLanguageByApp) setMemberLanguageByApp('" + escapeJsString(newLanguage) + "');";
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(exeSetMemberLanguageFunc);
            exeSetMemberLanguageFunc = "";
        }
    }

    /**
     * Same store-then-run pattern. On replay in onPageFinished it runs only while QB is a target.
     */
    public static void executeChangeCurrencyQube(String newCurreny) {
        exeChangeCurrencyQube = "if(window.changeCurrencyQube) changeCurrencyQube('" + escapeJsString(newCurreny) + "');";
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(exeChangeCurrencyQube);
            exeChangeCurrencyQube = "";
        }
    }

    /**
     * Sends all three settings in one script. getBrowserCookieValue calls this when any page
     * cookie differs from the app settings.
     */
    public static void executeChangeMemberSettings(String newLang, String newCurrency, String newShipTo) {
        exeSetMemberEnvironmentByAppFunc = "if(window.setMemberEnvironmentByApp) setMemberEnvironmentByApp('" + escapeJsString(newLang) + "','" + escapeJsString(newCurrency) + "','" + escapeJsString(newShipTo) + "');";
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(exeSetMemberEnvironmentByAppFunc);
            exeSetMemberEnvironmentByAppFunc = "";
        }
    }

    /**
     * When ready, the page list is stored and the listener is notified only for non-empty results.
     * Otherwise the error flag is reset and the page is reloaded. This request is not repeated
     * after that load, so the listener gets nothing on that path.
     */
    public static void getTodaysViewGoodsList(final Context context, final DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            mWebController.evaluateJavascriptForJsonSerialize("if(getTodaysViewGoodsList) getTodaysViewGoodsList();", strTodays -> {
                if (!TextUtils.isEmpty(strTodays)) {
                    TodayViewDataManager.getInstance(context).putData(strTodays);
                    if (listener != null) listener.onReceived(strTodays);
                }
            });
        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * Uses plain evaluateJavascript, so the result is the raw callback value. On an empty result
     * for a logged-in user, the page is asked to set the cookie and is read again; the second
     * value only goes to preferences, while the listener receives the first, empty result.
     */
    public static void getUserBestSellerCategoryCode(final Context context, final DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            mWebController.evaluateJavascript("if(getUserInterestCategoryCookie) getUserInterestCategoryCookie();", result -> {
                if (!TextUtils.isEmpty(result)) {
                    PreferenceManager.getInstance(context).setUserBestSellerCategoryGroupCode(result);
                    if (listener != null) listener.onReceived(result);
                } else {
                    if (PreferenceLoginManager.getInstance(context).isLogin()) {
                        mWebController.evaluateJavascript("if(setUserInterestCategoryCookie) setUserInterestCategoryCookie();");
                        mWebController.evaluateJavascript("if(getUserInterestCategoryCookie) getUserInterestCategoryCookie();",
                                categoryCode -> PreferenceManager.getInstance(context).setUserBestSellerCategoryGroupCode(categoryCode));
                        if (listener != null) listener.onReceived(result);
                    }
                }
            });
        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * Also rejects the text "null" in any case, besides empty results.
     */
    public static void getTodaysSpecialGoodsList(final Context context, final DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            mWebController.evaluateJavascriptForJsonSerialize("if(getTodaysViewSpecialList) getTodaysViewSpecialList();", strTodaysSpecialList -> {
                if (!TextUtils.isEmpty(strTodaysSpecialList) && !"null".equalsIgnoreCase(strTodaysSpecialList)) {
                    TodayViewDataManager.getInstance(context).putTodaysSpecialItemData(strTodaysSpecialList);
                    if (listener != null) listener.onReceived(strTodaysSpecialList);
                }
            });
        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * Stores the list, then calls setWishItemDataMap, and only then notifies the listener.
     */
    public static void getTodaysWishGoodsList(final Context context, final DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            mWebController.evaluateJavascriptForJsonSerialize("if(getWishItemList) getWishItemList();", strTodayWishGoods -> {
                if (!TextUtils.isEmpty(strTodayWishGoods)) {
                    TodayViewDataManager.getInstance(context).putTodaysWishItemData(strTodayWishGoods);
                    WishDataHelper.getInstance(context).setWishItemDataMap();
                    if (listener != null) listener.onReceived(strTodayWishGoods);
                }
            });
        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * WebView returns string values JSON-quoted, so every double quote is stripped; for example
     * "\"1,2\"" is stored as 1,2.
     */
    public static void getTodaysWishSpecialList(final Context context, final DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            mWebController.evaluateJavascript("if(getFavoriteSpecialList) getFavoriteSpecialList();", strTodaysWishSpecial -> {
                if (!TextUtils.isEmpty(strTodaysWishSpecial)) {
                    strTodaysWishSpecial = strTodaysWishSpecial.replaceAll("\"", "");

                    TodayViewDataManager.getInstance(context).putTodaysWishSpecialData(strTodaysWishSpecial);
                    WishSpecialDataHelper.getInstance(context).setWishSpecialDataMap();
                    if (listener != null) listener.onReceived(strTodaysWishSpecial);
                }
            });
        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * Runs without the readiness check, so on a page that is still loading the script's guard
     * decides whether anything happens.
     */
    public static void requestSyncTodaysViewItemLocalStorage() {
        if (mWebController != null)
            mWebController.evaluateJavascript("if(syncTodaysViewItemLocalStorage) syncTodaysViewItemLocalStorage();");
    }

    /**
     * The listener is saved on every call. When the page is not ready, the request is flagged and
     * a load is started, and onPageFinished repeats this call with the saved listener.
     */
    public static void getAffiliateCode(Context context, DataReceivedListener affiliateCodeListener) {
        sAffiliateCodeListener = affiliateCodeListener;

        if (mWebController != null && isPageLoadFinish) {
            mWebController.evaluateJavascript("if(getAffiliateCode)getAffiliateCode();", result -> {
                if (!TextUtils.isEmpty(result)) {
                    result = result.replaceAll("\"", "");
                    if (affiliateCodeListener != null) {
                        affiliateCodeListener.onReceived(result);
                        willGetAffiliateCode = false;
                        sAffiliateCodeListener = null;
                    }
                }
            });
        } else {
            isPageLoadError = false;
            willGetAffiliateCode = true;
            initWebController(context, true);
        }
    }

    /**
     * Parses the page's cookie JSON with Gson and compares language, currency and first ship-to
     * nation with the app, ignoring case. For QB the exchange currency code is compared, matching
     * __currency_qb in the URL. Any single mismatch pushes all three app values, so "en" against
     * "EN" passes but "USD" against "JPY" triggers the push.
     */
    public static void getBrowserCookieValue() {
        if (mWebController != null && isPageLoadFinish) {
            mWebController.evaluateJavascriptForJsonSerialize("if(getBrowserCookieValue)getBrowserCookieValue();", result -> {
                if (!TextUtils.isEmpty(result)) {
                    Context context = CommApplication.sAppContext;
                    BrowserCookieInfo info = new Gson().fromJson(result, BrowserCookieInfo.class);

                    if (info != null) {
                        String appLanguage = DefaultDataManager.getInstance(context).getLanguageType();
                        String appCurrency;
                        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                            appCurrency = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
                        else
                            appCurrency = AppInitializer.sApplicationInfo.getCurrencyCode();
                        String appShipTo = AppUtils.getFirstShipToNation(context);

                        if (!appLanguage.equalsIgnoreCase(info.getCookieLang()) || !appCurrency.equalsIgnoreCase(info.getCookieCurrency()) || !appShipTo.equalsIgnoreCase(info.getCookieShipTo())) {
                            executeChangeMemberSettings(appLanguage, appCurrency, appShipTo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs a loaded page and more than 60,000 ms since the last login info callback. With the
     * last call at 100000, a check at 160000 gives exactly 60000 and fails, while 160001 passes.
     */
    public static boolean isReadyToCallLoginInfo() {
        return isPageLoadFinish && (System.currentTimeMillis() - ms_LoginInfo_called) > 60 * 1000;
    }

    /**
     * Both arguments are escaped. There is no readiness check, and the listener hears only
     * non-empty results.
     */
    public static void deleteTodayViewContents(String contentId, String productGroupCode, final DataReceivedListener listener) {
        if (mWebController != null) {
            String JSFunctionName = String.format("if(deleteTodayViewContents)deleteTodayViewContents('%s', '%s')", escapeJsString(contentId), escapeJsString(productGroupCode));
            mWebController.evaluateJavascriptForJsonSerialize(JSFunctionName, result -> {
                if (listener != null && !TextUtils.isEmpty(result)) listener.onReceived(result);
            });
        }
    }

    /**
     * Same pattern as deleteTodayViewContents, with the goods code as the only argument.
     */
    public static void addToCart(String goodsCode, final DataReceivedListener listener) {
        if (mWebController != null) {
            String JSFunctionName = String.format("if(addToCartByApp)addToCartByApp('%s')", escapeJsString(goodsCode));
            mWebController.evaluateJavascriptForJsonSerialize(JSFunctionName, result -> {
                if (listener != null && !TextUtils.isEmpty(result)) listener.onReceived(result);
            });
        }
    }

    /**
     * After stripping quotes, the target is put in front unless it is empty, is "ALL", or already
     * appears, for example "JP,KR" with "US" becomes "US,JP,KR". contains is a substring test, so
     * "KR" found in "JP,KR" leaves the result unchanged.
     */
    public static void getUserRecentShipToCookie(final DataReceivedListener listener, final String targetShipToCode) {
        if (mWebController != null) {
            String JSFunctionName = String.format("if(getUserRecentShipToCookie)getUserRecentShipToCookie('%s')", escapeJsString(targetShipToCode));
            mWebController.evaluateJavascript(JSFunctionName, result -> {
                if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result)) {
                    result = result.replaceAll("\"", "");
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(targetShipToCode) && !result.contains(targetShipToCode) && !"ALL".equalsIgnoreCase(targetShipToCode))
                        result = targetShipToCode + "," + result;
                    if (listener != null) listener.onReceived(result);
                }
            });
        }
    }

    /**
     * Empty codes and "ALL" are never written to the cookie, which matches how the getter treats
     * them.
     */
    public static void setUserRecentShipToCookie(String targetShipToCode) {
        if (mWebController != null && !TextUtils.isEmpty(targetShipToCode) && !"ALL".equalsIgnoreCase(targetShipToCode)) {
            String JSFunctionName = String.format("if(setUserRecentShipToCookie)setUserRecentShipToCookie('%s')", escapeJsString(targetShipToCode));
            mWebController.evaluateJavascript(JSFunctionName);
        }
    }

    /**
     * Same strip-and-prepend rule as getUserRecentShipToCookie, applied to the ship-from cookie.
     */
    public static void getUserRecentShipFromCookie(final DataReceivedListener listener, final String targetShipFromCode) {
        if (mWebController != null) {
            String JSFunctionName = String.format("if(getUserRecentShipFromCookie)getUserRecentShipFromCookie('%s')", escapeJsString(targetShipFromCode));
            mWebController.evaluateJavascript(JSFunctionName, result -> {
                if (!TextUtils.isEmpty(result)) {
                    result = result.replaceAll("\"", "");
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(targetShipFromCode) && !result.contains(targetShipFromCode) && !"ALL".equalsIgnoreCase(targetShipFromCode))
                        result = targetShipFromCode + "," + result;
                    if (listener != null) listener.onReceived(result);
                }
            });
        }
    }

    /**
     * Skips empty and "ALL" codes, like the ship-to setter.
     */
    public static void setUserRecentShipFromCookie(String targetShipFromCode) {
        if (mWebController != null && !TextUtils.isEmpty(targetShipFromCode) && !"ALL".equalsIgnoreCase(targetShipFromCode)) {
            String JSFunctionName = String.format("if(setUserRecentShipFromCookie)setUserRecentShipFromCookie('%s')", escapeJsString(targetShipFromCode));
            mWebController.evaluateJavascript(JSFunctionName);
        }
    }

    /**
     * Leaves the load flags alone. onPageFinished and onReceivedError update them as the reload
     * proceeds.
     */
    public static void reloadWebView() {
        if (mWebController != null) mWebController.reloadWebView();
    }

    /**
     * Receives the result string from a page call. Most callers here invoke it only with non-empty
     * text.
     */
    public interface DataReceivedListener {
        void onReceived(String result);
    }
}
