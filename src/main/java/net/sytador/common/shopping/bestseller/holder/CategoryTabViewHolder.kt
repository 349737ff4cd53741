/*
 * Forwards listener, scroll and group-code calls to an optional category view found in the row.
 * Each forwarder does nothing when the layout has no such view, so callers need no checks of their
 * own.
 */
package net.sytador.common.shopping.bestseller.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.views.BestSellerCategoryView

class CategoryTabViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    /**
     * Nullable because the lookup may find nothing; every method below reaches it through a safe
     * call.
     */
    private val mCategoryView: BestSellerCategoryView? = itemView.findViewById<BestSellerCategoryView>(R.id.bestseller_category_view)

    fun setCategoryListener(listener: BestSellerCategoryView.CategoryChangedListener?) {
        mCategoryView?.setCategoryChangedListener(listener)
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener?) {
        mCategoryView?.addOnScrollListener(listener)
    }

    fun setGroupCode(code: String?) {
        mCategoryView?.setGdGroup(code)
    }

    /**
     * The recycler view is asserted non-null only when the category view exists, so a null
     * argument throws in that case and is ignored otherwise.
     */
    fun scrollBy(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        mCategoryView?.scrollBy(recyclerView!!, dx, dy)
    }
}
