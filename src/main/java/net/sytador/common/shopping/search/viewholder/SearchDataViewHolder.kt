/*
 * Shows a keyword row and reports taps on it through onKeywordClick, which subclasses supply. A
 * tap does nothing until bind has stored a non-empty keyword, because the stored keyword starts
 * empty.
 */
package net.sytador.common.shopping.search.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.KeywordData

abstract class SearchDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val keywordView: TextView = itemView.findViewById(R.id.searchData)
    private var keyword = ""

    init {
        keywordView.setOnClickListener {
            if (!TextUtils.isEmpty(keyword)) {
                onKeywordClick(keyword)
            }
        }
    }

    abstract fun onKeywordClick(keyword: String)
    fun bind(data: KeywordData) {
        keywordView.text = data.keyword
        // The label always shows keyword, but a tap sends originalKeyword when it is non-empty and
        // keyword otherwise.
        keyword = if (!TextUtils.isEmpty(data.originalKeyword)) {
            data.originalKeyword
        } else {
            data.keyword
        }
    }

}
