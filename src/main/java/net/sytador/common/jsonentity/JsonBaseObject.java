package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the response objects. Every response may carry the notice info under "PMNoticeInfo".
 */
public class JsonBaseObject implements Noticeable {

    @SerializedName("PMNoticeInfo")
    private SytadorShoppingAppInformation appInformation;

    /**
     * A notice exists exactly when PMNoticeInfo was filled. Its contents are not checked.
     */
    @Override
    public boolean isExistNotice() {
        return appInformation != null;
    }

    @Override
    public SytadorShoppingAppInformation getAppInfo() {
        return appInformation;
    }
}
