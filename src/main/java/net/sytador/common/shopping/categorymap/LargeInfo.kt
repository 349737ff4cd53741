package net.sytador.common.shopping.categorymap

import androidx.databinding.ObservableField

import net.sytador.common.jsonentity.ContentsMainCategoryDataList

/**
 * A large category row of the category map. isFoldState is observed by the row binding, so
 * toggling it redraws the fold icon.
 */
class LargeInfo(fold: Boolean, val gdlcData: ContentsMainCategoryDataList.GdlcData?) {
    @JvmField
    val isFoldState = ObservableField<Boolean>(fold)
}
