/*
 * Integer view-type constants for the group-buy screens, grouped by section; every value shown is
 * distinct, so each one can pick out a single kind of row.
 */
package net.sytador.common.shopping.main.groupbuy

class GroupBuyViewType {

    companion object {
        const val TOP_BANNER = 1
        const val SEARCH = 2
        /**
         * SHARE_PLUS breaks the 1 to 9 run of this block, so the numeric order does not follow
         * declaration order.
         */
        const val SHARE_PLUS = 10
        const val CTG_GROUP = 3

        const val NORMAL_ITEM = 8
        const val PLUS_TOP_LINE = 4
        const val PLUS_ITEM = 5
        const val PLUS_MORE = 6
        const val PLUS_BOTTOM_LINE = 7
        const val MORE = 9

        // search view
        const val SEARCH_RESULT = 20

        // no search result
        const val NO_ITEM_VIEW = 21

        // header & footer
        const val EMPTY_HEADER = 30
        const val EMPTY_FOOTER = 31

        // recommend
        const val RECOMMEND_ITEMS_T1 = 32
        const val RECOMMEND_ITEMS_T2 = 33
        const val RECOMMEND_ITEMS_T3 = 34
    }
}
