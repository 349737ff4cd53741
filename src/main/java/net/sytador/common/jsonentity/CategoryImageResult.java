package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Goods found by an image search, with the category groups of the result and its page info.
 */
public class CategoryImageResult extends JsonBaseObject {

    @SerializedName("DumyData")
    private List<List<CategorySearchResult>> arrayOfCategorySearchResult;
    @SerializedName("PageInfo")
    private CategoryImageResultInfo pageInfo;
    @SerializedName("ResultList")
    private List<SytadorSearchAPIResult> imageResult;

    public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
        return arrayOfCategorySearchResult;
    }

    public CategoryImageResultInfo getPageInfo() {
        return pageInfo;
    }

    public List<SytadorSearchAPIResult> getImageResult() {
        return imageResult;
    }
}
