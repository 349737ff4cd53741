package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.NationInfoList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

/**
 * The service nations offered on the nation selection, with the nation the server picks for this
 * device. A failure reaches the listener as (null, ""), so the caller falls back to its built-in
 * list and keeps its selection.
 */
public class GetSelectNationList extends API {
    private static final String METHOD_NAME = "GetSelectNationList";

    public interface onResultListener {
        void onResult(ArrayList<NationInfoList.NationInfo> list, String selectedNation);
    }

    /**
     * The answer: the nations and the nation picked for this device.
     */
    static class SelectNationResult {
        @SerializedName("NationList")
        NationInfoList nationList;
        @SerializedName("SiteChk")
        String siteChk;
    }

    private static GetSelectNationList sInstance;

    private GetSelectNationList(Context context) {
        super(context);
    }

    /**
     * Keeps the application context, so the instance holds no screen.
     */
    public static synchronized GetSelectNationList getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GetSelectNationList(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void getNationList(final onResultListener listener) {
        CommJsonObject body = new CommJsonObject();
        body.insert("lang_cd", AppUtils.getLangCodeByDeviceSetting());

        startRequest(SelectNationResult.class, getAPIUrl(METHOD_NAME), body,
                new GsonResponseListener<SelectNationResult>(getContext()) {
                    @Override
                    public void onResult(SelectNationResult response) {
                        if (listener == null) {
                            return;
                        }
                        if (response == null) {
                            listener.onResult(null, "");
                        } else {
                            listener.onResult(response.nationList, response.siteChk != null ? response.siteChk : "");
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        if (listener != null) {
                            listener.onResult(null, "");
                        }
                    }
                });
    }
}
