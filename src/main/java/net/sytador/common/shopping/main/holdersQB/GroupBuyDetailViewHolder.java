/*
 * Fills one group-buy deal row from a MobileAppDealItem and opens GroupBuyActivity for that deal
 * when the row is tapped. The adapter calls bind for each row it shows. Because the holder is
 * recycled, bind writes every view, including resetting values an earlier item may have changed.
 * At its end, bind stores the deal number and ship-to filter that the click listener, set up in
 * the constructor, reads later. The purchase line is chosen by comparing the item's minimum,
 * current and maximum group quantities.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

/**
 * GD 리스트의 row 뷰 데이터 설정 및 클릭시 상세페이지 이동을 처리 한다.
 * - 클릭에 따른 상세페이지 이동   {@link GroupBuyActivity}
 */
public class GroupBuyDetailViewHolder extends RecyclerView.ViewHolder {
	private ImageView mItemImage;
	private TextView mItemTitle;
	private ShippingPriceTag mShipTag;
	private TextView mShipFrom;
	private View mShipDivider;
	private TextView mDiscountRate;
	private CellItemTextView mRetailPrice;
	private CellItemTextView mSellPrice;
	private ProgressBar mPurchaseRate;
	private TextView mPurchaseText;

	private TextView mSellerTitle;
	private TextView mSellerAddr;

	private View mUnderline;

	/**
	 * Deal number and ship-to filter of the item last bound; both are null before the first bind,
	 * so a tap on a row that was never bound starts nothing.
	 */
	private String mGdNo;
	private String mShipToFromMain;

	private Qoo10ImageLoader imageLoader;

	public GroupBuyDetailViewHolder(View itemView) {
		super(itemView);

		imageLoader = CommApplication.getUniversalImageLoader();

		mItemImage = itemView.findViewById(R.id.groupbuy_item_image);
		mItemTitle = itemView.findViewById(R.id.groupbuy_item_title);

		mShipFrom = itemView.findViewById(R.id.groupbuy_ship_nation);
		mShipDivider = itemView.findViewById(R.id.groupbuy_ship_nation_divider);
		mShipTag = itemView.findViewById(R.id.groupbuy_ship_tag);
		mDiscountRate = itemView.findViewById(R.id.groupbuy_discount_rate);
		mRetailPrice = itemView.findViewById(R.id.groupbuy_retail_price);
		mSellPrice = itemView.findViewById(R.id.groupbuy_sell_price);
		mPurchaseRate = itemView.findViewById(R.id.groupbuy_purchase_rate);
		mPurchaseText = itemView.findViewById(R.id.groupbuy_purchase_text);
		mSellerTitle = itemView.findViewById(R.id.groupbuy_sellershop_title);
		mSellerAddr = itemView.findViewById(R.id.groupbuy_sellershop_addr);

		mUnderline = itemView.findViewById(R.id.groupbuy_underline);

		// The listener is set once and reads mGdNo and mShipToFromMain at tap time, so it always
		// opens whichever item was bound last; a null or empty deal number makes the tap do
		// nothing.
		itemView.setOnClickListener(v -> {
			if (!TextUtils.isEmpty(mGdNo)) {
				Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
				intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo);
				intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipToFromMain);
				itemView.getContext().startActivity(intent);
			}
		});
	}

	public void bind(MobileAppDealItem item, boolean isUnderLineVisible) {
		if (!isUnderLineVisible) {
			mUnderline.setVisibility(View.GONE);
		} else {
			mUnderline.setVisibility(View.VISIBLE);
		}

		imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());

		mItemTitle.setText(item.getGdNm());

		QShipToFlagUtils.setShipToFlag(itemView.getContext(), mShipTag, item, false);

		String shipFromNationCode = item.getShipFromNationCode();

		if (!TextUtils.isEmpty(shipFromNationCode)) {
			mShipDivider.setVisibility(View.VISIBLE);

			mShipFrom.setVisibility(View.VISIBLE);
			mShipFrom.setText(shipFromNationCode);
		} else {
			mShipDivider.setVisibility(View.GONE);

			mShipFrom.setVisibility(View.GONE);
		}

		/* GD 가격 정보 표기 */
		// 	원가
		double retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);

		// 	판매가
		double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
		mRetailPrice.setRetailPriceText(retailPrice, sellPrice);
		mSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), false);

		int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
		// INVISIBLE rather than GONE keeps the badge's space in the layout, so the row does not
		// shift; a rate of 25 shows as 25%↓.
		if (discountRate > 0) {
			mDiscountRate.setVisibility(View.VISIBLE);
			mDiscountRate.setText(Integer.toString(discountRate));
			mDiscountRate.append("%\u2193");
		} else {
			mDiscountRate.setVisibility(View.INVISIBLE);
		}

		// 현재 구매 진행도
		mPurchaseRate.setProgress(0);
		// Both progress values are zeroed first because a recycled row may still carry the
		// previous item's values, and the max-quantity-zero branch below sets neither.
		mPurchaseRate.setSecondaryProgress(0);

		// Below the minimum, for example min 10 and now 3, the bar gets max 1 and secondary
		// progress 1, so it shows full in its secondary style, and the text is the purchased
		// string with 3 followed by /10.
		if (item.getGroupPriceMinQty() > item.getGroupPriceNowQty()) {
			// 최소 수량 미달 : 구매수/최소수량 형태로 출력
			mPurchaseRate.setMax(1);
			mPurchaseRate.setSecondaryProgress(1);

			String minQty = String.format("%,d", item.getGroupPriceMinQty());
			String buyCount = String.format("%,d", item.getGroupPriceNowQty());
			String buyCountText = String.format(itemView.getContext().getResources().getString(R.string.group_buy_purchased), buyCount);
			mPurchaseText.setText(buyCountText);
			mPurchaseText.append("/" + minQty);

		} else if (item.getGroupPriceMaxQty() == 0) {
			//구매 요청시 : MaxQty = 0 인 경우
			String buyCount = String.format("%,d", item.getGroupPriceNowQty());
			String buyCountText = String.format(itemView.getContext().getResources().getString(R.string.group_buy_purchased), buyCount);
			mPurchaseText.setText(buyCountText);

		} else {
			//구매 요청시 : MaxQty != 0 인 경우
			String buyCount = String.format("%,d", item.getGroupPriceNowQty());
			String maxQty = String.format("%,d", item.getGroupPriceMaxQty());

			// The length includes the grouping separators from %,d, so any count of 1000 or more,
			// such as 1,000, fails this test. For example, 120 of 500 gives the limited string
			// with 120 followed by 500, while 1,234 of 2,000 gives 1,234/2,000.
			if (buyCount.length() < 4 && maxQty.length() < 4) {
				// 3자리 이하 일때 : 다국어 문구 + ${MaxQty}
				String buyCountText = String.format(itemView.getContext().getResources().getString(R.string.group_buy_limited), buyCount);
				mPurchaseText.setText(buyCountText);
				mPurchaseText.append(maxQty);

			} else {
				// 그 외 : #/# 형태
				String limitedText = String.format("%s/%s", buyCount, maxQty);
				mPurchaseText.setText(limitedText);
			}

			// Only this branch gives the bar a real scale; max 500 and now 120 fill it to 24
			// percent.
			mPurchaseRate.setMax(item.getGroupPriceMaxQty());
			mPurchaseRate.setProgress(item.getGroupPriceNowQty());
		}

		// 판매자 닉네임
		if (!TextUtils.isEmpty(item.getNickName())) {
			mSellerTitle.setText(item.getNickName());
		} else {
			// Cleared explicitly so a recycled row does not keep the previous seller's name.
			mSellerTitle.setText("");
		}

		// Delivery flag FR puts the building info in the address line; otherwise the simple
		// address is shown when it is not empty, and the line is removed with GONE when it is.
		if (isFoodExpressDelivery(item.getDeliveryFlag())) {
			mSellerAddr.setVisibility(View.VISIBLE);
			mSellerAddr.setText(item.getBuildingInfo());
		} else if (!item.getSimpleAddr().isEmpty()) {
			// Simple Address
			mSellerAddr.setVisibility(View.VISIBLE);
			mSellerAddr.setText(item.getSimpleAddr());
		} else {
			mSellerAddr.setVisibility(View.GONE);
		}

		// Stored last, after every view is filled, for the click listener to read.
		mGdNo = item.getGdNo();
		mShipToFromMain = item.getFilterShipTo();
	}

	/**
	 * True only for the exact flag FR; a null flag gives false.
	 */
	private boolean isFoodExpressDelivery(String mDeliveryFlag) {
		return mDeliveryFlag != null && mDeliveryFlag.equals("FR");

	}
}
