/*
 * Drives a footer "more" button that switches between a loading label and a more-results label
 * with an arrow icon on its right side. Callers show or hide the button with moreBtnVisible, call
 * showLoadingIconView when a load starts, and call finishLoading to restore the label and
 * clickability. viewType comes from the item view's tag and defaults to 0.
 */
package net.sytador.common.shopping.main.dailydeal

import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

open class ItemMoreViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    var mMoreBtn: TextView = itemView.findViewById(R.id.more_btn)

    /**
     * A non-null tag must be an Int, or this cast throws when the holder is created.
     */
    var viewType= if (itemView.tag != null) itemView.tag as Int else 0

    init {
        mMoreBtn.isClickable = true
    }

    fun moreBtnVisible(visible: Boolean) {
        if (visible) {
            mMoreBtn.visibility = View.VISIBLE
        } else {
            mMoreBtn.visibility = View.GONE
        }
    }

    fun finishLoading() {
        mMoreBtn.isClickable = true
        stopLoadingIconView()
    }

    fun showLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        mMoreBtn.text = itemView.context.getString(R.string.loading_text)
    }

    fun stopLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // The arrow is placed on the right with 29 dp of horizontal padding, and the loading label
        // is replaced by the more-results text.
        mMoreBtn.setPadding(AppUtils.dipToPx(context, 29f), 0, AppUtils.dipToPx(context, 29f), 0)
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_more, 0)

        mMoreBtn.text = itemView.context.getString(R.string.search_more_results)
    }

}
