/*
 * Binds a side-menu category row from either a search result or a top-level category entry and
 * wires its tap. A search result may show a grouped result count; with no category code it closes
 * the drawer and opens its URL. In all other cases a tap drills down through the hosting Searches
 * activity.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper

/**
 * Subclasses supply drawerClose, which is called only for search results without a category code.
 */
abstract class SearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun drawerClose()

    fun bindData(data: CategorySearchResult?, showCount: Boolean) {
        if (data == null) return

        var categoryName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.categoryCode, data.categoryName)
        if (showCount) {
            // The count uses grouping separators from the default locale, e.g. a result count of
            // 12345 becomes "Name ( 12,345 )".
            categoryName += java.lang.String.format(" ( %,d )", data.resultCount)
        }

        val tvSideCategoryItem: TextView = itemView.findViewById(R.id.side_category_item_tv)
        tvSideCategoryItem.text = categoryName

        // The click reads the data captured at bind time; a rebind replaces the listener.
        itemView.setOnClickListener {
            val categoryCode = data.categoryCode
            // An empty or null category code marks the row as a link rather than a category.
            // Otherwise the context must be a Searches activity, or the cast throws.
            if (TextUtils.isEmpty(categoryCode)) {
                drawerClose()
                AppUtils.startActivityWithUrl(itemView.context, data.connectUrl)
            } else {
                // Passes the localized name without the result count suffix
                val multiLangName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", categoryCode, data.categoryName)
                (itemView.context as Searches).moveDownCategory(categoryCode, multiLangName, data.originalCategoryName)
            }
        }
    }

    /**
     * Drill-down passes an empty original name and, unlike the search-result variant, does not
     * close the drawer.
     */
    fun bindData(data: ContentsMainCategoryDataList.GdlcData?) {
        if (data == null) return
        var domainName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.gdlcCode, data.gdlcName)


        val tvSideCategoryItem = itemView.findViewById<TextView>(R.id.side_category_item_tv)
        tvSideCategoryItem.text = domainName

        itemView.setOnClickListener {
            (itemView.context as Searches).moveDownCategory(data.gdlcCode, domainName, "")
        }
    }
}
