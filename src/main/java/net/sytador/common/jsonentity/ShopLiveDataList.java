package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shop-live corner of the home feed: the live sellers and the goods of all of them; goods are
 * matched to their seller by the seller customer number.
 */
public class ShopLiveDataList {

    @SerializedName("SellerShopInfo")
    private List<SellerShopInfo> sellerShopInfo;
    @SerializedName("GoodsInfo")
    private List<SytadorSearchAPIResult> goodsInfo;

    public List<SellerShopInfo> getSellerShopInfo() {
        return sellerShopInfo;
    }

    public List<SytadorSearchAPIResult> getGoodsInfo() {
        return goodsInfo;
    }
}
