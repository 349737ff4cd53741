/*
 * Draws a drawable divider under each visible RecyclerView row of view type 1 or 4, after the rows
 * are drawn. Its height is a 4dp margin, doubled for the row just before the first total-list
 * position that a SectionResultAdapter reports. Each divider starts at the row's bottom including
 * margins, shifted by the row's translationY, so it follows rows that are moving. The canvas is
 * saved before the loop and restored after it.
 */
package net.sytador.common.shopping.main.section.result

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class ItemDecorationQb(private val mContext: Context) : RecyclerView.ItemDecoration() {
    private val mDivider = Paint(Paint.ANTI_ALIAS_FLAG)
    private val divider: Drawable
    private val mBounds = Rect()
    private val margin: Int

    init {
        divider = mContext.resources.getDrawable(R.drawable.item_divider)
        margin = AppUtils.dipToPx(mContext, 4f)
        mDivider.style = Paint.Style.FILL
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        c.save()
        val childCount = parent.childCount
        val totalNum = getTotalFirstItemPosition(parent)

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(child)
            val viewType = holder.itemViewType

            if (viewType == 1 || viewType == 4) {
                // The item just before the first total-list item gets a double-height divider
                val nextPosition = parent.getChildAdapterPosition(child)
                // If the first total position is 10, the row at adapter position 9 gets a divider
                // 2 margins high. Without a SectionResultAdapter the value is -1, so the check
                // targets position -2, which is never a child position.
                val nextValue = if (nextPosition == totalNum - 1) margin * 2 else margin

                parent.getDecoratedBoundsWithMargins(child, mBounds)
                val top = mBounds.bottom + child.translationY.roundToInt()
                // Draw divider
                divider.setBounds(mBounds.left, top, mBounds.right, top + nextValue)
                divider.draw(c)
            }
        }
        c.restore()
    }

    private fun getTotalFirstItemPosition(parent: RecyclerView): Int {
        return if (parent.adapter != null && parent.adapter is SectionResultAdapter)
            (parent.adapter as SectionResultAdapter).getTotalFirstItemPosition()
        else -1
    }
}
