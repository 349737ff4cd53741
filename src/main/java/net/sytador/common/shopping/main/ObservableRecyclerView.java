/*
 * Turns RecyclerView scroll and touch events into ObservableScrollViewCallbacks calls. onScrolled
 * keeps a running scroll total and a direction, the touch methods mark when a drag starts and
 * ends, and the up or cancel report carries the last direction seen. onDown runs from whichever of
 * onInterceptTouchEvent and onTouchEvent sees ACTION_DOWN first, and mDragging keeps it from
 * running twice.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * RecyclerView that reports its vertical scroll position and the touches driving it to an
 * ObservableScrollViewCallbacks (e.g. a HideShowScrollController).
 */
public class ObservableRecyclerView extends RecyclerView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;

    /**
     * The total at the previous report, used only to pick the direction; it is updated only while
     * callbacks are set.
     */
    private int mPrevScrollY;
    /**
     * The distance the list has really scrolled (the sum of the dy RecyclerView reports). A layout
     * pass reports dy 0, so rows that grow, shrink or stand 0 high do not count as a scroll.
     */
    private int mScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * The view group (e.g. a drawer layout) that must not take over the touches while this list
     * is being dragged.
     */
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    /**
     * The offset RecyclerView computes from its layout manager, which can differ from mScrollY,
     * the value the callbacks get.
     */
    public int getCurrentScrollY() {
        return computeVerticalScrollOffset();
    }

    public void scrollVerticallyToPosition(int position) {
        LayoutManager lm = getLayoutManager();
        // With a LinearLayoutManager the item's top goes to the list's top; other layout managers
        // use scrollToPosition and may only bring the item into view.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy is positive when the content moves up, so scrolling 30 px down and then 10 px back
        // gives mScrollY 30, then 20.
        mScrollY += dy;
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
            if (mFirstScroll) {
                mFirstScroll = false;
            }
            // Equal totals, as from a pass with dy 0, keep the previous direction; in the example
            // above the state goes UP, then DOWN.
            if (mPrevScrollY < mScrollY) {
                mScrollState = ScrollState.UP;
            } else if (mScrollY < mPrevScrollY) {
                mScrollState = ScrollState.DOWN;
            }
            mPrevScrollY = mScrollY;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewGroup calls this on each ACTION_DOWN before dispatching it to the rows, so the drag
        // starts even when a row takes the touch.
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Already set if onInterceptTouchEvent saw this down, so onDownMotionEvent is
                    // not sent twice.
                    if (!mDragging) {
                        onDown();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mTouchInterceptionViewGroup != null) {
                        // Stops the outer view group from intercepting the rest of the gesture, so
                        // the drag stays with the list.
                        mTouchInterceptionViewGroup.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    mFirstScroll = false;
                    // Reports the direction of the last change in this drag, or STOP if the list
                    // did not move since the down.
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void onDown() {
        mFirstScroll = mDragging = true;
        mScrollState = ScrollState.STOP;
        mCallbacks.onDownMotionEvent();
    }
}
