/*
 * Fills a bulk deal item card in a RecyclerView list and opens the deal screen when the card is
 * tapped. The constructor looks up the card's views once and sets a click listener. That listener
 * reads the item number saved by the latest bind. bind writes every field of the card and shows or
 * hides optional parts on each call. Because of this, a recycled holder does not keep details from
 * the item it showed before.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.main.TimeStamper;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.QuickTag;
import net.sytador.common.views.ShippingPriceTag;

public class BulkDealItemViewHolder extends RecyclerView.ViewHolder implements TimeStamper {

    private ImageView mItemImage;
    private TextView mItemType;
    private TextView mItemTime;
    private TextView mItemTitle;
    private TextView mShipFrom;
    private View mShipDivider;
    private ShippingPriceTag mShipTag;
    private TextView mDiscountRate;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private TextView mLeftCount;
    private TextView mSellerTitle;
    private TextView mSellerAddr;
    private View mQuickDivider;
    private QuickTag mQuickTag;

    private String mItemNo;

    private String mEndDate;
    private long mFinishTime;
    private Qoo10ImageLoader imageLoader;
    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 milliseconds, which is twelve hours.
     */
    private long mLimitTime = 1000 * 60 * 60 * 12;

    public BulkDealItemViewHolder(View itemView) {
        super(itemView);
        imageLoader = CommApplication.getUniversalImageLoader();
        mItemImage = (ImageView) itemView.findViewById(R.id.todays_item_image);
        mItemType = (TextView) itemView.findViewById(R.id.todays_item_type);
        mItemTime = (TextView) itemView.findViewById(R.id.todays_item_time);
        mItemTitle = (TextView) itemView.findViewById(R.id.todays_item_title);
        mShipFrom = (TextView) itemView.findViewById(R.id.todays_ship_nation);
        mShipDivider = itemView.findViewById(R.id.todays_ship_divider);
        mShipTag = (ShippingPriceTag) itemView.findViewById(R.id.todays_ship_tag);
        mDiscountRate = (TextView) itemView.findViewById(R.id.todays_discount_rate);
        mRetailPrice = (CellItemTextView) itemView.findViewById(R.id.todays_retail_price);
        mSellPrice = (CellItemTextView) itemView.findViewById(R.id.todays_sell_price);
        mLeftCount = (TextView) itemView.findViewById(R.id.todays_left_count);
        mSellerTitle = (TextView) itemView.findViewById(R.id.todays_seller_title);
        mSellerAddr = (TextView) itemView.findViewById(R.id.todays_seller_addr);
        mQuickDivider = itemView.findViewById(R.id.todays_quick_divider);
        mQuickTag = (QuickTag) itemView.findViewById(R.id.todays_quick_tag);
        //view click
        itemView.setOnClickListener(view -> {
            // Until bind has stored a non-empty item number, a tap does nothing. After that, it
            // passes the most recently bound item's number to TodaysSaleActivity.
            if (!TextUtils.isEmpty(mItemNo)) {
                Intent newIntent = new Intent(view.getContext(), TodaysSaleActivity.class);
                newIntent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo);
                view.getContext().startActivity(newIntent);
            }
        });
    }

    public void bind(MobileAppDealItem data) {
        // The item's adult-goods flag is passed to the image loader along with the image URL.
        imageLoader.displayImage(itemView.getContext(), data.getM4ImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), data.getAdultGoodsYN());
        mItemTitle.setText(data.getGdNm());

        // Both prices are calculated as the dailydeal goods type. The retail price text also gets
        // the sale price so that it can show the two together.
        double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), data, PriceUtils.GoodsType.dailydeal);
        double salePrice = PriceUtils.calculateSellPrice(itemView.getContext(), data, PriceUtils.GoodsType.dailydeal);
        mRetailPrice.setRetailPriceText(retailPrice, salePrice);
        mSellPrice.setSellPriceText(salePrice, data.isSoldOut(), false);

        // The discount is shown only when it is positive, for example 25 becomes "25%↓". Otherwise
        // it is made INVISIBLE, so its space stays in the layout.
        int discountRate = PriceUtils.discountRateByNation(retailPrice, salePrice);
        if (discountRate > 0) {
            mDiscountRate.setVisibility(View.VISIBLE);
            mDiscountRate.setText(Integer.toString(discountRate));
            mDiscountRate.append("%\u2193");
        } else {
            mDiscountRate.setVisibility(View.INVISIBLE);
        }

        // The text is cleared first because everything below appends to it. Without the clear, a
        // recycled holder would add the new count after the previous one.
        mLeftCount.setText("");
        int soldCount = data.getSoldCount();

        // Fewer than five sales shows the new-arrival label instead of a count. For example, 1234
        // sales becomes "1,234" in red at 13dp, followed by a space and the sold-count label. The
        // thousands separator follows the default locale.
        if (soldCount < 5) {
            mLeftCount.append(itemView.getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            SpannableString countText = new SpannableString(String.format("%,d", soldCount));
            countText.setSpan(new AbsoluteSizeSpan(13, true), 0, countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            countText.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)), 0, countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLeftCount.append(countText);
            mLeftCount.append(" ");
            mLeftCount.append(itemView.getContext().getString(R.string.goods_sold_count));
        }

        QShipToFlagUtils.setShipToFlag(itemView.getContext(), mShipTag, data, false);

        // The quick delivery tag and its divider appear only for items that offer quick delivery
        // and are not prime-today items.
        if (data.isPrimeToday() || !data.isQuickDelivery()) {
            mQuickDivider.setVisibility(View.GONE);
            mQuickTag.setVisibility(View.GONE);
        } else {
            mQuickDivider.setVisibility(View.VISIBLE);
            mQuickTag.setVisibility(View.VISIBLE);
        }

        String nation = data.getShipFromNationCode();
        if (!TextUtils.isEmpty(nation)) {
            mShipDivider.setVisibility(View.VISIBLE);
            mShipFrom.setVisibility(View.VISIBLE);
            mShipFrom.setText(nation);
        } else {
            mShipDivider.setVisibility(View.GONE);
            mShipFrom.setVisibility(View.GONE);
        }

        // Setting an empty nickname makes sure a recycled card does not show the previous seller.
        if (!TextUtils.isEmpty(data.getNickName())) {
            mSellerTitle.setText(data.getNickName());
        } else {
            mSellerTitle.setText("");
        }

        if (!TextUtils.isEmpty(data.getSimpleAddr())) {
            mSellerAddr.setVisibility(View.VISIBLE);
            mSellerAddr.setText(data.getSimpleAddr());
        } else {
            mSellerAddr.setVisibility(View.GONE);
        }

        // The type label is always the bundle sale title, whatever the item.
        mItemType.setText(itemView.getContext().getString(R.string.bundle_sale_title));
        // The item number is stored last, and the click listener reads it on each tap.
        mItemNo = data.getGdNo();
    }

    /**
     * TimeStamper interface method
     */
    @Override
    public void refreshTimeStamp() {
    }
}
