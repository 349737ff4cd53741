package net.sytador.shopping.common.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import net.sytador.shopping.common.adapter.IBannerPageControl;

/**
 * Banner pager that keeps a page control in step: the control gets the number of pages when an
 * adapter is set and the current page on every page change.
 */
public class BannerViewPager extends ViewPager {

    private IBannerPageControl mPageControl;

    public BannerViewPager(Context context) {
        super(context);
        init();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPageControl != null) {
                    mPageControl.setPageIndex(position);
                }
            }
        });
    }

    public void setPageControl(IBannerPageControl pageControl) {
        mPageControl = pageControl;
        updatePageSize();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        updatePageSize();
    }

    private void updatePageSize() {
        if (mPageControl != null && getAdapter() != null) {
            mPageControl.setPageSize(getAdapter().getCount());
            mPageControl.setPageIndex(getCurrentItem());
        }
    }
}
