/*
 * Binds one search-result product into a card. The card shows the image, title, retail and sell
 * prices, a discount badge, sold-count or new-arrival text, ship-from nation, ship-to flag,
 * quick-delivery tag, seller nickname, and a building line for "FR" deliveries. The constructor
 * looks up the views once and attaches one click listener to the whole card. bind fills the views
 * and records the item last, and the listener reads that recorded item to choose which URL to
 * open. Each optional view is set both ways on every bind, so a recycled card does not keep the
 * previous product's state.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.QuickTag;
import net.sytador.common.views.ShippingPriceTag;

public class MallViewHolder extends MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>> {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private ImageView mItemImage;
    private TextView mItemTitle;
    private TextView mDiscountRate;
    private TextView mShipFrom;
    private View mShipDivider;
    private ShippingPriceTag mShipTag;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private TextView mLeftCount;
    private TextView mSellerTitle;
    private View mQuickDivider;
    private QuickTag mQuickTag;
    //    푸드 익스프레스에서 사용하는 동별 정보
    private TextView mBuildingInfoTextView;
    /**
     * Set only at the end of bind. Until the first bind it stays null, and clicks on the card are
     * ignored.
     */
    private SytadorSearchAPIResult mItem;

    private View.OnClickListener listener = view -> {
        if (mItem != null) {
            // type 41 opens the express mall page anchored at the item
            if (this.mType == 41) {
                // Example: with item number 12345 and no usable own link, the opened URL is the
                // site URL plus the express mall path plus "?#g_12345".
                String webUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/mobile/express/expressmall.aspx";
                String hashGdNo = "?#g_" + mItem.getGdNo();
                String linkUrl = webUrl + hashGdNo;
                // The item's own link is used only when it already carries the "?#g_" anchor;
                // otherwise the built URL is kept.
                if (!TextUtils.isEmpty(mItem.getLinkUrl()) && mItem.getLinkUrl().contains("?#g_")) {
                    linkUrl = mItem.getLinkUrl();
                }
                AppUtils.startActivityWithUrl(view.getContext(), linkUrl);
            } else {
                AppUtils.startActivityWithUrl(view.getContext(), mItem.getLinkUrl());
            }
        }
    };

    /**
     * The listener reads this at click time, so declaring it after the listener is harmless; the
     * constructor sets it before any click can happen.
     */
    private int mType;

    public MallViewHolder(View itemView, int type) {
        super(itemView);

        mItemImage = itemView.findViewById(R.id.express_item_image);
        mItemTitle = itemView.findViewById(R.id.express_item_title);

        mDiscountRate = itemView.findViewById(R.id.express_discount_rate);

        mShipFrom = itemView.findViewById(R.id.express_ship_nation);
        mShipDivider = itemView.findViewById(R.id.express_ship_divider);
        mShipTag = itemView.findViewById(R.id.express_ship_tag);

        mRetailPrice = itemView.findViewById(R.id.express_retail_price);
        mSellPrice = itemView.findViewById(R.id.express_sell_price);
        mLeftCount = itemView.findViewById(R.id.express_left_count);

        mSellerTitle = itemView.findViewById(R.id.express_seller_title);
        mQuickDivider = itemView.findViewById(R.id.express_quick_divider);
        mQuickTag = itemView.findViewById(R.id.express_quick_tag);

        mBuildingInfoTextView = itemView.findViewById(R.id.express_building_info);

        mType = type;

        // One listener serves the card for its whole life. It picks up each new item through mItem
        // rather than being replaced on rebind.
        itemView.setOnClickListener(listener);
    }

    public void bind(SytadorSearchAPIResult item) {

        imageLoader.displayImage(itemView.getContext(), item.getM4SImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

        mItemTitle.setText(item.getGdNm());

        // Both prices use the dailydeal goods type. The retail text also receives the sell price
        // so it can be shown relative to it.
        double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);

        mRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), false);

        // Cleared first because both branches below only append; without this a recycled card
        // would keep the old count text.
        mLeftCount.setText("");
        int soldCnt = item.getSoldCnt();
        // Under five sales the card shows the new-arrival string instead of a count, so 0 through
        // 4 never show a number.
        if (soldCnt < 5) {
            mLeftCount.append(itemView.getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            // The count is grouped for the locale, e.g. 1234 becomes "1,234" in an English locale.
            // It is then drawn at 14dp in red and followed by a space and the sold-count label.
            String count = NumberFormat.getInstance().format(soldCnt);

            SpannableString spSellCnt = new SpannableString(count);
            spSellCnt.setSpan(new AbsoluteSizeSpan(14, true), 0, spSellCnt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spSellCnt.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, spSellCnt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mLeftCount.append(spSellCnt);
            mLeftCount.append(" ");
            mLeftCount.append(itemView.getContext().getString(R.string.goods_sold_count));
        }

        mRetailPrice.setVisibility(View.VISIBLE);
        mSellPrice.setVisibility(View.VISIBLE);
        int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
        // Example: a rate of 30 shows "30%↓". Zero or below hides the badge with INVISIBLE, which
        // keeps its space so the price row does not shift.
        if (discountRate > 0) {
            mDiscountRate.setVisibility(View.VISIBLE);
            mDiscountRate.setText(Integer.toString(discountRate));
            mDiscountRate.append("%↓");
        } else {
            mDiscountRate.setVisibility(View.INVISIBLE);
        }

        String shipFromNation = item.getShipFromNationCode();
        // The divider and nation text are toggled together, so the divider never shows without a
        // nation beside it.
        if (!TextUtils.isEmpty(shipFromNation)) {
            mShipDivider.setVisibility(View.VISIBLE);
            mShipFrom.setVisibility(View.VISIBLE);
            mShipFrom.setText(shipFromNation);
        } else {
            mShipDivider.setVisibility(View.GONE);
            mShipFrom.setVisibility(View.GONE);
        }
        QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, item, false);

        // The quick tag appears only for quick-delivery items that are not also prime today.
        if (!item.isPrimeToday() && item.isQuickDelivery()) {
            mQuickDivider.setVisibility(View.VISIBLE);
            mQuickTag.setVisibility(View.VISIBLE);
        } else {
            mQuickDivider.setVisibility(View.GONE);
            mQuickTag.setVisibility(View.GONE);
        }

        // An empty or missing nickname clears the field instead of leaving a recycled card's
        // seller.
        if (!TextUtils.isEmpty(item.getSellerpShopNickName())) {
            StringBuilder builder = new StringBuilder("");
            builder.append(item.getSellerpShopNickName());

            mSellerTitle.setText(builder);

        } else {
            mSellerTitle.setText("");
        }

        // 푸드 익스프레스에서 사용하는 동별 정보
        if (isFoodExpressDelivery(item.getDeliveryFlag())) {
            mBuildingInfoTextView.setVisibility(View.VISIBLE);
            mBuildingInfoTextView.setText(item.getBuildingInfo());
        } else {
            mBuildingInfoTextView.setVisibility(View.GONE);
            // The text is cleared as well as hidden, so stale building info cannot reappear if the
            // view is shown later.
            mBuildingInfoTextView.setText("");
        }

        // Assigned after all views are filled, so the listener always matches what is on screen.
        mItem = item;
    }

    /**
     * Null-safe and case-sensitive: only the exact flag "FR" counts, so "fr" or null shows no
     * building line.
     */
    private boolean isFoodExpressDelivery(String deliveryFlag) {
        return deliveryFlag != null && deliveryFlag.equals("FR");
    }

}
