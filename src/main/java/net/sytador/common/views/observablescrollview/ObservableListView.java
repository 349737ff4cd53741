/*
 * Installs its own scroll listener in the list's single listener slot, so each onScroll reaches
 * the caller's listener and also runs onScrollChanged. A down, seen in either the intercept or the
 * touch path, sets mFirstScroll and mDragging and resets the direction to STOP. An up or cancel
 * clears both flags and reports the last direction. onScrollChanged builds a scrollY from the
 * first visible position and the child tops, passes it on with the two flags, and then sets the
 * direction by comparing it with the previous scrollY.
 */
package net.sytador.common.views.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.Scrollable;

/**
 * ListView that reports its vertical scroll position and the touches driving it to an
 * ObservableScrollViewCallbacks. A ListView has no scroll offset of its own, so the position is
 * added up from the heights of the rows seen so far above the first visible one.
 */
public class ObservableListView extends ListView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private OnScrollListener mOriginalScrollListener;

    /**
     * Heights by adapter position, filled as rows come on screen; a row never seen counts as the
     * height of the current first child.
     */
    private final SparseIntArray mChildrenHeights = new SparseIntArray();
    private int mPrevFirstVisiblePosition;
    /**
     * A value of -1 means not measured yet; the first downward step adds 0 for it through the max.
     */
    private int mPrevFirstVisibleChildHeight = -1;
    /**
     * Summed heights of the rows above the first visible one, the base that scrollY is built on.
     */
    private int mPrevScrolledChildrenHeight;
    private int mPrevScrollY;
    private int mScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            onScrollChanged();
        }
    };

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(mScrollListener);
    }

    /**
     * The listener is called along with the scroll tracking, which keeps the list's own slot.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOriginalScrollListener = l;
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down may be taken by a child and never reach onTouchEvent, so it is also caught here;
        // mDragging then stops onTouchEvent from reporting the same down twice.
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
                    if (!mDragging) {
                        onDown();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    mFirstScroll = false;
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

    private void onScrollChanged() {
        if (mCallbacks == null || getChildCount() == 0) {
            return;
        }
        int firstVisiblePosition = getFirstVisiblePosition();
        // Remember the height of every row on screen.
        for (int i = firstVisiblePosition, j = 0; i <= getLastVisiblePosition() && j < getChildCount(); i++, j++) {
            View child = getChildAt(j);
            mChildrenHeights.put(i, child.getHeight());
        }

        View firstVisibleChild = getChildAt(0);
        if (mPrevFirstVisiblePosition < firstVisiblePosition) {
            // Scrolled down: the rows that went off the top are added.
            int skippedChildrenHeight = 0;
            // A step of one row needs no loop: the row that left is the previous first child,
            // which is added below through mPrevFirstVisibleChildHeight.
            if (firstVisiblePosition - mPrevFirstVisiblePosition != 1) {
                for (int i = firstVisiblePosition - 1; i > mPrevFirstVisiblePosition; i--) {
                    skippedChildrenHeight += mChildrenHeights.get(i, firstVisibleChild.getHeight());
                }
            }
            // Example: the first child moves from position 2 (height 100) to 5, with rows 3 and 4
            // cached at 80 and 90; the sum grows by 100 + 170.
            mPrevScrolledChildrenHeight += Math.max(mPrevFirstVisibleChildHeight, 0) + skippedChildrenHeight;
            mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
        } else if (firstVisiblePosition < mPrevFirstVisiblePosition) {
            // Scrolled up: the rows that came back on top are taken off.
            int skippedChildrenHeight = 0;
            if (mPrevFirstVisiblePosition - firstVisiblePosition != 1) {
                for (int i = mPrevFirstVisiblePosition - 1; i > firstVisiblePosition; i--) {
                    skippedChildrenHeight += mChildrenHeights.get(i, firstVisibleChild.getHeight());
                }
            }
            // Going up, the new first row is taken off at its own height, together with the
            // skipped rows in between.
            mPrevScrolledChildrenHeight -= firstVisibleChild.getHeight() + skippedChildrenHeight;
            mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
        } else if (firstVisiblePosition == 0) {
            mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
            mPrevScrolledChildrenHeight = 0;
        }
        if (mPrevFirstVisibleChildHeight < 0) {
            mPrevFirstVisibleChildHeight = 0;
        }
        // Example: base 270, first child top -30 and top padding 10 give scrollY 310.
        mScrollY = mPrevScrolledChildrenHeight - firstVisibleChild.getTop() + getPaddingTop();
        mPrevFirstVisiblePosition = firstVisiblePosition;

        mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
        // Only the first scroll after a down is flagged as first.
        if (mFirstScroll) {
            mFirstScroll = false;
        }
        // A larger scrollY means the content went up; an equal one keeps the last direction.
        if (mPrevScrollY < mScrollY) {
            mScrollState = ScrollState.UP;
        } else if (mScrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = mScrollY;
    }
}
