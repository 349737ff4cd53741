/*
 * Shows category classifications as a horizontal tab list above a paged ViewPager of that
 * classification's entries, with a GalleryNavigator marking the current page. bindData drops
 * classifications that have no entries. It then discards the pager adapter, refreshes or creates
 * the tab adapter and rebuilds the pager for the selected tab. Clicking a tab resets the pager to
 * its first page, rebuilds it for that classification and posts the row's ViewHolder on an
 * RxSelector. Every row subscribes to that selector and shows its selector mark only for the
 * posted holder.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.shopping.search.adapter.CategoryClassificationAdapter
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.RxSelector
import net.sytador.common.views.GalleryNavigator
import net.sytador.common.views.HorizontalListView

class CategoryClassificationViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
    private var mFilterView: HorizontalListView
    private var mViewPager: ViewPager
    private var mNavigator: GalleryNavigator
    private var mAdapter: CategoryClassificationAdapter? = null
    private var mFilterAdapter: FilterAdapter? = null
    /**
     * Touch-down coordinates, compared against each move event to decide whether a drag in the tab
     * list is mostly horizontal.
     */
    private var oldX: Float = 0.toFloat()
    private var oldY: Float = 0.toFloat()
    /**
     * Pager page to show. Page changes update it, a tab click resets it to 0, and a newly built
     * pager adapter starts on it.
     */
    private var pagerPosition: Int = 0
    /**
     * Carries tab clicks to the rows: a click posts the clicked row's ViewHolder tag, and each
     * row's subscription compares it by identity.
     */
    private var mFilterSelector: RxSelector
    /**
     * Index into mData of the selected tab, kept across rebinds only while currentTitle still
     * matches the name at that index.
     */
    private var mSelectedFilter: Int = 0
    private var mData: ArrayList<CategoryClassification>? = null
    private var currentTitle: String? = null
    private var mSelectedProperties: List<String>? = null

    init {
        mFilterView = itemView.findViewById(R.id.category_class_filter)
        mViewPager = itemView.findViewById(R.id.category_class_item_layout)
        mNavigator = itemView.findViewById(R.id.category_class_item_navigator)
        mFilterSelector = RxSelector()

        // Keep mostly horizontal drags inside the filter list instead of letting the parent scroll
        mFilterView.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                oldX = motionEvent.x
                oldY = motionEvent.y
            } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                // Example: down at (10,10), move to (40,15) gives dx 30 > dy 5, so the parent may
                // not intercept. An equal or larger vertical move lets the parent intercept again.
                if (Math.abs(motionEvent.x - oldX) > Math.abs(motionEvent.y - oldY))
                    mFilterView.requestDisallowInterceptTouchEvent(true)
                else
                    mFilterView.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the event to the list's own handling; the listener only
            // adjusts parent interception.
            false
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i2: Int) {}

            override fun onPageScrollStateChanged(i: Int) {}

            // Keeps pagerPosition and the navigator's dot in step with the page the user swiped
            // to.
            override fun onPageSelected(position: Int) {
                pagerPosition = position
                mNavigator.setPosition(position)
                mNavigator.invalidate()
            }
        })
        mSelectedFilter = 0
    }

    /**
     * Builds a new pager adapter from the entries at position only when mAdapter is null.
     * Otherwise it ignores position and only pushes the selected properties into the existing
     * adapter. Callers must call resetAdapter first to switch classification; mData needs an entry
     * at position.
     */
    private fun setFilterItemAdapter(position: Int) {
        if (mAdapter == null) {
            mAdapter = CategoryClassificationAdapter(context, (mData!![position]).classificationList, 6)
            mAdapter!!.setSelectedPropertyList(mSelectedProperties)
            mViewPager.adapter = mAdapter
            mViewPager.currentItem = pagerPosition
            // The navigator appears only with more than one page. A single page hides it as
            // INVISIBLE, so its space is kept.
            if (mAdapter!!.count > 1) {
                mNavigator.setSize(mAdapter!!.count)
                mNavigator.setPosition(pagerPosition)
                mNavigator.requestLayout()
                mNavigator.visibility = View.VISIBLE
            } else {
                mNavigator.visibility = View.INVISIBLE
            }
        } else {
            mAdapter!!.setSelectedPropertyList(mSelectedProperties)
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Creates the tab adapter and click listener once; later binds only refresh it, since it reads
     * mData directly.
     */
    private fun setFilterAdapter() {
        if (mFilterAdapter == null) {
            mFilterAdapter = FilterAdapter()
            mFilterView.adapter = mFilterAdapter
            mFilterView.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, l ->
                pagerPosition = 0
                resetAdapter()

                setFilterItemAdapter(position)
                // The tag is the row's ViewHolder set in getView, so every subscribed row toggles
                // its selector mark.
                mFilterSelector.post(view.tag)

                mSelectedFilter = position
                if (mData != null && mData!!.size > position) {
                    currentTitle = mData!![position].classificationName
                }
            }
        } else {
            mFilterAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Order matters: filtering runs first so selected indexes refer to the filtered list, and
     * resetAdapter forces the pager to be rebuilt from the new data.
     */
    fun bindData(data: ArrayList<CategoryClassification>?, propertyNoList: List<String>?) {
        mData = data
        mSelectedProperties = propertyNoList

        dataFiltering()
        resetAdapter()
        setFilterAdapter()
        if (mData != null && mData!!.size > mSelectedFilter) {
            // Example: index 2 was "Size" before, but the new data has "Color" at 2. The selection
            // falls back to index 0 and takes its name.
            if (mData!![mSelectedFilter].classificationName != currentTitle) {
                mSelectedFilter = 0
                currentTitle = mData!![mSelectedFilter].classificationName
            }
            setFilterItemAdapter(mSelectedFilter)
        } else {
            mSelectedFilter = 0
            if (mData != null && mData!!.size > 0) {
                currentTitle = mData!![mSelectedFilter].classificationName
                setFilterItemAdapter(mSelectedFilter)
            }
        }
    }

    /**
     * Removes in place every classification whose entry list is null or empty, so the list passed
     * to bindData is changed too. Example: [A(3 entries), B(empty), C(null)] becomes [A].
     */
    private fun dataFiltering() {
        if (mData != null) {
            if (mData!!.size > 0) {
                val iterator = mData!!.iterator()
                while (iterator.hasNext()) {
                    val classification = iterator.next()
                    if (classification.classificationList == null || classification.classificationList.size == 0)
                        iterator.remove()
                }
            }
        }
    }

    /**
     * Only drops the reference; the ViewPager keeps showing the old adapter until
     * setFilterItemAdapter installs a new one.
     */
    private fun resetAdapter() {
        mAdapter = null
    }

    /**
     * Empty class whose per-row instance serves as an identity token in row tags and selector
     * posts.
     */
    inner class ViewHolder

    inner class FilterAdapter : BaseAdapter() {

        override fun getCount(): Int = if (mData == null) 0 else mData!!.size

        override fun getItem(position: Int): Any = mData!![position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            var row: View? = convertView
            if (row == null) {
                holder = ViewHolder()

                val vi = LayoutInflater.from(context) as LayoutInflater
                row = vi.inflate(R.layout.category_class_filter_title, null)

                // With at most two tabs, each row takes an equal share of the screen width: 1080
                // px over 2 tabs gives 540 each. With more, the first row gets 15dp side margins
                // and the rest 15dp on the right. This sizing runs only when a row is inflated.
                if (count <= 2) {
                    val dm = DisplayMetrics()
                    val w = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    w.defaultDisplay.getMetrics(dm)
                    val layout = row!!.findViewById<RelativeLayout>(R.id.category_class_filter_layout)
                    layout.layoutParams = ViewGroup.LayoutParams(dm.widthPixels / count, ViewGroup.LayoutParams.MATCH_PARENT)
                } else {
                    if (position == 0) {
                        val layout = row!!.findViewById<LinearLayout>(R.id.category_class_margin_layout)
                        val params = layout.layoutParams as ViewGroup.MarginLayoutParams
                        params.setMargins(AppUtils.dipToPx(context, 15f), 0, AppUtils.dipToPx(context, 15f), 0)
                    } else {
                        val layout = row!!.findViewById<LinearLayout>(R.id.category_class_margin_layout)
                        val params = layout.layoutParams as ViewGroup.MarginLayoutParams
                        params.setMargins(0, 0, AppUtils.dipToPx(context, 15f), 0)
                    }
                }
                row!!.tag = holder
            } else {
                holder = row.tag as ViewHolder
            }

            val title = row!!.findViewById<TextView>(R.id.category_class_filter_title)
            title.text = mData!![position].classificationName

            // Show the selector only on the row whose holder was posted
            mFilterSelector.observable.subscribe { selected ->
                if (selected === holder && count != 1)
                    row!!.findViewById<View>(R.id.category_class_filter_selector).visibility = View.VISIBLE
                else
                    row!!.findViewById<View>(R.id.category_class_filter_selector).visibility = View.INVISIBLE
            }
            // Sets the starting state from mSelectedFilter, since the subscription reacts only to
            // later clicks. A lone tab never shows its selector mark.
            if (mSelectedFilter == position && count != 1)
                row!!.findViewById<View>(R.id.category_class_filter_selector).visibility = View.VISIBLE
            else
                row!!.findViewById<View>(R.id.category_class_filter_selector).visibility = View.INVISIBLE
            return row
        }
    }
}
