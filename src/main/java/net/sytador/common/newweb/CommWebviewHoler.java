/*
 * Keeps one hidden web controller in static state, loads a fixed page into it, and runs JavaScript
 * on that page to fetch recently viewed, special, wish list, login and affiliate data. Results
 * come back asynchronously through returnResult, keyed by a numeric function ID (85, 90, 98, 103,
 * 104). They are saved through TodayViewDataManager or PreferenceLoginManager and handed to the
 * last listener registered for that kind. Language, currency and affiliate-code requests made
 * before the page finishes are parked in static fields and replayed from onPageFinished. Every
 * member is static, so all callers share one page, one set of load flags and one listener per
 * kind.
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

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class CommWebviewHoler {

    /**
     * Set only in onPageFinished when no error was seen, and it gates the direct JavaScript calls;
     * destroyWebController clears it, and so does a finish that follows an error.
     */
    private static boolean isPageLoadFinish = false;
    /**
     * Set by onReceivedError and cleared only by the request methods just before they reload, so
     * after one error later finishes leave isPageLoadFinish false until a caller asks again.
     */
    private static boolean isPageLoadError = false;

    /**
     * Created only on the first initWebController call and discarded by destroyWebController; most
     * public methods do nothing while it is null.
     */
    private static QooWebBaseObject mWebController = null;
    private static long ms_LoginInfo_called = 0L; // loginInfo 방금호출했는지 체크용
    /**
     * Set when a 103 result arrives, whether or not it is stored; it stops
     * executeJavascriptWebHolderFunctions from asking again, while executeJavascriptGetLoginInfo
     * does not check it.
     */
    private static boolean calledLoginInfo = false; // 로그인정보 한번만 읽음

    private static boolean willGetAffiliateCode = false; // 페이지 로딩안되어있을때는 지정해주고 로딩시
                                                         // callback으로 실행
    private static String willChangeCurrency = ""; // currency 바뀌는 시점에 로딩이 다 안되었을때 바인딩하여 로딩시 실행.
    private static String willChangeLangCd = ""; // lang code 바뀌는 시점에 로딩이 다
                                                 // 안되었을때 바인딩하여 로딩시 실행

    private static DataReceivedListener sAffiliateCodeListener;
    /**
     * Each request method overwrites its listener, so only the latest caller of each kind is
     * notified; listeners are never cleared here.
     */
    private static DataReceivedListener sTodaysViewGoodsListListener;
    private static DataReceivedListener sTodaysViewSpecialListListener;
    private static DataReceivedListener sTodaysViewWishListListener;

    /**
     * Builds the load settings from the current application info and device state: affiliate code,
     * language, currency and extra request headers. The location header is skipped for one
     * specific package name, and the referrer comes from RefererDataManager.
     */
    private static QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(AppInitializer.sApplicationInfo.getAffiliateCd());
        data.setLangCode(AppUtils.getLangCodeByDeviceSetting());
        data.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerInfo = new HashMap<String, String>();
        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());

        String referer = RefererDataManager.getInstance(con).getRefererData();

        headerInfo.put("Referrer", referer);
        data.setHeaderInfo(headerInfo);

        return data;
    }

    /**
     * Creates the controller only on the first call, but every call rebuilds the start URL and,
     * when isAppRunning is true, loads it; with false it only prepares the controller.
     */
    public static void initWebController(Context con, boolean isAppRunning) {
        if (mWebController == null) {

            QooWebLoadInfoData loadInfo = getWebHeaderInfoData(con);

            // The callbacks below capture con and isAppRunning from the call that created the
            // controller, so later calls with other values do not change what onPageFinished
            // passes on.
            mWebController = new QooWebBaseObject(con, loadInfo, AppInitializer.sApplicationInfo) {

                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // isPageLoadFinish is set before the pending work runs so that
                    // getAffiliateCode, executeChangeLang and executeChangeCurrency take their
                    // loaded branch and run now instead of parking the request again.
                    if (isPageLoadError == false) {
                        isPageLoadFinish = true; // 전역으로 사용할 변수 로딩완료로 변경
                        executeJavascriptWebHolderFunctions(con, isAppRunning); // js 함수들 추가

                        // 제휴코드 로딩되기전에 호출(페이지로딩 안되어있을때 바인드)한경우 처리
                        if (willGetAffiliateCode) {
                            // Reuses the stored listener; getAffiliateCode clears
                            // willGetAffiliateCode on this path, so the replay happens once.
                            getAffiliateCode(con, sAffiliateCodeListener);
                        }

                        // 활성화된 웹에서 바뀐 언어,통화가.업데이트 되도록 처리
                        if (!TextUtils.isEmpty(willChangeLangCd))
                            executeChangeLang(willChangeLangCd);
                        if (!TextUtils.isEmpty(willChangeCurrency))
                            executeChangeCurrency(willChangeCurrency);

                    } else
                        isPageLoadFinish = false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    isPageLoadError = true;

                    // Error codes known to the application info start a TracePath; all others are
                    // sent to the logger, and any exception while building or sending that report
                    // is only printed.
                    if (AppInitializer.sApplicationInfo.hasType(errorCode)) {
                        TracePath tracer = new TracePath(con, errorCode, description, failingUrl);
                        tracer.start();

                    } else {
                        try {
                            Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReport.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void returnResult(int FunctionID, String Result) {
                    // Dispatches on the ID passed to executeJavascriptForReturnValue or embedded
                    // in the login script: 85 wish list, 90 special list, 98 viewed goods, 103
                    // login info, 104 affiliate code. Unknown IDs are ignored.
                    switch (FunctionID) {
                        case 85: {

                            // Empty or null results are dropped without storing or notifying, so
                            // the listener is not called in that case.
                            if (!TextUtils.isEmpty(Result)) {
                                TodayViewDataManager.getInstance(con).putTodaysWishItemData(Result);

                                if (sTodaysViewWishListListener != null)
                                    sTodaysViewWishListListener.onReceived(Result);
                            }

                            break;

                        }
                        case 90: {

                            if (!TextUtils.isEmpty(Result)) {
                                TodayViewDataManager.getInstance(con).putTodaysSpecialItemData(Result);

                                if (sTodaysViewSpecialListListener != null)
                                    sTodaysViewSpecialListListener.onReceived(Result);
                            }

                            break;
                        }
                        case 98: {

                            if (!TextUtils.isEmpty(Result)) {
                                TodayViewDataManager.getInstance(con).putData(Result);

                                if (sTodaysViewGoodsListListener != null)
                                    sTodaysViewGoodsListListener.onReceived(Result);
                            }

                            break;
                        }
                        case 103: // 웹에서 받은 로그인정보 저장
                        {
                            // Marked as read even when nothing is saved below, which stops
                            // executeJavascriptWebHolderFunctions from requesting it again.
                            calledLoginInfo = true;
                            String keyValue = PreferenceLoginManager.getInstance(con).getLoginKeyValue();
                            if (!TextUtils.isEmpty(keyValue)) { // 키값이존재하면
                                // The raw result is Base64-encoded with Android's DEFAULT flags,
                                // which wrap long output with line breaks, and is saved only while
                                // a login key exists.
                                byte[] encodeByte = Base64.encode(Result.getBytes(), Base64.DEFAULT);
                                String loginInfo = new String(encodeByte);
                                PreferenceLoginManager.getInstance(con).setLoginInfoValue(loginInfo, true);
                            }

                            break;
                        }
                        case 104: {
                            // Unlike the list cases, an empty result is passed on to the listener
                            // as is.
                            if (sAffiliateCodeListener != null)
                                sAffiliateCodeListener.onReceived(Result);

                            break;
                        }

                        default:
                            break;
                    }
                }
            };

            QooWebChromeClient chromeClient = new QooWebChromeClient(con) {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                    if (DefaultDataManager.getInstance(con).getShowErrorLog()) {
                        Toast.makeText(con, "alert : " + message, Toast.LENGTH_LONG).show();
                    }
                    // Returning false leaves the alert to the WebView's default handling; the
                    // toast is only an extra debug display.
                    return false; // call만
                }
            };

            mWebController.setWebChromeClient(chromeClient);
            mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(con));
        }

        // With a stored login key the page is opened through the pass URL, which carries the real
        // target in next_url and the key in key_value; without a key the page URL is loaded
        // directly.
        String holdPath = getAppViewTodayUrl(con);
        String keyValue = PreferenceLoginManager.getInstance(con).getLoginKeyValue();
        // 키값이 존재한다면
        if (!TextUtils.isEmpty(keyValue)) { // empty가 아니라는얘기는 로그인정보가 존재하는경우임 (유지하고있을경우)
            String passUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/MobilePass.aspx";
            UriHelper uriHelper = new UriHelper(passUrl);
            uriHelper.addParameter("next_url", holdPath, true);
            uriHelper.addParameter("key_value", keyValue, true);

            holdPath = uriHelper.getUri().toString();
        }

        if (isAppRunning)
            mWebController.webViewLoadUrl(holdPath);

    }

    /**
     * Reloads the page with the current language and currency; does nothing until
     * initWebController has created the controller.
     */
    public static void loadAppViewTodayUrl(Context con) {

        if (mWebController != null) {
            mWebController.webViewLoadUrl(getAppViewTodayUrl(con));
        }
    }

    /**
     * Recomputed on every call, so a changed device language or currency code is picked up at the
     * next load.
     */
    private static String getAppViewTodayUrl(Context con) {
        String langCode = AppUtils.getLangCodeByDeviceSetting();
        String currency = AppInitializer.sApplicationInfo.getCurrencyCode();

        String urlStr = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
        UriHelper uriHelper = new UriHelper(urlStr);
        uriHelper.addParameter("__langcd", langCode, true);
        uriHelper.addParameter("__currency", currency, true);

        return uriHelper.getUri().toString();
    }

    /**
     * Resetting isPageLoadFinish makes the next request reload the page; isPageLoadError,
     * calledLoginInfo and any parked language, currency or affiliate request are kept.
     */
    public static void destroyWebController() {
        if (mWebController != null) {
            mWebController.destroyWebView();

            mWebController = null;
            isPageLoadFinish = false;
        }
    }

    /**
     * Sends the stored lists and, until a login result has arrived, the login request, all as one
     * javascript: URL. Each call sits in its own try/catch so a missing page function does not
     * stop the rest. If no list is stored and login info was already read, the bare prefix is
     * executed.
     */
    public static void executeJavascriptWebHolderFunctions(Context con, boolean isAppRunning) {

        String todaysItemsListData = TodayViewDataManager.getInstance(con).getDataForWeb();
        String todaysSpecailListData = TodayViewDataManager.getInstance(con).getSpecailListDataForWeb();

        String executeJs = "javascript:";

        if (!TextUtils.isEmpty(todaysItemsListData)) { // 데이타가 존재할때만...
            // The stored data is placed between single quotes inside the script string exactly as
            // getDataForWeb returns it.
            executeJs += String.format("try { initTodaysViewGoodsList('%s'); } catch(ex) {};", todaysItemsListData);
        }
        if (!TextUtils.isEmpty(todaysSpecailListData)) { // 데이타가 존재할때만...
            executeJs += String.format("try { initTodaysViewSpecialList('%s'); } catch(ex) {};", todaysSpecailListData);
        }
        if (!calledLoginInfo && isAppRunning) { // 한번만 호출한다.
            executeJs += String.format("try {  var resultForApp = %s; %s.returnResult(%s,resultForApp); } catch(ex) {};", "getLoginInfo()", "sytador_return", String.valueOf(103));

            // Stamping the time here makes isReadyToCallLoginInfo refuse another request for the
            // next 60 seconds.
            ms_LoginInfo_called = System.currentTimeMillis();

        }

        mWebController.executeJavascriptFunction(executeJs);
    }

    // login info javascript
    public static void executeJavascriptGetLoginInfo() {
        if (mWebController != null) {
            if (isReadyToCallLoginInfo()) { // 방금 getlogininfo한번 불렀으면 체크(60초 이내에 다시 부를수없게한다.)

                String executeJs = "javascript:";
                // Same script as the first-load request; its result arrives as ID 103 in
                // returnResult.
                executeJs += String.format("try {  var resultForApp = %s; %s.returnResult(%s,resultForApp); } catch(ex) {};", "getLoginInfo()", "sytador_return", String.valueOf(103));

                mWebController.executeJavascriptFunction(executeJs);

                ms_LoginInfo_called = System.currentTimeMillis();
            }
        }
    }

    /**
     * lang code 적용
     *
     * @param langCd
     */
    public static void executeChangeLang(String langCd) {
        // Only the latest pending code is kept; onPageFinished replays it and this branch then
        // clears it. The window.changeMultiLang check lets a page without that function ignore the
        // call.
        if (!isPageLoadFinish) { // 로딩전일경우는 저장처리 로딩되면 실행.
            willChangeLangCd = langCd;
        } else {
            willChangeLangCd = "";
            if (mWebController != null)
                mWebController.executeJavascriptFunction("javascript:if(window.changeMultiLang) changeMultiLang('" + langCd + "')");
        }
    }

    /**
     * currency 적용
     *
     * @param currency
     */
    public static void executeChangeCurrency(String currency) {
        if (!isPageLoadFinish) { // 로딩전일경우는 저장처리 로딩되면 실행.
            willChangeCurrency = currency;
        } else {
            willChangeCurrency = "";
            if (mWebController != null)
                mWebController.executeJavascriptFunction("javascript:if(window.changeCurrency) changeCurrency('" + currency + "')");
        }
    }

    /**
     * When the page is loaded the list is requested at once and returns as ID 98. Otherwise the
     * error flag is cleared and the page is loaded again. onPageFinished does not replay this
     * request, so the data arrives only when a later call finds the page loaded.
     */
    public static void getTodaysViewGoodsList(Context con, DataReceivedListener listener) {

        sTodaysViewGoodsListListener = listener;

        if (mWebController != null) {
            if (isPageLoadFinish) {
                executeJavascriptForReturnValue(98, "getTodaysViewGoodsList()");
            } else {
                isPageLoadError = false;
                initWebController(con, true);
            }

        } else { // 로딩시작
            initWebController(con, true);
        }

    }

    /**
     * Same flow as getTodaysViewGoodsList, with the result arriving as ID 90.
     */
    public static void getTodaysSpecialGoodsList(Context con, DataReceivedListener listener) {

        sTodaysViewSpecialListListener = listener;

        if (mWebController != null) {
            if (isPageLoadFinish) { // 로딩이 됐다면 js호출로 데이타를 받아온다..
                executeJavascriptForReturnValue(90, "getTodaysViewSpecialList()");
            } else {
                isPageLoadError = false;
                initWebController(con, true);
            }

        } else { // 로딩시작
            initWebController(con, true);
        }

    }

    /**
     * Same flow as getTodaysViewGoodsList, using the page function getWishItemList with the result
     * arriving as ID 85.
     */
    public static void getTodaysWishGoodsList(Context con, DataReceivedListener listener) {

        sTodaysViewWishListListener = listener;

        if (mWebController != null) {
            if (isPageLoadFinish) {
                executeJavascriptForReturnValue(85, "getWishItemList()");
            } else {
                isPageLoadError = false;
                initWebController(con, true);
            }

        } else { // 로딩시작
            initWebController(con, true);
        }

    }

    // 웹 로컬스토리지의 오늘 본 상품 동기화 요청
    public static void requestSyncTodaysViewItemLocalStorage() {
        if (mWebController != null) {
            mWebController.executeJavascriptFunction("javascript:syncTodaysViewItemLocalStorage()");
        }
    }

    /**
     * When not ready, the flag makes onPageFinished call this method again with the stored
     * listener; an existing but unfinished controller is not recreated by initWebController, only
     * reloaded with its URL.
     */
    public static void getAffiliateCode(Context con, DataReceivedListener listener) {

        sAffiliateCodeListener = listener;

        if (mWebController != null && isPageLoadFinish) {
            willGetAffiliateCode = false; // 대기여부 필요없음.
            executeJavascriptForReturnValue(104, "getAffiliateCode()");
        } else {
            isPageLoadError = false;
            willGetAffiliateCode = true; // 바인딩해준다.
            // 로딩 후 콜백에서 기다렸다가 실행
            initWebController(con, true);
        }

    }

    /**
     * 오늘 본 스페셜 상품을 웹에 추가
     *
     * @param itemId
     */
    public static void pushTodaysSpecialItemToWeb(Context con, String itemId) {
        if (mWebController != null) {
            mWebController.executeJavascriptFunction("javascript:addTodaysViewSpecial('" + itemId + "');");
        }
    }

    /**
     * funcId travels with the result so returnResult can route it; the last two arguments name the
     * JavaScript bridge object and method that receive it.
     */
    private static void executeJavascriptForReturnValue(int funcId, String js) {
        if (mWebController != null) {
            mWebController.executeJavascriptForReturnValue(funcId, js, "sytador_return", "returnResult");
        }
    }

    /**
     * Both conditions are required. Example: with ms_LoginInfo_called still 0, the first check
     * sees a difference far above 60000 and passes once the page is loaded; a call 30000 ms after
     * the last request fails, and one 60001 ms after passes.
     */
    public static boolean isReadyToCallLoginInfo() {
        long diffTime = System.currentTimeMillis() - ms_LoginInfo_called;

        if (isPageLoadFinish && diffTime > 60000L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the raw result string from returnResult for the request kind it was registered for.
     */
    public interface DataReceivedListener {
        void onReceived(String data);
    }
}
