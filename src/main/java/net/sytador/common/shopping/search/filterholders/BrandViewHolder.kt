/*
 * A filter row that shows the chosen brands and opens brand selection when its contents text is
 * tapped. The constructor sets the title from a string resource and wires the tap to the abstract
 * goBrandSelect. bindData then shows either the "all brands" string in grey with the _n arrow, or
 * the brand names joined by commas in the theme colour with the _s arrow.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.SearchResultData

abstract class BrandViewHolder(itemView: View) : FilterViewHolder(itemView) {

    private val mSelectTextView: TextView

    init {
        setTitleText(context.resources.getString(R.string.filter_brand))
        mSelectTextView = itemView.findViewById<View>(R.id.contents_text_view) as TextView
        mSelectTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                goBrandSelect()
            }
        })
    }

    /**
     * Puts ", " between names: for example [A, B, C] gives "A, B, C". No separator is added after
     * the item whose index equals the last index.
     */
    private fun getBrandsString(list: List<SearchResultData.SearchBrand>): String {
        val sb = StringBuilder()
        for (item in list) {
            sb.append(item.brandName)
            if (list.indexOf(item) != list.size - 1) {
                sb.append(", ")
            }
        }
        return sb.toString()
    }

    abstract fun goBrandSelect()

    fun bindData(list: List<SearchResultData.SearchBrand>?) {
        // A null list and an empty list both count as no brand chosen.
        if (list == null || list.isEmpty()) {
            mSelectTextView.text = context.resources.getString(R.string.filter_brand_all)
            mSelectTextView.setTextColor(Color.parseColor("#484848"))
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0)
        } else {
            mSelectTextView.text = getBrandsString(list)
            mSelectTextView.setTextColor(context.resources.getColor(R.color.theme_color))
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0)
        }
    }
}
