/*
 * Extends LoopViewPager to start at a random page and to allow swiping to be turned off.
 * setFirstBindCurrentItem must be called before setAdapter and setPageNavigation, because both
 * read randomNum when they run. When paging is disabled, move events are dropped while other touch
 * events still reach the pager.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Random;

public class MainLoopViewPager extends LoopViewPager {

    /**
     * The start page index. It stays 0 until setFirstBindCurrentItem picks a value or
     * setRandomNumZero resets it.
     */
    private int randomNum = 0;
    private boolean enabled = true;

    public MainLoopViewPager(Context context) {
        super(context);
    }

    public MainLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Jumps to the chosen page without animation each time an adapter is set.
        setCurrentItem(randomNum, false);
    }

    public void setFirstBindCurrentItem(int count) {
        if(count > 0) {
            Random rand = new Random();
            // Picks a value from 0 up to count minus 1; a count of 5 gives 0 to 4. A count of zero
            // or less keeps the previous value.
            randomNum = rand.nextInt(count);
        }
    }

    public void setRandomNumZero() {
        randomNum = 0;

    }

    @Override
    public void setPageNavigation(GalleryNavigator pageNavigation) {
        super.setPageNavigation(pageNavigation);
        // Moves the navigator indicator to the same start page the pager jumped to.
        setPositionPageNavigation(randomNum);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_MOVE:
                return false;
        }
        // When disabled, the pager still handles the event itself if it would intercept, but
        // returns false so child views keep receiving events.
        if (super.onInterceptTouchEvent(ev)) {
            super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
       if (enabled) {
            return super.onTouchEvent(ev);
        }
        // With paging disabled, moves are refused so no swipe happens, while down and up events
        // are still handled.
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_MOVE:
                return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRandomNum() {
        return randomNum;
    }
}
