package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Best-seller goods of a category or group. The list itself is the reply; the notice info is
 * carried beside the elements.
 */
public class ContentsBestSellerGoodsList extends ArrayList<SytadorSearchAPIResult> implements Noticeable {

    @SerializedName("PMNoticeInfo")
    private SytadorShoppingAppInformation appInformation;

    @Override
    public boolean isExistNotice() {
        return appInformation != null;
    }

    @Override
    public SytadorShoppingAppInformation getAppInfo() {
        return appInformation;
    }
}
