/*
 * Stores three special-deal flags as a three-character "Y"/"N" string, in the order time sale,
 * daily deal, group buy. getFilterDeals encodes the flags. Each isX reads its one position,
 * ignoring case. Each change function decodes all three flags, flips one and encodes them again.
 * For example, getFilterDeals(true, false, true) gives "YNY", and
 * getFilterDealsChangeDailyDeal("YNY") gives "YYY". The default value is "NNN".
 */
package net.sytador.common.utils

import android.text.TextUtils

import kotlin.jvm.JvmStatic

class FilterSpecialDealsUtil {

    companion object {

        @JvmStatic
        fun getFilterDeals(timeSale: Boolean, dailyDeal: Boolean, groupBuy: Boolean): String {
            return (getTimeSale(timeSale) + getDailyDeal(dailyDeal) + getGroupBuy(groupBuy))
        }

        @JvmStatic
        fun isTimeSale(filterDeals: String): Boolean {
            if (!TextUtils.isEmpty(filterDeals) && filterDeals.length >= 0) {
                val timeSaleData = filterDeals.substring(0, 1)
                if ("Y".equals(timeSaleData, true)) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun isDailyDeal(filterDeals: String): Boolean {
            // A string too short for this position reads as false. For example, isDailyDeal("Y")
            // is false.
            if (!TextUtils.isEmpty(filterDeals) && filterDeals.length >= 2) {
                val dailyDealData = filterDeals.substring(1, 2)
                if ("Y".equals(dailyDealData, true)) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun isGroupBuy(filterDeals: String): Boolean {
            if (!TextUtils.isEmpty(filterDeals) && filterDeals.length >= 3) {
                val groupBuyData = filterDeals.substring(2, 3)
                if ("Y".equals(groupBuyData, true)) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun getFilterDealsChangeTimeSale(currentDelivery: String): String {
            // Re-encoding makes the result uppercase and exactly three characters long. For
            // example, "ynyX" becomes "NNY".
            return getFilterDeals(!isTimeSale(currentDelivery), isDailyDeal(currentDelivery), isGroupBuy(currentDelivery))
        }

        @JvmStatic
        fun getFilterDealsChangeDailyDeal(currentDelivery: String): String {
            return getFilterDeals(isTimeSale(currentDelivery), !isDailyDeal(currentDelivery), isGroupBuy(currentDelivery))
        }

        @JvmStatic
        fun getFilterDealsChangeGroupBuy(currentDelivery: String): String {
            return getFilterDeals(isTimeSale(currentDelivery), isDailyDeal(currentDelivery), !isGroupBuy(currentDelivery))
        }

        @JvmStatic
        fun getDefaultFilterDeals(): String {
            return getFilterDeals(false, false, false)
        }

        private fun getTimeSale(timeSale: Boolean): String {
            return if (timeSale) "Y" else "N"
        }

        private fun getDailyDeal(dailyDeal: Boolean): String {
            return if (dailyDeal) "Y" else "N"
        }

        private fun getGroupBuy(groupBuy: Boolean): String {
            return if (groupBuy) "Y" else "N"
        }
    }
}
