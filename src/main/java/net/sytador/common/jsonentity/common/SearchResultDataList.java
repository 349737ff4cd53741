/*
 * Maps a search API response read with Gson. The payload sits under the key "d", and nested types
 * describe the result list, the page information and per-category result counts. Fields are filled
 * through their SerializedName keys, and CategorySearchResult also has setters.
 */
package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 검색 결과 데이터를 담는 클래스
 */
public class SearchResultDataList {

    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Payload of the response, read from the JSON key "d".
     */
    @SerializedName("d")
    private net.sytador.common.jsonentity.SearchResultData searchResultData;

    public net.sytador.common.jsonentity.SearchResultData getSearchResultData() {
        return searchResultData;
    }

    /**
     * Body of a result page: category counts under "DumyData", the total under "PageInfo" and the
     * goods under "ResultList".
     */
    public static class SearchResultData {
        @SerializedName("DumyData")
        private List<List<CategorySearchResult>> arrayOfCategorySearchResult;

        @SerializedName("PageInfo")
        private PageInfo pageInfo;

        @SerializedName("ResultList")
        private List<SytadorSearchAPIResult> goodsList;

        /**
         * Reads PageInfo's private field directly, which a nested class may do; a response without
         * PageInfo counts as 0 results.
         */
        public int getTotalSize() {
            return pageInfo != null ? pageInfo.totalSize : 0;
        }

        public List<SytadorSearchAPIResult> getGoodsList() {
            return goodsList;
        }

        public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
            return arrayOfCategorySearchResult;
        }
    }

    public static class PageInfo {
        /**
         * Total result count; Gson leaves it at 0 when the key is absent.
         */
        @SerializedName("TotalSize")
        private int totalSize;
    }


    /**
     * Name and code of one category, with its result count from the response.
     */
    public static class CategorySearchResult {

        @SerializedName("CategoryCode")
        private String categoryCode;
        @SerializedName("CategoryName")
        private String categoryName;
        @SerializedName("ResultCount")
        private int resultCount;

        /**
         * Carries no SerializedName key, unlike the fields above; it is 0 unless the JSON or
         * setSelectedState sets it.
         */
        private int selectedState;

        /**
         * No-argument constructor, for an instance whose fields are filled later by Gson or the
         * setters.
         */
        public CategorySearchResult() {
        }

        /**
         * Takes the name first and the code second, the opposite of the field order; both are
         * strings, so swapped arguments still compile.
         */
        public CategorySearchResult(String categoryName, String categoryCode) {
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getResultCount() {
            return resultCount;
        }

        public void setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setResultCount(int resultCount) {
            this.resultCount = resultCount;
        }

        public int getSelectedState() {
            return selectedState;
        }

        public void setSelectedState(int selectedState) {
            this.selectedState = selectedState;
        }
    }
}
