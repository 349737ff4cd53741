/*
 * Shows up to three group-buy deals side by side in one banner row, each slot with an image and a
 * sell price, and opens GroupBuyActivity for a slot's deal on tap. bind fills slots in list order
 * through the item overload of setItemData, then clears every leftover slot through the index
 * overload, so a recycled row shows no stale deal. The click listeners, set once in the
 * constructor, read the per-slot deal numbers and the shared ship-to filter that bind stores.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;

/**
 * Group buy banner 리스트 해당 항목 데이터 구성 및 클릭 시 상세페이지 호출을 처리한다.
 */
public class GroupBuySimpleViewHolder extends RecyclerView.ViewHolder {
	private Qoo10ImageLoader imageLoader;

	private CardView mItemLayout1;
	private CardView mItemLayout2;
	private CardView mItemLayout3;

	private ImageView mItemImage1;
	private ImageView mItemImage2;
	private ImageView mItemImage3;

	private CellItemTextView mItemPrice1;
	private CellItemTextView mItemPrice2;
	private CellItemTextView mItemPrice3;

	/**
	 * Per-slot deal numbers read by that slot's click listener; a null or empty value, as left by
	 * clearing, makes the slot ignore taps.
	 */
	private String mGdNo1;
	private String mGdNo2;
	private String mGdNo3;
	/**
	 * One ship-to filter for the whole row, taken from the first item only.
	 */
	private String mShipToFromMain;

	private MobileAppDealItems mItemList;

	public GroupBuySimpleViewHolder(View itemView) {
		super(itemView);

		imageLoader = CommApplication.getUniversalImageLoader();

		mItemLayout1 = itemView.findViewById(R.id.groupbuy_item_layout1);
		mItemLayout2 = itemView.findViewById(R.id.groupbuy_item_layout2);
		mItemLayout3 = itemView.findViewById(R.id.groupbuy_item_layout3);

		mItemImage1 = itemView.findViewById(R.id.groupbuy_item_image1);
		mItemImage2 = itemView.findViewById(R.id.groupbuy_item_image2);
		mItemImage3 = itemView.findViewById(R.id.groupbuy_item_image3);

		mItemPrice1 = itemView.findViewById(R.id.groupbuy_sell_price1);
		mItemPrice2 = itemView.findViewById(R.id.groupbuy_sell_price2);
		mItemPrice3 = itemView.findViewById(R.id.groupbuy_sell_price3);

		mItemLayout1.setOnClickListener(v -> {
			if (!TextUtils.isEmpty(mGdNo1)) {
				Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
				intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo1);
				intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipToFromMain);
				itemView.getContext().startActivity(intent);
			}
		});

		mItemLayout2.setOnClickListener(v -> {
			if (!TextUtils.isEmpty(mGdNo2)) {
				Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
				intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo2);
				intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipToFromMain);
				itemView.getContext().startActivity(intent);
			}
		});

		mItemLayout3.setOnClickListener(v -> {
			if (!TextUtils.isEmpty(mGdNo3)) {
				Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
				intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo3);
				intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipToFromMain);
				itemView.getContext().startActivity(intent);
			}
		});
	}

	public void bind(MobileAppDealItems itemList) {
		mItemList = itemList;
		/** 3개의 리스트 아이템을 읽어들여 필요한 데이터를 할당 한다. */
		int index = 0;
		// The list must hold at least one item, since the first is read here before the loop; the
		// same filter is then used by all three slots.
		mShipToFromMain = itemList.get(0).getFilterShipTo();

		// index counts the items bound so far; a fourth or later item reaches setItemData with an
		// index no case matches and is dropped.
		for (MobileAppDealItem item : itemList) {
			setItemData(item, index++);
		}

		/* 데이터가 없는 아이템에 대해서는 초기화 */
		for (; index < 3; index++) {
			// With two items, index is 2 after the first loop, so only slot 2 is cleared and its
			// deal number set to null.
			setItemData(index);
		}
	}

	/* for responded Item */
	private void setItemData(MobileAppDealItem item, int index) {
		// Each case fills one slot the same way: the image is loaded with the adult-goods flag
		// passed to the loader, the sell price is computed as a daily deal and formatted as
		// currency, and the deal number is stored for the click listener.
		switch (index) {
			case 0:
				imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage1, CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());

				double price1 = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
				mItemPrice1.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), price1));

				mGdNo1 = item.getGdNo();
				break;

			case 1:
				imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage2, CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());

				double price2 = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
				mItemPrice2.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), price2));

				mGdNo2 = item.getGdNo();
				break;

			case 2:
				imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage3, CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());

				double price3 = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
				mItemPrice3.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), price3));

				mGdNo3 = item.getGdNo();
				break;
		}
	}

	/* for not responded Item */
	private void setItemData(int index) {
		switch (index) {
			case 0:
				// Resource id 0 sets no image and no background, which removes whatever an earlier
				// bind drew in this slot.
				mItemImage1.setImageResource(0);
				// 이미지가 없을 떄의 빈이미지 변경
				mItemImage1.setBackgroundResource(0);
				mItemPrice1.setText("");
				mGdNo1 = null;
				break;
			case 1:
				mItemImage2.setImageResource(0);
				mItemImage2.setBackgroundResource(0);
				mItemPrice2.setText("");
				mGdNo2 = null;
				break;
			case 2:
				mItemImage3.setImageResource(0);
				mItemImage3.setBackgroundResource(0);
				mItemPrice3.setText("");
				mGdNo3 = null;
				break;
		}
	}
}
