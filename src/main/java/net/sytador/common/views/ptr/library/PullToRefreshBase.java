/*
 * Wraps a subclass-supplied view under a header holding a spinner, 60 dp high, which starts hidden
 * above the top because of negative top padding. onInterceptTouchEvent watches for a downward move
 * that starts while the view shows its top and claims it. onTouchEvent then scrolls the whole
 * layout by half the finger's travel through pullEvent, which moves the state between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. Letting go in RELEASE_TO_REFRESH moves to REFRESHING; in
 * any other state it moves to RESET. setState animates the scroll with a Scroller driven from
 * computeScroll and reports each state with the fixed PULL_FROM_START mode.
 */
package net.sytador.common.views.ptr.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;

/**
 * Wraps a scrolling view (the refreshable view) so that pulling it down from its top shows a
 * loading header and, when released far enough, starts a refresh. The pull listener hears every
 * state change; REFRESHING is the one to load on, and onRefreshComplete puts the view back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * PULL_TO_REFRESH holds while the header is pulled out no farther than its own height and
     * RELEASE_TO_REFRESH beyond that; REFRESHING and MANUAL_REFRESHING both count as refreshing.
     */
    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        MANUAL_REFRESHING
    }

    /**
     * Where a pull starts from. Only pulling from the start (the top) is done here.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH,
        MANUAL_REFRESH_ONLY
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** The pull moves the header half as far as the finger. */
    private static final float FRICTION = 2.0f;
    /**
     * Milliseconds for every animated scroll started by smoothScrollTo.
     */
    private static final int SMOOTH_SCROLL_DURATION = 250;
    /**
     * Also the pull distance, after friction, that must be passed before a release starts a
     * refresh.
     */
    private static final int HEADER_HEIGHT_DP = 60;

    private T mRefreshableView;
    private FrameLayout mHeaderLayout;
    private int mHeaderHeight;

    private State mState = State.RESET;
    private final Mode mMode = Mode.PULL_FROM_START;
    private OnPullEventListener<T> mOnPullEventListener;

    private final int mTouchSlop;
    private final Scroller mScroller;
    private boolean mIsBeingDragged = false;
    /**
     * The pull is measured from mInitialMotionY, not from the previous event, so the header
     * follows the finger's total travel.
     */
    private float mInitialMotionY, mInitialMotionX, mLastMotionY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // At a density of 2.0 this gives 120 px, and the centred spinner is 60 px square.
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                getResources().getDisplayMetrics());
        mHeaderLayout = new FrameLayout(context);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int progressSize = mHeaderHeight / 2;
        mHeaderLayout.addView(progress, new FrameLayout.LayoutParams(progressSize, progressSize, Gravity.CENTER));
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));

        // This runs inside the superclass constructor, before any subclass field initializers, so
        // createRefreshableView can rely only on its arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        // A zero height with weight 1 makes the refreshable view take all the height the header
        // leaves.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // The header sits above the visible area until a pull scrolls it in.
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Makes the view that is pulled, for example a WebView.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the refreshable view shows its very top, so a pull down starts a refresh pull.
     */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /**
     * The refresh has finished: the header scrolls away.
     */
    public final void onRefreshComplete() {
        // Outside a refresh this does nothing, so a pull still in progress is not cut short.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The gesture is over, so the next ACTION_DOWN starts from a clean drag flag.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a pull has been claimed, every later event of the gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mInitialMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) {
                    // While refreshing the content keeps its own scrolling.
                    return false;
                }
                if (isReadyForPullStart()) {
                    float diff = event.getY() - mLastMotionY;
                    float oppositeDiff = event.getX() - mInitialMotionX;
                    // Only a downward move counts, and only when it is longer than the touch slop
                    // and more vertical than horizontal; an upward swipe is left to the content.
                    if (diff > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        mLastMotionY = event.getY();
                        mIsBeingDragged = true;
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While refreshing, every touch is consumed and nothing moves.
        if (isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mInitialMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // UP and CANCEL are treated alike: past the header height the refresh starts,
                    // otherwise the header scrolls away.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        // For example, with a start Y of 100 and a last Y of 340, min(-240, 0) / 2 gives -120, so
        // the layout scrolls up by 120 px and the header comes into view. A finger above its start
        // point gives 0.
        int newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        scrollTo(0, newScrollValue);
        if (newScrollValue != 0) {
            // At -120 with a 120 px header this sets PULL_TO_REFRESH; at -122 a PULL_TO_REFRESH
            // pull becomes RELEASE_TO_REFRESH, and coming back within 120 px returns it to
            // PULL_TO_REFRESH.
            if (mState != State.PULL_TO_REFRESH && mHeaderHeight >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && mHeaderHeight < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        switch (mState) {
            case RESET:
                // Scroll 0 puts the header back above the top edge, behind the negative padding.
                smoothScrollTo(0);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                // The header stays in sight while the refresh runs.
                smoothScrollTo(-mHeaderHeight);
                break;
            default:
                break;
        }
        // The listener runs after the scroll animation has started, for pull states as well as for
        // REFRESHING and RESET.
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mState, mMode);
        }
    }

    private void smoothScrollTo(int scrollValue) {
        // Stopping any running scroll first makes the new one start from the current scroll
        // position.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, scrollValue - getScrollY(), SMOOTH_SCROLL_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // The call returns true while the animation runs; each frame applies the offset and asks
        // for the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
