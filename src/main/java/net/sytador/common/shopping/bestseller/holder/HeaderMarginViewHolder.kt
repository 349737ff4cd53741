/*
 * Sizes a full-width spacer row to 44 dp, converted by dipToPx, plus a pixel margin from the
 * caller, both at construction and whenever setMargin is called later.
 */
package net.sytador.common.shopping.bestseller.holder

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

class HeaderMarginViewHolder(itemView: View, margin: Int) : MainBaseRecyclerViewAdapter<Any>(itemView) {

    init {
        val topHeight = AppUtils.dipToPx(itemView.context, 44f) + margin
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight)
    }


    fun setMargin(margin: Int) {
        // The cast relies on init having installed RecyclerView.LayoutParams; assigning the params
        // back makes the view request a new layout with the new height.
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.height = AppUtils.dipToPx(itemView.context, 44f) + margin
        itemView.layoutParams = layoutParams
    }
}
