/*
 * Binds one search-result row into a deal card, filling image, name, shipping flag, quick-delivery
 * tag, sold count, review count, price and origin nation, and making a tap open the row's link.
 * Child views are looked up once at construction. The owner calls bindData for each row, then
 * setSelectedItem or setUnselectedItem to draw or clear the card's highlight border.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10ImageLoader

class TodaysBulkDealViewHolderQuube(itemView: View, title: String) : BaseRecyclerViewHolder(itemView) {
    private var isUpcoming = false
    val title: String = title
    private val mContext: Context = itemView.context
    private val mImage: SquareImageView = itemView.findViewById(R.id.plus_item_img)
    private val mGdName: TextView = itemView.findViewById(R.id.item_title)
    private val mGdReviewCnt: TextView = itemView.findViewById<TextView>(R.id.review_count)
    private val mDeliveryFee: ShippingPriceTag = itemView.findViewById<ShippingPriceTag>(R.id.delivery_fee)
    private val mSoldCount: TextView = itemView.findViewById<TextView>(R.id.sold_count)
    private val mTimeSaleDiscount: TextView = itemView.findViewById<TextView>(R.id.time_sale_discount_text)
    private val mRetailPrice: CellItemTextView = itemView.findViewById<CellItemTextView>(R.id.retail_price)
    private val mSellPrice: CellItemTextView = itemView.findViewById<CellItemTextView>(R.id.sell_price)
    private val mNationText: TextView = itemView.findViewById<TextView>(R.id.ship_nation)
    private val mUnitItemView: UnitItemView = itemView.findViewById<UnitItemView>(R.id.unit_item_view)
    private val mQuickDivider: View = itemView.findViewById<View>(R.id.quick_divider)
    private val mQuickTag: TextView = itemView.findViewById<TextView>(R.id.quick_tag)
    private val mBorderView: FrameLayout = itemView.findViewById<FrameLayout>(R.id.bulk_deal_selected_layout)
    private val imageLoader: Qoo10ImageLoader

    init {
        imageLoader = CommApplication.getUniversalImageLoader()
    }

    fun bindData(rowData: SytadorSearchAPIResult?) {
        // A null row returns at once, so the views keep whatever an earlier bind put there.
        if (rowData == null) return
        // The image is loaded only when a URL exists, and the row's adult-goods flag is passed on
        // to the loader.
        rowData.m4SImageUrl?.let {
            imageLoader.displayImage(context, it, mImage, CommApplication.getUniversalDisplayImageOptions(), rowData.isAdultGoods)
        }
        mGdName.text = rowData.gdNm

        QShipToFlagUtils.setShipToFlag(context, mDeliveryFee, rowData, true)

        // The divider and quick tag always switch together, and show only for quick-delivery goods
        // not marked prime-today.
        if (!rowData.isPrimeToday() && rowData.isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }
        mSoldCount.visibility = View.VISIBLE
        // Rows with fewer than 10 sold show the new-arrival label instead of a count.
        if (rowData.soldCnt < 10) {
            val text = context.resources.getString(R.string.goods_new_arrival)
            mSoldCount.text = text
        } else {
            val text = String.format("%,d " + context.resources.getString(R.string.todays_sale_sold_count), rowData.soldCnt)
            val spannable = SpannableStringBuilder(text)
            val styleSpan = StyleSpan(Typeface.BOLD)
            // Only the number and its trailing space are bold: soldCnt 1234 formats as "1,234 ",
            // so characters 0 to 6 are bold and the localized suffix stays regular.
            spannable.setSpan(styleSpan, 0, String.format("%,d ", rowData.soldCnt).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSoldCount.text = spannable
        }
        // The count shown is the sum of review and pre-review counts, and INVISIBLE keeps its
        // space in the layout when hidden.
        if ((rowData.reviewCnt <= 0 && rowData.preReviewCnt <= 0) || isUpcoming) {
            mGdReviewCnt.visibility = View.INVISIBLE
        } else {
            mGdReviewCnt.visibility = View.VISIBLE
            mGdReviewCnt.text = getReviewCount(rowData.reviewCnt + rowData.preReviewCnt)
        }

        //sell price
        val sellPrice = PriceUtils.calculateSellPrice(context, rowData, PriceUtils.GoodsType.dailydeal)
        mSellPrice.setSellPriceText(sellPrice, rowData.isSoldOut, PriceUtils.isAuction(rowData))
        mUnitItemView.setUnitTextForQuuBe(rowData, sellPrice)
        // The retail price is hidden with INVISIBLE when the unit text view reports itself
        // enabled.
        if (mUnitItemView.isEnable()) {
            mRetailPrice.visibility = View.INVISIBLE
        }
        mNationText.text = rowData.shipFromNationCode
        // The listener is set again on every bind, so it captures the current row's link.
        itemView.setOnClickListener {
            val linkUrl: String = rowData.linkUrl
            startWebViewActivity(linkUrl)
        }
    }

    private fun getReviewCount(review: Int): String {
        // Counts are capped for display, so 1500 shows "999+" while 999 shows "999".
        return if (review > 999) {
            "999+"
        } else {
            review.toString()
        }
    }

    /**
     * This cast requires the holder's context to be a TodaysSaleActivity, or it throws
     * ClassCastException.
     */
    private fun startWebViewActivity(url: String) {
        (context as TodaysSaleActivity).startWebViewActivity(url)
    }

    fun setSelectedItem() {
        mBorderView.setBackgroundResource(R.drawable.shopping_border_selected_deal_item)
    }

    fun setUnselectedItem() {
        // Resource id 0 clears the background, removing the selected border.
        mBorderView.setBackgroundResource(0)
    }
}
