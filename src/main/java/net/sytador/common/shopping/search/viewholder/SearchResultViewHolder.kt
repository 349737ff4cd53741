/*
 * Shows one search result with its matched part in bold, and passes the full keyword to
 * onKeywordClick when the row is tapped.
 */
package net.sytador.common.shopping.search.viewholder

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

abstract class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val resultView: TextView = itemView.findViewById(R.id.search_result_text)
    private var keyword = ""

    init {
        resultView.setOnClickListener {
            if (!TextUtils.isEmpty(keyword)) {
                onKeywordClick(keyword)
            }
        }
    }

    abstract fun onKeywordClick(keyword: String)

    fun bind(keyword: String, location: Int, length: Int) {
        // A zero length or a location below -1 returns early and leaves the previous text and
        // keyword in place; a location of -1 means the keyword is shown with no bold part.
        if (length == 0 || location < -1) {
            return
        }

        this.keyword = keyword
        val searchStr = SpannableStringBuilder(keyword)
        if (location != -1) {
            // The end index is exclusive, so keyword "shoes" with location 1 and length 3 bolds
            // characters 1 to 3, "hoe".
            searchStr.setSpan(StyleSpan(Typeface.BOLD), location, location + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        resultView.text = searchStr
    }
}
