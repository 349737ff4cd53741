/*
 * Slides an inner drawer horizontally between three translationX stops: expanded, normal and
 * collapsed, which onLayout recomputes on each layout pass. Touches on this view drag the drawer
 * through update(), clamped between the expanded and collapsed stops. On release, the sign of the
 * last nonzero move delta, or a tap on the header while the handle bar is visible, picks the next
 * state, and setDrawer animates there in 200 ms. Entering the expanded state enables scrolling of
 * the horizontal RecyclerView. Entering the normal state disables it and returns the list to its
 * first item once the animation ends.
 */
package net.sytador.common.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.view.ViewHelper
import com.nineoldandroids.view.ViewPropertyAnimator
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.LiveCastInfoList
import net.sytador.common.shopping.main.livecast.LiveCastAdapter
import net.sytador.common.shopping.main.livecast.ScrollEnableLayoutManager
import net.sytador.common.utils.AppUtils

class LiveCastFloatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var offsetX: Float = 0.toFloat()
    private var lastTouchX: Float = 0.toFloat()
    private val drawerLayout: ConstraintLayout
    private val headerView: ViewGroup
    private val contentView: ViewGroup
    private val handleBar: View

    private val adapter = LiveCastAdapter()
    private var headerClicked: Boolean = false
    /**
     * In pixels. The normal stop leaves the header width plus this much of the drawer on screen.
     */
    private var minContentWidth = AppUtils.dipToPx(CommApplication.sAppContext, 88f)    //content 최소 width
    private var maxWidthRatio = 0.9f    //view width의 90%차지

    /**
     * A smaller translationX shows more of the drawer. update() clamps between expandPosition and
     * collapsePosition, so it relies on expandPosition being the lower of the two.
     */
    private var expandPosition: Float = 0.toFloat()     //expand 시키는 X translationX
    private var normalPosition: Float = 0.toFloat()     //일반 translationX
    private var collapsePosition: Float = 0.toFloat()    //collapse 시키는 X translationX

    /**
     * Identifies which finger's X drives the drag. It is reset to INVALID_POINTER_ID when the
     * gesture ends.
     */
    private var activePointerId = INVALID_POINTER_ID
    private val recyclerView: RecyclerView
    private val layoutManager: ScrollEnableLayoutManager
    /**
     * Holds the target state. setDrawer assigns it before animating, so onLayout and
     * onAnimationEnd see the new state even while the drawer is still moving.
     */
    private var drawerState = DRAWER_STATE_NORMAL

    companion object {
        const val INVALID_POINTER_ID = -1
        const val DRAWER_STATE_EXPAND = 0
        const val DRAWER_STATE_NORMAL = 1
        const val DRAWER_STATE_COLLAPSE = 2
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_live_cast_drawer, this)

        drawerLayout = findViewById(R.id.drawer_layout)
        headerView = findViewById(R.id.drawer_header)
        contentView = findViewById(R.id.drawer_content)
        handleBar = findViewById(R.id.drawer_handle_bar)
        recyclerView = findViewById(R.id.live_cast_recyclerview)

        // Scrolling starts disabled to match the initial normal state.
        layoutManager = ScrollEnableLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.setScrollEnable(false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Only records a possible tap, and only when the handle bar is visible. onTouchEvent reads
        // headerClicked and clears it on up or cancel. Returning false leaves the header's own
        // touch handling in place.
        headerView.setOnTouchListener { view, motionEvent ->
            when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> if (handleBar.visibility == View.VISIBLE) {
                    headerClicked = true
                }
                MotionEvent.ACTION_UP -> view.performClick()
            }
            false
        }
    }


    fun openDrawer() {
        setDrawer(DRAWER_STATE_EXPAND)
    }

    fun closeDrawer() {
        setDrawer(DRAWER_STATE_NORMAL)
    }

    /**
     * A null or empty list is ignored, which keeps the current data and drawer state.
     */
    fun setLiveCastData(infoList: LiveCastInfoList?) {
        if (infoList != null && infoList.size > 0) {
            if (isDrawerOpen) {
                closeDrawer()
            }
            adapter.bindData(infoList)
        }
    }

    /**
     * Hiding the view also animates the drawer back to normal. Showing it keeps whatever state it
     * had.
     */
    fun setVisibility(visible: Boolean) {
        val visibility: Int
        if (visible) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
            setDrawer(DRAWER_STATE_NORMAL)
        }
        super.setVisibility(visibility)
    }

    val isDrawerOpen: Boolean
        get() = drawerState == DRAWER_STATE_EXPAND


    /**
     * The state is stored first and then mapped to its stop. An unknown value is stored but starts
     * no animation.
     */
    private fun setDrawer(drawerState: Int) {
        this.drawerState = drawerState
        when (this.drawerState) {
            DRAWER_STATE_EXPAND -> {
                layoutManager.setScrollEnable(true)
                startDrawerAnimation(expandPosition)
            }
            DRAWER_STATE_NORMAL -> {
                layoutManager.setScrollEnable(false)
                startDrawerAnimation(normalPosition)
            }
            DRAWER_STATE_COLLAPSE -> startDrawerAnimation(collapsePosition)
            else -> {
            }
        }
    }

    private fun startDrawerAnimation(position: Float) {
        // Cancelling any running animation lets the new one start from the current translationX
        // rather than queue behind the old target.
        ViewPropertyAnimator.animate(drawerLayout).cancel()
        ViewPropertyAnimator.animate(drawerLayout).translationX(position).setDuration(200).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                //end drawer animation
                if (drawerState == DRAWER_STATE_NORMAL) {
                    // Resets the list to its first item after the drawer settles back to normal,
                    // where scrolling is disabled.
                    recyclerView.scrollToPosition(0)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        }).start()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down event left of the drawer's current translationX returns false. The touch
                // is not consumed, so the rest of that gesture is not delivered here.
                lastTouchX = event.getX(event.actionIndex)
                activePointerId = event.getPointerId(0)

                //X translation 값보다 작은 position은 리턴한다
                if (lastTouchX < ViewHelper.getTranslationX(drawerLayout)) {
                    return false
                }
            }
            // When the finger driving the drag lifts, the other of the first two pointers takes
            // over. Its X becomes the new reference, so the next move delta does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = event.actionIndex
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchX = event.getX(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.getX(event.findPointerIndex(activePointerId))
                // offsetX is positive when the finger moves left, which lowers translationX and
                // opens the drawer. It holds the last nonzero move's delta.
                val delta = lastTouchX - x
                if (delta != 0f) {
                    offsetX = delta
                    update()
                }

                lastTouchX = x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A header touch with no horizontal change in any move counts as a tap and
                // toggles the state.
                if (headerClicked && offsetX == 0f) {
                    when (drawerState) {
                        DRAWER_STATE_EXPAND -> setDrawer(DRAWER_STATE_NORMAL)
                        DRAWER_STATE_NORMAL -> setDrawer(DRAWER_STATE_EXPAND)
                        DRAWER_STATE_COLLAPSE -> setDrawer(DRAWER_STATE_NORMAL)
                        else -> {
                        }
                    }
                } else {
                    // For example, a last delta of 5 (finger moved left) in normal opens to
                    // expanded, and a delta of -3 in normal collapses. A release with no move and
                    // no header tap also counts as offsetX <= 0, so from normal it collapses.
                    when {
                        offsetX > 0f -> when (drawerState) {
                            DRAWER_STATE_EXPAND, DRAWER_STATE_NORMAL -> setDrawer(DRAWER_STATE_EXPAND)
                            DRAWER_STATE_COLLAPSE -> setDrawer(DRAWER_STATE_NORMAL)
                            else -> {
                            }
                        }
                        offsetX <= 0f -> when (drawerState) {
                            DRAWER_STATE_EXPAND -> setDrawer(DRAWER_STATE_NORMAL)
                            DRAWER_STATE_NORMAL, DRAWER_STATE_COLLAPSE -> setDrawer(DRAWER_STATE_COLLAPSE)
                            else -> {
                            }
                        }
                    }
                }

                // Clears the per-gesture state so the next gesture starts from a zero offset and
                // no header tap.
                activePointerId = INVALID_POINTER_ID
                offsetX = 0f
                headerClicked = false
            }
        }
        // Every event other than an early down is consumed.
        return true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // With r = 1080, width = 1080, a header 100 px wide and minContentWidth 264, the stops are
        // expand 108, normal 716 and collapse 980.
        expandPosition = (r - width * maxWidthRatio).toFloat()
        normalPosition = (r - (headerView.width + minContentWidth)).toFloat()
        collapsePosition = (r - headerView.width).toFloat()
        // Every layout pass puts the drawer at the position that drawerState holds.
        ViewHelper.setTranslationX(drawerLayout, when (drawerState) {
            DRAWER_STATE_EXPAND -> expandPosition
            DRAWER_STATE_COLLAPSE -> collapsePosition
            else -> normalPosition
        })
    }

    /**
     * Moves the drawer by the last delta and clamps it to the stops. From 716, an offset of 20
     * gives 696, and an offset of -300 gives 1016, which is clamped to 980.
     */
    private fun update() {
        var position = ViewHelper.getTranslationX(drawerLayout) - offsetX
        when {
            position > collapsePosition -> position = collapsePosition
            position < expandPosition -> position = expandPosition
        }
        ViewHelper.setTranslationX(drawerLayout, position)
    }
}
