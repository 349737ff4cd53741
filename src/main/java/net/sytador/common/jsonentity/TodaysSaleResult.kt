/*
 * Carries one sale response: several sale lists, a banner list and group-buy items, each of which
 * may be null, plus page count, page size and ship-to values for the bulk-deal list.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; when a count or
 * size is absent it stays 0, and an absent ship-to stays empty.
 */
data class TodaysSaleResult (
    @SerializedName("DealPlus")
    val dealPlusList: ArrayList<SytadorSearchAPIResult>? = null,
    @SerializedName("DailyDeal")
    val dailyDealList: ArrayList<SytadorSearchAPIResult>? = null,
    @SerializedName("TimeSale")
    val timeSaleList: ArrayList<SytadorSearchAPIResult>? = null,
    @SerializedName("BulkDeal")
    val bulkDealList: ArrayList<SytadorSearchAPIResult>? = null,
    @SerializedName("RouletteChance")
    val rouletteChanceList: ArrayList<SytadorSearchAPIResult>? = null,
    @SerializedName("QSpecialBanner")
    val categorySpecialList: ArrayList<BannerInfo>? = null,
    @SerializedName("GroupBuy")
    val groupBuyList: ArrayList<MobileAppDealItem>? = null,
    @SerializedName("BulkDealTotalPageCount")
    val bulkDealTotalPageCount: Int = 0,
    @SerializedName("BulkDealPageSize")
    val bulkDealPageSize: Int = 0,
    @SerializedName("BulkDealShipTo")
    val bulkDealShipTo: String = ""
): JsonBaseObject()
