package net.sytador.common.shopping.main;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * Hides the header and the bottom bar while the list scrolls down and brings them back when it
 * scrolls up. The header moves between 0 (shown) and minus its height (hidden), the bottom bar
 * between 0 and plus its height. Header option views move with the header, bottom option views
 * with the bottom bar.
 * <p>
 * The screen registers the controller itself with setScrollViewCallbacks of its scrollable.
 * While dragging, the bars follow the finger (onTranslateHeader / onTranslateBottom). When the
 * scroll ends they settle, animated, fully shown or fully hidden (onAnimHeader / onAnimBottom).
 */
public class HideShowScrollController implements ObservableScrollViewCallbacks {

    private static final int ANIMATION_DURATION = 200;

    /** A scroll is taken as ended when no scroll change came for this long. */
    private static final int SCROLL_END_DELAY = 100;

    private Scrollable mScrollable;
    private View mHeaderView;
    private View mBottomView;

    private ArrayList<View> mHeaderOptionViews = new ArrayList<>();
    private ArrayList<View> mBottomOptionViews = new ArrayList<>();

    private HideShowControlListener mListener;

    /** 0 takes the measured height of the header view. */
    private int mHeaderHeight = 0;

    private boolean isEnable = true;
    /** Show both bars again when the list reaches its end. */
    private boolean isEnableLastShow = true;
    /** A web page: the bottom bar is only animated, it does not follow the finger. */
    private boolean isWebState = false;
    /** The next scroll change comes from a resize, not from the user, and is skipped. */
    private boolean isPassScroll = false;

    private boolean isDragging = false;
    private boolean isScrolledUp = false;
    private int mLastScrollY = 0;

    private final Runnable mScrollEndRunnable = new Runnable() {
        @Override
        public void run() {
            onScrollEnd();
        }
    };

    public HideShowScrollController(Scrollable scrollable, View headerView, View bottomView) {
        mScrollable = scrollable;
        mHeaderView = headerView;
        mBottomView = bottomView;
    }

    public void setControlListener(HideShowControlListener listener) {
        mListener = listener;
    }

    public void setScrollable(Scrollable scrollable) {
        mScrollable = scrollable;
        mLastScrollY = 0;
    }

    public void addHeaderOptionView(View view) {
        if (view != null && !mHeaderOptionViews.contains(view)) {
            mHeaderOptionViews.add(view);
        }
    }

    public void addBottomOptionView(View view) {
        if (view != null && !mBottomOptionViews.contains(view)) {
            mBottomOptionViews.add(view);
        }
    }

    /**
     * A view placed right below the header. It moves with the header like a header option view.
     */
    public void addBelowHeaderView(View view) {
        addHeaderOptionView(view);
    }

    /**
     * Stops moving the view and puts it back at its own place.
     */
    public void removeOptionView(View view) {
        if (view == null) {
            return;
        }
        mHeaderOptionViews.remove(view);
        mBottomOptionViews.remove(view);
        ViewPropertyAnimator.animate(view).cancel();
        ViewHelper.setTranslationY(view, 0);
    }

    public void setHeaderHeight(int headerHeight) {
        mHeaderHeight = headerHeight;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnableLastShow(boolean enableLastShow) {
        isEnableLastShow = enableLastShow;
    }

    public void setWebState(boolean webState) {
        isWebState = webState;
    }

    public void activatePassScroll() {
        isPassScroll = true;
    }

    public boolean isDragging() {
        return isDragging;
    }

    //region:::: state
    public boolean isHeaderShowing() {
        return ViewHelper.getTranslationY(mHeaderView) > -getHeaderHeight();
    }

    public boolean isBottomShowing() {
        return ViewHelper.getTranslationY(mBottomView) < getBottomHeight();
    }

    public boolean isReachedTop() {
        return !(mScrollable instanceof View) || !((View) mScrollable).canScrollVertically(-1);
    }

    public boolean isReachedBottom() {
        return !(mScrollable instanceof View) || !((View) mScrollable).canScrollVertically(1);
    }

    private int getHeaderHeight() {
        return mHeaderHeight > 0 ? mHeaderHeight : mHeaderView.getHeight();
    }

    private int getBottomHeight() {
        return mBottomView.getHeight();
    }
    //endregion:::: state

    //region:::: show / hide
    public void showHeader() {
        translateHeader(0);
        if (mListener != null) {
            mListener.onTranslateHeader(0);
        }
    }

    public void showBottom() {
        translateBottom(0);
        if (mListener != null) {
            mListener.onTranslateBottom(0);
        }
    }

    public void showHeaderWithoutListener() {
        translateHeader(0);
    }

    public void showBottomWithoutListener() {
        translateBottom(0);
    }

    public void hideHeader() {
        translateHeader(-getHeaderHeight());
        if (mListener != null) {
            mListener.onTranslateHeader(-getHeaderHeight());
        }
    }

    public void hideBottom() {
        translateBottom(getBottomHeight());
        if (mListener != null) {
            mListener.onTranslateBottom(getBottomHeight());
        }
    }

    public void hideAnimHeader() {
        animateHeader(-getHeaderHeight());
    }

    public void hideAnimBottom() {
        animateBottom(getBottomHeight());
    }

    public void showAnimBottom() {
        animateBottom(0);
    }

    private void translateHeader(float translationY) {
        ViewPropertyAnimator.animate(mHeaderView).cancel();
        ViewHelper.setTranslationY(mHeaderView, translationY);
        for (View view : mHeaderOptionViews) {
            ViewPropertyAnimator.animate(view).cancel();
            ViewHelper.setTranslationY(view, translationY);
        }
    }

    private void translateBottom(float translationY) {
        ViewPropertyAnimator.animate(mBottomView).cancel();
        ViewHelper.setTranslationY(mBottomView, translationY);
        for (View view : mBottomOptionViews) {
            ViewPropertyAnimator.animate(view).cancel();
            ViewHelper.setTranslationY(view, translationY);
        }
    }

    private void animateHeader(float translationY) {
        if (ViewHelper.getTranslationY(mHeaderView) != translationY) {
            animate(mHeaderView, translationY);
            for (View view : mHeaderOptionViews) {
                animate(view, translationY);
            }
        }
        if (mListener != null) {
            mListener.onAnimHeader(translationY);
        }
    }

    private void animateBottom(float translationY) {
        if (ViewHelper.getTranslationY(mBottomView) != translationY) {
            animate(mBottomView, translationY);
            for (View view : mBottomOptionViews) {
                animate(view, translationY);
            }
        }
        if (mListener != null) {
            mListener.onAnimBottom(translationY);
        }
    }

    private void animate(View view, float translationY) {
        ViewPropertyAnimator.animate(view).cancel();
        ViewPropertyAnimator.animate(view).translationY(translationY).setDuration(ANIMATION_DURATION).start();
    }
    //endregion:::: show / hide

    //region:::: ObservableScrollViewCallbacks
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        isDragging = dragging;
        int diff = scrollY - mLastScrollY;
        mLastScrollY = scrollY;

        if (isPassScroll) {
            isPassScroll = false;
            return;
        }

        if (mListener != null) {
            mListener.onScrollChanged(diff, firstScroll, dragging);
        }

        if (!isEnable || diff == 0) {
            return;
        }

        isScrolledUp = diff > 0;

        // The header follows the scroll distance, between shown (0) and hidden (-height).
        float headerY = ViewHelper.getTranslationY(mHeaderView) - diff;
        headerY = Math.max(-getHeaderHeight(), Math.min(0, headerY));
        if (isReachedTop()) {
            headerY = 0;
        }
        if (headerY != ViewHelper.getTranslationY(mHeaderView)) {
            translateHeader(headerY);
            if (mListener != null) {
                mListener.onTranslateHeader(headerY);
            }
        }

        if (!isWebState) {
            float bottomY = ViewHelper.getTranslationY(mBottomView) + diff;
            bottomY = Math.max(0, Math.min(getBottomHeight(), bottomY));
            if (bottomY != ViewHelper.getTranslationY(mBottomView)) {
                translateBottom(bottomY);
                if (mListener != null) {
                    mListener.onTranslateBottom(bottomY);
                }
            }
        }

        mHeaderView.removeCallbacks(mScrollEndRunnable);
        mHeaderView.postDelayed(mScrollEndRunnable, SCROLL_END_DELAY);
    }

    @Override
    public void onDownMotionEvent() {
        isDragging = true;
        if (mListener != null) {
            mListener.onDownMotionEvent();
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        isDragging = false;
        if (mListener != null) {
            mListener.onUpOrCancelMotionEvent(scrollState);
        }
    }

    /**
     * Puts both bars fully in or out: out after scrolling up, in after scrolling down, at the top
     * of the list, and (with last show) at its end.
     */
    private void onScrollEnd() {
        if (mListener != null) {
            mListener.onScrollEnded();
        }
        if (!isEnable) {
            return;
        }

        boolean show = !isScrolledUp || isReachedTop() || (isEnableLastShow && isReachedBottom());
        animateHeader(show ? 0 : -getHeaderHeight());
        animateBottom(show ? 0 : getBottomHeight());

        if (mListener != null) {
            mListener.onScrollFinished(!show);
        }
    }
    //endregion:::: ObservableScrollViewCallbacks
}
