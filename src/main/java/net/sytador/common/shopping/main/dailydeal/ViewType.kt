/*
 * Distinct integer codes, one for each kind of daily-deal list row. Values 7 to 9 are unassigned,
 * and any new kind needs a code not already listed here.
 */
package net.sytador.common.shopping.main.dailydeal

object ViewType {
    const val TOP_BANNER: Int = 1
    const val CTG_GROUP: Int = 2
    const val RECOMMEND_HEADER: Int = 3
    const val RECOMMEND_ITEM: Int = 4
    const val DAILY_DEAL: Int = 5
    const val MORE: Int = 6
    const val NO_ITEM_DAILY_DEAL: Int = 10
    const val DEAL_PLUS: Int = 11
    const val GENDER_SHIP_SELECTOR: Int = 12
    const val GENDER_SELECTOR: Int = 13
    const val EMPTY_HEADER: Int = 14
    const val EMPTY_FOOTER: Int = 15
    const val RECOMMEND_ITEMS_T1: Int = 16
    const val RECOMMEND_ITEMS_T2: Int = 17
    const val RECOMMEND_ITEMS_T3: Int = 18

}
