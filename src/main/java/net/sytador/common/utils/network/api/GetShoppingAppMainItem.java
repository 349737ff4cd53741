/*
 * Requests the main-screen item list, sending the user's bestseller category group code as
 * interest_cd, and hands a parsed MainItemDataList to onComplete. When the response carries a
 * notice, no callback runs. A network error passes the error's localized message and its message,
 * joined by a newline, to onFail(String).
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.MainItemDataList;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

public abstract class GetShoppingAppMainItem extends API {
    private final String METHOD_NAME = "GetShoppingAppMainItem_570";

    public GetShoppingAppMainItem(Context context) {
        super(context);
    }

    public void call() {
        String apiUrl = getAPIUrl(METHOD_NAME);

        CommJsonObject jobject = new CommJsonObject();
        jobject.insert("interest_cd", PreferenceManager.getInstance(getContext()).getUserBestsellerCategoryGroupCode());

        try {
            startRequest(MainItemDataList.class,
                    apiUrl,
                    jobject,
                    new GsonResponseListener<MainItemDataList>(getContext()) {
                        @Override
                        public void onResult(MainItemDataList result) {
                            try {
                                // A null result throws inside this try and is only printed, so the
                                // subclass gets no callback in that case either.
                                if(!result.isExistNotice()) {
                                    onComplete(result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            error.printStackTrace();
                            onFail(error.getLocalizedMessage() + "\n" + error.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown while building or queueing the request lands here and goes to
            // the no-argument onFail, not to the abstract onFail(String).
            onFail();
        }
    }

    public abstract void onComplete(MainItemDataList response);
    public abstract void onFail(String exceiption);
}
