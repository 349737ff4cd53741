/*
 * Shows up to two time-sale items side by side, each with a name, image, price, discount tag and
 * end-time label; tapping an image opens TimeSaleActivity on that item. bindData records the
 * finish time, then fills both slots only while itemList is null. So the items are drawn once and
 * later binds only refresh the stored time, unless timeSaleDataReset clears itemList to allow a
 * redraw. setTimeSale1 and setTimeSale2 do the same work against two sets of view ids.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class TimeSaleViewHolder extends MainBaseRecyclerViewAdapter<ShoppingHomeDataList> {

    /**
     * Also serves as the drawn-once flag: non-null means the slots are already filled.
     */
    private List<SytadorSearchAPIResult> itemList;
    private String timeSaleFinishTime;
    /**
     * A loader reference taken when the holder is built.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public TimeSaleViewHolder(View parent) {
        super(parent);
    }

    /**
     * The argument must be non-null; it is dereferenced before any check.
     */
    @Override
    public void bindData(ShoppingHomeDataList shoppingHomeDataList) {
        // the finish time must be known before the items are drawn
        timeSaleFinishTime = shoppingHomeDataList.getTimeSaleFinishTime();

        // If getTimeSaleData returns null, itemList stays null and the next bind tries again.
        // Entries beyond the second are not shown.
        if (itemList == null) {
            itemList = shoppingHomeDataList.getTimeSaleData();
            int timeSize = itemList == null ? 0 : itemList.size();

            if (timeSize == 0) {
                setTimeSale1(itemView, null);
                setTimeSale2(itemView, null);
            } else if (timeSize == 1) {
                setTimeSale1(itemView, itemList.get(0));
                setTimeSale2(itemView, null);
            } else {
                setTimeSale1(itemView, itemList.get(0));
                setTimeSale2(itemView, itemList.get(1));
            }
        }
    }

    /**
     * Fills the first slot, whose ids lack the 1 suffix. setTimeSale2 is its twin for the ids
     * ending in 1, so a change to one must be made in both.
     */
    private void setTimeSale1(View itemView, final SytadorSearchAPIResult item) {
        if (item != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.time_sale_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.time_sale_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.time_sale_img);
            TextView nameText = (TextView) itemView.findViewById(R.id.time_sale_name);
            TextView endTimeFlag = (TextView) itemView.findViewById(R.id.end_time_flag);

            // A null or empty finish time hides the end-time label entirely.
            if (!TextUtils.isEmpty(timeSaleFinishTime)) {
                endTimeFlag.setVisibility(View.VISIBLE);
                endTimeFlag.setText(timeSaleFinishTime);
            } else {
                endTimeFlag.setVisibility(View.GONE);
            }

            nameText.setText(item.getGdNm());
            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            double beforePrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.timesale);
            double price = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.timesale);
            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), price));

            // A rate of zero or less hides the tag. A rate of 30 shows 30, then the
            // discount_percent string, then OFF on a second line.
            int value = PriceUtils.discountRateByNation(beforePrice, price);
            if (value > 0) {
                saleTagText.setText(value + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
                saleTagText.setVisibility(View.VISIBLE);
            } else
                saleTagText.setVisibility(View.GONE);

            // The listener captures this item, so a tap opens TimeSaleActivity with item.getGdNo()
            // under SELECTED_NO_KEY.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(getContext(), TimeSaleActivity.class);
                    nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, item.getGdNo());
                    getContext().startActivity(nextIntent);
                }
            });

        } else {
            // Placeholder: only the image and the discount tag are reset; the name, price,
            // end-time label and any earlier click listener stay as they were.
            ImageView image = (ImageView) itemView.findViewById(R.id.time_sale_img);
            image.setImageResource(R.drawable.main_img_category_default);
            TextView timeSaleTag = (TextView) itemView.findViewById(R.id.time_sale_tag);
            timeSaleTag.setVisibility(View.GONE);
        }
    }

    private void setTimeSale2(View itemView, final SytadorSearchAPIResult item) {
        if (item != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.time_tag1);
            TextView priceText = (TextView) itemView.findViewById(R.id.time_sale_price1);
            ImageView image = (ImageView) itemView.findViewById(R.id.time_sale_img1);
            TextView nameText = (TextView) itemView.findViewById(R.id.time_sale_name1);
            TextView endTimeFlag = (TextView) itemView.findViewById(R.id.end_time_flag1);

            if (!TextUtils.isEmpty(timeSaleFinishTime)) {
                endTimeFlag.setVisibility(View.VISIBLE);
                endTimeFlag.setText(timeSaleFinishTime);
            } else {
                endTimeFlag.setVisibility(View.GONE);
            }

            nameText.setText(item.getGdNm());
            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            double beforePrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.timesale);
            double price = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.timesale);
            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), price));

            int value = PriceUtils.discountRateByNation(beforePrice, price);
            if (value > 0) {
                saleTagText.setText(value + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
                saleTagText.setVisibility(View.VISIBLE);
            } else
                saleTagText.setVisibility(View.GONE);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(getContext(), TimeSaleActivity.class);
                    nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, item.getGdNo());
                    getContext().startActivity(nextIntent);
                }
            });
        } else {
            ImageView image = (ImageView) itemView.findViewById(R.id.time_sale_img1);
            image.setImageResource(R.drawable.main_img_category_default);
            TextView timeSaleTag = (TextView) itemView.findViewById(R.id.time_tag1);
            timeSaleTag.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the given string to AppUtils.startActivityWithUrl with this holder's context.
     */
    protected void startWebActivity(String itemCode) {
        AppUtils.startActivityWithUrl(getContext(), itemCode);
    }

    /**
     * Call this before bindData when the sale items change; otherwise the first items drawn stay
     * on screen.
     */
    public void timeSaleDataReset() {
        itemList = null;
    }
}
