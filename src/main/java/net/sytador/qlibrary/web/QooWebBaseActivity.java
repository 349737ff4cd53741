package net.sytador.qlibrary.web;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * Base activity hosting a WebView with the app's JavaScript bridges; the activity twin of
 * {@link QooWebBaseFragment}.
 * <p>
 * Call {@link #setWebView(WebView, QooWebLoadInfoData, ContentsAppResource)} to initialize the
 * WebView. Page calls to "sytador" and "sytador_return" and the page events reach the activity's
 * handlers on the UI thread.
 */
public abstract class QooWebBaseActivity extends AppCompatActivity implements QooJsBridgeExcListener, QooWebClientListener, QooJsReturnBridgeListener {

    /**
     * Null until setWebView runs; the webview* wrappers below quietly do nothing while it is null.
     */
    private QooWebviewController mWebController;
    /**
     * Default "" so the related click handler is a no-op until a script is set.
     */
    private String mExecuteFunctionJsForRight = "";
    private String mExecuteFunctionJsForLeft = "";
    private String mExecuteFunctionJsForRightCartSelect = "";
    private String mExecuteFunctionJsForRightListChange = "";
    /**
     * Holds at most one pending callback for the path below API 19.
     */
    private ValueCallback<String> mWebFunctionCallback;

    private String mReviewCurrentListViewType;
    private String mCurrentListViewType = "";

    protected void setWebView(WebView webView, QooWebLoadInfoData loadInfoData) {
        setWebView(webView, loadInfoData, null);
    }

    /**
     * Must run before any other webview method. Several methods below use the controller without
     * a null check.
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData loadInfoData, ContentsAppResource mainAppResource) {
        mWebController = new QooWebviewController(webView);
        mWebController.setWebLoadInfoData(loadInfoData);

        // Multiple windows and script-opened windows are allowed only when the package name
        // contains this string; every other app turns both off.
        if (getPackageName().contains("net.sytador.shopping4pad")) {
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }

        QooWebviewClient webViewClient = new QooWebviewClient(this, mainAppResource) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                onPageFinishedForUi(view, url);
            }
        };
        webViewClient.setOnWebClientListener(this);
        mWebController.setWebViewClient(webViewClient);

        QooJsBridge jsBridge = new QooJsBridge();
        jsBridge.setExecuteListener(this);

        QooJsReturnBridge jsReturnBridge = new QooJsReturnBridge() {
            @JavascriptInterface
            @Override
            public void returnResult(int returnCode, String value) {
                // Code 50 is the code executeWebFunction puts in its fallback script; that result
                // goes to the pending callback once.
                if (returnCode == 50) {
                    if (mWebFunctionCallback != null) {
                        mWebFunctionCallback.onReceiveValue(value);
                        mWebFunctionCallback = null;
                    }
                } else {
                    super.returnResult(returnCode, value);
                }
            }
        };
        jsReturnBridge.setExecuteListener(this);

        // The names the generated scripts use: the helpers below call "sytador_return".
        mWebController.addJavascriptInterface(jsBridge, "sytador");
        mWebController.addJavascriptInterface(jsReturnBridge, "sytador_return");
    }

    protected WebView getWebView() {
        return mWebController != null ? mWebController.getWebView() : null;
    }

    protected void setWebChromeClient(WebChromeClient client) {
        if (mWebController != null) {
            mWebController.setWebChromeClient(client);
        }
    }

    protected void setCustomUserAgent(String userAgent) {
        if (mWebController != null) {
            mWebController.setCustomUserAgent(userAgent);
        }
    }

    protected void setWebViewDebugingEnabled(boolean enabled) {
        if (mWebController != null) {
            mWebController.setWebContentsDebuggingEnabled(enabled);
        }
    }

    protected abstract void shouldOverrideUrlLoadingForUi(WebView webView, String url);

    protected abstract void onPageStartedForUi(WebView webView, String url, Bitmap favicon);

    protected abstract void onPageFinishedForUi(WebView webView, String url);

    /**
     * @param script function call script
     */
    public void executeWebFunction(String script, ValueCallback<String> resultCallback) {
        if (mWebController == null || TextUtils.isEmpty(script))
            return;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mWebController.webViewEvaluateJavascript(script, resultCallback);
            return;
        }

        // Older WebViews have no evaluateJavascript, so the result comes back through the return
        // bridge with code 50. Only one callback can wait at a time.
        if (resultCallback != null)
            mWebFunctionCallback = resultCallback;

        String resultScript = String.format("try { " +
                " var resultForApp = %s;" +
                " %s.returnResult(%s,resultForApp); } catch(ex) {};", script, "sytador_return", String.valueOf(50));
        mWebController.executeJavascriptFunction("javascript:" + resultScript);
    }

    /**
     * 상단으로 스크롤링합니다.
     */
    protected void webviewMoveToScrollTop() {
        if (mWebController != null) {
            mWebController.scrollToTop();
        }
    }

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
     * The history is cleared before the new URL is loaded.
     */
    protected void webviewLoadUrlWithClearHistory(String url) {
        if (mWebController != null) {
            mWebController.clearHistory();
            mWebController.loadUrl(url);
        }
    }

    protected String webviewGetUrl() {
        if (mWebController != null) {
            return mWebController.getWebviewUrl();
        }
        return "";
    }

    protected void onClickMiniShopTitle() {
        executeJavascriptFunction("javascript:if (goSellerCoupon) goSellerCoupon();");
    }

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

    protected void onClickJoinFellowButton() {
        executeJavascriptFunction("javascript:if (window.JoinFellow) JoinFellow();");
    }

    protected void onClickUnfollowButton() {
        executeJavascriptFunction("javascript:if (window.UnFollow) UnFollow();");
    }

    /**
     * Calls a page function, when the page has it, with the values as single-quoted strings.
     */
    private void executeWebFunctionWithValues(String functionName, String... values) {
        StringBuilder args = new StringBuilder();
        for (String value : values) {
            if (args.length() > 0) args.append(',');
            args.append('\'').append(escapeJsString(value)).append('\'');
        }
        executeJavascriptFunction("javascript:if (window." + functionName + ") " + functionName + "(" + args + ")");
    }

    protected void sendFacebookLoginInfoToWeb(String userId, String email, String userName, String gender) {
        executeWebFunctionWithValues("openPopupFBMemberProc", userId, email, userName, gender);
    }

    protected void sendFacebookLoginInfoToWeb(String userId, String email, String userName, String gender, String bsUids, String token) {
        executeWebFunctionWithValues("openPopupFBMemberProc", userId, email, userName, gender, bsUids, token);
    }

    protected void sendGoogleLoginInfoToWeb(String userId, String email, String userName, String gender, String bsUids, String token) {
        executeWebFunctionWithValues("openPopupGoogleMemberProc", userId, email, userName, gender, bsUids, token);
    }

    public void sendAlipayResult(String resultStatus, String result, String memo) {
        // The page is closed only when the status is not "9000" and memo is empty; otherwise all
        // three values are passed to the page function.
        if (!resultStatus.equals("9000") && TextUtils.isEmpty(memo)) {
            executeJavascriptFunction("javascript:self.close();");
        } else {
            executeJavascriptFunction("javascript: if(recvResultFromAlipay) recvResultFromAlipay('" + escapeJsString(resultStatus) + "','" + escapeJsString(result) + "','" + escapeJsString(memo) + "')");
        }
    }

    /**
     * Runs a script as a "javascript:" address. Empty scripts are skipped, so the button handlers
     * do nothing while their script fields hold "".
     */
    public void executeJavascriptFunction(String jsFunction) {
        if (!TextUtils.isEmpty(jsFunction))
            mWebController.executeJavascriptFunction(jsFunction);
    }

    /**
     * The value of jsFunction comes back to {@link #returnResult(int, String)} with returnCode.
     */
    protected void executeJavascriptForReturnValue(int returnCode, String jsFunction) {
        mWebController.excuteJavascriptForReturnValue(returnCode, jsFunction, "sytador_return", "returnResult");
    }

    /**
     * The value of jsFunction comes back to {@link #returnResultForBool(int, boolean)}.
     */
    protected void executeJavascriptForReturnBool(int returnCode, String jsFunction) {
        mWebController.excuteJavascriptForReturnValue(returnCode, jsFunction, "sytador_return", "returnResultForBool");
    }

    /**
     * Runs a script with evaluateJavascript; a "javascript:" prefix does no harm there.
     */
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (mWebController != null && !TextUtils.isEmpty(script)) {
            mWebController.webViewEvaluateJavascript(script, resultCallback);
        }
    }

    /**
     * Like executeJavascriptForReturnValue, run with evaluateJavascript. The script may set
     * resultForApp itself, e.g. "false; if (window.f) resultForApp = true".
     */
    public void evaluateJavascriptForReturnValue(int returnCode, String jsFunction) {
        evaluateJavascript(QooWebviewController.getReturnValueScript(returnCode, jsFunction, "sytador_return", "returnResult"));
    }

    public void evaluateJavascriptForReturnBool(int returnCode, String jsFunction) {
        evaluateJavascript(QooWebviewController.getReturnValueScript(returnCode, jsFunction, "sytador_return", "returnResultForBool"));
    }

    /**
     * Sets a header button's text; text too wide for the button breaks into lines at its spaces.
     */
    protected void setButtonTextWithMultiLineCheck(Button button, String text) {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        textPaint.setTypeface(button.getTypeface());
        textPaint.setTextSize(14);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int width = (int) (bounds.width() * 1.5);

        String replacedText = text;
        if ((button.getWidth() - 10) < width) {
            replacedText = replacedText.replace(" ", "\n");
        }

        button.setTextSize(14);
        button.setText(replacedText);
    }

    /**
     * Fits the WebView to the screen width, keeping the page's width-to-height ratio.
     */
    protected void setWebViewSize(int contentWidth, int contentHeight) {
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = getWebView().getLayoutParams();
        layoutParams.width = deviceWidth;
        layoutParams.height = deviceWidth * contentHeight / contentWidth;
        mWebController.setWebViewLayoutParams(layoutParams);
    }

    protected void setExecuteFunctionJsForRight(String executeFunctionJsForRight) {
        mExecuteFunctionJsForRight = executeFunctionJsForRight;
    }

    protected void setExecuteFunctionJsForLeft(String executeFunctionJsForLeft) {
        mExecuteFunctionJsForLeft = executeFunctionJsForLeft;
    }

    protected void setExecuteFunctionJsForRightCartSelect(String executeFunctionJsForRightCartSelect) {
        mExecuteFunctionJsForRightCartSelect = executeFunctionJsForRightCartSelect;
    }

    protected String getExecuteFunctionJsForRightListChange() {
        return mExecuteFunctionJsForRightListChange;
    }

    protected void setExecuteFunctionJsForRightListChange(String executeFunctionJsForRightListChange) {
        mExecuteFunctionJsForRightListChange = executeFunctionJsForRightListChange;
    }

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

    /**
     * Resets all four button scripts to "", which turns their click handlers back into no-ops.
     */
    protected void initJsExecuteFunctions() {
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }
}
