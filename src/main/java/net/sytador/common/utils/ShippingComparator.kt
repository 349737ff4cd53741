package net.sytador.common.utils

import android.text.TextUtils

import java.util.Comparator

import net.sytador.common.jsonentity.CategorySearchResult

/**
 * Orders the shipping filter rows: the row without a code (all nations) first, then the selected
 * code, then the rest by name, ignoring case.
 */
class ShippingComparator @JvmOverloads constructor(private val selectedCode: String? = null) : Comparator<CategorySearchResult> {
    override fun compare(o1: CategorySearchResult, o2: CategorySearchResult): Int {
        val rank1 = rank(o1)
        val rank2 = rank(o2)
        if (rank1 != rank2) {
            return rank1.compareTo(rank2)
        }
        return (o1.categoryName ?: "").compareTo(o2.categoryName ?: "", true)
    }

    private fun rank(item: CategorySearchResult): Int {
        return when {
            TextUtils.isEmpty(item.categoryCode) -> 0
            !TextUtils.isEmpty(selectedCode) && selectedCode.equals(item.categoryCode, true) -> 1
            else -> 2
        }
    }
}
