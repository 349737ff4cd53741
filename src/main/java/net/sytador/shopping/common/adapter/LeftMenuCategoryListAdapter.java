/*
 * Shows a flat category list where each row has the category name and its count in parentheses.
 * Inflated rows are reused through a holder kept in the view tag. The context, count and item
 * accessors only delegate to ArrayAdapter.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.LeftCategoryData;

public class LeftMenuCategoryListAdapter extends ArrayAdapter<LeftCategoryData> {
	
	/**
	 * Layout resource inflated for every new row in getView.
	 */
	int resId;
	
	public LeftMenuCategoryListAdapter(Context context, int textViewResourceId, ArrayList<LeftCategoryData> leftCategoryList) {
		super(context, textViewResourceId, leftCategoryList);
		resId = textViewResourceId;
	}
	
	@Override
	public Context getContext() {
		return super.getContext();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public LeftCategoryData getItem(int position) {
		return super.getItem(position);
	}
	
	class ViewHolder {
		public TextView detailText;
        public TextView detailCountText;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resId,  parent, false);
			viewHolder.detailText = (TextView) convertView.findViewById(R.id.detail_category_text);
            viewHolder.detailCountText = (TextView) convertView.findViewById(R.id.detail_category_count_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
        // A count of 12 shows as "(12)". The count view is made visible on every bind, so a
        // recycled row always shows it.
        viewHolder.detailCountText.setText("(" + getItem(position).getCategoryCount() + ")");
        viewHolder.detailCountText.setVisibility(View.VISIBLE);

        viewHolder.detailText.setText(getItem(position).getCategoryName());
		return convertView;
	}
	
}
