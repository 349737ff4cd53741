/*
 * Fills one deal card in a RecyclerView from either a search-result row or a deal item, covering
 * the image, title, shipping flag, quick tag, sold, remaining or group-buy counts, reviews,
 * prices, the discount flag, the ship-from nation and the tap target. The constructor's `type`
 * picks the pricing path: 0 uses time-sale prices and may be upcoming, 1 daily-deal, 2 roulette
 * with an exchange price, 5 group-buy, and any other value normal prices. For search rows with
 * type 0, setUpcoming must run first, because the isUpcoming flag it sets steers review visibility
 * and the price layout. setSoldCount must run before setRemainCount, which appends to the text
 * setSoldCount wrote. Each bind stores linkUrl, and a tap opens it through the hosting activity
 * when it is non-empty.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10ImageLoader

/**
 * `type` is fixed for the life of the holder and is read on every bind by calculateItemPrice,
 * setItemPrice, setDiscountRate and the link choice, so one holder serves only one deal kind.
 */
class TodaysDealViewHolderQuube(itemView: View, val type: Int) : BaseRecyclerViewHolder(itemView) {
    private val mContext: Context = itemView.context
    private val mImage: SquareImageView = itemView.findViewById(R.id.plus_item_img)
    private val mGdName: TextView = itemView.findViewById(R.id.item_title)
    private val mGdReviewCnt: TextView = itemView.findViewById(R.id.review_count)

    private val mDeliveryFee: ShippingPriceTag = itemView.findViewById(R.id.delivery_fee)

    private val mSoldCount: TextView = itemView.findViewById(R.id.sold_count)
    private val mTimeSaleDiscount: TextView = itemView.findViewById(R.id.time_sale_discount_text)

    private val mRetailPrice: CellItemTextView = itemView.findViewById(R.id.retail_price)

    private val mUnitText: UnitItemView = itemView.findViewById(com.m18.mobile.android.R.id.unit_text)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.sell_price)
    private val mNationText: TextView = itemView.findViewById(R.id.ship_nation)
    private val mUpcomingLayout: LinearLayout = itemView.findViewById(R.id.upcoming_price_text)
    private val mUpcomingSellPrice: CellItemTextView = itemView.findViewById(R.id.upcoming_sell_price)
    private val mUpcomingRetailPrice: CellItemTextView = itemView.findViewById(R.id.upcoming_retail_price)
    private val mQuickDivider: View = itemView.findViewById(R.id.quick_divider)
    private val mQuickTag: TextView = itemView.findViewById(R.id.quick_tag)
    /**
     * Written only by setUpcoming, which only the search-row bind calls and only for type 0;
     * otherwise it keeps whatever value the last setUpcoming call left in this holder.
     */
    private var isUpcoming: Boolean = false

    /**
     * One loader taken from the application object and used for every image request this holder
     * makes.
     */
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    /**
     * Starts empty, so a tap before any bind does nothing; each bind overwrites it.
     */
    private var linkUrl: String = ""

    /**
     * The listener reads linkUrl when the tap happens, not when it is set, so rebinding changes
     * the target without registering a new listener.
     */
    init {
        mUnitText.setTextSize(11f)
        mUnitText.setTextColor(Color.parseColor("#666666"))
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(linkUrl)) {
                startWebViewActivity(linkUrl)
            }
        }
    }

    /**
     * A positive remaining time means the sale has not started yet. INVISIBLE rather than GONE
     * keeps the hidden review and sold-count views taking up space, so the card layout does not
     * shift between upcoming and live items.
     */
    private fun setUpcoming(timeSaleStartDt: String) {
        if (QDateUtil.getRemainingTimeMS(timeSaleStartDt) > 0) {
            isUpcoming = true
            mUpcomingLayout.visibility = View.VISIBLE
            mGdReviewCnt.visibility = View.INVISIBLE
            mSoldCount.visibility = View.INVISIBLE
        } else {
            isUpcoming = false
            mUpcomingLayout.visibility = View.INVISIBLE
            mGdReviewCnt.visibility = View.VISIBLE
            mSoldCount.visibility = View.VISIBLE
        }
    }

    /**
     * A null or empty URL skips loading entirely; the adult flag is passed on to the loader with
     * the shared display options.
     */
    private fun setItemImage(imageUrl: String?, isAdultGoods: Boolean) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(context, imageUrl, mImage,
                    CommApplication.getUniversalDisplayImageOptions(), isAdultGoods)
        }
    }

    private fun setItemTitle(title: String) {
        mGdName.text = title
    }

    /**
     * Counts below 10 show the new-arrival label instead of a number. For 1234 the text is "1,234
     * " followed by the sold label, and bold covers the first 6 characters, the length of "1,234 "
     * formatted the same way.
     */
    private fun setSoldCount(soldCount: Int) {
        if (soldCount < 10) {
            val text = context.resources.getString(R.string.goods_new_arrival)
            mSoldCount.text = text
        } else {
            var text = "%,d " + context.resources.getString(R.string.todays_sale_sold_count)
            text = String.format(text, soldCount)
            val spannableSrt = SpannableStringBuilder(text)
            spannableSrt.setSpan(StyleSpan(Typeface.BOLD), 0, String.format("%,d ", soldCount).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSoldCount.text = spannableSrt
        }
    }

    /**
     * Appends after the sold-count text instead of replacing it, so it depends on setSoldCount
     * having reset that text in the same bind. A positive count adds " / " plus the formatted
     * label; 0 adds " / " plus the sold-out label; a negative count adds nothing.
     */
    private fun setRemainCount(remainCount: Int) {
        if (remainCount > 0) {
            var text = context.resources.getString(R.string.qty_left)
            text = String.format(text, remainCount)
            val style = SpannableString(text)
            // The size and bold spans cover as many leading characters as the grouped count plus a
            // space, for example 2 characters for 5 or 6 for 1,500.
            style.setSpan(AbsoluteSizeSpan(12, true), 0,
                    String.format("%,d ", remainCount).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            style.setSpan(StyleSpan(Typeface.BOLD), 0,
                    String.format("%,d ", remainCount).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSoldCount.append(" / ")
            mSoldCount.append(style)
        } else if (remainCount == 0) {
            mSoldCount.append(" / ")
            mSoldCount.append(context.resources.getString(R.string.timesale_soldout))
        }
    }

    /**
     * Three cases. If the current quantity is below the minimum, it shows the purchased label then
     * "/min". If the minimum is reached and maxQty is 0, it shows only the purchased label.
     * Otherwise it shows the count against the maximum. Each case colours the first occurrence of
     * the formatted current count in the theme colour.
     */
    private fun setGroupBuyRemainCount(minQty: Int, maxQty: Int, nowQty: Int) {
        if (minQty > nowQty) {
            val sMinQty = String.format("%,d", minQty)
            val sNowQty = String.format("%,d", nowQty)

            val currentText = String.format(context.getString(R.string.group_buy_purchased), sNowQty)
            val text = "%s/%s".format(currentText, sMinQty)

            val index = text.indexOf(sNowQty)

            val spannableString = SpannableStringBuilder(text)
            val themeColor = itemView.context.resources.getColor(R.color.theme_color)
            spannableString.setSpan(ForegroundColorSpan(themeColor), index, index + sNowQty.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSoldCount.text = spannableString
        } else if (maxQty == 0) {
            val sNowQty = String.format("%,d", nowQty)

            val text = String.format(context.getString(R.string.group_buy_purchased), sNowQty)
            val index = text.indexOf(sNowQty)

            val spannableString = SpannableStringBuilder(text)
            val themeColor = itemView.context.resources.getColor(R.color.theme_color)
            spannableString.setSpan(ForegroundColorSpan(themeColor), index, index + sNowQty.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSoldCount.text = spannableString
        } else {
            val sMaxQty = String.format("%,d", maxQty)
            val sNowQty = String.format("%,d", nowQty)

            // The label is kept only while both grouped counts are under 4 characters, which means
            // below 1,000. So 12 of 500 gets the limited label before "/500", while 1,200 of 5,000
            // becomes the bare "1,200/5,000".
            val text = if (sNowQty.length < 4 && sMaxQty.length < 4) {
                val currentText = String.format(context.getString(R.string.group_buy_limited), sNowQty)
                "%s/%s".format(currentText, sMaxQty)
            } else {
                "%s/%s".format(sNowQty, sMaxQty)
            }

            val index = text.indexOf(sNowQty)

            val spannableString = SpannableStringBuilder(text)
            val themeColor = itemView.context.resources.getColor(R.color.theme_color)
            spannableString.setSpan(ForegroundColorSpan(themeColor), index, index + sNowQty.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSoldCount.text = spannableString
        }
    }

    /**
     * Normal and pre-release reviews are summed, so 900 plus 150 shows "999+". The view is hidden
     * when neither count is positive or the item is upcoming.
     */
    private fun setReviewCount(reviewCount: Int, preReviewCount: Int) {
        if ((reviewCount <= 0 && preReviewCount <= 0) || isUpcoming) {
            mGdReviewCnt.visibility = View.INVISIBLE
        } else {
            mGdReviewCnt.visibility = View.VISIBLE
            mGdReviewCnt.text = getReviewCount(reviewCount + preReviewCount)
        }
    }

    /**
     * Only type 2 produces a non-zero exchange price; every other branch passes 0.0. Types 1 and 5
     * also restyle the discount flag's background before setDiscountRate fills it.
     */
    private fun calculateItemPrice(rowData: SytadorSearchAPIResult) {
        var sellPrice = 0.0
        var retailPrice = 0.0
        var qcoPrice = 0.0
        when(type) {
            0 -> {
                if (!isUpcoming) {
                    retailPrice = PriceUtils.calculateRetailPrice(context, rowData, PriceUtils.GoodsType.timesale)
                    sellPrice = PriceUtils.calculateSellPrice(context, rowData, PriceUtils.GoodsType.timesale)
                } else {
                    retailPrice = PriceUtils.calculateRetailPrice(context, rowData, PriceUtils.GoodsType.timesale)
                    sellPrice = PriceUtils.calculateSellPrice(context, rowData, PriceUtils.GoodsType.timesale)
                    mSellPrice.setPriceText(retailPrice)
                    mUpcomingSellPrice.setSellPriceText(sellPrice, rowData.isSoldOut, false)
                }
            }
            1 -> {
                retailPrice = PriceUtils.calculateRetailPrice(context, rowData, PriceUtils.GoodsType.dailydeal)
                sellPrice = PriceUtils.calculateSellPrice(context, rowData, PriceUtils.GoodsType.dailydeal)
                mTimeSaleDiscount.setBackgroundResource(R.drawable.dailydeal_flg)
            }
            2 -> {
                retailPrice = PriceUtils.calculateRetailPrice(context, rowData, PriceUtils.GoodsType.normal)
                sellPrice = PriceUtils.calculateRoulettePrice(context, rowData, PriceUtils.GoodsType.normal)
                qcoPrice = PriceUtils.calculateRouletteQCOPrice(context, rowData, PriceUtils.GoodsType.normal)
            }
            5 -> {
                retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(context, rowData, PriceUtils.GoodsType.dailydeal)
                sellPrice = PriceUtils.calculateSellPrice(context, rowData, PriceUtils.GoodsType.normal)
                mTimeSaleDiscount.setBackgroundColor(Color.parseColor("#fd9b20"))
            }
            else -> {
                retailPrice = PriceUtils.calculateRetailPrice(context, rowData, PriceUtils.GoodsType.normal)
                sellPrice = PriceUtils.calculateSellPrice(context, rowData, PriceUtils.GoodsType.normal)
            }
        }

        // The unit text is set from the sell price first, because its enabled state decides below
        // whether the retail-price line is shown or removed.
        mUnitText.setUnitTextForQuuBe(rowData, sellPrice)
        setItemPrice(sellPrice, retailPrice, qcoPrice, rowData.isSoldOut, PriceUtils.isAuction(rowData), mUnitText.isEnable())
    }

    /**
     * The deal-item counterpart has no type 2 branch, so type 2 falls to normal pricing here. The
     * exchange price is always 0.0 and auction is always false.
     */
    private fun calculateItemPrice(windowDealItem: MobileAppDealItem) {
        var sellPrice = 0.0
        var retailPrice = 0.0

        when(type) {
            0 -> {
                if (!isUpcoming) {
                    retailPrice = PriceUtils.calculateRetailPrice(context, windowDealItem, PriceUtils.GoodsType.timesale)
                    sellPrice = PriceUtils.calculateSellPrice(context, windowDealItem, PriceUtils.GoodsType.timesale)
                } else {
                    retailPrice = PriceUtils.calculateRetailPrice(context, windowDealItem, PriceUtils.GoodsType.timesale)
                    sellPrice = PriceUtils.calculateSellPrice(context, windowDealItem, PriceUtils.GoodsType.timesale)
                    mSellPrice.setPriceText(retailPrice)
                    mUpcomingSellPrice.setSellPriceText(sellPrice, windowDealItem.isSoldOut, false)
                }
            }
            1 -> {
                retailPrice = PriceUtils.calculateRetailPrice(context, windowDealItem, PriceUtils.GoodsType.dailydeal)
                sellPrice = PriceUtils.calculateSellPrice(context, windowDealItem, PriceUtils.GoodsType.dailydeal)
                mTimeSaleDiscount.setBackgroundResource(R.drawable.dailydeal_flg)
            }
            5 -> {
                retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(context, windowDealItem, PriceUtils.GoodsType.dailydeal)
                sellPrice = PriceUtils.calculateSellPrice(context, windowDealItem, PriceUtils.GoodsType.normal)
                mTimeSaleDiscount.setBackgroundColor(Color.parseColor("#fd9b20"))
            }
            else -> {
                retailPrice = PriceUtils.calculateRetailPrice(context, windowDealItem, PriceUtils.GoodsType.normal)
                sellPrice = PriceUtils.calculateSellPrice(context, windowDealItem, PriceUtils.GoodsType.normal)
            }
        }
        mUnitText.setUnitTextForQuuBe(windowDealItem, sellPrice)
        setItemPrice(sellPrice, retailPrice, 0.0, windowDealItem.isSoldOut, false, mUnitText.isEnable())
    }

    /**
     * While upcoming, the main price view shows the retail price and the upcoming view shows the
     * coming sale price, never marked as an auction. Otherwise the retail line is removed when a
     * unit price is shown, and the sell price is drawn with sold-out and auction state.
     */
    private fun setItemPrice(sellPrice: Double, retailPrice: Double, qcoPrice: Double, isSoldOut: Boolean, isAuction: Boolean, isUnitPrice: Boolean) {
        if (isUpcoming) {
            mSellPrice.setPriceText(retailPrice)
            mUpcomingSellPrice.setSellPriceText(sellPrice, isSoldOut, false)
        } else {
            if (!isUnitPrice) {
                mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
            } else {
                mRetailPrice.visibility = View.GONE
            }

            mSellPrice.setSellPriceText(sellPrice, isSoldOut, isAuction)
        }

        // For type 2, a "~" is appended to whatever setSellPriceText rendered. The retail line
        // then shows the exchange price, or is removed when a unit price is active.
        if (type == 2) {
            val text = mSellPrice.text
            mSellPrice.text = SpannableStringBuilder().append(text).append("~").toString()

            if (!isUnitPrice) {
                mRetailPrice.setExchangePriceText(qcoPrice)
            } else {
                mRetailPrice.visibility = View.GONE
            }
        }
        setDiscountRate(sellPrice, retailPrice, mTimeSaleDiscount)
    }

    /**
     * For types 0, 1 and 5 with a positive rate, the view shows the number followed by "%↓" at a
     * separate dimension size in normal style, for example "30%↓". A zero or negative rate, or any
     * other type, removes the view.
     */
    private fun setDiscountRate(sellPrice: Double, retailPrice: Double, discountView: TextView) {
        // 타임세일/오늘의세일
        if (type == 0 || type == 1 || type == 5) {
            val discount = PriceUtils.discountRateByNation(retailPrice, sellPrice)
            if (discount > 0) {
                discountView.visibility = View.VISIBLE
                discountView.text = discount.toString()
                val percentStr = SpannableString("%↓")
                percentStr.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, percentStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                percentStr.setSpan(StyleSpan(Typeface.NORMAL), 0, percentStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                discountView.append(percentStr)
            } else {
                discountView.visibility = View.GONE
            }
        } else {
            discountView.visibility = View.GONE
        }
    }

    private fun setNation(nation: String) {
        mNationText.text = nation
    }

    /**
     * The tag and its divider are shown together, only for quick delivery that is not also
     * prime-today.
     */
    private fun setQuickTag(isPrimeToday: Boolean, isQuickDelivery: Boolean) {
        if (!isPrimeToday && isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }
    }

    /**
     * A null item returns at once and leaves the views as they were. Group-buy counts are the only
     * writer of the sold-count line on this path, and setUpcoming is not called here.
     */
    fun bindData(data: MobileAppDealItem?) {
        if (data == null) return

        setItemImage(data.m4ImageUrl, data.adultGoodsYN)
        setItemTitle(data.gdNm)

        QShipToFlagUtils.setShipToFlag(context, mDeliveryFee, data, true)
        setQuickTag(data.isPrimeToday, data.isQuickDelivery)
        setReviewCount(data.reviewCount, data.preReviewCount)
        setGroupBuyRemainCount(data.groupPriceMinQty, data.groupPriceMaxQty, data.groupPriceNowQty)
        calculateItemPrice(data)
        setNation(data.shipFromNationCode)

        linkUrl = data.linkUrl
    }

    /**
     * Binding order matters. For type 0, setUpcoming runs before anything that reads isUpcoming,
     * and setSoldCount runs before the remaining count is appended to it.
     */
    fun bindData(rowData: SytadorSearchAPIResult?) {
        if (rowData != null) {
            if (type == 0) {
                setUpcoming(rowData.timeSaleStartDt)
            }
            setItemImage(rowData.m4SImageUrl, rowData.isAdultGoods)
            setItemTitle(rowData.gdNm)
            QShipToFlagUtils.setShipToFlag(context, mDeliveryFee, rowData, true)
            setQuickTag(rowData.isPrimeToday, rowData.isQuickDelivery)
            setSoldCount(rowData.soldCnt)

            // A null or unparsable remaining count falls through as 0, so the card shows the
            // sold-out suffix.
            if (type == 0) {
                var remain = 0
                try {
                    remain = Integer.parseInt(rowData.timeSaleLimitRemainCnt)
                } catch (e: NumberFormatException) {
                    // an unparsable count is treated as 0
                }
                setRemainCount(remain)
            }

            setReviewCount(rowData.reviewCnt, rowData.preReviewCnt)
            calculateItemPrice(rowData)
            setNation(rowData.shipFromNationCode)

            // Types 0 and 1 prefer a non-empty redirect URL over the plain link; every other type
            // always uses linkUrl.
            linkUrl = if (type == 0 || type == 1) {
                if (rowData.redirectUrl.isNullOrEmpty()) {
                    rowData.linkUrl
                } else {
                    rowData.redirectUrl
                }
            } else {
                rowData.linkUrl
            }
        }
    }

    /**
     * Caps the displayed number, so 1000 and above show as "999+" and anything lower shows as
     * digits.
     */
    private fun getReviewCount(review: Int): String {
        return if(review > 999) {
            "999+"
        } else {
            review.toString()
        }
    }

    /**
     * Casts the context to TodaysSaleActivity, so this holder must be created inside that
     * activity; any other host throws ClassCastException on tap.
     */
    private fun startWebViewActivity(url: String) {
        (context as TodaysSaleActivity).startWebViewActivity(url)
    }
}
