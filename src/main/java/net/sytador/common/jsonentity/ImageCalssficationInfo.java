package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One image of an image class; a tap searches the goods of its related keyword.
 */
public class ImageCalssficationInfo {

    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("RelatedKeyword")
    private String relatedKeyword;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRelatedKeyword() {
        return relatedKeyword;
    }
}
