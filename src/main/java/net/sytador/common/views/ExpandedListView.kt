package net.sytador.common.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ListView

/**
 * A ListView which sets its height to the height of the contained items.
 *
 * When expanded, this view measures like a normal ListView, but when unexpanded, it:
 * <ul>
 *   <li>Shows only the first several items</li>
 *   <li>Prevents dragging of the contained ListView</li>
 * </ul>
 */
class ExpandedListView : ListView {
    private var closedItemCount = 3
    private var isExpanded: Boolean = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun getClosedItemCount(): Int {
        return closedItemCount
    }

    fun setClosedItemCount(itemCount: Int) {
        this.closedItemCount = itemCount
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isExpanded) {
            // When open, we take as much height as needed to fit the contents.
            // By measuring with a very large number and an AT_MOST mode, we get
            // the height we need.
            var newHeightMeasureSpec = heightMeasureSpec
            // A MeasureSpec keeps its mode in the top two bits, so the size is shifted down to fit
            // the remaining 30 bits while staying as large as possible.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST)

            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
            // The measured height is written into the layout params so the parent keeps giving
            // this view its full height. This requires layout params to be set before measuring.
            layoutParams.height = measuredHeight + paddingBottom + paddingTop

        } else {
            // When closed, we draw the first N items by summing up their heights
            // and add the length of the fading edge.
            var newHeightMeasureSpec = heightMeasureSpec
            val newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY)

            // UNSPECIFIED lets each item report its natural height instead of being clipped to the
            // list's own height.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED)

            // For example, three items of 100px, 10px top and bottom padding and a 20px fading
            // edge give 300 + 20 + 40 = 360.
            val heightSpec = getClosedHeight(newWidthMeasureSpec, newHeightMeasureSpec) + paddingBottom + paddingTop + verticalFadingEdgeLength * 2

            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSpec)
        }
    }

    /**
     * In the collapsed state, gets the height of the first N items.
     *
     * @param viewWidthMeasureSpec   the WidthMeasureSpec used for each item
     * @param viewHeightMeasureSpec  the HeightMeasureSpec used for each item
     *
     * @return the height we should take.
     */
    private fun getClosedHeight(viewWidthMeasureSpec: Int, viewHeightMeasureSpec: Int): Int {
        var height = 0
        if (adapter != null && adapter.count > 0) {
            // An empty adapter gives 0, and a closed count above the item count is capped at the
            // item count.
            val maxChildsToDraw = Math.min(adapter.count, closedItemCount)
            for (i in 0 until maxChildsToDraw) {
                // With no convert view, the adapter builds a new view for every measured item on
                // every pass, outside the list's recycling.
                val v = adapter.getView(i, null, this)
                v.measure(viewWidthMeasureSpec, viewHeightMeasureSpec)
                height += v.measuredHeight
            }
        }
        return height
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Skip children beyond the closed item count while collapsed.
        return if (indexOfChild(child) >= Math.min(adapter.count, closedItemCount) && !isExpanded) {
            false
        } else super.drawChild(canvas, child, drawingTime)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every move event is swallowed in both states, so the list never scrolls by dragging.
        return if (ev.action == MotionEvent.ACTION_MOVE) true else super.dispatchTouchEvent(ev)
    }

    fun isVisibleChild(position: Int): Boolean {
        return position < Math.min(adapter.count, closedItemCount) || isExpanded
    }

    fun isExpanded(): Boolean {
        return isExpanded
    }

    fun setExpanded(expanded: Boolean) {
        // This does not request a layout, so the new state takes effect on the next measure pass.
        isExpanded = expanded
    }
}
