/*
 * Shows the header for upcoming time-sale deals: a label string followed by the time in bold.
 * bindData caches the last time string and ignores empty or repeated values, so the text view
 * changes only when a new time arrives.
 */
package net.sytador.common.shopping.main.timesale

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class UpComingTitleHolder(itemView: View) : MainBaseRecyclerViewAdapter<String?>(itemView) {
    companion object {
        const val VIEW_TYPE = 7
        const val VIEW_TYPE2 = 9
    }

    private var comingTimeText: TextView? = null
    /**
     * Starts empty, so the first non-empty time always binds.
     */
    private var upComing1Time = ""

    init {
        init()
    }

    private fun init() {
        comingTimeText = findViewById(R.id.upcoming_text) as TextView
    }

    override fun bindData(upComing1Time: String?) {
        // A null or empty time keeps the header's current text.
        if (TextUtils.isEmpty(upComing1Time))
            return

        // The same time as last bind skips rebuilding the span.
        if (this.upComing1Time == upComing1Time)
            return

        this.upComing1Time = upComing1Time!!
        if (!TextUtils.isEmpty(this.upComing1Time)) {
            val boldSpan: Spannable = SpannableString(this.upComing1Time)
            // Bold covers the whole time string, from index 0 to its length.
            boldSpan.setSpan(StyleSpan(Typeface.BOLD), 0, boldSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Setting the text first clears the old content, then the space and bold time are
            // appended, e.g. label + " " + "10:00".
            comingTimeText!!.text = context.getString(R.string.main_time_sale_upcoming_time)
            comingTimeText!!.append(" ")
            comingTimeText!!.append(boldSpan)
        }
    }
}
