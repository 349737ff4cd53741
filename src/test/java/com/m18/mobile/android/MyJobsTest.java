package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.qlibrary.web.QooWebBaseObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.OpenApiStandIn;

/**
 * The member's screens: Qbox, the left side menu, the right today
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
        // frames only as the clock moves: the loading logo spins without end
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        web = OpenApiStandIn.pointAppAt(app);
        // Robolectric ends each test with Application.onTerminate, which stops the app's one Volley
        // queue; a device never calls it (a new process has a new queue)
        VolleyRequestHelper.getVolleyRequestQueue().start();
        // the application's start copies and loads its contents in the background
        for (int i = 0; i < 100 && (!AppInitializer.getInstance(app).isContentsInstalled()
                || AppInitializer.sApplicationInfo.getLogMode() == null); i++) {
            idle(100);
        }
        login(null, null);
    }

    @After
    public void tearDown() {
        // answers still owed to this test's screens would reach them in the next test's start,
        // where they restart the endless loading logo on a clock that frames move on
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(request -> true);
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

    // The bottom bar's Qbox button opens my page, which shows the member's name and counts.
    @Test
    public void qboxShowsMemberCounts() throws Exception {
        login(LINA, LINA_INFO);
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        // the header and the bottom bar stand in place until the list is scrolled
        assertEquals(Arrays.asList(0f, 0f), Arrays.asList(qbox.findViewById(R.id.header_layout).getTranslationY(), qbox.findViewById(R.id.bottom_view).getTranslationY()));
        View profile = qbox.findViewById(R.id.qbox_profile_login_layer);
        assertEquals(View.VISIBLE, profile.getVisibility());
        assertEquals("Lina Chen", ((TextView) profile.findViewById(R.id.qbox_profile_name)).getText().toString());
        // Lina has three messages and two coupons
        assertEquals("3", ((TextView) profile.findViewById(R.id.qbox_profile_post_count)).getText().toString());
        assertEquals("2", ((TextView) qbox.findViewById(R.id.qbox_coupon_layout).findViewById(R.id.qbox_count_num)).getText().toString());
    }

    // Only a seller's Qbox lists the shop links GetSellerSiteList gives; a link opens its page.
    @Test
    public void qboxOfSellerOpensSellerShop() throws Exception {
        login(BEN, BEN_INFO);
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class));
        View sellerMenu = row(qbox.findViewById(R.id.qbox_recycler_view), 19);
        assertEquals(Arrays.asList("Sales", "My shop", "Seller admin", "My store"), texts(sellerMenu));

        click(find(sellerMenu, "My shop"));
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(web + "/gmkt.inc/Mobile/Minishop/Default.aspx?sid=strideshoes", shop.getStringExtra("url"));
    }

    /** Qbox's "Recent orders" row opens the orders page on the site, its path put after {web}. */
    @Test
    public void qboxRecentOrdersRowOpensOrdersPage() throws Exception {
        login(LINA, LINA_INFO);
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class));
        click(find(row(qbox.findViewById(R.id.qbox_recycler_view), 16), "Recent orders"));
        Intent orders = shadowOf(app).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(web + "/gmkt.inc/Mobile/My/Default.aspx", orders.getStringExtra("url"));
    }

    // The header's menu button opens the left side menu with the member's name and counts, and
    // the service menu group of its contents.
    @Test
    public void sideMenuShowsMemberCounts() throws Exception {
        login(LINA, LINA_INFO);
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class));
        AppUtils.goHistory(qbox);
        HistoryActivity history = startNext(HistoryActivity.class);
        click(history.findViewById(com.m18.mobile.android.R.id.home_left_menu_button));
        net.sytador.common.views.SideDrawerLayout drawer = history.findViewById(com.m18.mobile.android.R.id.drawer_layout_total);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));
        View menu = history.findViewById(com.m18.mobile.android.R.id.leftMenuTotal);
        assertEquals("Lina Chen", ((TextView) menu.findViewById(R.id.profile_title_view)).getText().toString());
        // the badges beside the message button and the orders button: three messages, one order
        assertEquals(Arrays.asList("3"), texts((View) menu.findViewById(R.id.side_qpost_count).getParent()));
        assertEquals(Arrays.asList("1"), texts((View) menu.findViewById(R.id.side_order_badge).getParent()));
        // the member scrolls down to the service menu: the contents' "menu2" group shows its title and its rows
        androidx.recyclerview.widget.RecyclerView side = menu.findViewById(R.id.main_side_recycler_view);
        side.scrollToPosition(side.getAdapter().getItemCount() - 1);
        idle(300);
        assertEquals(Arrays.asList("Customer Service", "Help Center", "Notice", "QR Code Scan"), texts(menu.findViewById(R.id.side_main_menu2)));
        // back closes the menu and the history stays
        history.onBackPressed();
        settle(drawer);
        assertFalse(history.isFinishing() || drawer.isDrawerOpen(android.view.Gravity.START));
    }

    // The bottom bar's wish button opens the right drawer; its wish tab lists the member's wishes,
    // which the hidden sync page hands over, and a wish's heart takes it off the list (and puts it back).
    @Test
    public void todayDrawerListsWishesAndTogglesOne() throws Exception {
        login(LINA, LINA_INFO);
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class));
        click(qbox.findViewById(R.id.btnWish));
        androidx.drawerlayout.widget.DrawerLayout drawer = qbox.findViewById(R.id.today_drawer_layout);
        settle(drawer);
        View today = qbox.findViewById(R.id.right_side_today_list_view);
        assertTrue(drawer.isDrawerOpen(today));

        // the hidden sync page finishes loading
        WebView hidden = hiddenWebView();
        shadowOf(hidden).getWebViewClient().onPageFinished(hidden, shadowOf(hidden).getLastLoadedUrl());
        idle(300);
        // the member turns to the wish tab; the app asks the sync page for the wishes
        com.google.android.material.tabs.TabLayout tabs = today.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        idle(300);
        assertTrue(shadowOf(hidden).getLastEvaluatedJavascript().contains("getWishItemList"));
        String syncPage = fetch(web + "/gmkt.inc/Mobile/My/AppViewToday.aspx?key_value=" + LINA);
        String wishes = syncPage.replaceAll("(?s).*var wishItems = (\\[.*?\\]);.*", "$1");
        shadowOf(hidden).getLastEvaluatedJavascriptCallback().onReceiveValue(org.json.JSONObject.quote(wishes));
        idle(500);

        androidx.recyclerview.widget.RecyclerView wishList = tabPage(today, net.sytador.common.shopping.todaysmenu.TodayListView.Type.WISH);
        List<View> hearts = views(wishList, R.id.todays_wish_btn);
        // Lina wishes for two goods
        assertEquals(2, hearts.size());

        click(hearts.get(0));
        idle(500);
        String removed = OpenApiStandIn.server().lastRequest("SetWishItem");
        assertTrue(removed, removed.contains("\"type\":\"D\"") && removed.contains("\"gd_no\":\"1000000003\"") && removed.contains(LINA));
        click(views(wishList, R.id.todays_wish_btn).get(0));
        idle(500);
        String added = OpenApiStandIn.server().lastRequest("SetWishItem");
        assertTrue(added, added.contains("\"type\":\"A\"") && added.contains("\"gd_no\":\"1000000003\""));
    }

    // Settings show the member's push consent; turning it off is sent to the server.
    @Test
    public void settingsTurnPushConsentOff() throws Exception {
        login(LINA, LINA_INFO);
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class));
        click(qbox.findViewById(R.id.right_setting_button));
        SettingActivity settings = startNext(SettingActivity.class);
        CheckBox push = settings.findViewById(R.id.setting_view).findViewById(R.id.setting_promo_push_check);
        assertTrue("Lina consents to push", push.isChecked());

        click(push);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_promotion_ok));
        idle(1000);
        assertEquals("{\"auth_key\":\"" + LINA + "\",\"recv_flag\":\"NY\"}", OpenApiStandIn.server().lastRequest("SetPushRecvFlag"));
        assertFalse(push.isChecked());
        assertEquals("NY", PreferenceManager.getInstance(app).getPushSettingResult());
    }

    // A page the member saw is listed in the history; its row opens that page again; deleting all empties it.
    @Test
    public void historyListsViewedPageAndReopensIt() throws Exception {
        String goods = web + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1000000001";
        AppUtils.startNewTaskActivityWithUrl(app, goods);
        org.robolectric.android.controller.ActivityController<ShoppingWebActivity> page =
                Robolectric.buildActivity(ShoppingWebActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle(300);
        // the page loads; its script answers the app's question for the page's title
        WebView webView = page.get().findViewById(R.id.webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        String title = fetch(loaded).replaceAll("(?s).*<title>(.*?)</title>.*", "$1");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loaded);
        returnBridge(webView).returnResult(86, "{\"title\":\"" + title + "\",\"image\":\"\"}");
        idle(300);
        // leaving the page records it
        page.pause();
        idle(1500);

        AppUtils.goHistory(page.get());
        HistoryActivity history = startNext(HistoryActivity.class);
        android.widget.ListView list = history.findViewById(R.id.history_list_view);
        // the side menu, never opened, does not cover the list
        assertFalse(history.findViewById(com.m18.mobile.android.R.id.leftMenuTotal).isShown());
        // row 0 is the list's header space
        View row = list.getChildAt(1);
        assertEquals("Floral Midi Dress", ((TextView) row.findViewById(R.id.title)).getText().toString());

        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(goods, reopen.getStringExtra("url"));
        // "Delete all" checks every row, "Delete" removes them: the buttons hide and the empty text shows
        click(history.findViewById(R.id.btn_delete_all));
        click(history.findViewById(R.id.btn_delete_all));
        assertFalse(history.findViewById(R.id.btn_delete_all).isShown() || history.findViewById(R.id.btn_delete_selected).isShown());
        assertEquals(Arrays.asList("Your page log is empty."), texts(history.findViewById(R.id.empty_view)));
    }

    // The bottom bar's cart button opens the cart page.
    @Test
    public void cartButtonOpensCartPage() throws Exception {
        QboxActivity qbox = start(QboxActivity.class, new Intent(app, QboxActivity.class));
        click(qbox.findViewById(R.id.btnCart));
        CartActivity cart = startNext(CartActivity.class);
        Uri loaded = Uri.parse(shadowOf((WebView) cart.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(web + "/gmkt.inc/Mobile/Order/Cart.aspx", loaded.buildUpon().clearQuery().build().toString());
    }

    // A goods page hands its options to the app's option drawer; the member opens it, picks one value
    // of each option, and the choice goes back to the page's script.
    @Test
    public void optionDrawerSendsPickedOptionsToPage() throws Exception {
        AppUtils.startNewTaskActivityWithUrl(app, web + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1000000001");
        ShoppingWebActivity page = startNext(ShoppingWebActivity.class);
        WebView webView = page.findViewById(R.id.webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        String html = fetch(loaded);
        // the page loads: the app asks its script for the goods' options, which it answers
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loaded);
        idle(300);
        String options = html.replaceAll("(?s).*GetInitData: function \\(\\) \\{ return (.*?); \\} \\};.*", "$1");
        returnBridge(webView).returnResult(100, "1000000001");
        returnBridge(webView).returnResult(97, options);
        QooJsBridge sytador = (QooJsBridge) shadowOf(webView).getJavascriptInterface("sytador");
        sytador.showOptionView();
        sytador.showOrderButton("Y", "N");
        idle(300);

        net.sytador.common.views.option.OptionDrawer drawer = page.findViewById(R.id.view_option);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        click(drawer.findViewById(R.id.option_cart_btn));
        idle(500);
        View optionView = drawer.findViewById(R.id.optionView);
        assertTrue(texts(optionView).containsAll(Arrays.asList("Size", "Colour")));

        pick(optionView, "Size", "M");
        android.widget.ListView colours = pick(optionView, "Colour", "Pink");
        // The colours are picked by their pictures, the picked one with its badge
        assertEquals(View.VISIBLE, colours.getAdapter().getView(1, null, colours).findViewById(R.id.badge).getVisibility());
        // both picks go to the page together: names, value numbers, extra prices and values
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("AddMultiOptionFromApp(1, '', '', '', '', '', '', 'Size$$Colour$$', '1-2$$2-2$$', '0.0$$10.0$$', 'M$$Pink$$'"));

        // Open, the order row stands at the screen's bottom, and a finger there reaches it, not the bar
        View order = drawer.findViewById(R.id.option_cart_btn);
        View screen = page.getWindow().getDecorView();
        int[] at = new int[2];
        order.getLocationInWindow(at);
        assertTrue(at[1] + order.getHeight() <= screen.getHeight());
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + order.getWidth() / 2, at[1] + order.getHeight() / 2, 0));
        }
        idle(500);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("fnAppMoveCart()"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Opens the option's list in the drawer and taps the value; the list. */
    static android.widget.ListView pick(View optionView, String option, String value) throws InterruptedException {
        click(find(optionView, option));
        android.widget.ListView values = null;
        ViewGroup group = (ViewGroup) optionView;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.widget.ListView && group.getChildAt(i).getVisibility() == View.VISIBLE) {
                values = (android.widget.ListView) group.getChildAt(i);
            }
        }
        assertNotNull("no list for " + option, values);
        for (int p = 0; p < values.getCount(); p++) {
            if (value.equals(((net.sytador.common.jsonentity.common.OptionViewData.OptionDetailData) values.getItemAtPosition(p)).getSelClientValue())) {
                values.performItemClick(values.getAdapter().getView(p, null, values), p, p);
                idle(300);
                return values;
            }
        }
        throw new AssertionError("no value " + value);
    }

    // A page's app login with both apps installed lets the member pick the app; the chosen app gets the URL.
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
        View list = select.findViewById(R.id.select_app_recycler_view);
        assertTrue(texts(list).containsAll(Arrays.asList("Qoo10", "M18")));
        click(find(list, "Qoo10"));
        click(select.findViewById(R.id.select_app_button));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("qoo10sg://execute?url=" + Uri.encode(loginUrl), sent.getDataString());
        assertEquals("qoo10", PreferenceManager.getInstance(app).getLastLoginApp());
    }

    /** The row of the given view type in a Qbox-style list, scrolled into view. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int viewType) throws InterruptedException {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            if (list.getAdapter().getItemViewType(p) == viewType) {
                list.scrollToPosition(p);
                idle(200);
                return list.findViewHolderForAdapterPosition(p).itemView;
            }
        }
        throw new AssertionError("no row of type " + viewType);
    }

    /**
     * Lets a drawer's slide run to its end: the drawer moves on in computeScroll, which the draw
     * pass calls each frame; Robolectric's windows are not drawn, so the frames' calls are made here.
     */
    static void settle(androidx.drawerlayout.widget.DrawerLayout drawer) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            idle(20);
        }
        idle(500);
    }

    /** The list of the today drawer's tab of the given type. */
    static androidx.recyclerview.widget.RecyclerView tabPage(View today, net.sytador.common.shopping.todaysmenu.TodayListView.Type type) {
        ViewGroup pager = today.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView page = (androidx.recyclerview.widget.RecyclerView) pager.getChildAt(i);
            if (((net.sytador.common.shopping.todaysmenu.TodaysRecyclerAdapter) page.getAdapter()).getType() == type) {
                return page;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The shown views with the id under root, in order. */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root.getId() == id) {
                out.add(root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.addAll(views(((ViewGroup) root).getChildAt(i), id));
                }
            }
        }
        return out;
    }

    /** The hidden web view that keeps the site's session (CommWebViewHolder's page). */
    static WebView hiddenWebView() throws Exception {
        java.lang.reflect.Field field = CommWebViewHolder.class.getDeclaredField("mWebController");
        field.setAccessible(true);
        return ((QooWebBaseObject) field.get(null)).getWebView();
    }

    /** The clickable view that shows the text, under root. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The "sytador_return" object through which the page's script answers the app. */
    static net.sytador.qlibrary.web.QooJsReturnBridge returnBridge(WebView webView) {
        return (net.sytador.qlibrary.web.QooJsReturnBridge) shadowOf(webView).getJavascriptInterface("sytador_return");
    }

    static String fetch(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
