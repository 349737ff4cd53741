/*
 * Shows the empty-list message in a time-sale row. The text view is found once at construction,
 * and bindData replaces its text only for a non-empty string; otherwise the view keeps what it
 * already shows.
 */
package net.sytador.common.shopping.main.timesale

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class TimeSaleNoItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String?>(itemView) {

    private val noItemView: TextView

    override fun bindData(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            noItemView.text = text
        }
    }

    init {
        noItemView = itemView.findViewById(R.id.daily_deal_no_item)
    }
}
