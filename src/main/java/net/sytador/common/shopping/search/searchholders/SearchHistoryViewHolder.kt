/*
 * Binds a search-history row whose item view is itself a SearchHistoryView, passing the title, the
 * selected value and the category names through to that view.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View

import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.search.SearchHistoryView

class SearchHistoryViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    private val historyView = itemView as SearchHistoryView

    fun getTitleString(): String? {
        return historyView.getTitleString()
    }

    /**
     * Builds one display name per code by looking up each code and its category name under the
     * "CategoryMultiLang" resource. Null or empty input returns without touching the view.
     */
    fun setNames(codes: Array<out String>?, categoryNames: Array<out String>?) {
        if (codes == null || codes.isEmpty() || categoryNames == null || categoryNames.isEmpty()) {
            return
        }

        val multiCategoryNameList = arrayOfNulls<String>(codes.size)

        for (i in 0 until codes.size) {
            // When there are fewer names than codes, the extra entries stay null; for example, 3
            // codes and 2 names give a null third entry.
            if (multiCategoryNameList.size > i && codes.size > i && categoryNames.size > i) {
                multiCategoryNameList[i] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", codes[i], categoryNames[i])
            }
        }

        historyView.setHistoryTwoDepth(multiCategoryNameList)
    }

    fun setSelectedGdsc(gdsc: String?) {
        historyView.setSelectedGdsc(gdsc)
    }

}
