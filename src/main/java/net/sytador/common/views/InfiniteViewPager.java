/*
 * Works with InfinitePagerAdapter to loop through pages and can drive a GalleryNavigator
 * indicator. setAdapter starts on the middle copy of the pages. setCurrentItem jumps without
 * animation from either end back toward the middle, so the pager does not run out of pages. The
 * pager's height is fixed once, either from the first child's measurement or from a positive
 * layout-params height.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class InfiniteViewPager extends ViewPager {

	private InfinitePagerAdapter<?> mAdapter;
	
	private GalleryNavigator mGalleryNavigator;
	
	/**
	 * Holds the number of real pages, not the tripled count, and serves as the wrap modulus and
	 * jump offset.
	 */
	private int mOrgItemCount;
	
	private int mHeight;

	public InfiniteViewPager(Context context) {
		super(context);
		init();
	}
	
	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
	}
	
	public void setAdapter(InfinitePagerAdapter<?> adapter) {
		super.setAdapter(adapter);
		this.mAdapter = adapter;
		this.mOrgItemCount = mAdapter.getPageCount();
		
		// With 3 pages this starts at position 3, the first page of the middle copy. Calling super
		// skips the wrap logic and the indicator update.
		super.setCurrentItem(mOrgItemCount);
	}
	
	@Override
	public PagerAdapter getAdapter() {
		return this.mAdapter;
	}
	
	public void setPageNavigation(GalleryNavigator galleryNavigator) {
		this.mGalleryNavigator = galleryNavigator;
		// Must be called after setAdapter, because the indicator size comes from mOrgItemCount.
		mGalleryNavigator.setSize(mOrgItemCount);
	}
	
	@Override
	public void setCurrentItem(int item) {
		if(mAdapter != null) {
			if(mGalleryNavigator != null) {
				// The indicator shows the real page; item 7 with 3 pages marks page 1.
				mGalleryNavigator.setPosition(item % mOrgItemCount);
				mGalleryNavigator.invalidate();
			}
			// Position 0 jumps to mOrgItemCount, and the last position jumps back by
			// mOrgItemCount. For example, with 3 pages, item 8 goes to 5 without animation.
			if (item == 0) {
				super.setCurrentItem(mOrgItemCount, false);
			} else if (item == mAdapter.getCount() - 1) {
				super.setCurrentItem(item - mOrgItemCount, false);
			} else {
				super.setCurrentItem(item);
			}
		} else {
			super.setCurrentItem(item, false);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMesureSpec) {
		// Decide on a height
		super.onMeasure(widthMeasureSpec, heightMesureSpec);
		
		// Height is measured once and cached; every later pass reuses it.
		if (mHeight == 0) {
			View view = getChildAt(0);
			if (view != null) {
				view.measure(widthMeasureSpec, heightMesureSpec);
			}
		    mHeight = measureHeight(heightMesureSpec, view);
		}
		setMeasuredDimension(getMeasuredWidth(), mHeight);
	}
	
	/**
	 * EXACTLY returns the spec size. Otherwise it returns the child's measured height, capped at
	 * the spec size under AT_MOST, or 0 when there is no child.
	 */
	int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the height
            if (view != null)
            	result = view.getMeasuredHeight();
            //Respect AT_MOST value if that was what is called for by measurSpec
            
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
	}
	
	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// Only a positive height pins mHeight, so MATCH_PARENT and WRAP_CONTENT still measure from
		// the first child.
		if (params.height > 0)
			mHeight = params.height;	
	}
}
