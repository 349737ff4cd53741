/*
 * Gson fills the fields from the JSON keys named in their SerializedName annotations, and each
 * getter hands back the field itself. getData is the only derived value: it wraps the brand-zone
 * list in a SearchCategoryData so callers can pass the category data as one object. No method here
 * writes a field after parsing, so the object only carries what the reply held.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The promotion contents shown on top of a category or group page: special banners, deal-plus and
 * group-buy goods, brand zone and brand keywords, image classes, and the group page corners
 * (major categories, premium shops, keywords, style goods and brand styles). Each list stays null
 * when its key is missing.
 */
public class CategoryTopContents extends JsonBaseObject {

    /**
     * A reply may hold any mix of these keys; a key that is missing or null leaves its field null,
     * so callers must check each list before use.
     */
    @SerializedName("CategorySpecial")
    private List<BannerDataItem> categorySpecialList;
    @SerializedName("DealPlus")
    private List<SytadorSearchAPIResult> dealPlusList;
    @SerializedName("BrandZone")
    private List<DataList.DataItem> brandZoneList;
    @SerializedName("BrandKeyword")
    private List<String> brandKeywordList;
    @SerializedName("ImageClassList")
    private List<ImageClassfication> imageClassList;

    @SerializedName("GroupSpecial")
    private List<BannerDataItem> groupSpecialList;
    @SerializedName("SpecialTitleLink")
    private String specialTitleLink;
    @SerializedName("GroupBuy")
    private List<SytadorSearchAPIResult> groupBuyList;
    @SerializedName("GroupBuyTitleLink")
    private String groupBuyTitleLink;
    @SerializedName("GroupCategoryQcash")
    private List<GroupCategoryQcashContents> groupCategoryQcashList;
    @SerializedName("GroupKeyword")
    private List<KeywordData> groupKeywordList;
    @SerializedName("GroupPremiumShop")
    private List<GroupPremiumShop> groupPremiumShop;
    @SerializedName("QStyle")
    private List<SytadorSearchAPIResult> qStyleList;
    @SerializedName("QStyleBrandStyle")
    private List<QstyleCategoryBrandInfo> qStyleBrandStyleList;

    /**
     * The category data of this reply (its brand zone) as one object.
     */
    public SearchCategoryData getData() {
        // A new wrapper is built on every call, but it holds this same list rather than a copy, so
        // changes made through either one show in both. It holds null when BrandZone was absent.
        return new SearchCategoryData(brandZoneList);
    }

    public List<BannerDataItem> getCategorySpecialList() {
        return categorySpecialList;
    }

    public List<SytadorSearchAPIResult> getDealPlusList() {
        return dealPlusList;
    }

    /**
     * The same list instance that getData wraps.
     */
    public List<DataList.DataItem> getBrandZoneList() {
        return brandZoneList;
    }

    public List<String> getBrandKeywordList() {
        return brandKeywordList;
    }

    public List<ImageClassfication> getImageClassList() {
        return imageClassList;
    }

    public List<BannerDataItem> getGroupSpecialList() {
        return groupSpecialList;
    }

    public String getSpecialTitleLink() {
        return specialTitleLink;
    }

    public List<SytadorSearchAPIResult> getGroupBuyList() {
        return groupBuyList;
    }

    public String getGroupBuyTitleLink() {
        return groupBuyTitleLink;
    }

    public List<GroupCategoryQcashContents> getGroupCategoryQcashList() {
        return groupCategoryQcashList;
    }

    public List<KeywordData> getGroupKeywordList() {
        return groupKeywordList;
    }

    public List<GroupPremiumShop> getGroupPremiumShop() {
        return groupPremiumShop;
    }

    public List<SytadorSearchAPIResult> getQStyleList() {
        return qStyleList;
    }

    /**
     * The lists are returned as they are, not copied, so a caller that edits one changes this
     * object's data.
     */
    public List<QstyleCategoryBrandInfo> getQStyleBrandStyleList() {
        return qStyleBrandStyleList;
    }

    /**
     * The constructor is package-private, so code outside this package gets an instance only from
     * getData; the final field fixes the list reference once it is built.
     */
    public static class SearchCategoryData {
        private final List<DataList.DataItem> brandZoneList;

        SearchCategoryData(List<DataList.DataItem> brandZoneList) {
            this.brandZoneList = brandZoneList;
        }

        public List<DataList.DataItem> getBrandZoneList() {
            return brandZoneList;
        }
    }
}
