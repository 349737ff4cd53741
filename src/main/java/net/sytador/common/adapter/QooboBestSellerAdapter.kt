/*
 * Shows a best-seller list in a RecyclerView, with one fixed header row at position 0 followed by
 * one row per SytadorSearchAPIResult. bindData swaps in a new list and refreshes every row.
 * getItemViewType marks only position 0 as the header, and onBindViewHolder reads items at
 * position - 1 to skip it. The header is never bound to data.
 */
package net.sytador.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.holders.QooboBestSellerItemViewHolder
import net.sytador.common.views.QooboListener

class QooboBestSellerAdapter(private val mContext: Context, private val listener: QooboListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mList: List<SytadorSearchAPIResult>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == QOOBO_BESTSELLER_HEADER) QooboBestSellerHeaderViewHolder(getInflatedView(R.layout.view_qoobo_best_item_header, parent)) else QooboBestSellerItemViewHolder(getInflatedView(R.layout.view_qoobo_best_item, parent), mContext, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType != QOOBO_BESTSELLER_HEADER) {
            // Item rows are offset by the header, so position 1 maps to list index 0.
            val result = mList!![position - 1]
            (holder as QooboBestSellerItemViewHolder).bindData(result)
        }
    }

    override fun getItemCount(): Int {
        // A null or empty list still yields one row, which is the header alone; a list of 3 gives
        // 4 rows.
        return if (mList == null) 1 else if (mList!!.isEmpty()) 1 else 1 + mList!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) QOOBO_BESTSELLER_HEADER else QOOBO_BESTSELLER_ITEM
    }

    fun bindData(itemList: List<SytadorSearchAPIResult>?) {
        mList = itemList
        // Replaces the list reference without copying it, then redraws every row.
        notifyDataSetChanged()
    }

    private fun getInflatedView(resId: Int, parent: ViewGroup?): View {
        return LayoutInflater.from(mContext).inflate(resId, parent, false)
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    inner class QooboBestSellerHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v)

    companion object {
        var QOOBO_BESTSELLER_HEADER = 0
        var QOOBO_BESTSELLER_ITEM = 1
    }
}
