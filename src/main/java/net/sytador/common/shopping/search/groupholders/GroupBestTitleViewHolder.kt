/*
 * Builds the header row for a best-seller or best-value list, choosing its label and leading icon
 * once from the view type given at construction, and reports taps to an optional listener along
 * with that view type.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View
import android.widget.TextView

import net.sytador.common.R

/**********************************************************************************************
 *
 * Class Name        : GroupBestTitleViewHolder
 * Class Description : Display BestSeller Header
 *
 */
class GroupBestTitleViewHolder(itemView: View?, viewType: Int) : BaseRecyclerViewHolder(itemView!!) {
    
    var mListener: BestHeaderClickListener? = null

    interface BestHeaderClickListener {
        fun onHeaderClick(type: Int)
    }

    companion object {
        const val BESTSELLER_TITLE = 1
        const val BESTVALUE_TITLE  = 2
    }

    init {
        init(viewType)
    }

    private fun init(viewType: Int) {
        val view = itemView.findViewById<TextView>(R.id.group_category_best_title)

        // mListener is read when the tap happens, so a listener set later through
        // setBestHeaderClickListener still gets clicks; with none set, a tap does nothing.
        val listener = View.OnClickListener{
            mListener ?.onHeaderClick(viewType)
        }

        // Any view type other than BESTSELLER_TITLE, including unknown values, gets the best-value
        // label and icon.
        if (viewType == BESTSELLER_TITLE) {
            view.text = context.resources.getString(R.string.tab_best_sellers)
            view.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.drawable.ic_title_bs), null, null, null)
        } else {
            view.text = context.resources.getString(R.string.group_category_best_value)
            view.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.drawable.category_group_bestvalueicon), null, null, null)
        }
        view.setOnClickListener(listener)
    }

    fun setBestHeaderClickListener(listener: BestHeaderClickListener?) {
        mListener = listener
    }
}
