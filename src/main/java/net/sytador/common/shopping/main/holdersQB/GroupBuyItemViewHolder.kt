/*
 * Renders one group-buy deal row in a RecyclerView: image, title, prices, discount, purchase-count
 * line, shipping flags and seller info, all taken from a MobileAppDealItem. The click listener is
 * attached once in init, but it reads mGdNo and mShipFromMain only when tapped. bind writes those
 * two fields last, so a recycled holder always opens the item it most recently showed. If bind has
 * never run, the goods number is still empty and a tap starts nothing.
 */
package net.sytador.common.shopping.main.holdersQB

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag

class GroupBuyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mItemImage: ImageView = itemView.findViewById(R.id.todays_item_image)
    private val mItemType: TextView = itemView.findViewById(R.id.todays_item_type)
    private val mItemTime: TextView = itemView.findViewById(R.id.todays_item_time)
    private val mItemTitle: TextView = itemView.findViewById(R.id.todays_item_title)
    private val mShipFrom: TextView = itemView.findViewById(R.id.todays_ship_nation)
    private val mShipDivider: View = itemView.findViewById(R.id.todays_ship_divider)
    private val mShipTag: ShippingPriceTag = itemView.findViewById(R.id.todays_ship_tag)
    private val mDiscountRate: TextView = itemView.findViewById(R.id.todays_discount_rate)
    private val mRetailPrice: CellItemTextView = itemView.findViewById(R.id.todays_retail_price)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.todays_sell_price)
    private val mLeftCount: TextView = itemView.findViewById(R.id.todays_left_count)
    private val mSellerTitle: TextView = itemView.findViewById(R.id.todays_seller_title)
    private val mSellerAddr: TextView = itemView.findViewById(R.id.todays_seller_addr)
    private val mQuickDivider: View = itemView.findViewById(R.id.todays_quick_divider)
    private val mQuickTag: QuickTag = itemView.findViewById(R.id.todays_quick_tag)

    /**
     * Empty until bind runs. The click handler checks it for emptiness before building the Intent.
     */
    private var mGdNo: String = ""
    private var mShipFromMain: String = ""

    init {
        // Registered once per holder rather than on each bind. Because the lambda reads the fields
        // at click time, rebinding needs no new listener.
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(mGdNo)) {
                val intent = Intent(itemView.context, GroupBuyActivity::class.java)
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo)
                intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipFromMain)
                itemView.context.startActivity(intent)
            }
        }
    }

    fun bind(item: MobileAppDealItem) {

        CommApplication.getUniversalImageLoader().displayImage(
                itemView.context, item.m4ImageUrl, mItemImage,
                CommApplication.getUniversalDisplayImageOptions(), item.adultGoodsYN)

        mItemTitle.text = item.gdNm

        // Both prices use GoodsType.normal; only the retail one goes through the group-buy
        // calculation. Both are passed to the retail text so it can be set against the sell price.
        val retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(itemView.context, item, PriceUtils.GoodsType.normal)
        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.normal)

        mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut, false)

        val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
        // Only a positive rate is shown, e.g. 25 becomes "25%↓". INVISIBLE rather than GONE keeps
        // the slot's space, so the row layout does not shift.
        if (discountRate > 0) {
            mDiscountRate.visibility = View.VISIBLE
            mDiscountRate.text = discountRate.toString()
            mDiscountRate.append("%\u2193")
        } else {
            mDiscountRate.visibility = View.INVISIBLE
        }

        // Picks one of three texts for the purchase line. Here the minimum is not yet reached,
        // e.g. min 100 and now 40. "%,d" adds grouping separators for the default locale, so 1200
        // becomes "1,200".
        if (item.groupPriceMinQty > item.groupPriceNowQty) {
            // purchased count / minimum count, purchased count highlighted
            val groupPriceMinQty = String.format("%,d", item.groupPriceMinQty)
            val groupPriceNowQty = String.format("%,d", item.groupPriceNowQty)
            val buyText = itemView.context.resources.getString(R.string.group_buy_purchased)
            // The current count is substituted into the purchased string and "/min" is appended.
            // For now 40 and min 100 this gives the formatted text followed by "/100". The
            // highlight covers the first occurrence of "40" in the result.
            val lastStr = String.format(buyText, groupPriceNowQty) + "/" + groupPriceMinQty
            val start = lastStr.indexOf(groupPriceNowQty)
            val spannable = SpannableStringBuilder(lastStr)
            spannable.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.theme_color)), start, start + groupPriceNowQty.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.text = spannable

        } else if (item.groupPriceMaxQty == 0) {
            // purchased count only, highlighted
            val groupPriceMinQty = String.format("%,d", item.groupPriceNowQty)
            val buyText = itemView.context.resources.getString(R.string.group_buy_purchased)
            // Reached when the current count is at least the minimum and groupPriceMaxQty is 0.
            // Despite its name, groupPriceMinQty holds the current count here.
            val lastStr = String.format(buyText, groupPriceMinQty)
            val start = lastStr.indexOf(groupPriceMinQty)
            val spannable = SpannableStringBuilder(lastStr)
            spannable.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.theme_color)), start, start + groupPriceMinQty.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.text = spannable

        } else {
            // purchased count in the limited text, followed by the maximum count
            val groupPriceMinQty = String.format("%,d", item.groupPriceNowQty)
            val groupPriceMaxQty = String.format("%,d", item.groupPriceMaxQty)
            val buyText = itemView.context.resources.getString(R.string.group_buy_limited)
            // Reached when the current count is at least the minimum and the maximum is non-zero.
            // The formatted maximum is appended directly after the limited text with no separator
            // added. Only the current count is coloured.
            val lastStr = String.format(buyText, groupPriceMinQty) + groupPriceMaxQty
            val start = lastStr.indexOf(groupPriceMinQty)
            val spannable = SpannableStringBuilder(lastStr)
            spannable.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.theme_color)), start, start + groupPriceMinQty.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.text = spannable
        }

        QShipToFlagUtils.setShipToFlag(itemView.context, mShipTag, item, false)

        // The quick tag appears only for quick delivery on items that are not prime-today. Its
        // divider is toggled with it so no stray separator remains.
        if (!item.isPrimeToday && item.isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }

        val shipFromNationCode = item.shipFromNationCode
        // GONE collapses the nation text and its divider together when there is no code.
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipFromNationCode
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        val nickName = item.nickName
        if (!TextUtils.isEmpty(nickName)) {
            mSellerTitle.text = nickName
        } else {
            // Cleared explicitly because a recycled holder would otherwise keep the previous
            // item's seller name.
            mSellerTitle.text = ""
        }

        val simpleAddr = item.simpleAddr
        // Hidden rather than blanked, so an empty address takes no space in the row.
        if (!TextUtils.isEmpty(simpleAddr)) {
            mSellerAddr.visibility = View.VISIBLE
            mSellerAddr.text = simpleAddr
        } else {
            mSellerAddr.visibility = View.GONE
        }

        mItemType.text = itemView.context.resources.getString(R.string.menu_todays_group_buy)

        // These are written after everything else is set, so the next tap uses this item's goods
        // number and ship-to filter.
        mGdNo = item.gdNo
        mShipFromMain = item.filterShipTo
    }

}
