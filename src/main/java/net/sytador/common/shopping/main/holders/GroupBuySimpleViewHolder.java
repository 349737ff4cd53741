/*
 * Shows up to three group-buy items side by side in fixed slots. Each slot has its own image, sell
 * price and goods number. bind fills slots in list order through setItemData(item, position), then
 * blanks every slot left over through setItemData(position), so a recycled row shows no stale
 * items. Each slot's click listener opens GroupBuyActivity with that slot's goods number, read at
 * click time. Blanked slots hold a null number, so clicking them does nothing. Items past the
 * third reach no slot and are ignored.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;

public class GroupBuySimpleViewHolder extends RecyclerView.ViewHolder {

    private Qoo10ImageLoader imageLoader;
    private LinearLayout mItemLayout1;
    private LinearLayout mItemLayout2;
    private LinearLayout mItemLayout3;
    private ImageView mItemImage1;
    private ImageView mItemImage2;
    private ImageView mItemImage3;
    private CellItemTextView mItemPrice1;
    private CellItemTextView mItemPrice2;
    private CellItemTextView mItemPrice3;

    private String mGdNo1;
    private String mGdNo2;
    private String mGdNo3;
    /**
     * This keeps a reference to the list from the latest bind; slots are filled from it only
     * during bind.
     */
    private List<MobileAppDealItem> mItemList;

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

        // Each listener reads its slot's number when the click happens, so it follows the latest
        // bind and ignores blanked slots.
        mItemLayout1.setOnClickListener((view) -> {
            if (!TextUtils.isEmpty(mGdNo1)) {
                Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo1);
                itemView.getContext().startActivity(intent);
            }
        });
        mItemLayout2.setOnClickListener((view) -> {
            if (!TextUtils.isEmpty(mGdNo2)) {
                Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo2);
                itemView.getContext().startActivity(intent);
            }
        });
        mItemLayout3.setOnClickListener((view) -> {
            if (!TextUtils.isEmpty(mGdNo3)) {
                Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo3);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    public void bind(List<MobileAppDealItem> list) {
        mItemList = list;
        // itemPosition counts the filled slots, and the second loop blanks the remaining slots up
        // to 3. A list of two fills slots 0 and 1 and blanks slot 2; an empty list blanks all
        // three. With five items, positions 3 and 4 match no case, and the second loop does not
        // run.
        int itemPosition = 0;
        for (MobileAppDealItem item : mItemList) {
            setItemData(item, itemPosition);
            itemPosition++;
        }
        for (; itemPosition < 3; itemPosition++) {
            setItemData(itemPosition);
        }
    }

    private void setItemData(MobileAppDealItem item, int itemPosition) {
        // Positions 0 to 2 map to the three slots' views; any other position falls through the
        // switch and changes nothing.
        switch (itemPosition) {
            case 0:
                imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage1,
                        CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());
                double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
                mItemPrice1.setSellPriceText(sellPrice, item.isSoldOut(), false);
                mGdNo1 = item.getGdNo();
                break;
            case 1:
                imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage2,
                        CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());
                // sellPrice is the variable declared under case 0. The switch body is one scope,
                // so this case assigns it instead of declaring a new one.
                sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
                mItemPrice2.setSellPriceText(sellPrice, item.isSoldOut(), false);
                mGdNo2 = item.getGdNo();
                break;
            case 2:
                imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage3,
                        CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());
                sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
                mItemPrice3.setSellPriceText(sellPrice, item.isSoldOut(), false);
                mGdNo3 = item.getGdNo();
                break;
        }
    }

    /**
     * Blanks one slot: resource 0 removes the image and the background, the price text is emptied,
     * and a null number makes the slot's click do nothing.
     */
    private void setItemData(int itemPosition) {
        switch (itemPosition) {
            case 0:
                mItemImage1.setImageResource(0);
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
