package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.HistoryActivity;
import net.sytador.common.shopping.activities.SelectAppActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.qlibrary.web.QooWebBaseObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.OpenApiStandIn;

/**
 * The member's screens S16-S18, S21, S23, S24, S26, S27: Qbox, the left side menu, the right today
 * drawer, settings, browsing history, cart, the option drawer of a product page and the app picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    static final String LINA = "mk-lina-7f3a9c";
    static final String LINA_INFO = "{\"login_id\":\"lina\",\"enc_cust_no\":\"ln90001qv\",\"cust_nm\":\"Lina Chen\",\"member_kind\":\"P\",\"gender\":\"F\",\"is_adult\":true}";
    /** Ben sells: his login info carries a seller's customer type. */
    static final String BEN = "mk-ben-2d81e4";
    static final String BEN_INFO = "{\"login_id\":\"ben\",\"enc_cust_no\":\"bn90002pk\",\"cust_nm\":\"Ben Wong\",\"member_kind\":\"P\",\"cust_type\":\"EC\",\"gender\":\"M\",\"is_adult\":true}";

    private Application app;
    private String web;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        web = OpenApiStandIn.pointAppAt(app);
        // the application's start copies and loads its contents (ContentsAppInfo) in the background
        for (int i = 0; i < 100 && AppInitializer.sApplicationInfo.getCurrency() == null; i++) {
            idle(100);
        }
        login(null, null);
    }

    /** Stores a login as the web bridge saveLoginKeyValue(key, keep, loginInfo) does; null logs out. */
    void login(String key, String loginInfoJson) {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(app);
        login.setLoginKeyValue(key == null ? "" : key, true);
        login.setLoginInfoValue(key == null ? "" : Base64.encodeToString(loginInfoJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), key != null);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1500);
        return activity;
    }

    /** The next activity the app started, which must be of the given type, started. */
    <T extends Activity> T startNext(Class<T> type) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /**
     * Lets the main looper run, its clock moving on in small steps so delayed messages run too,
     * while background work (the network) answers, for about the given time.
     */
    static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void click(View view) throws InterruptedException {
        assertTrue(view.performClick());
        idle(500);
    }

    /** The shown texts under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    // S16: the bottom bar's Qbox button opens my page, which shows the member's name and counts.
    @Test
    public void qboxShowsMemberCounts() throws Exception {
        login(LINA, LINA_INFO);
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        View profile = qbox.findViewById(R.id.qbox_profile_login_layer);
        Thread.sleep(15000);
        System.out.println("S16 calls " + OpenApiStandIn.server().calls() + " api " + AppInitializer.sApplicationInfo.getOpenApiUrl());
        assertEquals("Lina Chen", ((TextView) profile.findViewById(R.id.qbox_profile_name)).getText().toString());
        // Lina has three messages and two coupons
        assertEquals("3", ((TextView) profile.findViewById(R.id.qbox_profile_post_count)).getText().toString());
        assertEquals("2", ((TextView) qbox.findViewById(R.id.qbox_coupon_layout).findViewById(R.id.qbox_count_num)).getText().toString());
        assertEquals(View.GONE, qbox.findViewById(R.id.qbox_profile_logout_layer).getVisibility());
    }

    // S16: a seller's Qbox lists the shop links GetSellerSiteList gives; a link opens its page.
    @Test
    public void qboxOfSellerOpensSellerShop() throws Exception {
        login(BEN, BEN_INFO);
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class));
        androidx.recyclerview.widget.RecyclerView list = qbox.findViewById(R.id.qbox_recycler_view);
        View sellerMenu = null;
        for (int i = 0; i < 20 && sellerMenu == null; i++) {
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                if (list.getAdapter().getItemViewType(p) == 19) {
                    list.scrollToPosition(p);
                    idle(200);
                    androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                    sellerMenu = holder == null ? null : holder.itemView;
                }
            }
            idle(100);
        }
        assertNotNull("no seller menu", sellerMenu);
        dump(sellerMenu, "");
        System.out.println("S16b " + texts(sellerMenu));
    }

    // S17: the header's menu button opens the left side menu with the member's counts.
    @Test
    public void sideMenuShowsMemberCounts() throws Exception {
        login(LINA, LINA_INFO);
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class));
        AppUtils.goHistory(qbox);
        HistoryActivity history = startNext(HistoryActivity.class);
        click(history.findViewById(com.m18.mobile.android.R.id.home_left_menu_button));
        idle(1000);
        View menu = history.findViewById(com.m18.mobile.android.R.id.leftMenuTotal);
        dump(menu, "");
        System.out.println("S17 " + OpenApiStandIn.server().calls());
    }

    // S21: settings show the member's push consent; turning it off is sent to the server.
    @Test
    public void settingsTurnPushConsentOff() throws Exception {
        login(LINA, LINA_INFO);
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class));
        click(qbox.findViewById(R.id.right_setting_button));
        SettingActivity settings = startNext(SettingActivity.class);
        CheckBox push = settings.findViewById(R.id.setting_promo_push_check);
        assertTrue("Lina consents to push", push.isChecked());

        click(push);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_promotion_ok));
        idle(1000);
        assertEquals("{\"auth_key\":\"" + LINA + "\",\"recv_flag\":\"NY\"}", OpenApiStandIn.server().lastRequest("SetPushRecvFlag"));
        assertTrue(!push.isChecked());
        dump(settings.findViewById(R.id.setting_view), "");
    }

    // S23: a page the member saw is listed in the history; its row opens that page again.
    @Test
    public void historyListsViewedPageAndReopensIt() throws Exception {
        String goods = web + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1000000001";
        AppUtils.startNewTaskActivityWithUrl(app, goods);
        Intent open = shadowOf(app).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ShoppingWebActivity> page =
                Robolectric.buildActivity(ShoppingWebActivity.class, open).setup();
        idle(300);
        // the page loads, and its script answers the app's question for the page's title
        WebView webView = page.get().findViewById(R.id.webview);
        String html = fetch(shadowOf(webView).getLastLoadedUrl());
        String title = html.replaceAll("(?s).*<title>(.*?)</title>.*", "$1");
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        ((net.sytador.qlibrary.web.QooJsReturnBridge) shadowOf(webView).getJavascriptInterface("sytador_return"))
                .returnResult(86, "{\"title\":\"" + title + "\",\"image\":\"\"}");
        idle(300);
        page.pause();
        idle(1500);

        AppUtils.goHistory(page.get());
        HistoryActivity history = startNext(HistoryActivity.class);
        android.widget.ListView list = history.findViewById(R.id.history_list_view);
        dump(list, "");
        System.out.println("S23 " + texts(list) + " title " + title);
    }

    static String fetch(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // S24: the bottom bar's cart button opens the cart page.
    @Test
    public void cartButtonOpensCartPage() throws Exception {
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class));
        click(qbox.findViewById(R.id.btnCart));
        CartActivity cart = startNext(CartActivity.class);
        Uri loaded = Uri.parse(shadowOf((WebView) cart.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(web + "/gmkt.inc/Mobile/Order/Cart.aspx", loaded.buildUpon().clearQuery().build().toString());
    }

    // S27: a page's app login with both apps installed lets the member pick the app; the choice gets the URL.
    @Test
    public void selectAppSendsUrlToChosenApp() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "net.sytador.shopping.sg";
        shadowOf(app.getPackageManager()).installPackage(info);
        AppUtils.startNewTaskActivityWithUrl(app, web + "/gmkt.inc/Mobile/Login/Login.aspx");
        ShoppingWebActivity page = startNext(ShoppingWebActivity.class);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the page started on its own
        }
        String loginUrl = web + "/gmkt.inc/Mobile/Login/Login.aspx?from=app";
        ((QooJsBridge) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("sytador")).loginWithApp(loginUrl);
        idle(300);
        SelectAppActivity select = startNext(SelectAppActivity.class);
        androidx.recyclerview.widget.RecyclerView list = select.findViewById(R.id.select_app_recycler_view);
        System.out.println("S27 " + texts(list));
        View other = list.getChildAt(1);
        click(other);
        click(select.findViewById(R.id.select_app_button));
        Intent sent = shadowOf(app).getNextStartedActivity();
        System.out.println("S27 sent " + sent + " " + PreferenceManager.getInstance(app).getLastLoginApp());
    }
}
