/*
 * Header text view for an option list, whose right icon and style show one of three states: a
 * closed or open arrow, a chosen value in bold blue with a check, or a loading spinner.
 * mIsSelected is set only through setSelected, and setRightImage uses it to decide whether the
 * check replaces the arrow. selClientName holds the default text that resetTitleView brings back.
 */
package net.sytador.common.views.option

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class OptionTitleView : AppCompatTextView {
    private var mIsSelected = false
    /**
     * Setting the name also shows it as the text, so the constructor that takes a string displays
     * it at once.
     */
    var selClientName = ""
        set(selClientName) {
            field = selClientName
            text = selClientName
        }

    init {
        val headerTitleParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerTitleParam.topMargin = AppUtils.dipToPx(getContext(), 10f)
        layoutParams = headerTitleParam
        setBackgroundResource(R.drawable.shopping_op_select_option_bar)
        setPadding(AppUtils.dipToPx(getContext(), 10f), 0, AppUtils.dipToPx(getContext(), 10f), 0)
        textSize = 13f
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.parseColor("#474343"))
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0)
        isSelected = false
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, selClientItem: String) : super(context) {
        this.selClientName = selClientItem
    }

    /**
     * Only records the flag read by setRightImage and setTitleUnSelected; the init block also
     * calls it through isSelected.
     */
    override fun setSelected(mIsSelected: Boolean) {
        this.mIsSelected = mIsSelected
    }

    /**
     * With isReset false, only clickability changes and the stored flag is written back unchanged.
     */
    fun setTitleUnSelected(isReset: Boolean) {
        setClickable(true)
        if (isReset) {
            resetTitleView()
        } else {
            setSelected(mIsSelected)
        }
    }

    /**
     * Leaves mIsSelected as it is, so setRightImage keeps the check only if setSelected(true) was
     * also called.
     */
    fun setTitleSelectedState(selectedTitle: String) {
        text = selectedTitle
        setTypeface(null, Typeface.BOLD)
        setTextColor(Color.parseColor("#26a3f4"))
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_select_option_select_check, 0)
    }

    fun setRightImage(isListOpened: Boolean) {
        if (!mIsSelected) {
            if (!isListOpened) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0)
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_close, 0)
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_select_option_select_check, 0)
        }
    }

    fun resetTitleView() {
        setTextColor(Color.parseColor("#474343"))
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0)
        setTypeface(null, Typeface.NORMAL)
        setSelected(false)
        // An empty default name leaves the current text, such as a chosen value, in place.
        if (!TextUtils.isEmpty(selClientName)) {
            text = selClientName
        }
    }

    fun showLoadingIconView() {
        // Puts the loading animation in the right slot, index 2, and starts it; the cast needs
        // loading_animation to load as an AnimationDrawable, and a later call such as
        // setRightImage replaces it.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.loading_animation, 0)
        (getCompoundDrawables()[2] as AnimationDrawable).start()
    }
}
