/*
 * Holds integer ids for each kind of row in the time-sale list, and all of the values are
 * distinct. TIME_SALE_ITEM and ON_TIME_SALE match the VIEW_TYPE values of TimeSaleItemViewHolder
 * and TimerViewHolder.
 */
package net.sytador.common.shopping.main.timesale

object TimeSaleViewType {
    const val TOP_BANNER = 1
    const val TIME_SALE_ZONE = 2
    const val ON_TIME_SALE = 3
    const val CTG_GROUP = 4
    const val TIME_SALE_ITEM = 5
    const val MORE = 6
    const val UPCOMING_TITLE_ONE = 7
    const val UPCOMING_ITEM_ONE = 8
    const val UPCOMING_TITLE_TWO = 9
    const val UPCOMING_ITEM_TWO = 10
    const val CTG_NAVIGATION = 11
    const val BOTTOM_BANNER = 12
    const val NO_ITEM = 14
    const val GENDER_SHIP_SELECTOR = 15
    const val GENDER_SELECTOR = 16
    const val GLOBAL_TEXT = 17
    const val NO_ITEM_GLOBAL = 18
    const val EMPTY_HEADER = 19
    const val EMPTY_FOOTER = 20
    const val RECOMMEND_ITEMS_T1 = 21
    const val RECOMMEND_ITEMS_T2 = 22
    const val RECOMMEND_ITEMS_T3 = 23
}
