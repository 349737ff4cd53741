/*
 * A ViewPager whose paging can be switched off: while isSwipe is false it neither intercepts nor
 * handles touches, so drags can't change pages and child views still get the events.
 */
package net.sytador.shopping.common.webview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeSwitchViewPager extends ViewPager{

    /**
     * Defaults to true, giving normal ViewPager behavior until setSwipe(false).
     */
    private boolean isSwipe = true;
    
    public SwipeSwitchViewPager(Context context) {
        super(context);
    }
    
    public SwipeSwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public boolean isSwipe() {
        return isSwipe;
    }
    
    public void setSwipe(boolean isSwipe) {
        this.isSwipe = isSwipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isSwipe) {
            return super.onTouchEvent(event);
        }
        else {
            return false;
        }
    }
    

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(isSwipe) {
            return super.onInterceptTouchEvent(event);
        }
        else {
            return false;
        }
    }
}
