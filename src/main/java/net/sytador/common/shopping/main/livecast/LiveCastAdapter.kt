/*
 * Feeds a list of LiveCastInfo entries to a RecyclerView, inflating one view_live_cast_item per
 * entry and passing it to LiveCastViewHolder.bind().
 */
package net.sytador.common.shopping.main.livecast

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

class LiveCastAdapter() : RecyclerView.Adapter<LiveCastViewHolder>() {

    private var liveCastList: ArrayList<LiveCastInfo> = ArrayList()

    /**
     * Keeps the caller's list by reference and redraws every row, since no finer change is
     * reported.
     */
    fun bindData(list: ArrayList<LiveCastInfo>) {
        liveCastList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveCastViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_live_cast_item, parent, false)
        return LiveCastViewHolder(view)
    }

    override fun getItemCount(): Int {
        return liveCastList.size
    }

    override fun onBindViewHolder(holder: LiveCastViewHolder, position: Int) {
        holder.bind(liveCastList[position])
    }
}
