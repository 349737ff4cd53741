/*
 * Binds one daily-deal product to its list row and opens the product's link when the row is
 * tapped. bindData fills the row from a MobileAppDealItem: image, title, prices, discount badge,
 * sold count, origin nation, shipping tag, quick tag and review count. It then stores the item's
 * link for the click listener set up in init. Divider lines are hidden on every bind, so the owner
 * must call setLine or setRecommendLine afterwards to show them. setCurrentCTG supplies the
 * category passed on click, and setSelectedItem and setUnselectedItem toggle the selection border.
 */
package net.sytador.common.shopping.main.dailydeal

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class ItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem>(itemView) {

    private val imageView: SquareImageView = itemView.findViewById(R.id.plus_item_img)
    private val saleRateFlag: TextView = itemView.findViewById(R.id.time_sale_discount_text)
    private val itemTitle: TextView = itemView.findViewById(R.id.item_title)
    private val sellPriceView: CellItemTextView = itemView.findViewById(R.id.sell_price)
    private val retailPriceView: CellItemTextView = itemView.findViewById(R.id.retail_price)
    private val soldCount: TextView = itemView.findViewById(R.id.sold_count)
    private val reviewCount: TextView = itemView.findViewById(R.id.review_count)
    private val mShipTag: ShippingPriceTag = itemView.findViewById(R.id.delivery_fee)

    private val rootLayout: LinearLayout = itemView.findViewById(R.id.root_Layout)
    private val lineUp: View = itemView.findViewById(R.id.line_up)
    private val lineDown: View = itemView.findViewById(R.id.line_down)

    private val dividerLine: View = itemView.findViewById(R.id.ship_nation_divider)
    private val nationText: TextView = itemView.findViewById(R.id.ship_nation)
    private val borderView: ConstraintLayout = itemView.findViewById(R.id.time_sale_item_layout)

    private val quickDivider: View = itemView.findViewById(R.id.quick_divider)
    private val quickTag: View = itemView.findViewById(R.id.quick_tag)
    private val unitText: UnitItemView = itemView.findViewById(R.id.daily_deal_unit_text)

    /**
     * Category passed with the link on click; stays empty until setCurrentCTG is called.
     */
    private var currentCtg = ""
    /**
     * Link of the most recently bound item, read by the click listener; bindData writes it as its
     * last step.
     */
    private var webServerUrl = ""

    /**
     * Evaluated once per holder, so a later change of service nation does not reach rows already
     * created.
     */
    private val isQuuBeApp = ServiceNationType.containsTargetNation(ServiceNationType.QB)

    init {
        rootLayout.setOnClickListener {
            // A URL made only of digits is not opened; the field is read at click time, so a
            // reused row opens the item bound most recently.
            if (!TextUtils.isDigitsOnly(this.webServerUrl)) {
                startHomeDailyDealFragWebActivity(this.webServerUrl, currentCtg)
            }
        }

        // The unit text style is applied once per holder rather than on each bind.
        unitText.setTextSize(11f)
        unitText.setTextColor(Color.parseColor("#666666"))
    }

    override fun bindData(item: MobileAppDealItem?, currentShipTo: String) {
        // A null item leaves the row showing whatever was bound before.
        if (item == null) return

        // Lines are hidden on every bind because rows are reused; setLine or setRecommendLine must
        // run after this method to show them again.
        goneLine()
        // Premier items get a pink tint; setRecommendLine later forces the background back to
        // white.
        if (item.premierYn) rootLayout.setBackgroundColor(Color.parseColor("#fff5f7")) else rootLayout.setBackgroundColor(Color.parseColor("#ffffff"))

        if (!TextUtils.isEmpty(item.m4ImageUrl)) {
            displayImage(item.m4ImageUrl, imageView, CommApplication.getUniversalDisplayImageOptions(), item.adultGoodsYN)
        }

        itemTitle.text = item.gdNm

        val retailPrice = PriceUtils.calculateRetailPrice(context, item, PriceUtils.GoodsType.dailydeal)
        val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.dailydeal)
        sellPriceView.setSellPriceText(sellPrice, item.isSoldOut, false)
        retailPriceView.setRetailPriceText(retailPrice, sellPrice)
        if (isQuuBeApp) {
            unitText.setUnitTextForQuuBe(item, sellPrice)
            // When the unit label is in use, it takes the place of the retail price.
            if (unitText.isEnable()) retailPriceView.visibility = View.GONE
        } else {
            unitText.visibility = View.GONE
        }

        val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
        // The badge appears from 10 percent up: a rate of 10 shows "10%↓", while a rate of 9 hides
        // it.
        if (discountRate > 9) {
            saleRateFlag.visibility = View.VISIBLE
            saleRateFlag.text = "$discountRate"
            saleRateFlag.append("%↓")
        } else {
            saleRateFlag.visibility = View.GONE
        }

        // Cleared first because the text below is built by appending.
        soldCount.text = ""
        val sold = item.soldCount
        // Fewer than 10 sales show the new-arrival label instead of a number.
        if (sold < 10) {
            soldCount.append(context.resources.getString(R.string.goods_new_arrival))
        } else {
            // Grouped by the default locale, so 12345 becomes "12,345". It is then drawn bold at
            // 12dp, followed by a space and the sold label.
            val soldString = String.format("%,d", sold)
            val spannableSoldCount = SpannableString(soldString)
            spannableSoldCount.setSpan(AbsoluteSizeSpan(12, true), 0, spannableSoldCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableSoldCount.setSpan(StyleSpan(Typeface.BOLD), 0, spannableSoldCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            soldCount.append(spannableSoldCount)
            soldCount.append(" ")
            soldCount.append(context.getString(R.string.goods_sold_count))
        }

        val nation: CharSequence? = item.shipFromNationCode
        // The origin nation is hidden when it is empty or when the delivery flag marks food
        // express delivery.
        if (!TextUtils.isEmpty(nation) && !isFoodExpressDelivery(item.deliveryFlag)) {
            dividerLine.visibility = View.VISIBLE
            nationText.visibility = View.VISIBLE
            nationText.text = nation
        } else {
            dividerLine.visibility = View.GONE
            nationText.visibility = View.GONE
        }

        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, currentShipTo, false)

        // The quick tag shows only for quick-delivery items that are not prime-today.
        if (!item.isPrimeToday && item.isQuickDelivery) {
            quickDivider.visibility = View.VISIBLE
            quickTag.visibility = View.VISIBLE
        } else {
            quickDivider.visibility = View.GONE
            quickTag.visibility = View.GONE
        }

        //Review Count
        if (item.reviewCount <= 0 && item.preReviewCount <= 0) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            reviewCount.visibility = View.INVISIBLE
        } else {
            reviewCount.visibility = View.VISIBLE
            // Regular reviews and pre-reviews are summed, so 800 + 300 = 1100 shows "999+".
            reviewCount.text = getReviewCount(item.reviewCount + item.preReviewCount)
        }

        // The redirect URL wins over the link URL whenever it is non-empty.
        webServerUrl = if (!TextUtils.isEmpty(item.redirectUrl)) item.redirectUrl else item.linkUrl
    }

    private fun goneLine() {
        lineUp.visibility = View.GONE
        lineDown.visibility = View.GONE
    }

    /**
     * Among plus rows, the first gets a dark top line and a light bottom line, the last gets a
     * dark bottom line, and the others get a light bottom line. Position 0 takes the first branch
     * even when it is also the last plus row. Non-plus rows get a single bottom line in another
     * grey.
     */
    fun setLine(isPlus: Boolean, position: Int, lastPlusItemPosition: Int) {
        if (isPlus) {
            if (position == 0) {
                lineUp.visibility = View.VISIBLE
                lineUp.setBackgroundColor(Color.parseColor("#c3c3c3"))
                lineDown.visibility = View.VISIBLE
                lineDown.setBackgroundColor(Color.parseColor("#e2e2e2"))
            } else if (position == lastPlusItemPosition) {
                lineDown.visibility = View.VISIBLE
                lineDown.setBackgroundColor(Color.parseColor("#c3c3c3"))
            } else {
                lineDown.visibility = View.VISIBLE
                lineDown.setBackgroundColor(Color.parseColor("#e2e2e2"))
            }
        } else {
            lineDown.visibility = View.VISIBLE
            lineDown.setBackgroundColor(Color.parseColor("#e0e0df"))
        }
    }

    /**
     * Forces a white background, overriding the premier tint from bindData. The last item gets a
     * full-width line, and all others get a lighter line inset 10dp on each side.
     */
    fun setRecommendLine(position: Int, itemSize: Int) {
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"))
        if (position == itemSize - 1) {
            lineDown.visibility = View.VISIBLE
            lineDown.setBackgroundColor(Color.parseColor("#e0e0df"))
            // This cast throws ClassCastException unless the line's layout params are
            // RelativeLayout ones.
            val params = lineDown.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = 0
            params.rightMargin = 0
        } else {
            lineDown.visibility = View.VISIBLE
            lineDown.setBackgroundColor(Color.parseColor("#efefef"))
            val params = lineDown.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = AppUtils.dipToPx(context, 10f)
            params.rightMargin = AppUtils.dipToPx(context, 10f)
        }
    }

    private fun getReviewCount(reviewCount: Int): String {
        // Counts of 999 or less are returned as a plain decimal string.
        return if (reviewCount > 999) "999+" else "" + reviewCount
    }

    fun setCurrentCTG(ctg: String) {
        currentCtg = ctg

    }

    fun setSelectedItem() {
        borderView.setBackgroundResource(R.drawable.shopping_border_selected_deal_item)
    }

    fun setUnselectedItem() {
        // Resource id 0 removes the selection background.
        borderView.setBackgroundResource(0)
    }

    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        // An exact, case-sensitive match on "FR"; a null flag counts as not food express.
        return deliveryFlag != null && deliveryFlag == "FR"
    }
}
