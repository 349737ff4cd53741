/*
 * Repeats a list of items to simulate endless paging, grouping onePageItemCount items per page.
 * getPageCount rounds the item count up to whole pages, and getCount triples it so the pager can
 * start in the middle copy. getItem and getFirstItemPosition wrap positions back into the real
 * list. Page views must be real Views, because isViewFromObject and destroyItem treat the
 * instantiated object as the view.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class InfinitePagerAdapter<T> extends PagerAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<T> mObjects;
	private int mOnePageCount = 1; 

	public InfinitePagerAdapter(Context context, List<T> objects) {
		init(context, objects, 1);
	}

	public InfinitePagerAdapter(Context context, List<T> objects, int onePageItemCount) {
		init(context, objects, onePageItemCount);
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
	
	public int getSuperCount() {
		return mObjects != null ? mObjects.size() : 0;
	}
	
	public void setOnePageItemCount(int onePageItemCount) {
		this.mOnePageCount = onePageItemCount;
	}
	
	public int getOnePageItemCount() {
		return mOnePageCount;
	}

	@Override
	public int getCount() {
		// With 7 items at 3 per page there are 3 pages, so the count is 9. A single page gives 1
		// and no scrolling. An empty list gives 0.
		return getPageCount() != 1 ? getPageCount() * 3 : 1;
	}

	
	public int getPageCount() {
		// Rounds up: 7 items at 3 per page gives 7/3 = 2, plus 1 for the remainder, so 3.
		// onePageItemCount must be positive.
		return getSuperCount() / mOnePageCount + (getSuperCount() % mOnePageCount != 0 ? 1 : 0);
	}
	
	public T getItem(int position) {
		// Wraps any pager position into the list; for example, position 8 with 7 items returns
		// item 1. The list must be non-empty.
		return mObjects.get(position % getSuperCount());
	}
	
	public int getFirstItemPosition(int currentPage) {
		// Page 5 with 3 pages and 3 items per page gives (5 % 3) * 3 = 6.
		return ((currentPage % getPageCount()) * getOnePageItemCount());
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
