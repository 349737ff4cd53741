/*
 * Orders category search results by parentCategoryCode, compared case-sensitively.
 */
package net.sytador.common.utils

import java.util.Comparator

import net.sytador.common.jsonentity.CategorySearchResult

class ShippingDispOrderComparator : Comparator<CategorySearchResult> {
    override fun compare(o1: CategorySearchResult, o2: CategorySearchResult): Int {
        val shippingToCodeO1 = o1.parentCategoryCode
        val shippingToCodeO2 = o2.parentCategoryCode
        if (shippingToCodeO1 != null && shippingToCodeO2 != null) {
            if (shippingToCodeO1.compareTo(shippingToCodeO2, false) > 0) {
                return 1
            }
            return if (shippingToCodeO1.compareTo(shippingToCodeO2, false) < 0) {
                -1
            } else 0
        }
        // A null code sorts before a non-null one. When both codes are null, the result is 1.
        return if (shippingToCodeO2 != null) -1 else 1
    }
}
