/*
 * Makes the more button show loading and stop taking clicks, then calls the subclass's drawMore.
 */
package net.sytador.common.shopping.main.dailydeal

import android.view.View

abstract class DailyDealItemMoreViewHolder(itemView: View) : ItemMoreViewHolder(itemView) {

    init {
        mMoreBtn.setOnClickListener(View.OnClickListener {
            showLoadingIconView()
            mMoreBtn.isClickable = false
            drawMore()
        })
    }

    abstract fun drawMore()
}
