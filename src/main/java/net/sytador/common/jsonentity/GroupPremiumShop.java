package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;

/**
 * A premium shop of the group page: the shop and some of its goods.
 */
public class GroupPremiumShop {

    @SerializedName("ShopInfo")
    private FeaturedShopInfo shopInfo;
    @SerializedName("Items")
    private List<SytadorSearchAPIResult> items;

    public FeaturedShopInfo getShopInfo() {
        return shopInfo;
    }

    public List<SytadorSearchAPIResult> getItems() {
        return items;
    }
}
