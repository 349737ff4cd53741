/*
 * Base pager adapter that groups a list into pages of a fixed item count. The page count drives
 * getCount, while getItem and getFirstItemPosition wrap positions modulo the item count and the
 * page count. Page views must be the very objects returned from instantiateItem, because
 * destroyItem casts them to View and isViewFromObject compares by identity.
 */
package net.sytador.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter<T> extends PagerAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<T> mObjects;
    private int mOnePageCount = 1;

    public ViewPagerAdapter(Context context, List<T> objects) {
        init(context, objects, 1);
    }

    public ViewPagerAdapter(Context context, List<T> objects, int onePageItemCount) {
        init(context, objects, onePageItemCount);
    }

    /**
     * This only swaps the list reference; the caller must still call notifyDataSetChanged for the
     * pager to pick up the change.
     */
    public void setData(List<T> objects) {
        mObjects = objects;
    }

    public List<T> getData() {
        return mObjects;
    }

    private void init(Context context, List<T> objects, int onePageItemCount) {
        mContext = context;
        mObjects = objects;
        mOnePageCount = onePageItemCount;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public int getOrgCount() {
        if (mObjects != null) {
            return mObjects.size();
        }
        return 0;
    }

    public void setOnePageItemCount(int count) {
        mOnePageCount = count;
    }

    public int getOnePageItemCount() {
        return mOnePageCount;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    /**
     * Rounds up and needs a page size of at least 1. Example: 7 items at 3 per page give 2 + 1 = 3
     * pages.
     */
    public int getPageCount() {
        return getOrgCount() / mOnePageCount + ((getOrgCount() % mOnePageCount == 0) ? 0 : 1);
    }

    public T getItem(int position) {
        if (mObjects != null && getOrgCount() > 0) {
            return mObjects.get(position % getOrgCount());
        }
        return null;
    }

    public int getFirstItemPosition(int position) {
        if (getPageCount() == 0) {
            return 0;
        }
        // Example: with 3 pages of 3 items, position 4 wraps to page 1 and returns item index 3.
        return position % getPageCount() * getOnePageItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // PagerAdapter's own implementation throws UnsupportedOperationException, so a subclass
        // has to build the page view.
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
