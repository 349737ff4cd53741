package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.Response;

import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * Base of the open API requesters in this package. A subclass names its method, builds the body
 * and calls startRequest; the request carries the common headers of VolleyRequestHelper and is
 * tagged with this requester, so cancelRequest drops whatever it still has queued.
 */
public abstract class API {

    /**
     * Completion without a result, for callers that only wait.
     */
    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Completion with the requester's result. onComplete and onFail of the requester forward
     * here.
     */
    public interface OnCompleteListener2<T> {
        void onComplete(T result);

        void onFail();
    }

    private Context mContext;
    private OnCompleteListener2 mListener;

    public API(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * The open API host of the current app resource info joined with the method name, as
     * VolleyRequestHelper.getOpenAPIFullUrl builds it.
     */
    protected String getAPIUrl(String methodName) {
        return VolleyRequestHelper.getOpenAPIFullUrl(methodName);
    }

    /**
     * Queues a GsonRequest for jsonClass. A null body is sent as GET, any body as POST. The error
     * listener may be null, and then a failed request reaches nobody.
     */
    protected <T> void startRequest(Class<T> jsonClass, String url, JSONObject body, GsonResponseListener<T> listener, Response.ErrorListener errorListener) {
        GsonRequest<T> request = VolleyRequestHelper.getInstance().createGsonRequest(jsonClass, url, body, listener, errorListener);
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue(mContext.getApplicationContext()).add(request);
    }

    /**
     * Cancels the requests this requester queued. Volley delivers nothing for a cancelled request.
     */
    public void cancelRequest() {
        VolleyRequestHelper.getVolleyRequestQueue(mContext.getApplicationContext()).cancelAll(this);
    }

    /**
     * A later call replaces the listener; null stops the forwarding.
     */
    public void setListener(OnCompleteListener2<?> listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    protected void onComplete(Object result) {
        if (mListener != null) {
            mListener.onComplete(result);
        }
    }

    protected void onFail() {
        if (mListener != null) {
            mListener.onFail();
        }
    }
}
