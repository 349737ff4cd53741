/*
 * Hosts a horizontal strip of related images inside one search result row, passing the same
 * SearchListener to the RelatedImageAdapter that draws the strip.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppContents
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.adapter.RelatedImageAdapter

class RelatedImageViewHolder(itemView: View, private var listener: SearchListener?) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.search_related_images_recycler_view)
    private var adapter: RelatedImageAdapter = RelatedImageAdapter(itemView.context, listener)

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * Each bind hands the new list to the single adapter created with the holder rather than
     * building another one.
     */
    fun bind(list: List<MobileAppContents>) {
        adapter.setData(list)
    }

}
