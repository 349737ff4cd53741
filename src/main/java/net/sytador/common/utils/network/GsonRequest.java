/*
 * A Volley request that sends an optional JSON body and turns the reply into an instance of a
 * given class with Gson. The public constructor picks the HTTP method, getHeaders sends whatever
 * was added through addHeader, and parseNetworkResponse decompresses gzip bodies. It also unwraps
 * an optional "d" field before mapping.
 */
package net.sytador.common.utils.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends JsonRequest<T> {
    private Map<String, String> mHeaders = new HashMap<String, String>();
    private Gson mGson;
    private Class<T> mJsonClass;

    /**
     * The JSON body is sent as its string form. A null JSONObject means the request has no body.
     */
    private GsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        mGson = new Gson();
        setRetryPolicy();
    }

    public GsonRequest(Class<T> jsonClass, String url, JSONObject jsonRequest, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A null body makes the request a GET; any body makes it a POST.
        this((jsonRequest == null) ? Request.Method.GET : Request.Method.POST, url, jsonRequest, listener, errorListener);
        this.mJsonClass = jsonClass;
        setRetryPolicy();
    }

    private void setRetryPolicy() {
        // 10 second timeout, no retries and a backoff multiplier of 1.0, so each request is tried
        // exactly once.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the live map, so headers must be added with addHeader before the request is
        // queued.
        return mHeaders;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        T t = null;

        try {
            // Decoded with the charset from the response headers. When the body is gzip, this text
            // is thrown away and rebuilt below from the decompressed bytes.
            String resData = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            String encode = response.headers.get("Content-Encoding");
            boolean isCompression = false;
            if (encode != null && encode.equals("gzip")) {
                isCompression = true;
            }

            if (isCompression) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.data);
                GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
                InputStreamReader inputStreamReader = new InputStreamReader(gzipInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                resData = "";
                String read = "";
                // Lines are joined without their line breaks, which JSON parsing does not need.
                while ((read = bufferedReader.readLine()) != null) {
                    resData += read;
                }

                inputStreamReader.close();
                bufferedReader.close();
                gzipInputStream.close();
            }

            JSONObject jsonObject = new JSONObject(resData);
            String jsonStr = null;
            try {
                // Replies may wrap the payload in a "d" field. If the field is missing, the
                // JSONException is swallowed and the whole body is parsed as the payload.
                jsonStr = jsonObject.getString("d");
            } catch (JSONException e) {
            }
            if (TextUtils.isEmpty(jsonStr)) {
                jsonStr = resData;
            }

            t = mGson.fromJson(jsonStr, mJsonClass);
            return Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    public void addHeader(String key, String val) {
        mHeaders.put(key, val);
    }
}
