/*
 * Gson model for a category page response. It groups the promotion block, the search item list
 * with its paging info, the search settings and grouped results, and the best-seller items. It
 * extends JsonBaseObject and only exposes what was parsed. Any key missing from the JSON leaves
 * its field null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryTotalResult extends JsonBaseObject {

    /**
     * The JSON key CategoryPromotion fills categoryTopContents, and the getter keeps the JSON
     * name.
     */
    @SerializedName("CategoryPromotion")
    private CategoryTopContents categoryTopContents;

    @SerializedName("SearchItems")
    private List<SytadorSearchAPIResult> searchItems;

    @SerializedName("SearchItemsPageInfo")
    private SearchResultData.PageInfo pageInfo;

    @SerializedName("CategorySearchItemsSetting")
    private SearchItemsResult.SearchItemsSetting categorySearchItemsSetting;

    @SerializedName("CategorySearchItemsGroupResult")
    private SearchItemsResult.SearchGroupsResult categorySearchItemsGroupResult;

    @SerializedName("BestSellerItems")
    private SearchBestSellerItems bestSellerItems;

    public CategoryTopContents getCategoryPromotion() {
        return categoryTopContents;
    }

    public List<SytadorSearchAPIResult> getSearchItems() {
        return searchItems;
    }

    public SearchResultData.PageInfo getPageInfo() {
        return pageInfo;
    }

    public SearchItemsResult.SearchGroupsResult getCategorySearchItemsGroupResult() {
        return categorySearchItemsGroupResult;
    }

    public SearchItemsResult.SearchItemsSetting getCategorySearchItemsSetting() {
        return categorySearchItemsSetting;
    }

    public SearchBestSellerItems getBestSellerItems() {
        return bestSellerItems;
    }
}
