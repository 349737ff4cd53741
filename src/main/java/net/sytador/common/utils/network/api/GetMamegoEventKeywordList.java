/*
 * Fetches the event keyword list from the endpoint named by METHOD_NAME with an empty JSON body,
 * and stores the outcome in the shared MamegoKeywordDataHelper singleton before notifying the
 * subclass. A parsed response is stored and then onComplete runs. A network error clears the
 * stored list with null and then onFail gets the error's localized message.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.MamegoKeywordList;
import net.sytador.common.utils.MamegoKeywordDataHelper;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

import org.json.JSONObject;

/**
 * 마메고 이벤트 정보 가져오기
 */
public abstract class GetMamegoEventKeywordList extends API {
    private final String METHOD_NAME = "GetMamegoEventKeywordList_520";

    public GetMamegoEventKeywordList(Context context) {
        super(context);
    }

    public void call() {
        String apiUrl = getAPIUrl(METHOD_NAME);
        JSONObject jobject = new JSONObject();

        startRequest(MamegoKeywordList.class,
                apiUrl,
                jobject,
                new GsonResponseListener<MamegoKeywordList>(getContext()) {
                    @Override
                    public void onResult(MamegoKeywordList result) {
                        // The list is stored before onComplete runs, so the subclass can read the
                        // fresh list from the helper inside its callback. The result is stored
                        // without a null check.
                        MamegoKeywordDataHelper.getInstance(getContext()).setKeyWordList(result);
                        onComplete();
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        MamegoKeywordDataHelper.getInstance(getContext()).setKeyWordList(null);
                        onFail(error.getLocalizedMessage());
                    }
                });
    }

    public abstract void onComplete();

    public abstract void onFail(String message);
}
