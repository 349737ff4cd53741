/*
 * Pairs an optional large category with its medium-category list, empty by default.
 */
package net.sytador.common.jsonentity

import java.util.ArrayList

data class QStyleLargeCategoryData(
        val largeCategory: FashionCategoryContents.Category? = null,
        val mediumCategoryList: ArrayList<FashionCategoryContents.Category> = arrayListOf()
)
