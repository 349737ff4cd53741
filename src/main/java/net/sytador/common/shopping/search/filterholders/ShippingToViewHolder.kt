/*
 * Shows one nation-filter row, either ship-to or country of origin depending on the TYPE passed
 * in, with the title picked to match. bindData keeps the category list, then getSelectedNation
 * matches the shipTo code against it. getNationName turns the matched entry into a display label
 * through NationHashMap. A matched nation is drawn in the theme colour with the "_s" arrow.
 * Otherwise the "All" label is drawn in the fixed hex colour with the "_n" arrow. A tap on the
 * text is passed to the subclass through goShippingSelect.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.m18.mobile.android.R

import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.utils.NationHashMap

abstract class ShippingToViewHolder : FilterViewHolder {

    enum class TYPE {
        SHIP_TO, COUNTRY_OF_ORIGIN
    }

    /**
     * Kept across binds, because a null list passed to bindData leaves the previous list in place.
     */
    private var mList: List<CategorySearchResult>? = null
    /**
     * Index in mList of the entry last matched by getSelectedNation.
     */
    private var mSelectedPosition = 0

    private val mSelectTextView: TextView

    constructor(itemView: View, type: TYPE) : super(itemView) {
        mSelectTextView = findViewById(R.id.contents_text_view) as TextView

        if (type == TYPE.SHIP_TO) {
            setTitleText(context.resources.getString(net.sytador.common.R.string.shipping_to))
        } else {
            setTitleText(context.resources.getString(net.sytador.common.R.string.country_of_origin))
        }

        mSelectTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                goShippingSelect()
            }
        })
    }

    /**
     * Example: shipTo "us" matches an entry with categoryCode "US", since case is ignored, so that
     * entry's mapped name is shown as selected.
     */
    fun bindData(item: List<CategorySearchResult>?, shipTo: String, isPartialSearch:Boolean) {
        if (item != null)
            mList = item

        val selectedNation = getSelectedNation(shipTo, isPartialSearch)

        if (!TextUtils.isEmpty(selectedNation)) {
            mSelectTextView.text = selectedNation
            mSelectTextView.setTextColor(context.resources.getColor(net.sytador.common.R.color.theme_color))
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, net.sytador.common.R.drawable.search_category_arrow_s, 0)
        } else {
            val nationMap: HashMap<String, String> = NationHashMap.getInstance()
            // Uses the literal "All Nations" when the map has no non-empty "All" entry.
            mSelectTextView.text = if (!TextUtils.isEmpty(nationMap["All"])) nationMap["All"] else "All Nations"
            mSelectTextView.setTextColor(Color.parseColor("#484848"))
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, net.sytador.common.R.drawable.search_category_arrow_n, 0)
        }
    }

    /**
     * An empty result means nothing is selected: no list, blank shipTo, or "ALL". If no entry
     * matches, a partial search shows the select_nation prompt and any other search shows nothing.
     */
    private fun getSelectedNation(shipTo: String, isPartialSearch:Boolean): String? {
        if (mList == null || mList!!.isEmpty() || TextUtils.isEmpty(shipTo) || "ALL".equals(shipTo, ignoreCase = true)) {
            return ""
        }

        for (result in mList!!) {
            var categoryCode = result.categoryCode

            if ("ALL".equals(result.categoryName, true) && TextUtils.isEmpty(categoryCode))
                categoryCode = "ALL"

            if (shipTo.equals(categoryCode, ignoreCase = true)) {
                mSelectedPosition = mList!!.indexOf(result)
                return getNationName(result)
            }
        }

        return if(isPartialSearch) itemView.context.resources.getString(net.sytador.common.R.string.select_nation) else ""
    }

    private fun getNationName(item: CategorySearchResult): String? {
        // Entries without a code are looked up under the lowercase key "all". The entry's own
        // categoryName is used when the map gives no non-empty value.
        val categoryCode = if (TextUtils.isEmpty(item.categoryCode)) "all" else item.categoryCode
        val nationMap: HashMap<String, String> = NationHashMap.getInstance()

        val strNation = nationMap!![categoryCode]
        return if (TextUtils.isEmpty(strNation)) item.categoryName else strNation
    }


    abstract fun goShippingSelect()
}
