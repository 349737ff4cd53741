/*
 * A list row whose title is set once from a string resource at creation, with taps routed to
 * onDelete, which the subclass supplies; there is no bind step.
 */
package net.sytador.common.shopping.search.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

abstract class SearchDeleteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    private val titleView: TextView = itemView.findViewById(R.id.search_delete_title)

    init {
        titleView.text = itemView.context.getString(R.string.search_all_delete)
        titleView.setOnClickListener {
            onDelete()
        }
    }

    abstract fun onDelete()

}
