/*
 * Binds a representative category block into the item view, which must be a CategoryMajorItemView.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View

import net.sytador.common.jsonentity.GroupCategoryQcashContents
import net.sytador.common.shopping.contentsview.CategoryMajorItemView
import net.sytador.common.shopping.main.DataBindable

/**
 * 검색 결과 대표 카테고리
 *
 */
class GroupMajorCategoryViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<GroupCategoryQcashContents> {


    private val majorItemView: CategoryMajorItemView
    private var mData: GroupCategoryQcashContents? = null

    init {
        majorItemView = itemView as CategoryMajorItemView
    }

    override fun bindData(qcashContents: GroupCategoryQcashContents?) {
        // Skips null and the same object as last time, by reference, so an unchanged item does not
        // redo setContents. A null leaves the old contents on screen.
        if (qcashContents != null && mData !== qcashContents) {
            majorItemView.setContents(qcashContents)
            mData = qcashContents
        }
    }
}
