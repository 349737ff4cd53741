/*
 * A single-line text tag with a leading drawable and a fixed label and color, which empties its
 * own text when layout shows the label does not fit.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class QuickTag @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    init {
        val drawable = context.resources.getDrawable(R.drawable.delivery_quick)
        compoundDrawablePadding = AppUtils.dipToPx(context, 3f)
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        text = "Quick"
        setTextColor(Color.parseColor("#ff3f47"))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * The check runs after the base layout so the text layout and line count match the current
     * width. If the last line has any ellipsized characters, the label is set to an empty string,
     * and only the compound drawable remains.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Hide the tag entirely when it does not fit on its line
        if (layout != null && layout.getEllipsisCount(lineCount - 1) > 0) {
            text = ""
        }
    }

}
