/*
 * Runs a small scroll-state machine beside the ScrollView's own scrolling. A finger move sets
 * touch-scroll. Lifting the finger after such a move sets fling and starts a poll that sets idle
 * once scrollY holds still between two checks, and a new move cancels that poll. Each state change
 * and each offset change goes to the single listener, if one is set. Parent interception is
 * switched off on down and move and back on at up and cancel, in both the intercept and the touch
 * path.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * ScrollView that keeps its touches from the parents, like UnInterceptableListView, and reports
 * its scroll state to an AbsListView.OnScrollListener (for example the image loader's
 * PauseOnScrollListener). The listener gets null for the list argument.
 */
public class UnInterceptableScrollView extends ScrollView {

    /** How often, in ms, a fling is checked for having stopped. */
    private static final int IDLE_CHECK_DELAY = 100;

    /**
     * Optional; with none set the state is still tracked, but no one is told of it.
     */
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Starts idle, and changeScrollState reports only a value that differs from this one, so a run
     * of moves reports touch-scroll once.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * scrollY seen at the last poll; the fling counts as stopped when two polls 100 ms apart see
     * the same value.
     */
    private int mLastCheckedY;

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // Example: scrollY 400 at the up, 520 at the first check and 520 at the second gives
            // idle on the second check, about 200 ms after the finger left.
            if (mLastCheckedY == getScrollY()) {
                changeScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                mLastCheckedY = getScrollY();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public UnInterceptableScrollView(Context context) {
        super(context);
    }

    public UnInterceptableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnInterceptableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        disallowParentIntercept(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        disallowParentIntercept(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A new drag during a fling drops the pending poll, so the poll cannot report idle
                // while the finger moves.
                removeCallbacks(mIdleCheck);
                changeScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no move leaves the state idle, so no fling or poll starts.
                if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // The view may go on moving by a fling; idle is reported once it stops.
                    changeScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                    mLastCheckedY = getScrollY();
                    postDelayed(mIdleCheck, IDLE_CHECK_DELAY);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // Only the fact of a scroll is passed on: the list is null and the item counts are
            // zero, so the listener cannot read a position from them.
            mOnScrollListener.onScroll(null, 0, 0, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending idle poll so it does not run after the view is detached.
        removeCallbacks(mIdleCheck);
        super.onDetachedFromWindow();
    }

    private void changeScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(null, state);
            }
        }
    }

    private void disallowParentIntercept(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                parent.requestDisallowInterceptTouchEvent(false);
                break;
        }
    }
}
