package net.sytador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * Page-view tracking: each screen reports its page number and value, the page it came from and
 * its loading time to the open API. The answer is not used and a failure is dropped, so tracking
 * never holds a screen up. The app's start-up time (from AppInitializer to the first main screen)
 * rides along with the next report after it is known.
 */
public class WriteAccessLogger {
    private static final String TAG = "WriteAccessLogger";
    private static final String METHOD_NAME = "SetAppAccessLog";

    private static long sAppStartTime;
    /**
     * -1 until startingAppEndTime has measured it; 0 after it was sent.
     */
    private static long sAppStartingTime = -1;

    private WriteAccessLogger() {
    }

    public static void startAppTime() {
        sAppStartTime = System.currentTimeMillis();
        sAppStartingTime = -1;
    }

    /**
     * Measured once per start: later calls (the main screen coming back) change nothing.
     */
    public static void startingAppEndTime(Activity activity) {
        if (sAppStartTime > 0 && sAppStartingTime < 0) {
            sAppStartingTime = System.currentTimeMillis() - sAppStartTime;
            DevLog.devLog(TAG, activity.getClass().getSimpleName() + " shown " + sAppStartingTime + " ms after start");
        }
    }

    public static void requestTrackingAPI(Context context, String pageNo, String pageValue, String beforePageNo, String beforePageValue, String loadingTime) {
        send(context, createBody(pageNo, pageValue, beforePageNo, beforePageValue, loadingTime));
    }

    public static void requestTrackingAPI(Context context, String pageNo, String pageValue, String beforePageNo, String beforePageValue, String loadingTime, String optionData) {
        CommJsonObject body = createBody(pageNo, pageValue, beforePageNo, beforePageValue, loadingTime);
        body.insert("option_data", nonNull(optionData));
        send(context, body);
    }

    /**
     * item1 and item2 are the first goods shown on the page.
     */
    public static void requestTrackingAPI(Context context, String pageNo, String pageValue, String beforePageNo, String beforePageValue, String loadingTime, String item1, String item2) {
        CommJsonObject body = createBody(pageNo, pageValue, beforePageNo, beforePageValue, loadingTime);
        body.insert("item_no1", nonNull(item1));
        body.insert("item_no2", nonNull(item2));
        send(context, body);
    }

    private static CommJsonObject createBody(String pageNo, String pageValue, String beforePageNo, String beforePageValue, String loadingTime) {
        CommJsonObject body = new CommJsonObject();
        body.insert("page_no", nonNull(pageNo));
        body.insert("page_value", nonNull(pageValue));
        body.insert("referer_page_no", nonNull(beforePageNo));
        body.insert("referer_page_value", nonNull(beforePageValue));
        body.insert("loading_time", nonNull(loadingTime));
        if (AppInitializer.sApplicationInfo != null) {
            body.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        }
        if (sAppStartingTime > 0) {
            body.insert("app_starting_time", String.valueOf(sAppStartingTime));
            sAppStartingTime = 0;
        }
        return body;
    }

    private static void send(Context context, CommJsonObject body) {
        // No host yet (before the app resource info is set up) means nothing to report to.
        if (context == null || AppInitializer.sApplicationInfo == null || TextUtils.isEmpty(AppInitializer.sApplicationInfo.getOpenApiUrl())) {
            return;
        }
        try {
            CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(
                    VolleyRequestHelper.getOpenAPIFullUrl(METHOD_NAME), body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    },
                    new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                        }
                    });
            VolleyRequestHelper.getVolleyRequestQueue(context.getApplicationContext()).add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
