/*
 * Turns a more-button tap into a loading state and a moreItem request for this holder's view type,
 * which the subclass handles.
 */
package net.sytador.common.shopping.main.timesale

import android.view.View

import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder

internal abstract class TimeSaleItemMoreViewHolder(itemView: View?) : ItemMoreViewHolder(itemView!!) {
    init {
        mMoreBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showLoadingIconView()
                // Disabling the button blocks repeat requests until something re-enables it.
                mMoreBtn.isClickable = false
                moreItem(viewType)
            }
        })
    }

    abstract fun moreItem(viewType: Int)
}
