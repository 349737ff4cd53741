/*
 * Backs a side-menu list of best-seller categories. Each row shows an icon decoded from the stored
 * side-menu contents file, plus the category title. A parallel list of flags, one per item, marks
 * at most one selected row: that row gets the pressed background and the others get the normal
 * selector. Any change to the item list must go through setListData so the flags are rebuilt to
 * the same length. setSelectRow clears all flags, sets one, and refreshes the list.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gmkt.inc.android.common.util.GMKT_Log;

import java.util.ArrayList;
import java.util.Vector;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.BestSellerCategoryData;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ContentsType;

public class BestSellerCategoryMenuListAdapter extends ArrayAdapter<BestSellerCategoryData> {
	
	Context mContext;
	int rowResourceId = 0;
	private Vector<Boolean> selectedStates;
	private ArrayList<BestSellerCategoryData> listData;
	

	public BestSellerCategoryMenuListAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList<BestSellerCategoryData> data) {
		super(context, textViewResourceId, textViewResourceId, data);
		mContext = context;
		rowResourceId = layoutResourceId;
		selectedStates = new Vector<Boolean>();
		// Adds one false entry per item in data, since getCount reads listData.
		listData = data;
		clearSelectedState();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View row = convertView;
		    ViewWrapper wrapper = null;
		 // A row is inflated and wrapped only when there is none to recycle; recycled rows already
		 // carry their wrapper in the tag.
		 if(row == null)
		 {
		  LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  row = inflater.inflate(rowResourceId, parent, false);
		  wrapper = new ViewWrapper(row);
		  row.setTag(wrapper);
		 }
		 else
		 {
		  wrapper = (ViewWrapper) row.getTag();
		 }
		 
		 BestSellerCategoryData data = listData.get(position);
		 // For a null entry, a recycled row keeps its previous icon and title; only the background
		 // is updated.
		 if(data != null){
			 GMKT_Log.i("BestSellerCategoryMenuListAdapter : " + data.getTitle());
			
			 Bitmap src = BitmapFactory.decodeFile(ContentsManager.getContentsImagePath(mContext.getApplicationContext(),
							              ContentsType.CONTENTS_BEST_SELLER_SIDE_MENU, listData.get(position).getIconImagePath()));
			 wrapper.getIconImageView().setImageBitmap(src);
			
			 wrapper.getTitleTextView().setText(data.getTitle());
		 }
		 
		 // Throws if the flags list is shorter than the item list, which setListData prevents by
		 // rebuilding the flags.
		 if (selectedStates.get(position)){
			 row.setBackgroundResource(R.drawable.left_showroom_menu_bg_press);
		 }
		 else{
			 row.setBackgroundResource(R.drawable.left_menu_row_bg_selector);
		 }

		 return row;
	}
	public void setListData(ArrayList<BestSellerCategoryData> data){
		// Changes the list that rows are drawn from and counted in, and resets the selection to match.
		listData = data;
		clearSelectedState();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	/**
	 * Looks up each child view once, on first use, and caches it so recycled rows skip
	 * findViewById.
	 */
	class ViewWrapper
	{
	    View base;
	    TextView titleTextView = null;
	    ImageView iconImage = null;

	    ViewWrapper(View base) {
	     this.base = base;
	    }

	    public TextView getTitleTextView() {
	     if (titleTextView == null)
	     {
	      titleTextView = (TextView) base.findViewById(R.id.left_menu_icon_text);
	     }
	     return (titleTextView);
	    }

	    public ImageView getIconImageView() {
	     if (iconImage == null)
	     {
	      iconImage = (ImageView) base.findViewById(R.id.left_menu_icon_image);
	     }
	     return (iconImage);
	    }
	}
	
	public void clearSelectedState(){
		selectedStates.clear();
		
		// Depends on listData already being set, since getCount reads its size.
		for(int i=0; i<getCount(); i++){
			selectedStates.add(new Boolean(false));
		}
	}
	
	public void setSelectRow(int position){
		clearSelectedState();
		// Throws an out-of-range exception for a position outside the current item count.
		selectedStates.set(position, new Boolean(true));
		notifyDataSetChanged();
	}
}
