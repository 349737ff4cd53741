/*
 * Asks the server for the user's message, cart and order counts, caches them in PreferenceManager,
 * and then calls the subclass's complete. The request goes out only when a login key exists. It
 * sends that key, a code for which screen the context is, and the last read date kept under
 * qpostLastReadDate. With no login key nothing is sent and complete is never called.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.newweb.CommWebBaseActivity;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonResponseListener;

public abstract class GetMyItemCount3 extends API {
    private final String METHOD_NAME = "GetMyItemCount3";

    public GetMyItemCount3(Context context) {
        super(context);
    }

    public void request() {
        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getContext());
        String auth = loginManager.getLoginKeyValue();

        if (!TextUtils.isEmpty(auth)) {
            String api_url = getAPIUrl(METHOD_NAME);

            String lastReadDate = PreferenceManager.getInstance(getContext()).getString("qpostLastReadDate");

            CommJsonObject jobject = new CommJsonObject();
            jobject.insert("auth_key", auth);
            // The caller code depends on the Context this object was built with, so an application
            // or service context sends an empty string.
            jobject.insert("call_from", getCallFromActivity(getContext()));
            jobject.insert("last_read_date", lastReadDate);

            startRequest(MyItemCountData.class,
                    api_url,
                    jobject,
                    new GsonResponseListener<MyItemCountData>(getContext()) {

                        @Override
                        public void onResult(MyItemCountData response) {
                            if (null != response) {
                                int newQPostCount = response.getMessageCount();
                                int cartCount = response.getCartCount();
                                int ordCount = response.getShoppingCount();

                                PreferenceManager.getInstance(getContext()).setQpostMessageCount(newQPostCount);
                                PreferenceManager.getInstance(getContext()).setCurrentCartCount(cartCount);
                                PreferenceManager.getInstance(getContext()).setOrderCount(ordCount);
                            } else {
                                // A null response resets all three counts to 0 instead of keeping
                                // the old values, and complete still runs afterwards.
                                PreferenceManager.getInstance(getContext()).setQpostMessageCount(0);
                                PreferenceManager.getInstance(getContext()).setCurrentCartCount(0);
                                PreferenceManager.getInstance(getContext()).setOrderCount(0);
                            }

                            // complete runs only after the counts are written, so the subclass can
                            // read them back from PreferenceManager.
                            complete();
                        }
                    }, null);
        }
    }

    /**
     * Maps the context's class to a caller code by checking in order: ShoppingMainActivity gives
     * MAIN, SelectNationActivity gives CHANGE and CommWebBaseActivity gives LOGIN. Any other
     * context gives the empty string it starts with. Because the checks are ordered, a context
     * matching an earlier class never reaches a later check.
     */
    public String getCallFromActivity(Context context) {
        String calledFrom = "";
        if (context instanceof ShoppingMainActivity) {
            calledFrom = "MAIN";
        } else if (context instanceof SelectNationActivity) {
            calledFrom = "CHANGE";
        } else if (context instanceof CommWebBaseActivity) {
            calledFrom = "LOGIN";
        }
        return calledFrom;
    }

    protected abstract void complete();
}
