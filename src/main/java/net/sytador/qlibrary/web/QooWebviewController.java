package net.sytador.qlibrary.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one WebView: its settings, clients and bridges, page loading with the load info data,
 * and running scripts in the page.
 */
public class QooWebviewController {

    private WebView mWebView;
    private QooWebLoadInfoData mLoadInfoData;

    /**
     * Takes over a WebView from a layout. Scripts and DOM storage are turned on, since the bridges
     * and the pages' local data need them.
     */
    public QooWebviewController(WebView webView) {
        mWebView = webView;

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * For a WebView that is never shown, e.g. one that only runs a page in the background. It has
     * to be made on the main thread.
     */
    public QooWebviewController(Context context) {
        this(new WebView(context));
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebLoadInfoData(QooWebLoadInfoData loadInfoData) {
        mLoadInfoData = loadInfoData;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    /**
     * The app's own part is added after the WebView's default user agent, with a space.
     */
    public void setCustomUserAgent(String userAgent) {
        WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " " + userAgent);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void setWebViewLayoutParams(ViewGroup.LayoutParams layoutParams) {
        mWebView.setLayoutParams(layoutParams);
    }

    /**
     * Loads a page with the load info data: the extra headers go with the request, and a web page
     * address gets jaehuid, __langcd and __currency unless it names them already or the value is
     * empty.
     */
    public void loadUrl(String url) {
        if (mLoadInfoData == null) {
            mWebView.loadUrl(url);
            return;
        }

        Map<String, String> headers = new HashMap<>(mLoadInfoData.getHeaderInfo());
        mWebView.loadUrl(addLoadInfoParameters(url), headers);
    }

    private String addLoadInfoParameters(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return url;
        }

        Uri.Builder builder = uri.buildUpon();
        appendIfMissing(uri, builder, "jaehuid", mLoadInfoData.getJaehuId());
        appendIfMissing(uri, builder, "__langcd", mLoadInfoData.getLangCode());
        appendIfMissing(uri, builder, "__currency", mLoadInfoData.getCurrency());
        return builder.build().toString();
    }

    private static void appendIfMissing(Uri uri, Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value) && uri.getQueryParameter(key) == null) {
            builder.appendQueryParameter(key, value);
        }
    }

    public void postUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
    }

    public void loadWhitePage() {
        mWebView.loadUrl("about:blank");
    }

    public String getWebviewUrl() {
        return mWebView.getUrl();
    }

    public void reload() {
        mWebView.reload();
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goForward() {
        mWebView.goForward();
    }

    public void scrollToTop() {
        mWebView.scrollTo(0, 0);
    }

    /**
     * Runs a script as a "javascript:" address, which every WebView version accepts; the prefix is
     * added when the script has none. The script's value is not returned.
     */
    public void executeJavascriptFunction(String script) {
        if (script.startsWith("javascript:")) {
            mWebView.loadUrl(script);
        } else {
            mWebView.loadUrl("javascript:" + script);
        }
    }

    /**
     * Runs a script and hands its value, as JSON text, to the callback (which may be null).
     */
    public void webViewEvaluateJavascript(String script, ValueCallback<String> callback) {
        mWebView.evaluateJavascript(script, callback);
    }

    /**
     * Sends the value of jsFunction back through the page object bridgeName: its method
     * functionName is called with the return code and the value. A script error is swallowed and
     * sends nothing.
     */
    public void excuteJavascriptForReturnValue(int returnCode, String jsFunction, String bridgeName, String functionName) {
        executeJavascriptFunction(getReturnValueScript(returnCode, jsFunction, bridgeName, functionName));
    }

    /**
     * The script excuteJavascriptForReturnValue runs, without the "javascript:" prefix.
     */
    static String getReturnValueScript(int returnCode, String jsFunction, String bridgeName, String functionName) {
        return String.format("try { var resultForApp = %s; %s.%s(%s, resultForApp); } catch(ex) {};",
                jsFunction, bridgeName, functionName, String.valueOf(returnCode));
    }

    /**
     * The WebView is taken out of its parent first, since a WebView still attached must not be
     * destroyed. The controller is of no use afterwards.
     */
    public void destroyWebview() {
        mWebView.stopLoading();
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }
}
