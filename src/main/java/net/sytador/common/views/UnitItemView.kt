/*
 * Shows the price per unit for a multi-pack item in one single-line TextView inside a
 * RelativeLayout that starts hidden. Each setter divides the given price by the item's
 * unitPackCount and passes the result through PriceUtils for rounding and currency formatting. It
 * then either hides the view or writes a label, so visibility becomes the setter's result, and
 * isEnable() reports it. The overloads differ in which checks hide the view, whether "pc" is
 * matched ignoring case, and whether the price is coloured.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.SytadorSearchAPIResultQB
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.utils.PriceUtils

class UnitItemView : RelativeLayout {
    private lateinit var textView: TextView
    /**
     * This is the default colour; setTextColor replaces it later.
     */
    private val textColor: Int = Color.parseColor("#333333")

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // The view stays hidden until a setter accepts an item.
        visibility = View.GONE

        textView = TextView(context)
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextColor(textColor)
        // The size is given in dip, so it ignores the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        textView.includeFontPadding = false

        // With wrap-content size and CENTER_VERTICAL, the text sits at the left, centred
        // vertically.
        var lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)

        textView.layoutParams = lp

        addView(textView)
    }

    fun isEnable(): Boolean {
        return visibility == View.VISIBLE
    }

    fun setVisible(visible: Int) {
        visibility = visible
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setTextSize(size: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
    }

    fun setUnitText(item: SytadorSearchAPIResultQB?, price: Double) {
        // A count of 1 or less, zero and negatives included, means there is no per-unit price, and
        // this check also keeps the division below from dividing by zero.
        if (item == null || TextUtils.isEmpty(item.unitSymbol) || item.unitPackCount <= 1) {
            visibility = View.GONE
            return
        }

        item.unitPackCount
        var unitPrice = price / item.unitPackCount
        unitPrice = PriceUtils.priceCuttingUnitCurrency(unitPrice, 0)
        var unitCurrencyPrice = PriceUtils.getCurrencyPrice(context, unitPrice, item.wholesaleDispType)

        // This check runs on the formatted text, so a price that shows as "0.00" hides the view
        // even though the number was positive before rounding.
        if(!isPriceValue(unitCurrencyPrice)){
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        var unitText: String
        // For example, with a count of 10 and symbol "g" the label is "<price> x 10g", and with a
        // count of 200 it is "<price> / g". The symbol "pc" uses string resources instead, and
        // here it matches only exactly.
        if (item.unitPackCount < 100) {
            if ("pc".equals(item.unitSymbol)) {
                unitText = String.format(context.getString(R.string.price_unit_count), unitCurrencyPrice, item.unitPackCount)
            } else
                unitText = unitCurrencyPrice + " x " + item.unitPackCount + item.unitSymbol
        } else {
            if ("pc".equals(item.unitSymbol)) {
                unitText = String.format(context.getString(R.string.price_unit_no_count), unitCurrencyPrice)
            } else
                unitText = unitCurrencyPrice + " / " + item.unitSymbol
        }

        // Highlight the price part of the text
        val spannableString = SpannableStringBuilder(unitText)
        // indexOf finds the first place the formatted price appears, and only those characters are
        // coloured.
        val start = unitText.indexOf(unitCurrencyPrice)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ff3f47")), start, start + unitCurrencyPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView.text = spannableString
    }

    fun setUnitText(item: SytadorSearchAPIResult?, price: Double) {
        // This overload checks only the count: it always uses the "<price> / <symbol>" form, with
        // no zero check and no colouring.
        if (item == null || item.unitPackCount <= 1) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        var unitPrice = price / item.unitPackCount
        unitPrice = PriceUtils.priceCuttingUnitCurrency(unitPrice, 0)
        var unitCurrencyPrice = PriceUtils.getCurrencyPrice(context, unitPrice, item.wholesaleDispType)

        var unitText = unitCurrencyPrice + " / " + item.unitSymbol

        textView.text = unitText
    }

    /**
     * The labels follow the first overload's rules, but "pc" matches ignoring case and nothing is
     * coloured.
     */
    fun setUnitTextForQuuBe(item: SytadorSearchAPIResult?, price: Double) {
        if (item == null || item.unitPackCount <= 1) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        val unitCount = item.unitPackCount
        val unitPrice = PriceUtils.priceCuttingUnitCurrency(price / unitCount, 0)
        // The view was set VISIBLE just above and is hidden again here when the rounded numeric
        // unit price is 0 or less, or when the display type is "P" in any case.
        if (unitPrice <= 0 || "P".equals(item.wholesaleDispType, ignoreCase = true)) {
            visibility = View.GONE
            return
        }

        val unitCurrencyPrice = PriceUtils.getCurrencyPrice(context, unitPrice, item.wholesaleDispType)

        var unitText: String
        // For example, a price of 3000 with a count of 30 gives 100 per unit before PriceUtils
        // rounding, and because 30 is below 100 the label includes the count.
        if (item.unitPackCount < 100) {
            if ("pc".equals(item.unitSymbol, true)) {
                unitText = String.format(context.getString(R.string.price_unit_count), unitCurrencyPrice, unitCount)
            } else
                unitText = unitCurrencyPrice + " x " + item.unitPackCount + item.unitSymbol
        } else {
            if ("pc".equals(item.unitSymbol, true)) {
                unitText = String.format(context.getString(R.string.price_unit_no_count), unitCurrencyPrice)
            } else
                unitText = unitCurrencyPrice + " / " + item.unitSymbol
        }

        textView.text = unitText
    }


    /**
     * Same rules as the SytadorSearchAPIResult overload, applied to deal items.
     */
    fun setUnitTextForQuuBe(item: MobileAppDealItem?, price: Double) {
        if (item == null || item.unitPackCount <= 1) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        val unitCount = item.unitPackCount
        val unitPrice = PriceUtils.priceCuttingUnitCurrency(price / unitCount, 0)
        if (unitPrice <= 0 || "P".equals(item.wholesaleDispType, ignoreCase = true)) {
            visibility = View.GONE
            return
        }

        val unitCurrencyPrice = PriceUtils.getCurrencyPrice(context, unitPrice, item.wholesaleDispType)

        var unitText: String
        if (item.unitPackCount < 100) {
            if ("pc".equals(item.unitSymbol, true)) {
                unitText = String.format(context.getString(R.string.price_unit_count), unitCurrencyPrice, unitCount)
            } else
                unitText = unitCurrencyPrice + " x " + item.unitPackCount + item.unitSymbol
        } else {
            if ("pc".equals(item.unitSymbol, true)) {
                unitText = String.format(context.getString(R.string.price_unit_no_count), unitCurrencyPrice)
            } else
                unitText = unitCurrencyPrice + " / " + item.unitSymbol
        }

        textView.text = unitText
    }

    // True when the displayed price contains at least one non-zero digit
    private fun isPriceValue(displayPrice: String): Boolean {
        if (TextUtils.isEmpty(displayPrice)) {
            return false
        }
        val chars = displayPrice.toCharArray()
        for (char in chars) {
            if (Character.isDigit(char) && Character.getNumericValue(char) > 0) {
                return true
            }
        }
        return false
    }

}
