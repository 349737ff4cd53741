/*
 * Base holder for a row whose more button, looked up once at construction, forwards every click to
 * onMore, which each subclass must implement.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

abstract class SearchMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val moreButton = itemView.findViewById<TextView>(R.id.search_more_button)

    init {
        moreButton.setOnClickListener { onMore() }
    }

    abstract fun onMore()
}
