/*
 * Shows a horizontally scrolling strip of time-sale deals with a countdown label, and tapping the
 * header layout opens TimeSaleActivity. bind passes the deals to the inner adapter and reads the
 * start and end dates from the first deal. It then calls refreshTimeStamp, which decides from
 * those stored fields whether the countdown label is visible. Because refreshTimeStamp only reads
 * stored state, it can be called again later to update the label without rebinding. The inner
 * adapter inflates one layout per deal, fills in the image, title and sell price, and opens the
 * deal's link when the row is tapped.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.activities.TimeSaleActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView

class SearchTimeSaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    /**
     * An inner adapter, so its bindings use this holder's imageLoader. It is created on first
     * access in init.
     */
    private val adapter by lazy { SearchTimeSaleAdapter(itemView.context) }

    // The countdown is shown only when less than one day remains
    private val mLimitTime = (1000 * 60 * 60 * 24).toLong()
    private var mEndDate = ""
    private var mFinishTime: Long = 0
    private var mIsUpcoming: Boolean = false
    /**
     * Milliseconds until the sale starts, as returned by getRemainingTimeMS; a positive value
     * marks the sale as upcoming.
     */
    private var mStartTime: Long = 0
    private var mTimeZone: Int = 0

    init {
        itemView.findViewById<LinearLayout>(R.id.search_timesale_layout).setOnClickListener {
            val intent = Intent(itemView.context, TimeSaleActivity::class.java)
            itemView.context.startActivity(intent)
        }

        itemView.findViewById<FlingRecyclerView>(R.id.search_timesale_recycler_view).apply {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@SearchTimeSaleViewHolder.adapter
        }
    }

    /**
     * The list must not be empty, since data[0] is read without a check. Only the first deal's
     * dates drive the countdown for the whole strip.
     */
    fun bind(data: List<MobileAppDealItem>) {

        adapter.setData(data)

        mEndDate = data[0].timeSaleEndDate
        mStartTime = QDateUtil.getRemainingTimeMS(data[0].timeSaleStartDate);
        mTimeZone = data[0].timeSaleTimeZone.toInt()

        refreshTimeStamp()
    }

    /**
     * The limit is 86,400,000 ms. For example, with 90,000,000 ms (25 h) left the label is hidden,
     * and with 3,600,000 ms (1 h) left it shows the formatted time. Upcoming sales always hide the
     * label.
     */
    fun refreshTimeStamp() {
        if (mStartTime > 0) {
            mIsUpcoming = true
            itemView.findViewById<TextView>(R.id.search_timesale_left_count).visibility = View.GONE
        } else {
            mIsUpcoming = false
            mFinishTime = QDateUtil.getRemainingTimeMS(mEndDate)

            // An ended sale clamps the remaining time to zero and hides the label.
            if (mFinishTime <= 0) {
                mFinishTime = 0
                itemView.findViewById<TextView>(R.id.search_timesale_left_count).visibility = View.GONE
            } else if (mFinishTime > mLimitTime) {
                itemView.findViewById<TextView>(R.id.search_timesale_left_count).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.search_timesale_left_count).visibility = View.VISIBLE

                // The hour-minute-second text is inserted into the localized time-left template by
                // String.format.
                val temp = QDateUtil.getRemainingTimeHourMinSecFormat(itemView.context, mFinishTime)
                val timesaleTime = itemView.context.getString(R.string.menu_lucky_price_time_left)
                val leftTime = String.format(timesaleTime, temp)

                itemView.findViewById<TextView>(R.id.search_timesale_left_count).text = leftTime
            }
        }
    }

    private inner class SearchTimeSaleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    /**
     * Uses the context it is given for inflation, image loading and price calculation. Its rows
     * come from setData, which redraws the whole list.
     */
    inner class SearchTimeSaleAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var timeSaleItems: List<MobileAppDealItem>? = null

        fun setData(data: List<MobileAppDealItem>) {
            this.timeSaleItems = data

            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return SearchTimeSaleItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_qoobo, parent, false))
        }

        override fun getItemCount(): Int {
            return timeSaleItems?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // Binds nothing when no list has been set yet.
            val item = timeSaleItems?.get(position) ?: return

            holder.itemView.run {
                imageLoader.displayImage(this@SearchTimeSaleAdapter.context, item.m4ImageUrl, findViewById<ImageView>(R.id.search_qoobo_item_Image), CommApplication.getUniversalDisplayImageOptions(), item.adultGoodsYN)
                findViewById<TextView>(R.id.search_qoobo_item_title).text = item.gdNm
                findViewById<CellItemTextView>(R.id.search_qoobo_item_price).setSellPriceText(PriceUtils.calculateSellPrice(this@SearchTimeSaleAdapter.context, item, PriceUtils.GoodsType.timesale), item.isSoldOut, false)

                // Each bind replaces the click listener, so a recycled row opens the current
                // deal's link, and deals with an empty link ignore the tap.
                setOnClickListener {
                    if (!TextUtils.isEmpty(item.linkUrl))
                        AppUtils.startActivityWithUrl(itemView.context, item.linkUrl)
                }
            }
        }
    }

}
