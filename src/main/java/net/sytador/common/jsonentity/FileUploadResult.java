/*
 * Built field by field through the setters, then serialized by Gson so each field appears under
 * its @SerializedName key in the JSON given to the page. Every value is a String, including sizes,
 * dimensions and the duration, so numbers reach the page as text. There are no getters; the object
 * only carries data out.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Result of one uploaded file, handed to the page as JSON in the keys of the upload reply.
 */
public class FileUploadResult {

    /**
     * With Gson's default settings a field that was never set is left out of the JSON rather than
     * written as null.
     */
    @SerializedName("conv_file_size")
    private String convFileSize;
    @SerializedName("conv_height")
    private String convHeight;
    @SerializedName("conv_width")
    private String convWidth;
    @SerializedName("id")
    private String id;
    @SerializedName("log_no")
    private String logNo;
    @SerializedName("path")
    private String path;
    @SerializedName("result")
    private String result;
    @SerializedName("src_file_full_path")
    private String srcFileFullPath;
    @SerializedName("src_file_name")
    private String srcFileName;
    @SerializedName("thumbnail_path")
    private String thumbnailPath;
    @SerializedName("video_duration")
    private String videoDuration;
    /**
     * The JSON key comes from the annotation, so renaming this field or its setter leaves the
     * page's key vc_no unchanged.
     */
    @SerializedName("vc_no")
    private String vc_no;

    public void setConvFileSize(String convFileSize) {
        this.convFileSize = convFileSize;
    }

    public void setConvHeight(String convHeight) {
        this.convHeight = convHeight;
    }

    public void setConvWidth(String convWidth) {
        this.convWidth = convWidth;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogNo(String logNo) {
        this.logNo = logNo;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSrcFileFullPath(String srcFileFullPath) {
        this.srcFileFullPath = srcFileFullPath;
    }

    public void setSrcFileName(String srcFileName) {
        this.srcFileName = srcFileName;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVc_no(String vc_no) {
        this.vc_no = vc_no;
    }
}
