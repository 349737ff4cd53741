/*
 * Gson target for a category response whose payload sits under the JSON key "d". getData returns
 * that payload, and SearchCategoryData holds one list per section. Those lists reuse
 * BannerDataList.BannerDataItem, SytadorSearchAPIResult, DataList.DataItem and plain strings.
 * Every getter hands back the deserialized list as it is, so a section missing from the JSON comes
 * back as null rather than an empty list.
 */
package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.shopping.DataList;

public class CategoryTopContents {

    /**
     * Filled from the key "d". It is null when the response has no such key, so callers must check
     * before reading lists.
     */
    @SerializedName("d")
    private SearchCategoryData searchCategoryData;

    public SearchCategoryData getData() {
        return searchCategoryData;
    }

    public static class SearchCategoryData {

        /**
         * Category specials use the same item shape as banners, so they parse their numeric fields
         * the same way.
         */
        @SerializedName("CategorySpecial")
        private List<BannerDataList.BannerDataItem> categorySpecialList;
        /**
         * The daily deal, group buy and deal plus sections all share the search API product
         * record.
         */
        @SerializedName("DailyDeal")
        private List<SytadorSearchAPIResult> dailyDealList;
        @SerializedName("GroupBuy")
        private List<SytadorSearchAPIResult> groupBuyList;
        @SerializedName("BrandZone")
        private List<DataList.DataItem> brandZoneList;
        /**
         * Brand keywords arrive as a bare array of strings, with no wrapping object.
         */
        @SerializedName("BrandKeyword")
        private List<String> brandKeywordList;
        @SerializedName("DealPlus")
        private List<SytadorSearchAPIResult> dealPlusList;

        public List<SytadorSearchAPIResult> getDealPlusList() {
            return dealPlusList;
        }

        public List<SytadorSearchAPIResult> getDailyDealList() {
            return dailyDealList;
        }

        public List<SytadorSearchAPIResult> getGroupBuyList() {
            return groupBuyList;
        }

        public List<DataList.DataItem> getBrandZoneList() {
            return brandZoneList;
        }

        public List<String> getBrandKeywordList() {
            return brandKeywordList;
        }

        public List<BannerDataList.BannerDataItem> getCategorySpecialList() {
            return categorySpecialList;
        }

    }

}
