/*
 * Runs an image-search request against the open API and hands the outcome to observers through
 * java.util.Observable. requestImageSearchList builds the JSON body from a SearchInfo and queues a
 * Volley request tagged with this helper. Observers receive either an ImageSearchItems response or
 * the VolleyError, so they must check the argument's type. cancelRequests drops every queued
 * request carrying that tag.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import java.util.Observable;

import net.sytador.common.jsonentity.ImageSearchItems;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class ImageSearchDataHelper extends Observable {

    private Context mContext;

    public ImageSearchDataHelper(Context context) {
        mContext = context;
    }

    /**
     * GetShoppingAppImageSearchList_510
     *
     * @param requestCode
     * @param searchInfo
     */
    public void requestImageSearchList(int requestCode, SearchInfo searchInfo) {
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppImageSearchList_510");
        // A missing or non-numeric group code is sent as 0 rather than failing the request.
        int groupCode = getParseInt(searchInfo.getGroupCode());

        CommJsonObject object = new CommJsonObject();
        object.insert("page_no", Integer.toString(requestCode)); //page_no
        object.insert("page_size", "99"); //page_size
        object.insert("group_code", groupCode); //group_code
        object.insert("gdlc_cd", searchInfo.getGdlcCode());  //gdlc_cd
        object.insert("gdmc_cd", searchInfo.getGdmcCode());  //gdmc_cd
        object.insert("gdsc_cd", searchInfo.getGdscCode());  //gdsc_cd
        object.insert("keyword", searchInfo.getKeyword());  //keyword
        object.insert("image_search_recommed_items_nos", "");  //image_search_recommed_items_nos
        object.insert("image_url", searchInfo.getImageUrl());  //image_url

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(
                ImageSearchItems.class,
                url,
                object,
                new GsonResponseListener<ImageSearchItems>(mContext) {
                    @Override
                    public void onResult(ImageSearchItems response) {
                        // setChanged must come before notifyObservers, otherwise Observable skips
                        // the notification.
                        if (!response.isExistNotice()) {
                            setChanged();
                            notifyObservers(response);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // The error dialog is shown before observers are told, so observers cannot
                        // suppress it.
                        showNetworkErrorDialog(mContext);
                        setChanged();
                        notifyObservers(error);
                    }
                });

        // The tag is what lets cancelRequests find and cancel this request later.
        request.setTag(this);
        // Allows a 20000 ms timeout with zero retries, so a slow image search fails once instead
        // of being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * request 취소
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * Returns 0 for null, empty or unparsable input. For example "12" gives 12, while "" or "abc"
     * give 0, and the parse failure is only printed.
     */
    private int getParseInt(String str) {
        int value = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                value = Integer.parseInt(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

}
