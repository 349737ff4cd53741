/*
 * Draws one selectable coupon row in a filter list and passes taps on to a subclass. bindData
 * stores the coupon and its selection flag, then changeSelectedState picks the selected or default
 * styling. That styling rebuilds the title from discount, shop title and coupon name spans and
 * switches the check mark and background drawable. A tap never changes the stored flag itself; it
 * passes the coupon, or null when the row is already selected, to onSelectedChanged, so the row's
 * look only changes on the next bindData call.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.CouponInfoList
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType

abstract class CouponItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val mContext: Context = view.context
    private val mCheckBox = view.findViewById<ImageView>(R.id.image_check_box)
    private val mTitleTextView = view.findViewById<TextView>(R.id.title_text_view)
    private val mBackgroundLayout = view.findViewById<RelativeLayout>(R.id.background_layout)

    /**
     * Both colours are resolved once per holder. defaultColor colours the discount in both states
     * and every part of the selected title, while shopTitleColor is used only for the shop title
     * in the default state.
     */
    private val defaultColor = mContext.resources.getColor(R.color.search_filter_coupon_default_color)
    private val shopTitleColor = mContext.resources.getColor(R.color.search_filter_coupon_shop_title_color)

    /**
     * Mirrors the last bindData argument; the click listener reads it to choose between offering
     * the coupon and clearing the selection.
     */
    private var isSelected = false
    /**
     * Stays null until bindData gets a coupon; while it is null, taps do nothing and bindData
     * skips restyling.
     */
    private var mItem: CouponInfoList.CouponInfo? = null

    init {
        view.setOnClickListener {
            // A tap on an unselected row offers this coupon, and a tap on a selected row offers
            // null, which deselects it.
            mItem?.let {
                if (!this.isSelected)
                    onSelectedChanged(mItem)
                else
                    onSelectedChanged(null)
            }
        }
    }

    fun bindData(brandItem: CouponInfoList.CouponInfo?, isSelected: Boolean) {
        mItem = brandItem
        this.isSelected = isSelected

        // Restyling runs only for a non-null coupon, because both title builders throw
        // NullPointerException when given null.
        mItem?.let { changeSelectedState(isSelected) }
    }

    /**
     * Builds the unselected title from up to three 16dp spans, appended in this order: the bold
     * discount in defaultColor, the shop title in shopTitleColor for seller coupons, then the
     * coupon name in a fixed gray. A space follows each of the first two parts.
     */
    private fun setDefaultTitleText(item: CouponInfoList.CouponInfo?) {
        // The text is cleared first because the calls below append, and a recycled holder would
        // otherwise keep the previous coupon's text in front.
        mTitleTextView.text = ""

        item?.let {
            //costResult, costUnit 있을경우
            if (!TextUtils.isEmpty(it.costResult)) {
                val costResult = it.costResult
                val costUnit = it.costUnit
                val costText = getDiscount(costResult, costUnit)
                val spString = SpannableString(costText)
                spString.setSpan(AbsoluteSizeSpan(16, true), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spString.setSpan(ForegroundColorSpan(defaultColor), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spString.setSpan(StyleSpan(Typeface.BOLD), 0, spString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                mTitleTextView.append(spString)
                mTitleTextView.append(" ")
            }

            //sellerCoupon인 경우
            if (it.isSellerCouponYn) {
                val shopTitle = it.shopTitle
                val spString = SpannableString(shopTitle)

                spString.setSpan(AbsoluteSizeSpan(16, true), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spString.setSpan(ForegroundColorSpan(shopTitleColor), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                mTitleTextView.append(spString)
                mTitleTextView.append(" ")
            }

            //couponName 있을경우 추가
            if (!TextUtils.isEmpty(it.couponName)) {
                val couponName = it.couponName
                val spString = SpannableString(couponName)

                spString.setSpan(AbsoluteSizeSpan(16, true), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spString.setSpan(ForegroundColorSpan(Color.parseColor("#7e7e7e")), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                mTitleTextView.append(spString)
            }
        } ?: throw NullPointerException()
    }

    /**
     * Uses the same order and spacing as setDefaultTitleText, but every part is drawn in
     * defaultColor, so the shop title and coupon name lose their own colours while the row is
     * selected.
     */
    private fun setSelectedTitleText(item: CouponInfoList.CouponInfo?) {
        mTitleTextView.text = ""
        item?.let {
            if (!TextUtils.isEmpty(it.costResult)) {
                val costResult = it.costResult
                val costUnit = it.costUnit
                val costText = getDiscount(costResult, costUnit)
                val spString = SpannableString(costText)
                spString.setSpan(AbsoluteSizeSpan(16, true), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spString.setSpan(ForegroundColorSpan(defaultColor), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spString.setSpan(StyleSpan(Typeface.BOLD), 0, spString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                mTitleTextView.append(spString)
                mTitleTextView.append(" ")
            }

            if (it.isSellerCouponYn) {
                val shopTitle = it.shopTitle
                val spString = SpannableString(shopTitle)
                spString.setSpan(AbsoluteSizeSpan(16, true), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spString.setSpan(ForegroundColorSpan(defaultColor), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                mTitleTextView.append(spString)
                mTitleTextView.append(" ")
            }

            if (!TextUtils.isEmpty(it.couponName)) {
                val couponName = it.couponName
                val spString = SpannableString(couponName)
                spString.setSpan(AbsoluteSizeSpan(16, true), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spString.setSpan(ForegroundColorSpan(defaultColor), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                mTitleTextView.append(spString)
            }
        } ?: throw NullPointerException()
    }

    /**
     * A selected row shows the check mark and the _s background. An unselected row hides the mark
     * with INVISIBLE, which keeps its layout space so the title does not shift, and uses the _n
     * background.
     */
    private fun changeSelectedState(selected: Boolean) {
        if (selected) {
            setSelectedTitleText(mItem)
            mCheckBox.visibility = View.VISIBLE
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_s)
        } else {
            setDefaultTitleText(mItem)
            mCheckBox.visibility = View.INVISIBLE
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_n)
        }
    }

    /**
     * Formats the discount by its unit after trimming spaces and control characters. For "M", the
     * amount goes through PriceUtils exchange conversion, with an extra argument of 1 when QB is a
     * target nation, and is then parsed and formatted as currency. For "R" it becomes a
     * percentage, so "15" with unit " R " yields "15%". Any other unit yields an empty string.
     */
    private fun getDiscount(costResult: String, costUnit: String): String {
        /*isMoneyType*/
        if ("M" == costUnit.trim { it <= ' ' }) {
            val resultStr = if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                PriceUtils.getExchangePrice(mContext, costResult, 1)
            else PriceUtils.getExchangePrice(mContext, costResult)
            return PriceUtils.getCurrencyPrice(mContext, resultStr.toDouble())
        } else if ("R" == costUnit.trim { it <= ' ' }) {
            return "$costResult%"
        }

        return ""
    }

    /**
     * Implemented by the list owner; it receives the tapped coupon, or null to clear the
     * selection.
     */
    abstract fun onSelectedChanged(item: CouponInfoList.CouponInfo?)

}
