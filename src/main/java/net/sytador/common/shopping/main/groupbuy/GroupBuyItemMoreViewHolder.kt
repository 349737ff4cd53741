/*
 * Handles the "more" button of a group-buy list: a tap shows the loading icon, disables the button
 * against repeat taps, then asks the subclass to draw more.
 */
package net.sytador.common.shopping.main.groupbuy

import android.view.View

import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder

abstract class GroupBuyItemMoreViewHolder(itemView: View) : ItemMoreViewHolder(itemView) {

    init {
        mMoreBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showLoadingIconView()
                mMoreBtn.isClickable = false
                drawMore()
            }
        })
    }

    /**
     * The button stays unclickable after a tap until code elsewhere enables it again.
     */
    abstract fun drawMore()
}
