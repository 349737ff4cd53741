package net.sytador.qlibrary.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the older web clients: besides its own handling, a subclass passes each page event on
 * to a second client set with {@link #setWebViewClient(WebViewClient)} by calling super.
 */
public class QWebViewClient extends WebViewClient {

    private WebViewClient mWebViewClient;

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }

    /**
     * Without a second client the page loads in the WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mWebViewClient != null) {
            return mWebViewClient.shouldOverrideUrlLoading(view, url);
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mWebViewClient != null) {
            mWebViewClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mWebViewClient != null) {
            mWebViewClient.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mWebViewClient != null) {
            mWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
