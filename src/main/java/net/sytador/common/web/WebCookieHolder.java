/*
 * Keeps one hidden, static CommWebViewController that loads the site's AppViewToday page, whose
 * script supplies today's viewed goods. The controller's finish and error callbacks set static
 * flags. Once a load finishes without error, executeJavascriptWebHolderFunctions runs with the
 * current listener. getTodaysViewGoodsList reuses a loaded page or starts a new load, and
 * destroyWebController releases the view and resets the load state.
 */
package net.sytador.common.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.views.CommWebTitleView;

/**
 * 오늘 본 상품 리스트를 웹 페이지(쿠키 기반)로부터 가져오기 위해 사용하는 Class<br>
 */
@Deprecated
public class WebCookieHolder {
    /**
     * Each initWebController call replaces this, and the finish callback reads it at that moment,
     * so the latest caller's listener gets the data.
     */
    private static DataReceivedListener sListener;
    private static boolean isPageLoadFinish = false;
    /**
     * Set by the error callback and cleared only in getTodaysViewGoodsList before a reload.
     */
    private static boolean isPageLoadError = false;
    /**
     * False for the first execution after a load or destroy, true afterwards; passed through to
     * executeJavascriptWebHolderFunctions.
     */
    private static boolean isFunctionCalled = false;

    private static CommWebViewController mWebController;

    public static void initWebController(Context con, final DataReceivedListener listener) {
        sListener = listener;
        // The controller is built once; later calls reuse it and only reload the page.
        if (mWebController == null) {
            mWebController = new CommWebViewController(con);
            mWebController.setTopTitleView(new CommWebTitleView(con));
            mWebController.setTopMenuVisivility(View.GONE);
            mWebController.initWebView(new CommWebViewController.WebPageLoadListener() {

                @Override
                public void shouldOverrrideUrlLoading() {
                    // Does nothing...
                }

                @Override
                public void onPageStarted() {
                    // Does nothing...

                }

                @Override
                public void onPageFinished() {
                    // An error during the load marks the page as not loaded, so the next
                    // getTodaysViewGoodsList call reloads instead of running functions.
                    if (!isPageLoadError) {
                        isPageLoadFinish = true;

                        mWebController.executeJavascriptWebHolderFunctions(isFunctionCalled, sListener);
                        isFunctionCalled = true;
                    } else {
                        isPageLoadFinish = false;
                    }
                }

                @Override
                public void onRecieveError(WebView view, int errorCode, String description, String failingUrl) {
                    isPageLoadError = true;
                }
            });
        }

        // The URL is rebuilt from the configured site host on every call and always uses http.
        String holdURL = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
        mWebController.loadUrl(holdURL);
    }

    public static void destroyWebController() {
        if (mWebController != null) {
            mWebController.destroyWebview();
            mWebController = null;
        }
        // isPageLoadError and sListener are left unchanged by destroy.
        isPageLoadFinish = false;
        isFunctionCalled = false;
    }

    /**
     * Web에서 파싱 작업을 할 수 있는 Method
     *
     * @param con      Context
     * @param listener Web Data Interface
     */
    public static void getTodaysViewGoodsList(Context con, final DataReceivedListener listener) {
        // A loaded page is queried directly with the new listener, with no reload; after destroy
        // this flag is false, so a new controller is built.
        if (isPageLoadFinish) {
            if (mWebController != null) {
                mWebController.executeJavascriptWebHolderFunctions(isFunctionCalled, listener);
            }
        } else {
            // Cleared first so the reload's finish callback can mark the page loaded.
            isPageLoadError = false;
            initWebController(con, listener);
        }
    }

    /**
     * Web과 동기화를 하기 위한 LocalStorage 동기화 작업
     */
    public static void requestSyncTodaysViewItemLocalStorage() {
        if (mWebController != null) {
            // Does nothing when no controller exists, for example after destroyWebController.
            mWebController.executeJavascriptFunction("javascript:syncTodaysViewItemLocalStorage()");
        }
    }

    /**
     * Web Data Interface
     */
    public interface DataReceivedListener {

        /**
         * Web에서 데이터가 비동기로 들어오는 메서드
         *
         * @param data (String data) JSON Format
         */
        public void onReceived(String data);
    }
}
