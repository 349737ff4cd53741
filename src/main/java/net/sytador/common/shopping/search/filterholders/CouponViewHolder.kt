/*
 * Shows the coupon filter header with a fixed title and a contents text that tells the chosen
 * coupon. A chosen coupon appears as its name in the theme colour with the selected arrow; no
 * coupon shows the "any" label in gray with the normal arrow. Tapping the contents text calls
 * goCouponSelect, which subclasses implement.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.CouponInfoList

abstract class CouponViewHolder(itemView: View) : FilterViewHolder(itemView) {

    private val mSelectTextView: TextView

    init {
        setTitleText(context.resources.getString(R.string.filter_coupon))

        mSelectTextView = findViewById(com.m18.mobile.android.R.id.contents_text_view) as TextView
        mSelectTextView.setOnClickListener { goCouponSelect() }
    }

    /**
     * A null item means no coupon is chosen.
     */
    fun bindData(item: CouponInfoList.CouponInfo?) {
        item?.let {
            mSelectTextView.text = it.couponName
            mSelectTextView.setTextColor(context.resources.getColor(R.color.theme_color))
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0)
        } ?: run {
            mSelectTextView.text = context.resources.getString(R.string.filter_any)
            mSelectTextView.setTextColor(Color.parseColor("#484848"))
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0)
        }
    }

    abstract fun goCouponSelect()
}
