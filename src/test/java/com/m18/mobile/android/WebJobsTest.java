package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.facebook.internal.FacebookInitProvider;

import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.LogoutManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.OpenApiStandIn;

/**
 * Web jobs: a page of the stand-in's {web} opened in ShoppingWebActivity the way the app opens
 * a URL, and the calls its script makes on the "sytador" bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /** A member of the stand-in's data set, and the login info its site hands the app. */
    static final String LOGIN_KEY = "mk-lina-7f3a9c";
    static final String LOGIN_INFO = "{\"login_id\":\"lina\",\"enc_cust_no\":\"ln90001qv\",\"cust_nm\":\"Lina Chen\",\"gender\":\"F\",\"is_adult\":true}";

    private Application app;
    private String web;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        web = OpenApiStandIn.pointAppAt(app);
        restartNetwork();
        PreferenceLoginManager.getInstance(app).setLoginInfoValue("", false);
        PreferenceLoginManager.getInstance(app).setLoginKeyValue("");
    }

    /**
     * Robolectric ends every test with Application.onTerminate, where the app stops its one Volley
     * queue; a device never calls it, and the next test's process would have a new queue. The
     * queue kept in the static field is started again.
     */
    static void restartNetwork() {
        VolleyRequestHelper.getVolleyRequestQueue().start();
    }

    /** Opens the URL through the app's router and starts the web screen it asks for. */
    static ShoppingWebActivity open(Application app, String url) {
        AppUtils.startNewTaskActivityWithUrl(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), intent.getComponent().getClassName());
        ShoppingWebActivity activity = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screen started on its own is not what the tests look at
        }
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads answer and the main looper run what they post. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        idle();
    }

    /** Whether the stand-in server gets a call of the method, after its first `from` calls, within a few seconds. */
    static boolean serverGets(String method, int from) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<String> calls = OpenApiStandIn.server().calls();
            if (calls.subList(Math.min(from, calls.size()), calls.size()).contains(method)) {
                return true;
            }
            idle(50);
        }
        return false;
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(net.sytador.common.R.id.webview);
    }

    /** The "sytador" object the page's script sees. */
    static QooJsBridge sytador(Activity activity) {
        return (QooJsBridge) shadowOf(webView(activity)).getJavascriptInterface("sytador");
    }

    /** The last script the app ran in the page (its answer to a bridge call). */
    static String lastScript(Activity activity) {
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    static String lastLoaded(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** The login page's call after a sign-in: the login key and the member's login info. */
    static void signIn(QooJsBridge sytador) {
        sytador.saveLoginKeyValue(LOGIN_KEY, false,
                Base64.encodeToString(LOGIN_INFO.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        idle();
    }

    static void installApp(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    // The page URL is loaded with the app's load parameters, and a bridge call sets the native header.
    @Test
    public void shoppingWebPageLoadsAndAnswersBridge() {
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/Event/Event.aspx");

        Uri loaded = Uri.parse(lastLoaded(activity));
        assertEquals("/gmkt.inc/Mobile/Event/Event.aspx", loaded.getPath());
        assertTrue(loaded.getQueryParameterNames().contains("__langcd"));

        sytador(activity).initTitle("Spring Sale");
        idle();
        CommWebHeaderView header = activity.findViewById(com.m18.mobile.android.R.id.header_layout);
        assertEquals("Spring Sale", header.getTitleString());
        // the header is a bar: the page lies right below it and fills the screen
        View page = activity.findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        assertEquals(header.getBottom(), (int) page.getY());
        assertTrue(page.getHeight() > header.getHeight());
    }

    // The login page hands the login key over; finishing the logout page clears it again.
    @Test
    public void webLoginIsStoredAndTheLogoutPageClearsIt() throws Exception {
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/Login/Login.aspx");
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(app);

        int calls = OpenApiStandIn.server().calls().size();
        signIn(sytador(activity));
        assertEquals(LOGIN_KEY, login.getLoginKeyValue());
        assertEquals("ln90001qv", login.getLoginInfoValue().getCustNo());
        assertTrue(serverGets("GetMyItemCount3", calls));

        String logout = web + "/gmkt.inc/Mobile/Login/Logout.aspx";
        webView(activity).loadUrl(logout);
        shadowOf(webView(activity)).getWebViewClient().onPageFinished(webView(activity), logout);
        idle();
        assertEquals("", login.getLoginKeyValue());
        assertFalse(login.isLogin());
        assertTrue(activity.isFinishing());
    }

    // LogoutManager opens the site's logout page and drops the stored login at once.
    @Test
    public void logoutManagerClearsTheLogin() {
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/Login/Login.aspx");
        signIn(sytador(activity));

        new LogoutManager(activity).logout(false);
        idle();
        assertEquals("", PreferenceLoginManager.getInstance(app).getLoginKeyValue());
        assertFalse(PreferenceLoginManager.getInstance(app).isLogin());
    }

    // ResetLogin signs the page in again with the stored key, at most once a minute.
    @Test
    public void resetLoginSignsInAgainOncePerMinute() {
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/Event/Event.aspx");
        signIn(sytador(activity));

        sytador(activity).resetLogin();
        idle();
        Uri pass = Uri.parse(lastLoaded(activity));
        assertEquals("/gmkt.inc/Mobile/MobilePass.aspx", pass.getPath());
        assertEquals(LOGIN_KEY, pass.getQueryParameter("key_value"));

        webView(activity).loadUrl(web + "/gmkt.inc/Mobile/Event/Event.aspx");
        sytador(activity).resetLogin();
        idle();
        assertEquals("/gmkt.inc/Mobile/Event/Event.aspx", Uri.parse(lastLoaded(activity)).getPath());
    }

    // "Login with the app" hands the login page to the installed app of the family (this one).
    @Test
    public void loginWithAppHandsTheLoginToTheInstalledApp() {
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/Login/Login.aspx");
        String loginUrl = web + "/gmkt.inc/Mobile/Login/Login.aspx?nextUrl=%2F";

        sytador(activity).loginWithApp(loginUrl);
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("m18", started.getData().getScheme());
        assertEquals("execute", started.getData().getHost());
        assertEquals(loginUrl, started.getData().getQueryParameter("url"));
        assertEquals("m18", PreferenceManager.getInstance(app).getLastLoginApp());
    }

    // Facebook, Google and WeChat sign-in on a device where nobody signs in leave the member signed out.
    @Test
    public void snsSignInsAnswerNotSignedIn() {
        // the Facebook SDK's init provider, which Android creates with the app
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/Login/Login.aspx");

        sytador(activity).facebookLogin();
        idle();
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_CANCELED, new Intent());

        sytador(activity).googleLogin();
        idle();
        Intent google = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", google.getAction());
        shadowOf(activity).receiveResult(google, Activity.RESULT_OK, new Intent());
        idle();
        assertNull(lastScript(activity));
        assertFalse(lastLoaded(activity).contains("MemberProc"));

        sytador(activity).loginWithWeixin("onWeixinLogin");
        idle();
        assertEquals("javascript:if(window.onWeixinLogin) window.onWeixinLogin(-7,'');", lastScript(activity));
        assertFalse(PreferenceLoginManager.getInstance(app).isLogin());
    }

    // The Alipay stand-in answers unpaid (no result), so the pay page is closed.
    @Test
    public void alipayAnswersUnpaid() throws Exception {
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/Order/Cart.aspx");

        sytador(activity).sendProductInfoToAlipay("Dress", "Blue dress", "39.90", "0", web + "/alipay/notify", "ORD1001");
        idle(1000);
        assertEquals("javascript:self.close();", lastLoaded(activity));
    }

    // A pay app the page names by its scheme (PayLah) is opened when installed; either way the page
    // is told whether it could be.
    @Test
    public void payLahIsOpenedWhenInstalled() {
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/Order/Cart.aspx");
        String payUrl = "dbspaylah://payment?token=T100";

        sytador(activity).execApp(payUrl);
        idle();
        assertTrue(lastScript(activity).startsWith("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme("));
        assertTrue(lastScript(activity).endsWith(",false);"));
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName payLah = new ComponentName("com.dbs.dbspaylah", "com.dbs.dbspaylah.PayActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(payLah);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("dbspaylah");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(payLah, filter);

        sytador(activity).execApp(payUrl);
        idle();
        assertTrue(lastScript(activity).endsWith(",true);"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(payUrl, started.getDataString());
    }

    // LINE Pay without LINE offers to install it and keeps the page.
    @Test
    public void linePayWithoutLineOffersInstall() {
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/Order/Cart.aspx");

        sytador(activity).sendproductionInfoToLinePay(Uri.encode("https://pay.line.me/pay?tx=1"));
        idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
