/*
 * Turns the given view, which must be a TextView or the cast throws, into a centred, grey,
 * full-size "no coupon" message.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

class CouponEmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val mTextView = view as TextView

    init {
        // Replaces any layout params with MATCH_PARENT in both directions, so the centred text
        // sits in the middle of the whole area.
        mTextView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mTextView.setText(R.string.filter_no_coupon)
        mTextView.gravity = Gravity.CENTER
        mTextView.textSize = 16f
        mTextView.setTextColor(Color.parseColor("#a6a6a6"))
    }
}
