package net.sytador.qlibrary.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * The WebViewClient of the app's web screens.
 * <p>
 * Addresses the app handles itself (popups, closing, opener calls, outside browsers, stores, the
 * image gallery and item pages) are not loaded but reported to the {@link QooWebClientListener};
 * every other web page loads as usual after the _shouldOverrideUrlLoading hook has seen it. When a
 * page finishes, the listener learns what kind of page it is.
 */
public abstract class QooWebviewClient extends WebViewClient {

    private static final String OPEN_POPUP_WEBVIEW = "sytador://open/";
    private static final String SELF_CLOSE_POPUP_WEBVIEW = "sytador://close";
    private static final String WEB_OPENER_CONTROL = "sytador://javascript:opener.";
    private static final String GO_MOBILE_WEB_BROWSER = "GO_FRONT_SAFARI";
    private static final String LOGIN_ROOT_URL = "/gmkt.inc/Mobile/Login/Login.aspx";
    private static final String ITEM_DETAILS_URL = "/gmkt.inc/Mobile/Goods/GoodsDetail";
    private static final String STYLE_HOME_SITE_URL = "/gmkt.inc/mobile/qstyle/qstyletop.aspx";
    private static final String GOODS_ALL_IMG_URL = "gmkt.inc/Mobile/Goods/GoodsAllImages.aspx";
    private static final String GOODS_PAGE_TARGET_SELF = "goods_target_self";

    /**
     * Run in every finished page: window.open and Util.openPopup become sytador://open/ (with the
     * window name and features as parameters), self.close and window.close become
     * sytador://close, links calling the opener become sytador:// links, and procOpenerFunc goes
     * to the "sytador" bridge.
     */
    private static final String POPUP_WEBVIEW_SCRIPT = "javascript:" +
            "window.open = function(url, name, opt) { window.location.href = 'sytador://open/?url=' + encodeURIComponent(url) + '&name=' + encodeURIComponent(name || '') + '&options=' + encodeURIComponent(opt || ''); return null; };" +
            "if (window.Util) Util.openPopup = function(url, width, height, name, left, top) { window.open(url, name, ''); };" +
            "self.close = function() { window.location.href = 'sytador://close'; };" +
            "window.close = function() { window.location.href = 'sytador://close'; };" +
            "var tags = document.getElementsByTagName('a');" +
            "for (var i = 0; i < tags.length; i++) {" +
            "    var h = tags[i].getAttribute('href');" +
            "    if (h && h.indexOf('opener.') >= 0 && h.indexOf('sytador://') < 0) tags[i].setAttribute('href', 'sytador://' + h);" +
            "}" +
            "procOpenerFunc = function(name, closeYN, param1, param2, param3) { window.sytador.procOpenerFunc(name, closeYN, param1, param2, param3); };";

    private QooWebClientListener mListener;

    /**
     * @param context     the screen the WebView belongs to
     * @param appResource the app's resource info; the checks below use the site's fixed paths
     */
    public QooWebviewClient(Context context, ContentsAppResource appResource) {
    }

    public void setOnWebClientListener(QooWebClientListener listener) {
        mListener = listener;
    }

    public abstract void _shouldOverrideUrlLoading(WebView webView, String url);

    public abstract void _onPageStarted(WebView webView, String url, Bitmap favicon);

    public abstract void _onPageFinished(WebView webView, String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String lowerUrl = url.toLowerCase();

        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://") || lowerUrl.startsWith("sytador://")) {
            if (lowerUrl.contains(GO_MOBILE_WEB_BROWSER.toLowerCase())) {
                if (mListener != null) mListener.startWebBrowserWithLogin(url);
            } else if (lowerUrl.contains(OPEN_POPUP_WEBVIEW)) {
                openPopupWebView(url);
            } else if (lowerUrl.contains(SELF_CLOSE_POPUP_WEBVIEW)) {
                if (mListener != null) mListener.closePopupWebView();
            } else if (lowerUrl.contains(WEB_OPENER_CONTROL)) {
                // The opener runs the called function; "self.close();" is left for this page.
                String openerFunctionScript = url.substring(lowerUrl.indexOf(WEB_OPENER_CONTROL) + WEB_OPENER_CONTROL.length())
                        .replace("self.close();", "");
                if (mListener != null) mListener.openerControl(url, "javascript:" + openerFunctionScript);
            } else if (lowerUrl.contains(GOODS_ALL_IMG_URL.toLowerCase())) {
                if (mListener != null) mListener.openAllImageViews(Uri.parse(url).getQueryParameter("goodscode"));
            } else if (lowerUrl.startsWith("sytador://")) {
                // Any other app address is left to the screen.
                _shouldOverrideUrlLoading(view, url);
            } else if (isGoodsDetailWebURL(url)) {
                // The item page opens in this WebView only when it asks for it.
                boolean isTargetSelf = lowerUrl.contains(GOODS_PAGE_TARGET_SELF) || url.contains("_target=_self");
                if (mListener != null) mListener.goodsDetailWebUrl(url, isTargetSelf);
            } else {
                _shouldOverrideUrlLoading(view, url);
                return false;
            }
        } else if (lowerUrl.startsWith("market://")) {
            // The listener gets the application id.
            int idx = url.lastIndexOf("id=");
            if (mListener != null) mListener.startMarketBrowser(url.substring(idx + 3));
        } else if (lowerUrl.startsWith("itms-apps://") || lowerUrl.startsWith("itms://")) {
            if (mListener != null) mListener.startWebBrowser(url.replaceFirst("^(?i)itms(-apps)?", "https"));
        } else if (url.contains(":")) {
            // intent:, tel:, mailto: and the other apps' schemes
            if (mListener != null) mListener.startWebBrowser(url);
        }

        return true;
    }

    private void openPopupWebView(String url) {
        String lowerUrl = url.toLowerCase();
        String openUrl = url.substring(lowerUrl.indexOf(OPEN_POPUP_WEBVIEW) + OPEN_POPUP_WEBVIEW.length());
        String name = "";
        String options = "";

        // window.open as replaced by POPUP_WEBVIEW_SCRIPT; a plain sytador://open/<address> link
        // has neither name nor features.
        if (openUrl.startsWith("?url=")) {
            Uri uri = Uri.parse(url);
            openUrl = uri.getQueryParameter("url");
            name = uri.getQueryParameter("name");
            options = uri.getQueryParameter("options");
        }

        if (mListener != null) mListener.openPopupWebView(openUrl, name, options);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        _onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        _onPageFinished(view, url);

        CookieManager.getInstance().flush();

        view.loadUrl(POPUP_WEBVIEW_SCRIPT);

        if (mListener != null) {
            mListener.pageFinishedLogOut(url);
            mListener.isGoodsDetailsWebView(containsPath(url, ITEM_DETAILS_URL));
            mListener.isGoodsUrl(isGoodsDetailWebURL(url));
            mListener.isLoginWebView(containsPath(url, LOGIN_ROOT_URL));
            mListener.isStyleHomeDetailsWebView(containsPath(url, STYLE_HOME_SITE_URL));
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mListener != null) {
            mListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Whether the address, without its query, contains the path (case ignored).
     */
    private static boolean containsPath(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.contains("?")) {
            lowerUrl = lowerUrl.substring(0, lowerUrl.indexOf("?"));
        }
        return lowerUrl.contains(path.toLowerCase());
    }

    /**
     * Item pages: Goods/Goods.aspx, /Item/... and /G/... addresses.
     */
    private static boolean isGoodsDetailWebURL(String url) {
        return containsPath(url, "Goods/Goods.aspx") || containsPath(url, "/Item/") || containsPath(url, "/G/");
    }
}
