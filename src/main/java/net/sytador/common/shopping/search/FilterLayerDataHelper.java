/*
 * Takes the filter lists from a SearchFilterData once, at construction. Each has-check returns
 * true only when its list is non-null and holds at least one element. The getters return the
 * stored references without copying them. The coupon list is the only value that can be replaced
 * afterwards.
 */
package net.sytador.common.shopping.search;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.SearchResultData;

public class FilterLayerDataHelper {
    private List<CategorySearchResult> shippingToList;
    private List<CategorySearchResult> shippingFromList;
    private List<CategorySearchResult> countryOfOriginList;
    private List<SearchResultData.SearchBrand> searchBrandList;
    private CouponInfoList couponInfoList;
    private ArrayList<CategoryClassification> classificationList;

    public FilterLayerDataHelper(SearchFilterData filterData) {
        shippingToList = filterData.getAvailableNationList();
        shippingFromList = filterData.getShippingList();
        countryOfOriginList = filterData.getCountryOfOriginList();
        searchBrandList = filterData.getSearchBrandList();
        // couponInfoList stays null when the filter data carries no coupon list; setCouponInfoList
        // can supply one later.
        if (filterData.getCouponList() != null) {
            couponInfoList = filterData.getCouponList();
        }
        classificationList = filterData.getClassificationList();
    }

    /**
     * The has-checks below follow the same rule: null and empty both count as absent.
     */
    public boolean hasShippingFromList() {
        return shippingFromList != null && shippingFromList.size() > 0;
    }

    public boolean hasShippingToList() {
        return shippingToList != null && shippingToList.size() > 0;
    }

    public boolean hasCountryOfOriginList() {
        return countryOfOriginList != null && countryOfOriginList.size() > 0;
    }

    public boolean hasSearchBrandList() {
        return searchBrandList != null && searchBrandList.size() > 0;
    }

    public boolean hasClassificationList() {
        return classificationList != null && classificationList.size() > 0;
    }

    /**
     * Replaces the coupon list taken from the constructor. Null is accepted, and later getters
     * then return it.
     */
    public void setCouponInfoList(CouponInfoList couponInfoList) {
        this.couponInfoList = couponInfoList;
    }

    public List<CategorySearchResult> getShippingFromList() {
        return shippingFromList;
    }

    public List<CategorySearchResult> getShippingToList() {
        return shippingToList;
    }

    public List<CategorySearchResult> getCountryOfOriginList() {
        return countryOfOriginList;
    }

    public List<SearchResultData.SearchBrand> getSearchBrandList() {
        return searchBrandList;
    }

    public CouponInfoList getCouponInfoList() {
        return couponInfoList;
    }

    public ArrayList<CategoryClassification> getClassificationList() {
        return classificationList;
    }
}
