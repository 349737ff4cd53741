/*
 * Binds one search-result row into a deal-list cell whose layout depends on the holder's title,
 * which is compared against the time sale, daily deal and roulette menu strings. bindData runs
 * from top to bottom. It first decides whether a time sale is still upcoming and stores that in
 * isUpcoming, which later steps read to hide the counts and to route prices. The sold-count text
 * is built next and then extended or replaced with time-sale stock text. Prices come from
 * PriceUtils by goods type and feed the retail label, the sell label and the discount flag, and a
 * click opens the row's URL through the hosting TodaysSaleActivity.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10ImageLoader

/**
 * title selects the price rules and the visible widgets, and it is matched by equality against
 * localized menu strings, so it must be the exact resource text.
 */
class TodaysDealViewHolder(itemView: View, val title: String) : BaseRecyclerViewHolder(itemView) {

    private val mContext: Context = itemView.context
    private val mImage: SquareImageView = itemView.findViewById(R.id.plus_item_img)
    private val mGdName: TextView = itemView.findViewById(R.id.item_title)
    private val mGdReviewCnt: TextView = itemView.findViewById(R.id.review_count)
    private val mDeliveryFee: ShippingPriceTag = itemView.findViewById(R.id.delivery_fee)
    private val mSoldCount: TextView = itemView.findViewById(R.id.sold_count)
    private val mTimeSaleDiscount: TextView = itemView.findViewById(R.id.time_sale_discount_text)
    private val mRetailPrice: CellItemTextView = itemView.findViewById(R.id.retail_price)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.sell_price)
    private val mNationText: TextView = itemView.findViewById(R.id.ship_nation)
    private val mUpcomingLayout: LinearLayout = itemView.findViewById(R.id.upcoming_price_text)
    private val mUpcomingSellPrice: CellItemTextView = itemView.findViewById(R.id.upcoming_sell_price)

    private val mQuickDivider: View = itemView.findViewById(R.id.quick_divider)
    private val mQuickTag: TextView = itemView.findViewById(R.id.quick_tag)

    /**
     * Only the time-sale branch of bindData sets this, so for other titles it keeps whatever value
     * it already had when the review and price steps read it.
     */
    private var isUpcoming = false

    /**
     * Fetched once per holder in init and reused for every bind.
     */
    private val imageLoader: Qoo10ImageLoader?

    init {
        imageLoader = CommApplication.getUniversalImageLoader()
    }

    /**
     * A null row returns before any view is touched, so the cell keeps what it showed before.
     */
    fun bindData(rowData: SytadorSearchAPIResult?) {
        if (rowData == null) {
            return
        }

        if (title == mContext.getResources().getString(R.string.menu_time_sale)) {
            // A time sale that has not started yet is shown as upcoming
            val timeSaleRemainTime = QDateUtil.getRemainingTimeMS(rowData.timeSaleStartDt)
            // A positive remaining time means the start is still ahead; the review and sold counts
            // turn INVISIBLE rather than GONE, so they keep their space in the layout.
            if (timeSaleRemainTime > 0) {
                isUpcoming = true
                mUpcomingLayout.visibility = View.VISIBLE
                mGdReviewCnt.visibility = View.INVISIBLE
                mSoldCount.visibility = View.INVISIBLE
            } else {
                isUpcoming = false
                mUpcomingLayout.visibility = View.GONE
                mGdReviewCnt.visibility = View.VISIBLE
                mSoldCount.visibility = View.VISIBLE
            }
        }

        val imgUrl = rowData.m4SImageUrl
        // Without an image URL the image view is not updated.
        if (imgUrl != null)
            imageLoader!!.displayImage(getContext(), imgUrl, mImage, CommApplication.getUniversalDisplayImageOptions(), rowData.isAdultGoods)

        mGdName.text = rowData.gdNm

        QShipToFlagUtils.setShipToFlag(getContext(), mDeliveryFee, rowData, true)

        // The quick tag and its divider show only for quick-delivery goods that are not prime
        // today.
        if (!rowData.isPrimeToday && rowData.isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }

        // Below 10 sold, the new-arrival label replaces the count. For example, soldCnt 1234
        // formats "%,d " as "1,234 " with default-locale grouping, and that 6-character prefix is
        // bolded ahead of the localized suffix.
        if (rowData.soldCnt < 10) {
            val newArrivalMsg = getContext().getResources().getString(R.string.goods_new_arrival)
            mSoldCount.text = newArrivalMsg
        } else {
            val msg = "%,d " + getContext().getResources().getString(R.string.todays_sale_sold_count)

            val soldCountString = String.format(msg, rowData.soldCnt)
            val soldCountText = SpannableStringBuilder(soldCountString)
            soldCountText.setSpan(StyleSpan(Typeface.BOLD), 0, String.format("%,d ", rowData.soldCnt).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSoldCount.text = soldCountText
        }

        // This runs after the sold text is set, so it appends to it or replaces it. A count of 5
        // appends " / " and the qty_left text, while a count of 0 clears the view and shows only
        // the sold-out text.
        if (title == getContext().getResources().getString(R.string.menu_time_sale)) {
            val remainCntString = rowData.timeSaleLimitRemainCnt
            // A missing or non-integer timeSaleLimitRemainCnt gives null. A null or negative count
            // falls through both branches and leaves the sold text as
            // set above.
            val timeRemainCnt = remainCntString?.toIntOrNull()
            if (timeRemainCnt != null && timeRemainCnt > 0) {
                val remainCntMsg = getContext().getResources().getString(R.string.qty_left)
                val soldCountPreString = SpannableString(String.format(remainCntMsg, timeRemainCnt))

                // Both spans start at 0 and are as long as the number formatted with grouping plus
                // a space, so they cover a number at the start of qty_left, sized 12dp and bold.
                soldCountPreString.setSpan(AbsoluteSizeSpan(12, true), 0, String.format("%,d ", timeRemainCnt).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                soldCountPreString.setSpan(StyleSpan(Typeface.BOLD), 0, String.format("%,d ", timeRemainCnt).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                mSoldCount.append(" / ")
                mSoldCount.append(soldCountPreString)
            } else if (timeRemainCnt == 0) {
                mSoldCount.text = ""
                mSoldCount.append(getContext().getResources().getString(R.string.timesale_soldout))
            }
        }

        // Shows the sum of both counts, but an upcoming time sale hides it whatever the counts
        // are.
        if ((rowData.reviewCnt > 0 || rowData.preReviewCnt > 0) && !isUpcoming) {
            mGdReviewCnt.visibility = View.VISIBLE
            mGdReviewCnt.text = getReviewCount(rowData.reviewCnt + rowData.preReviewCnt)
        } else {
            mGdReviewCnt.visibility = View.INVISIBLE
        }

        // Every branch assigns both values, with GoodsType following the title; roulette uses
        // calculateRoulettePrice for the sell price.
        val retailPrice: Double
        val sellPrice: Double
        if (title == getContext().getResources().getString(R.string.menu_time_sale)) {
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.timesale)
            sellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.timesale)

            // While the sale is upcoming, the upcoming view gets the sell price and the main sell
            // view shows the retail price, and the later setSellPriceText call is skipped.
            if (isUpcoming) {
                mUpcomingSellPrice.setSellPriceText(sellPrice, rowData.isSoldOut, PriceUtils.isAuction(rowData))
                mSellPrice.setPriceText(retailPrice)
            }
        } else if (title == getContext().getResources().getString(R.string.menu_daily_deal)) {
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.dailydeal)
            sellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.dailydeal)

            mTimeSaleDiscount.setBackgroundResource(R.drawable.dailydeal_flg)
        } else if (title == getContext().getResources().getString(R.string.menu_roulette_chance)) {
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.normal)
            sellPrice = PriceUtils.calculateRoulettePrice(getContext(), rowData, PriceUtils.GoodsType.normal)
        } else {
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.normal)
            sellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.normal)
        }

        mRetailPrice.setRetailPriceText(retailPrice, sellPrice)

        if (!isUpcoming) {
            mSellPrice.setSellPriceText(sellPrice, rowData.isSoldOut, PriceUtils.isAuction(rowData))
        }

        // For roulette a "~" is appended and the result is stored as a plain String, which drops
        // any spans on the sell text.
        if (title == getContext().getResources().getString(R.string.menu_roulette_chance)) {
            val text = mSellPrice.text
            mSellPrice.text = SpannableStringBuilder().append(text).append("~").toString()
        }

        if (title == getContext().getResources().getString(R.string.menu_time_sale) || title == getContext().getResources().getString(R.string.menu_daily_deal)) {
            // Only time sale and daily deal show this flag. The number is set as the text and a
            // smaller, non-bold percent sign and arrow are appended, so a rate of 30 shows "30"
            // followed by the suffix at the dimension size.
            val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)

            if (discountRate > 0) {
                mTimeSaleDiscount.visibility = View.VISIBLE
                mTimeSaleDiscount.text = discountRate.toString()

                val str = SpannableString("%\u2193")
                str.setSpan(AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                str.setSpan(StyleSpan(Typeface.NORMAL), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                mTimeSaleDiscount.append(str)
            } else {
                mTimeSaleDiscount.visibility = View.GONE
            }
        } else {
            mTimeSaleDiscount.visibility = View.GONE
        }

        mNationText.text = rowData.shipFromNationCode

        // The listener is replaced on each bind and captures this rowData. Time sale and daily
        // deal prefer redirectUrl and fall back to linkUrl when it is null or empty.
        itemView.setOnClickListener(View.OnClickListener {
            val url: String
            if (title == getContext().getResources().getString(R.string.menu_time_sale) || title == getContext().getResources().getString(R.string.menu_daily_deal)) {
                url = if (rowData.redirectUrl.isNullOrEmpty()) rowData.linkUrl else rowData.redirectUrl
            } else {
                url = rowData.linkUrl
            }
            startWebViewActivity(url)
        })
    }

    private fun getReviewCount(review: Int): String {
        // Counts above 999 are capped, so 1000 shows "999+" while 999 shows "999".
        return if (review > 999) "999+" else review.toString()
    }

    /**
     * The holder's context must be a TodaysSaleActivity; any other context makes the cast throw
     * ClassCastException when the item is clicked.
     */
    private fun startWebViewActivity(url: String) {
        (getContext() as TodaysSaleActivity).startWebViewActivity(url)
    }
}
