/*
 * Fills each row of a best-seller goods list from one BestSellersListAppData entry: thumbnail,
 * name, review count, retail and sell prices, free-delivery mark and star rating. Rows are
 * inflated once and then recycled. Their child views are cached in a BestSellersListViewHolder
 * kept in the row's tag. The mode given at construction decides whether a ranking number is shown.
 * Because rows are reused, most fields are set in both branches of each check so that a recycled
 * row shows the new item's state.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;

import java.text.DecimalFormat;
import java.util.List;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.BestSellersListAppData;
import net.sytador.shopping.common.data.BestSellersListViewHolder;
import net.sytador.shopping.util.Utils;

public class BestSellersListArrayAdapter extends ArrayAdapter<BestSellersListAppData>{
	int resId;
	/**
	 * Mode 0 shows the ranking-number frame; any other value hides it.
	 */
	int goodsMode = 0;
	
	public BestSellersListArrayAdapter(Context context, int viewResourceId, List<BestSellersListAppData> itemList,int mode) {
		super(context, viewResourceId, itemList);
		this.resId = viewResourceId;
		goodsMode = mode;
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
	public BestSellersListAppData getItem(int position) {
		return super.getItem(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BestSellersListViewHolder viewHolder;
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.best_seller_list_one_row, parent, false);
			
			viewHolder = new BestSellersListViewHolder();
			viewHolder.itemNumberingFrame = (FrameLayout)convertView.findViewById(R.id.item_numbering_frameLayout);
			viewHolder.itemNumber = (TextView)convertView.findViewById(R.id.item_numbering_textview);
			viewHolder.listImage = (ImageView)convertView.findViewById(R.id.list_image);
			viewHolder.gdName = (TextView)convertView.findViewById(R.id.title_text);
			viewHolder.gdReviewText1 = (TextView)convertView.findViewById(R.id.review_text1);
			viewHolder.gdReviewText2 = (TextView)convertView.findViewById(R.id.review_text2);
			viewHolder.gdReviewCount = (TextView)convertView.findViewById(R.id.reviewcount_text);
			viewHolder.gdRetailPrice = (TextView)convertView.findViewById(R.id.retailprice_text);
			viewHolder.gdSellPrice = (TextView)convertView.findViewById(R.id.sellprice_text);
			viewHolder.freeDelivery = (ImageView)convertView.findViewById(R.id.free_delivery);
			viewHolder.starCount = (ImageView)convertView.findViewById(R.id.star_image);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (BestSellersListViewHolder)convertView.getTag();
		}
		
		if (goodsMode == 0){
			viewHolder.itemNumberingFrame.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.itemNumberingFrame.setVisibility(View.GONE);
		}
		
		// The rank is one-based: position 0 shows 1.
		viewHolder.itemNumber.setText(Integer.toString(position + 1));
		
		// set item value ////////////////////////////////////
		DecimalFormat df = new DecimalFormat("###,###");
		
		BestSellersListAppData bsData = getItem(position);

        String imageURL = bsData.getSmallImageUrl();
        // A missing URL is passed to the downloader as an empty string rather than null.
        if (imageURL == null) {
            imageURL = "";
        }
		GMKT_ImageDownloader.download(imageURL, viewHolder.listImage, R.drawable.loading_400);

		viewHolder.gdName.setText(bsData.getGdNm());
		
		viewHolder.gdReviewCount.setText(df.format(bsData.getReviewCount()));
		
		// With no reviews, the count and both labels are hidden but keep their space, so the row
		// layout does not shift.
		if (bsData.getReviewCount() == 0) {
			viewHolder.gdReviewText1.setVisibility(View.INVISIBLE);
			viewHolder.gdReviewText2.setVisibility(View.INVISIBLE);
			viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.gdReviewText1.setVisibility(View.VISIBLE);
			viewHolder.gdReviewText2.setVisibility(View.VISIBLE);
			viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
		}
		
		// A retail price above zero is shown struck through. Zero or less leaves the field empty.
		if(bsData.getRetailPrice() > 0){
			viewHolder.gdRetailPrice.setText(Utils.getCurrencyPrice(getContext(), bsData.getRetailPrice()));
			viewHolder.gdRetailPrice.setPaintFlags(viewHolder.gdRetailPrice.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			viewHolder.gdRetailPrice.setText("");
		}

		// A sell price of zero or less shows the sold-out string instead of a price.
		if(bsData.getSellPrice() > 0) {
			viewHolder.gdSellPrice.setText(Utils.getCurrencyPrice(getContext(), bsData.getSellPrice()));
		} else {
			viewHolder.gdSellPrice.setText(getContext().getResources().getString(R.string.goods_sold_out));
		}
		
		// free_delivery check
		if(bsData.getDeliveryFee() == 0) {
			viewHolder.freeDelivery.setVisibility(View.VISIBLE);
		} else {
			viewHolder.freeDelivery.setVisibility(View.INVISIBLE);
		} // end if
		
		// get Star image
		viewHolder.starCount.setImageResource( (R.drawable.list_rating_off) + bsData.getStarCount());

		return convertView;
	}
	


	
}
