/*
 * Fills one group-buy detail row from a MobileAppDealItem: image, title, shipping and
 * quick-delivery tags, prices with a discount badge, a purchase-progress bar with its text, and
 * the seller's name and address. The caller says whether the row is last, and the underline
 * appears only then. The retail price comes from a group-buy-specific calculation, while the sell
 * price uses the same calculation as the daily deals. The goods number is stored at the end of
 * bind. The click listener reads it to open GroupBuyActivity and does nothing while it is empty.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class GroupBuyDetailViewHolder extends RecyclerView.ViewHolder {

    private Qoo10ImageLoader imageLoader;
    private ImageView mItemImage;
    private TextView mItemTitle;
    private TextView mShipFrom;
    private View mShipDivider;
    private ShippingPriceTag mShipTag;
    private TextView mDiscountRate;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private ProgressBar mPurchaseRate;
    private TextView mPurchaseText;
    private TextView mSellerTitle;
    private TextView mSellerAddr;
    private View mUnderline;

    private View mQuickDivider;
    private TextView mQuickTag;

    private String mGdNo;

    public GroupBuyDetailViewHolder(View itemView) {
        super(itemView);
        imageLoader = CommApplication.getUniversalImageLoader();

        mItemImage = itemView.findViewById(R.id.groupbuy_item_image);
        mItemTitle = itemView.findViewById(R.id.groupbuy_item_title);
        mShipFrom = itemView.findViewById(R.id.groupbuy_ship_nation);
        mShipDivider = itemView.findViewById(R.id.groupbuy_ship_nation_divider);
        mShipTag = itemView.findViewById(R.id.groupbuy_ship_tag);
        mDiscountRate = itemView.findViewById(R.id.groupbuy_discount_rate);
        mRetailPrice = itemView.findViewById(R.id.groupbuy_retail_price);
        mSellPrice = itemView.findViewById(R.id.groupbuy_sell_price);
        mPurchaseRate = itemView.findViewById(R.id.groupbuy_purchase_rate);
        mPurchaseText = itemView.findViewById(R.id.groupbuy_purchase_text);
        mSellerTitle = itemView.findViewById(R.id.groupbuy_sellershop_title);
        mSellerAddr = itemView.findViewById(R.id.groupbuy_sellershop_addr);
        mUnderline = itemView.findViewById(R.id.groupbuy_underline);

        mQuickDivider = itemView.findViewById(R.id.groupbuy_quick_divider);
        mQuickTag = itemView.findViewById(R.id.groupbuy_quick_tag);

        itemView.setOnClickListener((view) -> {
            if (!TextUtils.isEmpty(mGdNo)) {
                Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    public void bind(MobileAppDealItem item, boolean isLastItem) {
        // The underline shows only under the last item of the list.
        if (!isLastItem) {
            mUnderline.setVisibility(View.GONE);
        } else {
            mUnderline.setVisibility(View.VISIBLE);
        }

        imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage,
                CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());
        mItemTitle.setText(item.getGdNm());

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

        // The retail price uses the group-buy calculation, while the sell price uses the shared
        // one, both with the dailydeal goods type.
        double retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), false);

        // INVISIBLE keeps the badge's space when there is no discount; a rate of 25 shows "25"
        // followed by "%↓".
        int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
        if (discountRate > 0) {
            mDiscountRate.setVisibility(View.VISIBLE);
            mDiscountRate.setText(Integer.toString(discountRate));
            mDiscountRate.append("%\u2193");
        } else {
            mDiscountRate.setVisibility(View.INVISIBLE);
        }

        // Both progress values are reset because the two branches below that do not fill the bar
        // would otherwise keep a recycled row's old values.
        mPurchaseRate.setProgress(0);
        mPurchaseRate.setSecondaryProgress(0);
        // The minimum quantity has not been reached yet. The bar gets max 1 and secondary progress
        // 1, so it is filled in its secondary style, and the text shows bought over minimum. For
        // example, with min 100 and now 40, the purchased template is given "40", and then "/100"
        // is appended.
        if (item.getGroupPriceMinQty() > item.getGroupPriceNowQty()) {    //폼생폼사 표시
            mPurchaseRate.setMax(1);
            mPurchaseRate.setSecondaryProgress(1);
            String minStr = String.format("%,d", item.getGroupPriceMinQty());
            String nowStr = String.format("%,d", item.getGroupPriceNowQty());
            String purchased = String.format(itemView.getContext().getResources().getString(R.string.group_buy_purchased), nowStr);
            mPurchaseText.setText(purchased);
            mPurchaseText.append("/" + minStr);
        } else if (item.getGroupPriceMaxQty() == 0) {    //max qty == 0  ==> buy now qty만 표시
            String nowStr = String.format("%,d", item.getGroupPriceNowQty());
            String purchased = String.format(itemView.getContext().getResources().getString(R.string.group_buy_purchased), nowStr);
            mPurchaseText.setText(purchased);
        } else {    //정상케이스
            String nowStr = String.format("%,d", item.getGroupPriceNowQty());
            String maxStr = String.format("%,d", item.getGroupPriceMaxQty());
            // Formatted with "%,d", a number below 1,000 has at most 3 characters, while 1,000
            // becomes "1,000". So both values must be under 1,000 to use the longer "limited"
            // template with max appended; otherwise a compact text is used, such as "1,250/2,000".
            if (nowStr.length() < 4 && maxStr.length() < 4) {
                String limited = String.format(itemView.getContext().getResources().getString(R.string.group_buy_limited), nowStr);
                mPurchaseText.setText(limited);
                mPurchaseText.append(maxStr);
            } else {
                String count = String.format("%s/%s", nowStr, maxStr);
                mPurchaseText.setText(count);
            }
            // Max is set before progress because ProgressBar clamps progress to the current max,
            // which may still be a recycled row's smaller value.
            mPurchaseRate.setMax(item.getGroupPriceMaxQty());
            mPurchaseRate.setProgress(item.getGroupPriceNowQty());
        }

        if (!TextUtils.isEmpty(item.getNickName())) {
            mSellerTitle.setText(item.getNickName());
        } else {
            // The title is cleared explicitly so a recycled row does not show the previous seller.
            mSellerTitle.setText("");
        }
        if (isFoodExpressDelivery(item.getDeliveryFlag())) {
            // For the "FR" delivery flag, the building info replaces the simple address.
            mSellerAddr.setVisibility(View.VISIBLE);
            mSellerAddr.setText(item.getBuildingInfo());
        } else if (!item.getSimpleAddr().isEmpty()) {
            mSellerAddr.setVisibility(View.VISIBLE);
            mSellerAddr.setText(item.getSimpleAddr());
        } else {
            mSellerAddr.setVisibility(View.GONE);
        }

        // The goods number is stored last, and the click listener reads it from here.
        mGdNo = item.getGdNo();
    }

    private boolean isFoodExpressDelivery(String deliveryFlag) {
        // The null check comes first, so a missing flag counts as not food express.
        return (deliveryFlag != null) && deliveryFlag.equals("FR");
    }
}
