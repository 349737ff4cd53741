/*
 * Adapter over an ArrayList the caller passes in and keeps sharing, since the constructor stores
 * the reference and does not copy it. The mutators change the list under mLock and then notify
 * observers, and getView returns null, so subclasses supply their own rows.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

public class ArrayBaseAdapter<T> extends BaseAdapter {

	private Context mContext;
	private final Object mLock = new Object();

	private ArrayList<T> mObjects;

	private LayoutInflater mInflater;

	public ArrayBaseAdapter(Context context, ArrayList<T> data) {
		mObjects = data;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
	public Context getContext(){
		return mContext;
	}
	public LayoutInflater getInflater() { return mInflater;}

	@Override
	public int getCount() {
		// A null list shows as empty. The mutators then change nothing but still notify.
		return mObjects != null ? mObjects.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	public void remove(int index) {
		synchronized (mLock) {
			if (mObjects != null) {
				mObjects.remove(index);
			}
		}
		// Observers are notified outside the lock, after the change is complete.
		super.notifyDataSetChanged();
	}
	
	public void clear() {
		synchronized (mLock) {
			if (mObjects != null) {
				mObjects.clear();
			}
		}
		super.notifyDataSetChanged();
	}
	
	public void addAll(Collection<? extends T> array) {
		synchronized (mLock) {
			if (mObjects != null) {
				mObjects.addAll(array);
			}			
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the contents in place, so callers holding the same list see the new items.
	 */
	public void resetData(Collection<? extends T> array) {
		synchronized (mLock) {
			if (mObjects != null) {
				mObjects.clear();
				mObjects.addAll(array);
			}
		}
		super.notifyDataSetChanged();
	}
	
	/*
	 * @desc : MUST BE OVERRIDE!!! 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
