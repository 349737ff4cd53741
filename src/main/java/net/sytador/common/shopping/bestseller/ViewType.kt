/*
 * Integer view-type ids for the best-seller list. They cover gender and category rows, margins,
 * section titles, and item rows in list, gallery and card forms for each section.
 */
package net.sytador.common.shopping.bestseller

object ViewType {
    const val GENDER = 0
    const val ITEM = 1
    const val ITEM_GALLERY = 2
    const val ITEM_CARD = 3
    const val ITEM_BEST_VALUE = 4
    const val ITEM_GALLERY_BEST_VALUE = 5
    const val ITEM_CARD_BEST_VALUE = 6
    const val ITEM_GLOBAL = 7
    const val ITEM_GALLERY_GLOBAL = 8
    const val ITEM_CARD_GLOBAL = 9
    const val BEST_VALUE_TITLE = 10
    const val BEST_GLOBAL_TITLE = 11
    /**
     * The ids skip 12, so no view type uses that value.
     */
    const val QOOBO_TITLE = 13
    const val ITEM_QOOBO = 14
    const val ITEM_GALLERY_QOOBO = 15
    const val ITEM_CARD_QOOBO = 16
    const val HEADER_MARGIN = 17
    const val FOOTER_MARGIN = 18
    const val ITEM_GALLERY_EMPTY = 19
    const val ITEM_RECOMMEND_TYPE1 = 20
    const val ITEM_RECOMMEND_TYPE2 = 21
    const val ITEM_RECOMMEND_TYPE3 = 22
    const val CATEGORY = 23
}
