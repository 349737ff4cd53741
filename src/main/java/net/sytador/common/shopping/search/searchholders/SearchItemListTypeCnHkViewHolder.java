/*
 * Fills one list-style search result row from a SytadorSearchAPIResult: image, review count, title
 * tags, prices, coupon and wish state, shipping and quick-delivery tags, star rating and seller
 * name. The constructor looks up the child views once through init and stores the listener;
 * bindData then fills those views on every bind and hides the whole row when given null. Click
 * handlers read the fields item and mSellerUrl, so a click acts on whatever the most recent
 * bindData stored. setLastDeliveryNationCode must be called before bindData for the ships-from
 * check to use that code.
 */
package net.sytador.common.shopping.search.searchholders;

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
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class SearchItemListTypeCnHkViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {
    /**
     * Result from the latest bind; the row click listener reads it when tapped, not when bound.
     */
    private SytadorSearchAPIResult item;

    private SquareImageView listImage;
    private TextView gdReviewCount;
    private ImageTextView gdName;
    private CellItemTextView gdRetailPrice, gdSellPrice;
    private ShippingPriceTag freeDelivery;
    private ImageView starCount;
    private ImageButton mAddWishBtn;
    private TextView couponImage, shipNation, quickFlag, mSellerShopName;
    private View shipNationDivider, deliveryDivider;

    private SearchListener mListener;
    /**
     * Passed into AppUtils.getShippingFromNation during bindData; it stays null until
     * setLastDeliveryNationCode is called.
     */
    private String lastDeliveryNationCode;
    /**
     * Set on every non-null bind, to the minishop URL or to an empty string, so the seller name
     * click never reuses the previous row's link.
     */
    private String mSellerUrl;

    /**
     * The view is tagged with the adapter position given at creation, and that tag is not updated
     * when the holder is rebound.
     */
    public SearchItemListTypeCnHkViewHolder(View view, int position, SearchListener listener) {
        super(view);

        init();

        view.setTag(position);
        mListener = listener;
    }

    private void init() {
        listImage = (SquareImageView) findViewById(R.id.list_image);
        couponImage = (TextView) findViewById(R.id.coupon_image);
        gdReviewCount = (TextView) findViewById(R.id.reviewcount_text);
        gdName = (ImageTextView) findViewById(com.m18.mobile.android.R.id.title_text);

        gdRetailPrice = (CellItemTextView) findViewById(R.id.retailprice_text);
        gdSellPrice = (CellItemTextView) findViewById(R.id.sellprice_text);
        freeDelivery = (ShippingPriceTag) findViewById(R.id.free_delivery);
        starCount = (ImageView) findViewById(R.id.star_image);

        shipNation = (TextView) itemView.findViewById(R.id.ship_nation);
        shipNationDivider = itemView.findViewById(R.id.nation_divider);

        quickFlag = (TextView) itemView.findViewById(R.id.quick_delivery);
        deliveryDivider = itemView.findViewById(R.id.delivery_divider);

        mAddWishBtn = (ImageButton) itemView.findViewById(R.id.btn_wish_add);
        mSellerShopName = (TextView) itemView.findViewById(R.id.search_item_list_seller_shop_name);

        // Reads mSellerUrl when tapped, so a bind without a nickname (empty URL) makes the seller
        // name do nothing.
        mSellerShopName.setOnClickListener((view) -> {
            if (!TextUtils.isEmpty(mSellerUrl))
                startWebActivity(mSellerUrl);
        });
    }

    public void setLastDeliveryNationCode(String nationCode) {
        lastDeliveryNationCode = nationCode;
    }

    /**
     * Each branch sets every view it touches to a definite state (visible or hidden, with text or
     * image), because a recycled holder still carries the previous row's values.
     */
    public void bindData(int position, SytadorSearchAPIResult data) {
        item = data;
        if (item != null) {
            itemView.setVisibility(View.VISIBLE);
            String m4SImageUrl = item.getM4SImageUrl();
            // With no image URL, the pending load is cancelled and the image is cleared, so a late
            // download for the previous row cannot land in this cell.
            if (!TextUtils.isEmpty(m4SImageUrl)) {
                displayImage(m4SImageUrl, listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            } else {
                CommApplication.getUniversalImageLoader().cancelDisplayTask(listImage);
                listImage.setImageDrawable(null);
            }

            // Written and pre-release review counts are summed; a total of 0 hides the label with
            // INVISIBLE, so its space in the layout is kept.
            int reviewCount = item.getReviewCnt() + item.getPreReviewCnt();
            if (reviewCount == 0) {
                gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                gdReviewCount.setVisibility(View.VISIBLE);
                // Totals above 1000 show the fixed "999+"; otherwise the count is grouped by the
                // default locale with a trailing space, e.g. 856 gives "856 ".
                if (reviewCount > 1000) {
                    gdReviewCount.setText("999+");
                } else {
                    gdReviewCount.setText(String.format("%,d ", reviewCount));
                }
            }

            // Here the global flag is always false and the wholesale display type is an empty
            // string, unlike the general list holder.
            gdName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), false, item.isPremium(), "");

            // The sell price is computed first because the retail line in the non-reward branch
            // needs it as a second argument.
            double sellPriceValue = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);

            // Reward items show the reward amount in the retail price slot instead of a retail
            // price.
            if (item.isRewardItem()) {
                double rewardPriceValue = PriceUtils.getRewardPrice(itemView.getContext(), item.getShareRewardPrice(), item.getTotalRewardAmount());
                gdRetailPrice.setRewardPriceText(rewardPriceValue);

            } else {
                double retailPriceValue = PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                gdRetailPrice.setRetailPriceText(retailPriceValue, sellPriceValue);
            }

            gdSellPrice.setSellPriceText(sellPriceValue, item.isSoldOut(), PriceUtils.isAuction(item));

            couponYN(couponImage, item, gdRetailPrice);

            // isWish is fixed at bind time, and the click listener reports that captured value, so
            // the row must be bound again before the icon and the reported state change.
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

            freeDelivery.initTagWithTypeInvisiblePrice(item.getDeliveryFlag(), item.getGdType());
            // The ships-from label and its divider are hidden only when the computed label equals
            // the shipping_domestic string; otherwise the raw nation code is shown.
            if (AppUtils.getShippingFromNation(getContext(), item.getShipFromNationCode(), lastDeliveryNationCode).equals(itemView.getContext().getResources().getString(R.string.shipping_domestic))) {
                shipNation.setVisibility(View.GONE);
                shipNationDivider.setVisibility(View.GONE);
            } else {
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(item.getShipFromNationCode());
                shipNationDivider.setVisibility(View.VISIBLE);
            }

            // star drawables follow one another from this base resource id
            int starDrawable = AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint());
            starCount.setImageResource(starDrawable + 2131231851);

            // This runs after initTagWithTypeInvisiblePrice, so for SG service Qprime items it
            // replaces the earlier tag setup.
            if (ServiceNationType.SG == DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) && item.isQprime())
                freeDelivery.initTagWithTypeQprime(item.getDeliveryFlag(), item.getGdType());

            // The divider is shown only when the shipping tag is visible, so it appears only when
            // there is a tag on its left to separate.
            if (!item.isPrimeToday() && item.isQuickDelivery()) {
                if (freeDelivery.getVisibility() == View.VISIBLE) {
                    deliveryDivider.setVisibility(View.VISIBLE);
                }
                quickFlag.setVisibility(View.VISIBLE);
            } else {
                deliveryDivider.setVisibility(View.INVISIBLE);
                quickFlag.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(item.getNickName())) {
                mSellerShopName.setText(item.getNickName());
                mSellerUrl = item.getMinishopUrl();
            } else {
                mSellerShopName.setText("");
                mSellerUrl = "";
            }

            // A new listener is set on every bind; it reads item when tapped, so it opens the link
            // of the latest bound result.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getLinkUrl();
                    startWebActivity(url);
                }
            });
        } else {
            // A null result hides the row with GONE, so it takes no space in the list.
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
     * Shows the coupon label only when getSeller_coupon is true; INVISIBLE keeps its space, so the
     * layout does not shift between rows.
     */
    private void couponYN(TextView couponImg, SytadorSearchAPIResult shoppingAPIResult, CellItemTextView goodsItemRetailPrice) {
        if (shoppingAPIResult.getSeller_coupon()) {
            couponImg.setVisibility(View.VISIBLE);
        } else {
            couponImg.setVisibility(View.INVISIBLE);
        }
    }
}
