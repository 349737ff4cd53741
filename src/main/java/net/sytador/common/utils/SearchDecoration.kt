/*
 * Sets only the top spacing of search list rows. The spacing depends on the row's position and on
 * whether its view tag is the integer 0.
 */
package net.sytador.common.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication

class SearchDecoration(private var space: Int) : RecyclerView.ItemDecoration() {
    private val trendTitleSpace: Int
    private val recentlyTitleSpace: Int
    private val resultTopSpace: Int

    init {
        trendTitleSpace = AppUtils.dipToPx(CommApplication.sAppContext, 24f)
        recentlyTitleSpace = AppUtils.dipToPx(CommApplication.sAppContext, 62f)
        resultTopSpace = AppUtils.dipToPx(CommApplication.sAppContext, 17f)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        if (parent.getChildLayoutPosition(view) != 0) {
            // Later rows: tag 0 gets 62dp, and any other row gets the space given to the
            // constructor, in pixels.
            if (view.tag == 0) {
                outRect.top = recentlyTitleSpace
            } else {
                outRect.top = space
            }
        } else {
            // First row: tag 0 gets 24dp, and other rows get 17dp.
            if (view.tag == 0) {
                outRect.top = trendTitleSpace
            } else {
                outRect.top = resultTopSpace
            }
        }
    }
}
