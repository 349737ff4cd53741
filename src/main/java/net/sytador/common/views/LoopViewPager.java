package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that pages around in a loop: after the last page comes the first, and before the
 * first the last.
 *
 * The adapter given to setAdapter is wrapped in a loop adapter with one extra page at each end
 * (a copy of the last page before the first, a copy of the first after the last). When paging
 * settles on one of the copies, the pager jumps without animation to the page it copies. Callers
 * only see real positions: getCurrentItem, setCurrentItem, getAdapter and the page change
 * listeners all use the positions of the adapter they gave. With fewer than two pages nothing
 * loops.
 *
 * With auto height on (the default), a wrap_content pager takes the height of its tallest page.
 */
public class LoopViewPager extends ViewPager {

    private LoopPagerAdapterWrapper mLoopAdapter;
    private GalleryNavigator mPageNavigation;
    private boolean mAutoHeight = true;

    private OnPageChangeListener mOuterPageChangeListener;
    private final List<OnPageChangeListener> mOuterPageChangeListeners = new ArrayList<>();

    private float mPreviousOffset = -1;
    private int mPreviousPosition = -1;

    private final OnPageChangeListener mLoopPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int realPosition = position;
            if (mLoopAdapter != null) {
                realPosition = mLoopAdapter.toRealPosition(position);
                // Resting on a copy at either end: move to the page it copies.
                if (positionOffset == 0 && mPreviousOffset == 0
                        && (position == 0 || position == mLoopAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }
            mPreviousOffset = positionOffset;

            if (mLoopAdapter != null && realPosition == mLoopAdapter.getRealCount() - 1) {
                // Between the last page and the copy of the first, the listeners see the scroll
                // as ending on page 0 once past half way.
                if (positionOffset > .5f) {
                    dispatchPageScrolled(0, 0, 0);
                } else {
                    dispatchPageScrolled(realPosition, 0, 0);
                }
            } else {
                dispatchPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int realPosition = mLoopAdapter != null ? mLoopAdapter.toRealPosition(position) : position;
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                setPositionPageNavigation(realPosition);
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(realPosition);
                }
                for (OnPageChangeListener l : new ArrayList<>(mOuterPageChangeListeners)) {
                    l.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mLoopAdapter != null) {
                int position = LoopViewPager.super.getCurrentItem();
                if (state == SCROLL_STATE_IDLE
                        && (position == 0 || position == mLoopAdapter.getCount() - 1)) {
                    setCurrentItem(mLoopAdapter.toRealPosition(position), false);
                }
            }
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrollStateChanged(state);
            }
            for (OnPageChangeListener l : new ArrayList<>(mOuterPageChangeListeners)) {
                l.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(mLoopPageChangeListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mLoopAdapter = adapter != null ? new LoopPagerAdapterWrapper(adapter) : null;
        super.setAdapter(mLoopAdapter);
        mPreviousPosition = -1;
        setCurrentItem(0, false);
        if (mPageNavigation != null) {
            mPageNavigation.setSize(getRealCount());
        }
    }

    /**
     * The adapter given to setAdapter, not the loop adapter around it.
     */
    @Override
    public PagerAdapter getAdapter() {
        return mLoopAdapter != null ? mLoopAdapter.getRealAdapter() : null;
    }

    /**
     * The loop adapter the pager really holds; notifyDataSetChanged on it refreshes the pages.
     */
    public PagerAdapter getLoopAdapter() {
        return mLoopAdapter;
    }

    @Override
    public int getCurrentItem() {
        return mLoopAdapter != null ? mLoopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mLoopAdapter == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        setPositionPageNavigation(item);
        super.setCurrentItem(mLoopAdapter.toInnerPosition(item), smoothScroll);
    }

    /**
     * Scrolls smoothly to the page, unless it is already shown. The navigation follows either way.
     */
    @Override
    public void setCurrentItem(int item) {
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        } else {
            setPositionPageNavigation(item);
        }
    }

    /**
     * The navigation gets its size from the adapter now set, and shows the current page.
     */
    public void setPageNavigation(GalleryNavigator pageNavigation) {
        mPageNavigation = pageNavigation;
        if (mPageNavigation != null) {
            mPageNavigation.setSize(getRealCount());
            setPositionPageNavigation(getCurrentItem());
        }
    }

    /**
     * Marks the page (a real position) on the navigation, if one is set.
     */
    public void setPositionPageNavigation(int position) {
        if (mPageNavigation != null) {
            int size = getRealCount();
            mPageNavigation.setPosition(size > 0 ? position % size : 0);
            mPageNavigation.invalidate();
        }
    }

    public void setAutoHeight(boolean autoHeight) {
        mAutoHeight = autoHeight;
        requestLayout();
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterPageChangeListener = listener;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOuterPageChangeListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mOuterPageChangeListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        mOuterPageChangeListeners.clear();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        mPreviousPosition = -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Pages are measured with no height limit and the tallest one sets the pager height.
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (height > 0) {
                height += getPaddingTop() + getPaddingBottom();
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getRealCount() {
        return mLoopAdapter != null ? mLoopAdapter.getRealCount() : 0;
    }

    private void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOuterPageChangeListener != null) {
            mOuterPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        for (OnPageChangeListener l : new ArrayList<>(mOuterPageChangeListeners)) {
            l.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Puts a copy of the last page before the first and a copy of the first after the last.
     * Inner position 1 is real page 0. Pages are built by the real adapter, once for each inner
     * position, so the real adapter must make a new view on every instantiateItem.
     */
    private static class LoopPagerAdapterWrapper extends PagerAdapter {

        private final PagerAdapter mAdapter;

        LoopPagerAdapterWrapper(PagerAdapter adapter) {
            mAdapter = adapter;
            // A change the real adapter announces reaches the pager through this wrapper.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        PagerAdapter getRealAdapter() {
            return mAdapter;
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        private boolean isLooping() {
            return getRealCount() > 1;
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            if (!isLooping()) {
                return realCount == 0 ? 0 : Math.min(position, realCount - 1);
            }
            // With 3 pages: inner 0 is real 2, inner 1..3 are real 0..2, inner 4 is real 0.
            int realPosition = (position - 1) % realCount;
            if (realPosition < 0) {
                realPosition += realCount;
            }
            return realPosition;
        }

        int toInnerPosition(int realPosition) {
            int realCount = getRealCount();
            if (!isLooping()) {
                return realPosition;
            }
            return (realPosition % realCount + realCount) % realCount + 1;
        }

        @Override
        public int getCount() {
            return isLooping() ? getRealCount() + 2 : getRealCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object);
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }

        @Override
        public float getPageWidth(int position) {
            return mAdapter.getPageWidth(toRealPosition(position));
        }
    }
}
