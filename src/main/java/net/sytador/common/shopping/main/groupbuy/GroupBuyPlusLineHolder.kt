/*
 * Holds a divider line; binding does nothing, and setBottomLineLayout moves the line down by a
 * 14dp top margin.
 */
package net.sytador.common.shopping.main.groupbuy

import android.view.View
import android.widget.LinearLayout

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

class GroupBuyPlusLineHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    private val lineView: View = itemView.findViewById(R.id.group_buy_line)

    fun setBottomLineLayout() {
        // Assumes the line sits in a LinearLayout; the params are reassigned and a layout is
        // requested so the new margin takes effect.
        val lineLayoutParams:LinearLayout.LayoutParams = lineView.layoutParams as LinearLayout.LayoutParams
        lineLayoutParams.topMargin = AppUtils.dipToPx(context, 14f)
        lineView.layoutParams = lineLayoutParams
        itemView.requestLayout()
    }

    override fun bindData(s: String) {}
}
