/*
 * Lays out its children in one row along the hint direction, starting one gap in from the holder's
 * side. It sizes itself to the row's length and the thickest child. While folded, each child is
 * translated back to the start of the row and hidden. switchState flips isExpanded and animates or
 * snaps the translations either to zero or to the folded offset. onLayout and switchState both use
 * foldedTranslationX and foldedTranslationY, which depend on each child's laid-out position.
 */
package net.sytador.common.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Row of menu items that rays out from the menu's holder button and folds back into it. Folded,
 * the items sit on the holder's side, hidden; switchState moves them out along the hint
 * direction (0 left, 1 up, 2 right, 3 down), or back. Items may turn while they move.
 */
class RayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle) {

    /**
     * 0 lets children measure themselves with no constraint.
     */
    private var mChildSize = 0
    /**
     * 8 dp in pixels, used before the first item and between items.
     */
    private val mChildGap = (8 * resources.displayMetrics.density).toInt()
    /**
     * By default items run rightwards from the left edge.
     */
    private var mHintDirection = DIRECTION_RIGHT
    private var mItemRotation = false

    var isExpanded = false
        private set

    /**
     * Takes a DIRECTION constant. The relayout recomputes positions and, while folded, the folded
     * offsets.
     */
    fun setHintDirection(hintDirection: Int) {
        mHintDirection = hintDirection
        requestLayout()
    }

    /**
     * The side of each item in pixels; 0 lets each item keep its own size.
     */
    fun setChildSize(size: Int) {
        // Negative and unchanged sizes are ignored, which avoids a needless layout pass.
        if (size < 0 || mChildSize == size) {
            return
        }
        mChildSize = size
        requestLayout()
    }

    fun setItemRotation(rotation: Boolean) {
        // Read only by switchState, so no relayout is needed.
        mItemRotation = rotation
    }

    private val isHorizontal: Boolean
        get() = mHintDirection == DIRECTION_LEFT || mHintDirection == DIRECTION_RIGHT

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // A new item follows the current state.
        child.visibility = if (isExpanded) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Length adds each item's size along the row plus one gap; thickness is the largest size
     * across. Example: three 40 px items with an 8 px gap, horizontal, give width 3 × (40 + 8) =
     * 144 and height 40, then resolveSize fits these to the parent's specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var length = 0
        var thickness = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (mChildSize > 0) {
                val spec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY)
                child.measure(spec, spec)
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            }
            val along = if (isHorizontal) child.measuredWidth else child.measuredHeight
            val across = if (isHorizontal) child.measuredHeight else child.measuredWidth
            length += along + mChildGap
            thickness = Math.max(thickness, across)
        }
        val width = if (isHorizontal) length else thickness
        val height = if (isHorizontal) thickness else length
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        // Starts one gap in from the holder's side; each item then adds its size and a gap.
        var offset = mChildGap
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val cw = child.measuredWidth
            val ch = child.measuredHeight
            val left: Int
            val top: Int
            // Left and top fill from the far edge, right and bottom from the near edge, and each
            // item is centred across the row. Example: left direction, width 144, first 40 px item
            // gives left = 144 − 8 − 40 = 96.
            when (mHintDirection) {
                DIRECTION_LEFT -> {
                    left = width - offset - cw
                    top = (height - ch) / 2
                }
                DIRECTION_TOP -> {
                    left = (width - cw) / 2
                    top = height - offset - ch
                }
                DIRECTION_BOTTOM -> {
                    left = (width - cw) / 2
                    top = offset
                }
                else -> {
                    left = offset
                    top = (height - ch) / 2
                }
            }
            child.layout(left, top, left + cw, top + ch)
            offset += (if (isHorizontal) cw else ch) + mChildGap
            // Folded children are re-folded here, because their offsets depend on the positions
            // just set.
            if (!isExpanded) {
                setFolded(child)
            }
        }
    }

    /**
     * Puts the item on the holder's side: the start of the row in the hint direction.
     */
    private fun setFolded(child: View) {
        child.translationX = foldedTranslationX(child)
        child.translationY = foldedTranslationY(child)
    }

    private fun foldedTranslationX(child: View): Float {
        return when (mHintDirection) {
            // Moves the child until its right edge meets this view's right edge. A child at
            // 96..136 in a 144 px row moves by 8.
            DIRECTION_LEFT -> (width - child.right).toFloat()
            // Moves the child's left edge to 0.
            DIRECTION_RIGHT -> (-child.left).toFloat()
            else -> 0f
        }
    }

    private fun foldedTranslationY(child: View): Float {
        return when (mHintDirection) {
            DIRECTION_TOP -> (height - child.bottom).toFloat()
            DIRECTION_BOTTOM -> (-child.top).toFloat()
            else -> 0f
        }
    }

    /**
     * Folds an open row or opens a folded one, moving the items when animate is set.
     */
    fun switchState(animate: Boolean) {
        // Flipped first, so the targets below are computed for the new state.
        isExpanded = !isExpanded
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Cancels a running animation, so a quick second switch starts from where the item is
            // now.
            child.animate().cancel()
            val toX = if (isExpanded) 0f else foldedTranslationX(child)
            val toY = if (isExpanded) 0f else foldedTranslationY(child)
            // Two full turns when opening with rotation on. Folding always returns rotation to 0.
            val toRotation = if (isExpanded && mItemRotation) 720f else 0f
            if (isExpanded) {
                // Shown before moving out. When folding, hiding waits for the animation to end.
                child.visibility = View.VISIBLE
            }
            if (animate) {
                // Captured so the end action acts on the state this animation was started for.
                // Durations grow 20 ms per index: 200, 220, 240 ms, so items arrive one after
                // another.
                val expanding = isExpanded
                child.animate().translationX(toX).translationY(toY).rotation(toRotation)
                        .setDuration(ANIMATION_DURATION + i * 20L)
                        .withEndAction {
                            if (!expanding) {
                                child.visibility = View.INVISIBLE
                            }
                        }
                        .start()
            } else {
                child.translationX = toX
                child.translationY = toY
                child.rotation = toRotation
                if (!isExpanded) {
                    child.visibility = View.INVISIBLE
                }
            }
        }
    }

    companion object {
        const val DIRECTION_LEFT = 0
        const val DIRECTION_TOP = 1
        const val DIRECTION_RIGHT = 2
        const val DIRECTION_BOTTOM = 3

        private const val ANIMATION_DURATION = 200L
    }
}
