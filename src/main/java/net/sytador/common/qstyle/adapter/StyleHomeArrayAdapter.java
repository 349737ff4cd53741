/*
 * Shows goods rows with an image, name, review count, price, shipping tag and star rating, and
 * highlights the row whose goods number matches selectedGdNo. getView inflates or reuses a row
 * with its StyleHomeViewHolder and fills it from the goods entry. It then calls setSelectedItem,
 * which records in selectedPosition the first matching row so the highlight stays on that one row.
 * Auction goods show a bid price instead of the regular retail and sell prices.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList.QstyleHomeGoodsResult;
import net.sytador.common.qstyle.views.ImageTextView;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

//카테고리 []페이지 리스트 ArrayAdapter
public class StyleHomeArrayAdapter extends ArrayAdapter<QstyleHomeGoodsResult> {

	int resId;
	ImageLoader imageLoader = ImageLoader.getInstance();
	LayoutInflater inflater;

	/**
	 * Gains one weak reference to a row's listRelative on every getView call, including repeat
	 * binds of the same recycled row, so the list itself does not keep rows alive.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

	/**
	 * -1 until a matching row is bound, and afterwards the position that took the highlight.
	 */
	int selectedPosition;

	String selectedGdNo;

	public StyleHomeArrayAdapter(Context context, int textViewResourceId, List<QstyleHomeGoodsResult> objects, String gdNo) {
		super(context, textViewResourceId, objects);
		resId = textViewResourceId;
		selectedGdNo = gdNo;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedPosition = -1; 
	}

	/**
	 * Changes only the goods number. selectedPosition keeps any position already claimed, so a new
	 * match is highlighted only at that position.
	 */
	public void setSelectedGdNo(String gdNo) {
        selectedGdNo = gdNo;
    }
    
	public class StyleHomeViewHolder { 
		public ImageButton itemImage;
		public RelativeLayout listRelative;
		public ImageView listImage;
		public ImageView clickedIcon;
		public ImageTextView gdName;
		public TextView gdReviewCount;
		public CellItemTextView gdRetailPrice;
		public CellItemTextView gdSellPrice;
		public ShippingPriceTag freeDelivery;
		public ImageView starCount;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		StyleHomeViewHolder viewHolder = null;
		
		if (rowView == null) {
			rowView = inflater.inflate(resId, parent, false);
			viewHolder = new StyleHomeViewHolder();
			viewHolder.listRelative = (RelativeLayout) rowView.findViewById(R.id.list_relative);
			viewHolder.listImage = (ImageView) rowView.findViewById(R.id.list_image);
			viewHolder.gdName = (ImageTextView) rowView.findViewById(R.id.title_text);
			viewHolder.gdReviewCount = (TextView) rowView.findViewById(R.id.reviewcount_text);
			viewHolder.gdRetailPrice = (CellItemTextView) rowView.findViewById(R.id.retailprice_text);
			viewHolder.gdSellPrice = (CellItemTextView) rowView.findViewById(R.id.sellprice_text);
			viewHolder.freeDelivery = (ShippingPriceTag) rowView.findViewById(R.id.free_delivery);
			viewHolder.starCount = (ImageView) rowView.findViewById(R.id.star_image);
			viewHolder.clickedIcon = (ImageView) rowView.findViewById(R.id.list_clicked_icon);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (StyleHomeViewHolder) rowView.getTag();
			// A recycled row first shows the loading image, so the previous goods image is not
			// seen while the new one loads.
			if (viewHolder.listImage != null) {
                viewHolder.listImage.setImageResource(R.drawable.qstyle_loading_bg);
            }
		}

		QstyleHomeGoodsResult bsData = getItem(position);


		String url = bsData.getM3SImageUrl();
		if (url == null) {
			url = "";
		}

		imageLoader.displayImage(url, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions());

		// Both review counts are added. Zero hides the text with INVISIBLE, which keeps its space
		// in the layout.
		int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();
		if(reviewCnt == 0) {
			viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCnt));
			viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
		}

		viewHolder.gdName.initTagText(bsData.getAuctionKind(), bsData.getBasisType(),bsData.getGdNm());

		// No auction kind (null, empty or only spaces) means regular pricing. Otherwise the retail
		// text is cleared and a bid price or the fixed "???" text is shown.
		if (TextUtils.isEmpty(bsData.getAuctionKind()) || TextUtils.isEmpty(bsData.getAuctionKind().trim())) {
			viewHolder.gdRetailPrice.setRetailPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1));
			viewHolder.gdSellPrice.setSellPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1), false);

		} else {

			viewHolder.gdRetailPrice.setText("");
			// With a non-negative blind time the possible bid price is shown, plus "~" when the
			// auction benefit has at least three characters and the third is not N. For example,
			// "YYY" gives the price with "~", while "YYN" or "YY" give only the price.
			// getAuctionBenefit must not return null here.
			if ( bsData.getBlindTime() >= 0 ) { //경매종료전..
				int length = bsData.getAuctionBenefit().length();
				String price = PriceUtils.getCurrencyPrice(getContext(), bsData.getSuccBidPossPrice());
				if ( length>=3 && !bsData.getAuctionBenefit().substring(2, 3).equals("N") ) {
					price += "~";
				}
				viewHolder.gdSellPrice.setText(price);

			} else { //경매종료후..
				viewHolder.gdSellPrice.setText("???");
			}
		}

		viewHolder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(),bsData.getDeleveryFee(), null);
		setSelectedItem(bsData.getGdNo(), viewHolder.listRelative, viewHolder.clickedIcon, position);
		// Relies on the rating drawables after qstyle_list_rating0 having consecutive resource
		// ids, one per star count.
		viewHolder.starCount.setImageResource(R.drawable.qstyle_list_rating0 + AppUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));

		mRecycleList.add(new WeakReference<View>(viewHolder.listRelative));

		return rowView;
	}

	/**
	 * Highlights a row when its goods number matches and either no row has claimed the highlight
	 * yet or this is the claiming row. For example, if the selected goods sit at positions 2 and 5
	 * and position 2 is bound first, 2 is claimed and 5 stays plain. selectedGdNo must not be
	 * null, because equals is called on it.
	 */
	private void setSelectedItem(String gdNo, RelativeLayout listRelative, ImageView clickedIcon, int position) {
        if (selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            listRelative.setBackgroundResource(R.drawable.qstyle_border_selected_item_two);
            clickedIcon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            listRelative.setBackgroundResource(R.drawable.qstyle_list_best_seller_one);
            clickedIcon.setVisibility(View.GONE);
        }
    }
}
