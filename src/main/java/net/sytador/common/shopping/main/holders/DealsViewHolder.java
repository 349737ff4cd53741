/*
 * Fills one main-page block with two fixed deal slots, a daily deal and a group buy, taken from
 * the home data's deals list. bindData collapses the block to zero size when that list is missing
 * or empty. Otherwise it restores full width and wrap-content height, then passes the first entry
 * to setDailyDeal and the second to setGroupBuy. The list is cached on the first bind and reused
 * until dealsDataReset clears it. In each slot a tap on the title opens that slot's listing
 * screen, and a tap on the item image opens the same screen with the item number as an extra.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class DealsViewHolder extends MainBaseRecyclerViewAdapter<ShoppingHomeDataList> {

    /**
     * Cached on the first successful bind; later binds read this list rather than the newly passed
     * data.
     */
    private ArrayList<SytadorSearchAPIResult> itemList;
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public DealsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ShoppingHomeDataList shoppingHomeDataList) {
        if (shoppingHomeDataList.getDealsList(itemView.getContext()) == null
                || shoppingHomeDataList.getDealsList(itemView.getContext()).size() <= 0) {
            // Zero-by-zero params hide the block while it stays in the outer list, and
            // requestLayout makes the new size take effect.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
            return;
        }

        // Restored on every non-empty bind, because a recycled holder may still carry the zero
        // size from an earlier empty bind.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.requestLayout();
        // After the first bind, refreshed home data does not reach this holder until
        // dealsDataReset sets the cache back to null.
        if (this.itemList == null)
            this.itemList = shoppingHomeDataList.getDealsList(itemView.getContext());
        // Index 0 fills the daily slot and index 1 the group slot; any further entries are not
        // shown.
        int pos = 0;
        SytadorSearchAPIResult dailyItem = itemList.get(pos++);
        setDailyDeal(itemView, dailyItem);

        SytadorSearchAPIResult groupItem = itemList.get(pos++);
        setGroupBuy(itemView, groupItem);
    }

    /**
     * The title listener is set on every call, even when the item is null, so the title always
     * opens the listing.
     */
    private void setDailyDeal(View itemView, SytadorSearchAPIResult item) {
        TextView dailyDealTitle = (TextView) itemView.findViewById(R.id.daily_title_text);
        dailyDealTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(getContext(), DailyDealActivity.class);
                getContext().startActivity(nextIntent);
            }
        });

        // A null entry gets the default category image and a hidden tag.
        if (item != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.daily_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.daily_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.daily_img);
            TextView nameText = (TextView) itemView.findViewById(R.id.daily_name);
            nameText.setText(item.getGdNm());

            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            // The daily slot prices with the dailydeal goods type.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.dailydeal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.dailydeal);
            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            // A positive discount such as 25 shows 25, then the discount_percent string, then OFF
            // on a new line.
            if (discountValue > 0) {
                saleTagText.setText(discountValue
                        + getContext().getResources().getString(R.string.discount_percent)
                        + "\nOFF");
                saleTagText.setVisibility(View.VISIBLE);
            } else {
                saleTagText.setVisibility(View.GONE);
            }

            // A new listener replaces the old one on each bind and captures this call's item, so a
            // tap opens the deal shown now.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(getContext(), DailyDealActivity.class);
                    // The key constant comes from TimeSaleActivity even though the target is
                    // DailyDealActivity.
                    nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, item.getGdNo());
                    getContext().startActivity(nextIntent);
                }
            });

        } else {
            ((ImageView) itemView.findViewById(R.id.daily_img)).setImageResource(R.drawable.main_img_category_default);
            ((TextView) itemView.findViewById(R.id.daily_tag)).setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors setDailyDeal using the group view ids and GroupBuyActivity.
     */
    private void setGroupBuy(View itemView, SytadorSearchAPIResult item) {
        TextView groupBuyTitle = (TextView) itemView.findViewById(R.id.group_title_text);
        groupBuyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(getContext(), GroupBuyActivity.class);
                getContext().startActivity(nextIntent);
            }
        });

        if (item != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.group_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.group_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.group_img);
            TextView nameText = (TextView) itemView.findViewById(R.id.group_name);
            nameText.setText(item.getGdNm());

            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            // This slot prices with the normal goods type, unlike the daily slot.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountValue > 0) {
                saleTagText.setText(discountValue
                        + getContext().getResources().getString(R.string.discount_percent)
                        + "\nOFF");
                saleTagText.setVisibility(View.VISIBLE);
            } else {
                saleTagText.setVisibility(View.GONE);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(getContext(), GroupBuyActivity.class);
                    // The item number travels under the same key that the daily slot uses.
                    nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, item.getGdNo());
                    getContext().startActivity(nextIntent);
                }
            });

        } else {
            ((ImageView) itemView.findViewById(R.id.group_img)).setImageResource(R.drawable.main_img_category_default);
            ((TextView) itemView.findViewById(R.id.group_tag)).setVisibility(View.GONE);
        }
    }

    /**
     * Lets the next bindData load the deals list from fresh home data.
     */
    public void dealsDataReset() {
        this.itemList = null;
    }
}
