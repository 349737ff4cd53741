/*
 * Callbacks for what the web layer finds about a page: popups to close or open, opener calls,
 * links to hand to an outside browser or market, goods-detail and login pages, logout and load
 * errors.
 */
package net.sytador.common.web;

@Deprecated
public interface CommWebClientListener {
	
	public void closePopupWebView();
	
	public void openPopupWebView(String url);
	public void openerControl(String function, String url);
	
	public void startMarketBrowser(String url);
	public void startWebBrowser(String url);
	public void startWebBrowserWithLogin(String url);
	
	public void isGoodsDetailsWebView(boolean isGoodsDetails);
	public void isGoodsDetailsUrl(boolean isGoodsDetails);

	public void goodsDetailWebUrl(String goodsNo, boolean isOpenerControl);

	public void isLoginWebView(boolean isLogin);
	
	public void isStyleHomeDetailsWebView(boolean isHomeDetail);
	
	public void pageFinishedLogOut(String userNo);
	
	public void onReceivedError(boolean isMainFrame, int errorCode);

	public void openAllImageViews(String full_images);
}
