/*
 * Inflates and binds one row of the search-history list, showing the stored keyword from ViewData
 * and forwarding taps on that text to the listener given at creation.
 */
package net.sytador.common.shopping.main.section.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.JvmStatic

import net.sytador.common.R

class HistoryHolder(itemView: View, listener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int, listener: View.OnClickListener): HistoryHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_session_history, parent, false)
            // The view type is stored as the view's tag, so code holding only the view can read it
            // back.
            view.tag = viewType
            return HistoryHolder(view, listener)
        }
    }

    private val keywordText: TextView = itemView.findViewById(R.id.keyword)

    init {
        // One listener instance can serve every row, and it receives the tapped TextView rather
        // than the holder.
        keywordText.setOnClickListener(listener)
    }

    fun bindData(viewData: ViewData) {
        keywordText.text = viewData.keyword
    }
}
