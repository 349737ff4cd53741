package net.sytador.qlibrary.web;

import android.webkit.WebView;

/**
 * What {@link QooWebviewClient} reports while a page loads: the app's own links it intercepted
 * (popups, opener calls, stores, outside browsers, item pages) and what kind of page finished.
 * <p>
 * Every callback defaults to doing nothing, so a holder overrides only the ones it needs.
 */
public interface QooWebClientListener {

    default void isLoginWebView(boolean isLogin) {
    }

    default void openAllImageViews(String goodsNo) {
    }

    default void startMarketBrowser(String url) {
    }

    default void startWebBrowser(String shareUrl) {
    }

    default void isStyleHomeDetailsWebView(boolean isStyleHome) {
    }

    default void startWebBrowserWithLogin(String url) {
    }

    default void openPopupWebView(String url, String isMobileGo, String showTopMenuYn) {
    }

    default void closePopupWebView() {
    }

    default void openerControl(String openerUrl, String evaluateFunc) {
    }

    default void goodsDetailWebUrl(String url, boolean isTargetSelf) {
    }

    default void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {
    }

    default void isGoodsUrl(boolean goodsUrl) {
    }

    default void pageFinishedLogOut(String url) {
    }

    default void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

}
