/*
 * Sends a request to add or remove one wished goods item for the logged-in customer. Once the
 * server confirms, it updates the WishDataHelper cache and then calls the subclass hook. Because
 * the cache is updated first, a hook already sees the new state through isWishItem. A response
 * with no reasonCode or an unknown one, and any network error, end silently, with neither the
 * cache nor the hooks touched.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.RegPushIDResultData;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * WishItem API Class
 */
public abstract class WishItemApiUtils {

    private final String METHOD_NAME = "SetWishItem";

    public void requestAddOrRemoveWishItem(final Context context, final boolean isRemove, final String globalGdNo,
                                           final String auctionNo) {

        String custNo = PreferenceLoginManager.getInstance(context).getLoginKeyValue();
        String url = VolleyRequestHelper.getOpenAPIFullUrl(METHOD_NAME);

        CommJsonObject postData = new CommJsonObject();
        // "A" asks to add and "D" to remove; the customer is identified by the stored login key.
        postData.insert("type", isRemove ? "D" : "A");
        postData.insert("cust_no", custNo);
        postData.insert("gd_no", globalGdNo);
        postData.insert("auction_no", auctionNo);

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
                        // The reasonCode from the server, not isRemove, picks the branch, so the
                        // cache follows what the server reports.
                        if ("A".equals(resultValue)) {
                            WishDataHelper.getInstance(context).addWishItemDataMap(globalGdNo, auctionNo);
                            onAddWishItem();
                        } else if ("D".equals(resultValue)) {
                            WishDataHelper.getInstance(context).removeWishItemDataMap(globalGdNo, auctionNo);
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
        // Tagging with the context lets queued requests for that context be cancelled together
        // through Volley's cancelAll.
        request.setTag(context);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    protected abstract void onAddWishItem();

    protected abstract void onRemoveWishItem();
}
