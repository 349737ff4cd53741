/*
 * A ListView that shows the choices of one option level inside a scrolling screen. It limits its
 * height to a handful of rows, and it shows a "please select" header when its adapter has no rows.
 * The owner sets level, option type and image mode through setListSettingData and then supplies an
 * OptionDetailAdapter. setAdapter, changeData and removeAllData each re-check whether that header
 * should be added or removed. selectedTitle is state the adapter is refreshed for whenever it
 * changes, and resetListView chooses between clearing just that selection or all rows.
 */
package net.sytador.common.views.option

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.adapter.OptionDetailAdapter
import net.sytador.common.jsonentity.common.OptionViewData.OptionDetailData
import net.sytador.common.utils.AppUtils

class OptionDetailListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyle: Int = 0) : ListView(context, attrs, defStyle) {
    var selectedTitle = ""
        private set
    private var mHeaderView: TextView? = null
    private var mAdapter: OptionDetailAdapter? = null
    private var useImage = false
    var selName = ""
        private set
    private var optionType = OptionView.DetailOptionType.option
    var dataLevel = 0
        private set

    init {
        // Claims the gesture from the enclosing scroll parent on press and gives it back on
        // release, so the list can scroll inside it. The listener always returns true, and events
        // reach the list's own touch handling only while it is shown.
        setOnTouchListener { view, event ->
            // Setting on Touch Listener for handling the touch inside ScrollView
            when (event.action) {
                MotionEvent.ACTION_DOWN ->                     // Disallow ScrollView to intercept touch events.
                    view.parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP ->                     // Allow ScrollView to intercept touch events.
                    view.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Handle ListView touch events.
            if (isShown) {
                view.onTouchEvent(event)
            }
            true
        }
        setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
        divider = null
        setBackgroundResource(R.drawable.shopping_op_select_option_open_layer)
    }

    fun setListSettingData(selName: String, dataLevel: Int, type: OptionView.DetailOptionType, useImage: Boolean) {
        this.selName = selName
        this.dataLevel = dataLevel
        optionType = type
        this.useImage = useImage
    }

    val detailOptionType: OptionView.DetailOptionType
        get() = optionType

    private fun setListHeaderView() {
        // Inflated without attaching so it can be added as a header, and mHeaderView keeps the
        // reference so the same view can be removed later.
        val tv = LayoutInflater.from(context).inflate(R.layout.item_option_detail, this, false) as TextView
        tv.setBackgroundColor(Color.parseColor("#ecf8ff"))
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_select_option_select_check, 0, 0, 0)
        tv.setText(R.string.option_please_select)
        mHeaderView = tv
        addHeaderView(mHeaderView)
    }

    override fun setAdapter(adapter: ListAdapter?) {
        // A null argument keeps the previously set adapter, so the list is re-bound to it rather
        // than emptied.
        if (adapter != null) {
            mAdapter = adapter as OptionDetailAdapter?
        }
        setListViewSize()
        super.setAdapter(mAdapter)
    }

    private fun setListViewSize() {
        val adapterCount = mAdapter?.count
        // With no adapter the count is null, not 0, so no header is added. The headerViewsCount
        // check keeps the header from being added twice.
        if (adapterCount == 0 && headerViewsCount == 0) {
            setListHeaderView()
        } else if (mHeaderView != null) {
            removeHeaderView(mHeaderView)
        }
    }

    fun changeData(list: List<OptionDetailData>) {
        mAdapter?.setData(list)
        setListViewSize()
    }

    override fun getAdapter(): OptionDetailAdapter? {
        return mAdapter
    }

    @Throws(Exception::class)
    fun resetListView() {
        // Inventory at level 0 and plain options keep their rows and only lose the selection,
        // while deeper inventory levels are emptied.
        if (optionType == OptionView.DetailOptionType.inventory && dataLevel == 0 ||
                optionType == OptionView.DetailOptionType.option) {
            unselectedTitle()
        } else {
            removeAllData()
        }
    }

    fun removeAllData() {
        if (mAdapter != null && mAdapter!!.count > 0) {
            mAdapter!!.clear()
        }
        unselectedTitle()
        // Re-checking after the clear lets the empty-list header be added once the adapter reports
        // no rows.
        setListViewSize()
    }

    fun unselectedTitle() {
        // Without an adapter the current title is left as it is.
        if (mAdapter != null) {
            selectedTitle = ""
            mAdapter!!.notifyDataSetChanged()
        }
    }

    fun setSelectedTitle(title: String) {
        selectedTitle = title
        // The title is stored even when there are no rows, so it is already in place when rows
        // arrive later.
        if (mAdapter != null && mAdapter!!.count > 0) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val rows = if (mAdapter == null) 0 else mAdapter!!.count
        // After the normal measure, the measured height minus a small dip margin is multiplied by
        // the row count, capped at 5 rows, or 3 with images. For example, with a measured height
        // of 100 px, 3 dp as 9 px on a 3x screen, and 8 rows: (100 - 9) * 5 = 455 px. A single row
        // keeps the normal size.
        if (rows > 1) {
            // Limit the list height to a few rows (fewer when items show images)
            val dismissHeight = AppUtils.dipToPx(context, if (useImage) 4.0f else 3.0f)
            val height = (measuredHeight - dismissHeight) * Math.min(rows.toFloat(),
                    if (!useImage) 5.0f else 3.0f)
            setMeasuredDimension(widthMeasureSpec, height.toInt())
        }
    }

    override fun layoutChildren() {
        try {
            val rows = if (mAdapter == null) 0 else mAdapter!!.count
            // When the adapter's row count differs from the list's item count minus its headers,
            // the list is measured again with the current width fixed before it is laid out.
            if (rows > 0 && rows != count - headerViewsCount) {
                measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), measuredHeight)
            }
            super.layoutChildren()
        } catch (e: IllegalStateException) {
            measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), measuredHeight)
        }
    }

}
