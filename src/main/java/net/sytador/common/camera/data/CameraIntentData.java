/*
 * Gson-mapped camera request taken from an intent, exposed through read-only getters. The tab type
 * defaults to "C" and both URLs default to "", while the other getters return the fields as
 * stored. CameraModuleData's constructor copies these values into its own fields and image
 * callback.
 */
package net.sytador.common.camera.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CameraIntentData {

    @SerializedName("tabType")
    private String tabType;

    @SerializedName("userType")
    private String userType;

    @SerializedName("postUrl")
    private String postUrl;

    @SerializedName("myItemUrl")
    private String myItemUrl;

    /**
     * CameraModuleData uses this single value as both the function and the callback name of its
     * image callback.
     */
    @SerializedName("callback")
    private String callback;

    @SerializedName("folder")
    private String folder;

    @SerializedName("basePath")
    private String basePath;

    @SerializedName("width")
    private String width;

    @SerializedName("height")
    private String height;


    /**
     * A null or empty value becomes "C".
     */
    public String getTabType() {
        if (TextUtils.isEmpty(tabType)) {
            return "C";
        }
        return tabType;
    }

    public String[] getTabList() {
        return null;
    }

    public String getUserType() {
        return userType;
    }

    public String getPostUrl() {
        // A null or empty value becomes "", so callers never get null here.
        if (TextUtils.isEmpty(postUrl)) {
            return "";
        }
        return postUrl;
    }

    public String getMyItemUrl() {
        if (TextUtils.isEmpty(myItemUrl)) {
            return "";
        }
        return myItemUrl;
    }

    public String getCallback() {
        return callback;
    }

    public String getFolder() {
        return folder;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
