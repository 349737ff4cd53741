/*
 * Gson-mapped search reply that groups the main item list with its page info, properties, facet
 * groups and filter settings. It also carries side lists such as seller shops, nearby shop items,
 * best sellers, classifications and time-sale deals. Every getter returns its field as parsed, so
 * a key missing from the JSON leaves that getter returning null. The two nested inner classes
 * carry the category and brand facets and the detailed-search filter options. The class also
 * implements the MainDatable interface from SearchTotalDataHelper.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.shopping.search.SearchTotalDataHelper;

public class SearchItemsResult extends JsonBaseObject implements SearchTotalDataHelper.MainDatable {

    /**
     * Main product results, read from the SearchItems key alongside its SearchItemsPageInfo and
     * SearchItemsProperty companions.
     */
    @SerializedName("SearchItems")
    private List<SytadorSearchAPIResult> searchItems;            // 상품 결과
    /**
     * Page info and property types are nested classes of SearchResultData, so changes there alter
     * how these keys parse.
     */
    @SerializedName("SearchItemsPageInfo")
    private SearchResultData.PageInfo pageInfo;
    @SerializedName("SearchItemsProperty")
    private SearchResultData.PropertyResult property;
    @SerializedName("SearchGroupsResult")
    private SearchGroupsResult searchGroupsResult;


    @SerializedName("SearchItemsSetting")
    private SearchItemsSetting searchItemsSetting;              // 상세 검색, 상품

    /**
     * Seller shop entries come as a list; an absent key gives null rather than an empty list.
     */
    @SerializedName("SearchSellerShopResult")
    private List<SearchSellerShopResult> searchSellerShopList;  // 셀러 샵 결과, 상품

    /**
     * Items for the Shop tab. They are kept apart from searchItems even though both hold
     * SytadorSearchAPIResult.
     */
    @SerializedName("SearchNearbyShopItemResult")
    private List<SytadorSearchAPIResult> searchNearbyShopItemResult; //Shop 탭

    @SerializedName("BestSellerItems")
    private SearchBestSellerItems bestSellerItems;              // BestSeller

    /**
     * Classification list at the top level; SearchItemsSetting carries its own list under the same
     * ClassificationList key, and the two are filled independently.
     */
    @SerializedName("ClassificationList")
    private ArrayList<CategoryClassification> classification;    // 분류 정보


    @SerializedName("TimeSaleItems")
    private ArrayList<MobileAppDealItem> timeSaleItems;

    @SerializedName("OssMallInfo")
    private OssMallInfo ossMallInfo;

    public List<SytadorSearchAPIResult> getSearchItems() {
        return searchItems;
    }

    public SearchResultData.PageInfo getPageInfo() {
        return pageInfo;
    }

    public SearchResultData.PropertyResult getProperty() {
        return property;
    }

    public SearchGroupsResult getSearchGroupsResult() {
        return searchGroupsResult;
    }

    public SearchItemsSetting getSearchItemsSetting() {
        return searchItemsSetting;
    }

    public List<SearchSellerShopResult> getSearchSellerShopList() {
        return searchSellerShopList;
    }

    public List<SytadorSearchAPIResult> getSearchNearbyShopItemResult() {
        return searchNearbyShopItemResult;
    }

    public SearchBestSellerItems getBestSellerItems() {
        return bestSellerItems;
    }

    public ArrayList<CategoryClassification> getClassification() {
        return classification;
    }

    public ArrayList<MobileAppDealItem> getTimeSaleItems() {
        return timeSaleItems;
    }

    public OssMallInfo getOssMallInfo() {
        return ossMallInfo;
    }

    /**
     * Category facets at three levels plus brand facets; each getter drops the Facet prefix from
     * the field name but returns the same list.
     */
    public class SearchGroupsResult {
        @SerializedName("FacetLargeCategoryList")
        private List<CategorySearchResult> facetLargeCategoryList;
        @SerializedName("FacetMediumCategoryList")
        private List<CategorySearchResult> facetMediumCategoryList;
        @SerializedName("FacetSmallCategoryList")
        private List<CategorySearchResult> facetSmallCategoryList;
        @SerializedName("FacetBrandList")
        private List<SearchResultData.SearchBrand> facetBrandList;

        public List<CategorySearchResult> getLargeCategoryList() {
            return facetLargeCategoryList;
        }

        public List<CategorySearchResult> getMediumCategoryList() {
            return facetMediumCategoryList;
        }

        public List<CategorySearchResult> getSmallCategoryList() {
            return facetSmallCategoryList;
        }

        public List<SearchResultData.SearchBrand> getBrandList() {
            return facetBrandList;
        }
    }

    /**
     * Filter options for detailed search: shipping origin and destination nations, goods origin,
     * coarse and detailed price ranges, classifications and extended mobile options.
     */
    public class SearchItemsSetting {

        @SerializedName("ShippingFromNationList")
        private List<CategorySearchResult> shippingFromNationList;
        @SerializedName("ShippingToNationList")
        private List<CategorySearchResult> shippingToNationList;
        @SerializedName("GoodsOriginNationList")
        private List<CategorySearchResult> goodsOriginNationList;     // 원산지
        /**
         * PriceRangeList and PriceDetailRangeList parse into different SearchResultData types, so
         * the two lists are not interchangeable.
         */
        @SerializedName("PriceRangeList")
        private List<SearchResultData.PriceRangeInfo> priceRangeList;
        @SerializedName("PriceDetailRangeList")
        private List<SearchResultData.SearchDetailPriceRangeInfo> priceDetailRangeList;
        @SerializedName("ClassificationList")
        private ArrayList<CategoryClassification> classificationList;
        @SerializedName("MobileExtendOption")
        private SearchExtendOption mobileExtendOption;

        public List<CategorySearchResult> getShippingFromNationList() {
            return shippingFromNationList;
        }

        public List<CategorySearchResult> getShippingToNationList() {
            return shippingToNationList;
        }

        /**
         * Returns goodsOriginNationList under a country-of-origin name; the JSON key is
         * GoodsOriginNationList.
         */
        public List<CategorySearchResult> getCountryOfOriginList() {
            return goodsOriginNationList;
        }

        public List<SearchResultData.PriceRangeInfo> getPriceRangeList() {
            return priceRangeList;
        }

        public List<SearchResultData.SearchDetailPriceRangeInfo> getPriceDetailRangeList() {
            return priceDetailRangeList;
        }

        public ArrayList<CategoryClassification> getClassificationList() {
            return classificationList;
        }

        public SearchExtendOption getMobileExtendOption() {
            return mobileExtendOption;
        }
    }
}
