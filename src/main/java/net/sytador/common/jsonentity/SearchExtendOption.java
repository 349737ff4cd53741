package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Search options the server sets for a keyword: default price range and categories, partial
 * match, and the banner and brand area of the result page.
 */
public class SearchExtendOption {

    @SerializedName("PriceMin")
    private String priceMin;
    @SerializedName("PriceMax")
    private String priceMax;
    @SerializedName("CategoryValues")
    private List<CategoryValue> categoryValues;
    @SerializedName("PartialMatchYN")
    private String partialMatchYN;
    @SerializedName("BannerImg")
    private String bannerImg;
    @SerializedName("BannerConnectUrl")
    private String bannerConnectUrl;
    @SerializedName("BrandSearchAreaOpenYN")
    private String brandSearchAreaOpenYN;

    public String getPriceMin() {
        return priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public List<CategoryValue> getCategoryValues() {
        return categoryValues;
    }

    public boolean isPartialMatch() {
        return "Y".equalsIgnoreCase(partialMatchYN);
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getBannerConnectUrl() {
        return bannerConnectUrl;
    }

    public boolean isBrandSearchAreaOpen() {
        return "Y".equalsIgnoreCase(brandSearchAreaOpenYN);
    }

    /**
     * A default category; its code decides the level (large, medium, small).
     */
    public static class CategoryValue {
        @SerializedName("Code")
        private String code;
        @SerializedName("Name")
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
