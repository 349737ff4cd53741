/*
 * Gson-mapped main item response. Each field holds one page section (time sale, best sellers,
 * brand avenue, roulette, deals, news and more) read from its JSON key, and a getter returns null
 * when the key is absent. The time sale flag arrives as a string and is turned into a boolean. Two
 * helpers add randomness: one returns a shuffled copy of the brand avenue items and the other
 * picks a single roulette item.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.sytador.common.shopping.main.MainDatable;

public class MainItemDataList extends JsonBaseObject implements MainDatable {

    /**
     * Raw flag string, read only through isTimeSaleOn().
     */
    @SerializedName("OnTimeSaleYN")
    private String isTimeSaleOn;

    @SerializedName("QooBoRecommendItems")
    private QooboRecommendResult qooboRecommendItems;

    @SerializedName("QprimeShopItems")
    private QprimeShopItemList qprimeShopItemList;

    @SerializedName("shop_live_list")
    private ShopLiveDataList shop_live_list;

    @SerializedName("shopping_news_list")
    private List<ShoppingNewsData> shopping_news_list;

    /**
     * Time sale items come as a list here, while their title and finish time are kept separately
     * as raw strings and are not parsed.
     */
    @SerializedName("TimeSale")
    private List<SytadorSearchAPIResult> timeSaleData;

    @SerializedName("ExpressMall")
    private List<SytadorSearchAPIResult> expressMallItems;

    @SerializedName("BestSellerItems")
    private ArrayList<SytadorSearchAPIResult> bestSellerItems;

    @SerializedName("BestSellerMaleItems")
    private ArrayList<SytadorSearchAPIResult> bestSellerMaleItems;

    @SerializedName("BestSellerFemaleItems")
    private ArrayList<SytadorSearchAPIResult> BestSellerFemaleItems;

    @SerializedName("TimeSaleTitle")
    private String timeSaleTitle;

    @SerializedName("TimeSaleFinishTime")
    private String timeSaleFinishTime;

    @SerializedName("BrandAvenueItems")
    private List<BrandAvenueInfo> brandAvenueItems;

    @SerializedName("RouletteChance")
    private ArrayList<SytadorSearchAPIResult> rouletteChanceList;

    @SerializedName("QStyleItems")
    private List<SytadorSearchAPIResult> qStyleItems;

    @SerializedName("GiftShopItems")
    private List<SytadorSearchAPIResult> giftShopItems;

    @SerializedName("OmniShopItems")
    private List<SytadorSearchAPIResult> omniShoppingItems;


    /**
     * Box sale items use the QB variant of the search result type, unlike the other item lists.
     */
    @SerializedName("QBBoxSaleItems")
    private List<SytadorSearchAPIResultQB> boxSaleItems;

    @SerializedName("GroupBuy")
    private GroupBuyInfo groupBuy;

    @SerializedName("QSpecialPlus")
    private List<MobileAppContents> qSpecialData;

    @SerializedName("DailyDeal")
    private DailyDealInfo dailyDeal;

    @SerializedName("BulkDeal")
    private BulkDealInfo bulkDeal;

    @SerializedName("BrandPremiumBanner")
    private List<BannerInfo> brandPremiumBanner;


    public List<SytadorSearchAPIResultQB> getBoxSaleItems() {
        return boxSaleItems;
    }

    public List<ShoppingNewsData> getShopping_news_list() {
        return shopping_news_list;
    }

    public ShopLiveDataList getShop_live_list() {
        return shop_live_list;
    }

    public boolean isTimeSaleOn() {
        // Only an exact "Y" counts as on, so null, "N" and lowercase "y" all give false.
        return "Y".equals(isTimeSaleOn);
    }

    public List<SytadorSearchAPIResult> getTimeSaleData() {
        return timeSaleData;
    }

    public GroupBuyInfo getGroupBuy() {
        return groupBuy;
    }

    public List<MobileAppContents> getqSpecialData() {
        return qSpecialData;
    }

    public String getTimeSaleFinishTime() {
        return timeSaleFinishTime;
    }

    public String getTimeSaleTitle() {
        return timeSaleTitle;
    }

    public ArrayList<SytadorSearchAPIResult> getBestSellerItems() {
        return bestSellerItems;
    }

    public ArrayList<SytadorSearchAPIResult> getBestSellerMaleItems() {
        return bestSellerMaleItems;
    }

    public ArrayList<SytadorSearchAPIResult> getBestSellerFemaleItems() {
        return BestSellerFemaleItems;
    }

    /**
     * Lets a caller replace the parsed news list after deserialization.
     */
    public void setShopping_news_list(List<ShoppingNewsData> shopping_news_list) {
        this.shopping_news_list = shopping_news_list;
    }

    public QooboRecommendResult getQooboRecommendItems() {
        return qooboRecommendItems;
    }

    public DailyDealInfo getDailyDeal() {
        return dailyDeal;
    }

    public QprimeShopItemList getQprimeShopItemList() {
        return qprimeShopItemList;
    }

    public List<BrandAvenueInfo> getBrandAvenueItems() {
        return brandAvenueItems;
    }

    /**
     * Builds a new list so the shuffle never reorders brandAvenueItems itself. For example the
     * field [A,B,C] may come back as [C,A,B] while the field keeps [A,B,C]. A null or empty source
     * gives an empty list, never null.
     */
    public List<BrandAvenueInfo> getRandomBrandAvenueItems() {
        List<BrandAvenueInfo> randomList = new ArrayList<BrandAvenueInfo>();
        if (brandAvenueItems != null && brandAvenueItems.size() > 0) {
            randomList.addAll(brandAvenueItems);
            Collections.shuffle(randomList);
        }
        return randomList;
    }

    /**
     * Returns the list parsed from "BrandPremiumBanner".
     */
    public List<BannerInfo> getBrandAvenueBannerItems() {
        return brandPremiumBanner;
    }

    public List<SytadorSearchAPIResult> getExpressMallItems() {
        return expressMallItems;
    }

    public List<SytadorSearchAPIResult> getGiftShopItems() {
        return giftShopItems;
    }

    public List<SytadorSearchAPIResult> getOmniShoppingItems() {
        return omniShoppingItems;
    }

    public ArrayList<SytadorSearchAPIResult> getRouletteChanceList() {
        return rouletteChanceList;
    }

    /**
     * Picks one element uniformly with a fresh Random on each call. nextInt(n) yields 0..n-1, so
     * with 3 items the index is 0, 1 or 2. Returns null when the list is null or empty, so callers
     * must check for null.
     */
    public SytadorSearchAPIResult getRandomRouletteChanceItem() {
        if (rouletteChanceList != null && rouletteChanceList.size() > 0) {
            int random = new Random().nextInt(rouletteChanceList.size());
            if (random >= 0 && random < rouletteChanceList.size()) {
                return rouletteChanceList.get(random);
            }
        }

        return null;
    }

    public List<SytadorSearchAPIResult> getQStyleItems() {
        return qStyleItems;
    }
}
