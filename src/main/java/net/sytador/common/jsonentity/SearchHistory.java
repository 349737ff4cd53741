/*
 * Holds the state of one product search and passes it between Android components as a Parcelable.
 * That state is the keyword, up to two refine keywords, price range, delivery filter, brand,
 * partial-match flag, a four-level category path, ship-to, sort and image fields. Callers fill it
 * through the constructors and setters. getUri then flattens it into query parameters, and
 * getSearchRestoreData sends those through AppUtils to rebuild a fresh object. setCategoryCode
 * records the last category level chosen, and the research getters recompute researchYn from the
 * refine state on every call.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * item serach history data.
 */
public class SearchHistory implements Parcelable {
    /**
     * Set to "GC", "LC", "MC" or "SC" by setCategoryCode and to "RE" by the refine setters; the
     * short constructors leave it null.
     */
    public String searchType;

    private String searchInput;
    private String filterDelivery;
    private String minPrice;
    private String maxPrice;
    private String brandNo;
    /**
     * Only the exact lowercase "on" makes isPartialMatchOnOff true; null, "ON" or "off" all give
     * false.
     */
    private String partialMatchOnOff = "on";
    private String globalYN;
    private String shipTo;
    private String sortType;
    private String imageUrl;

    private String imagePV;
    /**
     * Overwritten by getResearchYnKeyword and getResearchYnCategory each time they run, so a value
     * set here may not survive those calls.
     */
    private String researchYn = "N";
    /**
     * Set true only by setResearchYn and never reset; once true, getResearchYnKeyword always
     * answers "Y".
     */
    private boolean isUserChange = false;

    /**
     * Written together with mCurrentCategoryValue by setCategoryCode and read back through getStep
     * and getValue.
     */
    String mCurrentCategoryStep;
    String mCurrentCategoryValue;

    /**
     * Slot 0 is the group level, then gdlc, gdmc and gdsc, matching the parameter names in getUri.
     * getUri and the code getters index up to 3, so any array handed to a constructor needs at
     * least four entries.
     */
    String[] categoryCode = new String[4];
    String[] categoryName = new String[4];

    /**
     * Slot 0 holds the base keyword; slots 1 and 2 hold refine keywords that setRefineKeyword
     * fills in order.
     */
    String[] keywords = new String[3];


    public static final Parcelable.Creator<SearchHistory> CREATOR = new Parcelable.Creator<SearchHistory>() {
        public SearchHistory createFromParcel(Parcel in) {
            return new SearchHistory(in);
        }

        public SearchHistory[] newArray(int size) {
            return new SearchHistory[size];
        }
    };

    public SearchHistory() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. readStringArray fills the preallocated
     * arrays in place, so the written arrays must keep the lengths 4, 4 and 3 for reading to
     * succeed.
     */
    public SearchHistory(Parcel in) {
        searchType = in.readString();
        searchInput = in.readString();
        filterDelivery = in.readString();
        minPrice = in.readString();
        maxPrice = in.readString();
        brandNo = in.readString();
        partialMatchOnOff = in.readString();
        in.readStringArray(categoryCode);
        in.readStringArray(categoryName);
        mCurrentCategoryStep = in.readString();
        mCurrentCategoryValue = in.readString();
        globalYN = in.readString();
        shipTo = in.readString();
        imageUrl = in.readString();
        in.readStringArray(keywords);

        sortType = in.readString();
        imagePV = in.readString();

        researchYn= in.readString();
    }

    public SearchHistory(String groupCode, String categoryName) {
        // Only the group level is filled and the other levels are blank strings; searchType stays
        // null.
        this.categoryCode = new String[]{groupCode, "", "", ""};
        this.categoryName = new String[]{categoryName, "", "", ""};
    }

    public SearchHistory(String groupCode, String lc, String gdlcName) {
        // Fills the group code and the second-level code and name, but leaves the group name
        // blank.
        this.categoryCode = new String[]{groupCode, lc, "", ""};
        this.categoryName = new String[]{"", gdlcName, "", ""};
    }

    /**
     * The older category list screens keep only the category path and the refine values; ship-to,
     * keywords and sort keep their defaults.
     */
    public SearchHistory(String type, String searchInput, String filterDelivery,
                         String minPrice, String maxPrice, String brandNo,
                         String partialMatchOnOff, String[] categoryCode, String[] categoryName) {
        this.searchType = type;
        this.searchInput = searchInput;
        this.filterDelivery = filterDelivery;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.brandNo = brandNo;
        this.partialMatchOnOff = partialMatchOnOff;
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }

    public SearchHistory(String type, String searchInput, String filterDelivery,
                         String minPrice, String maxPrice, String brandNo,
                         String partialMatchOnOff, String[] categoryCode, String[] categoryName, String globalYN
            , String shipTo, String imageUrl, String[] keywords, String sortType, String researchYn) {
        this.searchType = type;
        this.searchInput = searchInput;
        this.filterDelivery = filterDelivery;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.brandNo = brandNo;
        this.partialMatchOnOff = partialMatchOnOff;
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
        this.globalYN = globalYN;
        this.shipTo = shipTo;
        this.imageUrl = imageUrl;
        this.keywords = keywords;
        this.sortType = sortType;
        this.researchYn = researchYn;
    }

    public SearchHistory(String[] categoryCode, String[] categoryName) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }

    /**
     * The keyword goes both into searchInput and into keywords slot 0, with both refine slots
     * empty.
     */
    public SearchHistory(String[] categoryCode, String[] categoryName, String searchKeyword) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
        this.searchInput = searchKeyword;
        this.keywords = new String[]{searchKeyword, "", ""};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchType);
        dest.writeString(searchInput);
        dest.writeString(filterDelivery);
        dest.writeString(minPrice);
        dest.writeString(maxPrice);
        dest.writeString(brandNo);
        dest.writeString(partialMatchOnOff);
        dest.writeStringArray(categoryCode);
        dest.writeStringArray(categoryName);
        dest.writeString(mCurrentCategoryStep);
        dest.writeString(mCurrentCategoryValue);
        dest.writeString(globalYN);
        dest.writeString(shipTo);
        dest.writeString(imageUrl);
        dest.writeStringArray(keywords);
        dest.writeString(sortType);
        dest.writeString(imagePV);
        dest.writeString(researchYn);
    }


    /**
     * Each value passes through safety, so a null or "null" field is sent as an empty value rather
     * than the text null. Every parameter is added even when empty, and the category and keyword
     * arrays are read by fixed index.
     */
    public String getUri(String requestUri) {
        UriHelper uriHelper = new UriHelper(requestUri);

        uriHelper.addParameter("search_str", safety(searchInput), true);
        uriHelper.addParameter("group_code", safety(categoryCode[0]), true);
        uriHelper.addParameter("gdlc_cd", safety(categoryCode[1]), true);
        uriHelper.addParameter("gdmc_cd", safety(categoryCode[2]), true);
        uriHelper.addParameter("gdsc_cd", safety(categoryCode[3]), true);
        uriHelper.addParameter("minPrice", safety(minPrice), true);
        uriHelper.addParameter("maxPrice", safety(maxPrice), true);
        uriHelper.addParameter("filterDelivery", safety(filterDelivery), true);
        uriHelper.addParameter("partialMatchOnOff", safety(partialMatchOnOff), true);
        uriHelper.addParameter("group_nm", safety(categoryName[0]), true);
        uriHelper.addParameter("gdlc_nm", safety(categoryName[1]), true);
        uriHelper.addParameter("gdmc_nm", safety(categoryName[2]), true);
        uriHelper.addParameter("gdsc_nm", safety(categoryName[3]), true);
        uriHelper.addParameter("globalYN", safety(globalYN), true);
        uriHelper.addParameter("shipTo", safety(shipTo), true);
        uriHelper.addParameter("imageUrl", safety(imageUrl), true);
        uriHelper.addParameter("keyword1", safety(keywords[0]), true);
        uriHelper.addParameter("keyword2", safety(keywords[1]), true);
        uriHelper.addParameter("keyword3", safety(keywords[2]), true);

        uriHelper.addParameter("sortType", safety(sortType), true);
        uriHelper.addParameter("researchYn", safety(researchYn), true);
        uriHelper.addParameter("imagePV", safety(imagePV), true);


        return uriHelper.getUri().toString();
    }

    /**
     * Maps null, the empty string and the literal text "null" all to ""; for example "null"
     * becomes "" and "42" stays "42".
     */
    private String safety(String str) {
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            str = "";
        }
        return str;
    }

    public void setmCurrentCategoryStep(String mCurrentCategoryStep) {
        this.mCurrentCategoryStep = mCurrentCategoryStep;
    }

    public void setmCurrentCategoryValue(String mCurrentCategoryValue) {
        this.mCurrentCategoryValue = mCurrentCategoryValue;
    }

    /**
     * These four getters read fixed slots and normalise them through safety, so a missing level
     * reads as "".
     */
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
     * Only null and empty are normalised here, unlike safety, so the text "null" is returned as
     * is.
     */
    public String getKeyword() {
        if (TextUtils.isEmpty(searchInput))
            return "";
        return searchInput;
    }

    /**
     * Joins the two refine slots with a space. For {"shoes", "red", "men"} the result is "red
     * men". If only slot 2 is filled it is "" + " " + "men", which gives " men" with a leading
     * space.
     */
    public String getReSearchKeyword() {
        String reKeyword = "";
        if (!TextUtils.isEmpty(keywords[1]))
            reKeyword = keywords[1];

        if (!TextUtils.isEmpty(keywords[2]))
            reKeyword = reKeyword + " " + keywords[2];

        return reKeyword;
    }

    /**
     * Returns the live array, so a caller writing into it changes this object.
     */
    public String[] getKeywords(){
        return keywords;
    }

    public String getMaxPrice() {
        if (TextUtils.isEmpty(maxPrice))
            return "";
        return maxPrice;
    }

    public String getMinPrice() {
        if (TextUtils.isEmpty(minPrice))
            return "";
        return minPrice;
    }

    public String getFilterDelivery() {
        if (TextUtils.isEmpty(filterDelivery))
            return "";
        return filterDelivery;
    }

    public String getPartialMatchOnOff() {
        if (TextUtils.isEmpty(partialMatchOnOff))
            return "";
        return partialMatchOnOff;
    }

    public boolean isPartialMatchOnOff() {
        String partialMatchString = getPartialMatchOnOff();
        boolean isOnOff = "on".equals(partialMatchString);
        return isOnOff;
    }


    public String getBrandNo() {
        if (TextUtils.isEmpty(brandNo)) {
            return "";
        }
        return brandNo;
    }


    public String[] getCategoryName() {
        return categoryName;
    }

    public String[] getCategoryCode() {
        return categoryCode;
    }

    /**
     * Picks the level from the code's length and first character. A one-character code goes to
     * level 0 as "GC" with step "581". Longer codes starting with 1, 2 or 3 go to levels 1 to 3.
     * For example "20012" fills slot 2, sets "MC" and step "583". Longer codes starting with
     * anything else, and the empty code, change nothing, and a null code throws. Levels below the
     * one set are not cleared.
     */
    public void setCategoryCode(String code, String name) {
        if (code.length() > 1) {
            if (code.startsWith("1")) {
                this.categoryName[1] = name;
                this.categoryCode[1] = code;
                this.searchType = "LC";
                this.mCurrentCategoryStep = "582";
                this.mCurrentCategoryValue = code;
            } else if (code.startsWith("2")) {
                this.categoryName[2] = name;
                this.categoryCode[2] = code;
                this.searchType = "MC";
                this.mCurrentCategoryStep = "583";
                this.mCurrentCategoryValue = code;
            } else if (code.startsWith("3")) {
                this.categoryName[3] = name;
                this.categoryCode[3] = code;
                this.searchType = "SC";
                this.mCurrentCategoryStep = "584";
                this.mCurrentCategoryValue = code;
            }
        } else if (code.length() == 1) {
            this.categoryName[0] = name;
            this.categoryCode[0] = code;
            this.searchType = "GC";
            this.mCurrentCategoryStep = "581";
            this.mCurrentCategoryValue = code;
        }
    }

    /**
     * True when every code is null or empty, and also for a zero-length array.
     */
    public boolean isCategoryEmpty() {
        for (String code : categoryCode) {
            if (!TextUtils.isEmpty(code))
                return false;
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

    public void setGlobalYN(String globalYN) {
        this.globalYN = globalYN;
    }


    public void setBrandNo(String brandNo) {
        this.brandNo = brandNo;
    }

    public void setFilterDelivery(String filter) {
        this.filterDelivery = filter;
    }

    public void setMinMaxPrice(String min, String max) {
        this.minPrice = min;
        this.maxPrice = max;
    }

    public void setPartialMatchOnOff(String partialMatchOnOff) {
        this.partialMatchOnOff = partialMatchOnOff;
    }


    /**
     * Replaces searchInput with the trimmed refine keyword, while the keyword slot gets the
     * untrimmed text. A null refineKeyword throws on trim.
     */
    public void setRefineCategory(String refineKeyword, String filter,
                                  String minPrice, String maxPrice) {
        this.searchType = "RE";
        this.searchInput = refineKeyword.trim();
        this.filterDelivery = filter;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        setRefineKeyword(refineKeyword);
    }

    /**
     * Appends to the current keyword. With "shoes" and "red" the input becomes "shoes red". With
     * no keyword, " red" trims to "red".
     */
    public void setRefineKeyword(String refineKeyword, String filter,
                                 String minPrice, String maxPrice) {
        this.searchType = "RE";
        this.searchInput = (getKeyword() + (" " + refineKeyword)).trim();
        this.filterDelivery = filter;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;

        setRefineKeyword(refineKeyword);
    }

    /**
     * Slot 1 fills first, then slot 2; once both are used, further refine keywords are dropped.
     * When keywords is null, the new array takes the keyword in slot 0 and also in slot 1, because
     * slot 1 is still empty: null becomes {"red", "red", ""}.
     */
    public void setRefineKeyword(String refineKeyword) {
        if (keywords == null)
            keywords = new String[]{refineKeyword, "", ""};

        if (TextUtils.isEmpty(keywords[1])) {
            keywords[1] = refineKeyword;
        } else if (TextUtils.isEmpty(keywords[2])) {
            keywords[2] = refineKeyword;
        }
    }

    public void setSearchInput(String refineKewords) {
        this.searchInput = refineKewords;
    }

    public void setShipTo(String shipTo) {
        this.shipTo = shipTo;
    }

    public String getShipTo() {
        return safety(shipTo);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * An empty sort falls back to "1", which is the value getResearchYnCategory treats as the
     * plain, non-research sort.
     */
    public String getSortType() {
        if (TextUtils.isEmpty(sortType))
            return "1";
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }


    public String getResearchYn() {
        if (TextUtils.isEmpty(researchYn))
            return "N";
        return researchYn;
    }

    /**
     * Also marks the flag as user-chosen, which forces later getResearchYnKeyword calls to "Y".
     */
    public void setResearchYn(String researchYn) {
        this.isUserChange = true;
        this.researchYn = researchYn;
    }

    /**
     * "Y" when a delivery filter, price or second keyword is set, or when ship-to is anything but
     * "ALL" or "ALL_HUB". A null ship-to reads as "", so it also gives "Y". The check includes the
     * stored value itself, so once "Y" it stays "Y" on later calls.
     */
    public String getResearchYnKeyword() {
        if (isRefineSearch(keywords[1]) || !("ALL".equals(getShipTo()) || "ALL_HUB".equals(getShipTo())) || isUserChange || "Y".equals(this.researchYn)) {
            this.researchYn = "Y";
        } else {
            this.researchYn = "N";
        }
        return this.researchYn;
    }

    /**
     * Ignores the previous value, so this can turn "Y" back to "N". searchInput stands in for the
     * keyword test, and any sort other than "1" counts as research.
     */
    public String getResearchYnCategory() {
        if (isRefineSearch(searchInput) || !("1".equals(getSortType()))) {
            this.researchYn = "Y";
        } else {
            this.researchYn = "N";
        }
        return this.researchYn;
    }


    /**
     * True once both refine slots hold text, which is when setRefineKeyword stops accepting
     * keywords.
     */
    public boolean isFullResearch() {
        if (TextUtils.isEmpty(keywords[2]))
            return false;

        return true;
    }


    /**
     * Builds the query string from this object and hands it to AppUtils to build the restored
     * search, whose values make the restored history. AppUtils reads keywords only up to
     * keyword_cnt, which getUri does not write, so the restored history has no keywords.
     */
    public SearchHistory getSearchRestoreData(String url) {
        String uri = getUri(url);
        SearchInfo restoreInfo = AppUtils.getSearchRestoreData(uri);
        // Copies at most three restored keywords and leaves the rest as "", so the full
        // constructor always gets a three-slot array.
        String[] restoreKeywords = new String[]{"", "", ""};
        for (int i = 0; i < restoreInfo.getKeywords().size() && i < restoreKeywords.length; i++) {
            restoreKeywords[i] = restoreInfo.getKeywords().get(i);
        }
        SearchHistory restoreSearchHistory = new SearchHistory(restoreInfo.getSearchType(), restoreInfo.getSearchInput(), restoreInfo.getFilterDelivery(),
                restoreInfo.getMinPrice(), restoreInfo.getMaxPrice(), restoreInfo.getBrandNo(), restoreInfo.getPartialMatchOnOff(),
                restoreInfo.getCategoryCode(), restoreInfo.getCategoryName(), restoreInfo.getGlobalYN(), restoreInfo.getShipTo(),
                restoreInfo.getImageUrl(), restoreKeywords, restoreInfo.getSortType(), restoreInfo.getResortYn());
        // The full constructor has no imagePV parameter, so it is copied across separately.
        restoreSearchHistory.setImagePV(restoreInfo.getImagePV());
        return restoreSearchHistory;
    }


    public void setImagePV(String imagePV) {
        this.imagePV = imagePV;
    }

    public String getImagePV() {
        return imagePV;
    }

    /**
     * The parameter shadows the keywords field; callers choose which text counts as a refine
     * keyword. A delivery filter counts only when non-empty and different from the single value
     * compared below. Either price bound alone is enough.
     */
    public boolean isRefineSearch(String keywords) {
        boolean isFilterDelivery = false;
        boolean isPrice = false;
        boolean isKeyword = false;

        if(!TextUtils.isEmpty(getFilterDelivery()) && !"NNNNNANN".equals(getFilterDelivery())){
            isFilterDelivery = true;
        }

        if (!TextUtils.isEmpty(getMaxPrice()) || !TextUtils.isEmpty(getMinPrice())) {
            isPrice = true;
        }

        if (!TextUtils.isEmpty(keywords)) {
            isKeyword = true;
        }

        return isFilterDelivery || isPrice || isKeyword;
    }

    /**
     * Starts from the same refine test as the keyword research flag. For the three package names
     * listed, a non-empty ship-to other than "ALL", compared case-insensitively, also counts.
     * Unlike getResearchYnKeyword, "ALL_HUB" counts as a ship search here.
     */
    public boolean isPartialSearch(Context context) {
        boolean isRefineSearch = isRefineSearch(keywords[1]);
        if (context.getPackageName().equals("net.sytador.shopping.cn.nonepush")
                || context.getPackageName().equals("net.sytador.shopping.hk")
                || context.getPackageName().equals("net.sytador.shopping.hub")) {
            String shipTo = getShipTo();
            boolean isShipSearch = false;
            if (!TextUtils.isEmpty(shipTo) && !"ALL".equalsIgnoreCase(shipTo)) {
                isShipSearch = true;
            }

            if (isRefineSearch || isShipSearch) {
                isRefineSearch = true;
            }
        }
        return isRefineSearch;
    }


    /**
     * The given prices are applied only when both current bounds are empty, and for one package
     * they first pass through PriceUtils.getExchangePrice. Default categories are used only when
     * every category code is empty. Each name is looked up by code under "CategoryMultiLang", with
     * the stored name also passed, and then placed by setCategoryCode. A later default for the
     * same level overwrites an earlier one, and the last one sets searchType.
     */
    public void setDefaultInfo(Context context, String minPrice, String maxPrice, List<SearchExtendOption.CategoryValue> defaultCategories) {
        if (TextUtils.isEmpty(getMinPrice()) && TextUtils.isEmpty(getMaxPrice())) {
            if (context.getPackageName().equals("net.sytador.shopping.hub")) {
                minPrice = PriceUtils.getExchangePrice(context, minPrice);
                maxPrice = PriceUtils.getExchangePrice(context, maxPrice);
            }
            setMinMaxPrice(minPrice, maxPrice);
        }

        if (isCategoryEmpty() && defaultCategories != null && defaultCategories.size() > 0) {
            for (SearchExtendOption.CategoryValue value : defaultCategories) {
                String localizeCategory = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", value.getCode(), value.getName());
                setCategoryCode(value.getCode(), localizeCategory);
            }
        }
    }
}
