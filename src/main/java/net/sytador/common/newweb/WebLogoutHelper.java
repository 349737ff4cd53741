/*
 * Logs the user out by loading the site's logout page in a private web view controller, then, once
 * that page finishes without an error, clears the local login state and calls the subclass through
 * logOutFinished. The constructor builds and wires the controller, so it must run on the main
 * thread. After that, logout or logoutWithoutAlert starts the load. A shared logOutFail flag, set
 * by the error callback, stops the page-finished callback from doing the local logout. An optional
 * progress dialog is shown when the page starts and dismissed when it finishes or fails.
 */
package net.sytador.common.newweb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.sytador.qlibrary.web.QooWebviewClient;
import net.sytador.qlibrary.web.QooWebviewController;

public abstract class WebLogoutHelper {

    /**
     * Created in the constructor and destroyed by actionLogOut after a successful logout.
     */
    private QooWebviewController mWebController;
    /**
     * Set to true by onReceivedError and never reset, so after any load error on this instance,
     * later page finishes skip the local logout.
     */
    private boolean logOutFail = false;

    public WebLogoutHelper(final Context context, final Dialog dialog) {
        // Web views must be created and used on the main thread, so any other thread fails here
        // before the controller is built.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("LogoutHelper must work on main Thread!");
        }

        mWebController = new QooWebviewController(context);
        // Attaches the language, currency and custom headers from getWebHeaderInfoData before any
        // URL is loaded.
        mWebController.setWebLoadInfoData(getWebHeaderInfoData(context));
        mWebController.setWebChromeClient(new QooWebChromeClient(context));
        mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(context));
        mWebController.setWebViewClient(new QooWebviewClient(context, AppInitializer.sApplicationInfo) {
            @Override
            public void _onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (dialog != null) dialog.show();
            }

            @Override
            public void _onPageFinished(WebView webView, String url) {
                if (dialog != null) dialog.dismiss();
                // Local logout runs only if no error was recorded. After an error, the dialog is
                // dismissed but the web view is not destroyed and logOutFinished is not called.
                if (!logOutFail) actionLogOut(context);
            }

            @Override
            public void _shouldOverrideUrlLoading(WebView webView, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                logOutFail = true;
                if (dialog != null) dialog.dismiss();

                // Error codes that the app info recognises start a TracePath run with the error
                // details. Any other code is reported through the logger, and an exception while
                // reporting is only printed, so the error callback does not throw.
                if (AppInitializer.sApplicationInfo.hasType(errorCode)) {
                    new TracePath(context, errorCode, description, failingUrl).start();
                } else {
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR,
                                "WebErrorReporter : " + description,
                                WebErrorReport.getDetailMsg(view.getContext(), errorCode, description, failingUrl),
                                false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public abstract void logOutFinished();

    public void logout() {
        // Builds the logout page URL under the configured site URL. This variant leaves out the
        // noalert=Y query that logoutWithoutAlert adds.
        String url = new StringBuilder()
                .append(AppInitializer.sApplicationInfo.getWebSiteUrl())
                .append("/gmkt.inc/Mobile/Login/Logout.aspx")
                .toString();

        // resumeTimers restarts JavaScript timers for all web views in the process. Calling it
        // before the load lets the logout page's scripts run even if another screen had paused the
        // timers.
        if (mWebController.getWebView() != null) {
            mWebController.getWebView().resumeTimers();
        }

        mWebController.loadUrl(url);
    }

    /**
     * Same flow as logout, including the finish and error handling; only the page URL carries
     * noalert=Y.
     */
    public void logoutWithoutAlert() {
        String url = new StringBuilder()
                .append(AppInitializer.sApplicationInfo.getWebSiteUrl())
                .append("/gmkt.inc/Mobile/Login/Logout.aspx?noalert=Y")
                .toString();

        if (mWebController.getWebView() != null) {
            mWebController.getWebView().resumeTimers();
        }

        mWebController.loadUrl(url);
    }

    /**
     * Combines the stored language, a currency chosen by service nation and a map of custom
     * request headers into one load info object.
     */
    private QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        QooWebLoadInfoData loadInfoData = new QooWebLoadInfoData();
        loadInfoData.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());

        String currency;
        // When the QB nation is a target, the QCO currency code is used; otherwise the ordinary
        // currency code is used.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            currency = AppInitializer.sApplicationInfo.getQCOCurrencyCode();
        } else {
            currency = AppInitializer.sApplicationInfo.getCurrencyCode();
        }

        loadInfoData.setCurrency(currency);

        // Holds network state, last login gender, a check code and referrer data, plus location
        // info for every package except the one excluded below. Values are stored as returned, and
        // a HashMap accepts null values.
        Map<String, String> headerInfo = new HashMap<>();

        // The location header is left out entirely for the net.sytador.shopping.hk package.
        if (!context.getPackageName().equals("net.sytador.shopping.hk")) {
            String location = AppUtils.getLocationInfo(context);
            headerInfo.put("Sytador-Location-Info", location);
        }

        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        headerInfo.put("Sytador-Check", AppUtils.getCheckCode());
        headerInfo.put("Referrer", RefererDataManager.getInstance(context).getRefererData());

        loadInfoData.setHeaderInfo(headerInfo);

        return loadInfoData;
    }

    /**
     * App login state is cleared first and the web view destroyed next, so the subclass hook runs
     * only after local logout is complete.
     */
    private void actionLogOut(Context context) {
        AppUtils.appLogOut(context);

        mWebController.destroyWebview();

        logOutFinished();
    }

}
