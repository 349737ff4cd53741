/*
 * Gathers the main screen's sections into one object that Gson fills from JSON: a time sale block
 * with its title, end time and items, special contents, and deal, group-buy, roulette and
 * best-seller sections, each under its own key. Every getter hands back its field directly, except
 * getTimeSale, which substitutes an empty list when the key was absent.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.shopping.main.MainDatable;

public class ShoppingAppMainItem extends JsonBaseObject implements MainDatable {

    // TimeSale ---------------------------------------------
    @SerializedName("OnTimeSaleYN")     private String onTimeSaleYN;  // 타임 세일 진행 여부 (Y/N)
    @SerializedName("TimeSaleTitle")    private String timeSaleTitle; // タイムセール 타이틀 (~18:00 입니다.)
    @SerializedName("TimeSaleFinishTime")           private String timeSaleFinishTime;
    @SerializedName("TimeSale")         private List<SytadorSearchAPIResult> timeSaleItems;

    // Event ------------------------------------------------
    @SerializedName("QSpecialPlus")		private List<MobileAppContents> qSpecialData;

    // Deals & best sellers ---------------------------------
    @SerializedName("BulkDeal")			private BulkDealInfo bulkDeal;
    @SerializedName("DailyDeal")		private DailyDealInfo dailyDeal;
    @SerializedName("GroupBuy")			private GroupBuyInfo groupBuy;
    @SerializedName("BestSellerItems")	private ArrayList<SytadorSearchAPIResult> bestSellerItems;
    @SerializedName("RouletteChance")	private ArrayList<SytadorSearchAPIResult> rouletteChanceItems;
    @SerializedName("BestSellerMaleItems")	private ArrayList<SytadorSearchAPIResult> bestSellerMaleItems;
    /**
     * The upper-case field name does not affect the mapping, because only the annotation decides
     * the JSON key.
     */
    @SerializedName("BestSellerFemaleItems")	private ArrayList<SytadorSearchAPIResult> BestSellerFemaleItems;

    public List<SytadorSearchAPIResult> getTimeSale() {
        // A fresh empty list is returned when TimeSale was missing, so callers can iterate without
        // a null check; items added to that list are not kept in the field.
        return (timeSaleItems != null) ? timeSaleItems : new ArrayList<SytadorSearchAPIResult>();
    }

    public BulkDealInfo getBulkDeal() {
        return bulkDeal;
    }

    public DailyDealInfo getDailyDeal() {
        return dailyDeal;
    }

    public GroupBuyInfo getGroupBuy() {
        return groupBuy;
    }

    public ArrayList<SytadorSearchAPIResult> getBestSellerItems() {
        // Unlike getTimeSale, this returns null when the key was absent, so callers must check
        // before iterating.
        return bestSellerItems;
    }

    public ArrayList<SytadorSearchAPIResult> getBestSellerMaleItems() {
        return bestSellerMaleItems;
    }

    public ArrayList<SytadorSearchAPIResult> getBestSellerFemaleItems() {
        return BestSellerFemaleItems;
    }

    public ArrayList<SytadorSearchAPIResult> getRouletteChanceItems() {
        return rouletteChanceItems;
    }

    /**
     * Returns the raw Y/N text; case and null handling are left to callers, unlike the boolean
     * flag methods of SellerShopInfo.
     */
    public String getOnTimeSaleYN() {
        return onTimeSaleYN;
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
}
