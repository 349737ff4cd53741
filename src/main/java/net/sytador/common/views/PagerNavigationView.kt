/*
 * Draws a horizontal row of page indicator images, of which at most one is highlighted. initViews
 * builds the row for a page count, and setPosition then switches the images. Before initViews
 * runs, setPosition does nothing.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class PagerNavigationView : LinearLayout {
    private var indicatorViews: ArrayList<ImageView>? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
    }

    /**
     * Rebuilds from scratch after removing old children, so a second call with a smaller size
     * leaves no extra dots. Each dot is 6dp high with 5dp right padding as spacing, and a size of
     * 0 or less leaves the row empty.
     */
    fun initViews(totalSize: Int) {
        indicatorViews = ArrayList()
        removeAllViews()
        var i = 0
        while (i < totalSize) {
            val indicator = ImageView(context)
            val lpIndicator = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 6f))
            indicator.layoutParams = lpIndicator
            indicator.setPadding(0, 0, AppUtils.dipToPx(context, 5f), 0)
            indicator.adjustViewBounds = true
            indicator.setImageResource(R.drawable.indicator_off)
            indicatorViews!!.add(indicator)
            i++
        }

        for (view in indicatorViews!!) {
            addView(view)
        }
    }

    /**
     * Exactly one indicator turns on when position lies in 0 until size; a position outside that
     * range, such as -1, turns all of them off.
     */
    fun setPosition(position: Int) {
        if (indicatorViews != null) {
            val size = indicatorViews!!.size
            for (i in 0 until size) {
                if (i == position) {
                    indicatorViews!![i].setImageResource(R.drawable.indicator_on)
                } else {
                    indicatorViews!![i].setImageResource(R.drawable.indicator_off)
                }
            }
        }
    }
}
