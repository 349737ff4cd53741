/*
 * Base holder for a list footer with a load-more button, where a subclass supplies drawMore.
 * Tapping the button shows the loading label, disables further taps and then calls drawMore. The
 * button stays disabled until finishLoading is called, which re-enables it and restores the arrow
 * and label. Each drawMore run must therefore end with that call.
 */
package net.sytador.common.shopping.main.section.result

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.utils.AppUtils

abstract class ResultMoreHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val mContext: Context
    private val mMoreBtn: TextView

    abstract fun drawMore()

    init {
        mContext = itemView.context
        mMoreBtn = itemView.findViewById(R.id.more_btn)
        mMoreBtn.setClickable(true)
        mMoreBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showLoadingIconView()
                mMoreBtn.setClickable(false)
                drawMore()
            }
        })
    }

    fun moreBtnVisible(visible: Boolean) {
        if (visible) {
            mMoreBtn.visibility = View.VISIBLE
        } else {
            mMoreBtn.visibility = View.GONE
        }
    }

    fun finishLoading() {
        mMoreBtn.isClickable = true
        stopLoadingIconView()
    }

    fun showLoadingIconView() {
        // Clears any arrow so only the loading text shows.
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        mMoreBtn.text = itemView.context.getString(R.string.loading_text)
    }

    private fun stopLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // Sets 29dp horizontal padding before the right arrow is put back.
        mMoreBtn.setPadding(AppUtils.dipToPx(mContext, 29f), 0, AppUtils.dipToPx(mContext, 29f), 0)
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_more, 0)
        mMoreBtn.text = itemView.context.getString(R.string.search_more_results)
    }
}
