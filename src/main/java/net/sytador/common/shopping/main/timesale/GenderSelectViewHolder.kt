/*
 * Shows a two-way gender choice with female and male labels, and reports taps to a subclass
 * through genderSelected with "W" or "M". bindData and onClick both reset the two labels to the
 * unselected look first, then highlight at most one, so both never appear selected together.
 * startPopUp separately shows a speech-bubble hint beside the matching side and hides it after
 * three seconds.
 */
package net.sytador.common.shopping.main.timesale

import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

/**
 * 성별 선택 Holder.
 */
internal abstract class GenderSelectViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String?>(itemView), View.OnClickListener {
    private val mFeMailTextView: TextView
    private val mMailTextView: TextView
    private val mPopupTextView: TextView

    abstract fun genderSelected(gender: String)

    init {

        mFeMailTextView = itemView.findViewById(R.id.woman_text)
        mMailTextView = itemView.findViewById(R.id.man_text)
        mPopupTextView = itemView.findViewById(R.id.popup_textview)
        mFeMailTextView.setOnClickListener(this)
        mMailTextView.setOnClickListener(this)
    }

    override fun bindData(gender: String?) {
        initTextState()

        // Any value other than "W" or "M", including null, leaves both labels unselected.
        if ("W" == gender)
            setTextState(mFeMailTextView, true)
        else if ("M" == gender)
            setTextState(mMailTextView, true)
    }

    override fun onClick(view: View) {
        initTextState()

        // The holder listens only on the two labels; any other view would leave both unselected
        // and report nothing.
        if (view === mFeMailTextView) {
            setTextState(mFeMailTextView, true)
            genderSelected("W")
        } else if (view === mMailTextView) {
            setTextState(mMailTextView, true)
            genderSelected("M")
        }
    }

    /**
     * 모든 텍스트 초기화
     */
    private fun initTextState() {
        setTextState(mMailTextView, false)
        setTextState(mFeMailTextView, false)
    }

    /**
     * 각 성별 텍스트 상태(선택/미선택) 설정.
     */
    private fun setTextState(view: TextView, isActivate: Boolean) {
        if (isActivate) {
            view.setTypeface(null, Typeface.BOLD)
            view.setTextColor(Color.parseColor("#3e3e3e"))
            view.setBackgroundResource(R.drawable.bg_selected_gender)
        } else {
            view.typeface = Typeface.DEFAULT
            view.setTextColor(Color.parseColor("#939393"))
            view.setBackgroundResource(R.drawable.bg_unselected_gender)
        }
    }

    /**
     * 성별 말풍선 팝업을 3초간 표시
     *
     * @param gender Gender
     */
    fun startPopUp(gender: String) {
        mPopupTextView.visibility = View.VISIBLE

        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val rulerId: Int
        // An empty gender gets the same female bubble and left alignment as "W"; any other value,
        // "M" or not, gets the male bubble aligned right.
        if (TextUtils.isEmpty(gender)) {
            mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_f)
            rulerId = RelativeLayout.ALIGN_LEFT
        } else if ("W" == gender) {
            mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_f)
            rulerId = RelativeLayout.ALIGN_LEFT
        } else {
            mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_m)
            rulerId = RelativeLayout.ALIGN_RIGHT
        }

        // The bubble is aligned to one edge of tab_gender_linear and lifted by a 2 dp bottom
        // margin.
        lp.addRule(rulerId, R.id.tab_gender_linear)
        lp.setMargins(0, 0, 0, AppUtils.dipToPx(context, 2F))
        mPopupTextView.layoutParams = lp

        // Handler() binds to the calling thread's looper. The popup becomes INVISIBLE rather than
        // GONE, so it keeps its space in the layout.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                mPopupTextView.visibility = View.INVISIBLE
            }
        }, 3000)
    }
}
