/*
 * Builds the header for group-buy search results: a formatted resource string with the keyword in
 * bold, and the result count in parentheses with its digits colored and bold. bindData does
 * nothing, so text appears only when setKeywordResult is called.
 */
package net.sytador.common.shopping.main.groupbuy

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

/**
 *
 * Group-buy search result layout
 *
 */

class SearchResultViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    private val mSearchResult = itemView.findViewById<TextView>(R.id.group_buy_search_result)
    private val mSearchCount = itemView.findViewById<TextView>(R.id.group_buy_search_count)

    override fun bindData(s: String) {
    }

    fun setKeywordResult(keyword: String, count: Int) {
        //set search result keyword
        var searchResult = context.resources.getString(R.string.main_group_buy_search_result)
        searchResult = String.format(searchResult, keyword)
        val spannableStringBuilder = SpannableStringBuilder(searchResult)
        // The bold span covers indices 1 to keyword.length, so it lines up with the keyword only
        // when the formatted text puts exactly one character before it; with keyword "bag",
        // characters 1 to 3 are bold.
        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 1, keyword.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mSearchResult.text = spannableStringBuilder

        //set search result count
        var getCount = String.format("%,d", count)
        // Example: a count of 12345 becomes "12,345", with the grouping separator taken from the
        // default locale, and then "(12,345)". indexOf then finds the digits at 1, so the color
        // and bold spans cover 1 to 7 and leave the parentheses plain.
        getCount = String.format("(%s)", getCount)
        val getCountBuilder = SpannableStringBuilder(getCount)
        val resultIndex = getCount.indexOf(String.format("%,d", count))
        // The same digit range gets two separate spans, one for the theme color and one for bold
        // weight.
        val colorGroupBuy = context.resources.getColor(R.color.theme_color)
        getCountBuilder.setSpan(ForegroundColorSpan(colorGroupBuy), resultIndex, resultIndex + String.format("%,d", count).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        getCountBuilder.setSpan(StyleSpan(Typeface.BOLD), resultIndex, resultIndex + String.format("%,d", count).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mSearchCount.text = getCountBuilder
    }
}
