/*
 * A Scroller whose scroll length in time can be pinned. Both startScroll overloads end in the
 * five-argument one, which uses mFixedDuration instead of the requested duration whenever it is
 * above zero.
 */
package net.sytador.shopping.common.webview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 페이지 이동 시간을 고정하는 Scroller (ViewPager의 mScroller를 바꿔 끼워서 사용)
 */
public class FixedSpeedScroller extends Scroller {

    /** 이동 시간(ms), 0 이하이면 ViewPager가 요청한 시간 */
    private int mFixedDuration = 0;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setFixedDuration(int duration) {
        mFixedDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form asks for 250 ms, so that value applies only while no fixed
        // duration is set.
        startScroll(startX, startY, dx, dy, 250);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // With mFixedDuration 0, a request of 600 runs 600 ms. With 1000, every scroll runs 1000
        // ms.
        super.startScroll(startX, startY, dx, dy, mFixedDuration > 0 ? mFixedDuration : duration);
    }
}
