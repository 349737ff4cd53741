/*
 * Hosts a WebView for a fragment and connects page JavaScript to native code in both directions.
 * setWebView must run first: it builds the controller, sets popup-window support from the host
 * package name, installs a page client that forwards load events to the abstract UI hooks, and
 * registers two JavaScript interfaces. Native code then pushes scripts into the page through the
 * executeJavascript helpers, the toolbar click handlers and executeWebFunction, whose results come
 * back through the return bridge. The many empty interface methods give subclasses a default where
 * a page call does nothing, so each subclass overrides only the calls it handles.
 */
package net.sytador.qlibrary.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * Base fragment hosting a WebView with the app's JavaScript bridges.
 * <p>
 * Call {@link #setWebView(WebView, QooWebLoadInfoData, ContentsAppResource)} to initialize the WebView.
 */
public abstract class QooWebBaseFragment extends Fragment implements QooJsBridgeExcListener, QooWebClientListener, QooJsReturnBridgeListener {

    /**
     * Stays null until setWebView runs. Most wrappers below skip their work while it is null, but
     * executeJavascriptFunction, excuteJavascriptForReturnValue and setWebviewLayoutParam use it
     * directly, so those need setWebView to have been called.
     */
    private QooWebviewController mWebController;
    /**
     * Scripts run by the toolbar click handlers. An empty or null value makes the click do
     * nothing, because executeJavascriptFunction skips empty input.
     */
    private String mExecuteFunctionJsForRight = "";
    private String mExecuteFunctionJsForLeft = "";
    private String mExecuteFunctionJsForRightCartSelect = "";
    private String mExecuteFunctionJsForRightListChange = "";
    /**
     * Holds at most one pending result callback, used only on the pre-KitKat path of
     * executeWebFunction. A newer call replaces an older one, and the callback is cleared after it
     * first receives a value.
     */
    private ValueCallback<String> mWebFunctionCallback;  // Webview function result value

    /**
     * Starts as null, while mCurrentListViewType starts as an empty string; callers reading the
     * getters must allow for that difference.
     */
    private String mReviewCurrentListViewType;
    private String mCurrentListViewType = "";


    /**
     * Calling this again builds a new controller for the given WebView, and that replaces the
     * earlier one. getActivity() is dereferenced, so the fragment must be attached when this runs.
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData loadinfoData, ContentsAppResource mainAppResource) {
        mWebController = new QooWebviewController(webView);
        mWebController.setWebLoadInfoData(loadinfoData);

        // The check is a substring match on the package name. Only a matching package lets page
        // script open extra windows; every other package turns both settings off explicitly.
        if (getActivity().getPackageName().contains("net.sytador.shopping4pad")) {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(true);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(false);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }

        // The anonymous client sends the three page events to the abstract *ForUi hooks, so
        // subclasses react to loading without owning the client.
        QooWebviewClient webViewClient = new QooWebviewClient(getActivity(), mainAppResource) {
            @Override
            public void _shouldOverrideUrlLoading(WebView webview, String url) {
                shouldOverrideUrlLoadingForUi(webview, url);
            }

            @Override
            public void _onPageStarted(WebView webView2, String url, Bitmap favicon) {
                onPageStartedForUi(webView2, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                onPageFinishedForUi(view, url);
            }
        };
        webViewClient.setOnWebClientListener(this);
        mWebController.setWebViewClient(webViewClient);

        QooJsBridge lJsBridge = new QooJsBridge();
        lJsBridge.setExecuteListener(this);

        // Code 50 is reserved for executeWebFunction results on older WebViews. Any other code
        // falls through to the base bridge, which reports to this fragment through the listener
        // set just below.
        QooJsReturnBridge lJsReturnBridge = new QooJsReturnBridge() {
            @JavascriptInterface
            @Override
            public void returnResult(int bridgeName, String value) {
                if (bridgeName == 50) {
                    // With no pending callback, or one already used, a code-50 result is dropped.
                    // Clearing the field stops a later code-50 result from firing the same
                    // callback twice.
                    if (mWebFunctionCallback != null) {
                        mWebFunctionCallback.onReceiveValue(value);
                        mWebFunctionCallback = null;
                    }
                } else {
                    super.returnResult(bridgeName, value);
                }
            }
        };
        lJsReturnBridge.setExecuteListener(this);

        // These interface names must match the bridge names used in generated scripts:
        // executeWebFunction and the executeJavascriptFor* helpers call "sytador_return".
        mWebController.addJavascriptInterface(lJsBridge, "sytador");
        mWebController.addJavascriptInterface(lJsReturnBridge, "sytador_return");
    }

    /**
     * This and the three setters below do nothing before setWebView, so calling them early has no
     * effect.
     */
    protected void setWebChromeClient(WebChromeClient client) {
        if (mWebController != null) {
            mWebController.setWebChromeClient(client);
        }
    }

    protected void setWebViewClient(WebViewClient client) {
        if (mWebController != null) {
            mWebController.setWebViewClient(client);
        }
    }

    protected void addJavascriptInterface(Object object, String name) {
        if (mWebController != null) {
            mWebController.addJavascriptInterface(object, name);
        }
    }

    protected void setCustomUserAgent(String userAgent) {
        if (mWebController != null) {
            mWebController.setCustomUserAgent(userAgent);
        }
    }

    /**
     * Called by the client installed in setWebView for each page event, after the event reaches
     * the client.
     */
    protected abstract void shouldOverrideUrlLoadingForUi(WebView webView, String url);

    protected abstract void onPageStartedForUi(WebView webView, String url, Bitmap favicon);

    protected abstract void onPageFinishedForUi(WebView webView, String url);


    /**
     * @param script function call script
     */
    public void executeWebFunction(String script, ValueCallback<String> resultCallback) {
        // When the controller is missing or the script is empty, the method returns at once and
        // resultCallback is never called.
        if (mWebController == null || TextUtils.isEmpty(script))
            return;

        // On KitKat and later, the controller evaluates the script and hands the result straight
        // to resultCallback, so mWebFunctionCallback is not touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebController.webViewEvaluateJavascript(script, resultCallback);
            return;
        }

        // A null callback leaves any earlier pending callback in place, so a result arriving
        // afterwards goes to that older callback.
        if (resultCallback != null)
            mWebFunctionCallback = resultCallback;

        // Older WebViews have no evaluateJavascript, so the result is sent back through the return bridge
        String resultScript = String.format("try { " +
                " var resultForApp = %s;" +
                " %s.returnResult(%s,resultForApp); } catch(ex) {};", script, "sytador_return", String.valueOf(50));
        // For example, the script "getTotal()" becomes "javascript:try {  var resultForApp =
        // getTotal(); sytador_return.returnResult(50,resultForApp); } catch(ex) {};". If the script
        // throws, the error is swallowed and the callback never fires.
        String resultFullScript = "javascript:" + resultScript;
        mWebController.executeJavascriptFunction(resultFullScript);
    }


    protected void setWebViewDebugingEnabled(boolean enabled) {
        if (mWebController != null) {
            mWebController.setWebContentsDebuggingEnabled(enabled);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 상단으로 스크롤링합니다.
     */
    protected void webviewMoveToScrollTop() {
        if (mWebController != null) {
            mWebController.scrollToTop();
        }
    }

    /**
     * Reports false when setWebView has not run. webviewCanGoForward does the same.
     */
    protected boolean webviewCanGoBack() {
        if (mWebController != null) {
            return mWebController.canGoBack();
        }
        return false;
    }

    protected void webviewGoBack() {
        if (mWebController != null) {
            mWebController.goBack();
        }
    }

    protected boolean webviewCanGoForward() {
        if (mWebController != null) {
            return mWebController.canGoForward();
        }
        return false;
    }

    protected void webviewGoForward() {
        if (mWebController != null) {
            mWebController.goForward();
        }
    }

    protected void webviewReload() {
        if (mWebController != null) {
            mWebController.reload();
        }
    }

    protected void webviewLoadUrl(String url) {
        if (mWebController != null) {
            mWebController.loadUrl(url);
        }
    }

    protected void webviewPostUrl(String url, byte[] postData) {
        if (mWebController != null) {
            mWebController.postUrl(url, postData);
        }
    }

    protected void webviewStopLoading() {
        if (mWebController != null) {
            mWebController.stopLoading();
        }
    }

    protected void webviewClearHistory() {
        if (mWebController != null) {
            mWebController.clearHistory();
        }
    }

    protected void webviewLoadWhitePage() {
        if (mWebController != null) {
            mWebController.loadWhitePage();
        }
    }

    /**
     * History is cleared before the new URL is requested, and both steps are skipped if there is
     * no controller.
     */
    protected void webviewLoadUrlWithClearHistory(String url) {
        if (mWebController != null) {
            mWebController.clearHistory();
            mWebController.loadUrl(url);
        }
    }

    /**
     * Returns an empty string, not null, when there is no controller.
     */
    protected String webviewGetUrl() {
        if (mWebController != null) {
            return mWebController.getWebviewUrl();
        }

        return "";
    }

    protected void onClickMiniShopTitle() {
        executeJavascriptFunction("javascript:if (goSellerCoupon) goSellerCoupon();");
    }

    /**
     * Runs whichever script setExecuteFunctionJsForRight last stored. Right after construction or
     * initJsExecuteFunctions, that is an empty string, so nothing runs.
     */
    protected void onClickRightButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRight);
    }

    protected void onClickRightCartSelectButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRightCartSelect);
    }

    protected void onClickRightSeeTodayButton() {
        executeJavascriptFunction("javascript:if (BtnTodayViewOpen) BtnTodayViewOpen();");
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Every value is escaped so that quotes or line breaks in user data cannot end the JavaScript
     * string early. The call runs only if the page defines window.openPopupFBMemberProc.
     */
    protected void sendFacebookLoginInfoToWeb(String userNo, String email, String firstName, String lastName, String gender) {
        executeJavascriptFunction("javascript:" +
                "if (window.openPopupFBMemberProc) openPopupFBMemberProc('" + escapeJsString(userNo) + "','" + escapeJsString(email) + "','" + escapeJsString(firstName) + "','" + escapeJsString(lastName) + "','" + escapeJsString(gender) + "')");
    }

    public void sendAlipayResult(String resultStatus, String result, String memo) {
        // resultStatus must not be null, because equals is called on it. Example: status "6001"
        // with an empty memo closes the window, while status "9000", or any status with a
        // non-empty memo, passes all three escaped values to recvResultFromAlipay.
        if (!resultStatus.equals("9000") && TextUtils.isEmpty(memo)) {
            executeJavascriptFunction("javascript:self.close();");
        } else {
            executeJavascriptFunction("javascript: if(recvResultFromAlipay) recvResultFromAlipay('" + escapeJsString(resultStatus) + "','" + escapeJsString(result) + "','" + escapeJsString(memo) + "')");
        }
    }

    /**
     * Null and empty scripts are ignored, but a missing controller is not checked here.
     */
    public void executeJavascriptFunction(String jsFunction) {
        if (!TextUtils.isEmpty(jsFunction))
            mWebController.executeJavascriptFunction(jsFunction);
    }

    /**
     * Results come back through the return bridge's returnResult, where code 50 is intercepted in
     * setWebView for executeWebFunction. So returnCode should not be 50 here.
     */
    protected void executeJavascriptForReturnValue(int returnCode, String jsFunction) {
        excuteJavascriptForReturnValue(returnCode, jsFunction, "sytador_return", "returnResult");
    }

    /**
     * Uses returnResultForBool instead. The code-50 interception in setWebView covers only
     * returnResult, so it does not apply to this path.
     */
    protected void executeJavascriptForReturnBool(int returnCode, String jsFunction) {
        excuteJavascriptForReturnValue(returnCode, jsFunction, "sytador_return", "returnResultForBool");
    }


    /**
     * Passes the bridge and function names through unchanged; the controller builds the actual
     * script.
     */
    protected void excuteJavascriptForReturnValue(int returnCode, String jsFunction, String bridgeName, String functionName) {
        mWebController.excuteJavascriptForReturnValue(returnCode, jsFunction, bridgeName, functionName);
    }

    /**
     * Passing null or an empty string turns the matching button into a no-op, because
     * executeJavascriptFunction checks with TextUtils.isEmpty.
     */
    protected void setExecuteFunctionJsForRight(String executeFunctionJsForRight) {
        mExecuteFunctionJsForRight = executeFunctionJsForRight;
    }

    protected void setExecuteFunctionJsForLeft(String executeFunctionJsForLeft) {
        mExecuteFunctionJsForLeft = executeFunctionJsForLeft;
    }

    protected void setExecuteFunctionJsForRightCartSelect(String executeFunctionJsForRightCartSelect) {
        mExecuteFunctionJsForRightCartSelect = executeFunctionJsForRightCartSelect;
    }

    /**
     * Returns null until setReviewCurrentListViewType is called.
     */
    protected String getReviewCurrentListViewType() {
        return mReviewCurrentListViewType;
    }

    protected void setReviewCurrentListViewType(String viewType) {
        mReviewCurrentListViewType = viewType;

    }

    protected String getCurrentListViewType() {
        return mCurrentListViewType;
    }

    protected void setCurrentListViewType(String viewType) {
        mCurrentListViewType = viewType;
    }

    protected String getExecuteFunctionJsForRightListChange() {
        return mExecuteFunctionJsForRightListChange;
    }

    protected void setExecuteFunctionJsForRightListChange(String executeFunctionJsForRightListChange) {
        mExecuteFunctionJsForRightListChange = executeFunctionJsForRightListChange;
    }

    /**
     * There is no null check here, so this must run after setWebView.
     */
    protected void setWebviewLayoutParam(ViewGroup.LayoutParams layoutParams) {
        mWebController.setWebViewLayoutParams(layoutParams);
    }

    /**
     * Resets only the four button scripts to empty, so every toolbar click does nothing until new
     * scripts are set. The list view types keep their values.
     */
    protected void initJsExecuteFunctions() {
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }


    /**
     * From here on, bridge callbacks default to doing nothing. A page call reaches a subclass only
     * if that subclass overrides the matching method.
     */
    @Override
    public void scanCreditCardInfo(String arg) {
    }

    @Override
    public void goodsInfoResult(String arg) {
    }

    @Override
    public void openPopup(String openURL, String closeURL, String options) {
    }

    @Override
    public void addFavoriteSpecialList(String arg) {
    }

    @Override
    public void removeFavoriteSpecialList(String arg) {
    }

    @Override
    public void initQspecialTitle(String arg) {
    }

    @Override
    public void logout() {

    }

    @Override
    public void addFoodBasketCnt(int cnt) {

    }

    @Override
    public void resetFoodBasketCnt(int cnt) {

    }

    @Override
    public void addWishItemList(String pageNo, String scrollY) {

    }

    @Override
    public void removeWishItemList(String pageNo, String scrollY) {

    }

    @Override
    public void resetLogin() {

    }

    @Override
    public void startDeepLinkUrl(String url, String referer) {

    }

    @Override
    public void notifyTodaysViewDataChanged() {

    }

    @Override
    public void openQCoinWalletSettingPage(String isGoToMoney, String uuid) {

    }

    @Override
    public void setNavigationType(String navigationType) {

    }

    @Override
    public void vibrateDevice(int second) {

    }

    @Override
    public void openTab(String url, String title) {

    }

    @Override
    public void openDeliveryConfirmPage(String infoJson) {

    }

    @Override
    public void mobilePrint(String json) {

    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String requestData) {

    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String text, String amount) {

    }

    @Override
    public void openOptionView() {

    }

    @Override
    public void closeOptionView() {

    }

    @Override
    public void openQsquareItem(String shopName, String salePrice, String goodsImgUrl, String goodsUrl, String upc, String addtionalGoodsName, String linkUrl, String sellerCode, String orderLimit) {

    }

    @Override
    public void openQsquareMultiItem(String json) {

    }

    @Override
    public void showQsquareMngButton(boolean show) {

    }

    @Override
    public void setSelectedInventoryOption(String inventory_info) {

    }

    @Override
    public void getLocation() {
    }

    @Override
    public void isWXAppInstalled(final String resultFuncName) {
    }

    @Override
    public void loginWithWeixin(String referer) {
    }

    @Override
    public void loginWithApp(String referer) {

    }

    @Override
    public void requestNETSPayInApp(String paymentUrl){

    }

    @Override
    public void requestSamsungInAppPay(String param){

    }

    @Override
    public void initiateSamsungPassAuthService(String param){

    }

    @Override
    public void saveImageFile(String imagUrl){

    }

    @Override
    public void shareImageFile(String imagUrl) {

    }

    /**
     * By default, script errors reported by the page are ignored.
     */
    @Override
    public void onJavascriptError(String errorMessage) {

    }

    @Override
    public void startPDFFileViewer(String url) {

    }

    @Override
    public void setAppHeaderToolbarHidden(String hidden) {

    }

    @Override
    public void speechToText(String callback) {

    }

    @Override
    public void showOrderButton(String text, String orderInfoJson) {

    }

    @Override
    public void showTodaysButton(boolean visible, int itemNo) {

    }

    @Override
    public void getHtml(String outerHtml) {

    }

    @Override
    public void changeSvcNationSetting(String serviceNation) {

    }

    @Override
    public void changeMyLanguage(String myLanguage) {

    }

    /**
     * The default returns null, so callers must handle a null frame id unless a subclass overrides
     * this.
     */
    @Override
    public String getIframeId() {
        return null;
    }

    @Override public void setEnableBackButton(boolean enable) {

    }

    @Override
    public void isAppLogin(String callback) {

    }

    @Override
    public void requestWxPay(String orderInfoJson) {

    }

    @Override
    public void sendCriteoProductInfo(String productCode, double salePrice) {

    }

    @Override
    public void sendCriteoTransactionInfo(String orderNo, String items) {
      
    }

    @Override
    public void setLocalPushMessage(String messageData) {

    }

    @Override
    public void requestStoreReview() {

    }

    @Override
    public void canOpenScanner(String canOpen) {

    }

    @Override
    public void setWebHistoryBackFunction(String functionName) {

    }

    @Override
    public void openBrandClub(String url) {

    }

    @Override
    public void openSellerShopPage(String itemCode) {

    }

    @Override
    public void close() {

    }

    @Override
    public void getBiometricTotalConfig(String callback) {

    }

    @Override
    public void getTotalAuthConfig(String callback) {

    }

    @Override
    public void requestBiometricsLogin(String reason, String callback) {

    }

    @Override
    public void saveBiometricsDataForLogin(String id, String pw, String callback) {

    }

    @Override
    public void getBiometricsDataForLogin(String callback) {

    }

    @Override
    public void deleteBiometricsDataForLogin(String biometricKey, String callback) {

    }

    @Override
    public void setLocationRequestSettings(String isUseHighAccuracy, String reqInterval, String callback) {

    }

    @Override
    public void requestBiometricAuth(String reason, String callback) {

    }

    @Override
    public void saveBiometricInfo(String id, String secretData, String reason, String callback) {

    }

    @Override
    public void getAuthInfoWithoutBiometric(String reason, String callback) {

    }

    @Override
    public void saveAuthInfoWithoutBiometric(String secretData, String biometricKey, String callback) {

    }

    @Override
    public void deleteAuthInfoWithoutBiometric(String biometricKey, String callback) {

    }

    @Override
    public void deleteBiometricConfig(String biometricKey, String callback) {

    }

    @Override
    public void checkEnableSamsungPay(String callback) {

    }

    @Override
    public void getBiometricAuthConfig(String biometricKey, String callback) {

    }

    @Override
    public void existsQCoinPassword(String payloadHash, String callbackName) {

    }

    @Override
    public void saveQCoinPassword(String payloadHash, String coinPassword, String callbackName) {

    }

    @Override
    public void loadQCoinPassword(String payloadHash, String callbackName) {

    }

    @Override
    public void changeWebSettingsForKcp(boolean enabled) {

    }

    @Override
    public void checkEnableSamsungPass(String callback) {

    }

    /**
     * Like the other defaults, this ignores its callback name, so the page gets no reply unless a
     * subclass answers it.
     */
    @Override
    public void checkInstalledApps(String packageNames, String callback) {

    }
}
