/*
 * Wraps a SearchFilterView built in code in a RecyclerView holder. newInstance creates the view
 * from the parent's context, tags it with the view type and wraps it. bindData passes the filter
 * state and the three flags unchanged to the view's refreshViewState.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.shopping.search.FilterViewStateData
import net.sytador.common.shopping.search.view.SearchFilterView

class FilterViewHolder : RecyclerView.ViewHolder {

    private val mSearchFilterView: SearchFilterView

    private constructor(itemView: View) : super(itemView) {
        // The cast always succeeds because the private constructor is reached only through
        // newInstance, which always passes a SearchFilterView.
        mSearchFilterView = itemView as SearchFilterView
    }

    fun bindData(binder: FilterViewStateData?, hasClassData: Boolean, hasBrandData: Boolean, isCategoryShow: Boolean) {
        mSearchFilterView.refreshViewState(binder, hasClassData, hasBrandData, isCategoryShow)
    }

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val context = parent.context

            val listItem = SearchFilterView(context)

            listItem.tag = viewType
            return FilterViewHolder(listItem)
        }
    }
}
