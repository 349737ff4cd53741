package net.sytador.common.views.option

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * RelativeLayout that reports every size change, with whether it holds the focus at the time.
 * The option drawer uses it to notice the soft keyboard opening and closing.
 */
class SizeCheckRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    interface OnSizeChangeListener {
        fun onSizeChanged(hasFocus: Boolean, w: Int, h: Int, oldw: Int, oldh: Int)
    }

    private var mOnSizeChangeListener: OnSizeChangeListener? = null

    fun setOnSizeChangeListener(listener: OnSizeChangeListener?) {
        mOnSizeChangeListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mOnSizeChangeListener?.onSizeChanged(hasFocus(), w, h, oldw, oldh)
    }
}
