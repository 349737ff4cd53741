/*
 * Displays related search keywords, one string per row, through SearchKeywordViewHolder.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.search.searchholders.SearchKeywordViewHolder

class RelatedSearchAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var keywordList: List<String>? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // Inflated against the parent without attaching, so RecyclerView can attach the row
        // itself.
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_related_search_item, parent, false)
        return SearchKeywordViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (keywordList != null) keywordList!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchKeywordViewHolder) {
            // Nothing is bound until a list has been given to bind.
            if (keywordList != null) holder.bind(keywordList!![position])
        }
    }

    /**
     * Only stores the list and does not notify the RecyclerView, so new keywords appear only after
     * the caller triggers a refresh.
     */
    fun bind(list: List<String>) {
        keywordList = list
    }
}
