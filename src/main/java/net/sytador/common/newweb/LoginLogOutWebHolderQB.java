/*
 * Loads the related-login page for a user name, key and nation that the caller supplies, in one
 * static web view controller. The controller is built only by a constructor that finds none, and
 * its callbacks are bound to that constructing instance. When the page finishes, that instance
 * gets actionFinished and destroys the controller, and the next constructed instance builds a new
 * one. A login key sent by the page is saved to preferences and triggers a count sync.
 */
package net.sytador.common.newweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public abstract class LoginLogOutWebHolderQB {
    private Context mContext;

    /**
     * Shared by all instances; built in the constructor, and null again after webViewDestroy.
     */
    private static QooWebBaseObject sWebViewController;

    public LoginLogOutWebHolderQB(final Context con) {
        mContext = con;

        // An instance built while a controller exists reuses it, and the callbacks still reach the
        // instance that built it.
        if (sWebViewController == null) {
            sWebViewController = new QooWebBaseObject(con, getWebHeaderInfoData(con), AppInitializer.sApplicationInfo) {
                @Override
                public void shouldOverrideUrlLoading(WebView webView, String url) {
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView mWebView, String url) {
                    // Completion is reported before teardown, and both go to the constructing
                    // instance.
                    LoginLogOutWebHolderQB.this.actionFinished();
                    LoginLogOutWebHolderQB.this.webViewDestroy();
                }

                @Override
                public void searchKeyword(String keyword) {
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void syncFollowTweet() {
                }

                @Override
                public void saveLoginKeyValue(String loginKey, boolean isBIMember, String userName) {
                    // The key and user name are stored before the count sync request is sent.
                    PreferenceLoginManager.getInstance(con).setLoginKeyValue(loginKey, isBIMember);
                    PreferenceLoginManager.getInstance(con).setLoginInfoValue(userName, true);

                    LoginLogOutWebHolderQB.this.requestAPIForMyQpostCount();
                }

                @Override
                public void startDeepLinkUrl(String dataString, String senderPackage) {
                }

                @Override
                public void showAppAlert(String title, String message, String action) {
                }

                @Override
                public void startNativeActivity(String url) {
                }
            };

            sWebViewController.setWebChromeClient(new WebChromeClient());
            sWebViewController.setCustomUserAgent(AppUtils.getCustomUserAgent(con));
        }
    }

    /**
     * Called when the page load ends, before the controller is destroyed.
     */
    protected abstract void actionFinished();

    /**
     * Q-Post count Sync
     */
    protected void requestAPIForMyQpostCount() {
        // complete() is empty; the request is sent and its result is not used here.
        GetMyItemCount3 myItemCountTask = new GetMyItemCount3(mContext) {
            @Override
            public void complete() {
            }
        };
        myItemCountTask.request();
    }

    public void relatedLogin(String userName, String keyValue, String nationCode) {
        String url = getRelatedLoginUrl(userName, keyValue, nationCode);
        if (!TextUtils.isEmpty(url)) {
            // Nothing is rebuilt here, so after webViewDestroy this does nothing until a new
            // instance is constructed.
            if (sWebViewController != null) {
                // Resumes WebView timers for the whole process before loading.
                sWebViewController.getWebView().resumeTimers();

                sWebViewController.webViewLoadUrl(url);
            }
        }
    }

    /**
     * Expects a live controller; afterwards the static field is null until the next constructor
     * builds one.
     */
    public void webViewDestroy() {
        sWebViewController.destroyWebView();
        sWebViewController = null;
    }

    private QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData retData = new QooWebLoadInfoData();
        retData.setLangCode(DefaultDataManager.getInstance(con).getLanguageType());
        retData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        Map<String, String> loginHeaderinfo = new HashMap<>();
        // Location info is left out for the hk package; the other headers are always sent.
        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            loginHeaderinfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }
        loginHeaderinfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        loginHeaderinfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        loginHeaderinfo.put("Referrer", RefererDataManager.getInstance(con).getRefererData());

        retData.setHeaderInfo(loginHeaderinfo);
        return retData;
    }

    /**
     * The query is built from the arguments as given, with isRelatedLogin fixed to Y.
     */
    private String getRelatedLoginUrl(String userName, String keyValue, String nationCode) {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx";
        UriHelper helper = new UriHelper(url);
        helper.addParameter("key_value", keyValue, true);
        helper.addParameter("cust_nm", userName, true);
        helper.addParameter("request_nation_cd", nationCode, true);
        helper.addParameter("isRelatedLogin", "Y", true);

        return helper.getUri().toString();
    }
}
