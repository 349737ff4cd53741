/*
 * Fetches the service nations the logged-in user has joined and hands the result to one callback.
 * request builds a body with the stored login key and queues it through API.startRequest. The two
 * listeners fold every outcome into OnResultListener.onResult: an entity without a notice passes
 * through, while a null entity, one carrying a notice, or a network error becomes null. There is
 * only one instance per process, so every caller's requests carry the same tag and one
 * cancelRequest drops them all.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

/**
 * The service nations the logged-in user has joined. Any failure (network, notice, no answer)
 * reaches the listener as null.
 */
public class GetCustomJoinedNationList extends API {
    private static final String METHOD_NAME = "GetCustomJoinedNationList";

    public interface OnResultListener {
        void onResult(UserCustomJoinedNationData response);
    }

    /**
     * Built by the first getInstance call; later calls ignore the context they pass.
     */
    private static GetCustomJoinedNationList sInstance;

    private GetCustomJoinedNationList(Context context) {
        super(context);
    }

    /**
     * Keeps the application context, so the instance holds no screen.
     */
    public static synchronized GetCustomJoinedNationList getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GetCustomJoinedNationList(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /**
     * Each call queues a new request without cancelling earlier ones. A null listener still sends
     * the request, but the answer is then dropped.
     */
    public void request(final OnResultListener listener) {
        CommJsonObject body = new CommJsonObject();
        body.insert("auth_key", PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue());

        startRequest(UserCustomJoinedNationData.class, getAPIUrl(METHOD_NAME), body,
                new GsonResponseListener<UserCustomJoinedNationData>(getContext()) {
                    @Override
                    public void onResult(UserCustomJoinedNationData response) {
                        if (listener != null) {
                            // Example: an entity whose isExistNotice is true is delivered as null,
                            // just like a missing entity, so the caller cannot tell a notice from
                            // an empty answer.
                            listener.onResult(response != null && !response.isExistNotice() ? response : null);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        if (listener != null) {
                            // A network failure also arrives as null, so a caller can treat every
                            // null alike.
                            listener.onResult(null);
                        }
                    }
                });
    }
}
