package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

/**
 * One hot topic of the theme list: a goods image, its keyword and the search URL of the keyword.
 */
public class HotTopics {
    @SerializedName("GoodsImage")
    private String goodsImage;
    @SerializedName("Keyword")
    private String keyword;
    @SerializedName("SearchUrl")
    private String searchUrl;

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSearchUrl() {
        return searchUrl;
    }
}
