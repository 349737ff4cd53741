package net.sytador.common.shopping.main.timesale

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

/**
 * Time-Sale 시간을 표시하는 Holder
 */
internal class SaleTimeHolder(itemView: View?) : MainBaseRecyclerViewAdapter<String?>(itemView) {
    private var onTimeText: TextView? = null
    private var goingTime: String = ""

    init {
        init()
    }

    private fun init() {
        onTimeText = findViewById(R.id.time_text) as TextView
    }

    override fun bindData(time: String?) {
        if (TextUtils.isEmpty(time) || time == null) {
            onTimeText!!.text = ""
            goingTime = ""
        } else {
            // The text is rewritten only when time differs from the last value shown. A null or
            // empty time clears the display and goingTime.
            if (goingTime != time) {
                goingTime = time
                if (!TextUtils.isEmpty(goingTime)) {
                    onTimeText!!.text = goingTime
                }
            }
        }
    }

    companion object {
        const val VIEW_TYPE = 2
    }
}
