package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.activitys.SchemeInterfaceActivity;
import net.sytador.common.activitys.SchemeWebActivity;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.activitys.TestApiChangeActivity;
import net.sytador.common.activitys.TestUrlChangeActivity;
import net.sytador.common.adapter.SelectNationAdapter;
import net.sytador.common.newweb.IndexingWebActivity;
import net.sytador.common.newweb.LoginLogOutWebHolder;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.push.FcmMessagingService;
import net.sytador.common.push.HuaweiMessageService;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.push.SytadorPushServiceRegister.PushServiceType;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.sidemenu.HomeSideMenuAdapter;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.ServiceNationChanger;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.database.AlarmPreference;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.qlibrary.web.QooWebBaseObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.OpenApiStandIn;
import standin.openapi.StandInServer;

/**
 * The system jobs (push, scheme links, URL router, third-party login and payment, developer
 * modes...), started the way Android or the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

    private Application app;
    private String web;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        web = OpenApiStandIn.pointAppAt(app);
        // Robolectric ends each test with Application.onTerminate, which stops the app's one
        // Volley queue (a device never calls it; a new process would have a new queue, without
        // the answers still owed to the screens of the test before).
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(request -> true);
        VolleyRequestHelper.getVolleyRequestQueue().start();
        awaitContents();
    }

    @After
    public void tearDown() {
        // answers and pictures still owed to this test's screens would reach them in the next test's
        // start, before Robolectric has an application again, and lay those screens out there
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(request -> true);
        CommApplication.getUniversalImageLoader().stop();
    }

    //region helpers

    /** A push payload as the push server sends it ("msg" of FCM/HMS, custom content of XG). */
    private static String pushMessage(String seqNo, String title) {
        return "{\"type\":\"DF\",\"sn\":\"" + seqNo + "\",\"mn\":\"7\",\"t\":\"" + title + "\",\"ct\":\"Sale starts\",\"ap\":\"\"}";
    }

    /** Broadcasts an XG pass-through message to the app, as the XG service does. */
    private void sendXgMessage(String message) throws InterruptedException {
        DefaultDataManager.getInstance(app).setPushServiceType(PushServiceType.TENCENT);
        Intent intent = new Intent("com.tencent.android.xg.vip.action.PUSH_MESSAGE").setPackage(app.getPackageName());
        intent.putExtra("title", "XG");
        intent.putExtra("content", "XG");
        intent.putExtra("custom_content", message);
        app.sendBroadcast(intent);
        LaunchApp.idle(300);
    }

    private Notification notificationTitled(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    /** Takes the started activities in order up to the first one of the type; null when none. */
    private Intent nextStarted(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Takes the started activities in order up to the first one viewing data outside the app. */
    private Intent nextView() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** Opens a scheme link the way a browser or another app does; returns the screen it asks for. */
    private Intent openScheme(String link, Class<?> expected) throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SchemeInterfaceActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        LaunchApp.idle(100);
        Intent intent = nextStarted(expected);
        assertNotNull(link + " opens " + expected.getSimpleName(), intent);
        return intent;
    }

    /** Starts the home screen with an intent and lets it run. */
    private ActivityController<IntroBannerActivity> startHome(Intent intent) throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        ActivityController<IntroBannerActivity> home = Robolectric.buildActivity(IntroBannerActivity.class, intent).setup();
        LaunchApp.idle(1000);
        return home;
    }

    /** Waits (running the main looper) until the server got a request of the method holding the text. */
    static String awaitRequest(StandInServer server, String method, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String request = server.lastRequest(method);
            if (request != null && request.contains(text)) {
                return request;
            }
            LaunchApp.idle(50);
        }
        throw new AssertionError(method + " with " + text + " not requested; last: " + server.lastRequest(method));
    }

    /** Lets the app load its contents (the app resource info of Contents.json), as the intro waits for them. */
    private static void awaitContents() throws InterruptedException {
        for (int i = 0; i < 100 && AppInitializer.sApplicationInfo.getLogMode() == null; i++) {
            LaunchApp.idle(50);
        }
    }

    /** Signs in as the stand-in's member lina, as the web login sync stores it. */
    private void signIn() {
        String info = "{\"login_id\":\"lina\",\"cust_nm\":\"Lina Chen\",\"email\":\"lina@example.com\",\"gender\":\"F\","
                + "\"is_adult\":true,\"buyer_gr\":\"VIP\",\"enc_cust_no\":\"ln90001qv\"}";
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(app);
        login.setLoginKeyValue("mk-lina-7f3a9c");
        login.setLoginInfoValue(Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
    }

    private void signOut() {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(app);
        login.setLoginKeyValue("");
        login.setLoginInfoValue("", false);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    //endregion

    /** A push token handed over by the push SDK is registered with SetMobilePushInfo3 under its engine type, then kept. */
    @Test
    public void pushTokenRegisteredByServiceType() throws Exception {
        StandInServer server = OpenApiStandIn.server();
        SytadorPushServiceRegister register = SytadorPushServiceRegister.getInstance();
        register.init(app, PushServiceType.TENCENT);
        register.requestRegistrationID("", "xg-token-1");
        String sent = awaitRequest(server, "SetMobilePushInfo3", "xg-token-1");
        assertTrue(sent, sent.contains("\"push_engine_type\":\"TCT\""));
        for (int i = 0; i < 40 && DefaultDataManager.getInstance(app).getTencentRegKey().isEmpty(); i++) {
            LaunchApp.idle(50);
        }
        assertEquals(sent, "xg-token-1", DefaultDataManager.getInstance(app).getTencentRegKey());
    }

    /** An FCM data message delivered to the messaging service posts the app's notification. */
    @Test
    public void fcmMessagePostsNotification() throws Exception {
        DefaultDataManager.getInstance(app).setPushServiceType(PushServiceType.FCM);
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("msg", pushMessage("101", "FCM title"));
        intent.putExtra("google.message_id", "0:101");
        intent.putExtra("from", "123456");
        Robolectric.buildService(FcmMessagingService.class, intent).create().get().handleIntent(intent);
        LaunchApp.idle(300);

        Notification n = notificationTitled("FCM title");
        assertNotNull("notification for the FCM message", n);
        assertEquals(PushRelayActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** An XG pass-through message broadcast to the app reaches its receiver and posts a notification. */
    @Test
    public void xgMessagePostsNotification() throws Exception {
        sendXgMessage(pushMessage("102", "XG title"));
        assertNotNull("notification for the XG message", notificationTitled("XG title"));
    }

    /** An HMS data message (its "msg" inside the JSON data) handed to the Huawei service posts a notification. */
    @Test
    public void hmsMessagePostsNotification() throws Exception {
        DefaultDataManager.getInstance(app).setPushServiceType(PushServiceType.HUAWEI);
        Intent intent = new Intent("com.huawei.push.action.MESSAGING_EVENT");
        intent.putExtra("data", new org.json.JSONObject().put("msg", pushMessage("105", "HMS title")).toString());
        Robolectric.buildService(HuaweiMessageService.class, intent).create().startCommand(0, 1);
        LaunchApp.idle(300);
        assertNotNull("notification for the HMS message", notificationTitled("HMS title"));
    }

    /** A full-image push ("LI") loads its image and shows it in the notification's own view. */
    @Test
    public void fullImagePushShowsItsImage() throws Exception {
        DefaultDataManager.getInstance(app).setPushServiceType(PushServiceType.FCM);
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("msg", "{\"type\":\"LI\",\"sn\":\"106\",\"mn\":\"7\",\"t\":\"Full image\",\"ct\":\"Big sale\","
                + "\"img\":\"" + web + "/img/1000000003.png\",\"ap\":\"\"}");
        intent.putExtra("google.message_id", "0:106");
        intent.putExtra("from", "123456");
        Robolectric.buildService(FcmMessagingService.class, intent).create().get().handleIntent(intent);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        for (int i = 0; i < 100 && n == null; i++) {
            LaunchApp.idle(50);
            for (Notification posted : shadowOf(manager).getAllNotifications()) {
                if ("Big sale".equals(String.valueOf(posted.tickerText))) {
                    n = posted;
                }
            }
        }
        View shown = n.contentView.apply(app, new FrameLayout(app));
        ImageView image = find(shown, ImageView.class);
        assertTrue("the push's image in its notification", image != null && image.getDrawable() != null);
    }

    /** A badge-count push ("BG") without an action parameter still updates the launcher badge. */
    @Test
    public void badgePushWithoutActionUpdatesTheBadge() throws Exception {
        DefaultDataManager.getInstance(app).setPushServiceType(PushServiceType.FCM);
        String nation = DefaultDataManager.getInstance(app).getServiceNationType(app).name();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("msg", "{\"type\":\"BG\",\"sn\":\"107\",\"mn\":\"7\",\"n\":\"" + nation + "\",\"launcher_badge_count\":\"3\"}");
        intent.putExtra("google.message_id", "0:107");
        intent.putExtra("from", "123456");
        Robolectric.buildService(FcmMessagingService.class, intent).create().get().handleIntent(intent);
        LaunchApp.idle(300);

        Intent badge = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                badge = sent;
            }
        }
        assertNotNull("badge update broadcast", badge);
        assertEquals(3, badge.getIntExtra("badge_count", -1));
    }

    /** Tapping a push notification goes through the relay and the home screen to the push's page. */
    @Test
    public void openingPushShowsItsPage() throws Exception {
        sendXgMessage(pushMessage("103", "Open me"));
        Notification n = notificationTitled("Open me");
        assertNotNull(n);

        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(PushRelayActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        Intent home = nextStarted(IntroBannerActivity.class);
        assertNotNull("relay opens the home screen", home);
        assertEquals("103", home.getStringExtra("seqNo"));

        startHome(home);
        Intent page = nextStarted(ShoppingWebActivity.class);
        assertNotNull("home opens the push page", page);
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith(web + "/gmkt.inc/Mobile/App/PushMessage.aspx") && url.contains("msg_no=7") && url.contains("seq_no=103"));
    }

    /** A page's local alarm is stored and armed, armed again after boot and, when it fires, shows its notification. */
    @Test
    public void localAlarmReArmedAfterBoot() throws Exception {
        long at = (System.currentTimeMillis() / 1000 + 3600) * 1000;
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.0000000Z'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        shadowOf(app).clearNextStartedActivities();
        ShoppingWebActivity page = WebJobsTest.open(app, web + "/gmkt.inc/Mobile/Event/Event.aspx");
        WebJobsTest.sytador(page).setLocalPushMessage("{\"time\":\"" + gmt.format(new Date(at)) + "\",\"title\":\"Alarm title\","
                + "\"content\":\"Your deal starts\",\"imageUrl\":\"\",\"actionUrl\":\"" + web + "/gmkt.inc/Mobile/Deal/TimeSale.aspx\"}");
        LaunchApp.idle(100);
        assertEquals("Alarm title", AlarmPreference.getInstance(app).getNotifications().get(0).getTitle());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // taken off the schedule, as a reboot drops it
        assertEquals("alarm armed by the page", at, alarms.getNextScheduledAlarm().getTriggerAtMs());
        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED).setPackage(app.getPackageName()));
        LaunchApp.idle(100);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("alarm armed after boot", alarm);
        assertEquals(at, alarm.getTriggerAtMs());

        alarms.fireAlarm(alarm);
        LaunchApp.idle(300);
        assertNotNull("notification of the fired alarm", notificationTitled("Alarm title"));
        assertTrue(AlarmPreference.getInstance(app).getNotifications().isEmpty());
    }

    /** A scheme link is handed through the receiver to the home screen. */
    @Test
    public void schemeLinkReachesHome() throws Exception {
        Intent home = openScheme("m18://moveTab?index=2", IntroBannerActivity.class);
        assertEquals("m18://moveTab?index=2", home.getStringExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM));
    }

    /** The home screen runs the scheme actions: execute a page, search (this app's search is a page), scan a QR code, a pay app's page. */
    @Test
    public void schemeActionsOpenTheirScreens() throws Exception {
        String page = web + "/gmkt.inc/Mobile/Event/Summer.aspx";
        ActivityController<IntroBannerActivity> home = startHome(openScheme("m18://execute?url=" + Uri.encode(page), IntroBannerActivity.class));
        Intent web1 = nextStarted(ShoppingWebActivity.class);
        assertNotNull("execute opens the page", web1);
        assertEquals(page, web1.getStringExtra("url"));

        home.newIntent(openScheme("m18://search?keyword=dress", IntroBannerActivity.class));
        Intent search = nextStarted(ShoppingWebActivity.class);
        assertNotNull("search opens the search page", search);
        assertEquals(web + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx?k=dress", search.getStringExtra("url"));

        home.newIntent(openScheme("m18://scanQR", IntroBannerActivity.class));
        assertNotNull("scanQR opens the scanner", nextStarted(CaptureActivity.class));

        home.newIntent(openScheme("m18://linepay?url=" + Uri.encode("pay.m18.example/gmkt.inc/Mobile/Order/LinePayResult.aspx"), IntroBannerActivity.class));
        Intent pay = nextStarted(ShoppingWebActivity.class);
        assertNotNull("linepay opens its page", pay);
        assertEquals("https://pay.m18.example/gmkt.inc/Mobile/Order/LinePayResult.aspx", pay.getStringExtra("url"));
    }

    /** AppLogin without a signed-in member opens the login page, marked as a login for the app. */
    @Test
    public void appLoginSignedOutOpensLogin() throws Exception {
        signOut();
        Intent login = openScheme("m18://appLogin?appPkg=com.example.runclub&appKey=tp-runclub-01&appSignature=2f9c41d07ab35e60c8a1", ShoppingWebActivity.class);
        assertTrue(login.getBooleanExtra("loginFromScheme", false));
        assertEquals("tp-runclub-01", login.getStringExtra("appKey"));
        assertTrue(login.getStringExtra("url"), login.getStringExtra("url").contains("/gmkt.inc/Mobile/Login/Login.aspx"));
    }

    /** A signed-in member agrees to a third-party app's login; its sign-in data is broadcast to the app. */
    @Test
    public void thirdPartyLoginAgreement() throws Exception {
        signIn();
        try {
            Intent agree = openScheme("m18://appLogin?appPkg=com.example.runclub&appKey=tp-runclub-01&appCode=runclub&sdkVersion=1"
                    + "&appSignature=2f9c41d07ab35e60c8a1&callbackUri=runclub%3A%2F%2Flogin", SdkLoginAgreeActivity.class);
            SdkLoginAgreeActivity screen = Robolectric.buildActivity(SdkLoginAgreeActivity.class, agree).setup().get();
            awaitRequest(OpenApiStandIn.server(), "Get3rdPartyAppInfo2", "mk-lina-7f3a9c");
            View button = screen.findViewById(net.sytador.common.R.id.agree_button);
            for (int i = 0; i < 40 && button.getVisibility() != View.VISIBLE; i++) {
                LaunchApp.idle(50);
            }
            assertEquals("Run Club", ((TextView) screen.findViewById(net.sytador.common.R.id.app_title)).getText().toString());
            assertEquals(app.getString(net.sytador.common.R.string.sdk_header), ((TextView) screen.findViewById(net.sytador.common.R.id.title_textview)).getText().toString());
            button.performClick();

            Intent result = lastBroadcast("com.qoo10.sdk.action.DELIVERY_LOGIN_RESULT");
            assertNotNull("login result broadcast", result);
            assertEquals("com.example.runclub", result.getStringExtra("targetPkg"));
            String info = result.getStringExtra("loginInfo");
            assertTrue(info, info.contains("lina@example.com") && info.contains("\"oauth_key\":\"") && !info.contains("buyer_gr"));
        } finally {
            signOut();
        }
    }

    /** An app whose signature is not the registered one gets the error, not the agreement. */
    @Test
    public void thirdPartyLoginWrongSignatureRefused() throws Exception {
        signIn();
        try {
            Intent agree = openScheme("m18://appLogin?appPkg=com.example.fake&appKey=tp-runclub-01&appCode=fake&sdkVersion=1&appSignature=0000&callbackUri=fake%3A%2F%2Flogin", SdkLoginAgreeActivity.class);
            SdkLoginAgreeActivity screen = Robolectric.buildActivity(SdkLoginAgreeActivity.class, agree).setup().get();
            awaitRequest(OpenApiStandIn.server(), "Get3rdPartyAppInfo2", "tp-runclub-01");
            for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                LaunchApp.idle(50);
            }
            assertNotNull("error alert", ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(View.GONE, screen.findViewById(net.sytador.common.R.id.agree_button).getVisibility());
        } finally {
            signOut();
        }
    }

    /** AppPay opens the payment page, its params' own encoded values (a plus) kept; the page's result is broadcast to the paying app. */
    @Test
    public void thirdPartyAppPayment() throws Exception {
        String params = Uri.encode("order_no=5501&amount=20&item=T%2BShirt");
        startHome(openScheme("m18://appPay?appPkg=com.example.runclub&appKey=tp-runclub-01&orderNo=5501&params=" + params + "&sign=s1", IntroBannerActivity.class));
        Intent pay = nextStarted(ShoppingWebActivity.class);
        assertNotNull("payment page", pay);
        assertEquals(web + "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx?order_no=5501&amount=20&item=T%2BShirt&sign=s1&from_where=APP", pay.getStringExtra("url"));

        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class, pay).setup().get();
        LaunchApp.idle(200);
        QooJsBridge bridge = (QooJsBridge) shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("sytador");
        bridge.appPayResult(1, "T-77", "ok");
        LaunchApp.idle(100);

        Intent result = lastBroadcast("com.qoo10.sdk.action.DELIVERY_PAY_RESULT");
        assertNotNull("pay result broadcast", result);
        assertEquals("com.example.runclub", result.getStringExtra("targetPkg"));
        assertEquals("5501", result.getStringExtra("orderNo"));
        assertEquals(1, result.getIntExtra("resultCode", -1));
    }

    /** A web page asked for by another app, and an app link to the site, open the page (or the home screen). */
    @Test
    public void schemeWebAndAppLinkOpenPages() throws Exception {
        String page = web + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1000000001";
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SchemeWebActivity.class,
                new Intent(app, SchemeWebActivity.class).putExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM_WEB, page)).setup();
        Intent opened = nextStarted(ShoppingWebActivity.class);
        assertNotNull("scheme web opens the page", opened);
        assertEquals(page, opened.getStringExtra("url"));

        String link = web + "/gmkt.inc/Mobile/AppIndexing/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1000000001";
        Robolectric.buildActivity(IndexingWebActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Intent home = nextStarted(IntroBannerActivity.class);
        assertNotNull("app link starts the app", home);
        assertEquals(link, home.getStringExtra(IndexingWebActivity.APP_INTENT_URL));

        Robolectric.buildActivity(IndexingWebActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(web + "/gmkt.inc/Mobile/AppIndexing/"))).setup();
        home = nextStarted(IntroBannerActivity.class);
        assertNotNull("a bare app link opens the home screen", home);
        assertNull(home.getStringExtra(IndexingWebActivity.APP_INTENT_URL));
    }

    /** A scheme link to a category page (qoo10://searchcategory, as pages link it) opens the category search screen. */
    @Test
    public void schemeWebOpensSearchCategory() throws Exception {
        String link = "qoo10://searchcategory?group_code=2&gdlc_cd=100000004&gdlc_nm=Makeup&gdmc_cd=200000007&gdmc_nm=Lips";
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SchemeWebActivity.class,
                new Intent(app, SchemeWebActivity.class).putExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM_WEB, link)).setup();
        Intent opened = nextStarted(ShoppingWebActivity.class);
        assertNotNull("scheme web opens the link", opened);
        // it starts the screen and finishes in onCreate, so Android takes it no further
        Robolectric.buildActivity(ShoppingWebActivity.class, opened).create();
        Intent category = nextStarted(SearchCategoryActivity.class);
        assertNotNull("the web screen opens the category search screen", category);
        SearchInfo searchHistory = category.getParcelableExtra("searchHistory");
        assertNotNull(searchHistory);
        assertEquals("100000004", searchHistory.getCategoryCode()[1]);
    }

    /** The URL router opens native screens, the web screen, the browser, a PDF viewer, and restores pages. */
    @Test
    public void urlRouterPicksTheScreen() throws Exception {
        Context screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        AppUtils.startActivityWithUrl(screen, "qoo10://timesale");
        assertNotNull(nextStarted(TimeSaleActivity.class));

        AppUtils.startActivityWithUrl(screen, web + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx#g_1000000005");
        Intent deal = nextStarted(DailyDealActivity.class);
        assertNotNull(deal);
        assertEquals("1000000005", deal.getStringExtra(DealsBaseActivity.SELECTED_NO_KEY));

        AppUtils.startActivityWithUrl(screen, web + "/gmkt.inc/Mobile/Event/Promo.aspx");
        Intent page = nextStarted(ShoppingWebActivity.class);
        assertNotNull(page);
        assertEquals(web + "/gmkt.inc/Mobile/Event/Promo.aspx", page.getStringExtra("url"));

        AppUtils.startActivityWithUrl(screen, web + "/gmkt.inc/Mobile/Event/Outside.aspx?GO_FRONT_SAFARI=Y");
        Intent browser = nextView();
        assertNotNull("browser", browser);
        assertTrue(browser.getDataString(), browser.getDataString().contains("inflow_referer="));

        AppUtils.startActivityWithUrl(screen, web + "/docs/guide.pdf");
        Intent pdf = nextView();
        assertNotNull("pdf viewer", pdf);
        assertEquals("application/pdf", pdf.getType());

        PageUri.startRestoreActivity(screen, "qoo10://searchtotal?search_str=dress");
        Intent search = nextStarted(SearchTotalActivity.class);
        assertNotNull(search);
        assertEquals("dress", search.getStringExtra("keyword"));

        AppUtils.startActivityWithUrl(screen, "qoo10://searchtotal?search_str=sneakers");
        Intent web = nextStarted(ShoppingWebActivity.class);
        assertNotNull(web);
        // it starts the screen and finishes in onCreate, so Android takes it no further
        Robolectric.buildActivity(ShoppingWebActivity.class, web).create();
        assertNotNull("the web screen routes the address", nextStarted(SearchTotalActivity.class));
    }

    /** The developer screen stores its switches and scrolls to its lowest button; the test API screen stores the key picked; the test URL screen stores the site address. */
    @Test
    public void developerModesStored() throws Exception {
        DefaultDataManager data = DefaultDataManager.getInstance(app);
        try {
            shadowOf(app).clearNextStartedActivities();
            DeveloperModeActivity developer = Robolectric.buildActivity(DeveloperModeActivity.class).setup().get();
            developer.findViewById(net.sytador.common.R.id.test_mode_cb).performClick();
            assertTrue(data.isTestModeEnabled());

            // the API screen: the test key is picked, then the real key picked back and stored
            developer.findViewById(net.sytador.common.R.id.test_api_change_btn).performClick();
            TestApiChangeActivity api = Robolectric.buildActivity(TestApiChangeActivity.class, nextStarted(TestApiChangeActivity.class)).setup().get();
            api.findViewById(net.sytador.common.R.id.test_api_btn).performClick();
            api.findViewById(net.sytador.common.R.id.real_api_btn).performClick();
            api.findViewById(net.sytador.common.R.id.test_change_btn).performClick();
            assertEquals("real", data.getDevApiKey());

            // the lowest control can be scrolled onto the screen
            LaunchApp.idle(50);
            View urlButton = developer.findViewById(net.sytador.common.R.id.test_url_change_btn);
            urlButton.requestRectangleOnScreen(new Rect(0, 0, urlButton.getWidth(), urlButton.getHeight()), true);
            assertTrue("test URL button reachable", urlButton.getGlobalVisibleRect(new Rect()));
            urlButton.performClick();
            Intent change = nextStarted(TestUrlChangeActivity.class);
            assertNotNull(change);
            TestUrlChangeActivity screen = Robolectric.buildActivity(TestUrlChangeActivity.class, change).setup().get();
            ((EditText) screen.findViewById(net.sytador.common.R.id.test_url_edit)).setText("test-www.m18.example");
            screen.findViewById(net.sytador.common.R.id.test_change_btn).performClick();
            assertEquals("http://test-www.m18.example", data.getCurrentTestUrl());
            assertTrue(screen.isFinishing());
        } finally {
            data.setTestModeEnabled(false);
            OpenApiStandIn.pointAppAt(app);
        }
    }

    /** A push for another nation (HK) asks to switch the service nation instead of opening the page. */
    @Test
    public void pushForOtherNationAsksToSwitch() throws Exception {
        Intent push = new Intent(app, IntroBannerActivity.class);
        push.putExtra("seqNo", "104");
        push.putExtra("msgNo", "7");
        push.putExtra("nationCode", "HK");
        startHome(push);
        assertNull("no push page", nextStarted(ShoppingWebActivity.class));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("nation switch dialog", dialog);
        assertTrue(dialog.isShowing());
        String message = String.valueOf(shadowOf(dialog).getMessage());
        assertTrue(message, message.contains(app.getString(net.sytador.common.R.string.nation_hk)));
    }

    /** A nation of the served list is picked on the nation screen and the change goes through (re-init, web session logged out, home started anew), after MY too; M18/QB are no target. */
    @Test
    public void serviceNationChange() throws Exception {
        DefaultDataManager data = DefaultDataManager.getInstance(app);
        List<String> events = new ArrayList<>();
        ServiceNationChanger changer = new ServiceNationChanger(app) {
            @Override protected void onCompleteLogOut() { events.add("logout"); }
            @Override protected void onCompleteRelatedLogin() { events.add("login"); }
            @Override protected void onUnRelatedLoginUrl(String url) { events.add("related " + url); }
            @Override protected void onTimeOut() { events.add("timeout"); }
            @Override protected void onApplicationReady() { events.add("ready " + DefaultDataManager.getInstance(app).getServiceNationType(app)); }
        };
        try {
            changer.initiateChangeNation("QB");
            LaunchApp.idle(100);
            assertTrue(events.toString(), events.isEmpty());

            // frames only as the clock moves: the screen's loading logo spins without end
            ShadowChoreographer.setPaused(true);
            // the key of the last login, kept after it: only the change's logout clears it
            PreferenceLoginManager.getInstance(app).setLoginKeyValue("mk-last-login");
            List<String> rows = new ArrayList<>();
            SelectNationActivity screen = nationScreen(rows);
            // the stand-in's nations (not the built-in SG/US list), laid out to be tapped
            assertEquals("[CN, HK, SG, MY, US]", rows.toString());
            RecyclerView list = screen.findViewById(net.sytador.common.R.id.siteContainer);
            list.getChildAt(rows.indexOf("MY")).performClick();
            assertEquals("MY", ((SelectNationAdapter) list.getAdapter()).getSelectedNationCd());

            Intent home = startChange(screen);
            assertNotNull("home started after the change", home);
            assertTrue(home.getBooleanExtra("isAppFinish", false) && screen.isFinishing());
            assertEquals("", PreferenceLoginManager.getInstance(app).getLoginKeyValue());

            // MY forced its currency (MYR): the screen opens again on it and another nation is picked,
            // with the app pointed at the stand-in again (a change drops the test hosts)
            OpenApiStandIn.pointAppAt(app);
            SelectNationActivity again = nationScreen(rows);
            RecyclerView againList = again.findViewById(net.sytador.common.R.id.siteContainer);
            againList.getChildAt(rows.indexOf("HK")).performClick();
            assertNotNull("home started after the next change", startChange(again));
        } finally {
            data.setServiceNationType(ServiceNationType.M18);
            OpenApiStandIn.pointAppAt(app);
        }
    }

    /** The nation screen as the settings' country button opens it, once its nation rows (their codes in rows) are laid out. */
    private SelectNationActivity nationScreen(List<String> rows) throws InterruptedException {
        Intent open = new Intent(app, SelectNationActivity.class).putExtra("SELECT_NATION", false).putExtra("SELECT_QBOX", true);
        SelectNationActivity screen = Robolectric.buildActivity(SelectNationActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(net.sytador.common.R.id.siteContainer);
        rows.clear();
        for (int i = 0; i < 100 && rows.size() < 5; i++) {
            LaunchApp.idle(50);
            rows.clear();
            for (int r = 0; r < list.getChildCount(); r++) {
                rows.add(String.valueOf(list.getChildAt(r).getTag()));
            }
        }
        return screen;
    }

    /**
     * Starts the change to the nation picked on the screen, the logout page it loads finishing as a
     * web view would; the home it then starts, or null.
     */
    private Intent startChange(SelectNationActivity screen) throws Exception {
        screen.findViewById(net.sytador.common.R.id.btn_start_app).performClick();
        java.lang.reflect.Field controller = LoginLogOutWebHolder.class.getDeclaredField("sWebViewController");
        controller.setAccessible(true);
        Intent home = null;
        for (int i = 0; i < 160 && home == null; i++) {
            LaunchApp.idle(50);
            QooWebBaseObject logout = (QooWebBaseObject) controller.get(null);
            String loaded = logout != null ? shadowOf(logout.getWebView()).getLastLoadedUrl() : null;
            if (loaded != null && loaded.contains("/Login/Logout.aspx")) {
                shadowOf(logout.getWebView()).getWebViewClient().onPageFinished(logout.getWebView(), loaded);
            }
            home = nextStarted(IntroBannerActivity.class);
        }
        return home;
    }

    /** A page load error is reported with a trace of the failing page's host (log mode FILE: the day's log folder). */
    @Test
    public void tracePathReportsPageError() throws Exception {
        TracePath trace = new TracePath(app, -2, "net::ERR_CONNECTION_REFUSED", web + "/gmkt.inc/Mobile/Goods/Goods.aspx");
        trace.start();
        trace.join(60000);
        assertFalse(trace.isAlive());

        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File zip = Logger.getInstance().getLogZipFile(day, false);
        assertNotNull("log folder of the day", zip);
        StringBuilder logs = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                logs.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertTrue(logs.toString(), logs.indexOf("net::ERR_CONNECTION_REFUSED") >= 0 && logs.indexOf("Domain: 127.0.0.1") >= 0);
    }

    /** Leaving a native page saves its screenshot (JPEG) and a page log record. */
    @Test
    public void leavingPageSavesScreenshotAndLog() throws Exception {
        // The page's loading logo spins without end, so the main looper is not run on while it shows;
        // the screenshot is written on a thread of its own.
        ActivityController<CategoryActivity> page = Robolectric.buildActivity(CategoryActivity.class).setup();
        page.pause();
        PageLogData saved = null;
        for (int i = 0; i < 60 && saved == null; i++) {
            Thread.sleep(50);
            for (PageLogData d : PageLogPreference.getInstance(app).getPageLogList()) {
                if (PageUri.CATEGORY_HEADER.equals(d.getUri())) {
                    saved = d;
                }
            }
        }
        assertNotNull("page log record", saved);
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(saved.getImagePath()).toPath());
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
    }

    /** The side menu fed contents of five groups (taken by position) lists the deal buttons of the fourth group. */
    @Test
    public void sideMenuListsDealButtonsOfFiveGroups() throws Exception {
        String deal = "{\"SeqNo\":\"%d\",\"Title\":\"%s\",\"Action\":\"qoo10://%s\",\"Type\":\"A\",\"Priority\":\"%1$d\"}";
        String groups = "[{\"SeqNo\":\"1\",\"Title\":\"menu\",\"SubItemList\":[" + String.format(deal, 1, "Time Sale", "timesale") + "]},"
                + "{\"SeqNo\":\"2\",\"Title\":\"event\",\"SubItemList\":[]},"
                + "{\"SeqNo\":\"3\",\"Title\":\"navigation\",\"SubItemList\":[]},"
                + "{\"SeqNo\":\"4\",\"Title\":\"button_menu2\",\"SubItemList\":[" + String.format(deal, 1, "Time Sale", "timesale") + ","
                + String.format(deal, 2, "Daily Deal", "dailydeal") + "," + String.format(deal, 3, "Group Buy", "groupbuy") + ","
                + String.format(deal, 4, "Today's Sale", "todaysale") + "]},"
                + "{\"SeqNo\":\"5\",\"Title\":\"button_menu\",\"SubItemList\":[]}]";
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // as the side menu view binds the contents it loaded
        HomeSideMenuAdapter adapter = new HomeSideMenuAdapter(screen);
        adapter.setData(new Gson().fromJson(groups, SideMenuDataList.class), "");
        list.setAdapter(adapter);
        screen.setContentView(list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 40 && !shown.contains("Group Buy"); i++) {
            LaunchApp.idle(50);
            shown.clear();
            texts(list, shown);
        }
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Time Sale", "Daily Deal", "Group Buy", "Today's Sale")));
    }

    /** A login while the side menu is shown rebinds its rows: the sign row turns from "Sign in" to "Sign out". */
    @Test
    public void sideMenuRowsFollowALogin() throws Exception {
        RecyclerView list = sideMenu("[{\"SeqNo\":\"1\",\"Title\":\"menu\",\"SubItemList\":[]}]");
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        assertTrue(shown.toString(), shown.contains("Sign in"));

        SearchJobsTest.login(app);
        LaunchApp.idle(300);
        shown.clear();
        texts(list, shown);
        assertTrue(shown.toString(), shown.contains("Sign out") && !shown.contains("Sign in"));
    }

    /** The side menu's category map entry opens the category map, not a group screen without a group. */
    @Test
    public void sideMenuCategoryMapEntryOpensTheMap() throws Exception {
        RecyclerView list = sideMenu("[{\"SeqNo\":\"1\",\"Title\":\"category_area\",\"SubItemList\":"
                + "[{\"Type\":\"C\",\"CustomUrl\":\"qoo10://categorymap\",\"Text\":\"Map\",\"Priority\":\"1\"}]}]");
        shadowOf(app).clearNextStartedActivities();
        ((View) list.findViewById(net.sytador.common.R.id.main_category_title).getParent()).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Shows a side menu of the given entries, with its drawer, in a plain screen. */
    private static RecyclerView sideMenu(String entries) throws Exception {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        HomeSideMenuAdapter adapter = new HomeSideMenuAdapter(screen);
        adapter.setDrawer(new SideDrawerLayout(screen, Robolectric.buildAttributeSet().build()));
        adapter.setData(new Gson().fromJson(entries, SideMenuDataList.class), "");
        list.setAdapter(adapter);
        screen.setContentView(list);
        LaunchApp.idle(300);
        return list;
    }

    /** Adds the texts of the text views under root to texts. */
    private static void texts(View root, List<String> texts) {
        if (root instanceof TextView) {
            texts.add(String.valueOf(((TextView) root).getText()));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), texts);
            }
        }
    }

    /** A sibling app shares biometric login data through the provider only with its own registered key hash. */
    @Test
    public void providerSharesBiometricLoginWithSiblings() throws Exception {
        Signature siblingCert = new Signature("sibling app signing certificate".getBytes(StandardCharsets.UTF_8));
        int sibling = installApp("net.sytador.shopping.sg", 10101, siblingCert);
        Signature strangerCert = new Signature("stranger app signing certificate".getBytes(StandardCharsets.UTF_8));
        int stranger = installApp("com.example.stranger", 10102, strangerCert);

        Bundle save = new Bundle();
        save.putString("key_hash", keyHash(siblingCert));
        save.putString("data", "{\"custNo\":\"90001\",\"dspText\":\"lina\",\"time\":\"1700000000000\"}");
        callProvider(sibling, "saveBiometricLoginData", save);

        Bundle siblingCall = new Bundle();
        siblingCall.putString("key_hash", keyHash(siblingCert));
        String shared = callProvider(sibling, "getBiometricLoginData", siblingCall).getString("data");
        assertTrue(shared, shared.contains("\"custNo\":\"90001\""));

        // an app whose own key hash is not registered
        Bundle strangerCall = new Bundle();
        strangerCall.putString("key_hash", keyHash(strangerCert));
        assertNull(callProvider(stranger, "getBiometricLoginData", strangerCall).getString("data"));

        // an app passing on the sibling's key hash as its own gets, saves and deletes nothing
        Bundle borrowed = new Bundle();
        borrowed.putString("key_hash", keyHash(siblingCert));
        assertNull(callProvider(stranger, "getBiometricLoginData", borrowed).getString("data"));
        borrowed.putString("data", "{\"custNo\":\"90002\",\"dspText\":\"ben\",\"time\":\"1700000000000\"}");
        callProvider(stranger, "saveBiometricLoginData", borrowed);
        borrowed.putString("custNo", "90001");
        callProvider(stranger, "deleteBiometricLoginData", borrowed);
        shared = callProvider(sibling, "getBiometricLoginData", siblingCall).getString("data");
        assertTrue(shared, shared.contains("\"custNo\":\"90001\"") && !shared.contains("90002"));

        Bundle delete = new Bundle();
        delete.putString("key_hash", keyHash(siblingCert));
        delete.putString("custNo", "90001");
        callProvider(sibling, "deleteBiometricLoginData", delete);
        assertFalse(callProvider(sibling, "getBiometricLoginData", siblingCall).getString("data").contains("90001"));
    }

    /** Installs another app signed with the certificate, its package under the uid, as on a device; returns the uid. */
    private int installApp(String packageName, int uid, Signature certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.signatures = new Signature[]{certificate};
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
        return uid;
    }

    /** The key hash of an app signed with the certificate, as BiometricResolver computes its own: Base64 of the certificate's SHA-1. */
    private static String keyHash(Signature certificate) throws Exception {
        return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate.toByteArray()), Base64.NO_WRAP);
    }

    /** Calls the app's provider from another thread as the app of the uid, as its call arrives, while the main looper runs. */
    private Bundle callProvider(int callingUid, String method, Bundle extras) throws Exception {
        Bundle[] result = new Bundle[1];
        Throwable[] error = new Throwable[1];
        Thread caller = new Thread(() -> {
            try {
                result[0] = app.getContentResolver().call(Uri.parse("content://com.m18.mobile.android.provider"), method, null, extras);
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        // ShadowBinder's calling uid is one for all threads, so the caller's thread sees it
        ShadowBinder.setCallingUid(callingUid);
        try {
            caller.start();
            for (int i = 0; i < 200 && caller.isAlive(); i++) {
                LaunchApp.idle(30);
            }
            caller.join(1000);
        } finally {
            ShadowBinder.reset();
        }
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        assertNotNull(method + " answered", result[0]);
        return result[0];
    }
}
