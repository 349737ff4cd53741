package net.sytador.common.views.option

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.common.OptionViewData
import net.sytador.common.utils.AppUtils

/**
 * The options already chosen, one row each: the option text, its price, an editable quantity and
 * a delete button. A changed quantity goes to the page through checkSelectedQty, a delete through
 * removeMultiOption; the page answers with the new list, which changeSelectedQty shows.
 */
class OptionSelectedListView(context: Context) : LinearLayout(context) {

    interface QtyFocusListener {
        fun onFocused(focusedView: View)
    }

    private var mQtyFocusListener: QtyFocusListener? = null
    private var mJavascriptExecutor: OptionDrawer.JavascriptExecutor? = null
    private var mLimitText: TextView? = null

    init {
        orientation = VERTICAL
    }

    fun setQtyFocusListener(listener: QtyFocusListener?) {
        mQtyFocusListener = listener
    }

    /**
     * Builds the rows. cnt is the number of selected options the page counted; the rows follow
     * the list it sent.
     */
    fun initView(cnt: Int, qtyData: OptionViewData.QtyData, selectedOptionList: List<OptionViewData.SelectedOptionData>, javascriptExecutor: OptionDrawer.JavascriptExecutor?) {
        mJavascriptExecutor = javascriptExecutor
        removeAllViews()
        if (cnt <= 0) {
            return
        }
        for (selectedOption in selectedOptionList) {
            addView(createRow(selectedOption, qtyData))
        }
        // The page's purchase limit note, e.g. "up to 5 per order", closes the list.
        mLimitText = TextView(context).apply {
            setTextColor(Color.parseColor("#999999"))
            textSize = 11f
            setPadding(dpToPx(15), dpToPx(5), dpToPx(15), dpToPx(5))
        }
        addView(mLimitText)
        setLimitText(qtyData)
    }

    /**
     * The page's answer to a quantity change or a delete: the rows are built again from it.
     */
    fun changeSelectedQty(selected: List<OptionViewData.SelectedOptionData>, qtyData: OptionViewData.QtyData) {
        initView(selected.size, qtyData, selected, mJavascriptExecutor)
    }

    private fun setLimitText(qtyData: OptionViewData.QtyData) {
        val limitText = qtyData.purchaseLimitText
        mLimitText?.text = limitText
        mLimitText?.visibility = if (TextUtils.isEmpty(limitText)) GONE else VISIBLE
    }

    private fun createRow(selectedOption: OptionViewData.SelectedOptionData, qtyData: OptionViewData.QtyData): View {
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(dpToPx(15), dpToPx(8), dpToPx(10), dpToPx(8))
        row.setBackgroundColor(resources.getColor(R.color.option_background))

        val textLayout = LinearLayout(context)
        textLayout.orientation = VERTICAL
        val optionText = TextView(context)
        optionText.text = selectedOption.optionText
        optionText.setTextColor(Color.parseColor("#333333"))
        optionText.textSize = 12f
        textLayout.addView(optionText)
        val priceText = TextView(context)
        priceText.text = selectedOption.price
        priceText.setTextColor(Color.parseColor("#666666"))
        priceText.textSize = 12f
        textLayout.addView(priceText)
        row.addView(textLayout, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        val qtyEdit = EditText(context)
        qtyEdit.setText(selectedOption.qty)
        qtyEdit.inputType = InputType.TYPE_CLASS_NUMBER
        qtyEdit.imeOptions = EditorInfo.IME_ACTION_DONE
        qtyEdit.gravity = Gravity.CENTER
        qtyEdit.textSize = 13f
        qtyEdit.setSingleLine()
        // "N" from the page keeps the quantity as it is.
        qtyEdit.isEnabled = !"N".equals(qtyData.enableQtyChange, ignoreCase = true)
        qtyEdit.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                mQtyFocusListener?.onFocused(v)
            } else {
                sendQty(selectedOption, qtyEdit)
            }
        }
        qtyEdit.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP)) {
                sendQty(selectedOption, qtyEdit)
            }
            false
        }
        row.addView(qtyEdit, LayoutParams(dpToPx(50), LayoutParams.WRAP_CONTENT))

        val deleteButton = ImageButton(context)
        deleteButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        deleteButton.setBackgroundColor(Color.TRANSPARENT)
        deleteButton.setOnClickListener {
            mJavascriptExecutor?.removeMultiOption(selectedOption.index)
        }
        row.addView(deleteButton, LayoutParams(dpToPx(36), dpToPx(36)))
        return row
    }

    /**
     * Sends a changed quantity; an empty, unreadable or unchanged value is not sent.
     */
    private fun sendQty(selectedOption: OptionViewData.SelectedOptionData, qtyEdit: EditText) {
        val text = qtyEdit.text.toString()
        if (!AppUtils.paseAbleToInteger(text) || text == selectedOption.qty) {
            return
        }
        mJavascriptExecutor?.checkSelectedQty(selectedOption.index, text.toInt())
    }

    private fun dpToPx(dp: Int): Int {
        return AppUtils.dipToPx(context, dp.toFloat())
    }
}
