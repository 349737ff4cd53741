/*
 * Fetches the shopping news shop-live data with an empty JSON body and passes it to onComplete
 * unless the response carries a notice. Before the request it resets the tweets_sync flag to false
 * through the application context, so the reset holds even if the request later fails. Network
 * errors go to onFail(String) with the localized message. Exceptions while starting the request go
 * to the no-argument onFail.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.VolleyError;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.ShoppingNewsShopLiveData;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

import org.json.JSONObject;

public abstract class GetShoppingNewsShopLive extends API {
    private String METHOD_NAME = "GetShoppingAppShoppingNewsAPI_500";

    public GetShoppingNewsShopLive(Context context) {
        super(context);
    }

    public void call() {
        try {
            // API 호출 전에 값을 초기화한다.
            PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("tweets_sync", false);

            startRequest(ShoppingNewsShopLiveData.class,
                    getAPIUrl(METHOD_NAME),
                    new JSONObject(),
                    new GsonResponseListener<ShoppingNewsShopLiveData>(getContext()) {
                        @Override
                        public void onResult(ShoppingNewsShopLiveData result) {
                            try {
                                // A null result throws here and the exception is swallowed, so a
                                // null response and a notice-bearing response both end with no
                                // callback.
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
                            onFail(error.getLocalizedMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onFail();
        }
    }

    public abstract void onComplete(ShoppingNewsShopLiveData response);
    public abstract void onFail(String exception);
}
