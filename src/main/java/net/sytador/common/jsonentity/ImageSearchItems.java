package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the image search: the goods found and the best sellers shown beside them.
 */
public class ImageSearchItems extends JsonBaseObject {

    @SerializedName("SearchItems")
    private CategoryImageResult searchItems;
    @SerializedName("BestSellerItems")
    private SearchBestSellerItems bestSellerItems;

    public CategoryImageResult getSearchItems() {
        return searchItems;
    }

    public SearchBestSellerItems getBestSellerItems() {
        return bestSellerItems;
    }
}
