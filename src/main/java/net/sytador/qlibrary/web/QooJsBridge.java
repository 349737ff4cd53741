/*
 * Receives calls from a WebView page's script through @JavascriptInterface methods and relays each
 * one to a single, replaceable listener of the same interface. The bridge itself holds no page
 * state. Each void method wraps its arguments in a Call lambda and hands it to post, which queues
 * it on a main-looper Handler. Only getIframeId and checkInstallQtalk skip that queue.
 * setExecuteListener may be called at any time; what decides delivery is which listener is set
 * when a queued Call actually runs.
 */
package net.sytador.qlibrary.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "sytador" object of a page. Each method is callable from the page's script and hands the
 * call to the listener on the UI thread, in the order the page made the calls; the two methods
 * that answer with a value ask the listener at once.
 */
public class QooJsBridge implements QooJsBridgeExcListener {

    /**
     * Bound to the main Looper when the bridge is built, so the bridge can be constructed on any
     * thread and each posted Call still runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The only receiver of forwarded calls. It is null until setExecuteListener runs and can be
     * replaced later. Queued Calls read it on the UI thread; the two value-returning methods read
     * it on the WebView's bridge thread.
     */
    private QooJsBridgeExcListener mListener;

    /**
     * Passing null stops delivery: Calls already queued but not yet run are dropped, and
     * getIframeId and checkInstallQtalk then answer null and false.
     */
    public void setExecuteListener(QooJsBridgeExcListener listener) {
        mListener = listener;
    }

    /**
     * Runs the call on the UI thread; calls made before a listener is set are dropped.
     */
    private void post(final Call call) {
        // The listener is looked up inside run, not at post time. A Call posted while listener A
        // was set, but run after setExecuteListener(B), goes to B.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    call.on(mListener);
                }
            }
        });
    }

    /**
     * A single abstract method, so each bridge method can pass its forwarding step as a lambda.
     * The lambda captures the page's arguments as they were at the moment of the call.
     */
    private interface Call {
        void on(QooJsBridgeExcListener listener);
    }

    @Override
    @JavascriptInterface
    public void scanCreditCardInfo(String arg) {
        // Script calls arrive on the WebView's background bridge thread. Returning right after
        // post lets the page's script continue without waiting for the listener. arg is passed
        // unchanged, with no null or empty check, as in every forwarder below.
        post(listener -> listener.scanCreditCardInfo(arg));
    }

    @Override
    @JavascriptInterface
    public void goodsInfoResult(String arg) {
        post(listener -> listener.goodsInfoResult(arg));
    }

    @Override
    @JavascriptInterface
    public void openPopup(String openURL, String closeURL, String options) {
        // All three strings travel in one Call, so the listener gets openURL, closeURL and options
        // from the same page call even when other calls are queued in between.
        post(listener -> listener.openPopup(openURL, closeURL, options));
    }

    @Override
    @JavascriptInterface
    public void addFavoriteSpecialList(String arg) {
        post(listener -> listener.addFavoriteSpecialList(arg));
    }

    @Override
    @JavascriptInterface
    public void removeFavoriteSpecialList(String arg) {
        post(listener -> listener.removeFavoriteSpecialList(arg));
    }

    @Override
    @JavascriptInterface
    public void initQspecialTitle(String arg) {
        post(listener -> listener.initQspecialTitle(arg));
    }

    @Override
    @JavascriptInterface
    public void logout() {
        // Repeats are not merged: three logout calls from the page queue three Calls, and each one
        // reaches the listener.
        post(listener -> listener.logout());
    }

    @Override
    @JavascriptInterface
    public void addFoodBasketCnt(int cnt) {
        // cnt is passed as given. The bridge keeps no running total, so addFoodBasketCnt(2) then
        // addFoodBasketCnt(3) reach the listener as 2 and then 3; any sum is the listener's work.
        post(listener -> listener.addFoodBasketCnt(cnt));
    }

    @Override
    @JavascriptInterface
    public void resetFoodBasketCnt(int cnt) {
        // Queued behind any add call made before it, so add(2) followed by reset(0) reaches the
        // listener in that order and 0 is applied last.
        post(listener -> listener.resetFoodBasketCnt(cnt));
    }

    @Override
    @JavascriptInterface
    public void addWishItemList(String pageNo, String scrollY) {
        // pageNo and scrollY stay strings. Nothing is parsed as a number here, so a non-numeric
        // value reaches the listener unchanged.
        post(listener -> listener.addWishItemList(pageNo, scrollY));
    }

    @Override
    @JavascriptInterface
    public void removeWishItemList(String pageNo, String scrollY) {
        post(listener -> listener.removeWishItemList(pageNo, scrollY));
    }

    @Override
    @JavascriptInterface
    public void resetLogin() {
        post(listener -> listener.resetLogin());
    }

    @Override
    @JavascriptInterface
    public void startDeepLinkUrl(String url, String referer) {
        // The URL and referer are not parsed or checked here. Any test of their scheme or host is
        // left to the listener.
        post(listener -> listener.startDeepLinkUrl(url, referer));
    }

    @Override
    @JavascriptInterface
    public void notifyTodaysViewDataChanged() {
        post(listener -> listener.notifyTodaysViewDataChanged());
    }

    @Override
    @JavascriptInterface
    public void openQCoinWalletSettingPage(String isGoToMoney, String uuid) {
        // isGoToMoney is a string. No conversion to boolean happens here; the listener sees the
        // exact text the page sent.
        post(listener -> listener.openQCoinWalletSettingPage(isGoToMoney, uuid));
    }

    @Override
    @JavascriptInterface
    public void setNavigationType(String navigationType) {
        post(listener -> listener.setNavigationType(navigationType));
    }

    @Override
    @JavascriptInterface
    public void vibrateDevice(int second) {
        // The int is captured by value at call time: 3 reaches the listener as 3, with no unit
        // change or range check, so zero and negative values pass through too.
        post(listener -> listener.vibrateDevice(second));
    }

    @Override
    @JavascriptInterface
    public void openTab(String url, String title) {
        post(listener -> listener.openTab(url, title));
    }

    @Override
    @JavascriptInterface
    public void openDeliveryConfirmPage(String infoJson) {
        post(listener -> listener.openDeliveryConfirmPage(infoJson));
    }

    @Override
    @JavascriptInterface
    public void mobilePrint(String json) {
        post(listener -> listener.mobilePrint(json));
    }

    @Override
    @JavascriptInterface
    public void sendPurchaseConversionForGoogleAds(String requestData) {
        post(listener -> listener.sendPurchaseConversionForGoogleAds(requestData));
    }

    @Override
    @JavascriptInterface
    public void sendPurchaseRemarketingForGoogleAds(String text, String amount) {
        post(listener -> listener.sendPurchaseRemarketingForGoogleAds(text, amount));
    }

    @Override
    @JavascriptInterface
    public void openOptionView() {
        post(listener -> listener.openOptionView());
    }

    @Override
    @JavascriptInterface
    public void closeOptionView() {
        post(listener -> listener.closeOptionView());
    }

    @Override
    @JavascriptInterface
    public void openQsquareItem(String shopName, String salePrice, String goodsImgUrl, String goodsUrl, String upc, String addtionalGoodsName, String linkUrl, String sellerCode, String orderLimit) {
        // Nine String parameters are forwarded in the same positional order. Swapping two of them
        // here would still compile and hand the listener mismatched values, since every one is a
        // String.
        post(listener -> listener.openQsquareItem(shopName, salePrice, goodsImgUrl, goodsUrl, upc, addtionalGoodsName, linkUrl, sellerCode, orderLimit));
    }

    @Override
    @JavascriptInterface
    public void openQsquareMultiItem(String json) {
        post(listener -> listener.openQsquareMultiItem(json));
    }

    @Override
    @JavascriptInterface
    public void showQsquareMngButton(boolean show) {
        post(listener -> listener.showQsquareMngButton(show));
    }

    @Override
    @JavascriptInterface
    public void setSelectedInventoryOption(String inventory_info) {
        post(listener -> listener.setSelectedInventoryOption(inventory_info));
    }

    @Override
    @JavascriptInterface
    public void getLocation() {
        // Returns nothing to the page. Unlike getIframeId, it only queues a Call, so any result
        // has to reach the page by some other route.
        post(listener -> listener.getLocation());
    }

    @Override
    @JavascriptInterface
    public void isWXAppInstalled(String resultFuncName) {
        // resultFuncName is forwarded unchanged and this method returns void, so the page gets no
        // immediate answer here, unlike checkInstallQtalk, which returns its boolean directly.
        post(listener -> listener.isWXAppInstalled(resultFuncName));
    }

    @Override
    @JavascriptInterface
    public void loginWithWeixin(String referer) {
        post(listener -> listener.loginWithWeixin(referer));
    }

    @Override
    @JavascriptInterface
    public void loginWithApp(String referer) {
        post(listener -> listener.loginWithApp(referer));
    }

    @Override
    @JavascriptInterface
    public void requestNETSPayInApp(String paymentUrl) {
        post(listener -> listener.requestNETSPayInApp(paymentUrl));
    }

    @Override
    @JavascriptInterface
    public void requestSamsungInAppPay(String param) {
        post(listener -> listener.requestSamsungInAppPay(param));
    }

    @Override
    @JavascriptInterface
    public void initiateSamsungPassAuthService(String param) {
        post(listener -> listener.initiateSamsungPassAuthService(param));
    }

    @Override
    @JavascriptInterface
    public void saveImageFile(String imagUrl) {
        // The image is not fetched here; imagUrl is only handed to the listener on the UI thread.
        post(listener -> listener.saveImageFile(imagUrl));
    }

    @Override
    @JavascriptInterface
    public void shareImageFile(String imagUrl) {
        post(listener -> listener.shareImageFile(imagUrl));
    }

    @Override
    @JavascriptInterface
    public void onJavascriptError(String errorMessage) {
        // Queued like any other call, so an error reported while no listener is set is lost when
        // its Call runs.
        post(listener -> listener.onJavascriptError(errorMessage));
    }

    @Override
    @JavascriptInterface
    public void startPDFFileViewer(String url) {
        post(listener -> listener.startPDFFileViewer(url));
    }

    @Override
    @JavascriptInterface
    public void setAppHeaderToolbarHidden(String hidden) {
        // hidden is a string, not a boolean, and is passed through uninterpreted.
        post(listener -> listener.setAppHeaderToolbarHidden(hidden));
    }

    @Override
    @JavascriptInterface
    public void speechToText(String callback) {
        post(listener -> listener.speechToText(callback));
    }

    @Override
    @JavascriptInterface
    public void showOrderButton(String text, String orderInfoJson) {
        post(listener -> listener.showOrderButton(text, orderInfoJson));
    }

    @Override
    @JavascriptInterface
    public void showTodaysButton(boolean visible, int itemNo) {
        // The two-argument overload. The one-argument showTodaysButton further down is a separate
        // method, and each one forwards to the listener overload with the same parameters.
        post(listener -> listener.showTodaysButton(visible, itemNo));
    }

    @Override
    @JavascriptInterface
    public void getHtml(String outerHtml) {
        // The whole outerHtml string is kept by the queued Call until the UI thread runs it.
        post(listener -> listener.getHtml(outerHtml));
    }

    @Override
    @JavascriptInterface
    public void changeSvcNationSetting(String serviceNation) {
        post(listener -> listener.changeSvcNationSetting(serviceNation));
    }

    @Override
    @JavascriptInterface
    public void changeMyLanguage(String myLanguage) {
        post(listener -> listener.changeMyLanguage(myLanguage));
    }

    @Override
    @JavascriptInterface
    public String getIframeId() {
        // Runs directly on the bridge thread, so it can run before Calls the page queued earlier.
        // For example, setNavigationType followed by getIframeId may be answered before
        // setNavigationType reaches the listener. With no listener the page gets null.
        return mListener != null ? mListener.getIframeId() : null;
    }

    @Override
    @JavascriptInterface
    public void setEnableBackButton(boolean enable) {
        post(listener -> listener.setEnableBackButton(enable));
    }

    @Override
    @JavascriptInterface
    public void isAppLogin(String callback) {
        // The page gets no value back from this call; the callback string is handed to the
        // listener unchanged. The same holds for each void method below that takes a callback
        // name.
        post(listener -> listener.isAppLogin(callback));
    }

    @Override
    @JavascriptInterface
    public void requestWxPay(String orderInfoJson) {
        post(listener -> listener.requestWxPay(orderInfoJson));
    }

    @Override
    @JavascriptInterface
    public void sendCriteoProductInfo(String productCode, double salePrice) {
        // salePrice arrives as a double: 12.5 reaches the listener as 12.5, with no rounding or
        // currency handling here.
        post(listener -> listener.sendCriteoProductInfo(productCode, salePrice));
    }

    @Override
    @JavascriptInterface
    public void sendCriteoTransactionInfo(String orderNo, String items) {
        post(listener -> listener.sendCriteoTransactionInfo(orderNo, items));
    }

    @Override
    @JavascriptInterface
    public void setLocalPushMessage(String messageData) {
        // messageData is passed as one opaque string. Nothing is parsed or scheduled by the bridge
        // itself.
        post(listener -> listener.setLocalPushMessage(messageData));
    }

    @Override
    @JavascriptInterface
    public void requestStoreReview() {
        post(listener -> listener.requestStoreReview());
    }

    @Override
    @JavascriptInterface
    public void canOpenScanner(String canOpen) {
        post(listener -> listener.canOpenScanner(canOpen));
    }

    @Override
    @JavascriptInterface
    public void setWebHistoryBackFunction(String functionName) {
        // Only the function name is forwarded. The bridge never calls the named function itself.
        post(listener -> listener.setWebHistoryBackFunction(functionName));
    }

    @Override
    @JavascriptInterface
    public void openBrandClub(String url) {
        post(listener -> listener.openBrandClub(url));
    }

    @Override
    @JavascriptInterface
    public void openSellerShopPage(String itemCode) {
        post(listener -> listener.openSellerShopPage(itemCode));
    }

    @Override
    @JavascriptInterface
    public void close() {
        post(listener -> listener.close());
    }

    @Override
    @JavascriptInterface
    public void getBiometricTotalConfig(String callback) {
        post(listener -> listener.getBiometricTotalConfig(callback));
    }

    @Override
    @JavascriptInterface
    public void getTotalAuthConfig(String callback) {
        post(listener -> listener.getTotalAuthConfig(callback));
    }

    @Override
    @JavascriptInterface
    public void requestBiometricsLogin(String reason, String callback) {
        post(listener -> listener.requestBiometricsLogin(reason, callback));
    }

    @Override
    @JavascriptInterface
    public void saveBiometricsDataForLogin(String id, String pw, String callback) {
        // id, pw and callback are only captured by the Call and passed on. The bridge keeps none
        // of them after the Call has run.
        post(listener -> listener.saveBiometricsDataForLogin(id, pw, callback));
    }

    @Override
    @JavascriptInterface
    public void getBiometricsDataForLogin(String callback) {
        post(listener -> listener.getBiometricsDataForLogin(callback));
    }

    @Override
    @JavascriptInterface
    public void deleteBiometricsDataForLogin(String biometricKey, String callback) {
        post(listener -> listener.deleteBiometricsDataForLogin(biometricKey, callback));
    }

    @Override
    @JavascriptInterface
    public void setLocationRequestSettings(String isUseHighAccuracy, String reqInterval, String callback) {
        // All three settings are strings; reqInterval is not turned into a number here.
        post(listener -> listener.setLocationRequestSettings(isUseHighAccuracy, reqInterval, callback));
    }

    @Override
    @JavascriptInterface
    public void requestBiometricAuth(String reason, String callback) {
        post(listener -> listener.requestBiometricAuth(reason, callback));
    }

    @Override
    @JavascriptInterface
    public void saveBiometricInfo(String id, String secretData, String reason, String callback) {
        post(listener -> listener.saveBiometricInfo(id, secretData, reason, callback));
    }

    @Override
    @JavascriptInterface
    public void getAuthInfoWithoutBiometric(String reason, String callback) {
        post(listener -> listener.getAuthInfoWithoutBiometric(reason, callback));
    }

    @Override
    @JavascriptInterface
    public void saveAuthInfoWithoutBiometric(String secretData, String biometricKey, String callback) {
        post(listener -> listener.saveAuthInfoWithoutBiometric(secretData, biometricKey, callback));
    }

    @Override
    @JavascriptInterface
    public void deleteAuthInfoWithoutBiometric(String biometricKey, String callback) {
        post(listener -> listener.deleteAuthInfoWithoutBiometric(biometricKey, callback));
    }

    @Override
    @JavascriptInterface
    public void deleteBiometricConfig(String biometricKey, String callback) {
        // biometricKey and callback are forwarded in the same order the listener method declares
        // them.
        post(listener -> listener.deleteBiometricConfig(biometricKey, callback));
    }

    @Override
    @JavascriptInterface
    public void checkEnableSamsungPay(String callback) {
        post(listener -> listener.checkEnableSamsungPay(callback));
    }

    @Override
    @JavascriptInterface
    public void getBiometricAuthConfig(String biometricKey, String callback) {
        post(listener -> listener.getBiometricAuthConfig(biometricKey, callback));
    }

    @Override
    @JavascriptInterface
    public void existsQCoinPassword(String payloadHash, String callbackName) {
        post(listener -> listener.existsQCoinPassword(payloadHash, callbackName));
    }

    @Override
    @JavascriptInterface
    public void saveQCoinPassword(String payloadHash, String coinPassword, String callbackName) {
        // The same rule as saveBiometricsDataForLogin applies: payloadHash, coinPassword and
        // callbackName live only in the queued Call.
        post(listener -> listener.saveQCoinPassword(payloadHash, coinPassword, callbackName));
    }

    @Override
    @JavascriptInterface
    public void loadQCoinPassword(String payloadHash, String callbackName) {
        post(listener -> listener.loadQCoinPassword(payloadHash, callbackName));
    }

    @Override
    @JavascriptInterface
    public void changeWebSettingsForKcp(boolean enabled) {
        // enabled is captured as a primitive, so the value the page sent is the one the listener
        // receives, even if the page calls again before this Call runs.
        post(listener -> listener.changeWebSettingsForKcp(enabled));
    }

    @Override
    @JavascriptInterface
    public void checkEnableSamsungPass(String callback) {
        post(listener -> listener.checkEnableSamsungPass(callback));
    }

    @Override
    @JavascriptInterface
    public void checkInstalledApps(String packageNames, String callback) {
        // packageNames is a single string. Any splitting into separate package names is left to
        // the listener.
        post(listener -> listener.checkInstalledApps(packageNames, callback));
    }

    @Override
    @JavascriptInterface
    public void shareLink(String subject, String url) {
        post(listener -> listener.shareLink(subject, url));
    }

    @Override
    @JavascriptInterface
    public void showPremiumReviewImages(String thumnailList, String imageList) {
        post(listener -> listener.showPremiumReviewImages(thumnailList, imageList));
    }

    @Override
    @JavascriptInterface
    public void uploadReviewImage() {
        // uploadReviewImage has overloads taking 0, 3, 4 and 5 arguments. The number of arguments
        // in the page's call selects one, and each forwards to the listener overload with the same
        // parameter list.
        post(listener -> listener.uploadReviewImage());
    }

    @Override
    @JavascriptInterface
    public void uploadReviewImage(String params, String callbackFunctionName, String id) {
        post(listener -> listener.uploadReviewImage(params, callbackFunctionName, id));
    }

    @Override
    @JavascriptInterface
    public void uploadReviewImage(String params, String callbackFunctionName, String id, String getImageType) {
        post(listener -> listener.uploadReviewImage(params, callbackFunctionName, id, getImageType));
    }

    @Override
    @JavascriptInterface
    public void uploadReviewImage(String params, String callbackFunctionName, String id, int maxSize, String getImageType) {
        // In the 5-argument form, the fourth argument is the int maxSize. In the 4-argument form,
        // the fourth argument is getImageType instead.
        post(listener -> listener.uploadReviewImage(params, callbackFunctionName, id, maxSize, getImageType));
    }

    @Override
    @JavascriptInterface
    public void uploadCropImage() {
        // uploadCropImage follows the same 0, 3, 4 and 5 argument pattern as uploadReviewImage.
        // Its 5-argument form takes maxWidth in fourth place.
        post(listener -> listener.uploadCropImage());
    }

    @Override
    @JavascriptInterface
    public void uploadCropImage(String params, String callbackFunctionName, String id) {
        post(listener -> listener.uploadCropImage(params, callbackFunctionName, id));
    }

    @Override
    @JavascriptInterface
    public void uploadCropImage(String params, String callbackFunctionName, String id, String getImageType) {
        post(listener -> listener.uploadCropImage(params, callbackFunctionName, id, getImageType));
    }

    @Override
    @JavascriptInterface
    public void uploadCropImage(String params, String callbackFunctionName, String id, int maxWidth, String getImageType) {
        post(listener -> listener.uploadCropImage(params, callbackFunctionName, id, maxWidth, getImageType));
    }

    @Override
    @JavascriptInterface
    public boolean checkInstallQtalk() {
        // Answered at once on the bridge thread. The result is false both when no listener is set
        // and when the listener says false, so the page cannot tell those two cases apart.
        return mListener != null ? mListener.checkInstallQtalk() : false;
    }

    @Override
    @JavascriptInterface
    public void closeEventPopupHour(int hour) {
        // hour is forwarded as given: 24 arrives as 24, and nothing here measures or stores time.
        post(listener -> listener.closeEventPopupHour(hour));
    }

    @Override
    @JavascriptInterface
    public void clearSearchKeyword() {
        post(listener -> listener.clearSearchKeyword());
    }

    @Override
    @JavascriptInterface
    public void autoCompleteSearchKeyword(boolean status) {
        post(listener -> listener.autoCompleteSearchKeyword(status));
    }

    @Override
    @JavascriptInterface
    public void setIsLogin(boolean isLogin) {
        post(listener -> listener.setIsLogin(isLogin));
    }

    @Override
    @JavascriptInterface
    public void goPlayStoreDetail(String packageName) {
        post(listener -> listener.goPlayStoreDetail(packageName));
    }

    @Override
    @JavascriptInterface
    public void goPlayStoreSearch(String target) {
        post(listener -> listener.goPlayStoreSearch(target));
    }

    @Override
    @JavascriptInterface
    public void clearContents() {
        // Only queued here, so page content is not touched until the UI thread runs the Call.
        post(listener -> listener.clearContents());
    }

    @Override
    @JavascriptInterface
    public void saveLoginKeyValue(String keyValue) {
        // saveLoginKeyValue has overloads with 1, 2 and 3 arguments. A one-argument call reaches
        // the one-argument listener method, not a longer one filled with defaults.
        post(listener -> listener.saveLoginKeyValue(keyValue));
    }

    @Override
    @JavascriptInterface
    public void saveLoginKeyValue(String keyValue, boolean isSilentLogin) {
        post(listener -> listener.saveLoginKeyValue(keyValue, isSilentLogin));
    }

    @Override
    @JavascriptInterface
    public void saveLoginKeyValue(String keyValue, boolean isSilentLogin, String loginInfoValue) {
        post(listener -> listener.saveLoginKeyValue(keyValue, isSilentLogin, loginInfoValue));
    }

    @Override
    @JavascriptInterface
    public void syncTodaysViewGoodsList(String jsonSource) {
        post(listener -> listener.syncTodaysViewGoodsList(jsonSource));
    }

    @Override
    @JavascriptInterface
    public void showTimeSaleButton(boolean isShow) {
        post(listener -> listener.showTimeSaleButton(isShow));
    }

    @Override
    @JavascriptInterface
    public void showTodayDealsButton(boolean isShow) {
        post(listener -> listener.showTodayDealsButton(isShow));
    }

    @Override
    @JavascriptInterface
    public void moveTab(int tabIndex, String usingParam) {
        // tabIndex is not range-checked: -1, or an index past the last tab, reaches the listener
        // as given.
        post(listener -> listener.moveTab(tabIndex, usingParam));
    }

    @Override
    @JavascriptInterface
    public void setDoNotShowAgainEventPopupHour(int i) {
        // i is passed unchanged, as closeEventPopupHour passes its hour.
        post(listener -> listener.setDoNotShowAgainEventPopupHour(i));
    }

    @Override
    @JavascriptInterface
    public void sendEQS(String jsonSale) {
        // jsonSale stays a raw string. Any JSON parsing, and any failure from it, happens in the
        // listener.
        post(listener -> listener.sendEQS(jsonSale));
    }

    @Override
    @JavascriptInterface
    public void closeAndAction(String jsonOption) {
        post(listener -> listener.closeAndAction(jsonOption));
    }

    @Override
    @JavascriptInterface
    public void excuteRedeemNFC() {
        post(listener -> listener.excuteRedeemNFC());
    }

    @Override
    @JavascriptInterface
    public void moveQStyleThemeSlot(String msg) {
        post(listener -> listener.moveQStyleThemeSlot(msg));
    }

    @Override
    @JavascriptInterface
    public void keepWebViewTimer() {
        post(listener -> listener.keepWebViewTimer());
    }

    @Override
    @JavascriptInterface
    public void facebookLogin() {
        post(listener -> listener.facebookLogin());
    }

    @Override
    @JavascriptInterface
    public void googleLogin() {
        post(listener -> listener.googleLogin());
    }

    @Override
    @JavascriptInterface
    public void pushPage(String url) {
        // The URL is forwarded without any check of its form.
        post(listener -> listener.pushPage(url));
    }

    @Override
    @JavascriptInterface
    public void initTitle(String titleText, float size, boolean isNewLine) {
        // initTitle has overloads taking 1, 2 and 3 arguments. This one also carries a float size
        // that is passed through unscaled.
        post(listener -> listener.initTitle(titleText, size, isNewLine));
    }

    @Override
    @JavascriptInterface
    public void initTitle(String titleText) {
        // The one-argument form passes the title alone, with no default size or newline flag
        // added.
        post(listener -> listener.initTitle(titleText));
    }

    @Override
    @JavascriptInterface
    public void initTitle(String title, boolean titleNewline) {
        post(listener -> listener.initTitle(title, titleNewline));
    }

    @Override
    @JavascriptInterface
    public void showTitle(boolean visibleType) {
        post(listener -> listener.showTitle(visibleType));
    }

    @Override
    @JavascriptInterface
    public void initLeftButton(String buttonText, String eventFunc) {
        // eventFunc is forwarded as a name. The bridge does not check that a function with that
        // name exists in the page.
        post(listener -> listener.initLeftButton(buttonText, eventFunc));
    }

    @Override
    @JavascriptInterface
    public void showLeftButton(boolean visibleType) {
        post(listener -> listener.showLeftButton(visibleType));
    }

    @Override
    @JavascriptInterface
    public void initRightButton(String buttonText, String eventFunc) {
        post(listener -> listener.initRightButton(buttonText, eventFunc));
    }

    @Override
    @JavascriptInterface
    public void showRightButton(boolean visibleType) {
        post(listener -> listener.showRightButton(visibleType));
    }

    @Override
    @JavascriptInterface
    public void initFellowingYN(String flwYn) {
        post(listener -> listener.initFellowingYN(flwYn));
    }

    @Override
    @JavascriptInterface
    public void initCharityBadgeYN(String charityBadgeYN) {
        post(listener -> listener.initCharityBadgeYN(charityBadgeYN));
    }

    @Override
    @JavascriptInterface
    public void copyClipboard(String copyText) {
        post(listener -> listener.copyClipboard(copyText));
    }

    @Override
    @JavascriptInterface
    public void procOpenerFunc(String eventFunc, String isClose, String eventName, String reloadYn, String resultYn) {
        // The five strings are forwarded positionally. isClose, reloadYn and resultYn stay strings
        // and are not interpreted here.
        post(listener -> listener.procOpenerFunc(eventFunc, isClose, eventName, reloadYn, resultYn));
    }

    @Override
    @JavascriptInterface
    public void addCartCnt(int cartCnt) {
        // As with the food basket count, the bridge adds nothing up: addCartCnt(1) twice reaches
        // the listener as two calls, each with 1.
        post(listener -> listener.addCartCnt(cartCnt));
    }

    @Override
    @JavascriptInterface
    public void resetCartCnt(int cartCnt) {
        // A reset queued after earlier adds runs after them, so its count is the last one the
        // listener receives from that sequence.
        post(listener -> listener.resetCartCnt(cartCnt));
    }

    @Override
    @JavascriptInterface
    public void setListViewChangeButton(String iconType, String listToggleFunc) {
        post(listener -> listener.setListViewChangeButton(iconType, listToggleFunc));
    }

    @Override
    @JavascriptInterface
    public void showListViewChangeButton(boolean visibleType) {
        post(listener -> listener.showListViewChangeButton(visibleType));
    }

    @Override
    @JavascriptInterface
    public void setReviewListChangeButton(String currentView, String listToggleFunc) {
        post(listener -> listener.setReviewListChangeButton(currentView, listToggleFunc));
    }

    @Override
    @JavascriptInterface
    public void showReviewListChangeButton(boolean visibleType) {
        post(listener -> listener.showReviewListChangeButton(visibleType));
    }

    @Override
    @JavascriptInterface
    public void sendProductInfoToAlipay(String productName, String productDescription, String price, String shipment, String callbackUrl, String orderNo) {
        // Six strings are forwarded positionally. price stays text and is not parsed.
        post(listener -> listener.sendProductInfoToAlipay(productName, productDescription, price, shipment, callbackUrl, orderNo));
    }

    @Override
    @JavascriptInterface
    public void showSelectAllButton(boolean state, String checkFunc) {
        post(listener -> listener.showSelectAllButton(state, checkFunc));
    }

    @Override
    @JavascriptInterface
    public void startNativeActivity(String strNativePageInfo) {
        post(listener -> listener.startNativeActivity(strNativePageInfo));
    }

    @Override
    @JavascriptInterface
    public void syncTodaysView(String jsonArrayData) {
        post(listener -> listener.syncTodaysView(jsonArrayData));
    }

    @Override
    @JavascriptInterface
    public void syncMultiOption() {
        post(listener -> listener.syncMultiOption());
    }

    @Override
    @JavascriptInterface
    public void readyDocument() {
        post(listener -> listener.readyDocument());
    }

    @Override
    @JavascriptInterface
    public void showOptionView() {
        post(listener -> listener.showOptionView());
    }

    @Override
    @JavascriptInterface
    public void hideOptionView() {
        post(listener -> listener.hideOptionView());
    }

    @Override
    @JavascriptInterface
    public void showTopButton(boolean isShow) {
        post(listener -> listener.showTopButton(isShow));
    }

    @Override
    @JavascriptInterface
    public void getInventoryInfo(String json) {
        post(listener -> listener.getInventoryInfo(json));
    }

    @Override
    @JavascriptInterface
    public void setSelectedOption(int nParentPos, String ItemCode, boolean clear) {
        // nParentPos and clear are primitives captured by value. ItemCode may be null, and the
        // bridge passes it on as null.
        post(listener -> listener.setSelectedOption(nParentPos, ItemCode, clear));
    }

    @Override
    @JavascriptInterface
    public void showTodaysViewList() {
        post(listener -> listener.showTodaysViewList());
    }

    @Override
    @JavascriptInterface
    public void hideTodaysViewList() {
        post(listener -> listener.hideTodaysViewList());
    }

    @Override
    @JavascriptInterface
    public void appPayResult(int resultCode, String paymentGroup, String result) {
        // resultCode is an int and the other two values are strings; all three reach the listener
        // in one Call, so they stay paired.
        post(listener -> listener.appPayResult(resultCode, paymentGroup, result));
    }

    @Override
    @JavascriptInterface
    public void setOpenAffiliateCode(String affiliateCode) {
        post(listener -> listener.setOpenAffiliateCode(affiliateCode));
    }

    @Override
    @JavascriptInterface
    public void setOpenAffiliateCode(String affiliateCode, String info) {
        // The two-argument overload. The one-argument setOpenAffiliateCode forwards without info
        // rather than with an empty value.
        post(listener -> listener.setOpenAffiliateCode(affiliateCode, info));
    }

    @Override
    @JavascriptInterface
    public void shareSns(String url, String title, String funcName) {
        post(listener -> listener.shareSns(url, title, funcName));
    }

    @Override
    @JavascriptInterface
    public void showShareDialog(String url, String title, String shareImageUrl) {
        post(listener -> listener.showShareDialog(url, title, shareImageUrl));
    }

    @Override
    @JavascriptInterface
    public void executeScan() {
        post(listener -> listener.executeScan());
    }

    @Override
    @JavascriptInterface
    public void loginWithQoo10App() {
        post(listener -> listener.loginWithQoo10App());
    }

    @Override
    @JavascriptInterface
    public void execApp(String intentUrl) {
        post(listener -> listener.execApp(intentUrl));
    }

    @Override
    @JavascriptInterface
    public void sendproductionInfoToLinePay(String encoderUrl) {
        post(listener -> listener.sendproductionInfoToLinePay(encoderUrl));
    }

    @Override
    @JavascriptInterface
    public void setAbleSwipeRefresh(boolean enable) {
        post(listener -> listener.setAbleSwipeRefresh(enable));
    }

    @Override
    @JavascriptInterface
    public void setCurrentAffiliatecode(String currentAffiliatecode) {
        post(listener -> listener.setCurrentAffiliatecode(currentAffiliatecode));
    }

    @Override
    @JavascriptInterface
    public void startImageSearch(String imageUrl, String categoryCode, String param2, String param3, String param4) {
        post(listener -> listener.startImageSearch(imageUrl, categoryCode, param2, param3, param4));
    }

    @Override
    @JavascriptInterface
    public void startImageSearch(String imageUrl, String categoryCode, String param2, String param3, String param4, String imagePVCode) {
        // The six-argument form adds imagePVCode. The five-argument form forwards to its own
        // listener overload instead of supplying a default value.
        post(listener -> listener.startImageSearch(imageUrl, categoryCode, param2, param3, param4, imagePVCode));
    }

    @Override
    @JavascriptInterface
    public void changeCurrency(String currencyCode) {
        post(listener -> listener.changeCurrency(currencyCode));
    }

    @Override
    @JavascriptInterface
    public void showScrollTopButton(boolean isShow) {
        post(listener -> listener.showScrollTopButton(isShow));
    }

    @Override
    @JavascriptInterface
    public void notifyLoginDataChanged() {
        post(listener -> listener.notifyLoginDataChanged());
    }

    @Override
    @JavascriptInterface
    public void updateUserAdultInfo(String adultValue) {
        post(listener -> listener.updateUserAdultInfo(adultValue));
    }

    @Override
    @JavascriptInterface
    public void updateGenderInfoForMember(String gender) {
        post(listener -> listener.updateGenderInfoForMember(gender));
    }

    @Override
    @JavascriptInterface
    public void changeGender(String newGender) {
        post(listener -> listener.changeGender(newGender));
    }

    @Override
    @JavascriptInterface
    public void showAppAlert(String message, String negativeButton, String positiveButton) {
        // Only the text of the dialog is forwarded. Showing UI has to happen on the UI thread,
        // which is why this call also goes through post.
        post(listener -> listener.showAppAlert(message, negativeButton, positiveButton));
    }

    @Override
    @JavascriptInterface
    public void syncFollowTweet() {
        post(listener -> listener.syncFollowTweet());
    }

    @Override
    @JavascriptInterface
    public void onRegisterComplete(String result) {
        post(listener -> listener.onRegisterComplete(result));
    }

    @Override
    @JavascriptInterface
    public void openEticketList() {
        post(listener -> listener.openEticketList());
    }

    @Override
    @JavascriptInterface
    public void openEticketDetail(String orderNo) {
        post(listener -> listener.openEticketDetail(orderNo));
    }

    @Override
    @JavascriptInterface
    public void onSignInComplete(String result) {
        post(listener -> listener.onSignInComplete(result));
    }

    @Override
    @JavascriptInterface
    public void print(String orderNo) {
        post(listener -> listener.print(orderNo));
    }

    @Override
    @JavascriptInterface
    public void searchKeyword(String kwd) {
        post(listener -> listener.searchKeyword(kwd));
    }

    @Override
    @JavascriptInterface
    public void changeUserAgent(String modelName, String osVersion, String imei) {
        // The three values are forwarded unchanged; the bridge itself does not change any WebView
        // setting.
        post(listener -> listener.changeUserAgent(modelName, osVersion, imei));
    }

    @Override
    @JavascriptInterface
    public void applySetting(String isAds, String isAdsDatas, String isPush, String isPushSound) {
        // The four flags arrive as strings and are forwarded in order without interpretation.
        post(listener -> listener.applySetting(isAds, isAdsDatas, isPush, isPushSound));
    }

    @Override
    @JavascriptInterface
    public void signOut() {
        post(listener -> listener.signOut());
    }

    @Override
    @JavascriptInterface
    public void goHome() {
        post(listener -> listener.goHome());
    }

    @Override
    @JavascriptInterface
    public void sendPurchaseInfoToTune(String orderInfo) {
        post(listener -> listener.sendPurchaseInfoToTune(orderInfo));
    }

    @Override
    @JavascriptInterface
    public void sendRedeemResultByNFC(String isSuccess, String qCard, String redeemCode) {
        post(listener -> listener.sendRedeemResultByNFC(isSuccess, qCard, redeemCode));
    }

    @Override
    @JavascriptInterface
    public void setIsAbleRefresh(boolean isable) {
        post(listener -> listener.setIsAbleRefresh(isable));
    }

    @Override
    @JavascriptInterface
    public void showAppSetting() {
        post(listener -> listener.showAppSetting());
    }

    @Override
    @JavascriptInterface
    public void addTodaysViewSpecial(String sGd) {
        post(listener -> listener.addTodaysViewSpecial(sGd));
    }

    @Override
    @JavascriptInterface
    public void showSelectNationDialog() {
        post(listener -> listener.showSelectNationDialog());
    }

    @Override
    @JavascriptInterface
    public void showTodaysButton(boolean isShow) {
        // The one-argument overload forwards only isShow. The two-argument form above also carries
        // itemNo.
        post(listener -> listener.showTodaysButton(isShow));
    }

    @Override
    @JavascriptInterface
    public void setEnablePageScroll(String isEnable) {
        post(listener -> listener.setEnablePageScroll(isEnable));
    }

    @Override
    @JavascriptInterface
    public void initLiveTalkType(String type) {
        // Like every other void method here, it captures its argument and queues it, so a listener
        // set later will not receive calls whose Calls already ran with no listener.
        post(listener -> listener.initLiveTalkType(type));
    }

}
