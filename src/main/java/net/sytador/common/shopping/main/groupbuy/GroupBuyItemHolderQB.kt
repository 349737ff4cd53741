/*
 * Fills one group-buy deal cell with its image, name, prices, purchased count and discount flag,
 * and makes the cell open a web page for that deal when tapped. The click listener set up in init
 * reads url and currentCtg, which are filled only at the end of bindData, so a tap does nothing
 * until a non-null item with a link has been bound. setSelectedState is separate from binding: it
 * highlights either the whole cell or a dedicated overlay view, depending on the service nation.
 */
package net.sytador.common.shopping.main.groupbuy

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class GroupBuyItemHolderQB(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem>(itemView) {

    /**
     * Resetting the view before loading keeps a recycled cell from briefly showing the previous
     * item's image; RGB_565 uses 2 bytes per pixel instead of 4.
     */
    private val sOptions = DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build()

    private val mItemImageView: SquareImageView = itemView.findViewById(R.id.group_buy_image)

    private val mDiscountFlag: TextView = itemView.findViewById(R.id.group_buy_flag)
    private val mGdCountView: TextView = itemView.findViewById(R.id.group_buy_gdcount_textview)
    private val mGdNameView: TextView = itemView.findViewById(R.id.group_buy_gdname_textview)
    private val mRetailPriceView: CellItemTextView = itemView.findViewById(R.id.group_buy_retailprice_textview)
    private val mSellPriceView: CellItemTextView = itemView.findViewById(R.id.group_buy_sellprice_textview)
    private val mUnitText: UnitItemView = itemView.findViewById(R.id.group_buy_unit_textview)

    private val mSelectedView: View = itemView.findViewById(R.id.group_buy_selected_view)

    /**
     * Empty until bindData sets it, and the click listener ignores taps while it is empty; binding
     * a null item leaves it unchanged but makes the cell unclickable.
     */
    private var url: String = ""
    private var currentCtg: String = ""

    init {
        itemView.isClickable = true
        // The listener reads url and currentCtg when the tap happens, so it always uses the most
        // recently bound item.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!TextUtils.isEmpty(url)) {
                    startHomeGroupBuyFragWebActivity(url, currentCtg)
                }
            }
        })

        mUnitText.setTextSize(11f)
        mUnitText.setTextColor(Color.parseColor("#666666"))
    }

    override fun bindData(groupBuyData: MobileAppDealItem?, currentCtg: String) {
        if (groupBuyData == null) {
            mItemImageView.visibility = View.GONE
            mGdNameView.text = ""
            mGdCountView.text = ""
            mRetailPriceView.text = ""
            mSellPriceView.text = ""
            mDiscountFlag.visibility = View.GONE
            itemView.isClickable = false
        } else {
            itemView.isClickable = true
            // With an empty image URL, only the placeholder background is set and the image view's
            // visibility is not changed here.
            if (!TextUtils.isEmpty(groupBuyData.m4ImageUrl)) {
                mItemImageView.visibility = View.VISIBLE
                displayImage(groupBuyData.m4ImageUrl, mItemImageView, sOptions, groupBuyData.adultGoodsYN)
            } else {
                mItemImageView.setBackgroundResource(R.drawable.loading_m)
            }

            mGdNameView.text = groupBuyData.gdNm

            // Both prices use the normal goods type and feed the price texts as well as the
            // discount rate computed further down.
            val retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(context, groupBuyData, PriceUtils.GoodsType.normal)
            val sellPrice = PriceUtils.calculateSellPrice(context, groupBuyData, PriceUtils.GoodsType.normal)

            mSellPriceView.setSellPriceText(sellPrice, groupBuyData.isSoldOut(), false)
            mRetailPriceView.setRetailPriceText(retailPrice, sellPrice)

            // hide the retail price while a unit text is shown
            mUnitText.setUnitTextForQuuBe(groupBuyData, sellPrice)
            if (mUnitText.isEnable()) {
                // INVISIBLE rather than GONE keeps the retail price's layout space, so the cell
                // does not shift.
                mRetailPriceView.visibility = View.INVISIBLE
            }
            mUnitText.setUnitTextForQuuBe(groupBuyData, sellPrice)
            if (mUnitText.isEnable()) {
                mRetailPriceView.visibility = View.INVISIBLE
            }

            // There are three count formats, each grouped with %,d for the default locale. Below
            // the minimum, for example min 1000 and now 250, the purchased string is filled with
            // "250" and "/1,000" is appended. A max of 0 shows only the purchased count. Otherwise
            // the limited string is filled with the current count and the max is appended
            // directly.
            if (groupBuyData.groupPriceMinQty > groupBuyData.groupPriceNowQty) {
                val groupBuyMin = String.format("%,d", groupBuyData.groupPriceMinQty)
                val groupBuyNow = String.format("%,d", groupBuyData.groupPriceNowQty)

                var purchased: String = context.resources.getString(R.string.group_buy_purchased)
                purchased = String.format(purchased, groupBuyNow)
                mGdCountView.text = purchased
                mGdCountView.append("/" + groupBuyMin)
            } else if (groupBuyData.groupPriceMaxQty == 0) {
                var groupBuyNow = String.format("%,d", groupBuyData.groupPriceNowQty)
                var purchased: String = context.resources.getString(R.string.group_buy_purchased)
                purchased = String.format(purchased, groupBuyNow)
                mGdCountView.text = purchased
            } else {
                var groupBuyNow = String.format("%,d", groupBuyData.groupPriceNowQty)
                var groupBuyMax = String.format("%,d", groupBuyData.groupPriceMaxQty)

                var limited: String = context.resources.getString(R.string.group_buy_limited)
                limited = String.format(limited, groupBuyNow)
                mGdCountView.text = limited
                mGdCountView.append(groupBuyMax)
            }

            // The flag appears only for a positive rate, for example 30 becomes "30" followed by a
            // smaller "%", a line break and "OFF".
            var discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)

            if (discountRate > 0) {
                mDiscountFlag.visibility = View.VISIBLE
                mDiscountFlag.text = discountRate.toString()

                var percentText = SpannableString("%")
                var textSize_96 = context.resources.getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)
                // Each span covers the whole short string, and the exclusive flags stop the
                // styling from spreading to text appended later.
                percentText.setSpan(AbsoluteSizeSpan(textSize_96), 0, percentText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                percentText.setSpan(StyleSpan(Typeface.NORMAL), 0, percentText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                mDiscountFlag.append(percentText)
                mDiscountFlag.append("\n")

                var discount_off = SpannableString("OFF")
                var textSize_off = context.resources.getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)
                discount_off.setSpan(AbsoluteSizeSpan(textSize_off), 0, discount_off.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                discount_off.setSpan(StyleSpan(Typeface.NORMAL), 0, discount_off.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                mDiscountFlag.append(discount_off)


            } else {
                mDiscountFlag.visibility = View.GONE
            }


            // Stored last so that the click listener only sees values from a fully bound item.
            this.currentCtg = currentCtg
            // redirectUrl is preferred, and linkUrl is used when redirectUrl is empty.
            url = if (!TextUtils.isEmpty(groupBuyData.redirectUrl)) groupBuyData.redirectUrl else groupBuyData.linkUrl
        }
    }

    fun setSelectedState(isSelected: Boolean) {
        // When QB is among the target nations, a border drawable on the whole cell marks selection
        // and 0 removes it; otherwise only mSelectedView's background is switched.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            if (isSelected) {
                itemView.setBackgroundResource(R.drawable.shopping_border_selected_item_two)
            } else {
                itemView.setBackgroundResource(0)
            }
        } else {
            if (isSelected) {
                mSelectedView.setBackgroundResource(R.drawable.best_seller_selected_bg)
            } else {
                mSelectedView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}
