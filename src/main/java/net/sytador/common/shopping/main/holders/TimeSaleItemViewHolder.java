/*
 * Binds one time-sale search result to a list row, showing either an upcoming-sale notice or the
 * live price, discount, stock or sales text and a countdown to the sale's end. bind stores the
 * start and end times and the zone, then calls refreshTimeStamp, which decides whether the sale is
 * upcoming. bind's price section branches on that flag, so the call must come first.
 * refreshTimeStamp, the TimeStamper method, recomputes only time-dependent text from stored fields
 * and can run again without rebinding. Shipping, quick-delivery, seller and address views follow,
 * and tapping the row opens the time-sale screen for the bound item number.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.TimeStamper;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.QuickTag;
import net.sytador.common.views.ShippingPriceTag;

public class TimeSaleItemViewHolder extends RecyclerView.ViewHolder implements TimeStamper {
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private ImageView mItemImage;
    private TextView mItemUpcoming;
    private TextView mItemType;
    private TextView mItemTime;
    private TextView mItemTitle;
    private TextView mShipFrom;
    private View mShipDivider;
    private ShippingPriceTag mShipTag;
    private TextView mDiscountRate;
    private CellItemTextView mRetailPrice;
    private TextView mUpcomingPrice;
    private CellItemTextView mSellPrice;
    private TextView mLeftCount;
    private TextView mSellerTitle;
    private TextView mSellerAddr;
    private View mQuickDivider;
    private QuickTag mQuickTag;

    /**
     * Set by refreshTimeStamp from the start time and read by bind to choose between the upcoming
     * and live layouts.
     */
    private boolean mIsUpcoming;
    /**
     * Milliseconds until the sale ends, clamped to 0 once that time has passed.
     */
    private long mFinishTime;
    /**
     * Milliseconds until the sale starts, computed at bind time; a positive value marks the sale
     * as upcoming.
     */
    private long mStartTime;
    private String mItemNo;
    private String mEndDate;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; a countdown is shown only when the sale ends
     * within this window.
     */
    private long mLimitTime = 24 * 60 * 60 * 1000;
    /**
     * Selects the start-hour label in refreshTimeStamp: 0 gives 12 am, 1 gives 10 am, and any
     * other value gives 5 pm.
     */
    private int mTimeZone;

    public TimeSaleItemViewHolder(View itemView) {
        super(itemView);

        mItemImage = itemView.findViewById(R.id.todays_item_image);
        mItemUpcoming = itemView.findViewById(R.id.todays_item_upcoming);
        mItemType = itemView.findViewById(R.id.todays_item_type);
        mItemTime = itemView.findViewById(R.id.todays_item_time);
        mItemTitle = itemView.findViewById(R.id.todays_item_title);
        mShipFrom = itemView.findViewById(R.id.todays_ship_nation);
        mShipDivider = itemView.findViewById(R.id.todays_ship_divider);
        mShipTag = itemView.findViewById(R.id.todays_ship_tag);
        mDiscountRate = itemView.findViewById(R.id.todays_discount_rate);
        mRetailPrice =itemView.findViewById(R.id.todays_retail_price);
        mUpcomingPrice = itemView.findViewById(R.id.todays_upcoming_price);
        mSellPrice = itemView.findViewById(R.id.todays_sell_price);
        mLeftCount = itemView.findViewById(R.id.todays_left_count);
        mSellerTitle = itemView.findViewById(R.id.todays_seller_title);
        mSellerAddr = itemView.findViewById(R.id.todays_seller_addr);
        mQuickDivider = itemView.findViewById(R.id.todays_quick_divider);
        mQuickTag = itemView.findViewById(R.id.todays_quick_tag);

        // mItemNo is read at tap time, so the screen opens for the item last bound; a row with no
        // item number ignores taps.
        itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mItemNo)) {
                Intent intent = new Intent(itemView.getContext(), TimeSaleActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    public void bind(SytadorSearchAPIResult searchResult) {
        mEndDate = searchResult.getTimeSaleEndDt();
        // Computed only here; refreshTimeStamp reuses this value rather than recomputing it, so an
        // upcoming row stays upcoming until the next bind.
        mStartTime = QDateUtil.getRemainingTimeMS(searchResult.getTimeSaleStartDt());
        // A missing zone is treated as 0.
        mTimeZone = !TextUtils.isEmpty(searchResult.getTimeSaleZone()) ? QMathUtils.parseInt(searchResult.getTimeSaleZone()) : 0;
        // Must run before the price section below, which branches on the mIsUpcoming flag that
        // this call sets.
        refreshTimeStamp();

        imageLoader.displayImage(itemView.getContext(), searchResult.getM4SImageUrl(),
                mItemImage, CommApplication.getUniversalDisplayImageOptions(), searchResult.isAdultGoods());
        mItemTitle.setText(searchResult.getGdNm());

        double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), searchResult, PriceUtils.GoodsType.timesale);
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), searchResult, PriceUtils.GoodsType.timesale);
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        mSellPrice.setSellPriceText(sellPrice, searchResult.isSoldOut(), false);

        if (!mIsUpcoming) {
            // Cleared first because every branch below appends; in the upcoming case this block is
            // skipped and the notice set by refreshTimeStamp stays.
            mLeftCount.setText("");
            // Empty counts parse as 0, so a blank remaining count combined with a positive limit
            // reads as sold out.
            int remainCnt = !TextUtils.isEmpty(searchResult.getTimeSaleLimitRemainCnt()) ? QMathUtils.parseInt(searchResult.getTimeSaleLimitRemainCnt()) : 0;
            int silverLimitCnt = !TextUtils.isEmpty(searchResult.getTimeSaleLimitCnt()) ? QMathUtils.parseInt(searchResult.getTimeSaleLimitCnt()) : 0;

            if (remainCnt == 0 && silverLimitCnt > 0) {
                String str = itemView.getContext().getResources().getString(R.string.timesale_soldout);
                mLeftCount.append(str);
            } else if (searchResult.getSoldCnt() < 5) {
                SpannableString spannableString = new SpannableString(itemView.getContext().getResources().getString(R.string.goods_new_arrival));
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#585858")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLeftCount.append(spannableString);
            } else {
                // Larger counts use grouping separators, e.g. 12345 becomes 12,345, drawn at 13 dp
                // in the theme red and followed by a space and the sold label.
                SpannableString spannableString = new SpannableString(String.format("%,d", searchResult.getSoldCnt()));
                spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)),
                        0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLeftCount.append(spannableString);
                mLeftCount.append(" ");
                mLeftCount.append(itemView.getContext().getString(R.string.goods_sold_count));
            }

            // INVISIBLE rather than GONE keeps the hidden price views' space, so live and upcoming
            // rows keep the same layout.
            mUpcomingPrice.setVisibility(View.INVISIBLE);
            mRetailPrice.setVisibility(View.VISIBLE);
            mSellPrice.setVisibility(View.VISIBLE);

            int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountRate > 0) {
                mDiscountRate.setVisibility(View.VISIBLE);
                mDiscountRate.setText(Integer.toString(discountRate));
                // A rate of 30 displays as 30%↓; a rate of zero or below hides the view.
                mDiscountRate.append("%\u2193");
            } else {
                mDiscountRate.setVisibility(View.INVISIBLE);
            }
        } else {
            mDiscountRate.setVisibility(View.INVISIBLE);
            mRetailPrice.setVisibility(View.INVISIBLE);
            mSellPrice.setVisibility(View.INVISIBLE);

            mUpcomingPrice.setVisibility(View.VISIBLE);
            // Upcoming rows show only the sell price, formatted in the local currency inside the
            // time-sale price string.
            mUpcomingPrice.setText(String.format(itemView.getContext().getString(R.string.time_sale_price), PriceUtils.getCurrencyPrice(itemView.getContext(), sellPrice)));
        }

        QShipToFlagUtils.setShipToFlag(itemView.getContext(), mShipTag, searchResult, false);

        // The quick-delivery tag appears only for quick-delivery items that are not flagged
        // prime-today.
        if (searchResult.isPrimeToday() || !searchResult.isQuickDelivery()) {
            mQuickDivider.setVisibility(View.GONE);
            mQuickTag.setVisibility(View.GONE);
        } else {
            mQuickDivider.setVisibility(View.VISIBLE);
            mQuickTag.setVisibility(View.VISIBLE);
        }

        String shipFromNationCode = searchResult.getShipFromNationCode();
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            mShipDivider.setVisibility(View.VISIBLE);
            mShipFrom.setVisibility(View.VISIBLE);
            mShipFrom.setText(shipFromNationCode);
        } else {
            mShipDivider.setVisibility(View.GONE);
            mShipFrom.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(searchResult.getNickName())) {
            mSellerTitle.setText(searchResult.getNickName());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous seller's name.
            mSellerTitle.setText("");
        }

        // Food Express delivery shows the building info
        if(isFoodExpressDelivery(searchResult.getDeliveryFlag())) {
            // This branch sets the view visible with the building info, without the empty check
            // that the simple-address branch below applies.
            mSellerAddr.setVisibility(View.VISIBLE);

            mSellerAddr.setText(searchResult.getBuildingInfo());
        }
        else {
            if(!TextUtils.isEmpty(searchResult.getSimpleAddr())) {
                mSellerAddr.setVisibility(View.VISIBLE);

                mSellerAddr.setText(searchResult.getSimpleAddr());
            }
            else {
                mSellerAddr.setVisibility(View.GONE);
            }
        }

        mItemType.setText(itemView.getContext().getString(R.string.menu_time_sale));
        // Stored last, so a tap uses this item's number.
        mItemNo = searchResult.getGdNo();
    }

    @Override
    public void refreshTimeStamp() {
        // If either view is absent from the layout, nothing is updated.
        if (mLeftCount == null || mItemTime == null) {
            return;
        }

        if (mStartTime > 0) {
            mIsUpcoming = true;
            String hourTextResId;
            // Example: zone 1 yields "10 am", which is then located in the formatted text and
            // colored red.
            if (mTimeZone == 0) {
                hourTextResId = "12 am";
            } else if (mTimeZone == 1) {
                hourTextResId = "10 am";
            } else {
                hourTextResId = "5 pm";
            }

            String text = String.format(itemView.getContext().getString(R.string.time_sale_upcoming_from), hourTextResId);
            SpannableString spannableString = new SpannableString(text);
            int start = text.indexOf(hourTextResId);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), start, start + hourTextResId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mLeftCount.setText(spannableString);
            // The countdown is blanked while upcoming; the notice goes into mLeftCount instead.
            mItemTime.setText("");

            if (mItemUpcoming.getVisibility() == View.GONE) {
                mItemUpcoming.setVisibility(View.VISIBLE);
            }
        } else {
            mIsUpcoming = false;
            // The end time is recomputed on each refresh, so repeated calls count down.
            mFinishTime = QDateUtil.getRemainingTimeMS(mEndDate);

            if (mFinishTime <= 0) {
                mFinishTime = 0;
                mItemTime.setText("");
            } else if (mFinishTime > mLimitTime) {
                mItemTime.setText("");
            } else {
                String timeLeftStr = QDateUtil.getRemainingTimeHourMinFormat(itemView.getContext(), mFinishTime);
                String text = String.format(itemView.getContext().getString(R.string.menu_lucky_price_time_left), timeLeftStr);
                SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                int start = text.indexOf(timeLeftStr);
                // The red span is applied only if the formatted text contains the time string
                // verbatim.
                if (start > -1) {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), start, start + timeLeftStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mItemTime.setText(spannable);
            }

            if (mItemUpcoming.getVisibility() == View.VISIBLE) {
                mItemUpcoming.setVisibility(View.GONE);
            }
        }
    }

    private boolean isFoodExpressDelivery(String deliveryFlag) {
        // Only the exact flag "FR" counts; null or any other value returns false.
        return deliveryFlag != null && deliveryFlag.equals("FR");
    }
}
