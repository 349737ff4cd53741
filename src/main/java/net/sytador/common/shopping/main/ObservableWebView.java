/*
 * Reports WebView scroll and touch events to ObservableScrollViewCallbacks and, apart from that,
 * drives a paging callback from horizontal scrolling. Unlike the list version, the position passed
 * on is the view's own scroll Y, not a running sum, and a drag starts only in onTouchEvent. The
 * direction is worked out from consecutive positions and handed over when the finger lifts or the
 * touch is cancelled.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import net.sytador.common.utils.WebViewPagingCallback;
import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * WebView that reports its vertical scroll position and the touches driving it to an
 * ObservableScrollViewCallbacks (e.g. a HideShowScrollController).
 */
public class ObservableWebView extends WebView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private WebViewPagingCallback mPagingCallback;

    /**
     * Last reported scroll Y, kept only to pick UP or DOWN; it starts at 0 and is updated only
     * while callbacks are set.
     */
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Lets a pager holding this view know when it may page: not while the page itself scrolls
     * sideways, again once that scroll hits the page's left or right edge.
     */
    public void setTestCallBack(WebViewPagingCallback callback) {
        mPagingCallback = callback;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mPagingCallback != null && clampedX) {
            mPagingCallback.onPagingEnabled(true);
        }
    }

    /**
     * The full height of the page content, in pixels.
     */
    public int getComputeVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Any change of the horizontal offset turns paging off, while a vertical-only change
        // leaves it alone.
        if (mPagingCallback != null && l != oldl) {
            mPagingCallback.onPagingEnabled(false);
        }
        if (mCallbacks != null) {
            // t already is the absolute scroll Y, so a page scrolled from 0 to 120 px reports 120
            // and the state becomes UP; a change from 120 back to 80 reports 80 and the state
            // becomes DOWN.
            mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
            if (mFirstScroll) {
                mFirstScroll = false;
            }
            if (mPrevScrollY < t) {
                mScrollState = ScrollState.UP;
            } else if (t < mPrevScrollY) {
                mScrollState = ScrollState.DOWN;
            }
            mPrevScrollY = t;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Every ACTION_DOWN that reaches this view starts a drag and resets the
                    // direction to STOP.
                    mFirstScroll = mDragging = true;
                    mScrollState = ScrollState.STOP;
                    mCallbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    mFirstScroll = false;
                    // A tap without scrolling reports STOP, since the down reset the state and no
                    // scroll change followed.
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
