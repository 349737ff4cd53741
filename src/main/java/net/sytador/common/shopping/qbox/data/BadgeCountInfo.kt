/*
 * Holds badge counters parsed from one comma-separated string and returns them by badge id. The
 * constructor sets every counter to 0 through setBadgeCountInfo. Each later call sets every
 * counter again, reading the fields the string supplies and zeroing the rest. getBadgeCount maps
 * the id constants to five of the counters. The Qsquare counts are read only through their own
 * getters, and messageCount is not among the counters getBadgeCount returns.
 */
package net.sytador.common.shopping.qbox.data

import android.text.TextUtils

import net.sytador.common.utils.QMathUtils

class BadgeCountInfo {

    /**
     * The setters are private, so every change goes through setBadgeCountInfo.
     */
    var refundCount = 0
        private set
    var shoppingCount = 0
        private set
    private var messageCount = 0
    var ticketAvailableCount = 0
        private set
    var auctionCount = 0
        private set
    var todaysViewCount = 0
        private set
    var qsquareBuyCount = 0
        private set
    var qsquareSoldCount = 0
        private set
    var qsquareItemsCount = 0
        private set
    /**
     * A comma has no special meaning as a regex, so the split happens on literal commas.
     */
    private val separator = ","

    init {
        // Nine zero fields reach the last branch, so a new instance reports 0 for every counter.
        setBadgeCountInfo("0,0,0,0,0,0,0,0,0")
    }

    // Comma-separated counts in the order: message, shopping, refund, today's view,
    // Qsquare items, Qsquare sold, Qsquare buy, auction, available e-tickets.
    // Counts missing from the end are reset to 0.
    fun setBadgeCountInfo(count: String) {
        // Empty input returns here and leaves every counter as it was.
        if (!TextUtils.isEmpty(count)) {
            // Trailing empty fields are dropped before counting, so "3,5,," becomes two fields and
            // takes the size-2 branch, with refund and every later counter reset to 0. Empty
            // fields in the middle are kept and passed to toInt.
            val changeCount = count.split(separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Input made only of commas, such as ",,", has no fields left after the trailing drop,
            // so it also changes nothing.
            if (changeCount.isNotEmpty()) {
                // The field count decides how many leading positions are read, and every position
                // past it is set to 0. For example, "2,7,1" gives message 2, shopping 7, refund 1
                // and 0 for the other six counters.
                when (changeCount.size) {
                    1 -> {
                        auctionCount = 0
                        ticketAvailableCount = 0
                        todaysViewCount = 0
                        qsquareBuyCount = 0
                        qsquareSoldCount = 0
                        qsquareItemsCount = 0
                        refundCount = 0
                        shoppingCount = 0
                        messageCount = toInt(changeCount[0])
                    }

                    2 -> {
                        auctionCount = 0
                        ticketAvailableCount = 0
                        todaysViewCount = 0
                        qsquareBuyCount = 0
                        qsquareSoldCount = 0
                        qsquareItemsCount = 0
                        refundCount = 0
                        shoppingCount = toInt(changeCount[1])
                        messageCount = toInt(changeCount[0])
                    }

                    3 -> {
                        auctionCount = 0
                        ticketAvailableCount = 0
                        todaysViewCount = 0
                        qsquareBuyCount = 0
                        qsquareSoldCount = 0
                        qsquareItemsCount = 0
                        refundCount = toInt(changeCount[2])
                        shoppingCount = toInt(changeCount[1])
                        messageCount = toInt(changeCount[0])
                    }

                    4 -> {
                        auctionCount = 0
                        ticketAvailableCount = 0
                        // Today's view count is at position 3, so it is read from four fields on,
                        // while the Qsquare counters at positions 4 to 6 stay 0 until their fields
                        // are present.
                        todaysViewCount = toInt(changeCount[3])
                        qsquareBuyCount = 0
                        qsquareSoldCount = 0
                        qsquareItemsCount = 0
                        refundCount = toInt(changeCount[2])
                        shoppingCount = toInt(changeCount[1])
                        messageCount = toInt(changeCount[0])
                    }

                    5 -> {
                        auctionCount = 0
                        ticketAvailableCount = 0
                        todaysViewCount = toInt(changeCount[3])
                        qsquareBuyCount = 0
                        qsquareSoldCount = 0
                        qsquareItemsCount = toInt(changeCount[4])
                        refundCount = toInt(changeCount[2])
                        shoppingCount = toInt(changeCount[1])
                        messageCount = toInt(changeCount[0])
                    }

                    6 -> {
                        auctionCount = 0
                        ticketAvailableCount = 0
                        todaysViewCount = toInt(changeCount[3])
                        qsquareBuyCount = 0
                        qsquareSoldCount = toInt(changeCount[5])
                        qsquareItemsCount = toInt(changeCount[4])
                        refundCount = toInt(changeCount[2])
                        shoppingCount = toInt(changeCount[1])
                        messageCount = toInt(changeCount[0])
                    }

                    7 -> {
                        auctionCount = 0
                        ticketAvailableCount = 0
                        todaysViewCount = toInt(changeCount[3])
                        qsquareBuyCount = toInt(changeCount[6])
                        qsquareSoldCount = toInt(changeCount[5])
                        qsquareItemsCount = toInt(changeCount[4])
                        refundCount = toInt(changeCount[2])
                        shoppingCount = toInt(changeCount[1])
                        messageCount = toInt(changeCount[0])
                    }

                    8 -> {
                        // The auction count is at position 7, so it needs at least eight fields.
                        auctionCount = toInt(changeCount[7])
                        ticketAvailableCount = 0
                        todaysViewCount = toInt(changeCount[3])
                        qsquareBuyCount = toInt(changeCount[6])
                        qsquareSoldCount = toInt(changeCount[5])
                        qsquareItemsCount = toInt(changeCount[4])
                        refundCount = toInt(changeCount[2])
                        shoppingCount = toInt(changeCount[1])
                        messageCount = toInt(changeCount[0])
                    }

                    9 -> {
                        auctionCount = toInt(changeCount[7])
                        // Only a full nine-field string sets the e-ticket count.
                        ticketAvailableCount = toInt(changeCount[8])
                        todaysViewCount = toInt(changeCount[3])
                        qsquareBuyCount = toInt(changeCount[6])
                        qsquareSoldCount = toInt(changeCount[5])
                        qsquareItemsCount = toInt(changeCount[4])
                        refundCount = toInt(changeCount[2])
                        shoppingCount = toInt(changeCount[1])
                        messageCount = toInt(changeCount[0])
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * An id with no branch, such as NON_BADGE, returns the initial 0.
     */
    fun getBadgeCount(badgeId: Int): Int {
        var returnCount = 0
        val count: Int
        when (badgeId) {
            RECENT_ORDER -> {
                count = shoppingCount
                returnCount = count
            }
            CANCEL_REFUND -> {
                count = refundCount
                returnCount = count
            }
            // The ACTION id returns the auction counter.
            ACTION -> {
                count = auctionCount
                returnCount = count
            }
            TODAYS_VIEW -> {
                count = todaysViewCount
                returnCount = count
            }
            ETICKET -> {
                count = ticketAvailableCount
                returnCount = count
            }
        }
        return returnCount
    }

    companion object {
        /**
         * NON_BADGE has no branch in getBadgeCount, so asking for it always returns 0.
         */
        const val NON_BADGE = -1
        const val RECENT_ORDER = 0
        const val CANCEL_REFUND = 1
        const val ACTION = 2
        const val TODAYS_VIEW = 3
        const val ETICKET = 4

        /**
         * Every field goes through QMathUtils.parseInt, including empty fields from the middle of
         * the string.
         */
        private fun toInt(t: String): Int {
            return QMathUtils.parseInt(t)
        }
    }

}
