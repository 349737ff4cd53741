/*
 * Shows a notice line built from a formatted string resource, with the given time filled in and an
 * asterisk in front.
 */
package net.sytador.common.shopping.main.timesale

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

internal class GlobalTextView(itemView: View) : MainBaseRecyclerViewAdapter<String?>(itemView) {
    private val textView: TextView

    init {
        textView = itemView.findViewById(R.id.text_view)
    }

    override fun bindData(time: String?) {
        // A null or empty time leaves the previous text unchanged.
        if (!TextUtils.isEmpty(time)) {
            val text = "*  " + context.resources.getString(R.string.deal_global_text)
            val str = String.format(text, time)
            textView.text = str
        }
    }
}
