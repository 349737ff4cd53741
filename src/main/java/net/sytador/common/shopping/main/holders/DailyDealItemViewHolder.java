/*
 * Fills one daily-deal card from a MobileAppDealItem: image, title, retail and sell prices, a
 * discount badge, a sold-count line, shipping and quick-delivery tags, seller name and address,
 * and a remaining-time label. bind stores the deal's end date and item number in fields that the
 * other members read later. refreshTimeStamp, from TimeStamper, recomputes the countdown from that
 * end date; bind calls it first, and it can be called again on its own to update the label. The
 * click listener reads the item number stored by the latest bind, so it does nothing until a bind
 * has supplied a non-empty number.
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
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.TimeStamper;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.QuickTag;
import net.sytador.common.views.ShippingPriceTag;

public class DailyDealItemViewHolder extends RecyclerView.ViewHolder implements TimeStamper {

    private Qoo10ImageLoader imageLoader;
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
    /**
     * The countdown is shown only when the remaining time is at most this many milliseconds:
     * 43,200,000 ms is 12 hours. With more time left than that, the time label is left blank.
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

        mQuickDivider = itemView.findViewById(R.id.todays_quick_divider);
        mQuickTag = itemView.findViewById(R.id.todays_quick_tag);

        // mItemNo is read when the click happens, not when the listener is created, so a recycled
        // holder always opens the item from its latest bind.
        itemView.setOnClickListener((view) -> {
            if (!TextUtils.isEmpty(mItemNo)) {
                Intent intent = new Intent(itemView.getContext(), DailyDealActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    public void bind(MobileAppDealItem item) {
        mEndDate = item.getDailyDealEndDate();
        // mEndDate must be assigned before this call, because refreshTimeStamp computes the
        // countdown from it.
        refreshTimeStamp();

        imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage,
                CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());
        mItemTitle.setText(item.getGdNm());

        double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), false);

        // INVISIBLE keeps the badge's space in the layout when there is no discount. For a rate of
        // 30 the badge reads "30" followed by "%↓".
        int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
        if (discountRate > 0) {
            mDiscountRate.setVisibility(View.VISIBLE);
            mDiscountRate.setText(Integer.toString(discountRate));
            mDiscountRate.append("%\u2193");
        } else {
            mDiscountRate.setVisibility(View.INVISIBLE);
        }

        // The text is cleared first because both branches below only append; without this, a
        // recycled holder would add to the previous item's text.
        mLeftCount.setText("");
        int count = item.getSoldCount();
        // Fewer than 5 sales shows the new-arrival label in place of a count.
        if (count < 5) {
            mLeftCount.append(itemView.getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            // "%,d" groups thousands with the default locale's separator, so 12345 becomes
            // "12,345" in an English locale. The number is drawn at 13 dip in the theme red,
            // followed by the sold-count label.
            String countStr = String.format("%,d", count);
            SpannableString span = new SpannableString(countStr);
            span.setSpan(new AbsoluteSizeSpan(13, true), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLeftCount.append(span);
            mLeftCount.append(" ");
            mLeftCount.append(itemView.getContext().getString(R.string.goods_sold_count));
        }

        QShipToFlagUtils.setShipToFlag(itemView.getContext(), mShipTag, item, false);

        //Prime Quick Delivery
        if (!item.isPrimeToday() && item.isQuickDelivery()) {
            // The quick-delivery tag and its divider appear only when quick delivery is set and
            // prime-today is not.
            mQuickDivider.setVisibility(View.VISIBLE);
            mQuickTag.setVisibility(View.VISIBLE);
        } else {
            mQuickDivider.setVisibility(View.GONE);
            mQuickTag.setVisibility(View.GONE);
        }

        String shipFrom = item.getShipFromNationCode();
        if (!TextUtils.isEmpty(shipFrom)) {
            mShipDivider.setVisibility(View.VISIBLE);
            mShipFrom.setVisibility(View.VISIBLE);
            mShipFrom.setText(shipFrom);
        } else {
            mShipDivider.setVisibility(View.GONE);
            mShipFrom.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getNickName())) {
            mSellerTitle.setText(item.getNickName());
        } else {
            // The title is cleared explicitly so a recycled holder does not keep the previous
            // seller's name.
            mSellerTitle.setText("");
        }

        if (isFoodExpressDelivery(item.getDeliveryFlag())) {
            // For the "FR" delivery flag, the building info replaces the simple address and is
            // shown even if it is empty.
            mSellerAddr.setVisibility(View.VISIBLE);
            mSellerAddr.setText(item.getBuildingInfo());
        } else if (!TextUtils.isEmpty(item.getSimpleAddr())) {
            mSellerAddr.setVisibility(View.VISIBLE);
            mSellerAddr.setText(item.getSimpleAddr());
        } else {
            mSellerAddr.setVisibility(View.GONE);
        }

        mItemType.setText(itemView.getContext().getString(R.string.menu_daily_deal));
        // The item number is set last, and the click listener reads it from here.
        mItemNo = item.getGdNo();
    }

    private boolean isFoodExpressDelivery(String deliveryFlag) {
        // The null check comes first, so a missing flag counts as not food express.
        return (deliveryFlag != null) && deliveryFlag.equals("FR");
    }

    @Override
    public void refreshTimeStamp() {
        // If the layout has no time view, there is nothing to update.
        if(null == mItemTime) return;

        mFinishTime = QDateUtil.getRemainingTimeMS(mEndDate);

        // A deal that has already ended is clamped to 0 and shows no time, like a deal with more
        // than 12 hours left.
        if (mFinishTime < 0) {
            mFinishTime = 0;
            mItemTime.setText("");
        } else if(mFinishTime > mLimitTime) {
            mItemTime.setText("");
        } else {
            String timeString = QDateUtil.getRemainingTimeHourMinFormat(
                    itemView.getContext(), mFinishTime);
            String baseString = String.format(
                    itemView.getContext().getString(R.string.menu_lucky_price_time_left), timeString);
            SpannableStringBuilder ssb = new SpannableStringBuilder(baseString);
            // The span covers the first place where the formatted time appears inside the
            // localized template, so only the time part is colored.
            int startIndex = baseString.indexOf(timeString);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")),
                    startIndex, startIndex + timeString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mItemTime.setText(ssb);
        }
    }
}
