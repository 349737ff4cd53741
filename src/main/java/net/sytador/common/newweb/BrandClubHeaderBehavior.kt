/*
 * Drives a collapsing brand header from the vertical nested scrolling of the view it is attached
 * to. While the user drags, the logo moves and shrinks and the tab bar widens and grows taller,
 * both in step with how far the content has moved down. The bottom bar slides away after a
 * downward drag and returns after an upward one. When the nested scroll stops, the header snaps
 * fully open or closed based on the last drag direction. A touch flag set in onInterceptTouchEvent
 * and cleared in onStopNestedScroll gates the live tab resizing.
 */
package net.sytador.common.newweb

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import kotlin.math.ceil
import net.sytador.common.R
import net.sytador.common.views.BottomNavigationView

class BrandClubHeaderBehavior(context: Context?, attrs: AttributeSet?) : AppBarLayout.ScrollingViewBehavior(context, attrs) {
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var imageLayout: RelativeLayout
    private lateinit var tabView: TabLayout
    private lateinit var bottomView: BottomNavigationView

    private lateinit var disp: DisplayMetrics

    /**
     * START is set when a DOWN or MOVE touch is intercepted and STOP when the nested scroll ends;
     * the tab bar is resized during pre-scroll only while this is START.
     */
    private var scrollState: ScrollState? = ScrollState.STOP

    /**
     * MOVING is set for the whole 500 ms slide, so neither the hide branch nor the show branch
     * fires again until the animation ends.
     */
    private var bottomViewState: MovingState? = MovingState.OPEN

    /**
     * Signed sum of dy in pixels since the last change of direction; it decides both bottom bar
     * sliding and the snap direction on stop.
     */
    private var dyDirectionSum = 0

    private var movingX = 0f
    private var movingY = 0f


    enum class ScrollState {
        START, STOP
    }

    enum class MovingState {
        MOVING, OPEN, CLOSE
    }

    /**
     * Called at the start of every callback before any lateinit field is read, so openHeaderLogo
     * and closeHeaderLogo are only valid after a callback has run.
     */
    private fun initView(coordinatorLayout: CoordinatorLayout) {
        appBarLayout = coordinatorLayout.findViewById(R.id.qstyle_brand_app_bar)
        imageLayout = coordinatorLayout.findViewById(R.id.qstyle_brand_logo_layout)
        tabView = coordinatorLayout.findViewById(R.id.brand_club_tab)
        bottomView = coordinatorLayout.findViewById(R.id.qstyle_brand_bottom_layout)

        disp = coordinatorLayout.context.resources.displayMetrics

    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)

        initView(coordinatorLayout)

        // Restart the accumulated scroll distance when the direction changes
        if (dy > 0 && dyDirectionSum < 0) {
            dyDirectionSum = 0
        } else if (dy < 0 && dyDirectionSum > 0) {
            dyDirectionSum = 0
        }

        val childTop = child.y.toInt()
        // A child top equal to the app bar height means the header is fully expanded, so the
        // bottom bar is put back at once with no animation.
        if (childTop == appBarLayout.height && bottomViewState != MovingState.OPEN) {
            bottomView.animate().cancel()
            bottomView.animate().translationY(0f).setDuration(0).start()
            bottomViewState = MovingState.OPEN
        }

        dyDirectionSum += dy

        // h is the child top in dp, rounded up. state is its fraction of the headerMin to
        // headerMax range: at 140 dp, (140-60)/160 = 0.5. It is capped at 1 but is not floored at
        // 0.
        val h = ceil(child.y / disp.density).toInt()
        var state = (child.y / disp.density - headerMin) / (headerMax - headerMin)

        if (state > 1) state = 1f
        // Between 67 and 217 dp the logo is interpolated. At state 0.5 it moves by -22.5 dp and 4
        // dp and is scaled to 0.85. Outside that band it is snapped fully open or closed with no
        // animation time.
        if (h < headerMax - 3 && h > headerMin + 7) {
            movingX = -brandLogoMovingRangeX * disp.density * (1f - state)
            movingY = brandLogoMovingRangeY * disp.density * (1f - state)
            imageLayout.animate()
                .translationX(movingX)
                .scaleX(0.7f + 0.3f * state)
                .scaleY(0.7f + 0.3f * state)
                .translationY(movingY)
                .start()
        } else if (h >= headerMax - 3) {
            openHeaderLogo(0)
        } else if (h <= headerMin + 7) {
            closeHeaderLogo(0)
        }

        val tabLayoutParams = tabView.layoutParams
        val minWidth = disp.widthPixels - (brandLogoWidth * disp.density)
        if (scrollState != ScrollState.STOP) {
            // Width runs from the screen width minus 133 dp up to the full width. At state 0.5 the
            // height is 53 + 5.5 = 58.5 dp.
            val changeWidthSize = ((disp.widthPixels - minWidth) * state + minWidth).toInt()
            val changeHeightSize = (tabHeightDelta * disp.density * state + tabHeightClosed * disp.density).toInt()
            tabLayoutParams.width = changeWidthSize
            tabLayoutParams.height = changeHeightSize
            tabView.layoutParams = tabLayoutParams
        }

        // A 10 px dead zone keeps small jitters from moving the bottom bar.
        if (bottomViewState == MovingState.OPEN && dyDirectionSum > 10) {
            bottomView.animate().translationY(bottomViewHeight * disp.density)
                .withStartAction { bottomViewState = MovingState.MOVING }
                .withEndAction { bottomViewState = MovingState.CLOSE }
                .setDuration(500)
                .start()

        } else if (bottomViewState == MovingState.CLOSE && dyDirectionSum < -10) {
            bottomView.animate().translationY(0f).withStartAction { bottomViewState = MovingState.MOVING }.withEndAction {
                bottomViewState = MovingState.OPEN
            }.setDuration(500).start()
        }
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        initView(parent)

        if (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_MOVE) {
            scrollState = ScrollState.START
        }

        return super.onInterceptTouchEvent(parent, child, ev)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)

        scrollState = ScrollState.STOP

        initView(coordinatorLayout)

        val h = ceil(child.y / disp.density).toInt()
        val tabLayoutParams = tabView.layoutParams
        val minWidth = disp.widthPixels - (brandLogoWidth * disp.density)
        // Upward drags snap open only when h is above 67 dp. A zero sum, or an upward sum with h
        // at or below 67 dp, leaves the header as it is.
        if (dyDirectionSum < 0 && h > headerMin + 7) {
            appBarLayout.setExpanded(true, true)
            openHeaderLogo(300)
            tabLayoutParams.width = disp.widthPixels
            // 64 dp equals tabHeightClosed plus tabHeightDelta, the height reached at state 1.
            tabLayoutParams.height = (64 * disp.density).toInt()
            tabView.layoutParams = tabLayoutParams
        } else if (dyDirectionSum > 0) {
            appBarLayout.setExpanded(false, true)
            closeHeaderLogo(300)
            tabLayoutParams.width = minWidth.toInt()
            tabLayoutParams.height = (tabHeightClosed * disp.density).toInt()
            tabView.layoutParams = tabLayoutParams
        }
    }

    private fun openHeaderLogo(duration: Long) {
        imageLayout.animate()
            .translationX(0f)
            .translationY(0f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(duration)
            .start()
    }

    private fun closeHeaderLogo(duration: Long) {
        imageLayout.animate()
            .translationX(-brandLogoMovingRangeX * disp.density)
            .translationY(brandLogoMovingRangeY * disp.density)
            .scaleX(0.7f)
            .scaleY(0.7f)
            .setDuration(duration)
            .start()
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Only an exact vertical axes value is accepted, so any combined axes value is refused.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    /**
     * All values are in dp and are multiplied by the display density before use.
     */
    companion object {
        const val brandLogoWidth = 133
        const val brandLogoMovingRangeX = 45
        const val brandLogoMovingRangeY = 8
        const val tabHeightClosed = 53
        const val tabHeightDelta = 11
        const val bottomViewHeight = 56
        const val headerMin = 60
        const val headerMax = 220
    }

}
