/*
 * Binds one time-sale search result to a card: the countdown or start label, the prices and
 * discount, the sold or remaining count, the ship flags and the seller. bind stores the start
 * offset, end date and zone, then calls refreshTimeStamp. That call sets mIsUpcoming, which bind
 * reads next to choose between the live price layout and the upcoming price layout, so it must
 * come first. refreshTimeStamp, from TimeStamper, can run again later to update only the time
 * text. The click listener is set once and reads the item number and ship-to stored at the end of
 * bind. A click before any bind does nothing, because mItemNo is still empty.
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

import java.util.concurrent.TimeUnit;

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
import net.sytador.common.views.ShippingPriceTag;

public class TimeSaleItemViewHolder extends RecyclerView.ViewHolder implements TimeStamper {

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

    private Qoo10ImageLoader imageLoader;

    private String mItemNo;
    private String mShipToFromMain;

    /**
     * Kept as the raw string, so each refresh recomputes the time left until the end.
     */
    private String mEndDate;
    /**
     * Milliseconds until the start, computed only in bind. refreshTimeStamp reads it without
     * recomputing, so the upcoming state changes only on the next bind.
     */
    private long mStartTime;
    private long mFinishTime;
    /**
     * Set by refreshTimeStamp and read by bind to pick the price layout.
     */
    private boolean mIsUpcoming;
    /**
     * One day, 86,400,000 ms. A countdown shows only when the end is no further away than this.
     */
    private long mLimitTime = TimeUnit.DAYS.toMillis(1);
    /**
     * Selects the start-hour label: 0 gives "12 am", 1 gives "10 am", any other value gives "5
     * pm".
     */
    private int mTimeZone;

    public TimeSaleItemViewHolder(View itemView) {
        super(itemView);

        imageLoader = CommApplication.getUniversalImageLoader();

        mItemImage = (ImageView) itemView.findViewById(R.id.todays_item_image);
        mItemUpcoming = (TextView) itemView.findViewById(R.id.todays_item_upcoming);
        mItemType = (TextView) itemView.findViewById(R.id.todays_item_type);
        mItemTime = (TextView) itemView.findViewById(R.id.todays_item_time);
        mItemTitle = (TextView) itemView.findViewById(R.id.todays_item_title);
        mShipFrom = (TextView) itemView.findViewById(R.id.todays_ship_nation);
        mShipDivider = itemView.findViewById(R.id.todays_ship_divider);
        mShipTag = (ShippingPriceTag) itemView.findViewById(R.id.todays_ship_tag);
        mDiscountRate = (TextView) itemView.findViewById(R.id.todays_discount_rate);
        mRetailPrice = (CellItemTextView) itemView.findViewById(R.id.todays_retail_price);
        mUpcomingPrice = (TextView) itemView.findViewById(R.id.todays_upcoming_price);
        mSellPrice = (CellItemTextView) itemView.findViewById(R.id.todays_sell_price);
        mLeftCount = (TextView) itemView.findViewById(R.id.todays_left_count);
        mSellerTitle = (TextView) itemView.findViewById(R.id.todays_seller_title);
        mSellerAddr = (TextView) itemView.findViewById(R.id.todays_seller_addr);

        // The listener reads the fields at click time, so one listener serves every item this
        // holder binds.
        itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mItemNo)) {
                Intent intent = new Intent(v.getContext(), TimeSaleActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo);
                intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipToFromMain);
                v.getContext().startActivity(intent);
            }
        });
    }

    public void bind(SytadorSearchAPIResult data) {
        mEndDate = data.getTimeSaleEndDt();

        // A positive value means the sale has not started; refreshTimeStamp treats it as upcoming.
        mStartTime = QDateUtil.getRemainingTimeMS(data.getTimeSaleStartDt());
        // A missing zone is treated as 0.
        mTimeZone = !TextUtils.isEmpty(data.getTimeSaleZone()) ? QMathUtils.parseInt(data.getTimeSaleZone()) : 0;
        // Must run before the mIsUpcoming test below, or that test would use the state of the
        // previous item.
        refreshTimeStamp();

        // The last argument passes the adult-goods flag on to the loader.
        imageLoader.displayImage(itemView.getContext(), data.getM4SImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(),
                data.isAdultGoods());

        mItemTitle.setText(data.getGdNm());

        String wholesaleDispType = data.getWholesaleDispType();
        double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), data, PriceUtils.GoodsType.timesale);
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), data, PriceUtils.GoodsType.timesale);
        //default setting
        mRetailPrice.setVisibility(View.GONE);
        // The retail price stays GONE in the live state; only the upcoming branch makes it
        // INVISIBLE.
        mSellPrice.setSellPriceTextByDispType(sellPrice, data.isSoldOut(), false, wholesaleDispType);

        // Wholesale display type "P" hides the discount whatever the prices are. INVISIBLE keeps
        // the view's space in the layout, unlike GONE.
        if ("P".equalsIgnoreCase(wholesaleDispType)) {
            mDiscountRate.setVisibility(View.INVISIBLE);
        } else {
            // Only a positive rate shows. For example, 25 is shown as "25%↓".
            int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountRate > 0) {
                mDiscountRate.setVisibility(View.VISIBLE);
                mDiscountRate.setText(Integer.toString(discountRate));
                mDiscountRate.append("%\u2193");
            } else
                mDiscountRate.setVisibility(View.INVISIBLE);
        }

        if (!mIsUpcoming) {
            // Cleared first because every branch below appends to it.
            mLeftCount.setText("");
            // A missing count becomes 0 in both parses.
            int remainCnt = (!TextUtils.isEmpty(data.getTimeSaleLimitRemainCnt())) ? QMathUtils.parseInt(data.getTimeSaleLimitRemainCnt()) : 0;
            int cnt = (!TextUtils.isEmpty(data.getTimeSaleLimitCnt())) ? QMathUtils.parseInt(data.getTimeSaleLimitCnt()) : 0;

            // Sold out only when a limit exists and none remain. For example, a limit of 50 with 0
            // left shows sold out, while a limit of 0 with 0 left falls through to the sold count.
            // Under 10 sold shows the new-arrival label in gray. Otherwise 12345 becomes "12,345"
            // in the default locale, at 13dp in the main color, followed by the sold-count text.
            if (remainCnt == 0 && cnt > 0) {
                mLeftCount.append(itemView.getContext().getResources().getString(R.string.timesale_soldout));
            } else if (data.getSoldCnt() < 10) {
                String newArrival = itemView.getContext().getResources().getString(R.string.goods_new_arrival);
                Spannable newArrivalSpan = new SpannableString(newArrival);
                newArrivalSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#585858")), 0, newArrivalSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mLeftCount.append(newArrivalSpan);
            } else {
                String startCount = String.format("%,d", data.getSoldCnt());
                Spannable startCountSpan = new SpannableString(startCount);
                startCountSpan.setSpan(new AbsoluteSizeSpan(13, true), 0, startCountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startCountSpan.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.main_color)), 0, startCountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLeftCount.append(startCountSpan);

                mLeftCount.append(" ");
                mLeftCount.append(itemView.getContext().getString(R.string.goods_sold_count));
            }

            mSellPrice.setVisibility(View.VISIBLE);
            mUpcomingPrice.setVisibility(View.INVISIBLE);
        } else {
            // The upcoming layout hides the discount, overriding the choice above, and hides both
            // prices. It shows the sell price inside the upcoming-price text instead.
            mDiscountRate.setVisibility(View.INVISIBLE);
            mRetailPrice.setVisibility(View.INVISIBLE);
            mSellPrice.setVisibility(View.INVISIBLE);
            mUpcomingPrice.setVisibility(View.VISIBLE);
            mUpcomingPrice.setText(String.format(itemView.getContext().getString(R.string.time_sale_price), PriceUtils.getCurrencyPrice(itemView.getContext(), sellPrice, wholesaleDispType)));
        }

        QShipToFlagUtils.setShipToFlag(itemView.getContext(), mShipTag, data, false);
        String nation = data.getShipFromNationCode();
        // The divider shows and hides together with the nation code, so no stray divider is left
        // when the code is empty.
        if (!TextUtils.isEmpty(nation)) {
            mShipDivider.setVisibility(View.VISIBLE);
            mShipFrom.setVisibility(View.VISIBLE);
            mShipFrom.setText(nation);
        } else {
            mShipDivider.setVisibility(View.GONE);
            mShipFrom.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getNickName())) {
            mSellerTitle.setText(data.getNickName());
        } else {
            mSellerTitle.setText("");
        }

        // Items with delivery flag "FR" show their building info instead of the simple address.
        if (isFoodExpressDelivery(data.getDeliveryFlag())) {
            mSellerAddr.setVisibility(View.VISIBLE);
            mSellerAddr.setText(data.getBuildingInfo());
        } else if (!data.getSimpleAddr().isEmpty()) {
            mSellerAddr.setVisibility(View.VISIBLE);
            mSellerAddr.setText(data.getSimpleAddr());
        } else {
            mSellerAddr.setVisibility(View.GONE);
        }

        mItemType.setText(itemView.getContext().getString(R.string.menu_time_sale));
        // Stored last for the click listener.
        mItemNo = data.getGdNo();
        mShipToFromMain = data.getFilterShipTo();
    }

    @Override
    public void refreshTimeStamp() {
        // Returns early if the views were not found.
        if (mLeftCount == null || mItemTime == null) {
            return;
        }
        // Upcoming: the start label, with the hour colored purple. The span covers the first place
        // the hour text appears in the formatted string. The countdown text is cleared.
        if (mStartTime > 0) {
            mIsUpcoming = true;

            String hour;
            if (mTimeZone == 0) {
                hour = "12 am";
            } else if (mTimeZone == 1) {
                hour = "10 am";
            } else {
                hour = "5 pm";
            }

            String sale_start_time = String.format(itemView.getContext().getString(R.string.time_sale_upcoming_from), hour);
            Spannable sp = new SpannableString(sale_start_time);
            int startPos = sale_start_time.indexOf(hour);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#7240d5")),
                    startPos, startPos + hour.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLeftCount.setText(sp);
            mItemTime.setText("");

            // Changes visibility only when it differs.
            if (mItemUpcoming.getVisibility() == View.GONE) {
                mItemUpcoming.setVisibility(View.VISIBLE);
            }
        } else {
            mIsUpcoming = false;
            // Recomputed on every refresh. Zero or less is clamped to 0 and the text is cleared,
            // and more than a day also clears it. Otherwise the time left is formatted and the
            // span highlights the first place it appears. mLeftCount is left as bind filled it.
            mFinishTime = QDateUtil.getRemainingTimeMS(mEndDate);
            if (mFinishTime <= 0) {
                mFinishTime = 0;
                mItemTime.setText("");
            } else if (mFinishTime > mLimitTime) {
                mItemTime.setText("");
            } else {
                String hour_min = QDateUtil.getRemainingTimeHourMinFormat(itemView.getContext(), mFinishTime);

                String sale_end_time = String.format(itemView.getContext().getString(R.string.menu_lucky_price_time_left), hour_min);
                Spannable sp = new SpannableStringBuilder(sale_end_time);
                int startPos = sale_end_time.indexOf(hour_min);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#7240d5")),
                        startPos, startPos + hour_min.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mItemTime.setText(sp);
            }

            if (mItemUpcoming.getVisibility() == View.VISIBLE) {
                mItemUpcoming.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exact, case-sensitive match on "FR"; null gives false.
     */
    private boolean isFoodExpressDelivery(String deliveryFlag) {
        if (deliveryFlag != null && deliveryFlag.equals("FR")) {
            return true;
        }
        return false;
    }
}
