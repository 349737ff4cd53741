package net.sytador.common.views.option

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * Panel that slides up from the bottom of its area. The first child is the handle, the second the
 * content shown under it. The panel rests at one of three places: closed (only the handle shows),
 * half open (its top in the middle of the area) and fully open (its top at the max open range, a
 * fraction of the area's height from the top, 0 unless set).
 *
 * A tap on the handle half-opens a closed panel and closes an open one; dragging the handle moves
 * the panel, and on release it settles at the nearest rest place in the direction of the fling.
 * Touches above the panel are not taken, so the views beneath get them.
 */
class SlidingDrawer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle) {

    interface OnDrawerStateListener {
        fun onDrawerOpened()

        fun onDrawerClosed()
    }

    private var mOnDrawerStateListener: OnDrawerStateListener? = null
    private var mMaxOpenRange = 0f

    /** Top of the panel (the handle's top) in this view's coordinates; -1 until laid out. */
    private var mCurrentTop = -1
    var isExpanded = false
        private set
    var isFullOpened = false
        private set
    private var mAnimator: ValueAnimator? = null

    private val mTouchSlop: Int
    private val mMinFlingVelocity: Int
    private var mVelocityTracker: VelocityTracker? = null
    private var mTracking = false
    private var mDragging = false
    private var mDownY = 0f
    private var mDownTop = 0

    init {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        mMinFlingVelocity = configuration.scaledMinimumFlingVelocity * 4
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A tap on the handle half-opens a closed panel and closes an open one.
        handle?.setOnClickListener {
            if (isExpanded) {
                closeDrawer()
            } else {
                halfOpenDrawer()
            }
        }
    }

    fun setOnDrawerStateListener(listener: OnDrawerStateListener?) {
        mOnDrawerStateListener = listener
    }

    /**
     * Fully open, the panel's top stops at this fraction of the height; 0.05 leaves 5 percent
     * above it.
     */
    fun setMaxOpenRange(range: Float) {
        mMaxOpenRange = range
        if (isFullOpened) {
            moveTo(fullOpenTop, false, null)
        }
    }

    val currentTop: Int
        get() = if (mCurrentTop < 0) closedTop else mCurrentTop

    fun openDrawer() {
        settle(fullOpenTop)
    }

    fun halfOpenDrawer() {
        settle(halfOpenTop)
    }

    fun closeDrawer() {
        settle(closedTop)
    }

    /**
     * The soft keyboard took the lower part of the area, which is now h pixels high: the panel is
     * put back closed at once, and the caller does its own closing work, so no listener is told.
     */
    fun closeDrawerWhenKeyboardOpened(h: Int) {
        cancelAnimation()
        isExpanded = false
        isFullOpened = false
        mCurrentTop = Math.max(0, Math.min(h, height) - handleHeight)
        requestLayout()
    }

    private val handle: View?
        get() = if (childCount > 0) getChildAt(0) else null

    private val content: View?
        get() = if (childCount > 1) getChildAt(1) else null

    private val handleHeight: Int
        get() = handle?.measuredHeight ?: 0

    private val closedTop: Int
        get() = height - handleHeight

    private val halfOpenTop: Int
        get() = Math.max(fullOpenTop, height / 2)

    private val fullOpenTop: Int
        get() = (height * mMaxOpenRange).toInt()

    /**
     * Moves the panel to a rest place and, once there, reports a change between open and closed.
     */
    private fun settle(top: Int) {
        moveTo(top, true, Runnable {
            val wasExpanded = isExpanded
            isExpanded = top < closedTop
            isFullOpened = isExpanded && top <= fullOpenTop
            val listener = mOnDrawerStateListener
            if (listener != null && wasExpanded != isExpanded) {
                if (isExpanded) {
                    listener.onDrawerOpened()
                } else {
                    listener.onDrawerClosed()
                }
            }
        })
    }

    private fun moveTo(top: Int, animate: Boolean, endAction: Runnable?) {
        cancelAnimation()
        val from = currentTop
        if (!animate || from == top || height == 0) {
            setCurrentTop(top)
            endAction?.run()
            return
        }
        val animator = ValueAnimator.ofInt(from, top)
        animator.duration = ANIMATION_DURATION
        animator.addUpdateListener { animation -> setCurrentTop(animation.animatedValue as Int) }
        animator.addListener(object : AnimatorListenerAdapter() {
            private var canceled = false

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                mAnimator = null
                if (!canceled) {
                    endAction?.run()
                }
            }
        })
        mAnimator = animator
        animator.start()
    }

    private fun cancelAnimation() {
        mAnimator?.cancel()
        mAnimator = null
    }

    private fun setCurrentTop(top: Int) {
        mCurrentTop = Math.max(fullOpenTop, Math.min(top, closedTop))
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)

        var handleHeight = 0
        handle?.let {
            measureChild(it, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
            handleHeight = it.measuredHeight
        }
        content?.let {
            // The content fills what is left below the handle at the current place.
            val top = if (mCurrentTop < 0) height - handleHeight else mCurrentTop
            val contentHeight = Math.max(0, height - top - handleHeight)
            it.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val handleHeight = handleHeight
        if (mCurrentTop < 0 || (!isExpanded && mAnimator == null && !mTracking)) {
            mCurrentTop = b - t - handleHeight
        }
        handle?.let {
            val handleLeft = (r - l - it.measuredWidth) / 2
            it.layout(handleLeft, mCurrentTop, handleLeft + it.measuredWidth, mCurrentTop + handleHeight)
        }
        content?.let {
            val contentTop = mCurrentTop + handleHeight
            it.layout(0, contentTop, it.measuredWidth, contentTop + it.measuredHeight)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val handle = handle ?: return false
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            mTracking = ev.y >= handle.top && ev.y < handle.bottom
            mDragging = false
            mDownY = ev.y
            mDownTop = currentTop
        } else if (mTracking && ev.actionMasked == MotionEvent.ACTION_MOVE
                && Math.abs(ev.y - mDownY) > mTouchSlop) {
            // A drag that starts on the handle moves the panel instead of pressing the handle.
            mDragging = true
            return true
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && ev.y < currentTop) {
            // Above the panel: left to the views beneath.
            return false
        }
        val tracker = mVelocityTracker ?: VelocityTracker.obtain().also { mVelocityTracker = it }
        tracker.addMovement(ev)

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val handle = handle
                mTracking = handle != null && ev.y >= handle.top && ev.y < handle.bottom
                mDragging = false
                mDownY = ev.y
                mDownTop = currentTop
            }
            MotionEvent.ACTION_MOVE -> if (mTracking) {
                if (!mDragging && Math.abs(ev.y - mDownY) > mTouchSlop) {
                    mDragging = true
                    cancelAnimation()
                }
                if (mDragging) {
                    setCurrentTop(mDownTop + (ev.y - mDownY).toInt())
                }
            }
            MotionEvent.ACTION_UP -> {
                if (mTracking) {
                    if (mDragging) {
                        tracker.computeCurrentVelocity(1000)
                        settleAfterDrag(tracker.yVelocity)
                    } else {
                        handle?.performClick()
                    }
                }
                endTracking()
            }
            MotionEvent.ACTION_CANCEL -> {
                if (mTracking && mDragging) {
                    settleAfterDrag(0f)
                }
                endTracking()
            }
        }
        // The content area keeps the touch so it does not fall through to the page.
        return true
    }

    private fun settleAfterDrag(velocityY: Float) {
        val top = currentTop
        val places = intArrayOf(fullOpenTop, halfOpenTop, closedTop)
        val target = when {
            // Flung up: the next place above.
            velocityY < -mMinFlingVelocity -> places.lastOrNull { it < top } ?: places[0]
            // Flung down: the next place below.
            velocityY > mMinFlingVelocity -> places.firstOrNull { it > top } ?: places[places.size - 1]
            else -> places.minByOrNull { Math.abs(it - top) } ?: places[0]
        }
        settle(target)
    }

    private fun endTracking() {
        mTracking = false
        mDragging = false
        mVelocityTracker?.recycle()
        mVelocityTracker = null
    }

    override fun onDetachedFromWindow() {
        cancelAnimation()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val ANIMATION_DURATION = 250L
    }
}
