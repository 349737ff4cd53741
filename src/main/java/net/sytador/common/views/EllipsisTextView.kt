/*
 * TextView that truncates at the end and shows nothing at all instead of a partly cut last line.
 */
package net.sytador.common.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

class EllipsisTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {

    init {
        ellipsize = TextUtils.TruncateAt.END
    }

    // Clears the text when the last line would be ellipsized.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The layout can be null before the text has been laid out, and then nothing is checked;
        // zero lines also skip the check.
        layout?.let {
            val lineCount = it.lineCount
            if (it.lineCount > 0) {
                if (it.getEllipsisCount(lineCount - 1) > 0) {
                    text = ""
                    // Measures again so the view's size reflects the now empty text rather than
                    // the cut text.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }
}
