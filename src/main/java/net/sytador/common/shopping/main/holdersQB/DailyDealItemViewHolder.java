/*
 * Shows one daily-deal product in a list: image, title, prices, discount, sold count, shipping
 * origin, seller, and a countdown that appears only in the last 12 hours. bind copies these values
 * from the deal item onto the views and stores the end date, goods number and ship-to filter.
 * refreshTimeStamp, from TimeStamper, recomputes the countdown from that stored end date and can
 * be called repeatedly to update it. A tap opens DailyDealActivity with the stored goods number
 * and ship-to value; before any bind the goods number is empty, so a tap does nothing.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import net.sytador.common.shopping.main.TimeStamper;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class DailyDealItemViewHolder extends RecyclerView.ViewHolder implements TimeStamper {

    private final Qoo10ImageLoader imageLoader;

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

    /**
     * End date of the deal, set by bind and read on every refreshTimeStamp call.
     */
    private String mEndDate;
    private String mItemNo;
    private String mShipToFromMain;
    private long mFinishTime;
    /**
     * Countdown threshold: 43,200,000 ms is 12 hours, so a deal with more time remaining shows no
     * timer text.
     */
    private long mLimitTime = 43200000;


    public DailyDealItemViewHolder(View itemView) {
        super(itemView);
        imageLoader = CommApplication.getUniversalImageLoader();

        mItemImage = itemView.findViewById(R.id.todays_item_image);
        mItemType = itemView.findViewById(R.id.todays_item_type);
        mItemTime = itemView.findViewById(R.id.todays_item_time);
        mItemTitle = itemView.findViewById(R.id.todays_item_title);
        mShipFrom = itemView.findViewById(R.id.todays_ship_nation);
        mShipDivider = itemView.findViewById(R.id.todays_ship_divider);
        mShipTag = itemView.findViewById(R.id.todays_ship_tag);
        mDiscountRate = itemView.findViewById(R.id.todays_discount_rate);
        mRetailPrice = itemView.findViewById(R.id.todays_retail_price);
        mSellPrice = itemView.findViewById(R.id.todays_sell_price);
        mLeftCount = itemView.findViewById(R.id.todays_left_count);

        mSellerTitle = itemView.findViewById(R.id.todays_seller_title);
        mSellerAddr = itemView.findViewById(R.id.todays_seller_addr);

        // The listener reads mItemNo and mShipToFromMain when clicked, so it follows the item
        // bound most recently even though it is attached once.
        itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mItemNo)) {
                Intent intent = new Intent(itemView.getContext(), DailyDealActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo);
                intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipToFromMain);
                v.getContext().startActivity(intent);
            }
        });
    }

    public void bind(MobileAppDealItem item) {
        mEndDate = item.getDailyDealEndDate();
        // mEndDate must be assigned before this call because refreshTimeStamp reads it.
        refreshTimeStamp();

        imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());
        mItemTitle.setText(item.getGdNm());

        String wholesaleDispType = item.getWholesaleDispType();
        double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        mSellPrice.setSellPriceTextByDispType(sellPrice, item.isSoldOut(), false, wholesaleDispType);

        // Display type "P" (any case) always hides the discount badge. Otherwise the badge shows
        // only for a positive rate, so 30 becomes "30%↓".
        if ("P".equalsIgnoreCase(wholesaleDispType)) {
            mDiscountRate.setVisibility(View.INVISIBLE);
        } else {
            int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountRate > 0) {
                mDiscountRate.setVisibility(View.VISIBLE);
                mDiscountRate.setText(Integer.toString(discountRate));
                mDiscountRate.append("%\u2193");
            } else {
                mDiscountRate.setVisibility(View.INVISIBLE);
            }
        }

        // Cleared first because both branches append; without this, text from a recycled row would
        // pile up.
        mLeftCount.setText("");
        int soldCount = item.getSoldCount();
        // Fewer than 5 sales shows the new-arrival label. From 5 up, the count is drawn at 13 dp
        // in the main color, followed by a space and the sold-count label.
        if (soldCount < 5) {
            mLeftCount.append(itemView.getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            SpannableString string = new SpannableString(Integer.toString(soldCount));
            string.setSpan(new AbsoluteSizeSpan(13, true), 0, string.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.main_color)), 0, string.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLeftCount.append(string);
            mLeftCount.append(" ");
            mLeftCount.append(itemView.getContext().getString(R.string.goods_sold_count));
        }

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

        if (!TextUtils.isEmpty(item.getNickName())) {
            mSellerTitle.setText(item.getNickName());
        } else {
            mSellerTitle.setText("");
        }

        // Items with delivery flag "FR" show the building info even when it is empty. Other items
        // show the simple address only when it is non-empty, and hide the line otherwise.
        if(isFoodExpressDelivery(item.getDeliveryFlag())) {
            mSellerAddr.setVisibility(View.VISIBLE);
            mSellerAddr.setText(item.getBuildingInfo());
        } else if (!TextUtils.isEmpty(item.getSimpleAddr())) {
            mSellerAddr.setVisibility(View.VISIBLE);
            mSellerAddr.setText(item.getSimpleAddr());
        } else {
            mSellerAddr.setVisibility(View.GONE);
        }

        mItemType.setText(itemView.getContext().getString(R.string.menu_daily_deal));
        // Stored here for the click listener set up in the constructor.
        mItemNo = item.getGdNo();
        mShipToFromMain = item.getFilterShipTo();
    }

    @Override
    public void refreshTimeStamp() {
        if (mItemTime == null) {
            return;
        }
        // A negative remaining time means the deal has ended; it is clamped to 0 and shown as
        // empty text.
        mFinishTime = QDateUtil.getRemainingTimeMS(mEndDate);

        if (mFinishTime < 0) {
            mFinishTime = 0;
            mItemTime.setText("");
        } else if (mFinishTime > mLimitTime) {
            mItemTime.setText("");
        } else {
            String value = QDateUtil.getRemainingTimeHourMinFormat(itemView.getContext(), mFinishTime);
            String timeBracket = String.format(itemView.getContext().getString(R.string.menu_lucky_price_time_left), value);
            // Only the time value inside the formatted sentence gets the fixed color; its position
            // is found with indexOf.
            SpannableStringBuilder ssb = new SpannableStringBuilder(timeBracket);
            int startIndex = timeBracket.indexOf(value);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#7240d5")), startIndex, startIndex + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mItemTime.setText(ssb);
        }
    }

    private boolean isFoodExpressDelivery(String deliveryFlag) {
        return deliveryFlag != null && deliveryFlag.equals("FR");
    }

}
