/*
 * Gson-mapped container for the integrated main content: categories, popular keywords, express
 * mart items and popular shops. The keyword getter writes the shop list into the keyword object on
 * every call, so the shops reach callers through that object as well.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.shopping.main.MainDatable;

public class MainIntegrationContentsData implements MainDatable {

    @SerializedName("CategoryArea")
    private ArrayList<DummyCategory> categories;

    @SerializedName("HotPopularKeywordMultiLang")
    private HotPopularKeyword hotPopularKeyword;

    @SerializedName("ExpressMart")
    private List<ExpressMartItem> expressMartItem;

    @SerializedName("PopularShop")
    private ArrayList<KeywordShopData> shopList;


    public ArrayList<DummyCategory> getCategories() {
        return categories;

    }

    public HotPopularKeyword getHotPopularKeyword() {
        // hotPopularKeyword must be non-null here, so a response without
        // "HotPopularKeywordMultiLang" throws NullPointerException at this call.
        hotPopularKeyword.setPopularShopsList(shopList);
        return hotPopularKeyword;
    }

    public List<ExpressMartItem> getExpressMartItem() {
        return expressMartItem;
    }

    public ArrayList<KeywordShopData> getShopList () {return shopList; }
}
