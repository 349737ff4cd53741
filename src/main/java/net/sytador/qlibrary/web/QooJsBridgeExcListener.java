/*
 * Declares the page-to-app callbacks as one interface in which every method has an empty default
 * body, so an implementing class compiles without writing any of them and gets a no-op for each
 * one it skips. Only two methods return a value: getIframeId yields null and checkInstallQtalk
 * yields false until overridden. Several names are overloaded by parameter count. Each overload
 * has its own default and none forwards to a sibling, so overriding one leaves the others doing
 * nothing. Many arguments arrive as raw strings, which leaves parsing and validation to the
 * implementer.
 */
package net.sytador.qlibrary.web;

/**
 * What a page can ask of the app through the "sytador" object (see {@link QooJsBridge}).
 * <p>
 * Every callback defaults to doing nothing (false / null where a value is returned), so a screen
 * overrides only the ones its pages use. The bridge calls them on the UI thread.
 */
public interface QooJsBridgeExcListener {

    default void scanCreditCardInfo(String arg) {
    }

    default void goodsInfoResult(String arg) {
    }

    default void openPopup(String openURL, String closeURL, String options) {
    }

    default void addFavoriteSpecialList(String arg) {
    }

    default void removeFavoriteSpecialList(String arg) {
    }

    default void initQspecialTitle(String arg) {
    }

    default void logout() {
    }

    /**
     * addFoodBasketCnt and resetFoodBasketCnt take a plain int with no range check here, so zero
     * or negative counts reach an override unchanged.
     */
    default void addFoodBasketCnt(int cnt) {
    }

    default void resetFoodBasketCnt(int cnt) {
    }

    default void addWishItemList(String pageNo, String scrollY) {
    }

    default void removeWishItemList(String pageNo, String scrollY) {
    }

    default void resetLogin() {
    }

    default void startDeepLinkUrl(String url, String referer) {
    }

    default void notifyTodaysViewDataChanged() {
    }

    default void openQCoinWalletSettingPage(String isGoToMoney, String uuid) {
    }

    default void setNavigationType(String navigationType) {
    }

    /**
     * The int is passed through unchecked, so an override that uses it as a duration must handle
     * zero or negative values itself.
     */
    default void vibrateDevice(int second) {
    }

    default void openTab(String url, String title) {
    }

    default void openDeliveryConfirmPage(String infoJson) {
    }

    default void mobilePrint(String json) {
    }

    default void sendPurchaseConversionForGoogleAds(String requestData) {
    }

    default void sendPurchaseRemarketingForGoogleAds(String text, String amount) {
    }

    default void openOptionView() {
    }

    default void closeOptionView() {
    }

    /**
     * All nine parameters are Strings and bind only by position, so a caller that swaps two of
     * them still compiles and silently mixes up the values.
     */
    default void openQsquareItem(String shopName, String salePrice, String goodsImgUrl, String goodsUrl, String upc, String addtionalGoodsName, String linkUrl, String sellerCode, String orderLimit) {
    }

    default void openQsquareMultiItem(String json) {
    }

    default void showQsquareMngButton(boolean show) {
    }

    default void setSelectedInventoryOption(String inventory_info) {
    }

    default void getLocation() {
    }

    /**
     * Declared void, so unlike checkInstallQtalk it hands its caller no value back; an override
     * can only act through side effects.
     */
    default void isWXAppInstalled(String resultFuncName) {
    }

    default void loginWithWeixin(String referer) {
    }

    default void loginWithApp(String referer) {
    }

    default void requestNETSPayInApp(String paymentUrl) {
    }

    default void requestSamsungInAppPay(String param) {
    }

    default void initiateSamsungPassAuthService(String param) {
    }

    default void saveImageFile(String imagUrl) {
    }

    default void shareImageFile(String imagUrl) {
    }

    default void onJavascriptError(String errorMessage) {
    }

    default void startPDFFileViewer(String url) {
    }

    /**
     * The flag comes as a String, not a boolean, so an override must parse it and decide how to
     * treat null or unexpected text.
     */
    default void setAppHeaderToolbarHidden(String hidden) {
    }

    default void speechToText(String callback) {
    }

    default void showOrderButton(String text, String orderInfoJson) {
    }

    default void showTodaysButton(boolean visible, int itemNo) {
    }

    /**
     * Despite the get prefix, it is void and receives the HTML as its argument; nothing goes back
     * to the caller.
     */
    default void getHtml(String outerHtml) {
    }

    default void changeSvcNationSetting(String serviceNation) {
    }

    default void changeMyLanguage(String myLanguage) {
    }

    /**
     * Returns null by default, so a caller must treat null as "not provided" rather than
     * dereference it.
     */
    default String getIframeId() {
        return null;
    }

    default void setEnableBackButton(boolean enable) {
    }

    default void isAppLogin(String callback) {
    }

    default void requestWxPay(String orderInfoJson) {
    }

    /**
     * The price arrives as a double, while sendCriteoTransactionInfo below takes only strings; the
     * default discards both.
     */
    default void sendCriteoProductInfo(String productCode, double salePrice) {
    }

    default void sendCriteoTransactionInfo(String orderNo, String items) {
    }

    default void setLocalPushMessage(String messageData) {
    }

    default void requestStoreReview() {
    }

    /**
     * The value is a String rather than a boolean, so its parsing is left to an override.
     */
    default void canOpenScanner(String canOpen) {
    }

    default void setWebHistoryBackFunction(String functionName) {
    }

    default void openBrandClub(String url) {
    }

    default void openSellerShopPage(String itemCode) {
    }

    default void close() {
    }

    default void getBiometricTotalConfig(String callback) {
    }

    default void getTotalAuthConfig(String callback) {
    }

    default void requestBiometricsLogin(String reason, String callback) {
    }

    default void saveBiometricsDataForLogin(String id, String pw, String callback) {
    }

    default void getBiometricsDataForLogin(String callback) {
    }

    default void deleteBiometricsDataForLogin(String biometricKey, String callback) {
    }

    default void setLocationRequestSettings(String isUseHighAccuracy, String reqInterval, String callback) {
    }

    default void requestBiometricAuth(String reason, String callback) {
    }

    default void saveBiometricInfo(String id, String secretData, String reason, String callback) {
    }

    default void getAuthInfoWithoutBiometric(String reason, String callback) {
    }

    default void saveAuthInfoWithoutBiometric(String secretData, String biometricKey, String callback) {
    }

    default void deleteAuthInfoWithoutBiometric(String biometricKey, String callback) {
    }

    default void deleteBiometricConfig(String biometricKey, String callback) {
    }

    default void checkEnableSamsungPay(String callback) {
    }

    default void getBiometricAuthConfig(String biometricKey, String callback) {
    }

    default void existsQCoinPassword(String payloadHash, String callbackName) {
    }

    default void saveQCoinPassword(String payloadHash, String coinPassword, String callbackName) {
    }

    default void loadQCoinPassword(String payloadHash, String callbackName) {
    }

    default void changeWebSettingsForKcp(boolean enabled) {
    }

    default void checkEnableSamsungPass(String callback) {
    }

    default void checkInstalledApps(String packageNames, String callback) {
    }

    default void shareLink(String subject, String url) {
    }

    default void showPremiumReviewImages(String thumnailList, String imageList) {
    }

    /**
     * The four uploadReviewImage overloads take zero, three, four and five parameters. Each is a
     * separate no-op, so an override must match the overload that is actually invoked.
     */
    default void uploadReviewImage() {
    }

    default void uploadReviewImage(String params, String callbackFunctionName, String id) {
    }

    default void uploadReviewImage(String params, String callbackFunctionName, String id, String getImageType) {
    }

    default void uploadReviewImage(String params, String callbackFunctionName, String id, int maxSize, String getImageType) {
    }

    /**
     * Mirrors the uploadReviewImage overloads, except that the int in the five-argument form is
     * named maxWidth instead of maxSize.
     */
    default void uploadCropImage() {
    }

    default void uploadCropImage(String params, String callbackFunctionName, String id) {
    }

    default void uploadCropImage(String params, String callbackFunctionName, String id, String getImageType) {
    }

    default void uploadCropImage(String params, String callbackFunctionName, String id, int maxWidth, String getImageType) {
    }

    /**
     * Defaults to false, so until it is overridden a caller always sees this check as negative.
     */
    default boolean checkInstallQtalk() {
        return false;
    }

    default void closeEventPopupHour(int hour) {
    }

    default void clearSearchKeyword() {
    }

    default void autoCompleteSearchKeyword(boolean status) {
    }

    default void setIsLogin(boolean isLogin) {
    }

    default void goPlayStoreDetail(String packageName) {
    }

    default void goPlayStoreSearch(String target) {
    }

    default void clearContents() {
    }

    /**
     * Three overloads take one, two and three arguments. Overriding only the longest does not
     * redirect the shorter ones, because their defaults do not delegate.
     */
    default void saveLoginKeyValue(String keyValue) {
    }

    default void saveLoginKeyValue(String keyValue, boolean isSilentLogin) {
    }

    default void saveLoginKeyValue(String keyValue, boolean isSilentLogin, String loginInfoValue) {
    }

    default void syncTodaysViewGoodsList(String jsonSource) {
    }

    default void showTimeSaleButton(boolean isShow) {
    }

    default void showTodayDealsButton(boolean isShow) {
    }

    /**
     * tabIndex is not bounds-checked here, so an override that indexes a list of tabs must reject
     * values outside it.
     */
    default void moveTab(int tabIndex, String usingParam) {
    }

    default void setDoNotShowAgainEventPopupHour(int i) {
    }

    default void sendEQS(String jsonSale) {
    }

    default void closeAndAction(String jsonOption) {
    }

    default void excuteRedeemNFC() {
    }

    default void moveQStyleThemeSlot(String msg) {
    }

    default void keepWebViewTimer() {
    }

    default void facebookLogin() {
    }

    default void googleLogin() {
    }

    default void pushPage(String url) {
    }

    /**
     * The longest of the three initTitle forms carries a float size. None of them forwards to
     * another, so each form that is used must be overridden separately.
     */
    default void initTitle(String titleText, float size, boolean isNewLine) {
    }

    default void initTitle(String titleText) {
    }

    default void initTitle(String title, boolean titleNewline) {
    }

    default void showTitle(boolean visibleType) {
    }

    default void initLeftButton(String buttonText, String eventFunc) {
    }

    default void showLeftButton(boolean visibleType) {
    }

    default void initRightButton(String buttonText, String eventFunc) {
    }

    default void showRightButton(boolean visibleType) {
    }

    default void initFellowingYN(String flwYn) {
    }

    default void initCharityBadgeYN(String charityBadgeYN) {
    }

    default void copyClipboard(String copyText) {
    }

    /**
     * Five String parameters, several named like flags, all arrive as text; the default ignores
     * them all.
     */
    default void procOpenerFunc(String eventFunc, String isClose, String eventName, String reloadYn, String resultYn) {
    }

    default void addCartCnt(int cartCnt) {
    }

    default void resetCartCnt(int cartCnt) {
    }

    default void setListViewChangeButton(String iconType, String listToggleFunc) {
    }

    default void showListViewChangeButton(boolean visibleType) {
    }

    default void setReviewListChangeButton(String currentView, String listToggleFunc) {
    }

    default void showReviewListChangeButton(boolean visibleType) {
    }

    default void sendProductInfoToAlipay(String productName, String productDescription, String price, String shipment, String callbackUrl, String orderNo) {
    }

    default void showSelectAllButton(boolean state, String checkFunc) {
    }

    default void startNativeActivity(String strNativePageInfo) {
    }

    default void syncTodaysView(String jsonArrayData) {
    }

    default void syncMultiOption() {
    }

    default void readyDocument() {
    }

    default void showOptionView() {
    }

    default void hideOptionView() {
    }

    default void showTopButton(boolean isShow) {
    }

    default void getInventoryInfo(String json) {
    }

    /**
     * nParentPos is an int passed through unchecked, so negative or too-large positions reach an
     * override as given.
     */
    default void setSelectedOption(int nParentPos, String ItemCode, boolean clear) {
    }

    default void showTodaysViewList() {
    }

    default void hideTodaysViewList() {
    }

    /**
     * The int resultCode is ignored by the default, so no payment outcome is acted on unless this
     * is overridden.
     */
    default void appPayResult(int resultCode, String paymentGroup, String result) {
    }

    /**
     * Two overloads; the two-argument form adds info and does not fall back to the one-argument
     * form.
     */
    default void setOpenAffiliateCode(String affiliateCode) {
    }

    default void setOpenAffiliateCode(String affiliateCode, String info) {
    }

    default void shareSns(String url, String title, String funcName) {
    }

    default void showShareDialog(String url, String title, String shareImageUrl) {
    }

    default void executeScan() {
    }

    default void loginWithQoo10App() {
    }

    default void execApp(String intentUrl) {
    }

    default void sendproductionInfoToLinePay(String encoderUrl) {
    }

    default void setAbleSwipeRefresh(boolean enable) {
    }

    default void setCurrentAffiliatecode(String currentAffiliatecode) {
    }

    /**
     * The six-argument startImageSearch form only adds imagePVCode, and neither form forwards to
     * the other.
     */
    default void startImageSearch(String imageUrl, String categoryCode, String param2, String param3, String param4) {
    }

    default void startImageSearch(String imageUrl, String categoryCode, String param2, String param3, String param4, String imagePVCode) {
    }

    default void changeCurrency(String currencyCode) {
    }

    default void showScrollTopButton(boolean isShow) {
    }

    default void notifyLoginDataChanged() {
    }

    default void updateUserAdultInfo(String adultValue) {
    }

    default void updateGenderInfoForMember(String gender) {
    }

    default void changeGender(String newGender) {
    }

    default void showAppAlert(String message, String negativeButton, String positiveButton) {
    }

    default void syncFollowTweet() {
    }

    default void onRegisterComplete(String result) {
    }

    default void openEticketList() {
    }

    default void openEticketDetail(String orderNo) {
    }

    default void onSignInComplete(String result) {
    }

    default void print(String orderNo) {
    }

    default void searchKeyword(String kwd) {
    }

    default void changeUserAgent(String modelName, String osVersion, String imei) {
    }

    default void applySetting(String isAds, String isAdsDatas, String isPush, String isPushSound) {
    }

    default void signOut() {
    }

    default void goHome() {
    }

    default void sendPurchaseInfoToTune(String orderInfo) {
    }

    default void sendRedeemResultByNFC(String isSuccess, String qCard, String redeemCode) {
    }

    default void setIsAbleRefresh(boolean isable) {
    }

    default void showAppSetting() {
    }

    default void addTodaysViewSpecial(String sGd) {
    }

    default void showSelectNationDialog() {
    }

    /**
     * A second showTodaysButton, without the int itemNo of the two-argument form declared earlier;
     * the two are independent no-ops.
     */
    default void showTodaysButton(boolean isShow) {
    }

    /**
     * Takes the enable flag as a String, unlike setAbleSwipeRefresh and setIsAbleRefresh, which
     * take booleans.
     */
    default void setEnablePageScroll(String isEnable) {
    }

    /**
     * Every member is a default method, so adding another after this one leaves existing
     * implementers compiling unchanged.
     */
    default void initLiveTalkType(String type) {
    }

}
