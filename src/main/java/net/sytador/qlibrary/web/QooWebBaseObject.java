package net.sytador.qlibrary.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * A web page driven from code rather than shown as a screen: view holders and helpers use it to
 * run a site page (often in a WebView of their own that is never shown), to call its scripts and
 * to hear from it.
 * <p>
 * The page's "sytador" and "sytador_return" objects and its page events all come back to this
 * object; the three page events must be handled, every other callback is optional.
 */
public abstract class QooWebBaseObject implements QooJsBridgeExcListener, QooWebClientListener, QooJsReturnBridgeListener {

    private final QooWebviewController mWebController;

    /**
     * Drives a WebView of its own. Must be made on the main thread.
     */
    public QooWebBaseObject(Context context, QooWebLoadInfoData loadInfoData, ContentsAppResource appResource) {
        this(context, new WebView(context), loadInfoData, appResource);
    }

    public QooWebBaseObject(Context context, WebView webView, QooWebLoadInfoData loadInfoData, ContentsAppResource appResource) {
        mWebController = new QooWebviewController(webView);
        mWebController.setWebLoadInfoData(loadInfoData);

        QooWebviewClient webViewClient = new QooWebviewClient(context, appResource) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                QooWebBaseObject.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                QooWebBaseObject.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                QooWebBaseObject.this.onPageFinished(view, url);
            }
        };
        webViewClient.setOnWebClientListener(this);
        mWebController.setWebViewClient(webViewClient);

        QooJsBridge jsBridge = new QooJsBridge();
        jsBridge.setExecuteListener(this);
        QooJsReturnBridge jsReturnBridge = new QooJsReturnBridge();
        jsReturnBridge.setExecuteListener(this);

        mWebController.addJavascriptInterface(jsBridge, "sytador");
        mWebController.addJavascriptInterface(jsReturnBridge, "sytador_return");
    }

    public abstract void shouldOverrideUrlLoading(WebView view, String url);

    public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void onPageFinished(WebView view, String url);

    @Override
    public void returnResult(int returnCode, String value) {
    }

    @Override
    public void returnResultForBool(int returnCode, boolean value) {
    }

    public WebView getWebView() {
        return mWebController.getWebView();
    }

    public void setCustomUserAgent(String userAgent) {
        mWebController.setCustomUserAgent(userAgent);
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebController.setWebChromeClient(client);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebController.addJavascriptInterface(object, name);
    }

    public void webViewLoadUrl(String url) {
        mWebController.loadUrl(url);
    }

    public void reloadWebView() {
        mWebController.reload();
    }

    /**
     * The object is of no use afterwards.
     */
    public void destroyWebView() {
        mWebController.destroyWebview();
    }

    public void executeJavascriptFunction(String script) {
        mWebController.executeJavascriptFunction(script);
    }

    /**
     * The value of jsFunction comes back through bridgeName.functionName, e.g. "sytador_return"
     * and "returnResult" for {@link #returnResult(int, String)}.
     */
    public void executeJavascriptForReturnValue(int returnCode, String jsFunction, String bridgeName, String functionName) {
        mWebController.excuteJavascriptForReturnValue(returnCode, jsFunction, bridgeName, functionName);
    }

    public void evaluateJavascript(String script) {
        mWebController.webViewEvaluateJavascript(script, null);
    }

    /**
     * The callback gets the script's value as text: a string value without its JSON quotes, an
     * object or array as JSON, and "" for null or undefined.
     */
    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        mWebController.webViewEvaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onReceiveValue(toText(value));
            }
        });
    }

    /**
     * Like {@link #evaluateJavascript(String, ValueCallback)}, with the value of the script (which
     * may be a statement such as "if (f) f();") passed through JSON.stringify, so an object comes
     * back as its JSON text.
     */
    public void evaluateJavascriptForJsonSerialize(String script, ValueCallback<String> callback) {
        evaluateJavascript("JSON.stringify(eval(" + JSONObject.quote(script) + "))", callback);
    }

    /**
     * Turns the JSON the WebView hands back into plain text.
     */
    static String toText(String jsonValue) {
        if (jsonValue == null || "null".equals(jsonValue) || "undefined".equals(jsonValue)) {
            return "";
        }
        if (jsonValue.startsWith("\"")) {
            try {
                return new JSONArray("[" + jsonValue + "]").getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonValue;
    }
}
