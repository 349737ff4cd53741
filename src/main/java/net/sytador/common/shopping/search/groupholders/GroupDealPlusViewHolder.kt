/*
 * Wraps a GroupDealPlusView as a recycler row, giving it the search and view listeners once at
 * construction and starting it hidden; each bind hands it a non-empty list of results.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View

import java.util.ArrayList

import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.contentsview.GroupDealPlusView
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.ViewListener

/**********************************************************************************************
 *
 * Class Name        : GroupDealPlusViewHolder
 * Class Description : Display DealPlus View
 *
 */
class GroupDealPlusViewHolder(itemView: View, listener: SearchListener?, viewListeners: ArrayList<ViewListener>?)
    : BaseRecyclerViewHolder(itemView), DataBindable<List<SytadorSearchAPIResult>> {

    private val mDealPlusView: GroupDealPlusView = itemView as GroupDealPlusView
    private var datas: List<SytadorSearchAPIResult>? = null

    init {
        mDealPlusView.setSearchListener(listener)
        mDealPlusView.setViewListener(viewListeners)
        mDealPlusView.hide()
    }

    override fun bindData(list: List<SytadorSearchAPIResult>?) {
        // Null or empty lists leave the view as it was, and the identity check skips a rebind with
        // the same list instance, so setDealPlusView runs once for each distinct list.
        if (list != null && !list.isEmpty() && datas !== list) {
            mDealPlusView.setDealPlusView(list)
            datas = list
        }
    }
}
