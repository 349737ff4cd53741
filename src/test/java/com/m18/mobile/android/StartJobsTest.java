/*
 * Robolectric tests that launch the app from its launcher start to the home screen against a local
 * test server, then check what the home shows and which server methods it called. setUp records
 * how far the server's call log has grown and resets static caches, so each test behaves like a
 * first start. tearDown restores the server's notice and version for the next test. Each test
 * calls LaunchApp.start, often lets posted work run with LaunchApp.idle, and inspects windows,
 * dialogs, pager pages and started intents through Robolectric shadows. The helpers walk view
 * trees, cut the server's call log down to this test, and read one field from a recorded JSON
 * request.
 */
package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HeaderMenuView;
import net.sytador.common.views.IntroView;
import net.sytador.common.views.SettingLanguageSelectView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import standin.OpenApiStandIn;
import standin.openapi.StandInServer;

/**
 * The start and the home screen: app start, launch to home, resume housekeeping, the
 * server's notice, the home's web tabs, the bottom bar and its recommendations,
 * and the contents and entities they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The test server shared by all tests; its call log keeps growing across tests, so calls()
     * only reads the part after callsBefore.
     */
    private StandInServer server;

    /**
     * Size of the server's call log when this test began; calls() starts its slice here, so a
     * method asked in an earlier test doesn't count.
     */
    private int callsBefore;

    @Before
    public void setUp() throws Exception {
        server = OpenApiStandIn.server();
        // Read before any reset or launch, so the count marks exactly where this test's requests
        // begin.
        callsBefore = server.calls().size();
        // each test is a first start of a new install: the settings singleton reads this test's
        // preferences, and the app information (asked at most every five minutes) and the contents
        // versions (checked at most once a while, not after a push start) are asked again
        setStatic(DefaultDataManager.class, "sInstance", null);
        // Zero is the earliest possible time, so the current time is always past the throttle
        // window and the request goes out.
        setStatic(AppInformationManager.class, "sLastRequestedTime", 0L);
        ContentsManager.getInstance().initializeServerVersionSyncTime();
        // Set on every test, so a flag switched off earlier can't suppress the GetContentsVersion2
        // request that the contents test expects.
        ContentsManager.getInstance().setEnableServerVersionRequest(true);
    }

    @After
    public void tearDown() {
        // An empty notice and version 1.0 put the server back to its default, so the exit notice
        // and the update prompt set by two tests don't appear in whichever tests run after them.
        server.setAppNotice("", "", "");
        server.setAppVersion("1.0");
    }

    @Test
    public void launcherOpensTheHomeWithTheServersTabs() throws Exception {
        Activity home = LaunchApp.start();
        String web = AppInitializer.sApplicationInfo.getWebSiteUrl();

        assertTrue(home instanceof IntroBannerActivity);
        assertFalse(home.isFinishing());
        // windows lists every root view added to the window manager, so an intro overlay left on
        // screen would show up here even though it is outside the content view.
        for (View window : windows(home)) {
            assertFalse("intro overlay removed", window instanceof IntroView);
        }
        // the app's own home tab first, then the top navigation of the server: Fashion, Beauty, Today's Sale
        LinearLayout tabs = home.findViewById(R.id.menu_layout);
        // One app home tab plus three server tabs gives 1 + 3 = 4, and the pager holds one page
        // for each tab.
        assertEquals(4, tabs.getChildCount());
        assertNotNull(((HeaderMenuView) tabs.getChildAt(1)).getDrawable());
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages 0 and 1 have loaded a URL at start, while page 2 is still null; the check below
        // relies on this.
        List<String> pages = pageUrls(pager);
        assertTrue(pages.get(0), pages.get(0).startsWith(web + "/gmkt.inc/Mobile/Qstyle/Default.aspx?"));
        assertTrue(pages.get(1), pages.get(1).startsWith(web + "/gmkt.inc/Mobile/QStyle/QstyleCategory.aspx?g=1&"));
        assertNull("later tabs load when chosen", pages.get(2));
        assertTrue(calls().contains("GetShoppingAppInformation"));
        assertTrue(calls().contains("GetQstyle20AppTopNavi_570"));
        // jsonField reads the body the server last recorded for this method, so this checks the
        // request asked for the "main" navigation.
        assertEquals("main", jsonField(server.lastRequest("GetQstyle20AppTopNavi_570"), "type"));
        // first start of this app: the language prompt lists the languages of the contents
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof SettingLanguageSelectView && prompt.isShowing());
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("English"));
        // Checks that the prompt is laid out wider than half the home's decor view, not shrunk to
        // its content.
        assertTrue(prompt.getWindow().getDecorView().getWidth() > home.getWindow().getDecorView().getWidth() / 2);
    }

    @Test
    public void signedInLaunchStoresTheMembersJoinedNations() throws Exception {
        // a login kept from an earlier run, as the web login leaves it: the member's key and info
        PreferenceLoginManager login = PreferenceLoginManager.newInstance(RuntimeEnvironment.getApplication());
        login.setLoginKeyValue("mk-lina-7f3a9c", true);
        // NO_WRAP keeps the encoded login info on a single line with no line breaks.
        login.setLoginInfoValue(Base64.encodeToString("{\"login_id\":\"lina\"}".getBytes(), Base64.NO_WRAP), true);
        // Cleared first, so the list asserted below can only come from what the launch stored.
        login.setJoinedNationList("");

        LaunchApp.start();

        assertTrue(PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        // Nation codes each followed by a pipe: here two codes, M18 and HK.
        assertEquals("M18|HK|", PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).getJoinedNationList());
    }

    @Test
    public void appStartReadsTheBundledAppInfoAndChecksContentsVersions() throws Exception {
        LaunchApp.start();

        // Contents.json of the bundled zip replaced the empty per-nation defaults
        assertEquals("M18_ANDROID", AppInitializer.sApplicationInfo.getSytadorAppCode());
        assertEquals("FCM", AppInitializer.sApplicationInfo.getPushServiceType());
        assertTrue(ContentsManager.getInstance().isContestsInstalled());
        // the contents host is {api}, set by the developer test-API setting
        assertTrue(calls().contains("GetContentsVersion2"));
        assertEquals("m18", jsonField(server.lastRequest("GetContentsVersion2"), "nation"));
    }

    @Test
    public void contentsBundleShippedInAssetsLoadsByName() throws Exception {
        LaunchApp.start();
        AtomicReference<Object> loaded = new AtomicReference<>();
        // Results come through the listener, possibly in several calls; only the call with isLast
        // set stores its parsed object, so a partial result can't pass the asserts.
        ContentsManager.getInstance().getContentsDeserializeObject(this, "MainIntegrationContents3", "Contents.json",
                MainIntegrationContentsData.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLast, int count, ContentsLoadData data, T parsed) {
                        if (isLast) {
                            loaded.set(parsed);
                        }
                    }
                });
        // The load finishes asynchronously; without idling, loaded could still be null when read.
        LaunchApp.idle(1000);

        MainIntegrationContentsData contents = (MainIntegrationContentsData) loaded.get();
        assertEquals("Fashion", contents.getCategories().get(0).getNameEN());
        assertEquals("Sample Shop", contents.getShopList().get(0).getShopTitle());
    }

    @Test
    public void resumeAfterAnHourGoesBackHomeAndAfterADayDropsSessionCookies() throws Exception {
        Activity home = LaunchApp.start();
        String web = AppInitializer.sApplicationInfo.getWebSiteUrl();
        // Cleared so the intent read below is the one started by the resume, not one left from the
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CookieManager.getInstance().setCookie(web, "session=abc");

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // 25 hours before now is past both the one-hour and the one-day limits, so the return home
        // and the cookie drop are both expected.
        CommApplication.mActivityPauseTime = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;
        AppInformationManager.isBackgroundState = true;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        LaunchApp.idle(500);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntroBannerActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP means the home is reached by clearing the activities above it,
        // not by stacking a new copy.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        String cookies = CookieManager.getInstance().getCookie(web);
        // A null result is accepted because dropping the session cookie may leave no cookie at all
        // for the site.
        assertTrue(cookies, cookies == null || !cookies.contains("session=abc"));
    }

    @Test
    public void serverExitNoticeShowsItsMessageAndEndsTheApp() throws Exception {
        // An Exit notice carrying this message, which the launch is expected to show on a window
        // of its own.
        server.setAppNotice("Exit", "Closed for maintenance", "");
        Activity home = LaunchApp.start();

        View notice = null;
        // Any window that holds tv_contentText is taken, and the last match wins.
        for (View window : windows(home)) {
            if (window.findViewById(R.id.tv_contentText) != null) {
                notice = window;
            }
        }
        assertNotNull(notice);
        assertEquals("Closed for maintenance", ((TextView) notice.findViewById(R.id.tv_contentText)).getText().toString());
        notice.findViewById(R.id.btn_okay).performClick();
        // ShadowProcess only records the kill, so the test process keeps running and can check it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerServerVersionPromptsTheUpdate() throws Exception {
        // 1.1 is above the 1.0 that tearDown restores, so the launch sees a newer version on the
        // server.
        server.setAppVersion("1.1");
        Activity home = LaunchApp.start();

        AlertDialog prompt = null;
        // Only AlertDialogs still showing count, and the last such dialog wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                prompt = (AlertDialog) dialog;
            }
        }
        assertNotNull(prompt);
        assertEquals(home.getString(R.string.app_version_release_new_version), shadowOf(prompt).getMessage().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click's work run so the started activity is recorded before it is read.
        LaunchApp.idle(100);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // no Play services here: the service's own download page for this app opens in the browser
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Special/"));
    }

    @Test
    public void headerTabOpensItsWebPage() throws Exception {
        Activity home = LaunchApp.start();
        String web = AppInitializer.sApplicationInfo.getWebSiteUrl();
        LinearLayout tabs = home.findViewById(R.id.menu_layout);
        ViewPager pager = home.findViewById(R.id.view_pager);

        // Child 2 is the second server tab after the home tab; it matches pager page 2 and the g=2
        // category URL.
        tabs.getChildAt(2).performClick();
        LaunchApp.idle(500);

        assertEquals(2, pager.getCurrentItem());
        List<String> pages = pageUrls(pager);
        // After the jump, page 2 has loaded its category page.
        assertTrue(pages.get(2), pages.get(2).startsWith(web + "/gmkt.inc/Mobile/QStyle/QstyleCategory.aspx?g=2&"));
        // the neighbour is loaded ahead
        assertTrue(pages.get(3), pages.get(3).startsWith(web + "/gmkt.inc/Mobile/deal/todayssale.aspx?"));
    }

    /** Reopened with the same ship-to after a request failed (offline), the recommendation popup asks again. */
    @Test
    public void recommendationPopupAsksAgainAfterAFailedRequest() throws Exception {
        Activity home = LaunchApp.start();
        BottomNavigationView bar = home.findViewById(R.id.bottom_menu);
        // nothing listens on port 1
        DefaultDataManager.getInstance(home).setCurrentTestApi("http://127.0.0.1:1/api");
        // Nothing answers on port 1, so this first request fails; the popup found below is
        // dismissed before reopening.
        bar.showQooboPopupWithShipTo("HK");
        LaunchApp.idle(2000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // Points back at the server so the second request can reach it.
        DefaultDataManager.getInstance(home).setCurrentTestApi(server.apiUrl());
        // Counting from here means only a request made by the second open can pass the check
        // below.
        int before = server.calls().size();

        bar.showQooboPopupWithShipTo("HK");
        LaunchApp.idle(2000);
        // lastIndexOf returns -1 when the method was never asked, so this passes only if a request
        // was logged at or after before.
        assertTrue(server.calls().lastIndexOf("GetQooboRecommendLayer_500") >= before);
    }

    @Test
    public void bottomBarOpensTheCartAndTheRecommendationPopup() throws Exception {
        Activity home = LaunchApp.start();
        String web = AppInitializer.sApplicationInfo.getWebSiteUrl();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        home.findViewById(R.id.btnCart).performClick();
        LaunchApp.idle(300);
        Intent cart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // The cart page is opened by passing the site URL plus the cart path as the "url" extra.
        assertEquals(web + "/gmkt.inc/Mobile/Order/Cart.aspx", cart.getStringExtra("url"));

        ((BottomNavigationView) home.findViewById(R.id.bottom_menu)).showQooboPopupWithShipTo("HK");
        LaunchApp.idle(2000);
        // The ship-to given to the popup is sent as ship_to in the request body.
        assertEquals("HK", jsonField(server.lastRequest("GetQooboRecommendLayer_500"), "ship_to"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // the recommended goods are listed with their prices
        List<String> prices = texts(popup.getContentView().findViewById(R.id.qoobo_recycler_view));
        // At least six texts are needed, and the first six must each look like a price: a yen
        // sign, digits with commas, then two decimals, e.g. ¥1,234.00.
        assertTrue(prices.toString(), prices.size() >= 6);
        for (String price : prices.subList(0, 6)) {
            assertTrue(prices.toString(), price.matches("¥[\\d,]+\\.\\d\\d"));
        }
    }

    //region helpers

    /** The methods the stand-in was asked since this test began. */
    private List<String> calls() {
        // Drops the first callsBefore entries, which were logged before this test's setUp ran.
        List<String> all = server.calls();
        return all.subList(callsBefore, all.size());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds a field declared by this class itself, including private ones,
        // but not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null because the field is static; setAccessible above allows writing a
        // private one.
        field.set(null, value);
    }

    private static List<View> windows(Activity activity) {
        // Shadow.extract returns Robolectric's shadow of the window manager, whose getViews lists
        // the root views of the activity, dialogs and overlays.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** The URL each page of the home's pager has loaded (null: not loaded), in page order. */
    private static List<String> pageUrls(ViewPager pager) {
        List<String> urls = new ArrayList<>();
        // Takes the first ObservableWebView found in each child; getLastLoadedUrl gives null for a
        // web view that has loaded nothing.
        for (int i = 0; i < pager.getChildCount(); i++) {
            List<View> found = new ArrayList<>();
            collect(pager.getChildAt(i), ObservableWebView.class, found);
            urls.add(shadowOf((WebView) found.get(0)).getLastLoadedUrl());
        }
        return urls;
    }

    private static List<String> texts(View root) {
        List<View> found = new ArrayList<>();
        // collect visits parents before children, so the texts come out in the tree's order.
        collect(root, TextView.class, found);
        List<String> texts = new ArrayList<>();
        for (View view : found) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // isInstance also matches subclasses, so for TextView a Button or EditText is collected
        // too.
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static String jsonField(String json, String name) {
        assertNotNull("request made", json);
        // A missing field makes get return null, so the call throws and the test fails.
        return new JsonParser().parse(json).getAsJsonObject().get(name).getAsString();
    }

    //endregion
}
