/*
 * Shows search results in a row whose view is itself a PlusItemView, and builds its header only
 * when a different, non-empty list is bound.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.views.search.PlusItemView

class SearchPlusItemViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<List<SytadorSearchAPIResult>> {


    private val plusItemView: PlusItemView = itemView as PlusItemView

    private var datas: List<SytadorSearchAPIResult>? = null

    override fun bindData(data: List<SytadorSearchAPIResult>?) {
        // Compares by reference, so binding the same list object again does nothing, while null or
        // empty input keeps the current header and stored list.
        if (datas !== data && data != null && data.isNotEmpty()) {
            plusItemView.initPlusItemHeader(R.string.plus_items, data)
            datas = data
        }
    }
}
