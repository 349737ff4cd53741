package net.sytador.common.jsonentity;

import java.util.List;

/**
 * One live seller with its goods, built by the home list from ShopLiveDataList.
 */
public class ShopLiveItem {

    private SellerShopInfo sellerShopInfo;
    private List<SytadorSearchAPIResult> goodsList;

    public ShopLiveItem(SellerShopInfo sellerShopInfo, List<SytadorSearchAPIResult> goodsList) {
        this.sellerShopInfo = sellerShopInfo;
        this.goodsList = goodsList;
    }

    public SellerShopInfo getSellerShopInfo() {
        return sellerShopInfo;
    }

    public List<SytadorSearchAPIResult> getGoodsList() {
        return goodsList;
    }
}
