/*
 * Runs the related-login and logout pages in one web view controller shared by every instance.
 * relatedLogin and logOut rebuild the controller if it was destroyed, resume WebView timers,
 * record the calling instance as the current holder and load the page. When the page finishes, the
 * current holder gets actionFinished and then tears the controller down, which clears both static
 * fields. A login key sent by the page is saved to preferences and triggers a count sync.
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

public abstract class LoginLogOutWebHolder {
    private Context mContext;

    /**
     * Static, so every instance shares it; null means the next load must build it again.
     */
    private static QooWebBaseObject sWebViewController;
    /**
     * The instance that started the pending load; it receives the page callbacks until
     * webViewDestroy clears it.
     */
    private static LoginLogOutWebHolder sCurrentHolder;

    public LoginLogOutWebHolder(final Context con) {
        mContext = con;
        initWebViewController(con);
    }

    private void initWebViewController(final Context con) {
        // Only the first instance builds the controller, capturing that instance's headers and
        // context. Later instances reuse it; the callbacks below reach the instance that last
        // started a load.
        if (sWebViewController == null) {
            // The controller gets the header data built here, and the custom user agent is set
            // right after.
            sWebViewController = new QooWebBaseObject(con, getWebHeaderInfoData(con), AppInitializer.sApplicationInfo) {
                @Override
                public void shouldOverrideUrlLoading(WebView webView, String url) {
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView mWebView, String url) {
                    LoginLogOutWebHolder holder = LoginLogOutWebHolder.this.callbackHolder();
                    // Reports completion before teardown, because webViewDestroy clears
                    // sCurrentHolder.
                    holder.actionFinished();
                    holder.webViewDestroy();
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
                    // The key and user name go to preferences before the count sync, so the sync
                    // request runs after the login is stored.
                    PreferenceLoginManager.getInstance(con).setLoginKeyValue(loginKey, isBIMember);
                    PreferenceLoginManager.getInstance(con).setLoginInfoValue(userName, true);

                    LoginLogOutWebHolder.this.callbackHolder().requestAPIForMyQpostCount();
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
     * Called after the page load ends, just before the shared controller is destroyed.
     */
    protected abstract void actionFinished();

    private LoginLogOutWebHolder callbackHolder() {
        // Falls back to the instance whose constructor built the controller when no load has
        // recorded a holder.
        return sCurrentHolder != null ? sCurrentHolder : this;
    }

    /**
     * Q-Post count Sync
     */
    protected void requestAPIForMyQpostCount() {
        // complete() is empty, so nothing here uses the result.
        GetMyItemCount3 myItemCountTask = new GetMyItemCount3(mContext) {
            @Override
            public void complete() {
            }
        };
        myItemCountTask.request();
    }

    public void relatedLogin(String nationCode) {
        String url = getRelatedLoginUrl(nationCode);
        // An empty URL does nothing: no holder is recorded and nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            if (sWebViewController == null)
                initWebViewController(mContext);
            if (sWebViewController != null)
                sWebViewController.getWebView().resumeTimers();

            // Recorded before the load starts, so the callbacks reach this instance rather than
            // whichever one built the controller.
            sCurrentHolder = this;
            sWebViewController.webViewLoadUrl(url);
        }
    }

    public void logOut() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/Logout.aspx";
        // noalert=Y is sent with the logout request.
        url += "?noalert=Y";

        if (sWebViewController == null)
            initWebViewController(mContext);
        if (sWebViewController != null)
            sWebViewController.getWebView().resumeTimers();

        sCurrentHolder = this;
        sWebViewController.webViewLoadUrl(url);
    }

    public void webViewDestroy() {
        // The next relatedLogin or logOut builds a new controller.
        sWebViewController.destroyWebView();
        sWebViewController = null;
        sCurrentHolder = null;
    }

    private QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData retData = new QooWebLoadInfoData();
        retData.setLangCode(DefaultDataManager.getInstance(con).getLanguageType());
        retData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        Map<String, String> loginHeaderinfo = new HashMap<>();
        // Location info is left out of the headers for the hk package; the other three headers are
        // always sent.
        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            loginHeaderinfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }
        loginHeaderinfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        loginHeaderinfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        loginHeaderinfo.put("Referrer", RefererDataManager.getInstance(con).getRefererData());

        retData.setHeaderInfo(loginHeaderinfo);
        return retData;
    }

    private String getRelatedLoginUrl(String nationCode) {
        // The key and user name come from the login stored for the given nation, not from the
        // current login.
        String info = PreferenceLoginManager.getInstance(mContext).getOtherNationLoginKeyValue(mContext, nationCode);
        String loginInfo = PreferenceLoginManager.getInstance(mContext).getOtherNationLoginInfoValue(mContext, nationCode).getUserName();

        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx";
        UriHelper helper = new UriHelper(url);
        helper.addParameter("key_value", info, true);
        helper.addParameter("cust_nm", loginInfo, true);
        helper.addParameter("request_nation_cd", nationCode, true);
        helper.addParameter("isRelatedLogin", "Y", true);

        return helper.getUri().toString();
    }
}
