/*
 * Declares the calls a web page can make into the app: CommJavaScriptBridge exposes a matching
 * @JavascriptInterface method for each one and forwards it, with its arguments unchanged, to the
 * single implementation given to setOnJavascriptExcListener. When no listener is set, the bridge
 * drops every call, and the two methods that return a value answer false and null. WebView runs
 * these JavaScript calls on its own background thread, so an implementation that changes views has
 * to post that work to the UI thread.
 */
package net.sytador.common.web;

@Deprecated
public interface CommJavascriptExcListener {

	/*Common*/
	public void uploadReviewImage(String callBackFunction, String siteCd, String strIorder_no);
	
	public void saveLoginKeyValue(String strJson);

	public void saveLoginKeyValue(String strJson, boolean isSavePref);

	public void saveLoginKeyValue(String strJson, boolean isSavePref, String strLoginInfoJson);

	public void initTitle(String title, float size, boolean isAlignCenter);
	
	public void initTitle(String title);

	public void initTitle(String title, boolean isAlignCenter);
	
	public void showTitle(boolean isShow);

	public void initLeftButton(String title, String showType);

	public void showLeftButton(boolean isShow);

	public void initRightButton(String title, String showType);

	public void showRightButton(boolean isShow);

	/*[GMKT]*/
	public void showTimeSaleButton(boolean isShow);

	public void showTodayDealsButton(boolean isShow);

	public void procOpenerFunc(String actionUrl, String param1, String param2, String param3, String param4);
	
	/**
	 * This no-argument form is separate from the three-argument uploadReviewImage above, and the
	 * bridge forwards each form on its own.
	 */
	public void uploadReviewImage();

	public void sendEQS(String langCode);

	public void moveQStyleThemeSlot(String siteCode);

	public void moveTab(int tabIdx, String title);

	public void addCartCnt(int cnt);
	
	public void resetCartCnt(int cnt);

	public void closeAndAction(String url);
	
	public void clearContents();
	
	public void goPlayStoreDetail(String packageName);
	
	public void goPlayStoreSearch(String searchURL);

	public void setDoNotShowAgainEventPopupHour(int hour);
	
	public void closeEventPopupHour(int hour);
	
	public void clearSearchKeyword();

	public void autoCompleteSearchKeyword(boolean isAutoComplete);
	
	/*[GMKT]Top*/
	public void setListViewChangeButton(String listType, String function);

	public void showListViewChangeButton(boolean isShow);

	public void setReviewListChangeButton(String listType, String function);

	public void showReviewListChangeButton(boolean isShow);
	
	public void showPremiumReviewImages(String thumbNail, String images);

	public void setIsLogin(boolean isLogin);
	
	public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl);
	
	public void facebookLogin();
	
	public void pushPage(String pageType);
	
	public void showSelectAllButton(boolean isShow, String function);

	public void syncTodaysView(String strGoodsNo);
	
	public void keepWebViewTimer();
	
	/**
	 * The boolean goes straight back to the calling script; if no listener is set, the bridge
	 * returns false.
	 */
	public boolean checkInstallQtalk();

	public void shareLink(String msg, String link);

	public void syncTodaysViewGoodsList(String str_json);

	public void showOptionView();

	public void hideOptionView();

	public void getInventoryInfo(String invenJson);

	/**
	 * The string goes back to the page as the call's result, and it is null if no listener is set.
	 */
	public String getSimHpNo();

	public void showTodaysViewList();

	public void hideTodaysViewList();

	public void readyDocument();

}
