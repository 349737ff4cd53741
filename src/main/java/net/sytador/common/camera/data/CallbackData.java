/*
 * Gson-mapped callback settings: the function and callback names, upload folder and base path,
 * target width and height, video size label and extra parameters, all kept as strings. The file
 * size is parsed to a number on read, and the extra parameter map is turned into a list of
 * ParamData.
 */
package net.sytador.common.camera.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import net.sytador.common.utils.QMathUtils;

public class CallbackData {

    @SerializedName("function")
    private String function;

    @SerializedName("callback")
    private String callback;

    @SerializedName("folder")
    private String folder;

    @SerializedName("basePath")
    private String basePath;

    /**
     * Kept as the JSON string and parsed on each call to getFileSize.
     */
    @SerializedName("fileSize")
    private String fileSize;

    @SerializedName("width")
    private String width;

    @SerializedName("height")
    private String height;

    /**
     * Has no setter, so it is only filled from JSON.
     */
    @SerializedName("videoSize")
    private String videoSize;

    @SerializedName("extParams")
    private Map<String, String> extParams;


    private boolean isVideoEncoded = false;

    public void setFunction(String function) {
        this.function = function;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getFunction() {
        return function;
    }

    public String getFolder() {
        return folder;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getCallback() {
        return callback;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoEncoded(boolean videoEncoded) {
        isVideoEncoded = videoEncoded;
    }

    public boolean isVideoEncoded() {
        return isVideoEncoded;
    }

    public long getFileSize() {
        return QMathUtils.parseLong(fileSize);
    }

    /**
     * Each map entry becomes one ParamData in the map's iteration order, so {"a":"1"} gives
     * [ParamData("a","1")]; a null map gives an empty list, never null.
     */
    public ArrayList<ParamData> getExtPrams() {
        ArrayList<ParamData> memberParams = new ArrayList<>();
        if (null != extParams) {
            Iterator iterator = extParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                memberParams.add(new ParamData(key, value));
            }
        }
        return memberParams;
    }
}
