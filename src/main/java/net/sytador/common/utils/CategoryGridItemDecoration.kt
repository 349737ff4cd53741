/*
 * Sets grid spacing from the adapter position: an edge gap on the outer columns, a horizontal gap
 * after inner columns and a top gap on every row after the first.
 */
package net.sytador.common.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication

class CategoryGridItemDecoration(private val spanCount: Int, verticalSpacing: Int, horizontalSpacing: Int, edge: Int = 0) : RecyclerView.ItemDecoration() {
    /**
     * The dp values are turned into pixels once, at construction, using the application context.
     */
    private val vSpacing = AppUtils.dipToPx(CommApplication.sAppContext, verticalSpacing)
    private val hSpacing = AppUtils.dipToPx(CommApplication.sAppContext, horizontalSpacing)
    private val eSpacing = AppUtils.dipToPx(CommApplication.sAppContext, edge)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        val column = position % spanCount

        if (column == 0) {
            outRect.left = eSpacing
        }

        // With spanCount 3, position 4 is column 1: its right gap is hSpacing and its top gap is
        // vSpacing. Position 2 is the last column of row 0, so it gets the edge gap on the right
        // and no top gap.
        if (column == (spanCount - 1)) {
            outRect.right = eSpacing
        } else {
            outRect.right = hSpacing
        }

        if (position >= spanCount) {
            outRect.top = vSpacing
        }
    }
}
