/*
 * Paints a two-band strip over the bottom edge of each visible RecyclerView row whose view type is
 * 1 or 4, after the rows themselves are drawn. On each pass onDrawOver converts dp sizes to pixels
 * and calls a helper once per band. The helper fills a rectangle spanning the parent's left to
 * right and ending a given distance above the row's decorated bottom. One shared Paint has its
 * colour reset for every rectangle, so the bands are drawn one after the other and the later one
 * covers the earlier where they overlap.
 */
package net.sytador.common.shopping.main.section.result

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.utils.AppUtils

class ItemDecoration(private val mContext: Context) : RecyclerView.ItemDecoration() {
    private val mDivider: Paint

    init {
        mDivider = Paint(Paint.ANTI_ALIAS_FLAG)
        mDivider.style = Paint.Style.FILL
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val appendDividerHeight = AppUtils.dipToPx(mContext, 4f)
        val appendDividerLineHeight = AppUtils.dipToPx(mContext, 1f)

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(child)
            val viewType = holder.itemViewType

            if (viewType == 1 || viewType == 4) {
                // Line color strip followed by the lighter gap strip beneath each item
                drawBottomDivider(c, parent, child, Color.parseColor("#eaeaea"), appendDividerHeight + appendDividerLineHeight, appendDividerLineHeight)
                drawBottomDivider(c, parent, child, Color.parseColor("#f8f8f8"), appendDividerHeight, 0)
            }
        }
    }

    private fun drawBottomDivider(c: Canvas, parent: RecyclerView, child: View, dividerColor: Int, topOffsets: Int, bottomOffsets: Int) {
        mDivider.color = dividerColor
        val left = parent.left
        val right = parent.right
        val layoutManager = parent.layoutManager
        if (layoutManager != null) {
            // Both offsets count upward from the decorated bottom, so a larger offset sits higher.
            // Without a layout manager nothing is drawn.
            val top = layoutManager.getDecoratedBottom(child) - topOffsets
            val bottom = layoutManager.getDecoratedBottom(child) - bottomOffsets
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mDivider)
        }
    }

    private fun drawTopDivider(c: Canvas, parent: RecyclerView, child: View, dividerColor: Int, topOffsets: Int, bottomOffsets: Int) {
        mDivider.color = dividerColor
        val left = parent.left
        val right = parent.right
        val layoutManager = parent.layoutManager
        if (layoutManager != null) {
            val top = layoutManager.getDecoratedTop(child) - topOffsets
            val bottom = layoutManager.getDecoratedTop(child) - bottomOffsets
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mDivider)
        }
    }

    private fun getTotalFirstItemPosition(parent: RecyclerView): Int {
        return if (parent.adapter != null && parent.adapter is SectionResultAdapter)
            (parent.adapter as SectionResultAdapter).getTotalFirstItemPosition()
        else -1
    }
}
