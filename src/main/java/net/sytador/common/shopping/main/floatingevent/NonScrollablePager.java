/*
 * A looping pager whose touch paging can be switched off while page changes made in code still
 * move it. With paging disabled, touch and hover interception return false, and scrollTo calls are
 * dropped. The exception is scrollTo calls made inside setCurrentItem or computeScroll, where
 * changeCurrentItem is raised around the super call.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.sytador.common.views.MainLoopViewPager;

public class NonScrollablePager extends MainLoopViewPager {

    private boolean isPagingEnabled;
    /**
     * True only while setCurrentItem or computeScroll is running, so scrollTo can tell code-driven
     * moves from touch-driven ones.
     */
    private boolean changeCurrentItem;

    public NonScrollablePager(Context context) {
        super(context);

        this.isPagingEnabled = true;
        this.changeCurrentItem = false;
    }

    public NonScrollablePager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.isPagingEnabled = true;
        this.changeCurrentItem = false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Raised around the super call so the scrolls it makes internally still pass scrollTo when
        // paging is disabled.
        changeCurrentItem = true;
        super.setCurrentItem(item, smoothScroll);
        changeCurrentItem = false;
    }

    @Override
    public void computeScroll() {
        // A smooth setCurrentItem moves the page here, frame by frame, after setCurrentItem has
        // returned; its scrollTo calls are let through too.
        changeCurrentItem = true;
        super.computeScroll();
        changeCurrentItem = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The short-circuit keeps the event from reaching the pager at all while paging is
        // disabled.
        return this.isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return this.isPagingEnabled && super.onInterceptHoverEvent(event);
    }

    @Override
    public void setPagingEnabled(boolean enabled) {
        isPagingEnabled = enabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (isPagingEnabled || changeCurrentItem) {
            super.scrollTo(x, y);
        }
    }

}
