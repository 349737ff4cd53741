/*
 * Wraps a CategoryBestView as a recycler row and hands it one search result with its row position;
 * the item view passed in must be a CategoryBestView, or construction fails on the cast.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View

import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.contentsview.CategoryBestView

/**********************************************************************************************
 *
 * Class Name        : GroupBestItemViewHolder
 * Class Description : Display BestSeller List View Item
 *
 */
class GroupBestItemViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    private val bestView: CategoryBestView = itemView as CategoryBestView

    fun bindData(data: SytadorSearchAPIResult?, position: Int) {
        // A null result skips setData, so the view keeps whatever it was last given.
        if (data != null) {
            bestView.setData(data, position)
        }
    }
}
