/*
 * Binds one search result into a product cell: image with coupon tag, title, retail and sell
 * prices, review count, star rating, shipping tags and a wish button. initCell and initCellCnHk
 * both load the image and run setPriceSetting, then fill the remaining rows from the item.
 * initCellCnHk differs in how the title, ship tag and shipping origin are shown. The price step
 * decides whether the retail row is visible, and that decision also moves the delivery row through
 * a constraint bias.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;

public class QplaySearchView extends RelativeLayout {
    private ConstraintLayout contentLayout;
    private QplayImageView mSlideImage;
    private ImageTextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private UnitItemView unitItem;
    private TextView reviewCount;
    private ShippingPriceTag mShipTag;

    private TextView mShipNation;
    private View mShipDivider;

    private ImageView mRatingView;

    private ImageButton mAddWishBtn;

    private TextView mQuickTag;
    private View mQuickDivider;
    private LinearLayout deliveryLayout;

    /**
     * The inflated layout must contain every id that init looks up, because later binds call
     * methods on each found view without null checks.
     */
    public QplaySearchView(Context context, int layoutid, int cosmeLayoutid) {
        super(context);

        init(layoutid);
    }

    public void init(int layoutResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);

        contentLayout = (ConstraintLayout) findViewById(R.id.content_layout);
        mSlideImage = (QplayImageView) findViewById(R.id.slide_image);
        gdNameText = (ImageTextView) findViewById(R.id.goods_title);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);

        unitItem = (UnitItemView) findViewById(com.m18.mobile.android.R.id.unit_text);

        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);

        reviewCount = (TextView) findViewById(R.id.review_count);

        mShipNation = (TextView) findViewById(R.id.ship_nation);
        mShipDivider = findViewById(R.id.ship_divider);

        mRatingView = (ImageView) findViewById(R.id.star_image);

        mAddWishBtn = (ImageButton) findViewById(R.id.btn_wish_add);

        mQuickDivider = findViewById(R.id.divider_quick);
        mQuickTag = (TextView) findViewById(R.id.flag_quick);
        deliveryLayout = (LinearLayout) findViewById(R.id.delivery_layout);

        // The QB restyle of the unit text is applied once here rather than on every bind.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            unitItem.setTextSize(11f);
            unitItem.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * 이미지 처리.
     */
    private void displayImage(SytadorSearchAPIResult item, boolean isGlobal) {
        // An empty URL leaves the image view untouched, while the coupon tag row is rebuilt either
        // way.
        if (!TextUtils.isEmpty(item.getSImageUrl())) {
            mSlideImage.setImage(item.getSImageUrl(), item.isAdultGoods());
        }
        mSlideImage.initSearchTag(item.getSeller_coupon());
    }

    /**
     * 중국 이미지 처리.
     */
    private void displayImageCnHk(SytadorSearchAPIResult item) {
        if (!TextUtils.isEmpty(item.getSImageUrl())) {
            mSlideImage.setImage(item.getSImageUrl(), item.isAdultGoods());
        }
        mSlideImage.initSearchTag(item.getSeller_coupon());
    }

    /**
     * 가격 정보 처리.
     */
    private void setPriceSetting(SytadorSearchAPIResult item) {
        // Computed once here and reused by the retail row and by the QB unit and sell-price calls
        // below.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);

        // Retail row rules, in order: reward items show the reward price. Otherwise the ID service
        // nation hides the row, and group-buy items (basis type GB) use the group-buy retail
        // price. Auctions hide the row, and everything else uses the retail price without auction
        // kind.
        if (item.isRewardItem()) {
            retailPriceText.setVisibility(VISIBLE);

            double rewardPrice = PriceUtils.getRewardPrice(getContext(), item.getShareRewardPrice(), item.getTotalRewardAmount());
            retailPriceText.setRewardPriceText(rewardPrice);

        } else {
            if (DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.ID) {
                retailPriceText.setVisibility(GONE);

            } else {
                retailPriceText.setVisibility(VISIBLE);
                if ("GB".equalsIgnoreCase(item.getBasisType())) { //공동구매
                    retailPriceText.setRetailPriceText(PriceUtils.calculateRetailPriceInGroupBuy(getContext(), item, PriceUtils.GoodsType.normal), sellPrice, true);

                } else {
                    if (PriceUtils.isAuction(item)) {
                        retailPriceText.setVisibility(GONE);
                    } else {
                        retailPriceText.setRetailPriceText(PriceUtils.calculateRetailPriceWithoutAuctionKind(getContext(), item, PriceUtils.GoodsType.normal),
                                sellPrice, true);
                    }
                }
            }
        }

        sellPriceText.setSellPrice2(getContext(), item);

        // QB can still hide the retail row after the rules above: once the unit text is set, a
        // visible unit row or display type P overrides them.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            String dispType = item.getWholesaleDispType();
            unitItem.setUnitTextForQuuBe(item, sellPrice);

            if (unitItem.getVisibility() == VISIBLE || "P".equalsIgnoreCase(dispType)) { //유닛 가격이 있거나 P일데는 리테일을 안 그림.
                retailPriceText.setVisibility(GONE);
            }
            sellPriceText.setSellPriceTextByDispType(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item), dispType);
        }

        //가격 셋팅에 따라 위치가 다름.
        if (retailPriceText.getVisibility() == View.VISIBLE) { //리테일 정보가 있을 때.
            // This runs last so it sees any hiding done by the QB block. Clone copies the layout's
            // current constraints, so applying the set changes only the delivery row's vertical
            // bias: 0.4 with a retail row, 0.7 without.
            ConstraintSet set = new ConstraintSet();
            set.clone(contentLayout);
            set.setVerticalBias(R.id.delivery_layout, 0.4f);
            set.applyTo(contentLayout);
        } else { // 리테일 정보가 없을 때.
            ConstraintSet set = new ConstraintSet();
            set.clone(contentLayout);
            set.setVerticalBias(R.id.delivery_layout, 0.7f);
            set.applyTo(contentLayout);
        }
    }

    /**
     * Rebinds the rows for the item at position. The wish click handler captures position, item
     * and the wish state read during this call.
     */
    public void initCell(final int position, final SytadorSearchAPIResult item, final String isSeller, String type, final SearchListener searchListener, final String order) {
        displayImage(item, !"Y".equals(type) ? item.isGlobal() : false); // type : Y 일 경우 안보여야 함.

        setPriceSetting(item);

        // Only QB passes the wholesale display type to the title; other nations pass an empty
        // string.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            gdNameText.initTagText(item.getAuctionKind(), item.getText(), item.getBasisType(), item.getGdNm(), item.isGlobal(), item.isPremium(), item.getWholesaleDispType());
        } else {
            gdNameText.initTagText(item.getAuctionKind(), item.getText(), item.getBasisType(), item.getGdNm(), item.isGlobal(), item.isPremium(), "");
        }

        // Regular and pre-reviews are summed. A sum of zero makes the count INVISIBLE, keeping its
        // space so neighbors do not shift. For example, 3 + 5 shows "8 " with a trailing space,
        // and 1200 + 300 shows "999+".
        int countInt = item.getReviewCnt() + item.getPreReviewCnt();
        if (countInt == 0) {
            reviewCount.setVisibility(View.INVISIBLE);
        } else {
            reviewCount.setVisibility(View.VISIBLE);
            if (countInt > 1000) {
                reviewCount.setText(String.format("999+"));
            } else {
                reviewCount.setText(String.format("%,d ", countInt));
            }
        }

        // star drawables are consecutive resources starting at this id
        int count = AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint());
        mRatingView.setImageResource(count + 2131231851);

        QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, item, order, true);

        // The quick-delivery tag and its divider appear only for quick-delivery items that are not
        // prime-today.
        if (!item.isPrimeToday() && item.isQuickDelivery()) {
            mQuickDivider.setVisibility(View.VISIBLE);
            mQuickTag.setVisibility(View.VISIBLE);
        } else {
            mQuickDivider.setVisibility(View.GONE);
            mQuickTag.setVisibility(View.GONE);
        }

        String originNation = item.getShipFromNationCode();
        // The origin nation code is shown as-is, with its divider, unless it is empty or the
        // delivery flag is FR. The text is cleared when hidden, so a reused cell keeps no old
        // code.
        if (!TextUtils.isEmpty(originNation) && !isFoodExpressDelivery(item.getDeliveryFlag())) {
            mShipDivider.setVisibility(View.VISIBLE);
            mShipNation.setVisibility(View.VISIBLE);
            mShipNation.setText(originNation);
        } else {
            mShipDivider.setVisibility(View.GONE);
            mShipNation.setVisibility(View.GONE);
            mShipNation.setText("");
        }

        // Wish state is read once at bind time. A tap reports this value, that is, the state as of
        // the last bind even if the wish list changed since.
        final boolean isAdd = WishDataHelper.getInstance(getContext()).isWishItem(item);
        if (isAdd) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        }

        // Each bind replaces the previous listener, so a reused view reports only its current
        // position and item; with no SearchListener the tap does nothing.
        mAddWishBtn.setOnClickListener(baseSearchViewWishImageListener -> {
            if (searchListener != null) {
                searchListener.onAddedWishItem(position, isAdd, item.getGdNo(), item.getAuctionNo());
            }
        });
    }

    /**
     * Food express delivery single tag processing
     */
    private boolean isFoodExpressDelivery(String text) {
        // Exact, case-sensitive match on FR; null and any other value give false.
        return text != null && text.equals("FR");
    }

    /**
     * 중국 결과 처리.
     */
    public void initCellCnHk(final int position, final SytadorSearchAPIResult item, final String isSeller, final SearchListener searchListener) {
        // Differences from initCell: the image ignores any type argument, the ship tag is set from
        // the delivery flag and goods type, and the title uses the six-argument initTagText with a
        // fixed false. The review count has no cap, so 1500 reviews show "1,500 ".
        displayImageCnHk(item);

        setPriceSetting(item);

        mShipTag.initTagWithTypeInvisiblePrice(item.getDeliveryFlag(), item.getGdType());

        gdNameText.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), false, item.isPremium(), item.getWholesaleDispType());
        int countInt = item.getReviewCnt() + item.getPreReviewCnt();
        if (countInt == 0) {
            reviewCount.setVisibility(View.INVISIBLE);
        } else {
            reviewCount.setText(String.format("%,d ", countInt));
            reviewCount.setVisibility(View.VISIBLE);
        }

        // star drawables are consecutive resources starting at this id
        int count = AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint());
        mRatingView.setImageResource(count + 2131231851);

        // Ship-from text comes from AppUtils, which also receives isSeller. It is hidden when
        // empty or equal to the domestic-shipping label, so a domestic item shows no origin row.
        String shipFrom = AppUtils.getShippingFromNation(getContext(), item.getShipFromNationCode(), isSeller);
        if (!TextUtils.isEmpty(shipFrom) && !shipFrom.equals(getContext().getResources().getString(R.string.shipping_domestic))) {
            // The divider appears only when there is a visible ship tag to separate the origin
            // from.
            if (mShipTag.getVisibility() == View.VISIBLE) {
                mShipDivider.setVisibility(View.VISIBLE);
            }
            mShipNation.setVisibility(View.VISIBLE);
            mShipNation.setText(shipFrom);
        } else {
            mShipNation.setVisibility(View.GONE);
            mShipDivider.setVisibility(View.GONE);
        }

        // Same capture-at-bind wish handling as initCell.
        final boolean isAdd = WishDataHelper.getInstance(getContext()).isWishItem(item);
        if (isAdd) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        }

        mAddWishBtn.setOnClickListener(baseSearchViewWishImageListener -> {
            if (searchListener != null) {
                searchListener.onAddedWishItem(position, isAdd, item.getGdNo(), item.getAuctionNo());
            }
        });
    }
}
