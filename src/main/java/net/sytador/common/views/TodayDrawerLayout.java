/*
 * A QDrawerLayout that is locked closed against user swipes and tells other components through the
 * "refresh_today_side" event when its drawer opens (true) or closes (false). It takes touches only
 * while the right-side drawer is open. It keeps the TodayListView child found while views are
 * added, notifies it when a drawer opens, and forces it open when a slide settles short of fully
 * closed.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;


import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;

public class TodayDrawerLayout extends QDrawerLayout {
    private TodayListView mTodayListView;
    /**
     * Last slide offset reported by onDrawerSlide; onDrawerStateChanged reads it when the drawer
     * settles.
     */
    float slifeOffset;

    public TodayDrawerLayout(Context context, AttributeSet attr) {
        super(context, attr);
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);

        setOpenDrawerListener(new QDrawerLayout.OpenDrawerListener() {
            @Override
            public void onOpen() {
                EventBusPostHelper.postEvent("refresh_today_side", true);
            }

            @Override
            public void onClose() {
                EventBusPostHelper.postEvent("refresh_today_side", false);
            }
        });

        this.setDrawerListener(new QDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                slifeOffset = slideOffset;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The list is told only after the open animation finishes, not when the drawer
                // starts to slide.
                if (mTodayListView != null)
                    mTodayListView.notifyOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // A slide that settles at any offset above 0 ends with the list drawer opened, so
                // the drawer does not stay partly shown.
                if (slifeOffset > 0 && newState == STATE_IDLE)
                    openDrawer(mTodayListView);
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While the right drawer is closed, touches are not consumed here and pass on to other
        // views.
        if (isDrawerOpen(Gravity.RIGHT)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The list is captured as children are added, whatever id a screen gives it; the
        // idle-state openDrawer call expects it to be set.
        if (child instanceof TodayListView) {
            mTodayListView = (TodayListView) child;
        }
    }

    @Override
    protected void drawerCustomClose() {
        closeDrawers();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }
}
