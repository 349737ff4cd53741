/*
 * Provides the shared Volley RequestQueue, full API URLs built from the application configuration,
 * and factory methods for requests. The factories attach the same set of Sytador headers to every
 * request and turn caching off. Each request reads its header values from the login and
 * default-data stores at the moment it is created, so a later change in those stores does not
 * alter a request that already exists.
 */
package net.sytador.common.utils.network;

import android.content.Context;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

import org.json.JSONObject;

/**
 * Holds the single process-wide RequestQueue and builds requests carrying the common Sytador
 * headers.
 */
public class VolleyRequestHelper {

    private static VolleyRequestHelper sInstance;

    /**
     * Created lazily from the first context passed in; later calls return that same queue and
     * ignore their argument.
     */
    public static RequestQueue getVolleyRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    /**
     * Uses the application context, so the queue is not tied to an activity.
     */
    public static RequestQueue getVolleyRequestQueue() {
        return getVolleyRequestQueue(CommApplication.sAppContext);
    }

    private static RequestQueue mRequestQueue;

    public static String getOpenAPIFullUrl(String methodName) {
        // The method name is joined to the configured base URL with one "/". For example,
        // GetShoppingAppInformation becomes the open API base followed by
        // "/GetShoppingAppInformation".
        return AppInitializer.sApplicationInfo.getOpenApiUrl() + "/" + methodName;
    }

    public static String getFlierAPIFullUrl(String methodName) {
        return AppInitializer.sApplicationInfo.getFlierApiUrl() + "/" + methodName;
    }

    public static VolleyRequestHelper getInstance() {
        if (sInstance == null) {
            synchronized (VolleyRequestHelper.class) {
                if (sInstance == null) {
                    sInstance = new VolleyRequestHelper();
                }
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> GsonRequest<T> createGsonRequest(Class<T> jsonClass,String url, JSONObject obj, GsonResponseListener<?> listener, Response.ErrorListener errorListener) {
        // The listener is cast to the requested type without a check. It must actually handle
        // jsonClass, or the cast fails only when a result is delivered.
        GsonRequest<T> req = new GsonRequest<T>(jsonClass, url, obj, (GsonResponseListener<T>) listener, errorListener);
        req.addHeader("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));
        req.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
        req.addHeader("Sytador-Auth", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLoginKeyValue());
        req.addHeader("Sytador-isAdult", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginAdultValue());
        req.addHeader("idfa", DefaultDataManager.getInstance(CommApplication.sAppContext).getGoogleAdId());
        req.addHeader("SytadorCertificationKey", AppInitializer.sApplicationInfo.getApiKey());
        req.addHeader("Sytador-Check", AppUtils.getCheckCode());
        // Target nation QB sends the exchange currency code; every other setup sends the plain
        // currency code.
        req.addHeader("Sytador-Currency",
                ServiceNationType.containsTargetNation(ServiceNationType.QB) ? AppInitializer.sApplicationInfo.getExchangeCurrencyCode() : AppInitializer.sApplicationInfo.getCurrencyCode());
        // Caching is off, so every request goes to the network.
        req.setShouldCache(false);
        return req;
    }

    /**
     * Builds a plain JSONObject request with the same headers and cache setting as
     * createGsonRequest. Use it when no Gson mapping is needed.
     */
    public CommJsonObjectRequest createJsonRequest(String url, JSONObject obj, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CommJsonObjectRequest req;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            req = new CommJsonObjectRequest(url, obj, listener, errorListener);
        } else {
            req = new CommJsonObjectRequest(url, obj, listener, errorListener);
        }
        req.addHeader("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));
        req.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
        req.addHeader("Sytador-Auth", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLoginKeyValue());
        req.addHeader("Sytador-isAdult", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginAdultValue());
        req.addHeader("idfa", DefaultDataManager.getInstance(CommApplication.sAppContext).getGoogleAdId());
        req.addHeader("SytadorCertificationKey", AppInitializer.sApplicationInfo.getApiKey());
        req.addHeader("Sytador-Check", AppUtils.getCheckCode());
        req.addHeader("Sytador-Currency",
                ServiceNationType.containsTargetNation(ServiceNationType.QB) ? AppInitializer.sApplicationInfo.getExchangeCurrencyCode() : AppInitializer.sApplicationInfo.getCurrencyCode());
        req.setShouldCache(false);
        return req;
    }


}
