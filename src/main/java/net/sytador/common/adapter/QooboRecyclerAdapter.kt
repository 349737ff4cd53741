/*
 * Drives a RecyclerView with two fixed rows: a recommendation row at position 0 and a best-seller
 * row at position 1, as laid out by the inner AdapterMap. Callers push data through bindData,
 * which stores the recommend, expand, best-seller and relation lists in fields that
 * onBindViewHolder later checks to decide whether and what to bind. The adapter keeps the latest
 * created holder of each row type so that scrolling, selector reset, layout reset, visibility and
 * rank saving can be forwarded to it. Those forwards do nothing until onCreateViewHolder has
 * created the matching holder.
 */
package net.sytador.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.QooboBestSellerGoodsList
import net.sytador.common.jsonentity.QooboBestSellerItemList
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.jsonentity.QooboRelationItemList
import net.sytador.common.shopping.main.holders.QooboBestSellerViewHolder
import net.sytador.common.shopping.main.holders.QooboRecommendViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.views.QooboListener

class QooboRecyclerAdapter(private val mContext: Context, private val listener: QooboListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mAdapterMap: AdapterMap
    private var mRecommendData: QooboBestSellerGoodsList? = null
    private var mExpandData: QooboBestSellerGoodsList? = null
    private var mBestSellerData: QooboBestSellerItemList? = null
    private var mRelationData: QooboRelationItemList? = null
    /**
     * One-shot flag handed to the recommendation holder on its next bind, then reset to false.
     */
    private var isOpening = false
    /**
     * Holds only the most recently created holder of this type; a newly created one replaces the
     * reference.
     */
    private var qooboBestSellerViewHolder: QooboBestSellerViewHolder? = null
    private var qooboRecommendViewHolder: QooboRecommendViewHolder? = null

    init {
        mAdapterMap = AdapterMap()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type other than the two known ones gets an empty plain View, giving a blank row.
        var viewHolder: RecyclerView.ViewHolder = EmptyViewHolder(View(mContext))
        if (viewType == mAdapterMap.VIEW_TYPE_RECOMMEND) {
            qooboRecommendViewHolder = QooboRecommendViewHolder(getInflatedView(R.layout.view_qoobo_recommend, parent), mContext, listener)
            viewHolder = qooboRecommendViewHolder!!
        } else if (viewType == mAdapterMap.VIEW_TYPE_BEST_SELLER) {
            qooboBestSellerViewHolder = QooboBestSellerViewHolder(getInflatedView(R.layout.view_qoobo_best_seller, parent), mContext, listener)
            viewHolder = qooboBestSellerViewHolder!!
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rViewType = holder.itemViewType
        if (rViewType == mAdapterMap.VIEW_TYPE_RECOMMEND) {
            // Binding is skipped only when both lists are null or empty; if either has items, both
            // are passed on, so the holder may get one null list.
            if ((mRecommendData == null || mRecommendData!!.size == 0) && (mExpandData == null || mExpandData!!.size == 0)) {
                return
            }
            val viewHolder = holder as QooboRecommendViewHolder
            viewHolder.bindData(mRecommendData, mExpandData, isOpening)
            // Cleared after binding, so a later rebind passes false unless bindData or setOpening
            // sets it again.
            isOpening = false
        } else if (rViewType == mAdapterMap.VIEW_TYPE_BEST_SELLER) {
            // With apiParam type "GOODS", this row shows relation data, and best-seller data is
            // ignored even when present.
            if (listener.apiParam != null && listener.apiParam!!.type == "GOODS") {
                // 연관상품만 노출 (베스트셀러X)
                if (mRelationData == null || mRelationData!!.realtionItemList == null || mRelationData!!.realtionItemList!!.size == 0) {
                    return
                }
                val relationHolder = holder as QooboBestSellerViewHolder
                relationHolder.bindData(mRelationData!!)
                relationHolder.initBestSellerLayout()
                return
            }
            if (mBestSellerData == null) {
                return
            }
            // The row binds if at least one of the four lists has items; for example,
            // femaleOverAgeThirtyList alone with 3 entries is enough.
            if ((mBestSellerData!!.maleUnderAgeThirtyList == null || mBestSellerData!!.maleUnderAgeThirtyList!!.size == 0) &&
                    (mBestSellerData!!.maleOverAgeThirtyList == null || mBestSellerData!!.maleOverAgeThirtyList!!.size == 0) &&
                    (mBestSellerData!!.femaleUnderAgeThirtyList == null || mBestSellerData!!.femaleUnderAgeThirtyList!!.size == 0) &&
                    (mBestSellerData!!.femaleOverAgeThirtyList == null || mBestSellerData!!.femaleOverAgeThirtyList!!.size == 0)) {
                return
            }
            val bestSellerHolder = holder as QooboBestSellerViewHolder
            bestSellerHolder.bindData(mBestSellerData!!)
        }
    }

    fun bindData(data: QooboRecommendLayer) {
        // Since && binds tighter than ||, this is true when either list has items. Both fields are
        // then replaced together. An update with both empty keeps the earlier lists and leaves
        // isOpening unchanged.
        if (data.recommendItemList != null && data.recommendItemList!!.size > 0 || data.expandItemList != null && data.expandItemList!!.size > 0) {
            isOpening = true
            mRecommendData = data.recommendItemList
            mExpandData = data.expandItemList
        }
        // A null list in the update keeps the earlier value rather than clearing it. bindData does
        // not notify the adapter, so rows change only when a rebind happens.
        if (data.qooboBestSellerItemList != null) {
            mBestSellerData = data.qooboBestSellerItemList
        }
        if (data.qooboRelationItemList != null) {
            mRelationData = data.qooboRelationItemList
        }
    }

    fun setOpening(isOpening: Boolean) {
        this.isOpening = isOpening
    }

    override fun getItemCount(): Int {
        // Always 2, because refreshIndex adds exactly two entries and runs only from init.
        return mAdapterMap.count
    }

    override fun getItemViewType(position: Int): Int {
        return mAdapterMap.getViewType(position)
    }

    private fun getInflatedView(resId: Int, viewGroup: ViewGroup): View {
        return LayoutInflater.from(mContext).inflate(resId, viewGroup, false)
    }

    /**
     * Calls made before a best-seller holder exists are dropped.
     */
    fun scrollToPosition(position: Int) {
        if (qooboBestSellerViewHolder != null) {
            qooboBestSellerViewHolder!!.scrollToPosition(position)
        }
    }

    fun initSelector() {
        if (qooboBestSellerViewHolder != null) {
            qooboBestSellerViewHolder!!.initSelector()
        }
    }

    fun initBestSellerLayout() {
        if (qooboBestSellerViewHolder != null) {
            qooboBestSellerViewHolder!!.initBestSellerLayout()
        }
    }

    /**
     * Forwarded to each holder that has been created, so one row may change while the other is not
     * yet created.
     */
    fun changeViewVisible(visible: Boolean) {
        if (qooboBestSellerViewHolder != null) {
            qooboBestSellerViewHolder!!.changeViewVisible(visible)
        }
        if (qooboRecommendViewHolder != null) {
            qooboRecommendViewHolder!!.changeViewVisible(visible)
        }
    }

    /**
     * Only the recommendation holder takes part; before it exists nothing is saved.
     */
    fun saveQooboRankData() {
        if (qooboRecommendViewHolder != null) {
            qooboRecommendViewHolder!!.saveQooboRankData()
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so the two rows get ids 0 and 1.
        return position.toLong()
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Maps a position to its view type through a list of RecyclerItems: index 0 is recommend and
     * index 1 is best seller. Any other position makes getViewType or get throw
     * IndexOutOfBoundsException.
     */
    private inner class AdapterMap {
        internal val VIEW_TYPE_RECOMMEND = 0
        internal val VIEW_TYPE_BEST_SELLER = 1
        private val indexMap: ArrayList<RecyclerItems<*>>

        init {
            indexMap = ArrayList()
            refreshIndex()
        }

        private fun refreshIndex() {
            indexMap.clear()
            indexMap.add(RecyclerItems.create(VIEW_TYPE_RECOMMEND))
            indexMap.add(RecyclerItems.create(VIEW_TYPE_BEST_SELLER))
        }

        internal fun getViewType(position: Int): Int {
            return indexMap[position].itemViewType
        }

        val count: Int
            get() = indexMap.size

        operator fun get(position: Int): RecyclerItems<*> {
            return indexMap[position]
        }
    }
}
