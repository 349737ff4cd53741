package net.sytador.common.utils.network;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Success listener for raw JSONObject answers. An answer carrying the server's maintenance notice
 * ("PMNoticeInfo", the key the notice-carrying entities read) goes to onPm instead of onResult.
 */
public abstract class QooResponseListener implements Response.Listener<JSONObject> {
    private static final String PM_NOTICE_KEY = "PMNoticeInfo";

    private Context mContext;

    public QooResponseListener(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null && !response.isNull(PM_NOTICE_KEY)) {
            onPm();
        } else {
            onResult(response);
        }
    }

    public abstract void onResult(JSONObject response);

    public abstract void onPm();
}
