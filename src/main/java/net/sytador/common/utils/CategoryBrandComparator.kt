/*
 * Orders brand ranks by brand name, ignoring case. A null item or a null name sorts as "".
 */
package net.sytador.common.utils

import java.util.Comparator

import net.sytador.common.jsonentity.FashionCategoryContents

class CategoryBrandComparator : Comparator<FashionCategoryContents.BrandRank> {
    override fun compare(o1: FashionCategoryContents.BrandRank?, o2: FashionCategoryContents.BrandRank?): Int {
        val brand1 = o1?.brandName ?: ""
        val brand2 = o2?.brandName ?: ""

        // The raw comparison is reduced to -1, 0 or 1. For example, "adidas" vs "Nike" gives -1,
        // and "NIKE" vs "nike" gives 0.
        if (brand1.compareTo(brand2, true) <= 0) {
            return when {
                brand1.compareTo(brand2, true) < 0 -> -1
                else -> 0
            }
        } else {
            return 1
        }
    }
}
