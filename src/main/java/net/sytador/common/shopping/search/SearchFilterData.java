/*
 * Holds the filter options returned with a search result (brands, ship-from and ship-to nations,
 * origin countries, categories, coupons, classifications) together with the user's current choices
 * in the inner SearchFilterInfo. Callers load the option lists with setFilterData, setCategoryData
 * and setCouponInfo. They then build the choices from a SearchInfo with setSearchInfo,
 * setCategoryInfo or setSearchCategoryInfo, each of which replaces the whole selection object.
 * SearchFilterInfo is an inner class, so its constructors and getShipToInfo look up nations and
 * coupons in this instance's lists. Those lists must be loaded first, or the lookups come back
 * null.
 */
package net.sytador.common.shopping.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.FilterSpecialDealsUtil;

public class SearchFilterData {
    /**
     * Current selection; null until one of the three SearchInfo setters receives a non-null
     * argument.
     */
    private SearchFilterInfo searchInfo;
    private List<CategorySearchResult> availableNationList;
    private List<CategorySearchResult> searchShipFromNationList;
    private List<CategorySearchResult> countryOfOriginList;
    private List<SearchResultData.SearchBrand> searchBrandList;
    private List<List<CategorySearchResult>> categoryList;
    private CouponInfoList couponList;
    private ArrayList<CategoryClassification> classificationList;
    private boolean hasCategoryList = false; //카테고리 리스트가 없으면 카테고리필터 보여주면 안됨.

    /**
     * Recomputes hasCategoryList on every call. It becomes true only when the outer list is
     * non-empty and its first inner list is non-null and non-empty, so an outer list whose first
     * level is empty counts as having no categories.
     */
    public void setCategoryData(List<List<CategorySearchResult>> categoryList) {
        this.categoryList = categoryList;
        hasCategoryList = false;
        if (this.categoryList != null && this.categoryList.size() > 0 && this.categoryList.get(0) != null && this.categoryList.get(0).size() > 0) {
            hasCategoryList = true;
        }
    }

    /**
     * Overwrites all five lists, storing them by reference. The ship-from list feeds
     * getSelectedNationInfo, and the available-nation list feeds SearchFilterInfo.getShipToInfo.
     */
    public void setFilterData(List<SearchResultData.SearchBrand> searchBrandList,
                              List<CategorySearchResult> searchFilterNationList,
                              List<CategorySearchResult> availableNationList,
                              List<CategorySearchResult> countryOfOriginList,
                              ArrayList<CategoryClassification> classificationList) {
        this.searchBrandList = searchBrandList;
        this.searchShipFromNationList = searchFilterNationList;
        this.availableNationList = availableNationList;
        this.countryOfOriginList = countryOfOriginList;
        this.classificationList = classificationList;
    }

    /**
     * Builds a selection without category data, so its four category slots stay empty. It passes
     * an empty default ship-to, which setResetData later restores into shipTo. A null argument
     * leaves the previous selection untouched.
     */
    public void setSearchInfo(SearchInfo searchInfo) {
        if (searchInfo != null) {
            this.searchInfo = new SearchFilterInfo(searchInfo.getFilterDelivery(), searchInfo.getFilterDeals(),
                    searchInfo.getMinPrice(), searchInfo.getMaxPrice(), searchInfo.getBrandNo(),
                    searchInfo.getBrandName(), searchInfo.getPartialMatchOnOff(), searchInfo.getKeywords(), searchInfo.getShipTo(),
                    "", searchInfo.getCountryOfOrigin(), searchInfo.getCouponNo(), searchInfo.getClassPropertyNameList(),
                    searchInfo.getClassPropertyNoList(), searchInfo.getBrandList());
        }
    }

    /**
     * Replaces the selection with one that carries only category codes and names. The new object's
     * filter strings and check arrays stay null, so isInitialSearch must not be called on it.
     */
    public void setCategoryInfo(SearchInfo searchInfo) {
        if (searchInfo != null) {
            this.searchInfo = new SearchFilterInfo(searchInfo.getCategoryCode(), searchInfo.getCategoryName(),
                    searchInfo.getCategoryCodesDefault(), searchInfo.getCategoryNameDefault());
        }
    }

    /**
     * Same as setSearchInfo, plus the four category arrays, which the constructor clones.
     */
    public void setSearchCategoryInfo(SearchInfo searchInfo) {
        if (searchInfo != null) {
            this.searchInfo = new SearchFilterInfo(searchInfo.getFilterDelivery(), searchInfo.getFilterDeals(),
                    searchInfo.getMinPrice(), searchInfo.getMaxPrice(), searchInfo.getBrandNo(),
                    searchInfo.getBrandName(), searchInfo.getPartialMatchOnOff(), searchInfo.getKeywords(), searchInfo.getShipTo(),
                    "", searchInfo.getCountryOfOrigin(), searchInfo.getCouponNo(), searchInfo.getClassPropertyNameList(),
                    searchInfo.getClassPropertyNoList(), searchInfo.getBrandList(), searchInfo.getCategoryCode(), searchInfo.getCategoryName(),
                    searchInfo.getCategoryCodesDefault(), searchInfo.getCategoryNameDefault());
        }
    }

    public SearchFilterInfo getSearchInfo() {
        return searchInfo;
    }

    public List<CategorySearchResult> getAvailableNationList() {
        return availableNationList;
    }

    public List<CategorySearchResult> getShippingList() {
        return searchShipFromNationList;
    }

    public List<CategorySearchResult> getCountryOfOriginList() {
        return countryOfOriginList;
    }

    public List<SearchResultData.SearchBrand> getSearchBrandList() {
        return searchBrandList;
    }

    public List<List<CategorySearchResult>> getCategoryFilterSearchResult() {
        return categoryList;
    }

    public void setCouponInfo(CouponInfoList couponInfoList) {
        couponList = couponInfoList;
    }

    public CouponInfoList getCouponList() {
        return couponList;
    }

    public ArrayList<CategoryClassification> getClassificationList() {
        return classificationList;
    }

    /**
     * Returns the loaded brands whose brandNo equals that of any selected brand, in loaded-list
     * order; a brand matched by two selected entries is added twice. Example: loaded A(1), B(2),
     * C(3) and selected 3, 1 give [A, C]. Any null or empty input yields a new empty list.
     */
    public List<SearchResultData.SearchBrand> getSelectedBrandList(List<SearchResultData.SearchBrand> selectedBrandArray) {
        if (getSearchBrandList() != null && selectedBrandArray != null && selectedBrandArray.size() > 0 && getSearchBrandList().size() > 0) {
            List<SearchResultData.SearchBrand> selectedBrandList = new ArrayList<SearchResultData.SearchBrand>();
            for (SearchResultData.SearchBrand searchBrand : searchBrandList) {
                for (SearchResultData.SearchBrand brand : selectedBrandArray) {
                    if (searchBrand.getBrandNo().equals(brand.getBrandNo())) {
                        selectedBrandList.add(searchBrand);
                    }
                }
            }
            return selectedBrandList;
        }
        return new ArrayList<>();
    }

    /**
     * Same as getSelectedBrandList, but matches on brandName instead of brandNo.
     */
    public List<SearchResultData.SearchBrand> getCategorySelectedBrandList(List<SearchResultData.SearchBrand> selectedBrandArray) {
        if (getSearchBrandList() != null && selectedBrandArray != null && selectedBrandArray.size() > 0 && getSearchBrandList().size() > 0) {
            List<SearchResultData.SearchBrand> selectedBrandList = new ArrayList<SearchResultData.SearchBrand>();
            for (SearchResultData.SearchBrand searchBrand : searchBrandList) {
                for (SearchResultData.SearchBrand brand : selectedBrandArray) {
                    if (searchBrand.getBrandName().equals(brand.getBrandName())) {
                        selectedBrandList.add(searchBrand);
                    }
                }
            }
            return selectedBrandList;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first ship-from nation whose code equals nationCode ignoring case, or null when
     * the list is unset, empty or has no match.
     */
    public CategorySearchResult getSelectedNationInfo(String nationCode) {
        if (searchShipFromNationList != null && searchShipFromNationList.size() > 0) {
            for (CategorySearchResult data : searchShipFromNationList) {
                if (data.getCategoryCode().equalsIgnoreCase(nationCode)) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the given coupon to the instance held in the loaded coupon list by coupon number.
     * The first match wins; null comes back when either side is missing or nothing matches.
     */
    public CouponInfoList.CouponInfo getSelectedCouponInfo(CouponInfoList.CouponInfo couponInfo) {
        if (couponInfo != null && couponList != null && couponList.size() > 0) {
            for (CouponInfoList.CouponInfo couponItem : couponList) {
                if (couponItem.getCouponNo().equals(couponInfo.getCouponNo())) {
                    return couponItem;
                }
            }
        }
        return null;
    }

    /**
     * Looks up a loaded coupon by number, first match first. It returns null when the list is
     * unset or empty or no coupon matches.
     */
    public CouponInfoList.CouponInfo getSelectedCouponInfo(String couponNo) {
        if (couponList != null && couponList.size() > 0) {
            for (CouponInfoList.CouponInfo couponItem : couponList) {
                if (couponItem.getCouponNo().equals(couponNo)) {
                    return couponItem;
                }
            }
        }
        return null;
    }

    public boolean hasCategoryList() {
        return hasCategoryList;
    }


    /**
     * Mutable filter selection. String filters count as unset when empty, the category arrays hold
     * four levels indexed 0 to 3, and the two check arrays mirror filterDelivery and filterDeals
     * as boolean flags.
     */
    public class SearchFilterInfo {
        private boolean[] deliveryTypeCheck;
        private boolean[] dealsTypeCheck;
        private CategorySearchResult nationInfo;
        /**
         * Index 0 holds a one-character top code, and indices 1 to 3 hold codes starting with 1, 2
         * or 3, as routed by setCategoryCode.
         */
        private String[] categoryCode = {"", "", "", ""};
        /**
         * Code that a category level held before setCategoryCode last overwrote it.
         */
        private String oldSelectedCode;
        private String[] categoryCodesDefault = {"", "", "", ""};
        private String[] categoryName = {"", "", "", ""};
        private String[] categoryNamesDefault = {"", "", "", ""};
        private String filterDelivery;
        private String filterDeals;
        private String minPrice;
        private String maxPrice;
        private String partialMatchOnOff = "on";
        private String keyword;
        private List<String> keywords = new ArrayList<String>();
        private String shipTo;
        private String defaultShipTo;
        private String countryOfOrigin;
        private String couponNo;
        private CouponInfoList.CouponInfo couponInfo;
        private List<String> classPropertyNameList = new ArrayList<String>();
        private List<String> classPropertyNoList = new ArrayList<String>();
        private List<SearchResultData.SearchBrand> selectedBrandList = new ArrayList<SearchResultData.SearchBrand>();


        /**
         * Copies the keyword and class-property lists into new lists, so those arguments must be
         * non-null, but keeps the brand list by reference. The nation and coupon are resolved
         * against the outer lists at this moment. The check arrays are built last because they
         * read filterDelivery and filterDeals.
         */
        public SearchFilterInfo(String filterDelivery, String filterDeals, String minPrice, String maxPrice, String brandNo, String brandName,
                                String partialMatchOnOff, List<String> keywords, String shipTo, String defaultShipTo, String countryOfOrigin, String couponNo,
                                List<String> classPropertyNameList, List<String> classPropertyNoList, List<SearchResultData.SearchBrand> selectedBrandArray) {
            this.filterDelivery = filterDelivery;
            this.filterDeals = filterDeals;
            // FilterDeliveryUtil extracts a nation code from the delivery filter, and the
            // ship-from list maps that code to a nation entry.
            nationInfo = getSelectedNationInfo(FilterDeliveryUtil.getDeliveryNation(filterDelivery));
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.partialMatchOnOff = partialMatchOnOff;
            this.keywords = new ArrayList<>();
            this.keywords.addAll(keywords);
            this.shipTo = shipTo;
            this.defaultShipTo = defaultShipTo;
            this.countryOfOrigin = countryOfOrigin;
            this.couponNo = couponNo;
            // Null when the outer coupon list is not loaded yet or has no coupon with this number.
            couponInfo = getSelectedCouponInfo(couponNo);
            this.classPropertyNameList = new ArrayList<>();
            this.classPropertyNameList.addAll(classPropertyNameList);
            this.classPropertyNoList = new ArrayList<>();
            this.classPropertyNoList.addAll(classPropertyNoList);
            this.selectedBrandList = selectedBrandArray;

            initDeliveryTypeCheckArray();
            initDealsTypeCheckArray();
        }

        /**
         * Same as the constructor above, plus category arrays that must be non-null. They are
         * cloned, so later edits through setCategoryCode do not reach the caller's arrays.
         */
        public SearchFilterInfo(String filterDelivery, String filterDeals, String minPrice, String maxPrice, String brandNo, String brandName,
                                String partialMatchOnOff, List<String> keywords, String shipTo, String defaultShipTo, String countryOfOrigin, String couponNo,
                                List<String> classPropertyNameList, List<String> classPropertyNoList, List<SearchResultData.SearchBrand> selectedBrandArray,
                                String[] gdcCategoryCode, String[] gdcCategoryName, String[] categoryCodesDefault, String[] categoryNamesDefault) {
            this.filterDelivery = filterDelivery;
            this.filterDeals = filterDeals;
            nationInfo = getSelectedNationInfo(FilterDeliveryUtil.getDeliveryNation(filterDelivery));
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.partialMatchOnOff = partialMatchOnOff;
            this.keywords = new ArrayList<>();
            this.keywords.addAll(keywords);
            this.shipTo = shipTo;
            this.defaultShipTo = defaultShipTo;
            this.countryOfOrigin = countryOfOrigin;
            this.couponNo = couponNo;
            couponInfo = getSelectedCouponInfo(couponNo);
            this.classPropertyNameList = new ArrayList<>();
            this.classPropertyNameList.addAll(classPropertyNameList);
            this.classPropertyNoList = new ArrayList<>();
            this.classPropertyNoList.addAll(classPropertyNoList);
            this.selectedBrandList = selectedBrandArray;

            initDeliveryTypeCheckArray();
            initDealsTypeCheckArray();

            this.categoryCode = gdcCategoryCode.clone();
            this.categoryName = gdcCategoryName.clone();
            this.categoryCodesDefault = categoryCodesDefault.clone();
            this.categoryNamesDefault = categoryNamesDefault.clone();
        }

        /**
         * Category-only selection. Filter strings, nation, coupon and both check arrays stay null;
         * keywords, class properties and brands start as empty lists.
         */
        public SearchFilterInfo(String[] gdcCategoryCode, String[] gdcCategoryName, String[] categoryCodesDefault, String[] categoryNamesDefault) {
            this.categoryCode = gdcCategoryCode.clone();
            this.categoryName = gdcCategoryName.clone();
            this.categoryCodesDefault = categoryCodesDefault.clone();
            this.categoryNamesDefault = categoryNamesDefault.clone();
        }

        public String getCouponNo() {
            // Reports the number of the resolved coupon object rather than the couponNo field, so
            // setCouponNo alone does not change this result. It is empty when no coupon is
            // resolved.
            return couponInfo != null ? couponInfo.getCouponNo() : "";
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public String getFilterDelivery() {
            return filterDelivery;
        }

        public String getShipTo() {
            return shipTo;
        }

        public String getCountryOfOrigin() {
            return countryOfOrigin;
        }

        public boolean isPartialMatchOnOff() {
            // Any value other than exactly "on", including null, counts as off.
            if ("on".equals(partialMatchOnOff)) {
                return true;
            }
            return false;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public String[] getCategoryCode() {
            return categoryCode;
        }

        public String[] getCategoryName() {
            return categoryName;
        }

        public CategorySearchResult getShipToInfo() {
            // Scans the outer available-nation list at call time. Because the loop does not break,
            // the last entry whose code equals shipTo wins; the result is null when shipTo is null
            // or unmatched.
            CategorySearchResult shipToInfo = null;
            if (availableNationList != null && availableNationList.size() > 0) {
                for (CategorySearchResult nationData : availableNationList) {
                    if (nationData.getCategoryCode().equals(shipTo)) shipToInfo = nationData;
                }
            }
            return shipToInfo;
        }

        public void setFilterDelivery(String filterDelivery) {
            this.filterDelivery = filterDelivery;
        }

        public void setShipTo(String shipTo) {
            this.shipTo = shipTo;
        }

        public void setCountryOfOrigin(String countryOfOrigin) {
            this.countryOfOrigin = countryOfOrigin;
        }

        /**
         * Clears delivery, deals, price, nation, brand and coupon choices and rebuilds both check
         * arrays from the emptied filters. With keepKeywordFlag 1, only the first keyword
         * survives, so [shoes, red] becomes [shoes]; any other value empties the list. shipTo
         * returns to defaultShipTo, and category codes and class properties are left as they are.
         */
        public void setResetData(int keepKeywordFlag) {
            filterDelivery = "";
            filterDeals = "";
            initDeliveryTypeCheckArray();
            initDealsTypeCheckArray();
            minPrice = "";
            maxPrice = "";
            nationInfo = null;
            selectedBrandList = new ArrayList<>();
            if (keywords != null && keywords.size() > 0) {
                String firstKeyword = keywords.get(0);
                keywords.clear();
                if (keepKeywordFlag == 1) keywords.add(firstKeyword);
            }
            shipTo = defaultShipTo;
            countryOfOrigin = "";
            couponNo = "";
            couponInfo = null;
        }

        /**
         * Returns false as soon as any delivery, deal, price, nation, brand, ship-to, origin or
         * coupon choice is set. filterDelivery, filterDeals, minPrice, maxPrice and both check
         * arrays must be non-null, and the arrays need four and three entries. One keyword is
         * allowed, but a second makes the result false. shipTo is compared with defaultShipTo
         * ignoring case, and categories and class properties are not checked.
         */
        public boolean isInitialSearch() {
            if (filterDelivery.isEmpty() == false) {
                return false;
            }
            for (int i = 0; i < 4; i++) {
                if (deliveryTypeCheck[i] == true) {
                    return false;
                }
            }
            if (filterDeals.isEmpty() == false) {
                return false;
            }
            for (int i = 0; i < 3; i++) {
                if (dealsTypeCheck[i] == true) {
                    return false;
                }
            }
            if (minPrice.isEmpty() == false) {
                return false;
            }
            if (maxPrice.isEmpty() == false) {
                return false;
            }
            if (nationInfo != null) {
                return false;
            }
            if (selectedBrandList != null && selectedBrandList.size() > 0) {
                return false;
            }
            if (keywords != null && keywords.size() > 1) {
                return false;
            }
            if (shipTo != null && shipTo.equalsIgnoreCase(defaultShipTo) == false) {
                return false;
            }
            if (countryOfOrigin != null && countryOfOrigin.isEmpty() == false) {
                return false;
            }
            if (couponNo != null && couponNo.isEmpty() == false) {
                return false;
            }
            if (couponInfo != null) {
                return false;
            }
            return true;
        }

        public void setCategoryReset() {
            // Empties all four category levels but leaves the default code and name arrays
            // unchanged.
            categoryCode = new String[]{"", "", "", ""};
            categoryName = new String[]{"", "", "", ""};
        }

        public void setKeyword(String keyword) {
            // Appends to the keyword list; the first entry is the one setResetData can keep.
            keywords.add(keyword);
        }

        public String getKeyword() {
            return keyword;
        }

        /*  이전에 셋팅된 gdc코드는 oldSelectedCode에 저장하고,
            입력받은 gdc코드와 이름으로 해당 단계를 다시 셋팅한다.
         */
        public void setCategoryCode(String code, String name) {
            // Picks the slot from the code's length and first character. "2015" replaces level 2
            // and saves its old code, and a single character replaces level 0. An empty code, or a
            // longer code starting with any other character, changes nothing; a null code throws.
            if (code.length() > 1) {
                if (code.startsWith("1")) {
                    oldSelectedCode = categoryCode[1];
                    categoryName[1] = name;
                    categoryCode[1] = code;
                } else if (code.startsWith("2")) {
                    oldSelectedCode = categoryCode[2];
                    categoryName[2] = name;
                    categoryCode[2] = code;
                } else if (code.startsWith("3")) {
                    oldSelectedCode = categoryCode[3];
                    categoryName[3] = name;
                    categoryCode[3] = code;
                }
            } else if (code.length() == 1) {
                oldSelectedCode = categoryCode[0];
                categoryName[0] = name;
                categoryCode[0] = code;
            }
        }

        public String getOldSelectedCode() {
            return oldSelectedCode;
        }

        public void removeCategory(int categoryLevel) {
            // Level 0 empties every level. Level 1 falls through to clear levels 2 and 3 while
            // keeping level 1 itself. Level 2 clears level 3 only, and other values do nothing.
            switch (categoryLevel) {
                case 0:
                    categoryCode = new String[]{"", "", "", ""};
                    categoryName = new String[]{"", "", "", ""};
                    break;
                case 1:
                    categoryCode[2] = "";
                    categoryName[2] = "";
                    // 하위 단계도 함께 지운다
                case 2:
                    categoryCode[3] = "";
                    categoryName[3] = "";
                    break;
            }
        }

        public String getGdlcCode() {
            // Levels 1 to 3 are read through safety, so an unset level comes back as an empty
            // string.
            return safety(categoryCode[1]);
        }

        public String getGdmcCode() {
            return safety(categoryCode[2]);
        }

        public String getGdscCode() {
            return safety(categoryCode[3]);
        }

        public boolean isCategoryEmpty() {
            for (String s : categoryCode) { //카테고리 코드가 모두 빈값이면 true
                if (!TextUtils.isEmpty(s)) return false;
            }
            return true;
        }

        //gdc코드 중 마지막으로 선택된 코드의 인덱스 리턴.
        public int getLastCodeIndex() {
            // Scans from level 3 down, so {"1", "100", "", ""} gives 1. With no code set, it
            // returns 0.
            if (categoryCode != null) {
                for (int i = 3; i >= 0; i--) {
                    if (!TextUtils.isEmpty(categoryCode[i])) return i;
                }
            }
            return 0;
        }

        //gdc코드 중 마지막으로 선택된 gdc코드값 리턴.
        public String getLastCategoryCode() {
            // When no level is set, this returns the empty level-0 code.
            return categoryCode[getLastCodeIndex()];
        }

        private String safety(String str) {
            // Maps null, an empty string and the literal text "null" to an empty string.
            return (TextUtils.isEmpty(str) || "null".equals(str)) ? "" : str;
        }

        public void setCouponNo(String couponNo) {
            // Updates only the field checked by isInitialSearch; setCouponItem changes what
            // getCouponNo returns.
            this.couponNo = couponNo;
        }

        public void setDeliveryTypeCheckArray(boolean[] deliveryTypeCheckArray) {
            // Replaces the derived flags with the caller's array as is; isInitialSearch reads four
            // entries from it.
            deliveryTypeCheck = deliveryTypeCheckArray;
        }

        public boolean[] getDeliveryTypeCheckArray() {
            return deliveryTypeCheck;
        }

        public void initDeliveryTypeCheckArray() {
            // Derives four delivery flags from filterDelivery in a fixed index order.
            // setFilterDelivery does not call this, so the flags stay stale until it runs again.
            deliveryTypeCheck = new boolean[]{false, false, false, false};
            deliveryTypeCheck[0] = FilterDeliveryUtil.isQxDelivery(filterDelivery);
            deliveryTypeCheck[1] = FilterDeliveryUtil.isQprime(filterDelivery);
            deliveryTypeCheck[2] = FilterDeliveryUtil.isEticketOrStorePickUp(filterDelivery);
            deliveryTypeCheck[3] = FilterDeliveryUtil.isFree(filterDelivery);
        }

        public void setDealsTypeCheckArray(boolean[] dealsTypeCheckArray) {
            // isInitialSearch reads three entries from this array.
            dealsTypeCheck = dealsTypeCheckArray;
        }

        public boolean[] getDealsTypeCheckArray() {
            return dealsTypeCheck;
        }

        public void initDealsTypeCheckArray() {
            // Derives the three deal flags from filterDeals in fixed order. They are rebuilt only
            // here, by the constructors and by setResetData.
            dealsTypeCheck = new boolean[]{false, false, false};
            dealsTypeCheck[0] = FilterSpecialDealsUtil.isTimeSale(filterDeals);
            dealsTypeCheck[1] = FilterSpecialDealsUtil.isDailyDeal(filterDeals);
            dealsTypeCheck[2] = FilterSpecialDealsUtil.isGroupBuy(filterDeals);
        }

        public String getNation() {
            if (nationInfo != null) {
                // Empty when no nation is resolved or its name is empty, so callers can display
                // the result directly.
                return TextUtils.isEmpty(nationInfo.getCategoryName()) ? "" : nationInfo.getCategoryName();
            } else {
                return "";
            }
        }

        public String getNationCode() {
            if (nationInfo != null) {
                return TextUtils.isEmpty(nationInfo.getCategoryCode()) ? "" : nationInfo.getCategoryCode();
            } else {
                return "";
            }
        }

        public void setNationInfo(CategorySearchResult categorySearchResult) {
            // Replaces the resolved nation; a non-null value makes isInitialSearch return false.
            nationInfo = categorySearchResult;
        }

        public CategorySearchResult getNationInfo() {
            return nationInfo;
        }

        public boolean[] getDeliveryTypeCheck() {
            return deliveryTypeCheck;
        }

        public boolean[] getDealsTypeCheck() {
            return dealsTypeCheck;
        }

        public void addClassProperty(String name, String no) {
            // Name and number lists run in parallel, so both are appended together.
            classPropertyNameList.add(name);
            classPropertyNoList.add(no);
        }

        public void removeClassProperty(String name, String no) {
            // Each list independently drops the first element equal to its own argument.
            classPropertyNameList.remove(name);
            classPropertyNoList.remove(no);
        }

        public void setClassPropertyNameList(List<String> nameList) {
            // Stores the caller's list by reference, so later add, remove and clear calls change
            // it.
            classPropertyNameList = nameList;
        }

        public void setClassPropertyNoList(List<String> noList) {
            classPropertyNoList = noList;
        }

        public void clearClassProperty() {
            classPropertyNameList.clear();
            classPropertyNoList.clear();
        }

        public List<String> getClassPropertyNameList() {
            return classPropertyNameList;
        }

        public List<String> getClassPropertyNoList() {
            return classPropertyNoList;
        }

        public void setSelectedBrandList(List<SearchResultData.SearchBrand> selectedBrandArray) {
            // Kept by reference; resetSelectedBrandList swaps in a new list rather than clearing
            // this one.
            selectedBrandList = selectedBrandArray;
        }

        public List<SearchResultData.SearchBrand> getSelectedBrandList() {
            return selectedBrandList;
        }

        public void resetSelectedBrandList() {
            selectedBrandList = new ArrayList<>();
        }

        public void setCouponItem(CouponInfoList.CouponInfo CouponItem) {
            // Sets the coupon that getCouponNo reports, without touching the couponNo field.
            couponInfo = CouponItem;
        }

        public CouponInfoList.CouponInfo getCouponInfo() {
            return couponInfo;
        }
    }
}
