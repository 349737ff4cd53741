/*
 * Holds a title row whose text is replaced on each bind; it has no click handling and keeps no
 * state beyond its view.
 */
package net.sytador.common.shopping.search.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

class SearchTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.searchTitle)

    fun bind(title: String) {
        titleView.text = title
    }
}
