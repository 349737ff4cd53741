/*
 * Binds one group-buy deal into a recycler row, showing its image, name, purchase-count text, sell
 * and retail prices and a discount badge, and opens the deal's link when the row is tapped. The
 * click listener set up in init reads url and currentCtg, which only bindData fills in. So a tap
 * does nothing until a non-null item with a redirect or link URL has been bound. setSelectedState
 * is independent of binding and draws the selection highlight either on the whole row or on a
 * separate overlay view, depending on the service nation.
 */
package net.sytador.common.shopping.main.groupbuy

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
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

class GroupBuyItemHolder(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem>(itemView) {
    private val mItemImageView: SquareImageView
    private val mGdNameView: TextView
    private val mGdCountView: TextView
    private val mRetailPriceView: CellItemTextView
    private val mSellPriceView: CellItemTextView
    private val mDiscountFlag: TextView
    private val mSelectedView: View

    /**
     * Holds redirectUrl when it is non-empty, otherwise linkUrl. While this is empty the click
     * listener ignores taps.
     */
    private var url: String = ""
    private var currentCtg: String = ""

    private val sOptions: DisplayImageOptions

    init {
        // resetViewBeforeLoading keeps a recycled row from showing the previous item's picture
        // while the new one loads. RGB_565 stores two bytes per pixel with no alpha, which uses
        // less memory than ARGB_8888.
        sOptions = DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build()

        mItemImageView = itemView.findViewById(R.id.group_buy_image)
        mDiscountFlag = itemView.findViewById(R.id.group_buy_flag)
        mGdCountView = itemView.findViewById(R.id.group_buy_gdcount_textview)
        mGdNameView = itemView.findViewById(R.id.group_buy_gdname_textview)
        mRetailPriceView = itemView.findViewById(R.id.group_buy_retailprice_textview)
        mSellPriceView = itemView.findViewById(R.id.group_buy_sellprice_textview)
        mSelectedView = itemView.findViewById(R.id.group_buy_selected_view)
        itemView.isClickable = true
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(url)) startHomeGroupBuyFragWebActivity(url, currentCtg)
        }
    }

    override fun bindData(groupBuyData: MobileAppDealItem?, currentCtg: String) {
        // A null item blanks every text, hides the image and badge, and turns off row clicks.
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
            if (!TextUtils.isEmpty(groupBuyData.m4ImageUrl)) {
                mItemImageView.visibility = View.VISIBLE
                displayImage(groupBuyData.m4ImageUrl, mItemImageView, sOptions, groupBuyData.adultGoodsYN)
            } else {
                // Only the background is set here, so the image view keeps whatever visibility an
                // earlier bind left on this recycled holder.
                mItemImageView.setBackgroundResource(R.drawable.loading_m)
            }

            mGdNameView.text = groupBuyData.gdNm
            val retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(context, groupBuyData, PriceUtils.GoodsType.normal)
            val sellPrice = PriceUtils.calculateSellPrice(context, groupBuyData, PriceUtils.GoodsType.normal)

            mSellPriceView.setSellPriceText(sellPrice, groupBuyData.isSoldOut, false)
            mRetailPriceView.setRetailPriceText(retailPrice, sellPrice)

            // While the minimum group quantity has not been reached, the purchased string is
            // followed by "/min". For example, now 37 and min 100 give the formatted "37" text
            // plus "/100". %,d adds locale grouping, so 1250 may show as "1,250".
            if (groupBuyData.groupPriceMinQty > groupBuyData.groupPriceNowQty) {
                val groupPriceMinQty = String.format("%,d", groupBuyData.groupPriceMinQty)
                val groupPriceNowQty = String.format("%,d", groupBuyData.groupPriceNowQty)
                var purchaseCount = context.resources.getString(R.string.group_buy_purchased)
                purchaseCount = String.format(purchaseCount, groupPriceNowQty)

                mGdCountView.text = purchaseCount
                mGdCountView.append("/$groupPriceMinQty")
            } else {
                // Once the minimum is met, a max of 0 shows only the current count. Otherwise the
                // limited string is followed directly by the max, with no separator added here.
                if (groupBuyData.groupPriceMaxQty == 0) {
                    val groupPriceNowQty = String.format("%,d", groupBuyData.groupPriceNowQty)
                    var purchaseCount = context.resources.getString(R.string.group_buy_purchased)
                    purchaseCount = String.format(purchaseCount, groupPriceNowQty)
                    mGdCountView.text = purchaseCount
                } else {
                    val groupPriceNowQty = String.format("%,d", groupBuyData.groupPriceNowQty)
                    val groupPriceMaxQty = String.format("%,d", groupBuyData.groupPriceMaxQty)
                    var purchaseCount = context.resources.getString(R.string.group_buy_limited)

                    purchaseCount = String.format(purchaseCount, groupPriceNowQty)
                    mGdCountView.text = purchaseCount
                    mGdCountView.append(groupPriceMaxQty)
                }
            }

            // The badge is rebuilt from scratch on each bind, because assigning text replaces the
            // old content before the appends. A rate of 30 gives "30", then a smaller "%", a line
            // break and "OFF", each in its own size span. A rate of 0 or less hides the badge.
            val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
            if (discountRate > 0) {
                mDiscountFlag.visibility = View.VISIBLE
                mDiscountFlag.text = discountRate.toString()

                var string = SpannableString("%")
                var size = context.resources.getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)
                string.setSpan(AbsoluteSizeSpan(size), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(StyleSpan(Typeface.NORMAL), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mDiscountFlag.append(string)
                mDiscountFlag.append("\n")

                string = SpannableString("OFF")
                size = context.resources.getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)
                string.setSpan(AbsoluteSizeSpan(size), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(StyleSpan(Typeface.NORMAL), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mDiscountFlag.append(string)
            } else {
                mDiscountFlag.visibility = View.GONE
            }
            // These are stored last, so the click listener uses the values from the most recent
            // non-null bind.
            this.currentCtg = currentCtg
            this.url = if (!TextUtils.isEmpty(groupBuyData.redirectUrl)) {
                groupBuyData.redirectUrl
            } else {
                groupBuyData.linkUrl
            }
        }
    }

    fun setSelectedState(isSelected: Boolean) {
        // For the QB nation the selection border goes on the whole row, and resource 0 clears it.
        // Other nations tint only mSelectedView, which turns transparent when the row is
        // deselected.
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
