/*
 * Image view whose height follows a fixed 1024:200 ratio of the measured width once a drawable is
 * set; without a drawable it measures normally.
 */
package net.sytador.common.shopping.categorymap.holder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class CategoryPremiumBannerView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    constructor(context: Context) : this(context, null)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (drawable != null) {
            // 사이즈를 받는다.
            val size = View.MeasureSpec.getSize(widthMeasureSpec)

            // 높이를 구한다.
            // 하드코딩으로 식을 만듦 (가로 : 세로)
            val width = 1024.0
            val height = 200.0
            // Height is rounded up; for example, a width of 1080 gives 1080 / 5.12 = 210.9, so
            // 211.
            val h = Math.ceil(size / (width / height)).toInt()

            setMeasuredDimension(size, h)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
