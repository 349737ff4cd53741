/*
 * Sends a request to add or remove one entry in the favourite special list. On confirmation it
 * updates the WishSpecialDataHelper cache before calling the subclass hook. It uses "I" rather
 * than "A" for insertion and sends no customer number in the body. A response with an empty or
 * unknown reasonCode, and any network error, leave the cache and the hooks untouched.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.RegPushIDResultData;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Wish special list API Class
 */
public abstract class WishSpecialApiUtils {

    private final String METHOD_NAME = "SetFavoriteSpecialList_510";

    public void requestAddOrRemoveWishItem(final Context context, final boolean isRemove, final String sid) {

        String url = VolleyRequestHelper.getOpenAPIFullUrl(METHOD_NAME);
        CommJsonObject postData = new CommJsonObject();
        postData.insert("process", isRemove ? "D" : "I");
        // A single sid is sent under sid_list, and the response handler below adds or removes
        // exactly this sid.
        postData.insert("sid_list", sid);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(
                RegPushIDResultData.class,
                url,
                postData,
                new GsonResponseListener<RegPushIDResultData>(context) {
                    @Override
                    public void onResult(RegPushIDResultData resultData) {
                        if (resultData == null || TextUtils.isEmpty(resultData.reasonCode))
                            return;

                        String resultValue = resultData.reasonCode;
                        // Only "I" and "D" are acted on, matching the two process values sent
                        // above.
                        if ("I".equals(resultValue)) {
                            WishSpecialDataHelper.getInstance(context).addWishItemDataMap(sid);
                            onAddWishItem();
                        } else if ("D".equals(resultValue)) {
                            WishSpecialDataHelper.getInstance(context).removeWishItemDataMap(sid);
                            onRemoveWishItem();
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError e) {
                    }
                }
        );
        request.setTag(context);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    protected abstract void onAddWishItem();

    protected abstract void onRemoveWishItem();
}
