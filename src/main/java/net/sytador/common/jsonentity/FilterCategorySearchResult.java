package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Categories of the search filter for the current keyword.
 */
public class FilterCategorySearchResult extends JsonBaseObject {

    @SerializedName("CategoryList")
    private List<CategorySearchResult> categoryList;
}
