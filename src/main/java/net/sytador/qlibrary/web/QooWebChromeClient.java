package net.sytador.qlibrary.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The WebChromeClient of the app's web screens: it drives the screen's progress bar while a page
 * loads. Screens override the JavaScript dialogs and console messages they handle.
 */
public class QooWebChromeClient extends WebChromeClient {

    private ProgressBar mProgressBar;

    /**
     * @param context the screen the WebView belongs to
     */
    public QooWebChromeClient(Context context) {
    }

    /**
     * The bar shows the load progress and is hidden when the page is complete; null turns this off.
     */
    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
            mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
