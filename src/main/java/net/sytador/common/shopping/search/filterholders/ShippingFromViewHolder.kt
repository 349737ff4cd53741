/*
 * Shows the chosen ship-from country in a filter row and passes taps on it to the abstract
 * goShippingSelect. bindData picks between two looks. With no nation or an empty category code it
 * shows the map's "All" label, or "All Nations" when that label is missing, in gray with the
 * arrow_n icon. Otherwise it shows the mapped or fallback country name in the theme color with the
 * arrow_s icon.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.utils.NationHashMap

abstract class ShippingFromViewHolder(itemView: View) : FilterViewHolder(itemView) {
    private val mSelectTextView: TextView


    init {
        setTitleText(context.resources.getString(R.string.filter_shipping_from))

        mSelectTextView = findViewById(com.m18.mobile.android.R.id.contents_text_view) as TextView
        mSelectTextView.setOnClickListener { goShippingSelect() }
    }

    fun bindData(selectedNation: CategorySearchResult?) {
        if (selectedNation == null || TextUtils.isEmpty(selectedNation.categoryCode)) {
            val allValue =
                if (TextUtils.isEmpty(NationHashMap.getInstance()["All"])) "All Nations"
                else NationHashMap.getInstance()["All"]

            mSelectTextView.text = allValue
            mSelectTextView.setTextColor(Color.parseColor("#484848"))
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0)
        } else {
            mSelectTextView.text = getNationName(selectedNation)
            mSelectTextView.setTextColor(context.resources.getColor(R.color.theme_color))
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0)
        }
    }

    /**
     * Looks the code up in NationHashMap and falls back to categoryName when the map has no
     * non-empty name for it.
     */
    private fun getNationName(item: CategorySearchResult): String? {
        var categoryCode = item.categoryCode
        if (TextUtils.isEmpty(categoryCode)) {
            categoryCode = "all"
        }

        var nationName: String? = NationHashMap.getInstance()[categoryCode]

        if (TextUtils.isEmpty(nationName)) {
            nationName = item.categoryName
        }

        return nationName
    }

    abstract fun goShippingSelect()
}
