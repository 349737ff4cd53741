/*
 * LinearLayoutManager whose scrolling can be turned off at runtime. After setScrollEnable(false),
 * both scroll checks return false, so the RecyclerView stops scrolling in either direction.
 */
package net.sytador.common.shopping.main.livecast

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class ScrollEnableLayoutManager(context: Context, orientation: Int, reverse: Boolean) :
    LinearLayoutManager(context, orientation, reverse) {

    private var scrollEnable = true

    fun setScrollEnable(enable: Boolean) {
        scrollEnable = enable
    }

    override fun canScrollVertically(): Boolean {
        // Still defers to the superclass, so enabling never allows scrolling on an axis the
        // orientation rules out.
        return scrollEnable && super.canScrollVertically()
    }

    override fun canScrollHorizontally(): Boolean {
        return scrollEnable && super.canScrollHorizontally()
    }

}
