/*
 * Child row for a medium category in the expandable list. bind shows the title and records the
 * codes and type. A tap reaches onSelect, which each subclass supplies, only when the bound
 * category code is not empty.
 */
package net.sytador.common.shopping.categorymap.holder

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.FashionCategoryContents
import net.sytador.common.utils.expandable.ChildViewHolder

abstract class CategoryMediumViewHolder(itemView: View) : ChildViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.category_item_title)
    private var parentCode: String = ""
    private var code: String = ""
    private var type: String = ""

    override fun onClicked(pos: Int) {
        if (!TextUtils.isEmpty(code)) {
            onSelect(pos)
        }
    }

    abstract fun onSelect(pos: Int)

    fun bind(category: FashionCategoryContents.Category) {
        parentCode = category.parentCategoryCode
        code = category.categoryCode
        type = category.categoryType

        // Type "L", ignoring case, shows the view-all text in bold instead of the name; the
        // typeface is set in both branches because holders are recycled.
        if ("L".equals(type, true)) {
            title.text = itemView.context.getString(R.string.category_view_all)
            title.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            title.text = category.categoryName
            title.setTypeface(Typeface.DEFAULT)
        }
    }
}
