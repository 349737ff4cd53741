/*
 * Builds and binds one autocomplete row in a RecyclerView, colouring the part of a suggested
 * keyword that matches what the user typed. The adapter calls newInstance to inflate the row, with
 * the view type stored in the view's tag, then calls bindData with the typed length and the match
 * offset from ViewData. Taps on the text go to the listener given at creation.
 */
package net.sytador.common.shopping.main.section.search

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.JvmStatic

import net.sytador.common.R

class AutoKeywordHolder(itemView: View, listener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int, listener: View.OnClickListener): AutoKeywordHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.shopping_item_search, parent, false)
            view.tag = viewType
            return AutoKeywordHolder(view, listener)
        }
    }

    private val searchResultText: TextView = itemView.findViewById(R.id.search_result_text)

    init {
        searchResultText.setOnClickListener(listener)
    }

    /**
     * wordLocation is a start offset into keyword, and -1 means no match. For example, location 2
     * with keywordLength 3 colours characters 2 to 4. A value below -1 or an empty typed keyword
     * returns early and leaves the row's previous text in place.
     */
    fun bindData(keywordLength: Int, viewData: ViewData) {
        val wordLocation = viewData.location
        val keyword = viewData.keyword

        if (keywordLength == 0 || wordLocation < -1) {
            return
        }

        val spannableString = SpannableStringBuilder(keyword)
        if (wordLocation != -1) {
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ff3380")), wordLocation, wordLocation + keywordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        searchResultText.text = ""
        //***** 현재 텍스트 길이 < 새로운 검색어 길이 일때만 텍스트 변경함
        if (searchResultText.text.toString().length < keyword.length) {
            searchResultText.text = spannableString
        }
    }
}
