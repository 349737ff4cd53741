package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One fashion group of the category map: its large and medium categories, the brand ranking and
 * the premium shops. Read through public fields.
 */
public class FashionCategoryContents {

    @SerializedName("GroupCategoryCode")
    public String groupCategoryCode;
    @SerializedName("GroupCategoryName")
    public String groupCategoryName;
    @SerializedName("LargeCategoryList")
    public ArrayList<Category> largeCategoryList;
    @SerializedName("MediumCategoryList")
    public ArrayList<Category> mediumCategoryList;
    @SerializedName("BrandRankList")
    public ArrayList<BrandRank> brandRankList;
    @SerializedName("PremiumShopList")
    public ArrayList<PremiumShop> premiumShopList;

    /**
     * A large or medium category; a medium one names its large category as parent.
     */
    public static class Category {
        @SerializedName("CategoryCode")
        public String categoryCode;
        @SerializedName("CategoryName")
        public String categoryName;
        @SerializedName("CategoryType")
        public String categoryType;
        @SerializedName("ParentCategoryCode")
        public String parentCategoryCode;
    }

    public static class BrandRank {
        @SerializedName("BrandName")
        public String brandName;
        @SerializedName("BrandScale")
        public String brandScale;
        @SerializedName("BrandUrl")
        public String brandUrl;
        @SerializedName("Logo")
        public String logo;
    }

    public static class PremiumShop {
        @SerializedName("Title")
        public String title;
        @SerializedName("ShopImage")
        public String shopImage;
        @SerializedName("ShopLandingUrl")
        public String shopLandingUrl;
    }
}
