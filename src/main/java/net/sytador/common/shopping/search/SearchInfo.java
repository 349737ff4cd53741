/*
 * Holds the state of one product search and turns it into request values. That state is the typed
 * keyword and its refine keywords, a four-slot category path with a snapshot of its starting
 * defaults, delivery and deal filter codes, a price range, brands, class properties, ship-to and
 * origin. Filter screens change it through setters and the change*Filter toggles, which delegate
 * to FilterDeliveryUtil and FilterSpecialDealsUtil. Request code reads getSearchFilter,
 * getCategoryCds, getUri and the research Y/N methods, which compare current values against
 * defaults taken at construction or in setDefaultInfo. Instances move between Android components
 * as a Parcelable, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.SearchExtendOption;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.FilterSpecialDealsUtil;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.utils.UriHelper;

public class SearchInfo implements Parcelable {
    public static final String KEY_SEARCH_INFO = "searchHistory";
    public static final String ALL_AVAILABLE_NATION = "ALL";
    public String searchType;
    private String searchInput = "";
    private String filterDelivery;
    private String filterDeals;
    private String minPrice;
    private String maxPrice;
    private String brandNo;
    private String brandName;
    private String maxPriceDefault;
    private String minPriceDefault;
    private String partialMatchOnOff = "on";
    private String shipTo;
    /**
     * Nothing in this class assigns shipToDefault after this initializer, so isShipToChanged and
     * isShipToChangedCheck compare shipTo against "ALL".
     */
    private String shipToDefault = ALL_AVAILABLE_NATION;
    private String countryOfOrigin = "";
    private String shipFromNation = "";
    private String shipFromNationCode = "";
    /**
     * Slot 0 is the group code and slots 1 to 3 are the gdlc, gdmc and gdsc levels, matching the
     * parameter names in getUri. Methods index [0] to [3] directly, so every array assigned to
     * these fields must keep length four. The *Default arrays keep the path the search started
     * from; isCategoryChanged and getOriginCategoryType compare against them.
     */
    String[] categoryCode = {"", "", "", ""};
    String[] categoryCodesDefault = {"", "", "", ""};
    /**
     * The DefaultOption pair is only written by setDefaultInfo, which snapshots the path right
     * after the server-supplied default categories have been applied.
     */
    String[] categoryCodesDefaultOption = {"", "", "", ""};
    String[] categoryName = {"", "", "", ""};
    String[] categoryNameDefault = {"", "", "", ""};
    String[] categoryNameDefaultOption = {"", "", "", ""};
    private String originalCategoryName = "";
    /**
     * Set together by setCategoryCode and both removeCategoryCode methods: the step holds one of
     * the literal codes 581 to 585 and the value holds the category code or keyword it refers to.
     * getStep and getValue expose them.
     */
    String mCurrentCategoryStep;
    String mCurrentCategoryValue;
    private String globalYN;
    private String imageUrl;
    private String keywordCount;
    /**
     * Index 0 holds the original query and later entries hold refine keywords added by
     * setRefineKeyword; keywordCount repeats the list size as a string and is recomputed by every
     * method here that rebuilds or extends the list.
     */
    List<String> keywords = new ArrayList<>();
    private String sortType;
    private String resortYn = "N";
    private String imagePV;
    private String couponNo;
    private List<SearchResultData.SearchBrand> brandList;
    List<String> classPropertyNameList = new ArrayList<>();
    List<String> classPropertyNoList = new ArrayList<>();
    private boolean hasDefaultCondition = false; //가격,카테고리조건 등이 default로 설정됐는지 여부
    private boolean isInitialSearch = false;

    /**
     * listType is only passed through to FilterViewStateData in getFilerViewStateData; it is
     * neither parcelled nor copied, so restored or copied instances start at oneList.
     */
    private Searches.ListType listType = Searches.ListType.oneList;

    /**
     * Reassigns the values the field initializers already gave. Every other String field stays
     * null, which is why the getters route values through TextUtils.isEmpty or safety before
     * returning them.
     */
    public SearchInfo() {
        searchInput = "";
        partialMatchOnOff = "on";
        countryOfOrigin = "";
        shipFromNation = "";
        shipFromNationCode = "";
        resortYn = "N";
        hasDefaultCondition = false;
        isInitialSearch = false;

        listType = Searches.ListType.oneList;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value into the wrong field. brandList, the price defaults, hasDefaultCondition,
     * isInitialSearch, shipFromNation and shipFromNationCode are not in the parcel, so they come
     * back with their initializer values.
     */
    public SearchInfo(Parcel parcel) {
        searchType = parcel.readString();
        searchInput = parcel.readString();
        filterDelivery = parcel.readString();
        filterDeals = parcel.readString();
        minPrice = parcel.readString();
        maxPrice = parcel.readString();
        brandNo = parcel.readString();
        brandName = parcel.readString();
        partialMatchOnOff = parcel.readString();

        // readStringArray fills the existing four-slot array in place, so the written array must
        // also have four entries.
        parcel.readStringArray(categoryCode);
        parcel.readStringArray(categoryName);

        originalCategoryName = parcel.readString();
        mCurrentCategoryStep = parcel.readString();
        mCurrentCategoryValue = parcel.readString();
        globalYN = parcel.readString();
        shipTo = parcel.readString();

        countryOfOrigin = parcel.readString();

        imageUrl = parcel.readString();
        keywordCount = parcel.readString();
        parcel.readStringList(keywords);
        sortType = parcel.readString();
        imagePV = parcel.readString();
        resortYn = parcel.readString();
        couponNo = parcel.readString();

        // The clones give the default fields arrays of the same length as the category arrays just
        // read, so the readStringArray calls below can fill them; the read then overwrites the
        // cloned contents.
        categoryCodesDefault = categoryCode.clone();
        categoryNameDefault = categoryName.clone();
        parcel.readStringArray(categoryCodesDefault);
        parcel.readStringArray(categoryNameDefault);
        // readStringList fills the existing lists, which are non-null through their field
        // initializers.
        parcel.readStringList(classPropertyNameList);
        parcel.readStringList(classPropertyNoList);
    }


    /**
     * Starts a search at the group level only. Both default arrays are clones, so later edits to
     * categoryCode or categoryName leave the defaults untouched and isCategoryChanged can detect
     * them.
     */
    public SearchInfo(String groupCode, String groupName) {
        super();
        categoryCode = new String[]{groupCode, "", "", ""};
        categoryName = new String[]{groupName, "", "", ""};

        categoryCodesDefault = categoryCode.clone();
        categoryNameDefault = categoryName.clone();
        originalCategoryName = "";
    }

    /**
     * Starts at the gdlc level. The group slot of the name array stays empty even though a group
     * code is given.
     */
    public SearchInfo(String groupCode, String gdlcCode, String gdlcName) {
        super();
        categoryCode = new String[]{groupCode, gdlcCode, "", ""};
        categoryCodesDefault = categoryCode.clone();
        categoryName = new String[]{"", gdlcName, "", ""};
        categoryNameDefault = categoryName.clone();
        originalCategoryName = "";
    }

    /**
     * The category arrays are stored as passed, while the defaults are clones, so the caller must
     * not reuse those arrays. keywords must be non-null because its size feeds keywordCount; for
     * example, a two-item list gives "2".
     */
    public SearchInfo(String searchType, String searchInput, String filterDelivery, String filterDeals, String minPrice, String maxPrice, String brandNo,
                      String partialMatchOnOff, String[] categoryCode, String[] categoryName, String gbbCode, String globalYN, String shipTo, String countryOfOrigin,
                      String imageUrl, List<String> keywords, String sortType, String resortYn) {
        this.searchType = searchType;
        this.searchInput = searchInput;
        this.filterDelivery = filterDelivery;
        this.filterDeals = filterDeals;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.brandNo = brandNo;
        this.partialMatchOnOff = partialMatchOnOff;
        this.categoryCode = categoryCode;
        this.categoryCodesDefault = categoryCode.clone();
        this.categoryName = categoryName;
        this.categoryNameDefault = categoryName.clone();

        this.globalYN = globalYN;
        this.shipTo = shipTo;

        this.countryOfOrigin = countryOfOrigin;

        this.imageUrl = imageUrl;
        this.keywords = keywords;
        this.keywordCount = String.valueOf(keywords.size());
        this.sortType = sortType;
        this.resortYn = resortYn;
    }

    /**
     * Deep-copies the category arrays, the default arrays, the keyword list and both
     * class-property lists, so editing the copy leaves the source unchanged. brandList, price
     * defaults, hasDefaultCondition, isInitialSearch, listType and ship-from values are not copied
     * and start at their initializers.
     */
    public SearchInfo(SearchInfo info) {
        this.searchType = info.getSearchType();
        this.searchInput = info.getSearchInput();
        this.filterDelivery = info.getFilterDelivery();
        this.filterDeals = info.getFilterDeals();
        this.minPrice = info.getMinPrice();
        this.maxPrice = info.getMaxPrice();
        this.brandNo = info.getBrandNo();
        this.brandName = info.getBrandName();
        this.partialMatchOnOff = info.getPartialMatchOnOff();
        this.categoryCode = info.getCategoryCode().clone();
        this.categoryName = info.getCategoryName().clone();
        this.originalCategoryName = info.getOriginalCategoryName();
        this.mCurrentCategoryStep = info.getCurrentCategoryStep();
        this.mCurrentCategoryValue = info.getCurrentCategoryValue();
        this.globalYN = info.getGlobalYN();
        this.shipTo = info.getShipTo();

        this.countryOfOrigin = info.getCountryOfOrigin();

        this.imageUrl = info.getImageUrl();
        this.keywordCount = info.getkeywordCount();
        this.keywords = new ArrayList<>(info.getKeywords());
        this.sortType = info.getSortType();
        this.imagePV = info.getImagePV();
        this.resortYn = info.getResortYn();
        this.couponNo = info.getCouponNo();

        this.categoryCodesDefault = info.getCategoryCodesDefault().clone();
        this.categoryNameDefault = info.getCategoryNameDefault().clone();
        this.classPropertyNameList = new ArrayList<>(info.getClassPropertyNameList());
        this.classPropertyNoList = new ArrayList<>(info.getClassPropertyNoList());
    }

    /**
     * Clones the arrays twice so that the current path and the default path are independent; a
     * later setCategoryCode on this instance then shows up as a change in isCategoryChanged.
     */
    public SearchInfo(String[] categoryCode, String[] categoryName) {
        this.categoryCode = categoryCode.clone();
        this.categoryName = categoryName.clone();
        this.categoryCodesDefault = categoryCode.clone();
        this.categoryNameDefault = categoryName.clone();
    }

    /**
     * The keyword becomes both the raw input and the first entry of keywords, so
     * getReSearchKeyword returns "" until refine keywords are appended.
     */
    public SearchInfo(String[] categoryCode, String[] categoryName, String searchKeyword) {
        this.categoryCode = categoryCode.clone();
        this.categoryName = categoryName.clone();
        this.searchInput = searchKeyword;
        this.keywords = new ArrayList<>();
        this.keywords.add(searchKeyword);
        this.keywordCount = String.valueOf(this.keywords.size());
        this.categoryCodesDefault = categoryCode.clone();
        this.categoryNameDefault = categoryName.clone();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The write order is the read order of the Parcel constructor; any field added here must
        // be read at the same position there.
        parcel.writeString(searchType);
        parcel.writeString(searchInput);
        parcel.writeString(filterDelivery);
        parcel.writeString(filterDeals);
        parcel.writeString(minPrice);
        parcel.writeString(maxPrice);
        parcel.writeString(brandNo);
        parcel.writeString(brandName);
        parcel.writeString(partialMatchOnOff);
        parcel.writeStringArray(categoryCode);
        parcel.writeStringArray(categoryName);
        parcel.writeString(originalCategoryName);
        parcel.writeString(mCurrentCategoryStep);
        parcel.writeString(mCurrentCategoryValue);
        parcel.writeString(globalYN);
        parcel.writeString(shipTo);


        parcel.writeString(countryOfOrigin);

        parcel.writeString(imageUrl);
        parcel.writeString(keywordCount);
        parcel.writeStringList(keywords);
        parcel.writeString(sortType);
        parcel.writeString(imagePV);
        parcel.writeString(resortYn);
        parcel.writeString(couponNo);

        parcel.writeStringArray(categoryCodesDefault);
        parcel.writeStringArray(categoryNameDefault);
        parcel.writeStringList(classPropertyNameList);
        parcel.writeStringList(classPropertyNoList);
    }

    /**
     * Gives a display name for the gdsc level. It returns "" when either the level-3 name or
     * originalCategoryName is empty, the name alone when the two match, and otherwise both joined
     * by a comma. For example, original "Bags" and current "Wallets" give "Bags,Wallets".
     */
    public String getDisplayGdscCategoryName() {
        if (TextUtils.isEmpty(categoryName[3])) {
            return "";
        }

        if (TextUtils.isEmpty(originalCategoryName)) {
            return "";
        } else {
            if (categoryName[3].equals(originalCategoryName)) {
                return categoryName[3];
            } else {
                return originalCategoryName + "," + categoryName[3];
            }
        }
    }

    public void setOriginalCategoryName(String categoryName) {
        originalCategoryName = categoryName;
    }

    /**
     * The keyword-based schemes send only search_str for total search, or search_str plus group,
     * gdlc and image URL for image search. Every other scheme sends the three category levels with
     * their names and no keyword. Each value goes through safety, so a null field becomes an empty
     * parameter rather than the text "null".
     */
    public String getUri(String scheme) {
        UriHelper uriHelper = new UriHelper(scheme);

        // total 검색, image 검색 scheme은 검색어 위주로, 나머지는 카테고리 정보로 처리함.
        if (scheme.equals("qoo10://searchtotal?") || scheme.equals("qoo10h://searchtotal?")) {
            uriHelper.addParameter("search_str", safety(searchInput), true);
        }
        else if (scheme.equals("qoo10://searchimage?") || scheme.equals("qoo10h://searchimage?")) {
            uriHelper.addParameter("search_str", safety(searchInput), true);
            uriHelper.addParameter("group_code", safety(categoryCode[0]), true);
            uriHelper.addParameter("gdlc_cd", safety(categoryCode[1]), true);
            uriHelper.addParameter("gdlc_nm", safety(categoryName[1]), true);
            uriHelper.addParameter("imageUrl", safety(imageUrl), true);
        }
        else {
            uriHelper.addParameter("gdlc_cd", safety(categoryCode[1]), true);
            uriHelper.addParameter("gdmc_cd", safety(categoryCode[2]), true);
            uriHelper.addParameter("gdsc_cd", safety(categoryCode[3]), true);
            uriHelper.addParameter("gdlc_nm", safety(categoryName[1]), true);
            uriHelper.addParameter("gdmc_nm", safety(categoryName[2]), true);
            uriHelper.addParameter("gdsc_nm", safety(categoryName[3]), true);
        }
        return uriHelper.getUri().toString();
    }

    /**
     * Maps null, an empty string and the literal text "null" to "", and returns every other string
     * unchanged.
     */
    private String safety(String string) {
        String temp = "";
        if (!TextUtils.isEmpty(string) && !"null".equals(string)) {
            temp = string;
        }
        return temp;
    }

    public void setCurrentCategoryStep(String step) {
        mCurrentCategoryStep = step;
    }

    public void setCurrentCategoryValue(String value) {
        mCurrentCategoryValue = value;
    }

    public String getGroupCode() {
        return safety(categoryCode[0]);
    }

    public String getGdlcCode() {
        return safety(categoryCode[1]);
    }

    public String getGdmcCode() {
        return safety(categoryCode[2]);
    }

    public String getGdscCode() {
        return safety(categoryCode[3]);
    }

    /**
     * Joins the non-empty gdlc, gdmc and gdsc codes with "|". For example, codes "100", "200" and
     * "" give "100|200". A separator is added before gdmc even when gdlc is empty, giving "|200".
     */
    public String getCategoryCds() {
        String gdlcCode = safety(categoryCode[1]);
        String gdmcCode = safety(categoryCode[2]);
        String gdscCode = safety(categoryCode[3]);

        String result = "";
        if (!TextUtils.isEmpty(gdlcCode))
            result += gdlcCode;
        if (!TextUtils.isEmpty(gdmcCode))
            result += "|" + gdmcCode;
        if (!TextUtils.isEmpty(gdscCode))
            result += "|" + gdscCode;

        return result;
    }

    /**
     * Trims the raw input but does not collapse inner spaces, so "shoes  red " becomes "shoes
     * red".
     */
    public String getKeyword() {
        if (TextUtils.isEmpty(searchInput))
            return "";

        return searchInput.trim();
    }

    /**
     * 브랜드명을 검색어에 포함하여 반환
     */
    public String getkeywordIncludeBrand() {
        // With no keyword it falls back to the single brandName field; otherwise it appends the
        // names from brandList. For example, keyword "shoes" with brands A and B gives "shoes A
        // B", because getBrandNameForSearch adds the leading space.
        if (TextUtils.isEmpty(getKeyword())) {
            return getBrandName();
        }

        return getKeyword() + getBrandNameForSearch();
    }

    /**
     * Joins every keyword after the first with spaces. For example, ["shoes","red","nike"] gives
     * "red nike". A list of zero or one entries gives "".
     */
    public String getReSearchKeyword() { // refine search 검색어 반환 (공백으로 구분, 첫 검색어 제외)
        String result = "";
        int excludeIndex = 1;
        if (keywords != null) {
            if (keywords.size() > 1) {
                for (int i = excludeIndex; i < keywords.size(); i++) {
                    result += keywords.get(i) + " ";
                }
            }
        }

        return result.trim();
    }


    public List<String> getKeywords() {
        return keywords;
    }

    public String getMaxPrice() {
        if (TextUtils.isEmpty(maxPrice)) {
            return "";
        } else {
            return maxPrice;
        }
    }

    public String getMinPrice() {
        if (TextUtils.isEmpty(minPrice)) {
            return "";
        } else {
            return minPrice;
        }
    }

    public String getFilterDelivery() {
        if (!TextUtils.isEmpty(filterDelivery))
            return filterDelivery;
        return "";
    }

    public String getFilterDeals() {
        if (!TextUtils.isEmpty(filterDeals))
            return filterDeals;
        return "";
    }

    /**
     * Builds the pipe-separated filter code list: delivery flags first, then deal types joined by
     * spaces inside one segment, and always ending with the partial-match segment. For example, Qx
     * plus free delivery, time sale plus group buy, partial "on" and an initial search give
     * "QXD|FDY|TD GB|PMO|IFS". With nothing set and partial "off" the result is just "PMF".
     */
    public String getSearchFilter() {
        StringBuilder sb = new StringBuilder();
        // 배송옵션
        if (FilterDeliveryUtil.isQxDelivery(filterDelivery))
            sb.append("QXD");
        if (FilterDeliveryUtil.isFree(filterDelivery)) {
            if (sb.length() != 0)
                sb.append("|");
            sb.append("FDY");
        }
        if (FilterDeliveryUtil.isEticketOrStorePickUp(filterDelivery)) {
            if (sb.length() != 0)
                sb.append("|");
            sb.append("ESP");
        }

        if (FilterDeliveryUtil.isQprime(filterDelivery)) {
            if (sb.length() != 0)
                sb.append("|");
            sb.append("QPD");
        }

        // 딜 타입
        if (filterDeals != null && !TextUtils.isEmpty(filterDeals)) {
            boolean isTimeSale = FilterSpecialDealsUtil.isTimeSale(filterDeals);
            boolean isDailyDeal = FilterSpecialDealsUtil.isDailyDeal(filterDeals);
            boolean isGroupBuy = FilterSpecialDealsUtil.isGroupBuy(filterDeals);
            if (isTimeSale || isDailyDeal || isGroupBuy) {
                if (sb.length() != 0)
                    sb.append("|");

                // 딜타입은 공백으로 구분
                if (isTimeSale)
                    sb.append("TD");
                if (isDailyDeal) {
                    if (isTimeSale)
                        sb.append(" ");
                    sb.append("PD");
                }
                if (isGroupBuy) {
                    if (isTimeSale || isDailyDeal)
                        sb.append(" ");
                    sb.append("GB");
                }
            }
        }
        // PartialMatch 옵션은 무조건 있음
        if (sb.length() != 0)
            sb.append("|");

        sb.append(getPartialMatchFilter());

        return sb.toString();
    }

    /**
     * Any value other than "on" (case ignored), including null, yields PMF. IFS is added only
     * while setInitialSearch(true) is in effect.
     */
    private String getPartialMatchFilter() {
        StringBuilder sb = new StringBuilder();

        // 부분일치옵션 ON : PMO 부분일치옵션 OFF : PMF
        if ("on".equalsIgnoreCase(partialMatchOnOff)) {
            sb.append("PMO");
        } else {
            sb.append("PMF");
        }

        // 최초 검색
        if (isInitialSearch) {
            sb.append("|");
            sb.append("IFS");
        }

        return sb.toString();
    }

    /**
     * filterDelivery에서 배송국가 정보를 뺀 값을 반환한다.
     */
    public String getFilterDeliveryWithoutNation() {
        // Removes every occurrence of the ship-from nation code, which the public
        // setFilterDelivery and setFilterSearchInfo keep in shipFromNationCode, so delivery checks
        // can ignore the nation part.
        if (!TextUtils.isEmpty(filterDelivery))
            return filterDelivery.replace(shipFromNationCode, "");
        return "";
    }

    public String getPartialMatchOnOff() {
        if (TextUtils.isEmpty(partialMatchOnOff))
            return "";

        return partialMatchOnOff;
    }

    /**
     * Unlike getPartialMatchFilter, this comparison is case-sensitive, so "ON" counts as off here.
     */
    public boolean isPartialMatchOnOff() {
        return "on".equals(getPartialMatchOnOff());
    }

    public String getBrandNo() {
        if (!TextUtils.isEmpty(brandNo))
            return brandNo;

        return "";
    }

    public String getBrandName() {
        if (!TextUtils.isEmpty(brandName))
            return brandName;

        return "";
    }

    /**
     * Joins the brand numbers of brandList with single spaces and returns "" for a null or empty
     * list.
     */
    public String getBrandNoListString() {

        if (brandList == null || brandList.size() == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (SearchResultData.SearchBrand value : brandList) {
            stringBuilder.append(value.getBrandNo());

            if (brandList.indexOf(value) != brandList.size() - 1) {
                stringBuilder.append(" ");
            }
        }

        return stringBuilder.toString();
    }

    public List<SearchResultData.SearchBrand> getBrandList() {
        return brandList;
    }

    /**
     * Returns " A B" style text: a leading space only when a keyword exists, so it can be appended
     * directly to getKeyword(). Null entries and brands without a name are skipped. isRefineSearch
     * also uses this to decide whether a brand filter is active.
     */
    public String getBrandNameForSearch() {
        if (brandList == null || brandList.size() <= 0)
            return "";

        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(getKeyword())) {
            stringBuilder.append(" ");
        }

        for (SearchResultData.SearchBrand value : brandList) {
            if (value != null && !TextUtils.isEmpty(value.getBrandName())) {
                stringBuilder.append(value.getBrandName());

                if (brandList.indexOf(value) != brandList.size() - 1) {
                    stringBuilder.append(" ");
                }
            }
        }
        return stringBuilder.toString();
    }

    public List<String> getClassPropertyNameList() {
        return classPropertyNameList;
    }

    public List<String> getClassPropertyNoList() {
        return classPropertyNoList;
    }

    /**
     * Joins class property numbers with "+". For example, ["10","20"] gives "10+20", and an empty
     * or null list gives "".
     */
    public String getClassPropertyNoToString() {
        String result = "";
        if (classPropertyNoList != null && classPropertyNoList.size() > 0) {
            for (int i = 0; i < classPropertyNoList.size(); ++i) {
                if (i == 0) {
                    result += classPropertyNoList.get(i);
                } else {
                    result += "+" + classPropertyNoList.get(i);
                }
            }
        }
        return result;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getCouponNo() {
        if (!TextUtils.isEmpty(couponNo))
            return couponNo;

        return "";
    }

    public String[] getCategoryName() {
        return categoryName;
    }

    public String[] getCategoryCode() {
        return categoryCode;
    }

    /**
     * The code's shape picks the level. A single character is the group (slot 0, type GC, step
     * 581). Longer codes starting with 1, 2 or 3 go to slots 1, 2 or 3 with types LC, MC or SC and
     * steps 582 to 584. Any other code, including "", changes nothing, and a null value throws.
     * Deeper slots are not cleared, so the caller resets them if needed.
     */
    public void setCategoryCode(String value, String text) {
        if (value.length() > 1) {
            if (value.startsWith("1")) {
                categoryName[1] = text;
                categoryCode[1] = value;
                searchType = "LC";
                mCurrentCategoryStep = "582";
                mCurrentCategoryValue = value;
            } else if (value.startsWith("2")) {
                categoryName[2] = text;
                categoryCode[2] = value;
                searchType = "MC";
                mCurrentCategoryStep = "583";
                mCurrentCategoryValue = value;
            } else if (value.startsWith("3")) {
                categoryName[3] = text;
                categoryCode[3] = value;
                searchType = "SC";
                mCurrentCategoryStep = "584";
                mCurrentCategoryValue = value;
            }
        } else if (value.length() == 1) {
            categoryName[0] = text;
            categoryCode[0] = value;
            searchType = "GC";
            mCurrentCategoryStep = "581";
            mCurrentCategoryValue = value;
        }
    }

    /**
     * 가장 하위에 지정된 카테고리 하나를 삭제
     *
     * @param removeLargeCategory 1이면 gdlc 까지 삭제
     */
    public void removeCategoryCode(int removeLargeCategory) {
        // Clears only the deepest filled level among gdsc, gdmc and gdlc, and points the step back
        // at the parent level's code. gdlc is cleared only when the argument is 1, and then the
        // step value becomes the keyword. The group slot is never touched.
        if (!TextUtils.isEmpty(categoryCode[3])) {
            // gdsc_cd 가 있는경우 초기화
            categoryCode[3] = "";
            categoryName[3] = "";
            mCurrentCategoryStep = "583";
            mCurrentCategoryValue = categoryCode[2];
        } else if (!TextUtils.isEmpty(categoryCode[2])) {
            // gdmc_cd 가 있는경우 초기화
            categoryCode[2] = "";
            categoryName[2] = "";
            mCurrentCategoryStep = "582";
            mCurrentCategoryValue = categoryCode[1];
        } else if (!TextUtils.isEmpty(categoryCode[1])) {
            // gdlc_cd 가 있는경우 초기화
            if (removeLargeCategory == 1) {
                categoryCode[1] = "";
                categoryName[1] = "";
                mCurrentCategoryStep = "585";
                mCurrentCategoryValue = searchInput;
            }
        }
    }

    /**
     * Clears every level below the given code: a gdlc code clears gdmc and gdsc, and a gdmc code
     * clears gdsc. Other codes, including gdsc codes, leave the path as it is.
     */
    public void removeCategoryCode(String code) {
        if (code.length() > 1) {
            if (code.startsWith("1")) {
                categoryCode[2] = "";
                categoryName[2] = "";
                categoryCode[3] = "";
                categoryName[3] = "";
                searchType = "LC";
                mCurrentCategoryStep = "582";
                mCurrentCategoryValue = code;
            } else if (code.startsWith("2")) {
                categoryCode[3] = "";
                categoryName[3] = "";
                searchType = "MC";
                mCurrentCategoryStep = "583";
                mCurrentCategoryValue = code;
            }
        }
    }

    /**
     * Only the current path is replaced; the defaults remain, so isCategoryChanged returns false
     * afterwards because it skips empty slots.
     */
    public void resetCategoryCode() {
        categoryCode = new String[]{"", "", "", ""};
        categoryName = new String[]{"", "", "", ""};
    }

    /**
     * Returns true only when all four slots, including the group, are null or empty;
     * setDefaultInfo applies server categories only in that case.
     */
    public boolean isCategoryEmpty() {
        for (String item : categoryCode) {
            if (!TextUtils.isEmpty(item)) {
                return false;
            }
        }
        return true;
    }

    public String getStep() {
        return mCurrentCategoryStep;
    }

    public String getValue() {
        return mCurrentCategoryValue;
    }

    public String getGlobalYN() {
        return safety(globalYN);
    }

    public String[] getCategoryCodesDefault() {
        return categoryCodesDefault;
    }

    public String[] getCategoryNameDefault() {
        return categoryNameDefault;
    }

    public String getOriginalCategoryName() {
        return originalCategoryName;
    }

    public void setGlobalYN(String globalYN) {
        this.globalYN = globalYN;
    }

    public void setBrandNo(String brandNo) {
        this.brandNo = brandNo;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void addClassPropertyName(String name) {
        if (!TextUtils.isEmpty(name) && classPropertyNameList != null) {
            classPropertyNameList.add(name);
        }
    }

    public void addClassPropertyNo(String no) {
        if (!TextUtils.isEmpty(no) && classPropertyNoList != null) {
            classPropertyNoList.add(no);
        }
    }

    public void setClassPropertyName(List<String> classPropertyNameList) {
        this.classPropertyNameList = classPropertyNameList;
    }

    public void setClassPropertyNo(List<String> classPropertyNoList) {
        this.classPropertyNoList = classPropertyNoList;
    }

    /**
     * Looks up the number and removes the entry at the same index from both lists, which relies on
     * names and numbers having been added in the same order. A number not in the list changes
     * nothing.
     */
    public void removeClassProperty(String classPropertyNo) {
        if (classPropertyNoList != null && classPropertyNoList.size() > 0) {
            int index = classPropertyNoList.indexOf(classPropertyNo);
            if (index != -1) {
                classPropertyNameList.remove(index);
                classPropertyNoList.remove(index);
            }
        }
    }

    /**
     * Also derives shipFromNationCode from the new filter, so getFilterDeliveryWithoutNation and
     * isShipFromChanged see the nation embedded in it.
     */
    public void setFilterDelivery(String deliveryFilter) {
        filterDelivery = deliveryFilter;
        shipFromNationCode = FilterDeliveryUtil.getDeliveryNation(deliveryFilter);
    }

    public void setFilterDeals(String dealsFilter) {
        filterDeals = dealsFilter;
    }

    public void setMinMaxPrice(String minValue, String maxValue) {
        minPrice = minValue;
        maxPrice = maxValue;
    }

    public void setPartialMatchOnOff(String value) {
        partialMatchOnOff = value;
    }

    // 검색어에 refine 키워드 추가
    public void setRefineKeyword(String refineKeyword) {
        // Keeps the raw input and keywords in step. For example, input "shoes" plus refine "red"
        // gives input "shoes red" and keywords ["shoes","red"] with count "2". Empty refine text
        // is ignored.
        if (!TextUtils.isEmpty(refineKeyword)) {
            searchInput += " " + refineKeyword;
            if (keywords != null) {
                keywords.add(refineKeyword);
                keywordCount = String.valueOf(keywords.size());
            }
        }
    }

    /**
     * With excludeIndex 1 the first keyword is kept as it is and every later entry equal to item
     * is dropped. With any other value all matching entries are dropped, the first one included.
     * The search type becomes RE and the input is rebuilt from the remaining keywords, joined by
     * single spaces.
     */
    public void removeKeyword(String item, int excludeIndex) {
        if (keywords != null && keywords.size() > 0) {
            ArrayList<String> list = new ArrayList<>();

            if (excludeIndex == 1) { // 첫 번째 검색어는 유지
                list.add(keywords.get(0));
            }

            for (int i = list.size(), count = keywords.size(); i < count; i++) {
                String temp = keywords.get(i);
                if (!item.equals(temp))
                    list.add(temp);
            }
            keywords = list;
        }

        // This runs even when the list was empty, so the count is reset to match.
        keywordCount = String.valueOf(keywords.size());
        searchType = "RE";
        searchInput = setHistoryKeyword();
    }

    private String setHistoryKeyword() {
        String keyword = "";
        for (String k : keywords) {
            keyword += k + " ";
        }

        return keyword.trim();
    }

    /**
     * Replaces the keyword list contents in place with the filter screen's list and rebuilds the
     * raw input from it. For example, ["shoes","red"] gives input "shoes red".
     */
    private void setRefineFilterKeyword(List<String> keywordsCopy) {
        searchType = "RE";

        keywords.clear();

        keywords.addAll(keywordsCopy);


        keywordCount = String.valueOf(keywords.size());
        searchInput = setSearchInputKeyword();
    }

    /**
     * Assigns the field while building and returns the trimmed text, which the caller then stores
     * back into searchInput.
     */
    private String setSearchInputKeyword() {
        searchInput = "";
        if (keywords != null && keywords.size() > 0) {
            for (String item : keywords) {
                searchInput += " " + item;
            }
        }

        return searchInput.trim();
    }

    public void setSearchInput(String keyword) {
        searchInput = keyword;
    }

    /**
     * Takes the first ship-to nation from AppUtils; the String overload sets the value directly.
     */
    public void initShipTo(Context context) {
        shipTo = AppUtils.getFirstShipToNation(context);
    }

    public void initShipTo(String shipTo) {
        this.shipTo = shipTo;
    }

    public void setInitialSearch(boolean isInitialSearch) {
        this.isInitialSearch = isInitialSearch;
    }

    public String getShipTo() {
        return safety(shipTo);
    }

    public String getCountryOfOrigin() {
        // "all" in any letter case counts as no origin filter, so the result is "" and
        // isCountryOfOriginChanged returns false.
        if ("all".equalsIgnoreCase(safety(countryOfOrigin))) {
            return "";
        }
        return safety(countryOfOrigin);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageURL) {
        this.imageUrl = imageURL;
    }

    public String getSortType() {
        if (!TextUtils.isEmpty(sortType)) {
            return sortType;
        }

        // An unset sort type reads as "rank_point", which also makes getResearchYnCategory answer
        // "Y", since that method only answers "N" for sort type "1".
        return "rank_point";
    }

    public void setSortType(String type) {
        sortType = type;
    }

    public void setHasDefaultCondition(boolean hasDefaultCondition) {
        this.hasDefaultCondition = hasDefaultCondition;
    }

    public boolean hasDefaultCondition() {
        return hasDefaultCondition;
    }

    public String getResortYn() {
        if (!TextUtils.isEmpty(resortYn)) {
            return resortYn;
        }

        return "N";
    }

    public void setResortYn(String resortYn) {
        this.resortYn = resortYn;
    }


    /**
     * 키워드 검색 리서치 여부 판별
     */
    public String getResearchYnKeyword() {
        // Answers "Y" when any filter including ship-to differs from its default (the first
        // keyword excluded), the category moved off its default, a second keyword is present and
        // refines the search, resort is requested, or defaults were applied.
        if (isFilterApplied(1) || isCategoryChanged() || (keywords != null && keywords.size() > 1 && isRefineSearch(keywords.get(1))) || "Y".equals(resortYn) || hasDefaultCondition) {
            return "Y";
        } else {
            return "N";
        }
    }

    /**
     * 국가 설정 등의 변경으로 리서치가 필요한지 여부
     *
     * @param comparisonShipTo   - 국가 설정 (이전 국가 설정)
     * @param comparisonNation   - 국가선택값
     * @param comparisonShipFrom - 배송 국가 (이전 배송 국가)
     * @return 리서치 여부 ("Y" / "N")
     */
    public String getResearchYnKeyword(String comparisonShipTo, String comparisonNation, String comparisonShipFrom) {
        // A ship-to or ship-from change wins over every other check: it answers "Y" only when
        // resort is requested. When the answer is "N", in that branch or the last one, it also
        // resets partialMatchOnOff to "on", so calling this method can change what getSearchFilter
        // produces next.
        if (isShipToChanged(comparisonShipTo) || isShipFromChanged(comparisonShipFrom)) {
            // 국가 설정이나 배송국가가 변경된 경우
            if ("Y".equals(resortYn)) {
                return "Y";
            } else {
                // 부분일치 옵션을 기본으로 돌림
                partialMatchOnOff = "on";
                return "N";
            }
        } else if (isFilterAppliedWithoutShipTo(1) || isCategoryChanged() || (keywords != null && keywords.size() > 1 && isRefineSearch(keywords.get(1))) || "Y".equalsIgnoreCase(resortYn)) {
            return "Y";
        } else {
            if (hasDefaultCondition) {
                return "Y";
            }
            partialMatchOnOff = "on";
            return "N";
        }
    }

    /**
     * 카테고리검색 리서치 여부 판별
     */
    public String getResearchYnCategory() {
        // "N" only when no refine condition applies (searchInput itself counts as refine text) and
        // the sort type is exactly "1". Because searchInput is non-empty for any keyword search,
        // most keyword-bearing category searches answer "Y".
        if (isRefineSearch(searchInput) || !("1".equals(getSortType()))) // sort_type이 "1"이면서 refine 검색이 없을 경우에만 N
            return "Y";
        else
            return "N";
    }

    /**
     * Same rule as the one-argument version, except that a ship-to or ship-from change answers by
     * resortYn alone. On every "N" path partialMatchOnOff is reset to "on".
     */
    public String getResearchYnCategory(String comparisonShipTo, String comparisonNation, String comparisonShipFrom) {
        if (isShipToChanged(comparisonShipTo) || isShipFromChanged(comparisonShipFrom)) {
            // 국가 설정이나 배송국가가 변경된 경우
            if ("Y".equals(resortYn)) {
                return "Y";
            } else {
                // 부분일치 옵션을 기본으로 돌림
                partialMatchOnOff = "on";
                return "N";
            }
        }

        if (isRefineSearch(searchInput) || !("1".equals(getSortType()))) // sort_type이 "1"이면서 refine 검색이 없을 경우에만 N
            return "Y";
        else {
            partialMatchOnOff = "on";
            return "N";
        }
    }

    public String getOriginCategoryType() {
        // Scans the default path from slot 3 down and stops at the first filled slot. For example,
        // defaults ["G","100","200",""] give depth 2 and "GDMC", defaults with only slot 1 filled
        // give "GDLC", and a group-only or empty path gives "".
        int depth = 0; // 기본 카테고리 중 가장 하위로 지정된 단계 (0 그룹 ~ 3 소분류)

        if (categoryCodesDefault != null) {
            for (int i = 3; i >= 0; i--) {
                if (!TextUtils.isEmpty(categoryCodesDefault[i])) {
                    depth = i;
                    break;
                }
            }
        }

        if (depth == 2 || depth == 3) {
            return "GDMC";
        } else if (depth == 1) {
            return "GDLC";
        } else {
            return "";
        }
    }

    /**
     * Clones so that later edits to the caller's arrays or the current path leave the defaults
     * fixed.
     */
    public void setCategoryCodesDefault(String[] categoryCode, String[] categoryName) {
        categoryCodesDefault = categoryCode.clone();
        categoryNameDefault = categoryName.clone();
    }

    /**
     * Rebuilds an instance by formatting the given scheme through getUri and parsing it back with
     * AppUtils, so only fields that getUri writes for that scheme survive.
     */
    public SearchInfo getSearchRestoreData(String querys) {
        return AppUtils.getSearchRestoreData(getUri(querys));
    }

    public void setImagePV(String imagePV) {
        this.imagePV = imagePV;
    }

    public String getImagePV() {
        return imagePV;
    }

    /**
     * True when delivery or deal filters differ from their defaults, either price bound is set, a
     * named brand is selected, or the given refine keyword is non-empty. Unlike isFilterApplied,
     * price is tested for presence, not against the stored defaults.
     */
    public boolean isRefineSearch(String refineKeyword) {

        if ((!TextUtils.isEmpty(getFilterDelivery()) && !FilterDeliveryUtil.getDefaultFilterDelivery().equals(getFilterDelivery())) ||
                (!TextUtils.isEmpty(getFilterDeals()) && !FilterSpecialDealsUtil.getDefaultFilterDeals().equals(getFilterDeals())) ||
                !TextUtils.isEmpty(getMaxPrice()) || !TextUtils.isEmpty(getMinPrice()) || !TextUtils.isEmpty(getBrandNameForSearch()) ||
                !TextUtils.isEmpty(refineKeyword))
            return true;

        return false;
    }

    /**
     * The second keyword, if any, serves as refine text. For the CN, HK, US and QB service nations
     * a ship-to other than empty or "ALL" also counts; for other nations only the refine check
     * decides.
     */
    public boolean isPartialSearch(Context context) {

        String refineKeyword = "";

        if (keywords != null && keywords.size() > 1) {
            refineKeyword = keywords.get(1);
        }

        boolean isRefine = isRefineSearch(refineKeyword);

        // CN, HK, US, QB는 국가선택값 변경 여부도 확인

        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        if (serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.HK ||
                serviceNationType == ServiceNationType.US || serviceNationType == ServiceNationType.QB) {
            boolean isShipto = false;
            String shipTo = getShipTo();

            if (!TextUtils.isEmpty(shipTo) && !"ALL".equalsIgnoreCase(shipTo)) {
                isShipto = true;
            }

            if (isRefine || isShipto) {
                return true;
            }
        } else {
            return isRefine;
        }

        return false;
    }

    /**
     * 필터 기본값 지정
     */
    public void setDefaultInfo(Context context, String minPrice, String maxPrice, List<SearchExtendOption.CategoryValue> categoryValues) {
        // 가격 필터 지정
        if (TextUtils.isEmpty(getMinPrice()) && TextUtils.isEmpty(getMaxPrice())) {
            // A "0" bound from the server means no bound, so it is blanked before conversion and
            // before it can mark hasDefaultCondition.
            if ("0".equals(minPrice)) minPrice = "";
            if ("0".equals(maxPrice)) maxPrice = "";

            // 기본 가격을 환율 적용 가격으로 변환
            if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
                minPrice = PriceUtils.getExchangePrice(context, minPrice);
                maxPrice = PriceUtils.getExchangePrice(context, maxPrice);
            }

            // An earlier true is kept; otherwise any non-empty default bound sets it. The stored
            // defaults let appliedPrice treat these values as not user-applied.
            if (!hasDefaultCondition) {
                hasDefaultCondition = !TextUtils.isEmpty(minPrice) || !TextUtils.isEmpty(maxPrice);
            }
            minPriceDefault = minPrice;
            maxPriceDefault = maxPrice;

            setMinMaxPrice(minPrice, maxPrice);
        }

        // 카테고리 지정
        if (isCategoryEmpty() && categoryValues != null && categoryValues.size() > 0) {
            hasDefaultCondition = true;
            for (SearchExtendOption.CategoryValue item : categoryValues) {
                String categoryName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", item.getCode(), item.getName()); // 카테고리 다국어 체크

                setCategoryCode(item.getCode(), categoryName);
            }
            categoryCodesDefaultOption = categoryCode.clone();
            categoryNameDefaultOption = categoryName.clone();
        }
    }

    /**
     * Applies every filter-screen value in one pass. The private delivery setter used here does
     * not touch shipFromNationCode, so the nation fields are copied from info at the end. The
     * class-property lists are stored by reference, not copied.
     */
    public void setFilterSearchInfo(SearchFilterData.SearchFilterInfo info) {
        setFilterDelivery(info.getFilterDelivery(), info.getDeliveryTypeCheck(), info.getNationCode(), info.getNation());
        setFilterDeals(info.getDealsTypeCheck());
        setBrandList(info.getSelectedBrandList());
        setMinMaxPrice(info.getMinPrice(), info.getMaxPrice());
        setShipTo(info.getShipTo());
        setCountryOfOrigin(info.getCountryOfOrigin());
        setRefineFilterKeyword(info.getKeywords());

        setClassPropertyName(info.getClassPropertyNameList());
        setClassPropertyNo(info.getClassPropertyNoList());

        //Coupon
        couponNo = info.getCouponNo();

        shipFromNation = info.getNation();
        shipFromNationCode = info.getNationCode();
    }

    public void setCategoryInfo(SearchFilterData.SearchFilterInfo info) {
        categoryCode = info.getCategoryCode();
        categoryName = info.getCategoryName();
    }

    public void setShipTo(String shipTo) {
        this.shipTo = shipTo;
    }

    public void setCountryOfOrigin(String countryOfOrigin) {
        this.countryOfOrigin = countryOfOrigin;
    }

    /**
     * With check flags, the filter string is rebuilt from flags 3, 0, 1 and 2 plus a nation code,
     * which is the chosen nation or else the nation parsed from the old filter, and is blanked
     * when the ship-from choice is "ALL". The old string's deal flag is carried into the rebuilt
     * string. Without flags, only a non-empty chosen nation is added to the given string.
     */
    private void setFilterDelivery(String deliveryFilter, boolean[] deliveryTypeCheck, String selectNationCode, String shipfromNation) {
        if (deliveryTypeCheck != null) {
            // filter에 국가선택 정보 없는경우 필터 값에 의한 국가 정보 사용
            String deliveryNation = FilterDeliveryUtil.getDeliveryNation(deliveryFilter);
            String nationCode = TextUtils.isEmpty(selectNationCode) ? deliveryNation : selectNationCode;

            // '전체'일때는 국가 정보 없음
            if ("ALL".equalsIgnoreCase(shipfromNation)) {
                nationCode = "";
            }

            boolean isDeal = FilterDeliveryUtil.isDeal(deliveryFilter);

            deliveryFilter = FilterDeliveryUtil.getFilterDelivery(deliveryTypeCheck[3], false, false, false, false, false,
                    deliveryTypeCheck[0], isDeal, nationCode, deliveryTypeCheck[1], deliveryTypeCheck[2]);
        } else {
            if (!TextUtils.isEmpty(selectNationCode))
                deliveryFilter = FilterDeliveryUtil.getFilterDeliveryAddNation(selectNationCode, deliveryFilter);
        }
        filterDelivery = deliveryFilter;
    }

    /**
     * A null flag array leaves filterDeals unchanged; otherwise flags 0, 1 and 2 are passed in
     * order to FilterSpecialDealsUtil.getFilterDeals.
     */
    private void setFilterDeals(boolean[] dealsTypeCheck) {
        if (dealsTypeCheck != null) {
            filterDeals = FilterSpecialDealsUtil.getFilterDeals(dealsTypeCheck[0], dealsTypeCheck[1], dealsTypeCheck[2]);
        }
    }

    /**
     * Each toggle passes the current delivery string to FilterDeliveryUtil and stores the result
     * through the public setter, which also refreshes shipFromNationCode.
     */
    public void changeQxFilter() {
        setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeQx(getFilterDelivery()));
    }

    public void changeQprimeFilter() {
        setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeQprime(getFilterDelivery()));
    }

    public void changeQsFilter() {
        setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeQs(getFilterDelivery()));
    }

    public void changeStorePickUpFilter() {
        setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeEticketOrStorePickUp(getFilterDelivery()));
    }

    /**
     * Performs the same toggle as changeStorePickUpFilter.
     */
    public void changeEticketStorePickUpFilter() {
        setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeEticketOrStorePickUp(getFilterDelivery()));
    }

    public void changeFreeFilter() {
        setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeFree(getFilterDelivery()));
    }

    public void changeDealFilter() {
        setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeDeal(getFilterDelivery()));
    }

    /**
     * The deal toggles store through the public setFilterDeals and read through getFilterDeals, so
     * a null value is passed to the util as "".
     */
    public void changeTimeSale() {
        setFilterDeals(FilterSpecialDealsUtil.getFilterDealsChangeTimeSale(getFilterDeals()));
    }

    public void changeDailyDeal() {
        setFilterDeals(FilterSpecialDealsUtil.getFilterDealsChangeDailyDeal(getFilterDeals()));
    }

    public void changeGroupBuy() {
        setFilterDeals(FilterSpecialDealsUtil.getFilterDealsChangeGroupBuy(getFilterDeals()));
    }

    private boolean isCouponApplied() {
        return !TextUtils.isEmpty(couponNo);
    }

    /**
     * Only slots 1 to 3 are compared, and an empty current slot never counts. For example, default
     * ["G","100","",""] and current ["G","100","200",""] give true, while clearing slot 1 gives
     * false.
     */
    public boolean isCategoryChanged() {
        for (int i = 1; i < 4; i++) {
            if (!TextUtils.isEmpty(categoryCode[i])) {
                if (!categoryCode[i].equals(categoryCodesDefault[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCountryOfOriginChanged() {
        return !TextUtils.isEmpty(getCountryOfOrigin()) && !"all".equalsIgnoreCase(getCountryOfOrigin());
    }

    /**
     * Like isFilterApplied but ignores ship-to and compares delivery without the ship-from nation
     * code. excludeIndex sets how many non-empty keywords are allowed before they count: with 1,
     * ["shoes","red"] gives a count of 2, which is greater than 1, so the result is true.
     */
    public boolean isFilterAppliedWithoutShipTo(int excludeIndex) {
        // 딜리버리
        if (!TextUtils.isEmpty(getFilterDeliveryWithoutNation()) && !(getFilterDeliveryWithoutNation().equals(FilterDeliveryUtil.getDefaultFilterDelivery())))
            return true;
        // 딜타입
        if (!TextUtils.isEmpty(getFilterDeals()) && !(getFilterDeals().equals(FilterSpecialDealsUtil.getDefaultFilterDeals())))
            return true;
        // 브랜드
        if (brandList != null && brandList.size() > 0)
            return true;

        //가격
        if (appliedPrice(minPrice, minPriceDefault))
            return true;

        if (appliedPrice(maxPrice, maxPriceDefault))
            return true;

        // 연관검색어 (기본값 keywords값으로 갯수 체크 [0] 기본 검색어, [1] 연관검색어 같이 사용할 경우에는 1로 지정 아닐경우에는 0으로 지정 )
        if (getKeywordsSize() > excludeIndex)
            return true;

        //Coupon
        if (!TextUtils.isEmpty(couponNo))
            return true;
        if (isCouponApplied())
            return true;

        // classpropertyNo
        if (getClassPropertyNameList().size() > 0)
            return true;

        // countryOrigin
        if (isCountryOfOriginChanged())
            return true;

        return false;
    }

    /**
     * Same checks as isFilterAppliedWithoutShipTo minus country of origin.
     */
    public boolean isFilterAppliedWithoutShipToAndOrigin(int excludeIndex) {
        // 딜리버리
        if (!TextUtils.isEmpty(getFilterDeliveryWithoutNation()) && !(getFilterDeliveryWithoutNation().equals(FilterDeliveryUtil.getDefaultFilterDelivery())))
            return true;
        // 딜타입
        if (!TextUtils.isEmpty(getFilterDeals()) && !(getFilterDeals().equals(FilterSpecialDealsUtil.getDefaultFilterDeals())))
            return true;
        // 브랜드
        if (brandList != null && brandList.size() > 0)
            return true;

        //가격
        if (appliedPrice(minPrice, minPriceDefault))
            return true;

        if (appliedPrice(maxPrice, maxPriceDefault))
            return true;

        // 연관검색어 (기본값 keywords값으로 갯수 체크 [0] 기본 검색어, [1] 연관검색어 같이 사용할 경우에는 1로 지정 아닐경우에는 0으로 지정 )
        if (getKeywordsSize() > excludeIndex)
            return true;

        //Coupon
        if (!TextUtils.isEmpty(couponNo))
            return true;
        if (isCouponApplied())
            return true;

        // classpropertyNo
        if (getClassPropertyNameList().size() > 0)
            return true;

        return false;
    }

    /**
     * The full check: delivery with its nation part, deals, brands, prices against their defaults,
     * extra keywords, coupon, class properties, origin, and a ship-to other than the default for
     * multi-nation services.
     */
    public boolean isFilterApplied(int excludeIndex) {
        // 딜리버리
        if (!TextUtils.isEmpty(getFilterDelivery()) && !(getFilterDelivery().equals(FilterDeliveryUtil.getDefaultFilterDelivery())))
            return true;
        // 딜타입
        if (!TextUtils.isEmpty(getFilterDeals()) && !(getFilterDeals().equals(FilterSpecialDealsUtil.getDefaultFilterDeals())))
            return true;
        // 브랜드
        if (brandList != null && brandList.size() > 0)
            return true;

        //가격
        if (appliedPrice(minPrice, minPriceDefault))
            return true;

        if (appliedPrice(maxPrice, maxPriceDefault))
            return true;

        // 연관검색어 (기본값 keywords값으로 갯수 체크 [0] 기본 검색어, [1] 연관검색어 같이 사용할 경우에는 1로 지정 아닐경우에는 0으로 지정 )
        if (getKeywordsSize() > excludeIndex)
            return true;

        //Coupon
        if (!TextUtils.isEmpty(couponNo))
            return true;
        if (isCouponApplied())
            return true;

        // classpropertyNo
        if (getClassPropertyNameList().size() > 0)
            return true;

        // countryOrigin
        if (isCountryOfOriginChanged())
            return true;

        // shipTo (default와 ShipTo는 다를수 도 있으니 비교하여 처리함.)
        if (isShipToChanged())
            return true;

        return false;
    }

    /**
     * Same as isFilterApplied(int) except that country of origin is not checked.
     */
    public boolean isFilterAppliedWithoutOrigin(int excludeIndex) {
        // 딜리버리
        if (!TextUtils.isEmpty(getFilterDelivery()) && !(getFilterDelivery().equals(FilterDeliveryUtil.getDefaultFilterDelivery())))
            return true;
        // 딜타입
        if (!TextUtils.isEmpty(getFilterDeals()) && !(getFilterDeals().equals(FilterSpecialDealsUtil.getDefaultFilterDeals())))
            return true;
        // 브랜드
        if (brandList != null && brandList.size() > 0)
            return true;

        //가격
        if (appliedPrice(minPrice, minPriceDefault))
            return true;

        if (appliedPrice(maxPrice, maxPriceDefault))
            return true;

        // 연관검색어 (기본값 keywords값으로 갯수 체크 [0] 기본 검색어, [1] 연관검색어 같이 사용할 경우에는 1로 지정 아닐경우에는 0으로 지정 )
        if (getKeywordsSize() > excludeIndex)
            return true;

        //Coupon
        if (!TextUtils.isEmpty(couponNo))
            return true;
        if (isCouponApplied())
            return true;

        // classpropertyNo
        if (getClassPropertyNameList().size() > 0)
            return true;

        // shipTo (default와 ShipTo는 다를수 도 있으니 비교하여 처리함.)
        if (isShipToChanged())
            return true;

        return false;
    }


    /**
     * Same checks as isFilterApplied(int), but the final ship-to test uses the given value when it
     * is non-empty, and otherwise falls back to the default comparison.
     */
    public boolean isFilterApplied(int excludeIndex, String comparisonShipTo) {
        // 딜리버리
        if (!TextUtils.isEmpty(getFilterDelivery()) && !(getFilterDelivery().equals(FilterDeliveryUtil.getDefaultFilterDelivery())))
            return true;
        // 딜타입
        if (!TextUtils.isEmpty(getFilterDeals()) && !(getFilterDeals().equals(FilterSpecialDealsUtil.getDefaultFilterDeals())))
            return true;
        // 브랜드
        if (brandList != null && brandList.size() > 0)
            return true;

        //가격
        if (appliedPrice(minPrice, minPriceDefault))
            return true;

        if (appliedPrice(maxPrice, maxPriceDefault))
            return true;

        // 연관검색어 (기본값 keywords값으로 갯수 체크 [0] 기본 검색어, [1] 연관검색어 같이 사용할 경우에는 1로 지정 아닐경우에는 0으로 지정 )
        if (getKeywordsSize() > excludeIndex)
            return true;

        //Coupon
        if (!TextUtils.isEmpty(couponNo))
            return true;
        if (isCouponApplied())
            return true;

        // classpropertyNo
        if (getClassPropertyNameList().size() > 0)
            return true;

        // countryOrigin
        if (isCountryOfOriginChanged())
            return true;

        // shipTo (default와 ShipTo는 다를수 도 있으니 비교하여 처리함.)
        if (TextUtils.isEmpty(comparisonShipTo)) {
            return isShipToChanged();
        } else {
            // 비교할 shipTo 값이 주어진 경우
            return isShipToChangedCheck(comparisonShipTo);
        }
    }

    /**
     * True only on SG, US or QB when every other filter sits at its default, the non-empty keyword
     * count equals excludeIndex exactly, and ship-to differs from "ALL". Any other active filter
     * makes it false.
     */
    public boolean isOnlyShipToChanged(Context context, int excludeIndex) {
        // multi nation
        if (!ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB))
            return false;

        // delivery 확인
        if (!TextUtils.isEmpty(getFilterDelivery()) && !(getFilterDelivery().equals(FilterDeliveryUtil.getDefaultFilterDelivery())))
            return false;

        // 딜타입
        if (!TextUtils.isEmpty(getFilterDeals()) && !(getFilterDeals().equals(FilterSpecialDealsUtil.getDefaultFilterDeals())))
            return false;

        // 브랜드
        if (brandList != null && brandList.size() > 0)
            return false;

        //가격
        if (appliedPrice(minPrice, minPriceDefault))
            return false;

        if (appliedPrice(maxPrice, maxPriceDefault))
            return false;

        // 연관검색어 (기본값 keywords값으로 갯수 체크 [0] 기본 검색어, [1] 연관검색어 같이 사용할 경우에는 1로 지정 아닐경우에는 0으로 지정 )
        if (getKeywordsSize() != excludeIndex)
            return false;

        //Coupon
        if (!TextUtils.isEmpty(couponNo))
            return false;
        if (isCouponApplied())
            return false;

        // classpropertyNo
        if (getClassPropertyNameList().size() > 0)
            return false;

        // countryOrigin
        if (isCountryOfOriginChanged())
            return false;

        // shipTo (default와 ShipTo는 다를수 도 있으니 비교하여 처리함.)
        if (isShipToChanged())
            return true;

        return false;
    }

    /**
     * Both empty means not applied. Otherwise the values are compared as strings, so "100" and
     * "100.0" count as different. A null current value with a set default makes equals throw, and
     * the catch then answers false.
     */
    boolean appliedPrice(String serchCond, String defultCond) {

        // 현재값 기본값이 모두 빈값인경우 적용 안된거로 간주함.
        if (TextUtils.isEmpty(serchCond) && TextUtils.isEmpty(defultCond))
            return false;

        // NPE를 방지 하기 위해 try~catch 사용함.
        try {
            return !serchCond.equals(defultCond);
        } catch (Exception e) {
            e.printStackTrace();
            // 에러가 나는경우에는 체크안함.
            return false;
        }
    }

    /**
     * False for the M18 service nation, for ID or MY, or when shipTo is "ALL" or empty; otherwise
     * true when shipTo differs from shipToDefault.
     */
    private boolean isShipToChanged() {
        return !(DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType(CommApplication.sAppContext) == ServiceNationType.M18 || ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)
                || "ALL".equalsIgnoreCase(shipTo)) && !TextUtils.isEmpty(shipTo) && !shipTo.equals(shipToDefault);
    }

    /**
     * An empty shipTo never counts as changed; otherwise the comparison ignores case, so "sg" and
     * "SG" match.
     */
    private boolean isShipToChanged(String comparisonShipTo) {
        // 기존값에 nation 정보가 있고 비교값과 다른 경우
        return (!TextUtils.isEmpty(shipTo) && !shipTo.equalsIgnoreCase(comparisonShipTo));
    }

    /**
     * Returns false outright for M18, ID and MY. Otherwise, for example, shipTo "SG" against "US"
     * gives true and shipTo "SG" against "SG" gives false; a null shipTo gives true for any
     * comparison value.
     */
    private boolean isShipToChangedCheck(String comparisonShipTo) {
        // Multi 국가 아닌경우 처리 안함.
        if (DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType(CommApplication.sAppContext) == ServiceNationType.M18
                || ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY))
            return false;
        return ((!"ALL".equalsIgnoreCase(shipTo) || TextUtils.isEmpty(shipTo) || !shipTo.equals(shipToDefault)) && (!(comparisonShipTo.equalsIgnoreCase(shipTo)) || TextUtils.isEmpty(shipTo) || !shipTo.equals(comparisonShipTo)));
    }


    /**
     * With a stored code the comparison ignores case; with no code, any non-empty comparison value
     * counts as a change.
     */
    private boolean isShipFromChanged(String comparisonShipFrom) {
        if (shipFromNationCode != null)
            return !shipFromNationCode.equalsIgnoreCase(comparisonShipFrom);
        else {
            return !(TextUtils.isEmpty(comparisonShipFrom));
        }
    }

    private boolean isSortTypeChanged(String comparisonSortType) {
        return (!TextUtils.isEmpty(sortType) && !sortType.equalsIgnoreCase(comparisonSortType));
    }

    /**
     * The category screen counts every keyword (excludeIndex 0), while other screens skip the
     * first keyword. On SG the quality flag reflects the Qprime filter instead of
     * FilterDeliveryUtil.isQuality.
     */
    public FilterViewStateData getFilerViewStateData(Context context) {
        String deliveryData = getFilterDelivery();


        boolean isQuality = FilterDeliveryUtil.isQuality(deliveryData);
        boolean isFilterApplied = isFilterApplied(1);
        boolean isEticket = FilterDeliveryUtil.isEticketOrStorePickUp(deliveryData);
        boolean isFree = FilterDeliveryUtil.isFree(deliveryData);

        if (context instanceof SearchCategoryActivity) {
            isFilterApplied = isFilterApplied(0);
        }

        if (DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.SG) {
            isQuality = FilterDeliveryUtil.isQprime(deliveryData);
        }

        FilterViewStateData filterViewStateData = new FilterViewStateData(listType, isQuality, isEticket, isCouponApplied(), isFree, isFilterApplied, isCategoryChanged(),
                (brandList != null && brandList.size() > 0), isCountryOfOriginChanged());

        return filterViewStateData;
    }

    public void setItemViewType(Searches.ListType listType) {
        this.listType = listType;
    }


    /**
     * Counts only non-empty entries, so ["shoes",""] gives 1; the isFilterApplied family compares
     * this count with excludeIndex.
     */
    public int getKeywordsSize() {
        int count = 0;
        for (String item : keywords) {
            if (!TextUtils.isEmpty(item))
                count++;
        }

        return count;
    }

    public String getSearchType() {
        return searchType;
    }

    public String getSearchInput() {
        return searchInput;
    }

    public String getCurrentCategoryStep() {
        return mCurrentCategoryStep;
    }

    public String getCurrentCategoryValue() {
        return mCurrentCategoryValue;
    }

    public String getkeywordCount() {
        return keywordCount;
    }

    public String getShipToDefault() {
        return safety(shipToDefault);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setBrandList(List<SearchResultData.SearchBrand> brandList) {
        this.brandList = brandList;
    }

    /**
     * Toggles a brand by name: a brand with the same name as one already listed removes that
     * entry, and otherwise the new one is appended. A null item changes nothing.
     */
    public void addBrandList(SearchResultData.SearchBrand item) {
        if (item == null) {
            return;
        }
        if (brandList == null) {
            brandList = new ArrayList<>();
        }

        // 같은 이름의 브랜드가 이미 있으면 삭제, 없으면 추가
        for (SearchResultData.SearchBrand brandItem : brandList) {
            if (brandItem != null) {
                if (brandItem.getBrandName().equals(item.getBrandName())) {
                    // Returning right after the removal ends the for-each loop before its iterator
                    // advances again, which would otherwise throw a concurrent modification error.
                    brandList.remove(brandItem);
                    return;
                }
            }
        }

        brandList.add(item);
    }

    /**
     * Removes only the first brand with this name. Entries are not null-checked here, unlike
     * addBrandList.
     */
    public void removeBrandItem(String brandName) {
        if (brandList != null && brandList.size() > 0) {
            for (int i = 0; i < brandList.size(); ++i) {
                if (brandList.get(i).getBrandName().equals(brandName)) {
                    brandList.remove(i);
                    return;
                }
            }
        }
    }


    public String getShipFromNation() {
        return shipFromNation;
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor, which
     * must mirror writeToParcel.
     */
    public static final Creator<SearchInfo> CREATOR = new Creator<SearchInfo>() {

        @Override
        public SearchInfo createFromParcel(Parcel source) {
            return new SearchInfo(source);
        }

        @Override
        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }

    };
}
