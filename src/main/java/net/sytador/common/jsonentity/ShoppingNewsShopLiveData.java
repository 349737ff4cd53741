/*
 * Gson payload with three lists. ShoppingHomeDataListQB merges the news and tweet lists into one
 * feed and uses the shop live list as its own section. Any list is null when its key is absent.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.shopping.main.MainDatable;

public class ShoppingNewsShopLiveData extends JsonBaseObject implements MainDatable {

    @SerializedName("shopping_news_list")
    private List<ShoppingNewsData> shopping_news_list;

    @SerializedName("shopping_tweet_list")
    private List<ShoppingNewsData> shopping_tweet_list;

    @SerializedName("shop_live_list")
    private ShopLiveDataList shop_live_list;

    public List<ShoppingNewsData> getShopping_news_list() {
        return shopping_news_list;
    }

    public List<ShoppingNewsData> getShopping_tweet_list() {
        return shopping_tweet_list;
    }

    public ShopLiveDataList getShop_live_list() {
        return shop_live_list;
    }


}
