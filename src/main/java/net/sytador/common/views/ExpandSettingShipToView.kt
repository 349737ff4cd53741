/*
 * Implements a collapsible setting row: tapping the selected-item label shows or hides the
 * RecyclerView list below it, and the arrow icon and divider change per branch
 * (ServiceNationType.QB, AppUtils.isQStylePackage, or neither). The adapter reports a chosen item
 * through mChangeListener, which rewrites the label. Once an RxSelector is attached, openList
 * posts this view's title, and the subscription closes this list for any emitted value other than
 * its own title or "close". Views observing the same selector can therefore keep one list open at
 * a time. Call unsubscribe when the view is discarded.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.adapter.TotalSettingShipToAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.RxSelector
import net.sytador.common.utils.ServiceNationType

import rx.Subscription
import rx.functions.Action1

class ExpandSettingShipToView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val mSettingTitle: TextView
    private val mSelectedItemText: TextView
    private val mDivider: View
    private val mRecyclerView: RecyclerView
    /**
     * Null until setObserver runs; while it is null, openList and closeList post nothing.
     */
    private var mSelector: RxSelector? = null
    private var mSubscription: Subscription? = null
    private var mAdapter: TotalSettingShipToAdapter? = null
    /**
     * Height cap in pixels, set in init from AppUtils.dipToPx for 250f; only onMeasure's QB branch
     * reads it.
     */
    private var maxHeight: Int = 0
    var isOpen = false
        private set

    /**
     * Handed to the adapter in setAdapter, so the title the adapter reports for a chosen item
     * becomes the label text.
     */
    private var mChangeListener = object : ExpandSettingView.ItemChangeListener {
        override fun onItemChanged(title: String?) {
            setSelectedItemText(title)
        }
    }

    var title: String
        get() = mSettingTitle.text.toString()
        set(title) {
            mSettingTitle.text = title
        }

    /**
     * Child views are looked up once here and cached in the fields, and the label is the only view
     * that gets this click listener.
     */
    init {
        inflate(context, R.layout.view_expand_setting, this)
        mSettingTitle = findViewById<View>(R.id.expand_setting_title) as TextView
        mSelectedItemText = findViewById<View>(R.id.expand_selected_item_title) as TextView
        mDivider = findViewById(R.id.divider)
        mRecyclerView = findViewById<View>(R.id.expand_recycler_view) as RecyclerView

        val layoutManger = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManger

        mSelectedItemText.setOnClickListener(this)

        maxHeight = AppUtils.dipToPx(context, 250f)
    }

    fun setAdapter(adapter: TotalSettingShipToAdapter) {
        mAdapter = adapter
        mAdapter!!.setListener(mChangeListener)
        mRecyclerView.adapter = mAdapter
    }

    fun setSelectedItemText(selectedItemText: String?) {
        mSelectedItemText.text = selectedItemText
    }

    fun openList() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            isOpen = true
            mRecyclerView.visibility = View.VISIBLE
            mDivider.visibility = View.VISIBLE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.m_layer_setting_close, 0)
        } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            isOpen = true
            mRecyclerView.visibility = View.VISIBLE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_listfold, 0)
        } else {
            // Weight 1f lets the open row take the spare space of a parent LinearLayout; closeList
            // swaps in params without a weight.
            this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            isOpen = true
            mRecyclerView.visibility = View.VISIBLE
            mDivider.visibility = View.VISIBLE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_layer_arrow_close, 0)
        }
        // This view's own callback ignores the value because it equals its title, while
        // subscribers with other titles close.
        if (mSelector != null) {
            mSelector!!.post(title)
        }
    }

    fun closeList() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            isOpen = false
            mRecyclerView.visibility = View.GONE
            mDivider.visibility = View.GONE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.m_layer_setting_open, 0)
        } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            isOpen = false
            mRecyclerView.visibility = View.GONE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_listopen, 0)
        } else {
            this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            isOpen = false
            mRecyclerView.visibility = View.GONE
            mDivider.visibility = View.GONE
            mSelectedItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_layer_arrow_open, 0)
            // Only the default branch announces a close, and the setObserver callback ignores
            // "close", so closing one view never closes others.
            if (mSelector != null) {
                mSelector!!.post("close")
            }
        }
    }

    fun setObserver(selector: RxSelector) {
        mSelector = selector
        // Equality is by value, so a posted value that is not a String never equals the title and
        // also closes the list.
        mSubscription = mSelector!!.observable.subscribe(object : Action1<Any> {
            override fun call(title: Any?) {
                if (this@ExpandSettingShipToView.title != title && title != "close") {
                    closeList()
                }
            }
        })
    }

    /**
     * Repeated calls do nothing once the subscription is cleared or already unsubscribed.
     */
    fun unsubscribe() {
        if (mSubscription != null && !mSubscription!!.isUnsubscribed) {
            mSubscription!!.unsubscribe()
            mSubscription = null
        }
    }

    override fun onClick(v: View) {
        // 아래 부분 뷰를 터치 했을때만 목록 오픈 닫기.
        if (v === mSelectedItemText) {
            if (isOpen) {
                closeList()
            } else {
                openList()
            }
        }
    }

    /**
     * In the QB case the height is capped at maxHeight; other cases measure unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var heightMeasureSpec = heightMeasureSpec
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            try {
                val height = MeasureSpec.getSize(heightMeasureSpec)

                var setHeight = height

                if (height > maxHeight) {
                    setHeight = maxHeight
                }

                // The mode becomes AT_MOST whatever it was: with maxHeight 500, an offered 800
                // becomes AT_MOST 500 and an offered 300 stays AT_MOST 300.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(setHeight, MeasureSpec.AT_MOST)

                // If layoutParams is null this throws and is caught, and finally still measures
                // with the capped spec already assigned above.
                this.layoutParams.height = setHeight
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
