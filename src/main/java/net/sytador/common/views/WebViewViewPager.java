package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * While paging is disabled, touch handling, interception and canScroll all report false. The pager
 * then never starts a swipe, and gestures stay with the child views.
 */
public class WebViewViewPager extends ViewPager {

    /**
     * 스와이핑 허용 여부
     */
    private boolean isPagingEnabled = true;

    /**
     * WebViewViewPager 생성자
     *
     * @param context Context
     */
    public WebViewViewPager(Context context) {
        super(context);
    }

    /**
     * WebViewViewPager 생성자
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public WebViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 스와이핑 허용 여부에 따라 수행.
     *
     * @param ev MotionEvent
     * @return 터치 처리 결과
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely, so no drag state is built while paging is
        // disabled.
        return isPagingEnabled && super.onTouchEvent(ev);
    }

    /**
     * 스와이핑 허용 여부에 따라 수행.
     *
     * IllegalArgumentException 발생 시엔 return false & e.printStackTrace()
     *
     * @param ev MotionEvent
     * @return 스와이핑 결과
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Catching the exception keeps a malformed touch sequence from crashing the app. The event
        // is then not intercepted.
        try {
            boolean res = isPagingEnabled && super.onInterceptTouchEvent(ev);
            return res;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 재정의.
     *
     * @param v       View
     * @param checkV  Boolean
     * @param dx      int
     * @param x       int
     * @param y       int
     * @return 결과
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return isPagingEnabled && super.canScroll(v, checkV, dx, x, y);
    }

    /**
     * 스와이핑 허용 여부 설정.
     *
     * @param enabled 설정하고자 하려는 상태.
     */
    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }

    @Override
    public void removeView(View v) {
        super.removeView(v);
    }
}
