package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The fashion groups of the category map. The list itself is the reply; the notice info is
 * carried beside the elements.
 */
public class FashionCategoryContentsList extends ArrayList<FashionCategoryContents> implements Noticeable {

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
