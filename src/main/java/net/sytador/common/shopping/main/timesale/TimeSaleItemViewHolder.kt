/*
 * Binds one time-sale deal to a list row. bindData writes the item's image, title, prices,
 * discount flag, sold and remaining counts, ship-from nation, shipping tag, quick-delivery tag and
 * review count into views that are looked up once at construction, and it routes row clicks to a
 * web page. Most steps set both the shown and the hidden state of a view, because the holder is
 * reused for other items. The selection border, the line colors, the first-row top line and the
 * click category are set by separate calls, and each call changes only its own view.
 */
package net.sytador.common.shopping.main.timesale

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.sytador.common.R

import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class TimeSaleItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem?>(itemView) {

    /**
     * These views stay null until init() fills them during construction, and later code
     * dereferences them with !!.
     */
    private var rootLayout: ConstraintLayout? = null
    private var lineUp: View? = null
    private var lineDown: View? = null

    private var imageView: SquareImageView? = null
    private var saleRateFlag: TextView? = null
    private var itemTitle: TextView? = null
    private var sellPriceView: CellItemTextView? = null
    private var retailPriceView: CellItemTextView? = null
    private val mUnitText: UnitItemView

    private var soldCount: TextView? = null
    private var reviewCount: TextView? = null
    private var mShipTag: ShippingPriceTag? = null
    private var nationText: TextView? = null
    private var dividerLine: View? = null
    private var quickDivider: View? = null
    private var quickTag: TextView? = null
    private var selectedLayout: FrameLayout? = null

    /**
     * Read once when the holder is built, it decides in bindData whether the unit text is filled
     * or hidden.
     */
    private val isQuuBeApp = ServiceNationType.containsTargetNation(ServiceNationType.QB)

    /**
     * Looks up every row view once, and each cast throws if a layout id points to a view of
     * another type. It also gives the unit text a fixed size and color here, so bindData never
     * restyles it.
     */
    private fun init() {
        rootLayout = findViewById(R.id.root_Layout) as ConstraintLayout
        lineUp = findViewById(R.id.line_up)
        lineDown = findViewById(R.id.line_down)
        imageView = findViewById(R.id.plus_item_img) as SquareImageView
        saleRateFlag = findViewById(R.id.time_sale_discount_text) as TextView
        itemTitle = findViewById(R.id.item_title) as TextView
        sellPriceView = findViewById(R.id.sell_price) as CellItemTextView
        retailPriceView = findViewById(R.id.retail_price) as CellItemTextView
        soldCount = findViewById(R.id.sold_count) as TextView
        reviewCount = findViewById(R.id.review_count) as TextView
        mShipTag = findViewById(R.id.delivery_fee) as ShippingPriceTag
        nationText = findViewById(R.id.ship_nation) as TextView
        dividerLine = findViewById(R.id.ship_nation_divider)
        selectedLayout = findViewById(R.id.time_sale_selected_layout) as FrameLayout
        quickDivider = itemView.findViewById(R.id.quick_divider)
        quickTag = itemView.findViewById(R.id.quick_tag)

        mUnitText.setTextSize(11.0f)
        mUnitText.setTextColor(Color.parseColor("#666666"))
    }

    override fun bindData(item: MobileAppDealItem?, currentShipTo: String?) {
        if (item == null) return

        // The top line is hidden on every bind, so visibleFirstLineUp has to be called after
        // bindData for the line to stay shown.
        goneLine()

        // Both branches set a color, so a reused row never keeps the previous item's background.
        if (item.premierYn) {
            rootLayout!!.setBackgroundColor(Color.parseColor("#fffff3"));
        } else {
            rootLayout!!.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        if (!TextUtils.isEmpty(item.m4ImageUrl)) {
            displayImage(item.m4ImageUrl, imageView, CommApplication.getUniversalDisplayImageOptions(),
                    item.adultGoodsYN)
        }

        itemTitle!!.text = item.gdNm

        val goodsType = PriceUtils.GoodsType.timesale

        // Both prices come from PriceUtils under the time-sale rules. The sell price also feeds
        // the retail view, the unit text and the discount step.
        val retailPrice: Double = PriceUtils.calculateRetailPrice(context, item, goodsType)
        val sellPrice: Double = PriceUtils.calculateSellPrice(context, item, goodsType)

        sellPriceView!!.setSellPriceText(sellPrice, item.isSoldOut, false)
        retailPriceView!!.setRetailPriceText(retailPrice, sellPrice)

        // In the QB service the unit text is filled, and when it ends up enabled the retail price
        // is hidden. Elsewhere the unit text is hidden.
        if (isQuuBeApp) {
            mUnitText.setUnitTextForQuuBe(item, sellPrice)
            if (mUnitText!!.isEnable()) retailPriceView!!.visibility = View.GONE
        } else {
            mUnitText!!.visibility = View.GONE
        }

        // A positive rate shows as the number plus a suffix, so 30 becomes 30%↓. Zero or less
        // hides the flag.
        val discountRate: Int = PriceUtils.discountRateByNation(retailPrice, sellPrice)
        if (discountRate > 0) {
            saleRateFlag!!.visibility = View.VISIBLE

            saleRateFlag!!.text = discountRate.toString()
            saleRateFlag!!.append("%↓")
        } else {
            saleRateFlag!!.visibility = View.GONE
        }

        // The text is cleared first because it is built by appends. Under 10 sales the new-arrival
        // label is shown. Otherwise the count is grouped and shown bold at 12dp, so 1234 gives
        // 1,234, then a space, then the sold label.
        soldCount!!.text = ""
        if (item.soldCount < 10) {
            soldCount!!.append(context.resources.getString(R.string.goods_new_arrival))
        } else {
            val strSoldCount: String = String.format("%,d", item.soldCount!!)
            val soldString = SpannableString(strSoldCount)
            soldString.setSpan(AbsoluteSizeSpan(12, true), 0, soldString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            soldString.setSpan(StyleSpan(Typeface.BOLD), 0, soldString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            soldCount!!.append(soldString)
            soldCount!!.append(" ")
            soldCount!!.append(context.getString(R.string.goods_sold_count))
        }

        // A positive remaining limit adds " / " and the qty_left text. The spans cover as many
        // leading characters as the grouped count has, for example 5 for 1,234. Zero replaces the
        // whole text with the sold-out label, and a negative count leaves the sold text unchanged.
        if (item.timeSaleLimitRemainCount!! > 0) {
            val strTimeSaleLimitCount: String = String.format("%,d", item.timeSaleLimitRemainCount!!)
            val timeSaleLimitFormat: String = String.format(
                    context.resources.getString(R.string.qty_left), item.timeSaleLimitRemainCount
            )
            val timeSaleLimitCount = SpannableString(timeSaleLimitFormat)

            timeSaleLimitCount.setSpan(AbsoluteSizeSpan(12, true), 0, strTimeSaleLimitCount.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            timeSaleLimitCount.setSpan(StyleSpan(Typeface.BOLD), 0, strTimeSaleLimitCount.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            soldCount!!.append(" / ")
            soldCount!!.append(timeSaleLimitCount)

        } else if (item.timeSaleLimitRemainCount == 0) {
            soldCount!!.text = ""
            soldCount!!.append(context.resources.getString(R.string.timesale_soldout))
        }

        // The nation text and its divider show only together, and only when a ship-from code
        // exists and the delivery flag is not FR.
        val shipNation: CharSequence? = item.shipFromNationCode
        if (!TextUtils.isEmpty(shipNation) && !isFoodExpressDelivery(item.deliveryFlag)) {
            dividerLine!!.visibility = View.VISIBLE
            nationText!!.visibility = View.VISIBLE
            nationText!!.text = shipNation
        } else {
            dividerLine!!.visibility = View.GONE
            nationText!!.visibility = View.GONE
        }

        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, currentShipTo, false)

        // The quick tag and its divider show only for quick-delivery items that are not
        // prime-today.
        if (!item.isPrimeToday && item?.isQuickDelivery == true) {
            quickDivider!!.visibility = View.VISIBLE
            quickTag!!.visibility = View.VISIBLE
        } else {
            quickDivider!!.visibility = View.GONE
            quickTag!!.visibility = View.GONE
        }

        // Shows the sum of reviews and pre-reviews, capped in text by getReviewCount. INVISIBLE
        // rather than GONE keeps the space when there are none.
        if (item.reviewCount > 0
                || item.preReviewCount > 0) {
            reviewCount!!.visibility = View.VISIBLE
            reviewCount!!.text = getReviewCount(item.reviewCount + item.preReviewCount)
        } else reviewCount!!.visibility = View.INVISIBLE

        // The URL and category are read at click time, so a later setCurrentCTG call also applies
        // to a row that is already bound. A non-empty redirectUrl takes priority over linkUrl.
        rootLayout!!.setOnClickListener(View.OnClickListener { v ->
            val linkUrl = if (!TextUtils.isEmpty(item.redirectUrl)) item.redirectUrl else item.linkUrl
            startHomeTimeSaleFragWebActivity(linkUrl, currentCtg)
        })
    }

    /**
     * Values above 999 show as 999+, so 1500 gives 999+ and 999 stays 999.
     */
    private fun getReviewCount(review: Int): String {
        return if (review > 999) "999+" else review.toString()
    }

    /**
     * Selection changes only the frame's background, and setUnselectedItem clears it to
     * transparent.
     */
    fun setSelectedItem() {
        selectedLayout!!.setBackgroundResource(R.drawable.shopping_border_selected_deal_item)
    }

    fun setUnselectedItem() {
        selectedLayout!!.setBackgroundColor(Color.TRANSPARENT)
    }

    fun visibleFirstLineUp() {
        lineUp!!.visibility = View.VISIBLE
    }

    /**
     * + 아이템 line down 색상
     */
    fun plusItemlineDownSetColor() {
        lineDown!!.setBackgroundColor(Color.parseColor("#f2f2dd"))
    }

    /**
     * 일반 아이템 line down 색상
     */
    fun normalItemLineDownSetColor() {
        lineDown!!.setBackgroundColor(Color.parseColor("#f4f4f4"))
    }

    /**
     * Like the two methods above, this changes only lineDown's background. bindData never resets
     * it, so the color set last stays on a reused row.
     */
    fun lastPlusItemLindColor() {
        lineDown!!.setBackgroundColor(Color.parseColor("#d3cfc3"))
    }

    private fun goneLine() {
        lineUp!!.visibility = View.GONE
    }

    /**
     * This category is passed along with the link when the row is clicked. It stays null until
     * setCurrentCTG is called.
     */
    private var currentCtg: String? = null
    fun setCurrentCTG(ctgcode: String?) {
        currentCtg = ctgcode
    }


    /**
     * 음식 특송상품(FR) 여부
     */
    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        // A null flag gives false, and only the exact value FR counts.
        return deliveryFlag?.let { it == "FR"} ?: false
    }

    /**
     * This value equals TimeSaleViewType.TIME_SALE_ITEM.
     */
    companion object {
        const val VIEW_TYPE = 5
    }

    /**
     * This block runs after all the property initializers above, so isQuuBeApp and currentCtg are
     * already set. mUnitText must be assigned before init() styles it.
     */
    init {
        mUnitText = findViewById(com.m18.mobile.android.R.id.unit_text) as UnitItemView
        init()
    }

}
