/*
 * Builds a horizontal, scrollable row of text tabs, one per image classification, and styles the
 * chosen tab as selected and the others as unselected. bindData rebuilds the row from a new list
 * and selects the tab stored by setSelectedTab, so that setter must run before binding to take
 * effect. Tapping a tab restyles the row, scrolls the tab into view and then reports its index to
 * the registered ImageHeaderClickListener. The tab views are kept in mTextViewList in the same
 * order as the list and the row.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.ImageClassfication
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.AppUtils

class SearchImageClassHeaderViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<List<ImageClassfication>> {

    private val mScrollView: HorizontalScrollView = findViewById(R.id.image_class_scrollView) as HorizontalScrollView
    private val mClassNameView: LinearLayout = findViewById(R.id.image_class_layout) as LinearLayout
    private var mList: List<ImageClassfication>? = null

    /**
     * Created anew on each rebuild before any tab is added; createMenuView and all the styling
     * methods need it to be non-null.
     */
    private var mTextViewList: ArrayList<TextView>? = null
    /**
     * Index selected on the next rebuild; clicking a tab does not update it.
     */
    private var shownTab = 0

    private var mListener: ImageHeaderClickListener? = null

    override fun bindData(imageList: List<ImageClassfication>?) {

        // Reference check, so rebinding the same list instance keeps the current tabs and
        // selection.
        if (mList !== imageList) {
            mList = imageList

            if (mList != null && !(mList as MutableList<ImageClassfication>).isEmpty()) {

                mTextViewList = ArrayList()
                mClassNameView.removeAllViews()

                for (classfication in mList!!) {
                    addView(classfication)
                }

                // A stored index past the end of the list selects nothing, which leaves every tab
                // with the plain look set in createMenuView and no background.
                when (shownTab) {
                    0 -> {
                        selectedFirstPosition()
                    }
                    else -> {
                        mList?.let {
                            if (shownTab < it.size) {
                                selectedPosition(shownTab)
                            }
                        }
                    }
                }

            }
        }

    }

    private fun addView(imageClass: ImageClassfication) {
        mClassNameView.addView(createMenuView(imageClass))
    }

    private fun createMenuView(imageClass: ImageClassfication): TextView {
        val params = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        val menuView = TextView(context)
        menuView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        menuView.layoutParams = params
        menuView.text = imageClass.className
        menuView.setPadding(AppUtils.dipToPx(context, 18f), 0, AppUtils.dipToPx(context, 18f), 0)
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.category_image_classification_header).toFloat())
        menuView.setTextColor(Color.parseColor("#373737"))

        mTextViewList!!.add(menuView)

        menuView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The index is looked up at click time from this view's position in the tab list.
                selectedPosition(mTextViewList!!.indexOf(menuView))

                mListener?.onTabSelect(mTextViewList!!.indexOf(menuView))
            }
        })

        return menuView
    }

    private fun selectedFirstPosition() {
        selectedPosition(0)
    }

    private fun selectedPosition(position: Int) {
        if (mTextViewList != null && mTextViewList!!.size > 0) {

            for (pos in 0 until mTextViewList!!.size) {
                if (position == pos)
                    selectTab(pos)
                else
                    noSelectTab(pos)
            }

            // position must be a valid index here; the callers pass 0, a stored index already
            // checked against the list size, or the index of a clicked tab.
            moveTab(mTextViewList!![position])
        }
    }

    private fun selectTab(position: Int) {
        mTextViewList!![position].setBackgroundResource(R.drawable.shopping_search_selecttab)
        mTextViewList!![position].setTypeface(null, Typeface.BOLD)
        mTextViewList!![position].setTextColor(Color.parseColor("#2dcea6"))
    }

    private fun noSelectTab(position: Int) {
        mTextViewList!![position].setBackgroundResource(R.drawable.shopping_search_classification_deletetab)
        mTextViewList!![position].setTypeface(null)
        mTextViewList!![position].setTextColor(Color.parseColor("#373737"))
    }

    private fun moveTab(target: View) {
        // The scroll is posted so it runs after layout has given the target its final left edge;
        // right after the views are added, that edge is still 0. The row stops 60dp before the
        // tab, so a tab at 300px on a 2x screen scrolls to 180px.
        mScrollView.post(object : Runnable {
            override fun run() {
                mScrollView.scrollTo(target.left - AppUtils.dipToPx(context, 60f), 0)
            }
        })

    }

    interface ImageHeaderClickListener {
        fun onTabSelect(position: Int)
    }

    fun setSelectedTab(imageSelectedTab: Int) {
        // -1 is treated as the first tab.
        this.shownTab = if (imageSelectedTab == -1) 0 else imageSelectedTab
    }

    fun setImageHeaderListener(listener: ImageHeaderClickListener?) {
        this.mListener = listener
    }
}
