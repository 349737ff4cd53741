/*
 * Camera module configuration mapped from JSON with snake_case keys: selected tab, user type,
 * URLs, page title, maximum image count, tab list and separate image, video and link callback
 * settings. It can also be built from a CameraIntentData. Getters convert the tab list to an array
 * and the count string to an int, and they read the image folder and base path through the image
 * callback.
 */
package net.sytador.common.camera.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.utils.QMathUtils;

public class CameraModuleData {

    @SerializedName("selected_tab_type")
    private String selectedType;

    @SerializedName("user_type")
    private String userType;

    @SerializedName("post_url")
    private String postUrl;

    @SerializedName("item_url")
    private String itemUrl;

    @SerializedName("page_title")
    private String pageTitle;

    /**
     * Held as a string and converted in getMaxSelectCnt.
     */
    @SerializedName("max_image_select_cnt")
    private String imageMaxCnt;

    @SerializedName("tab_list")
    private List<String> tabList;

    @SerializedName("image_callback")
    private CallbackData imageCallback;

    @SerializedName("video_callback")
    private CallbackData videoCallback;

    @SerializedName("link_callback")
    private CallbackData linkCallback;

    /**
     * Built this way, only the image callback is filled. The video callback is empty (no size
     * limit); the link callback, the tab list, the page title and the max count stay null.
     */
    public CameraModuleData(CameraIntentData cameraIntentData) {
        this.selectedType = cameraIntentData.getTabType();
        this.userType = cameraIntentData.getUserType();
        this.postUrl = cameraIntentData.getPostUrl();
        this.itemUrl = cameraIntentData.getMyItemUrl();
        this.imageCallback = new CallbackData();
        // The intent's single callback value fills both the function and the callback name.
        this.imageCallback.setFunction(cameraIntentData.getCallback());
        this.imageCallback.setCallback(cameraIntentData.getCallback());
        this.imageCallback.setFolder(cameraIntentData.getFolder());
        this.imageCallback.setBasePath(cameraIntentData.getBasePath());
        this.imageCallback.setWidth(cameraIntentData.getWidth());
        this.imageCallback.setHeight(cameraIntentData.getHeight());
        this.videoCallback = new CallbackData();
    }

    public String[] getTabList() {
        // A null or empty list gives null rather than an empty array, so callers must check;
        // ["A","B"] gives {"A","B"}.
        if (null != tabList && tabList.size() > 0) {
            return tabList.toArray(new String[tabList.size()]);
        }
        return null;
    }

    public String getUserType() {
        return userType;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public CallbackData getImageCallbackData() {
        return imageCallback;
    }

    public CallbackData getVideoCallbackData() {
        return videoCallback;
    }

    public CallbackData getLinkCallbackData() {
        return linkCallback;
    }

    public String getImageForder() {
        // "" is returned only when the callback itself is null; a callback with a null folder
        // still yields null.
        if (null != imageCallback) {
            return imageCallback.getFolder();
        }
        return "";
    }

    public String getImageBasePath() {
        if (null != imageCallback) {
            return imageCallback.getBasePath();
        }
        return "";
    }

    public String getTabType() {
        return selectedType;
    }

    public int getMaxSelectCnt() {
        // Conversion is left to QMathUtils.parseInt.
        return QMathUtils.parseInt(imageMaxCnt);
    }

    public String getPageTitle() {
        return pageTitle;
    }
}
