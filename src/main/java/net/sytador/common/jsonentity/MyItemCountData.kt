package net.sytador.common.jsonentity

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class MyItemCountData : JsonBaseObject() {
    @SerializedName("MessageCount")
    private var messageCount: String? = null

    @SerializedName("AuctionCount")
    private var auctionCount: String? = null

    @SerializedName("ShoppingCount")
    private var shoppingCount: String? = null

    @SerializedName("ReviewCount")
    private var reviewCount: String? = null

    @SerializedName("CartCount")
    private var cartCount: String? = null

    @SerializedName("WishListCount")
    private var wishListCount: String? = null

    @SerializedName("DashListCount")
    private var dashListCount: String? = null

    @SerializedName("QPointCount")
    private var qPointCount: String? = null

    @SerializedName("QsquareMyItemsCount")
    private var qSquareMyItemsCount: String? = null

    @SerializedName("QsquareSoldCount")
    private var qSquareSoldCount: String? = null

    @SerializedName("QsquareBuyListCount")
    private var qSquareBuyListCount: String? = null

    @SerializedName("QmoneyAmount")
    private var qMoneyAmount: String? = null

    @SerializedName("ExistBalance")
    private var existBalance: String? = null

    @SerializedName("CouponCount")
    private var couponCount: String? = null

    @SerializedName("MyInquiryCount")
    private var myInquiryCount: String? = null

    @SerializedName("TodaysViewCount")
    private var todaysViewCount: String? = null

    @SerializedName("QStampCount")
    private var qStampCount: String? = null

    @SerializedName("EventCount")
    private var eventCount: String? = null

    @SerializedName("SumUpdateLogCount")
    private var sumUpdateLogCount: String? = null

    @SerializedName("TicketAvailableCnt")
    private var ticketAvailableCnt: String? = null

    @SerializedName("CompletedRefundCount")
    private var completedRefundCount: String? = null

    @SerializedName("DeliveryRequestCount")
    private var DeliveryRequestCount: String? = null

    /**
     * This field reads the "DeliveredCount" key, not an "UnConfirmedCount" key.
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
     * Nine comma-joined integers in fixed order: message, shopping, refund, today's view, square
     * items, square sold, square buy, auction, ticket. Reordering shifts every later index. A
     * missing count reads as 0.
     */
    val qboxItemBadgeCount: String
        get() = (toInt(messageCount)).toString() + "," + toInt(shoppingCount) + "," + toInt(completedRefundCount) + "," + toInt(todaysViewCount) + "," + toInt(qSquareMyItemsCount) + "," + toInt(qSquareSoldCount) + "," + toInt(qSquareBuyListCount) + "," + toInt(auctionCount) + "," + toInt(ticketAvailableCnt)

    /**
     * The last slot appends qMoneyAmount unparsed, so it may hold a decimal or the text "null".
     * The other three slots are parsed integers.
     */
    val qboxProfileBadgeCount: String
        get() = (toInt(myInquiryCount)).toString() + "," + toInt(couponCount) + "," + toInt(qPointCount) + "," + qMoneyAmount


    fun getAuctionCount(): Int {
        return toInt(auctionCount)
    }

    fun getShoppingCount(): Int {
        return toInt(shoppingCount)
    }

    fun getCartCount(): Int {
        return toInt(cartCount)
    }

    /**
     * Returned as raw text rather than parsed, unlike most counts here, so null passes through.
     */
    fun getWishListCount(): String? {
        return wishListCount
    }

    fun getDashListCount(): String? {
        return dashListCount
    }

    fun getTodaysViewCount(): Int {
        return toInt(todaysViewCount)
    }

    fun getMessageCount(): Int {
        return toInt(messageCount)
    }

    fun getQPointCount(): Int {
        return toInt(qPointCount)
    }

    fun getQStampCount(): Int {
        return toInt(qStampCount)
    }

    fun getQMoneyAmount(): String? {
        return qMoneyAmount
    }

    fun getExistBalance(): String? {
        return existBalance
    }

    fun getCouponCount(): Int {
        return toInt(couponCount)
    }

    fun getMyInquiryCount(): Int {
        return toInt(myInquiryCount)
    }


    /**
     * A null or empty value maps to 0, so "3" gives 3 and "" gives 0. Text that parseInt rejects,
     * such as "1.5", " 3" or a value beyond Int range, throws NumberFormatException.
     */
    private fun toInt(target: String?): Int {
        var convertInt = 0
        if (!TextUtils.isEmpty(target)) {
            convertInt = Integer.parseInt(target)
        }
        return convertInt
    }

    fun getTicketAvailableCnt(): Int {
        return toInt(ticketAvailableCnt)
    }
}
