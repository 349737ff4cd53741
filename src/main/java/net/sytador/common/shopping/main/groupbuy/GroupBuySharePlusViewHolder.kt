/*
 * Shows a horizontally scrolling strip of group-buy products as one row of a larger vertical list,
 * and hides the row when there are no products. bindData stores the list in sharePlusItems and
 * rebuilds the inner adapter's type list. The inner adapter reads products straight from that
 * shared field by position. A touch listener keeps mostly sideways swipes inside the strip instead
 * of letting the enclosing list take them. setSelectedState scrolls to a matching or random
 * product, and the trailing more tile calls the abstract changeSharePlusCtg, which subclasses
 * supply.
 */
package net.sytador.common.shopping.main.groupbuy

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView

/**
 *
 * Group-buy main viewholder
 *
 */
abstract class GroupBuySharePlusViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>>(itemView) {

    /**
     * Coordinates of the last ACTION_DOWN, compared with later moves to decide whether the gesture
     * is mainly horizontal.
     */
    private var oldX = 0f
    private var oldY = 0f

    private val imageLoader: Qoo10ImageLoader
    private val mRecyclerView: FlingRecyclerView
    /**
     * The inner adapter indexes this list directly, so whenever it is replaced, setList must run
     * so that mRecyclerItems has matching positions.
     */
    private var sharePlusItems: List<SytadorSearchAPIResult>
    private val mAdapter: GroupBuySharePlusAdapter
    private val FLYING_SPEED: Float = 0.7f

    init {
        sharePlusItems = java.util.ArrayList()
        imageLoader = CommApplication.getUniversalImageLoader()
        mAdapter = GroupBuySharePlusAdapter()

        mRecyclerView = findViewById(R.id.gb_share_plus_recycler_view) as FlingRecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = e.x
                        oldY = e.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val newX = e.x
                        val newY = e.y
                        // Example: a move of 30 px across and 10 px down counts as horizontal, so
                        // the view two levels above the strip is told not to intercept; a move of
                        // 10 across and 30 down leaves the parent free to scroll vertically.
                        if (Math.abs(newX - oldX) > Math.abs(newY - oldY))
                            rv.parent.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                // Returning false never consumes the event, so the RecyclerView still scrolls
                // normally; the listener only adjusts the parent.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }
        })
        mRecyclerView.setFlingSpeedX(FLYING_SPEED)
    }

    override fun bindData(groupBuyData: List<SytadorSearchAPIResult>) {
        // Skips rebinding when an equal non-empty list arrives again, which keeps the adapter and
        // scroll position as they are; an empty list always falls through, so the row is hidden.
        if (!(sharePlusItems.isNotEmpty() && sharePlusItems == groupBuyData)) {
            sharePlusItems = groupBuyData
            if (sharePlusItems.isEmpty()) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                mRecyclerView.adapter = mAdapter
                // Rebuilds the type list from the sharePlusItems just assigned, so item count and
                // view types match the new data.
                mAdapter.setList()
            }
        }
    }

    /**
     * Invoked from the more tile's click listener; what switching the category means is left to
     * subclasses.
     */
    abstract fun changeSharePlusCtg()

    /**
     * A null or empty id scrolls to a random position; otherwise it scrolls to the first product
     * whose gdNo matches, and leaves the position unchanged when none matches.
     */
    fun setSelectedState(selectedGdNo: String?) {
        if (selectedGdNo.isNullOrEmpty()) {
            randomizeIndex()
            return
        }
        var index = 0
        for (sharePlusItem in sharePlusItems) {
            if (!TextUtils.isEmpty(selectedGdNo) && selectedGdNo.equals(sharePlusItem.gdNo)) {
                mRecyclerView.scrollToPosition(index)
                break
            }
            index += 1
        }
    }

    private fun randomizeIndex() {
        // With zero or one product nothing scrolls; otherwise the product count is passed as the
        // bound to getRandomInt and the strip scrolls to the returned position.
        if (sharePlusItems.size > 1) {
            val randomIndex = QMathUtils.getRandomInt(sharePlusItems.size)
            mRecyclerView.scrollToPosition(randomIndex)
        }
    }

    inner class GroupBuySharePlusAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View-type codes stored in mRecyclerItems, one per adapter position: ITEMS (0) for a
         * product and MORE (1) for the trailing tile.
         */
        private var ITEMS = 0
        private val MORE = 1

        private val mRecyclerItems: ArrayList<Int>

        init {
            mRecyclerItems = ArrayList()
        }

        /**
         * Example: 4 products give [0,0,0,0] with no more tile; 5 products give [0,0,0,0,0,1],
         * which places the more tile at position 5, after the last product.
         */
        fun setList() {
            mRecyclerItems.clear()
            for (sharePlusItem in sharePlusItems) {
                mRecyclerItems.add(ITEMS)
            }
            if (sharePlusItems.size >= 5) {
                mRecyclerItems.add(MORE)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var viewHolder: RecyclerView.ViewHolder

            if (viewType == MORE) {
                val itemView0 = LayoutInflater.from(parent.context).inflate(R.layout.item_group_buy_share_plus_more, parent, false)
                viewHolder = GroupBuySharePlusMoreViewHolder(itemView0)
            } else {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_group_buy_share_plus, parent, false)
                viewHolder = GroupBuySharePlusItemViewHolder(itemView)
            }
            return viewHolder
        }

        override fun getItemCount(): Int {
            return mRecyclerItems.size
        }

        override fun getItemViewType(position: Int): Int {
            return mRecyclerItems[position]
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only product rows index sharePlusItems; the MORE position equals
            // sharePlusItems.size, so it gets no data here and relies on its holder's own
            // listener.
            if (holder.itemViewType == ITEMS) {
                val viewHolder = holder as GroupBuySharePlusItemViewHolder
                val sharePlusItem = sharePlusItems[position]
                if (sharePlusItem != null) {
                    imageLoader.displayImage(itemView.context, sharePlusItem.sImageUrl,
                            viewHolder.itemImage, CommApplication.getUniversalDisplayImageOptions(), sharePlusItem.isAdultGoods)
                    viewHolder.itemTitle.text = sharePlusItem.gdNm
                    val retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(itemView.context,
                            sharePlusItem, PriceUtils.GoodsType.normal)
                    val sellPrice = PriceUtils.calculateSellPrice(itemView.context, sharePlusItem, PriceUtils.GoodsType.normal)
                    viewHolder.mSellPrice.setSellPriceText(sellPrice, sharePlusItem.isSoldOut, false)
                    viewHolder.mRetailPrice.setRetailPriceText(retailPrice, sellPrice)

                    // A positive rate shows a badge such as "30%" followed by an arrow; zero or
                    // less hides it with INVISIBLE, which keeps its layout space.
                    val discountRate: Int = PriceUtils.discountRateByNation(retailPrice, sellPrice)
                    if (discountRate > 0) {
                        viewHolder.mDiscountRate.visibility = View.VISIBLE
                        viewHolder.mDiscountRate.text = discountRate.toString()
                        viewHolder.mDiscountRate.append("%\u2193")
                    } else
                        viewHolder.mDiscountRate.visibility = View.INVISIBLE

                    // The listener is rebound on every bind, so a recycled holder opens the link
                    // of the product it now shows.
                    viewHolder.setOnClickListener(sharePlusItem.linkUrl)
                }
            }
        }
    }

    inner class GroupBuySharePlusItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val itemImage: ImageView = view.findViewById(R.id.gb_share_plus_item_image) as ImageView
        val itemTitle: TextView = view.findViewById(R.id.gb_share_plus_item_title) as TextView
        val mSellPrice: CellItemTextView = view.findViewById(R.id.gb_share_plus_item_price) as CellItemTextView
        val mRetailPrice: CellItemTextView = view.findViewById(R.id.gb_share_plus_item_retail_price) as CellItemTextView
        val mDiscountRate: TextView = view.findViewById(R.id.gb_share_plus_discount_rate) as TextView

        fun setOnClickListener(url: String) {
            view.setOnClickListener {
                startShoppingWebActivity(context, url)
            }
        }

    }

    inner class GroupBuySharePlusMoreViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val itemImage: LinearLayout = view.findViewById(R.id.share_plus_more_layout) as LinearLayout

        init {
            // Set once in init because the more tile's action does not depend on its position.
            itemImage.setOnClickListener {
                changeSharePlusCtg()
            }
        }
    }
}
