package net.sytador.common.utils.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JsonObjectRequest that carries the headers set through addHeader, the same way GsonRequest
 * does. A null body means GET; any body means POST.
 */
public class CommJsonObjectRequest extends JsonObjectRequest {
    private Map<String, String> mHeaders = new HashMap<String, String>();

    public CommJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void addHeader(String key, String val) {
        mHeaders.put(key, val);
    }
}
