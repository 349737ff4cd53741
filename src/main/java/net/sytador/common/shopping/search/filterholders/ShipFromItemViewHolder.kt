/*
 * Binds one selectable country row in a RecyclerView list. The label comes from NationHashMap by
 * category code and falls back to the item's own name. Selection is shown by a check icon plus
 * bold, theme-colored text. A click on a bound, unselected row reports the item through the
 * abstract onSelectedChanged. The holder does not flip its own isSelected, so the adapter must
 * rebind to show the new state.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.utils.NationHashMap

abstract class ShipFromItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mContext: Context
    private var mItem: CategorySearchResult? = null
    private var isSelected: Boolean = false
    private val mCheckBox: ImageView
    private val mTitleTextView: TextView

    init {
        mContext = itemView.context
        mCheckBox = itemView.findViewById(R.id.image_check_box)
        mTitleTextView = itemView.findViewById(R.id.title_text_view)
        itemView.setOnClickListener {
            if (mItem != null && !isSelected) {
                onSelectedChanged(mItem!!)
            }
        }
    }

    fun bindData(item: CategorySearchResult?, isSelected: Boolean) {
        // A null item returns early, so a recycled row keeps its previous item and look.
        if (item == null)
            return

        mItem = item
        this.isSelected = isSelected
        mTitleTextView.text = getNationName(mItem!!)
        changeSelectedState(isSelected)
    }

    private fun getNationName(item: CategorySearchResult): String? {
        var categoryCode = item.categoryCode
        if (TextUtils.isEmpty(categoryCode)) {
            // An empty code is looked up under "all"; a map miss falls back to categoryName, which
            // may itself be null.
            categoryCode = "all"
        }

        var nationName: String? = NationHashMap.getInstance()[categoryCode]

        if (TextUtils.isEmpty(nationName)) {
            nationName = item.categoryName
        }

        return nationName
    }

    private fun changeSelectedState(isSelected: Boolean) {
        if (isSelected) {
            mCheckBox.visibility = View.VISIBLE
            mTitleTextView.setTypeface(null, Typeface.BOLD)
            mTitleTextView.setTextColor(mContext.resources.getColor(R.color.theme_color))
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift when
            // selection changes.
            mCheckBox.visibility = View.INVISIBLE
            mTitleTextView.setTypeface(null, Typeface.NORMAL)
            mTitleTextView.setTextColor(Color.parseColor("#525252"))
        }
    }

    abstract fun onSelectedChanged(item: CategorySearchResult)
}
