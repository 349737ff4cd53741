/*
 * Concrete variant of the shop-live request. It uses the same endpoint and the same tweets_sync
 * reset as GetShoppingNewsShopLive. It forwards results to onComplete and onFail reached through
 * the API hierarchy, since this class declares no callbacks of its own.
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

/**
 * ShoppingNews ShopLive 아이템 API
 */
public class GetShoppingNewsShopLiveItem extends API {
    private final String METHOD_NAME = "GetShoppingAppShoppingNewsAPI_500";

    public GetShoppingNewsShopLiveItem(Context context) {
        super(context);
    }

    public void request() {
        try {
            // API 호출 전에 값을 초기화한다.
            PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("tweets_sync", false);

            startRequest(ShoppingNewsShopLiveData.class,
                    getAPIUrl(METHOD_NAME),
                    new JSONObject(),
                    new GsonResponseListener<ShoppingNewsShopLiveData>(getContext()) {
                        @Override
                        public void onResult(ShoppingNewsShopLiveData response) {
                            // Only a non-null response reaches onComplete. A null one is dropped
                            // with no callback, and notices are not filtered out here.
                            if (null != response) {
                                onComplete(response);
                            }
                        }
                    },
                    new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            // The error detail is discarded, so callers see only the no-argument
                            // onFail.
                            onFail();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onFail();
        }
    }
}
