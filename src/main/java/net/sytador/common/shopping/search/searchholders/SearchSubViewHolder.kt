/*
 * Passes category search results to a SearchCategorySubView, which sorts them together with the
 * code stored by setGdscCode.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View

import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.views.search.SearchCategorySubView

class SearchSubViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<List<CategorySearchResult>> {

    private val subView: SearchCategorySubView = itemView as SearchCategorySubView

    private var datas: List<CategorySearchResult>? = null

    private var gdscCode: String? = null

    override fun bindData(data: List<CategorySearchResult>?) {
        if (datas !== data && data != null && data.isNotEmpty()) {
            subView.sortCategoryResult(data, gdscCode)
            datas = data
        }
    }

    /**
     * Only affects sorting if it is set before bindData, because binding the same list instance
     * again is skipped and the code is not reapplied.
     */
    fun setGdscCode(gdscCode: String?) {
        this.gdscCode = gdscCode
    }
}
