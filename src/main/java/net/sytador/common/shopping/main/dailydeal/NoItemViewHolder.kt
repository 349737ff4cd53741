/*
 * Holds the text view of the empty daily-deal row; bindData ignores its string, so the row shows
 * whatever its layout defines.
 */
package net.sytador.common.shopping.main.dailydeal

import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class NoItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {
    private val mNoItemView: TextView = itemView.findViewById(R.id.daily_deal_no_item)

    override fun bindData(item: String) {}

}
