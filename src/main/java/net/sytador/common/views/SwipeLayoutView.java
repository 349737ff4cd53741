/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it moves sideways past the touch
 * slop, so horizontal scrollers inside keep it. A caller may name the child whose upward scroll
 * state decides whether a pull starts a refresh, and may switch refreshing off through
 * setAbleRefresh, which canChildScrollUp reads.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;

public class SwipeLayoutView extends SwipeRefreshLayout {

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays 0, so
     * any sideways movement ends interception.
     */
    private int mTouchSlop;
    private float mPrevX;

    private View mChildView;
    private boolean mIsAbleRefresh = true;

    public SwipeLayoutView(Context context) {
        super(context);
    }

    public SwipeLayoutView(Context context, AttributeSet attr) {
        super(context, attr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        if(ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            setColorSchemeColors(Color.parseColor("#7240d5"));
        }

        // Runs after the nation check, so a QStyle package's color replaces the purple one.
        if(AppUtils.isQStylePackage(getContext())) {
            setColorSchemeColors(getResources().getColor(R.color.qstl_progress_color));
        }

        setProgressViewEndTarget(false, AppUtils.dipToPx(getContext(), 124));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                // Example: slop 24 px, down at x = 100 and a move to x = 130 gives 30 > 24, so the
                // event is left to the child.
                final float xDiff = Math.abs(event.getX() - mPrevX);
                if (xDiff > mTouchSlop) {
                    return false;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mPrevX = MotionEvent.obtain(event).getX();
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setChildView(View childView) {
        mChildView = childView;
    }

    public void setAbleRefresh(boolean able) {
        mIsAbleRefresh = able;
    }

    @Override
    public boolean canChildScrollUp() {
        // Without setChildView, the first child decides.
        View target = mChildView == null ? getChildAt(0) : mChildView;
        // swipe refresh 하지 않아도 될 떄
        if(!mIsAbleRefresh) return true;

        // On API 14 and above only this branch runs; the list, RecyclerView and scrollY checks
        // below apply to older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return ViewCompat.canScrollVertically(target, -1);
        } else if (target instanceof AbsListView && Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR2) {
            final AbsListView absListView = (AbsListView) target;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView
                    .getChildAt(0).getTop() < absListView.getPaddingTop());

        } else if (target instanceof RecyclerView && Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Assumes the RecyclerView uses a LinearLayoutManager; a first visible position above
            // 0 or a first child pushed above the top padding counts as scrolled.
            final RecyclerView absListView = (RecyclerView) target;
            return absListView.getChildCount() > 0
                    && (absListView.getLayoutManager() != null && ((LinearLayoutManager)(absListView.getLayoutManager())).findFirstVisibleItemPosition() > 0)
                    || absListView.getChildAt(0).getTop() < absListView.getPaddingTop();

        }
        else {
            return ViewCompat.canScrollVertically(target, -1) || target.getScrollY() > 0;
        }
    }

}
