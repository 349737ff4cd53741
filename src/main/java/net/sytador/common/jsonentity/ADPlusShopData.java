package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A seller shop advertised in the search results: shop title and image, a banner and some of its
 * goods. cropView is a display flag kept by the list, not a JSON value.
 */
public class ADPlusShopData {

    @SerializedName("shop_title")
    private String shopTitle;
    @SerializedName("shop_image")
    private String shopImage;
    @SerializedName("shop_url")
    private String shopURL;
    @SerializedName("description")
    private String description;
    @SerializedName("banner_image")
    private String banner_image;
    @SerializedName("goods_list")
    private List<FeaturedShopGoodsInfo> goodsList;

    private boolean cropView;

    public String getShopTitle() {
        return shopTitle;
    }

    public String getShopImage() {
        return shopImage;
    }

    public String getShopURL() {
        return shopURL;
    }

    public String getDescription() {
        return description;
    }

    public String getBanner_image() {
        return banner_image;
    }

    /**
     * Used by the list to fall back to the first goods image when no banner is sent.
     */
    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public List<FeaturedShopGoodsInfo> getGoodsList() {
        return goodsList;
    }

    public boolean isCropView() {
        return cropView;
    }

    public void setCropView(boolean cropView) {
        this.cropView = cropView;
    }
}
