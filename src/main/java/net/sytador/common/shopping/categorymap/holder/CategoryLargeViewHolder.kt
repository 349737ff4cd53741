/*
 * Parent row of the expandable category list that shows a large category name and keeps its codes;
 * its onClicked does nothing, so tapping it triggers no action of its own.
 */
package net.sytador.common.shopping.categorymap.holder

import android.view.View
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.FashionCategoryContents
import net.sytador.common.utils.expandable.ParentViewHolder

class CategoryLargeViewHolder(itemView: View) : ParentViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.category_sub_title)
    private var parentCode = ""
    private var code = ""

    fun bind(category: FashionCategoryContents.Category) {
        title.text = category.categoryName
        parentCode = category.parentCategoryCode
        code = category.categoryCode
    }

    override fun onClicked() {
        // do nothing
    }
}
