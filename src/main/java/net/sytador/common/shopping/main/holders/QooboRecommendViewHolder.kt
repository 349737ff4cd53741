/*
 * Shows a dismissible, horizontally scrolling two-row strip of recommended goods and, for the
 * "PERSONAL" type, reorders it from rank data kept in preferences. bindData merges the two goods
 * lists into mResultData, and for "PERSONAL" also loads the stored ranks, copies them onto the
 * items, sorts, and builds a fresh adapter. That adapter's init counts a show for each of the
 * first six items, and item clicks record a first click time. Both kinds of count live in
 * mQooboRankData, which reaches preferences only when saveQooboRankData is called. Side arrows
 * follow the list's scroll state.
 */
package net.sytador.common.shopping.main.holders

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.TimeZone

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboApiParams
import net.sytador.common.jsonentity.QooboBestSellerGoodsList
import net.sytador.common.jsonentity.QooboRankPoint
import net.sytador.common.jsonentity.QooboRankPointList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.QooboListener
import net.sytador.common.views.QooboRecommendView
import net.sytador.qlibrary.utils.UriHelper

class QooboRecommendViewHolder(itemView: View, context: Context, private val listener: QooboListener) : RecyclerView.ViewHolder(itemView) {
    internal val mContext: Context = context

    private val mTopDescriptionView: RelativeLayout = itemView.findViewById(R.id.qoobo_top_description)
    private val mCloseButton: ImageView = itemView.findViewById(R.id.qoobo_close)
    private val mRecommendView: RecyclerView = itemView.findViewById(R.id.qoobo_recommend)
    private val mQooboTalkView: ConstraintLayout = itemView.findViewById(R.id.qoobo_talk)

    /**
     * Shared backing list for the adapter: rebuilt in place by bindData, then read by the adapter,
     * the decoration and the rank helpers.
     */
    private var mResultData: MutableList<SytadorSearchAPIResult>? = ArrayList()
    /**
     * Initialised before mApiParams, so this first adapter's init sees a null mApiParams and
     * records no show counts; bindData replaces it.
     */
    private var mAdapter = ContentsAdapter()
    private val mGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
    private var mApiParams: QooboApiParams? = listener.getApiParam()
    private var trackingItemNo1 = ""
    private var trackingItemNo2 = ""

    private var mRecommendData: QooboBestSellerGoodsList? = null
    private var mExpandData: QooboBestSellerGoodsList? = null
    /**
     * Per-goods rank entries loaded in bindData and updated in place by show and click events;
     * they stay in memory until saveQooboRankData writes them.
     */
    private var mQooboRankData: MutableList<QooboRankPoint>? = null

    private val mLeftArrow = itemView.findViewById<ImageView>(com.m18.mobile.android.R.id.icon_left)
    private val mRightArrow = itemView.findViewById<ImageView>(com.m18.mobile.android.R.id.icon_right)

    val mBannerNo = listener.getBannerNo() ?: ""

    init {
        mCloseButton.setOnClickListener { listener.onDismiss() }
        mLeftArrow.visibility = View.GONE
        // With GAP_HANDLING_NONE the staggered layout does not move items around to fill gaps, so
        // each item keeps the slot it was first laid out in.
        mGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecommendView.addItemDecoration(ItemSpaceDecoration())
        mRecommendView.adapter = mAdapter
        mRecommendView.layoutManager = mGridLayoutManager
        mRecommendView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The arrows are refreshed only when the scroll state changes, not on every scroll
                // step.
                checkSideArrow()
            }
        })
        mQooboTalkView.setOnClickListener {
            var s = AppInitializer.sApplicationInfo.webSiteUrl
            s += "/gmkt.inc/Mobile/cscenter/qoobolivechatting.aspx?__app_navigation_type=P"
            AppUtils.startActivityWithUrl(mContext, s)
        }
    }

    fun bindData(recommendData: QooboBestSellerGoodsList?, expandData: QooboBestSellerGoodsList?, isOpening: Boolean) {
        if (mResultData == null) {
            mResultData = ArrayList()
        }
        mRecommendData = recommendData
        mExpandData = expandData
        // Clearing before adding keeps repeated binds from piling up goods; recommend items always
        // come before expand items.
        mResultData!!.clear()

        if (mRecommendData != null) {
            mResultData!!.addAll(mRecommendData!!)
        }
        if (mExpandData != null) {
            mResultData!!.addAll(mExpandData!!)
        }
        if (mApiParams?.type != null && mApiParams?.type == "PERSONAL") {
            // Rank data must be loaded before the new adapter is built below, because that
            // adapter's init adds show counts into this list.
            mQooboRankData = getQooboRankData()
            applySortData(mResultData, mQooboRankData)
            sortList(mResultData!!)
        }

        // A new adapter is created, not just notified, so its init runs again and counts shows for
        // the new first six items.
        mAdapter = ContentsAdapter()
        mRecommendView.adapter = mAdapter

        checkSideArrow()

        if (isOpening) {
            mApiParams = listener.getApiParam()
            // Tracking sends the first two goods numbers, with empty strings when the list has
            // fewer than two items.
            trackingItemNo1 = if (mResultData!!.size > 0) mResultData!![0].gdNo else ""
            trackingItemNo2 = if (mResultData!!.size > 1) mResultData!![1].gdNo else ""
            WriteAccessLogger.requestTrackingAPI(mContext, "2757", mApiParams?.gdNo, mApiParams?.refererPageNo,
                    mApiParams?.refererValue, "", trackingItemNo1, trackingItemNo2)
        }
    }

    private fun checkSideArrow() {
        // A direction of -1 checks whether the list can still scroll toward its start, and 1
        // toward its end.
        if (mRecommendView.canScrollHorizontally(-1)) {
            mLeftArrow.visibility = View.VISIBLE
        } else {
            mLeftArrow.visibility = View.GONE
        }
        if (mRecommendView.canScrollHorizontally(1)) {
            mRightArrow.visibility = View.VISIBLE
        } else {
            mRightArrow.visibility = View.GONE
        }
    }

    fun changeViewVisible(visible: Boolean) {
        if (visible) {
            mTopDescriptionView.visibility = View.VISIBLE
            mRecommendView.visibility = View.VISIBLE
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.QB)) {
                mQooboTalkView.visibility = View.VISIBLE
            } else {
                // Outside the listed nations the talk button keeps its space but is hidden.
                mQooboTalkView.visibility = View.INVISIBLE
            }
        } else {
            mTopDescriptionView.visibility = View.INVISIBLE
            mRecommendView.visibility = View.INVISIBLE
            // When collapsed, the talk button is GONE and takes no space, while the description
            // and list stay INVISIBLE and still hold theirs.
            mQooboTalkView.visibility = View.GONE
        }
    }

    /**
     * Stores the current rank list with a saved time under the same key that getQooboRankData
     * reads. The saved time later decides whether the data is reset at the next 07:00. Only
     * JsonIOException is caught.
     */
    fun saveQooboRankData() {
        try {
            val qooboRankPointList = QooboRankPointList()
            qooboRankPointList.setQooboList(mQooboRankData)
            qooboRankPointList.setSavedTime(System.currentTimeMillis())
            val jsonObject = Gson().toJson(qooboRankPointList)
            PreferenceManager.getInstance(mContext).putString("qoobo_rank_point", jsonObject)
        } catch (e: JsonIOException) {
            e.printStackTrace()
        }
    }

    private fun applyFirstVisibleItem(time: Long) {
        if (mResultData != null && mResultData!!.size > 0) {
            // Only indices 0 to 5 that exist are counted, so a three-item list records three
            // shows.
            for (i in 0 until FIRST_VISIBLE_ITEM_COUNT) {
                if (mResultData!!.size > i) {
                    setQooboRankShowData(mResultData!![i], i, time)
                }
            }
        }
    }

    /**
     * Adds one to the rank point of a goods number that is already stored. A goods number not
     * found is added as a new point holding one increment. The shown time is time plus position,
     * so in a batch stamped T the items get T to T+5 and keep their list order as a tie-break.
     */
    private fun setQooboRankShowData(item: SytadorSearchAPIResult, position: Int, time: Long) {
        var isSame = false
        if (mQooboRankData != null && mQooboRankData!!.size > 0) {

            for (point in mQooboRankData!!) {
                if (!TextUtils.isEmpty(item.gdNo) && !TextUtils.isEmpty(point.gdNo) && item.gdNo == point.gdNo) {
                    isSame = true
                    point.qooboRankPoint = point.qooboRankPoint + 1
                    point.qooboShowedTime = time + position
                }
            }
        }

        if (!isSame) {
            val point = QooboRankPoint()
            point.gdNo = item.gdNo
            point.qooboRankPoint = point.qooboRankPoint + 1
            point.qooboShowedTime = time + position
            mQooboRankData!!.add(point)
        }
    }

    internal fun setQooboRankClickData(item: SytadorSearchAPIResult, time: Long) {
        if (mQooboRankData != null && mQooboRankData!!.size > 0) {
            for (point in mQooboRankData!!) {
                if (!TextUtils.isEmpty(item.gdNo) && !TextUtils.isEmpty(point.gdNo) && item.gdNo == point.gdNo) {
                    // Only the first click is kept. A point whose click time is still
                    // Long.MAX_VALUE takes this time, and later clicks leave it alone. Goods with
                    // no stored point are ignored.
                    if (point.qooboClickTime == Long.MAX_VALUE) {
                        point.qooboClickTime = time
                    }
                }
            }
        }
    }

    /**
     * Returns an empty list when nothing is stored or the JSON fails to parse. It also returns an
     * empty list when it is now past today's 07:00 and the data was saved before it: saved at
     * 06:30 and read at 08:00 gives a reset, while saved at 07:10 keeps the data.
     */
    private fun getQooboRankData(): MutableList<QooboRankPoint> {
        val jsonObject: String?
        val qooboRankPointList: QooboRankPointList?
        jsonObject = PreferenceManager.getInstance(mContext).getString("qoobo_rank_point")
        if (!TextUtils.isEmpty(jsonObject)) {
            try {
                qooboRankPointList = Gson().fromJson<QooboRankPointList>(jsonObject, QooboRankPointList::class.java)
                //현재시간이 오전7시 보다 클때
                if (System.currentTimeMillis() > getTodayAM7Time()) {
                    //마지막 저장된 시간이 오전 7시보다 작을때
                    if (qooboRankPointList!!.getSavedTime() < getTodayAM7Time()) {
                        return ArrayList()
                    }
                }
                if (qooboRankPointList?.getQooboList() != null) {
                    return qooboRankPointList.getQooboList()
                }
            } catch (e: JsonSyntaxException) {
                return ArrayList()
            }

        }
        return ArrayList()
    }

    // Today's 07:00 in GMT+08:00
    private fun getTodayAM7Time(): Long {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("GMT+08:00")
        // Only the date, hour and minute are set, so the seconds and milliseconds of the current
        // moment carry into the result.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                7,
                0)
        return calendar.timeInMillis
    }

    /**
     * Copies click time, rank point and shown time from each matching point onto the result item
     * so sortList can compare them. Items with an empty or unmatched goods number keep their own
     * values.
     */
    private fun applySortData(list: List<SytadorSearchAPIResult>?, qooboRankList: MutableList<QooboRankPoint>?) {
        if (list == null || list.isEmpty() || qooboRankList == null || qooboRankList.isEmpty()) return
        for (result in list) {
            for (point in qooboRankList) {
                if (!TextUtils.isEmpty(result.gdNo) && !TextUtils.isEmpty(point.gdNo) && result.gdNo == point.gdNo) {
                    result.qooboClickTime = point.qooboClickTime
                    result.qooboRankPoint = point.qooboRankPoint
                    result.qooboShowedTime = point.qooboShowedTime
                }
            }
        }
    }

    private fun sortList(temp: MutableList<SytadorSearchAPIResult>) {
        // The sort is ascending: earlier first-click time first, then lower rank point, then
        // earlier shown time. With click times 100 and 200, the item clicked at 100 comes first.
        // On equal click times, rank points 1 and 3 put the item with 1 first.
        Collections.sort(temp) { o1, o2 ->
            if (o1.qooboClickTime < o2.qooboClickTime)
                return@sort -1
            if (o1.qooboClickTime > o2.qooboClickTime)
                return@sort 1
            if (o1.qooboRankPoint < o2.qooboRankPoint)
                return@sort -1
            if (o1.qooboRankPoint > o2.qooboRankPoint)
                return@sort 1
            if (o1.qooboShowedTime < o2.qooboShowedTime)
                -1
            else if (o1.qooboShowedTime > o2.qooboShowedTime) 1 else 0
        }
    }

    inner class ContentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        init {
            if (mApiParams?.type != null && mApiParams?.type == "PERSONAL") {
                applyFirstVisibleItem(System.currentTimeMillis())
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // Each item view is built in code, not inflated, and the viewGroup and view-type
            // arguments are unused.
            return QooboItemViewHolder(QooboRecommendView(mContext))
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            (viewHolder as QooboItemViewHolder).bindData(mResultData!![i], i)
        }

        override fun getItemCount(): Int {
            return if (mResultData != null) mResultData!!.size else 0
        }

        inner class QooboItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val view: QooboRecommendView
            var pageNo: String? = null
            var pageValue: String? = null

            init {
                view = itemView as QooboRecommendView
                // Page values are chosen once, when the holder is created, from mApiParams as it
                // is at that moment. The refererPageNo check comes before the type check.
                if (mApiParams?.refererPageNo == "585") {
                    pageNo = mApiParams?.refererPageNo
                    pageValue = mApiParams?.keyword
                } else if (!TextUtils.isEmpty(mApiParams?.type) && mApiParams?.type == "GOODS") {
                    pageNo = "356"
                    pageValue = mApiParams?.gdNo
                } else {
                    pageNo = "2757"
                    pageValue = mApiParams?.gdNo
                }
            }

            fun bindData(item: SytadorSearchAPIResult, position: Int) {
                // The click listener is reset on every bind, so a recycled view carries the
                // current item and position.
                view.bind(item)
                view.setOnClickListener { v ->
                    PreferenceManager.getInstance(mContext).setTrackingData(pageNo, pageValue)
                    // The tag must hold a String URL. When it is empty, nothing is opened, but the
                    // click is still recorded and the strip is still dismissed.
                    val url = v.tag as String
                    if (!TextUtils.isEmpty(url)) {
                        val t = UriHelper(url)
                        t.addParameter("banner_no", mBannerNo, true)
                        AppUtils.startActivityWithUrl(mContext, t.uri.toString())
                    }

                    // Click times are recorded only for positions 0 through 6.
                    if (position <= 6) {
                        setQooboRankClickData(item, System.currentTimeMillis())
                    }

                    listener.onDismiss()
                }
            }
        }
    }

    inner class ItemSpaceDecoration : RecyclerView.ItemDecoration() {
        private val spaceBoundary = AppUtils.dipToPx(mContext, 20f)
        /**
         * Inner items get half the boundary on each side, so two neighbouring columns sum to one
         * full boundary. The gap between columns therefore matches the outer edge margins.
         */
        private val space = spaceBoundary / 2

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)

            // Positions 0 and 1 fill the first column of the two-row horizontal grid, and the last
            // two positions fill the final column. The first two checks come first, so when there
            // are only two items they get the leading edge layout.
            if (position == 0 || position == 1) {
                outRect.right = space
                outRect.left = spaceBoundary
            } else if (position == mAdapter.itemCount - 1 || position == mAdapter.itemCount - 2) {
                outRect.right = spaceBoundary
                outRect.left = space
            } else {
                outRect.left = space
                outRect.right = space
            }
        }
    }

    companion object {
        /**
         * Limits show counting to the first six items, which applyFirstVisibleItem stamps at each
         * adapter creation.
         */
        const val FIRST_VISIBLE_ITEM_COUNT = 6
    }
}
