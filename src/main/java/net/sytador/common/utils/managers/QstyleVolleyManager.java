package net.sytador.common.utils.managers;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * Static entry of the style screens to the shared request queue. The requests are
 * VolleyRequestHelper's, with its common headers.
 */
public class QstyleVolleyManager {

    private QstyleVolleyManager() {
    }

    public static RequestQueue getVolleyRequestQueue() {
        return VolleyRequestHelper.getVolleyRequestQueue();
    }

    public static CommJsonObjectRequest createJsonRequest(String url, JSONObject obj, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        return VolleyRequestHelper.getInstance().createJsonRequest(url, obj, listener, errorListener);
    }
}
