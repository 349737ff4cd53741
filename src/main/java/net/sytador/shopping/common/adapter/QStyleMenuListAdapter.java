/*
 * Lists menu entries, each with a title, description text and an image, and highlights at most one
 * selected row. Row data and the row count come from listData, which setListData can replace;
 * ArrayAdapter's own list stays the one passed to the constructor. clearSelectedState sizes the
 * selection flags in selectedStates to getCount, and it runs from the constructor, setListData and
 * setSelectRow. ViewWrapper looks up each child view of a row the first time it is needed and
 * caches it.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;
import gmkt.inc.android.common.ui.SYTADOR_ImageRoundedView;
import gmkt.inc.android.common.util.GMKT_Log;

import java.util.ArrayList;
import java.util.Vector;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.QStyleMenuData;

public class QStyleMenuListAdapter extends ArrayAdapter<QStyleMenuData> {
	
	int rowResourceId=0;
	private Vector<Boolean> selectedStates;
	private ArrayList<QStyleMenuData> listData;
	
	public QStyleMenuListAdapter(Context context, int resource, int textViewResourceId, ArrayList<QStyleMenuData> objects) {
		// Passes textViewResourceId as both the layout and the field id to ArrayAdapter; rows are
		// actually inflated from rowResourceId.
		super(context, textViewResourceId, textViewResourceId, objects);
		rowResourceId = resource;
		// Must exist before clearSelectedState, which sizes it to getCount() from listData.
		selectedStates = new Vector<Boolean>();
		
		// listData has to be assigned before clearSelectedState, because getCount reads it.
		listData = objects;
		
		clearSelectedState();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		ViewWrapper wrapper;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(rowResourceId, parent, false);
			wrapper = new QStyleMenuListAdapter.ViewWrapper(row);
			row.setTag(wrapper);
		} else {
			wrapper = (QStyleMenuListAdapter.ViewWrapper) row.getTag();
		}
		
		// Rows are read and counted from listData, which also sizes the selection.
		QStyleMenuData data = listData.get(position); 
		// A null entry leaves the recycled row's old text and image in place, but the background
		// below is still updated.
		if (data != null) {
			GMKT_Log.i("QStyleMenuListSetting : " + data.getTitle());
			
			wrapper.getTitleTextView().setText(data.getTitle());
			wrapper.getNationSiteUrlTextView().setText(data.getText());
			
			// 저장된 이미지 URL이 세장짜리면 3번쨰 이미지를, 아니면 1번째 이미지를 넣어준다.
			String imageURL = data.getImageSrc3();
			// A third image URL that is null, empty or only whitespace falls back to the first
			// image URL.
			if(imageURL == null || imageURL.trim().equals("")) {
				imageURL = data.getImageSrc1();
			}

			// list_loading97 is shown while the image downloads.
			GMKT_ImageDownloader.download(imageURL, (ImageView) wrapper.getImageView(), R.drawable.list_loading97);

		}
		
		// selectedStates must have the same size as listData; setListData keeps the two in step.
		if (selectedStates.get(position)) {
			row.setBackgroundResource(R.drawable.selected_bg);
		} else {
			row.setBackgroundResource(R.drawable.left_menu_row_background_selector);
		}
		
		return row;
	}
	
	/**
	 * Caches each child view lookup, so each getter calls findViewById at most once per row.
	 */
	class ViewWrapper {
		
		View base;
		TextView titleTextView = null;
		TextView descTextView = null;
		SYTADOR_ImageRoundedView imageView = null;
		
		ViewWrapper(View base) {
			this.base = base;
		}
		
		public TextView getTitleTextView() {
			if (titleTextView == null) {
				titleTextView = (TextView) base.findViewById(R.id.title_textview);
			}
			return titleTextView;
		}
		
		public TextView getNationSiteUrlTextView() {
			if (descTextView == null) {
				descTextView = (TextView) base.findViewById(R.id.desc_textview);
			}
			return descTextView;
		}

		public SYTADOR_ImageRoundedView getImageView() {
			if (imageView == null) {
				imageView = (SYTADOR_ImageRoundedView) base.findViewById(R.id.qstyle_rounded_image_view);
				// The round pixel value of 0 is applied only once, at the first lookup.
				imageView.setRoundPixel(0);
			}
			return imageView;
		}
	}
	
	/**
	 * Replaces the data and resets the flags to the new size before refreshing the list.
	 */
	public void setListData(ArrayList<QStyleMenuData> listData) {
		this.listData = listData;
		clearSelectedState();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts listData, not ArrayAdapter's list, so the count follows setListData.
		return listData.size();
	}

	/**
	 * Four entries give [false, false, false, false].
	 */
	public void clearSelectedState() {
		selectedStates.clear();
		for (int i=0; i<getCount(); i++) {
			selectedStates.add(new Boolean(false));
		}
	}
	
	/**
	 * Clearing first leaves only this position highlighted; the position must be below getCount.
	 */
	public void setSelectRow(int position) {
		clearSelectedState();
		selectedStates.set(position, true);
		notifyDataSetChanged();
	}
	
}
