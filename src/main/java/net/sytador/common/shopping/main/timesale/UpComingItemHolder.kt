/*
 * Binds one upcoming time-sale deal into a card: image, title, retail and sale prices, discount
 * badge, ship-from nation, shipping flag and quick-delivery tag. Tapping the card opens the deal's
 * redirect URL, or its link URL, with the category stored by setCurrentCTG. setNoItemView swaps
 * the card for an empty placeholder, and the next bindData with a non-null item swaps it back. The
 * owner toggles the selection border and the under-line with separate calls.
 */
package net.sytador.common.shopping.main.timesale

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView

class UpComingItemHolder(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem?>(itemView) {
    /**
     * Two view-type ids, 8 and 10, share this holder class.
     */
    companion object {
        const val VIEW_TYPE = 8
        const val VIEW_TYPE2 = 10
    }

    private var itemLayout: RelativeLayout? = null
    /**
     * Set only through setCurrentCTG and read when the click fires, so a tap uses the value
     * current at tap time, not at bind time.
     */
    private var currentCtg: String? = null
    private var noItemLayout: RelativeLayout? = null
    private var borderView: RelativeLayout? = null
    private var comingImage: SquareImageView? = null
    private var discountFlag: TextView? = null
    private var itemTitle: TextView? = null
    private var itemPrice: CellItemTextView? = null
    private var timeSaleRetailPriceQb: CellItemTextView? = null
    private var timeSalePrice: CellItemTextView? = null
    private var priceTag: TextView? = null
    private var lineUp: View? = null
    private var lineDown: View? = null
    private var mShipTag: ShippingPriceTag? = null
    private var shipNation: TextView? = null
    private var dividerLine: View? = null
    private var quickDivider: View? = null
    private var quickTag: TextView? = null

    init {
        init()
    }

    private fun init() {
        itemLayout = findViewById(R.id.upcoming_item_layout) as RelativeLayout
        noItemLayout = findViewById(R.id.no_item_view) as RelativeLayout
        comingImage = findViewById(R.id.upcoming_item_img) as SquareImageView
        discountFlag = findViewById(R.id.time_sale_upcoming_discount_text) as TextView
        itemTitle = findViewById(R.id.item_title) as TextView
        itemPrice = findViewById(R.id.item_sell_price) as CellItemTextView
        priceTag = findViewById(R.id.time_sale_price_tag_text) as TextView
        timeSalePrice = findViewById(R.id.time_sale_sell_price) as CellItemTextView
        timeSaleRetailPriceQb = findViewById(R.id.upcoming_retail_price_quube) as CellItemTextView
        lineUp = findViewById(R.id.line_up)
        lineDown = findViewById(R.id.line_down)
        borderView = findViewById(R.id.item_layout) as RelativeLayout
        mShipTag = findViewById(R.id.delivery_fee) as ShippingPriceTag
        shipNation = findViewById(R.id.ship_nation) as TextView
        dividerLine = findViewById(R.id.ship_nation_divider)
        quickDivider = itemView.findViewById(R.id.quick_divider)
        quickTag = itemView.findViewById(R.id.quick_tag)
    }

    /**
     * currentShipTo goes only to QShipToFlagUtils for the shipping flag. A null item returns at
     * once and leaves whatever the views showed before.
     */
    override fun bindData(item: MobileAppDealItem?, currentShipTo: String?) {
        if (item == null) return

        // Shows the card again, since setNoItemView may have hidden it on this reused holder.
        itemLayout!!.visibility = View.VISIBLE
        noItemLayout!!.visibility = View.GONE
        itemLayout!!.setOnClickListener {
            // A non-empty redirect URL wins; otherwise the plain link URL is opened.
            val redirectUrl = if (!TextUtils.isEmpty(item.redirectUrl)) item.redirectUrl else item.linkUrl
            startHomeTimeSaleFragWebActivity(redirectUrl, currentCtg)
        }
        if (!TextUtils.isEmpty(item.m3ImageUrl)) {
            displayImage(item.m4ImageUrl, comingImage, CommApplication.getUniversalDisplayImageOptions())
        }
        itemTitle!!.text = item.gdNm

        val retailPrice = PriceUtils.calculateRetailPrice(context, item, PriceUtils.GoodsType.timesale)
        val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.timesale)
        // For the QB nation a clock icon replaces the text label and the retail price uses
        // setPriceText. Otherwise the label text is shown and the retail price is drawn without a
        // strike. Both branches hide the QB retail price view and bind the sale price the same
        // way.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            timeSaleRetailPriceQb!!.visibility = View.GONE

            priceTag!!.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.drawable.timesale_clockicon), null, null, null)
            priceTag!!.text = null
            itemPrice!!.setPriceText(retailPrice)
            timeSalePrice!!.setSellPriceText(sellPrice, item.isSoldOut, false)
        } else {
            timeSaleRetailPriceQb!!.visibility = View.GONE

            priceTag!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            priceTag!!.text = context.resources.getText(R.string.main_time_sale_price)
            itemPrice!!.setRetailPriceNoStrikeText(retailPrice)
            timeSalePrice!!.setSellPriceText(sellPrice, item.isSoldOut, false)
        }
        // The rate comes from the retail and sell prices. A positive rate shows as a badge, e.g.
        // 30 becomes "30%↓"; zero or less hides the badge.
        val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
        if (discountRate > 0) {
            discountFlag!!.visibility = View.VISIBLE
            discountFlag!!.text = discountRate.toString()
            discountFlag!!.append("%↓")
        } else {
            discountFlag!!.visibility = View.GONE
        }

        // The ship-from nation code is shown as plain text with its divider. The two are hidden
        // together when the code is empty.
        val shipFromNationCode = item.shipFromNationCode
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            dividerLine!!.visibility = View.VISIBLE
            shipNation!!.visibility = View.VISIBLE
            shipNation!!.text = shipFromNationCode
        } else {
            dividerLine!!.visibility = View.GONE
            shipNation!!.visibility = View.GONE
        }
        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, currentShipTo, false)

        // The quick tag needs quick delivery and no prime-today flag; a prime-today item never
        // shows it, even if it is quick.
        if (!item.isPrimeToday && item.isQuickDelivery) {
            quickDivider!!.visibility = View.VISIBLE
            quickTag!!.visibility = View.VISIBLE
        } else {
            quickDivider!!.visibility = View.GONE
            quickTag!!.visibility = View.GONE
        }

    }

    /**
     * Leaves the bound data in place and only switches which layout is visible.
     */
    fun setNoItemView() {
        itemLayout!!.visibility = View.GONE
        noItemLayout!!.visibility = View.VISIBLE
    }

    fun setSelectedItem() {
        borderView!!.setBackgroundResource(R.drawable.shopping_border_selected_deal_item)
    }

    /**
     * Resource id 0 removes the selected border drawable.
     */
    fun setUnselectedItem() {
        borderView!!.setBackgroundResource(0)
    }

    fun underLineVisible() {
        lineDown!!.visibility = View.VISIBLE
    }

    fun underLineGone() {
        lineDown!!.visibility = View.GONE
    }

    /**
     * Stored for the click listener that bindData sets.
     */
    fun setCurrentCTG(currentCtg: String?) {
        this.currentCtg = currentCtg
    }
}
