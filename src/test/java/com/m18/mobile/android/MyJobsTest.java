package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.OpenApiStandIn;

/**
 * The "my" screens: Qbox, side menu, today drawer, settings, history, cart, option drawer, app picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OpenApiStandIn.pointAppAt(app);
        // the application's start copies and loads its contents (ContentsAppInfo) in the background
        for (int i = 0; i < 100 && AppInitializer.sApplicationInfo.getCurrency() == null; i++) {
            LaunchApp.idle(100);
        }
    }

    /** Logs in as the web bridge saveLoginKeyValue(key, keep, loginInfo) stores it. */
    static void login(Application app, String key, String loginInfoJson) {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(app);
        login.setLoginKeyValue(key, true);
        login.setLoginInfoValue(Base64.encodeToString(loginInfoJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        LaunchApp.idle(1500);
        return activity;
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

    @Test
    public void qboxShowsMemberCounts() throws Exception {
        login(app, "mk-lina-7f3a9c", "{\"login_id\":\"lina\",\"cust_nm\":\"Lina Chen\",\"member_kind\":\"P\",\"gender\":\"F\",\"is_adult\":true}");
        Intent intent = new Intent(app, QboxActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        QboxActivity qbox = start(QboxActivity.class, intent);
        LaunchApp.print(qbox.getWindow().getDecorView(), "");
        System.out.println(texts(qbox.findViewById(net.sytador.common.R.id.qbox_recycler_view)));
        System.out.println(OpenApiStandIn.server().calls());
        System.out.println(OpenApiStandIn.server().lastRequest("GetMyItemCount3"));
    }
}
