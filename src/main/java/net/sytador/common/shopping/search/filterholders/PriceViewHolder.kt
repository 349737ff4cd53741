/*
 * Drives a price-range filter row built from two EditText fields for the minimum and maximum.
 * Every edit to either field goes through one shared TextWatcher. The watcher puts the formatted
 * placeholder hint back on an emptied field, then posts setChangePriceValue with both current
 * texts to the Handler, so the call runs after the current input event. Each new text change first
 * drops any posted call that has not run yet, so only the latest pair of values reaches it.
 * Pressing Enter and losing focus both hide the soft keyboard.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import net.sytador.common.R
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QMathUtils

class PriceViewHolder(itemView: View) : FilterViewHolder(itemView), View.OnFocusChangeListener {
    internal val mEditMinPrice: EditText
    internal val mEditMaxPrice: EditText
    /**
     * Created in init with the no-argument constructor, so it posts to the looper of the thread
     * that builds the holder.
     */
    internal val mFinishEditListener: Handler

    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // A null token removes every pending callback, so a stale post from the previous edit
            // is dropped before afterTextChanged posts the new one.
            mFinishEditListener.removeCallbacksAndMessages(null)
        }

        override fun afterTextChanged(editable: Editable) {
            val min = mEditMinPrice.text.toString()
            val max = mEditMaxPrice.text.toString()
            if (TextUtils.isEmpty(min)) {
                mEditMinPrice.hint = PriceUtils.getPriceWithoutDecimalPoint(context, "0")
            }

            if (TextUtils.isEmpty(max)) {
                mEditMaxPrice.hint = PriceUtils.getPriceWithoutDecimalPoint(context, "9999999")
            }

            mFinishEditListener.post { setChangePriceValue(min, max) }
        }
    }

    /**
     * Consumes only the Enter key-down; the key-up and every other key are returned unhandled so
     * the EditText still processes them.
     */
    private val mKeyListener = View.OnKeyListener { v, keyCode, event ->
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            hideKeyboard()
            true
        } else {
            false
        }
    }

    val min: String
        get() {
            val min = mEditMinPrice.text.toString()
            return if (TextUtils.isEmpty(min)) "" else min
        }

    val max: String
        get() {
            val max = mEditMaxPrice.text.toString()
            return if (TextUtils.isEmpty(max)) "" else max
        }

    init {
        setTitleText(context.resources.getString(R.string.filter_price_title))

        mFinishEditListener = Handler()

        mEditMinPrice = itemView.findViewById(R.id.edit_min_price)
        mEditMaxPrice = itemView.findViewById(R.id.edit_max_price)
        mEditMinPrice.addTextChangedListener(mTextWatcher)
        mEditMaxPrice.addTextChangedListener(mTextWatcher)
        mEditMinPrice.setOnKeyListener(mKeyListener)
        mEditMaxPrice.setOnKeyListener(mKeyListener)
        mEditMinPrice.onFocusChangeListener = this
        mEditMaxPrice.onFocusChangeListener = this
    }

    /**
     * Fills a field only when a value is given; for a null or empty value only the hint is set, so
     * any text already in that field stays.
     */
    fun bindData(minPrice: String?, maxPrice: String?) {
        if (!TextUtils.isEmpty(minPrice)) {
            mEditMinPrice.setText(minPrice)
        } else {
            mEditMinPrice.hint = PriceUtils.getPriceWithoutDecimalPoint(context, "0")
        }

        if (!TextUtils.isEmpty(maxPrice)) {
            mEditMaxPrice.setText(maxPrice)
        } else {
            mEditMaxPrice.hint = PriceUtils.getPriceWithoutDecimalPoint(context, "9999999")
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            hideKeyboard()
        }
    }

    private fun setChangeTextValue(min1: String?, max1: String?) {
        val min = if (TextUtils.isEmpty(min1)) {
            ""
        } else {
            PriceUtils.getPriceWithoutDecimalPoint(context, Math.max(0, QMathUtils.parseInt(min1)).toString())
        }
        val max =
            if (TextUtils.isEmpty(max1)) ""
            else PriceUtils.getPriceWithoutDecimalPoint(context, Math.max(0, QMathUtils.parseInt(max1)).toString())

        val newPrice = String.format("%s ~ %s", min, max)
        setTitleValue(newPrice)
        setChangeValueText()
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(itemView.windowToken, 0)
    }

    /**
     * Each setText fires the shared watcher; the second change cancels the post from the first, so
     * once the looper runs, setChangePriceValue receives only "" and "" and both hints are
     * restored.
     */
    fun resetEditView() {
        mEditMaxPrice.setText("")
        mEditMinPrice.setText("")
    }
}
