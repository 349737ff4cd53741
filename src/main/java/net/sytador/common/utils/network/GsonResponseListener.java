package net.sytador.common.utils.network;

import android.content.Context;

import com.android.volley.Response;

/**
 * Success listener for GsonRequest. The parsed entity goes to onResult as it came, so a null or a
 * notice-carrying result is the subclass's to check.
 */
public abstract class GsonResponseListener<T> implements Response.Listener<T> {
    private Context mContext;

    /**
     * The context is the screen or helper the answer belongs to.
     */
    public GsonResponseListener(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(T response) {
        onResult(response);
    }

    public abstract void onResult(T response);
}
