/*
 * Holds per-user counters that Gson fills from JSON as raw strings, each field bound to its key by
 * SerializedName. Integer getters pass the text through toInt on every read, so nothing is cached
 * and a null or empty value reads as 0. A few values, such as the wish list, dash list, money and
 * balance, are handed back as raw text. Two getters join several counters into comma-separated
 * strings.
 */
package net.sytador.common.jsonentity

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class MyItemCountData : JsonBaseObject() {
    @SerializedName("MessageCount")
    private var messageCountText: String? = null

    @SerializedName("AuctionCount")
    private var auctionCountText: String? = null

    @SerializedName("ShoppingCount")
    private var shoppingCountText: String? = null

    @SerializedName("ReviewCount")
    private var reviewCount: String? = null

    @SerializedName("CartCount")
    private var cartCountText: String? = null

    @SerializedName("WishListCount")
    private var wishListCountText: String? = null

    @SerializedName("DashListCount")
    private var dashListCountText: String? = null

    @SerializedName("QPointCount")
    private var qPointCountText: String? = null

    @SerializedName("QsquareMyItemsCount")
    private var qSquareMyItemsCount: String? = null

    @SerializedName("QsquareSoldCount")
    private var qSquareSoldCount: String? = null

    @SerializedName("QsquareBuyListCount")
    private var qSquareBuyListCount: String? = null

    @SerializedName("QmoneyAmount")
    private var qMoneyAmountText: String? = null

    @SerializedName("ExistBalance")
    private var existBalanceText: String? = null

    @SerializedName("CouponCount")
    private var couponCountText: String? = null

    @SerializedName("MyInquiryCount")
    private var myInquiryCountText: String? = null

    @SerializedName("TodaysViewCount")
    private var todaysViewCountText: String? = null

    @SerializedName("QStampCount")
    private var qStampCountText: String? = null

    @SerializedName("EventCount")
    private var eventCount: String? = null

    @SerializedName("SumUpdateLogCount")
    private var sumUpdateLogCount: String? = null

    @SerializedName("TicketAvailableCnt")
    private var ticketAvailableCntText: String? = null

    @SerializedName("CompletedRefundCount")
    private var completedRefundCount: String? = null

    @SerializedName("DeliveryRequestCount")
    private var DeliveryRequestCount: String? = null

    /**
     * Filled from the DeliveredCount key and read through unConfirmedCount.
     */
    @SerializedName("DeliveredCount")
    private var UnConfirmedCount: String? = null

    @SerializedName("OnDeliveryCount")
    private var OnDeliveryCount: String? = null

    @SerializedName("WaitingForCount")
    private var WaitingForCount: String? = null

    val refundCount: Int
        get() = toInt(completedRefundCount)

    val squareItemsCount: Int
        get() = toInt(qSquareMyItemsCount)

    val squareSoldCount: Int
        get() = toInt(qSquareSoldCount)

    val squareBuyCount: Int
        get() = toInt(qSquareBuyListCount)

    val unConfirmedCount: Int
        get() = toInt(UnConfirmedCount)

    val onDeliveryCount: Int
        get() = toInt(OnDeliveryCount)

    val deliveryRequestCount: Int
        get() = toInt(DeliveryRequestCount)

    val waitingForCount: Int
        get() = toInt(WaitingForCount)

    /**
     * Joins nine parsed counters in fixed order: message, shopping, completed refund, today's
     * view, square items, square sold, square buy list, auction, available ticket. With only
     * MessageCount "3" present, the result is "3,0,0,0,0,0,0,0,0". If any one of these counters
     * fails to parse, the whole getter throws.
     */
    val qboxItemBadgeCount: String
        get() = (toInt(messageCountText)).toString() + "," + toInt(shoppingCountText) + "," + toInt(completedRefundCount) + "," + toInt(todaysViewCountText) + "," + toInt(qSquareMyItemsCount) + "," + toInt(qSquareSoldCount) + "," + toInt(qSquareBuyListCount) + "," + toInt(auctionCountText) + "," + toInt(ticketAvailableCntText)

    /**
     * The last slot appends qMoneyAmountText unparsed, so it may hold a decimal or the text "null".
     * The other three slots are parsed integers.
     */
    val qboxProfileBadgeCount: String
        get() = (toInt(myInquiryCountText)).toString() + "," + toInt(couponCountText) + "," + toInt(qPointCountText) + "," + qMoneyAmountText


    val auctionCount: Int
        get() = toInt(auctionCountText)

    val shoppingCount: Int
        get() = toInt(shoppingCountText)

    val cartCount: Int
        get() = toInt(cartCountText)

    /**
     * Returned as raw text, unlike the integer getters, so it may be null, empty or non-numeric.
     */
    val wishListCount: String?
        get() = wishListCountText

    val dashListCount: String?
        get() = dashListCountText

    val todaysViewCount: Int
        get() = toInt(todaysViewCountText)

    val messageCount: Int
        get() = toInt(messageCountText)

    val qPointCount: Int
        get() = toInt(qPointCountText)

    val qStampCount: Int
        get() = toInt(qStampCountText)

    /**
     * Passed through unparsed, so it can be null; the same text fills the last slot of
     * qboxProfileBadgeCount.
     */
    val qMoneyAmount: String?
        get() = qMoneyAmountText

    val existBalance: String?
        get() = existBalanceText

    val couponCount: Int
        get() = toInt(couponCountText)

    val myInquiryCount: Int
        get() = toInt(myInquiryCountText)


    /**
     * Maps null or empty text to 0 and otherwise uses Integer.parseInt, so "12" gives 12 while
     * "1.5", "1,000" or " 3" throws NumberFormatException; a blank string such as " " also throws,
     * because TextUtils.isEmpty only checks length.
     */
    private fun toInt(target: String?): Int {
        var convertInt = 0
        if (!TextUtils.isEmpty(target)) {
            convertInt = Integer.parseInt(target)
        }
        return convertInt
    }

    /**
     * Read from the TicketAvailableCnt key; the same parsed value fills the ninth slot of
     * qboxItemBadgeCount.
     */
    val ticketAvailableCnt: Int
        get() = toInt(ticketAvailableCntText)
}
