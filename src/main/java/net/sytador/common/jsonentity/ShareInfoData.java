package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * What the page hands to the share screen: the title, address and image of the shared page, its
 * price, and the reward texts shown to sharers and curators.
 */
public class ShareInfoData {

    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("image")
    private String image;
    @SerializedName("open_page_type")
    private String openPageType;
    @SerializedName("final_price")
    private String finalPrice;
    @SerializedName("price_show_yn")
    private String priceShowYn;
    @SerializedName("exception_type_yn")
    private String exceptionTypeYn;
    @SerializedName("share_affiliate")
    private String shareAffiliate;
    @SerializedName("shoppingtalk_affiliate")
    private String shoppingtalkAffiliate;
    @SerializedName("curator_affiliate_reward")
    private String curatorAffiliateReward;
    @SerializedName("rewards_info_text")
    private String rewardsInfoText;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getOpenPageType() {
        return openPageType;
    }

    /**
     * Parsed on each call; 0 when the data has no price, and text that is not a number throws
     * NumberFormatException.
     */
    public double getFinalPrice() {
        return finalPrice == null ? 0 : Double.parseDouble(finalPrice);
    }

    public boolean isPriceShow() {
        return "Y".equalsIgnoreCase(priceShowYn);
    }

    public boolean isExceptionType() {
        return "Y".equalsIgnoreCase(exceptionTypeYn);
    }

    public String getShareAffiliate() {
        return shareAffiliate;
    }

    public String getShoppingtalkAffiliate() {
        return shoppingtalkAffiliate;
    }

    public String getCuratorAffiliateReward() {
        return curatorAffiliateReward;
    }

    public String getRewardsInfoText() {
        return rewardsInfoText;
    }
}
