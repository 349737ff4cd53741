/*
 * Fills one list-style search result row from a SytadorSearchAPIResult, with extra branches chosen
 * by ServiceNationType.containsTargetNation for QB, ID and SG. The constructor sets the row click
 * listener and looks up the child views through init. bindData(position, data, shipToFlagState)
 * writes every view on each bind and hides the row for null. Both click handlers read the URL
 * fields mItemUrl and mSellerUrl, which each bind resets, so taps always act on the latest result.
 * QShipToFlagUtils makes the final change to the shipping tag, using the ship-to state passed in
 * by the caller.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.UnitItemView;

public class SearchItemListTypeViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {
    private SytadorSearchAPIResult item;

    private SquareImageView listImage;
    private TextView gdReviewCount;
    private ImageTextView gdName;
    private CellItemTextView gdRetailPrice, gdSellPrice;
    private UnitItemView unitItem;
    private ShippingPriceTag freeDelivery;
    private ImageView starCount;
    private ImageView alcoholFlag;
    private ImageButton mAddWishBtn;
    private TextView couponImage, shipNation, quickFlag, mSellerShopName;
    private View shipNationDivider, deliveryDivider;

    private SearchListener mListener;
    private String lastDeliveryNationCode;
    private String mSellerUrl;
    /**
     * Set to the link URL or to an empty string on every non-null bind, and read by the row click
     * listener, which ignores empty values.
     */
    private String mItemUrl;

    public SearchItemListTypeViewHolder(View view, int position, SearchListener listener) {
        super(view);

        view.setTag(position);
        // The listener is set once and reads mItemUrl when tapped, so it does not need to be
        // replaced on each bind as in the CnHk variant.
        view.setOnClickListener((v) -> {
            if (!TextUtils.isEmpty(mItemUrl))
                startWebActivity(mItemUrl);
        });
        init();
        mListener = listener;
    }

    private void init() {
        listImage = (SquareImageView) findViewById(R.id.list_image);
        couponImage = (TextView) findViewById(R.id.coupon_image);
        gdReviewCount = (TextView) findViewById(R.id.reviewcount_text);
        gdName = (ImageTextView) findViewById(com.m18.mobile.android.R.id.title_text);

        gdRetailPrice = (CellItemTextView) findViewById(R.id.retailprice_text);
        gdSellPrice = (CellItemTextView) findViewById(R.id.sellprice_text);
        unitItem = (UnitItemView) findViewById(com.m18.mobile.android.R.id.unit_text);
        freeDelivery = (ShippingPriceTag) findViewById(R.id.free_delivery);
        starCount = (ImageView) findViewById(R.id.star_image);

        shipNation = (TextView) itemView.findViewById(R.id.ship_nation);
        alcoholFlag = (ImageView) itemView.findViewById(R.id.alcohol_flag_list);
        shipNationDivider = itemView.findViewById(R.id.nation_divider);

        quickFlag = (TextView) itemView.findViewById(R.id.quick_delivery);
        deliveryDivider = itemView.findViewById(R.id.delivery_divider);

        mAddWishBtn = (ImageButton) itemView.findViewById(R.id.btn_wish_add);
        mSellerShopName = (TextView) itemView.findViewById(R.id.search_item_list_seller_shop_name);

        mSellerShopName.setOnClickListener((view) -> {
            if (!TextUtils.isEmpty(mSellerUrl))
                startWebActivity(mSellerUrl);
        });

        // For QB service, the unit text is restyled to 11 size in gray once here, not on every
        // bind.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            unitItem.setTextSize(11);
            unitItem.setTextColor(Color.parseColor("#666666"));
        }
    }

    public void setLastDeliveryNationCode(String nationCode) {
        lastDeliveryNationCode = nationCode;
    }

    public void bindData(int position, SytadorSearchAPIResult data, String shipToFlagState) {
        item = data;
        if (item != null) {
            itemView.setVisibility(View.VISIBLE);
            String m4SImageUrl = item.getM4SImageUrl();
            if (!TextUtils.isEmpty(m4SImageUrl)) {
                displayImage(m4SImageUrl, listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            } else {
                CommApplication.getUniversalImageLoader().cancelDisplayTask(listImage);
                listImage.setImageDrawable(null);
            }

            // Counts above 1000 collapse to "999+"; a total of 0 hides the label but keeps its
            // space, and e.g. 42 shows "42 ".
            int reviewCount = item.getReviewCnt() + item.getPreReviewCnt();
            if (reviewCount == 0) {
                gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                gdReviewCount.setVisibility(View.VISIBLE);
                if (reviewCount > 1000) {
                    gdReviewCount.setText("999+");
                } else {
                    gdReviewCount.setText(String.format("%,d ", reviewCount));
                }
            }
            // Only QB passes the wholesale display type into the title tags; other nations pass an
            // empty string.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                gdName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), item.isGlobal(), item.isPremium(), item.getWholesaleDispType());
            else
                gdName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), item.isGlobal(), item.isPremium(), "");

            // The wish state is captured at bind time and passed unchanged to onAddedWishItem, so
            // a toggle shows only after the row is bound again.
            final boolean isWish = WishDataHelper.getInstance(getContext()).isWishItem(item);
            if (isWish) {
                mAddWishBtn.setImageResource(R.drawable.wishicon_s);
            } else {
                mAddWishBtn.setImageResource(R.drawable.wish_btn);
            }
            mAddWishBtn.setOnClickListener((v) -> {
                if (mListener != null) {
                    mListener.onAddedWishItem(position, isWish, item.getGdNo(), item.getAuctionNo());
                }
            });

            // The sell price is computed once and reused by the retail price line and by the QB
            // unit and display-type formatting below.
            double sellPriceValue = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);

            // Three-way choice: reward items show the reward amount and hide the unit text, ID
            // service hides the retail price, and all others show the retail price compared
            // against the sell price.
            if (item.isRewardItem()) {
                gdRetailPrice.setVisibility(View.VISIBLE);
                unitItem.setVisibility(View.GONE);
                double rewardPriceValue = PriceUtils.getRewardPrice(itemView.getContext(), item.getShareRewardPrice(), item.getTotalRewardAmount());
                gdRetailPrice.setRewardPriceText(rewardPriceValue);

            } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                gdRetailPrice.setVisibility(View.GONE);
            } else {
                gdRetailPrice.setVisibility(View.VISIBLE);
                double retailPriceValue = PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                gdRetailPrice.setRetailPriceText(retailPriceValue, sellPriceValue, true);
            }

            // This sets the sell price for every nation; the QB block below then overwrites it
            // using the wholesale display type.
            gdSellPrice.setSellPrice2(getContext(), data);

            // This runs after the retail branch above and can hide the retail price it showed, so
            // the order of these blocks decides what QB users see.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                String dispType = item.getWholesaleDispType();
                unitItem.setUnitTextForQuuBe(item, sellPriceValue);
                // Either a visible unit text or display type "P" (in any case, e.g. "p") hides the
                // retail price.
                if (unitItem.getVisibility() == View.VISIBLE || "P".equalsIgnoreCase(dispType))
                    gdRetailPrice.setVisibility(View.GONE);
                gdSellPrice.setSellPriceTextByDispType(sellPriceValue, item.isSoldOut(), PriceUtils.isAuction(item), dispType);
            }

            // Placed after the QB block; it only changes the coupon label and leaves the prices
            // alone.
            couponYN(couponImage, item, gdRetailPrice);

            String shipFromNationCode = item.getShipFromNationCode();
            // The ships-from code is shown only when present and the delivery flag is not "FR";
            // otherwise the text is also cleared so a recycled row shows nothing stale.
            if (!TextUtils.isEmpty(shipFromNationCode) && !isFoodExpressDelivery(item.getDeliveryFlag())) {
                shipNationDivider.setVisibility(View.VISIBLE);
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(shipFromNationCode);
            } else {
                shipNationDivider.setVisibility(View.GONE);
                shipNation.setVisibility(View.GONE);
                shipNation.setText("");
            }

            // star drawables follow one another from this base resource id
            int starDrawable = AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint());
            starCount.setImageResource(starDrawable + 2131231851);

            // The alcohol age mark can appear only for SG service and only when the item requires
            // an age check; every other case hides it with GONE.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                if (item.isAlcoholAgeCheck()) {
                    alcoholFlag.setVisibility(View.VISIBLE);
                } else {
                    alcoholFlag.setVisibility(View.GONE);
                }
            } else {
                alcoholFlag.setVisibility(View.GONE);
            }

            // The divider is shown only when the shipping tag is currently visible; when quick
            // delivery does not apply, the flag and divider become INVISIBLE, keeping their space.
            if (!item.isPrimeToday() && item.isQuickDelivery()) {
                if (freeDelivery.getVisibility() == View.VISIBLE) {
                    deliveryDivider.setVisibility(View.VISIBLE);
                }
                quickFlag.setVisibility(View.VISIBLE);
            } else {
                deliveryDivider.setVisibility(View.INVISIBLE);
                quickFlag.setVisibility(View.INVISIBLE);
            }

            // Called after the quick-delivery check, with the caller's ship-to state, and it makes
            // the last change to the shipping tag for this bind.
            QShipToFlagUtils.setShipToFlag(getContext(), freeDelivery, item, shipToFlagState, true);

            if (!TextUtils.isEmpty(item.getNickName())) {
                mSellerShopName.setText(item.getNickName());
                mSellerUrl = item.getMinishopUrl();
            } else {
                mSellerShopName.setText("");
                mSellerUrl = "";
            }

            if (!TextUtils.isEmpty(item.getLinkUrl())) {
                mItemUrl = item.getLinkUrl();
            } else {
                mItemUrl = "";
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(SytadorSearchAPIResult data) {

    }

    private boolean compareQs(String qs) {
        return (Integer.parseInt(qs) > 0) ? true : false;
    }

    /**
     * Returns true only for the exact, case-sensitive flag "FR"; null or any other value gives
     * false.
     */
    private boolean isFoodExpressDelivery(String deliveryFlag) {
        if (deliveryFlag != null && deliveryFlag.equals("FR"))
            return true;
        return false;
    }

    /**
     * Unlike the CnHk holder, a missing coupon uses GONE, so the label's space collapses and the
     * neighboring views move.
     */
    private void couponYN(TextView couponImg, SytadorSearchAPIResult shoppingAPIResult, CellItemTextView goodsItemRetailPrice) {
        if (shoppingAPIResult.getSeller_coupon()) {
            couponImg.setVisibility(View.VISIBLE);
        } else {
            couponImg.setVisibility(View.GONE);
        }
    }
}
