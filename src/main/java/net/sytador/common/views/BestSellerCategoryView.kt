/*
 * Shows a horizontal RecyclerView of best-seller category buttons built from downloaded contents
 * JSON, with left and right fade images that follow the scroll position. Construction inflates the
 * layout, wires the adapter and starts the contents load. The load callback binds the list into
 * the adapter and scrolls to the selected group. Outside scrolling comes in through setScrollX or
 * scrollBy, which move the inner list and refresh the fades; scrollBy detaches the registered
 * scroll listener during its own scroll. Category selection and change notification are delegated
 * to the adapter.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_bestseller_header.view.*

import net.sytador.common.R
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerSideMenuDataList
import net.sytador.common.shopping.bestseller.BestSellerCategoryViewAdapter
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

class BestSellerCategoryView : RelativeLayout {
    private var mMenuList: ContentsBestSellerSideMenuDataList? = null
    private var mFilePath: String? = null
    private var mAdapter: BestSellerCategoryViewAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mScrollListener: RecyclerView.OnScrollListener? = null
    private var mMeasureListener: MeasureCompleteListener? = null
    private var categoryVersion: String = ""

    /**
     * Forwards to the adapter, which init creates in every constructor, so the listener can be set
     * at any time after construction.
     */
    fun setCategoryChangedListener(listener: CategoryChangedListener?) {
        mAdapter?.setCategoryChangeListener(listener)
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Runs from both constructors and inflates the header layout into this view. The list is set
     * up before the contents request so that the adapter exists when the load callback binds data.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.item_bestseller_header, this, true)

        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        category_btn_scroll_layout.layoutManager = mLayoutManager
        mAdapter = BestSellerCategoryViewAdapter(context)
        mAdapter!!.setHasStableIds(true)
        category_btn_scroll_layout.adapter = mAdapter
        // The fades are recomputed on each touch; returning false leaves the event to the
        // RecyclerView, so normal scrolling still happens.
        category_btn_scroll_layout.setOnTouchListener(
            OnTouchListener { view: View, event: MotionEvent ->
                setGradation()
                false
            })

        loadCategoryListForBestSellers()
    }

    /**
     * Requests the "ContentsBestSellerSideMenu2" entry of Contents.json, deserialized into the
     * menu list type. The listener can be called more than once, since it receives a call count
     * and a last-version flag. Exceptions thrown by the request are only printed, and the list
     * then stays unbound.
     */
    private fun loadCategoryListForBestSellers() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this@BestSellerCategoryView, "ContentsBestSellerSideMenu2", "Contents.json", ContentsBestSellerSideMenuDataList::class.java, object : OnContentsManagerListener {
                override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T) {
                    if (loadedData.contentsVersion != categoryVersion) { // 버전이 달라야 들어온것이 다시 들어옴
                        // Null or empty results are ignored, so a list bound earlier stays on
                        // screen.
                        if (parsingObject != null && parsingObject as ContentsBestSellerSideMenuDataList != null && parsingObject.size > 0) {

                            mMenuList = parsingObject
                            mFilePath = loadedData.contentsDir
                            setCategoryList(mMenuList!!, mFilePath)
                            // Recorded only after a successful bind, so an empty result for a new
                            // version lets a later callback for that version bind it.
                            categoryVersion = loadedData.contentsVersion
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds the list together with the contents directory, then scrolls so that the adapter's
     * selected group is visible.
     */
    private fun setCategoryList(list: ContentsBestSellerSideMenuDataList, localFilePath: String?) {
        mAdapter!!.bind(list, localFilePath)
        category_btn_scroll_layout!!.scrollToPosition(mAdapter!!.getSelectedGroupPosition())
    }

    /**
     * The left fade shows while the list can still scroll toward the start (-1), and the right
     * fade while it can scroll toward the end (1).
     */
    private fun setGradation() {
        if (category_btn_scroll_layout!!.canScrollHorizontally(-1)) {
            findViewById<ImageView>(R.id.gradation_left)!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.gradation_left)!!.visibility = View.GONE
        }

        if (category_btn_scroll_layout!!.canScrollHorizontally(1)) {
            findViewById<ImageView>(R.id.gradation_right)!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.gradation_right)!!.visibility = View.GONE
        }
    }

    /**
     * A null group code throws here before the adapter is reached.
     */
    fun setGdGroup(groupCode: String?) {
        mAdapter!!.selectGroupItem(groupCode!!)
    }

    /**
     * Overrides View.setScrollX to scroll the inner list instead of this layout. It reads the
     * current offset and scrolls by the difference: offset 120 and x 200 scroll 80 pixels right,
     * and equal values do nothing.
     */
    override fun setScrollX(x: Int) {
        val offset = category_btn_scroll_layout!!.computeHorizontalScrollOffset()
        if (x != offset) {
            category_btn_scroll_layout!!.scrollBy(x - offset, 0)
            setGradation()
        }
    }

    /**
     * Mirrors a scroll from another RecyclerView; calls that pass the inner list itself are
     * ignored. The listener is removed around the scroll, so it is not notified of this copied
     * movement. addOnScrollListener must have been called first.
     */
    fun scrollBy(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (recyclerView != category_btn_scroll_layout) {
            category_btn_scroll_layout!!.removeOnScrollListener(mScrollListener!!)
            category_btn_scroll_layout!!.scrollBy(dx, dy)
            category_btn_scroll_layout!!.addOnScrollListener(mScrollListener!!)
            setGradation()
        }
    }

    /**
     * Stores the listener so scrollBy can detach and reattach it. A second call replaces the
     * stored reference without removing the earlier listener from the list.
     */
    fun addOnScrollListener(listener: RecyclerView.OnScrollListener?) {
        mScrollListener = listener
        category_btn_scroll_layout!!.addOnScrollListener(mScrollListener!!)
    }

    /**
     * Reports the height only on layout passes where the size or position changed, and only when a
     * measure listener is set.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            if (mMeasureListener != null)
                mMeasureListener!!.onCompletedHeight(height)
        }
    }

    interface MeasureCompleteListener {
        fun onCompletedHeight(height: Int)
    }

    /**
     * Receives the group number of the newly chosen category; it is handed to the adapter through
     * setCategoryChangedListener.
     */
    interface CategoryChangedListener {
        fun onChanged(groupNo: String)
    }
}
