package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Result of adding a goods item to the cart from the today's menu. Goods that need an option
 * chosen are not added; url then leads to the page where it is chosen.
 */
public class TodayAddToCartResult {

    @SerializedName("option_yn")
    private String optionYn;
    @SerializedName("url")
    private String url;

    public boolean hasOption() {
        return "Y".equalsIgnoreCase(optionYn);
    }

    public String getUrl() {
        return url;
    }
}
