/*
 * Shows a row of category labels as plain text cells in an expandable grid inside a recycler item,
 * with the current category highlighted. bindData either creates a CtgBottomAdapter or refills the
 * existing one, then calls changeSelectedState. changeSelectedState stores the new selection in
 * the adapter and restyles any cells already on screen. Tapping a cell passes its tag to the
 * subclass's changeCTG and then restyles the grid.
 */
package net.sytador.common.shopping.main.dailydeal

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.DataList.DataItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.GridAdapterView

abstract class CTGBottomHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<DataItem>>(itemView) {
    private val gridAdapterView: GridAdapterView = itemView.findViewById(R.id.daily_deal_grid_view)

    /**
     * Null until the first bind with a non-empty list. After that, the same adapter instance stays
     * attached to the grid.
     */
    private var mAdapter: CtgBottomAdapter? = null

    /**
     * Later calls reuse the existing adapter, replacing its list and selection state.
     */
    fun bindData(ctgList: List<DataItem>?, currentCtg: String, selectColor: String) {
        // A null or empty list leaves any existing adapter and its old items in place, but the
        // selection below is still updated.
        if (ctgList != null && ctgList.isNotEmpty()) {
            if (mAdapter != null) {
                mAdapter!!.clear()
                mAdapter!!.addAll(ctgList)
                mAdapter!!.notifyDataSetChanged()
            } else {
                // The list is copied into a mutable one because ArrayAdapter's clear and addAll on
                // later binds modify the backing list. Resource id 0 is never inflated because
                // getView is overridden.
                mAdapter = CtgBottomAdapter(context, 0, ctgList.toMutableList(), currentCtg, selectColor)
                gridAdapterView.adapter = mAdapter
                gridAdapterView.setExpanded(true)
            }
        }

        changeSelectedState(currentCtg, selectColor)
    }

    abstract fun changeCTG(ctg: String)

    internal fun changeSelectedState(currentCtg: String, selectColor: String) {
        // Storing the selection in the adapter keeps cells that getView builds later consistent
        // with the ones restyled here.
        mAdapter?.updateSelection(currentCtg, selectColor)
        // childCount is 0 until the grid has laid out its children, so an early call restyles
        // no views.
        if (gridAdapterView.adapter != null && gridAdapterView.childCount > 0) {
            val childCount = gridAdapterView.childCount
            for (i in 0 until childCount) {
                // The cast holds because getView returns a TextView for every position.
                val view = gridAdapterView.getChildAt(i) as TextView
                if (view.tag != null && currentCtg == view.tag) {
                    view.setTextColor(Color.parseColor(selectColor))
                    view.setTypeface(null, Typeface.BOLD)
                } else {
                    view.setTextColor(Color.parseColor(NO_SELECT_COLOR))
                    view.setTypeface(null, Typeface.NORMAL)
                }
            }
        }
    }


    inner class CtgBottomAdapter(context: Context, resource: Int, objects: List<DataItem>, private var currentCtg: String, private var selectColor: String) : ArrayAdapter<DataItem>(context, resource, objects) {

        fun updateSelection(ctg: String, color: String) {
            currentCtg = ctg
            selectColor = color
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item: DataItem? = getItem(position)

            // A fresh TextView is built on every call and convertView is ignored, so no listeners
            // or styles carry over between positions.
            val view = TextView(context)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.gravity = Gravity.CENTER_HORIZONTAL

            if (item == null) {
                return view
            }

            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.main_daily_deal_bottom_ctg))
            // Bolds the label while a finger is down and clears the bold on any other event.
            // Returning false leaves the event to the view's own handling, so the click listener
            // still fires.
            view.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    view.setTypeface(null, Typeface.BOLD)
                } else {
                    view.setTypeface(null, Typeface.NORMAL)
                }
                false
            }

            // The multi-language lookup needs both seqNo and title, and title is its fallback
            // text. Otherwise the raw title is shown as is.
            if (!TextUtils.isEmpty(item.seqNo) && !TextUtils.isEmpty(item.title)) {
                view.text = LanguageDataHelper.getInstance().getContentsMultiLangRes("DealCTGMultiLang", item.seqNo, item.title)
            } else {
                view.text = item.title
            }

            // The action is the category key that selection checks compare against and that clicks
            // pass on.
            view.tag = item.action

            if (currentCtg == item.action) {
                view.setTextColor(Color.parseColor(selectColor))
                view.setTypeface(null, Typeface.BOLD)
            } else {
                view.setTextColor(Color.parseColor(NO_SELECT_COLOR))
                view.setTypeface(null, Typeface.NORMAL)
            }

            // selectColor here is the adapter's property, read at click time, so it reflects the
            // latest updateSelection.
            view.setOnClickListener { v ->
                if (v.tag != null) {
                    val ctg = v.tag as String
                    changeCTG(ctg)
                    changeSelectedState(ctg, selectColor)
                }
            }

            return view

        }
    }


    companion object {
        /**
         * Hex strings for Color.parseColor, which throws IllegalArgumentException on a malformed
         * value. The same applies to any selectColor passed in.
         */
        const val NO_SELECT_COLOR = "#4a4a4a"
        const val SELECT_DAILYDEAL_COLOR = "#ff5085"
        const val SELECT_TIMESALE_COLOR = "#52b0ff"
        const val SELECT_GROUP_BUY_COLOR = "#ff9524"
    }
}
