/*
 * Shows one goods cell for a deal list. How its prices and discount badge are worked out depends
 * on the title string passed in, which is compared with localized menu names. The caller supplies
 * the layout resource, which must contain every id looked up in init. initCell fills the image,
 * prices, sold count, name, shipping tag and like count from one search-API goods result.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;
import net.sytador.common.qstyle.views.QplayImageView;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class QplayTodaysView extends RelativeLayout {



	private QplayImageView mSlideImage;
    private ImageView mSlideImageBg;
	private TextView gdNameText, discountText;
	private CellItemTextView retailPriceText, sellPriceText, gdCountText;
	private TextView likeCount; 
	private ShippingPriceTag mShipTag;
	private String title;

	/**
	 * init runs before title is assigned, so init must not read title; every title comparison
	 * happens later, in setPriceSetting.
	 */
	public QplayTodaysView(Context context, int resourceId, String title) {
		super(context);
		init(resourceId);
		this.title = title;
	}
	
	public void init(int resourceId) {
		LayoutInflater.from(getContext()).inflate(resourceId, this, true);
		mSlideImage = (QplayImageView)findViewById(R.id.slide_image);
        mSlideImageBg = (ImageView)findViewById(R.id.todays_slide_image_bg);
		gdNameText = (TextView)findViewById(R.id.gdname_textview);
		retailPriceText = (CellItemTextView)findViewById(R.id.retailprice_textview);
		sellPriceText = (CellItemTextView)findViewById(R.id.sellprice_textview);
		gdCountText = (CellItemTextView)findViewById(R.id.gdcount_textview);
		discountText = (TextView)findViewById(R.id.item_discount);
		mShipTag = (ShippingPriceTag)findViewById(R.id.shipTag);
		likeCount = (TextView)findViewById(R.id.like_count);

        // The loading placeholder behind the image is chosen by application type, derived from the
        // package name.
        if(CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            mSlideImageBg.setImageResource(R.drawable.shopping_loading_400);
        } else {
            mSlideImageBg.setImageResource(R.drawable.qstyle_loading_bg400);
        }
	}
	
	private void displayImage(SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult currentData) {

		// An empty URL skips loading, so a reused cell keeps its previous image.
		if (!TextUtils.isEmpty(currentData.getmImageUrl())) {
            mSlideImage.setImage(currentData.getmImageUrl());
		}
		
	}
	
	private void setPriceSetting(SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult currentData) {
		// 세일가격
		double retailPrice, sellPrice;

		if(title.equals(getContext().getResources().getString(R.string.menu_time_sale))){

			// For time sales, the current sell price is shown as the retail price and the
			// time-sale discount is subtracted from it: sell 10000 and discount 2000 show 10000
			// and 8000. With no discount, retail is set to 0 and only the sell price remains.
			double discount = currentData.getTimeSaleDiscountPrice();
			retailPrice = currentData.getSellPrice();
			sellPrice = retailPrice - discount;

			if(discount <= 0) {
				retailPrice = 0;
			}
		}else if(title.equals(getContext().getResources().getString(R.string.menu_daily_deal))){
			// Daily deals subtract the regular discount from the sell price the same way, but
			// retail is not zeroed when the discount is 0.
			double discount = currentData.getDiscountPrice();
			// 판매가격
			retailPrice = currentData.getSellPrice();
			sellPrice = retailPrice - discount;
		} else {
		    double discount = currentData.getDiscountPrice();
            // All other titles, group buy included, take both figures from PriceUtils, with last
            // argument 0 and 1.
            retailPrice = PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), discount, 0);
            sellPrice = PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), discount, 1);
		}
		
		retailPriceText.setRetailPriceText(retailPrice, sellPrice);
		sellPriceText.setSellPriceText(sellPrice, false);
		gdCountText.setSellCountText(currentData.getSoldCnt());
		gdCountText.setTextColor(getResources().getColor(R.color.item_sell_price));
		
		// Count text
		if(title.equals(getContext().getResources().getString(R.string.menu_time_sale))
				|| title.equals(getContext().getResources().getString(R.string.menu_daily_deal))
				|| title.equals(getContext().getResources().getString(R.string.menu_group_buy))){
			
			// Both counts must hold integer text, because parseInt runs once the string is
			// non-empty. For example, limit "50" with remaining "0" replaces the sold count with
			// the sold-out label, while a limit of "0" keeps the count.
			if (!TextUtils.isEmpty(currentData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(currentData.getTimeSaleLimitRemainCnt()) <= 0
				    && !TextUtils.isEmpty(currentData.getTimeSaleLimitCnt()) && Integer.parseInt(currentData.getTimeSaleLimitCnt()) > 0) {
				
                gdCountText.setTextColor(getContext().getResources().getColor(R.color.item_sell_price));
				gdCountText.setText(getContext().getResources().getString(R.string.timesale_soldout));
			}
			
			// 할인율 표시.
	        int discountValue = AppUtils.discountRateByNation(getContext(), retailPrice, sellPrice);
	        
	        // The rate comes from AppUtils.discountRateByNation using the retail and sell figures
	        // above; 20 is shown as "20" followed by the discount_percent string.
	        if (discountValue > 0) {
	            discountText.setVisibility(View.VISIBLE);
	            discountText.setText(new StringBuilder(String.valueOf(discountValue)).append(getContext().getResources().getString(R.string.discount_percent)).toString());
	        } else {
	            discountText.setVisibility(View.GONE);
	        }
		}else{
			// Titles other than time sale, daily deal and group buy never show the discount badge.
			discountText.setVisibility(View.GONE);
		}
	}
	
	public void initCell(SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult currentData){

		displayImage(currentData);
		
		setPriceSetting(currentData);
		
		// 상품명
		gdNameText.setText(currentData.getGdNm());

		// 배송비 태그 표시
		mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeliveryFee(), null);

		// LIKE
        if(currentData.getRecommendCnt() > 0) {
            likeCount.setVisibility(View.VISIBLE);
            // The "%" is appended separately from the format, so count 1234 and rate 87 show
            // "1,234(87%)", grouped by the default locale.
            likeCount.setText(new StringBuilder(String.format("%,d(%d", currentData.getRecommendCnt(), currentData.getRecommendRate())).append("%)").toString());
        } else {
            likeCount.setVisibility(View.GONE);
        }
	}
}
