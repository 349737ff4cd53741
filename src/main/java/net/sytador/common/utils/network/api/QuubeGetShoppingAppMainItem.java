/*
 * Requests the main-screen items with interest_cd taken from the user's bestseller category group
 * code, parsing the reply into ShoppingAppMainItem. Only a non-null response without a notice
 * reaches onComplete. A null response or one with a notice produces no callback. Each failure path
 * calls the no-argument onFail: an exception in the result handler, a network error, or an
 * exception while starting the request.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.ShoppingAppMainItem;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

public class QuubeGetShoppingAppMainItem extends API {
    private final String METHOD_NAME = "GetShoppingAppMainItem_570";


    public QuubeGetShoppingAppMainItem(Context context) {
        super(context);
    }

    public void request() {
        String apiUrl = getAPIUrl(METHOD_NAME);

        CommJsonObject jobject = new CommJsonObject();
        jobject.insert("interest_cd", PreferenceManager.getInstance(getContext()).getUserBestsellerCategoryGroupCode());

        try {
            startRequest(ShoppingAppMainItem.class,
                    apiUrl,
                    jobject,
                    new GsonResponseListener<ShoppingAppMainItem>(getContext()) {
                        @Override
                        public void onResult(ShoppingAppMainItem response) {
                            try {
                                if (null != response && !response.isExistNotice()) {
                                    onComplete(response);
                                }
                            } catch (Exception e) {
                                // An exception thrown by onComplete itself is also caught here, so
                                // the subclass may see onComplete followed by onFail.
                                e.printStackTrace();
                                onFail();
                            }
                        }
                    },
                    new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            error.printStackTrace();
                            onFail();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onFail();
        }
    }
}
