/*
 * Tracks a touch-driven scroll state beside the horizontal position and hands both to one
 * listener. onTouchEvent moves the state on finger moves and lifts, onScrollChanged reports each
 * change and re-arms a delayed idle check, and that check ends a fling in IDLE with one last
 * report. A drag, fling and stop reports (IDLE, TOUCH_SCROLL), then (TOUCH_SCROLL, TOUCH_SCROLL)
 * for the rest of the drag, then (TOUCH_SCROLL, FLING) for each fling step, and finally (FLING,
 * IDLE).
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView of the curation tabs that reports every scroll change with its scroll
 * state: SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL while a finger moves it, and
 * SCROLL_STATE_FLING after the finger lifts.
 */
public class TabScrollView extends HorizontalScrollView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    public interface OnScrollListener {
        void onScroll(int currentPos, int prevPos, int oldState, int state);
    }

    private OnScrollListener mScrollListener;
    /**
     * The state before the latest setState call; each MOVE calls setState, so during a drag it
     * soon equals mState.
     */
    private int mOldState = SCROLL_STATE_IDLE;
    private int mState = SCROLL_STATE_IDLE;

    public TabScrollView(Context context) {
        super(context);
    }

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The state is set before the base class scrolls, so the scroll change caused by this move
        // is already reported as TOUCH_SCROLL; ACTION_DOWN leaves the state as it is.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setState(SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel counts as a lift, and both set FLING whether or not the view goes on to
                // fling.
                setState(SCROLL_STATE_FLING);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScroll(l, oldl, mOldState, mState);
        }
        // The scroll counts as stopped when no change came for 100 ms after the finger lifted.
        removeCallbacks(mIdleCheck);
        postDelayed(mIdleCheck, 100);
    }

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // A check that fires while the finger still rests on the view finds TOUCH_SCROLL and
            // does nothing.
            if (mState == SCROLL_STATE_FLING) {
                setState(SCROLL_STATE_IDLE);
                if (mScrollListener != null) {
                    // Current and previous position are both getScrollX() because this report
                    // marks the stop, not a movement.
                    mScrollListener.onScroll(getScrollX(), getScrollX(), mOldState, mState);
                }
            }
        }
    };

    private void setState(int state) {
        mOldState = mState;
        mState = state;
    }
}
