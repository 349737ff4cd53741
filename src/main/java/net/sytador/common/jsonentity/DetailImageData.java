package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.qstyle.DetailImageData.ImageData;

/**
 * The detail images of a goods item. The list itself is the reply; the notice info is carried
 * beside the elements.
 */
public class DetailImageData extends ArrayList<ImageData> implements Noticeable {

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
