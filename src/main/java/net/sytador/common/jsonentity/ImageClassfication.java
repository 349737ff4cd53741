package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An image class of the category page with its images.
 */
public class ImageClassfication {

    @SerializedName("ClassName")
    private String className;
    @SerializedName("ImageList")
    private List<ImageCalssficationInfo> imageList;

    public String getClassName() {
        return className;
    }

    public List<ImageCalssficationInfo> getImageList() {
        return imageList;
    }
}
