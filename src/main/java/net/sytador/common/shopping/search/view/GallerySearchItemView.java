/*
 * Fills one cell of a two-column search result grid from a SytadorSearchAPIResult. The constructor
 * inflates the cell layout once and caches its child views in fields. initCell then rewrites those
 * views for each item, so the same view can be bound again for another position. The service
 * nation from DefaultDataManager and ServiceNationType.QB decide which title arguments and which
 * price fields appear, and wish taps go back to the SearchListener.
 */
package net.sytador.common.shopping.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.QplayImageView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.UnitItemView;

public class GallerySearchItemView extends RelativeLayout {

    private ConstraintLayout mRootRelative;
    private QplayImageView mItemImage;
    private ImageTextView mTitle;

    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;

    /**
     * Shows a unit text; under ServiceNationType.QB its visibility after setUnitTextForQuuBe
     * decides which price fields setPriceSetting shows.
     */
    private UnitItemView unitItem;
    /**
     * Alternative sell price field used only in the QB branch of setPriceSetting; no other code
     * here changes its visibility.
     */
    private CellItemTextView mBlindSellPrice;

    private ShippingPriceTag mShipTag;
    private ImageView mRatingImage;
    private TextView mReviewCount;
    private TextView mQuickTag;

    private TextView shipNation;
    private View shipNationDivider;

    private ImageButton mAddWishBtn;

    public GallerySearchItemView(Context context) {
        super(context);

        init();
    }

    public GallerySearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With attachToRoot true the inflated views become children of this view, which is why
        // every findViewById call below has to come after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.search_item_gallery, this, true);

        mRootRelative = findViewById(R.id.list_grid_relative);
        mItemImage = findViewById(R.id.item_image_imageButton);

        mTitle = findViewById(R.id.gdname_textview);

        mRetailPrice = findViewById(R.id.retailprice_textview);
        mSellPrice = findViewById(R.id.sellprice_textview);
        mBlindSellPrice = findViewById(R.id.blind_sellprice_textview);

        unitItem = findViewById(com.m18.mobile.android.R.id.unit_text);
        mShipTag = findViewById(R.id.free_delivery);
        mRatingImage = findViewById(R.id.rating_view);
        mReviewCount = findViewById(R.id.review_count_view);
        mAddWishBtn = findViewById(R.id.btn_wish_add);
        mQuickTag = findViewById(R.id.flag_quick);

        shipNation = findViewById(R.id.ship_nation);
        shipNationDivider = findViewById(R.id.nation_divider);

        unitItem.setTextSize(11);
        unitItem.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Binds item t for the given adapter position. Position parity picks the column margins, and
     * the position is reported back on wish taps; degree "Y" keeps the title from being marked
     * global. The view must already have layout params from its parent, because they are cast to
     * MarginLayoutParams and changed in place.
     */
    public <T> void initCell(final int position, T t, String shipTo, String degree, final SearchListener listener,
                             String prevActivityName
    ) {
        // The cast throws ClassCastException unless t is a SytadorSearchAPIResult, whatever T the
        // caller declares.
        final SytadorSearchAPIResult item = (SytadorSearchAPIResult) t;

        //Image setting
        displayImage(item.getM4SImageUrl(), item.isAdultGoods());

        boolean isGlobal = item.isGlobal();
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(getContext()).getServiceNationType(
                getContext());

        // Comparing the literal first keeps a null degree from throwing; the match is exact, so
        // "y" leaves isGlobal as the item set it.
        if ("Y".equals(degree) || serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.HK) {
            isGlobal = false;
        }

        mItemImage.initSearchTag(item.getSeller_coupon());

        final boolean addedWish;
        // The wish state is read once per bind and captured by the click listener, so a tap
        // reports the state as of the last initCell call, not any change made since.
        addedWish = WishDataHelper.getInstance(getContext()).isWishItem(item);
        if (addedWish) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        }
        mAddWishBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing; the icon is not toggled here either way.
                if (listener != null)
                    listener.onAddedWishItem(position, addedWish, item.getGdNo(),
                                             item.getAuctionNo()
                    );
            }
        });

        // Margins alternate between left and right column
        if (position % 2 == 0) {
            ((MarginLayoutParams) getLayoutParams()).setMargins(dpToPx(12), 0, dpToPx(9), 0);
        } else {
            ((MarginLayoutParams) getLayoutParams()).setMargins(dpToPx(9), 0, dpToPx(12), 0);
        }

        // The quick tag shows only for quick-delivery items that are not prime-today; GONE removes
        // its space otherwise.
        if (!item.isPrimeToday() && item.isQuickDelivery()) {
            mQuickTag.setVisibility(View.VISIBLE);
        } else {
            mQuickTag.setVisibility(View.GONE);
        }

        // QB 에서만 wholesaleDispType 파라미터를 전달한다.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mTitle.initTagText(item.getAuctionKind(), item.getText(),
                               item.getBasisType(), item.getGdNm(), isGlobal,
                               item.isPremium(), item.getWholesaleDispType()
            );
        } else {
            mTitle.initTagText(item.getAuctionKind(), item.getText(),
                               item.getBasisType(), item.getGdNm(), isGlobal,
                               item.isPremium(), ""
            );
        }

        setShipNation(item, shipTo, prevActivityName);
        setReviewCount(item);
        setShipTag(item, prevActivityName);
        setPriceSetting(item);
    }

    /**
     * Image setting
     *
     * @param url     Image url
     * @param isAdult Adult yn
     */
    private void displayImage(String url, boolean isAdult) {
        // A null or empty URL skips the call, so a reused cell keeps whatever image it showed
        // before.
        if (!TextUtils.isEmpty(url))
            mItemImage.setImage(url, isAdult);
    }

    /**
     * Price setting
     *
     * @param item
     */
    private void setPriceSetting(SytadorSearchAPIResult item) {
        // Computed once and reused for the retail-price text and, under QB, for the unit and
        // sell-price text.
        final double itemPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
        // The sell price is always written first; the branches below only touch the retail field,
        // except the QB block, which may rewrite the sell text and hide it.
        mSellPrice.setSellPrice2(getContext(), item);
        if (item.isRewardItem()) {
            mSellPrice.setVisibility(View.VISIBLE);
            mRetailPrice.setVisibility(View.VISIBLE);
            // Reward items put the reward amount, computed from the share and total reward
            // amounts, in the retail field instead of a retail price.
            double rewardPrice = PriceUtils.getRewardPrice(getContext(), item.getShareRewardPrice(),
                                                           item.getTotalRewardAmount()
            );
            mRetailPrice.setRewardPriceText(rewardPrice);
        } else if (DefaultDataManager.getInstance(getContext()).getServiceNationType(
                getContext()) == ServiceNationType.ID) {
            // INVISIBLE, not GONE, so the retail field still takes its space in the cell.
            mRetailPrice.setVisibility(View.INVISIBLE);
        } else {
            mRetailPrice.setVisibility(View.VISIBLE);

            // Case-insensitive, so "gb" also takes the group-buy retail price; auctions get empty
            // retail text and all other items the retail price without auction kind.
            if ("GB".equalsIgnoreCase(item.getBasisType())) {
                final double groupBuyRetailPrice = PriceUtils.calculateRetailPriceInGroupBuy(
                        getContext(), item, PriceUtils.GoodsType.normal);
                mRetailPrice.setRetailPriceText(groupBuyRetailPrice, itemPrice);
            } else if (PriceUtils.isAuction(item)) {
                mRetailPrice.setText("");
            } else {
                final double retailPrice = PriceUtils.calculateRetailPriceWithoutAuctionKind(
                        getContext(), item, PriceUtils.GoodsType.normal);
                mRetailPrice.setRetailPriceText(retailPrice, itemPrice);
            }
        }

        // Runs after the branches above and can override their visibility, e.g. a reward item
        // under QB with display type "P" ends with its retail field invisible.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            String wholeSaleDispType = item.getWholesaleDispType();
            unitItem.setUnitTextForQuuBe(item, itemPrice);
            // For "P" in any case, both regular price fields are hidden first; then the price goes
            // to mSellPrice when a unit is shown, or to mBlindSellPrice when not.
            if ("P".equalsIgnoreCase(wholeSaleDispType)) {
                mSellPrice.setVisibility(View.INVISIBLE);
                mRetailPrice.setVisibility(View.INVISIBLE);
                //Unit 값이 있다면 display
                if (unitItem.getVisibility() == VISIBLE) {
                    mBlindSellPrice.setVisibility(View.INVISIBLE);
                    mSellPrice.setVisibility(View.VISIBLE);
                    mSellPrice.setSellPriceTextByDispType(itemPrice, item.isSoldOut(), PriceUtils.isAuction(item),
                                                          wholeSaleDispType
                    );
                } else {
                    mBlindSellPrice.setVisibility(View.VISIBLE);
                    mBlindSellPrice.setSellPriceTextByDispType(itemPrice, item.isSoldOut(), PriceUtils.isAuction(item),
                                                               wholeSaleDispType
                    );
                }
            } else {
                mSellPrice.setVisibility(View.VISIBLE);
                mRetailPrice.setVisibility(View.VISIBLE);
                mBlindSellPrice.setVisibility(View.INVISIBLE);
                //Unit 값이 있다면 원가에 대한 표시 제거
                if (unitItem.getVisibility() == VISIBLE) {
                    // GONE rather than INVISIBLE, so the retail field gives up its space next to
                    // the unit.
                    mRetailPrice.setVisibility(View.GONE);
                }

                mSellPrice.setSellPriceTextByDispType(itemPrice, item.isSoldOut(), PriceUtils.isAuction(item),
                                                      wholeSaleDispType
                );
            }
        }
    }

    /**
     * shipnation setting
     *
     * @param item        <T> Item
     * @param shipTo      ship-to nation code
     * @param currentPage name of the calling page
     */
    private void setShipNation(SytadorSearchAPIResult item, String shipTo, String currentPage) {
        String shipNationStr = item.getShipFromNationCode();

        // Hidden for a null or empty ship-from code and for delivery flag "FR"; the text is
        // cleared so a reused cell shows nothing from an earlier item.
        if (TextUtils.isEmpty(shipNationStr) || isFoodExpressDelivery(item.getDeliveryFlag())) {
            shipNationDivider.setVisibility(View.GONE);
            shipNation.setVisibility(View.GONE);
            shipNation.setText("");
        } else {
            shipNationDivider.setVisibility(View.VISIBLE);
            shipNation.setVisibility(View.VISIBLE);
            shipNation.setText(shipNationStr);
        }
    }

    /**
     * is food express delivery
     *
     * @param deliveryFlag String
     * @return boolean
     */
    private boolean isFoodExpressDelivery(String deliveryFlag) {
        return deliveryFlag != null && deliveryFlag.equals("FR");
    }

    /**
     * Product review count setting
     *
     * @param item
     */
    private void setReviewCount(SytadorSearchAPIResult item) {
        // Both counts are summed, e.g. 3 reviews plus 2 pre-reviews gives 5.
        int totalReviewCount = item.getReviewCnt() + item.getPreReviewCnt();
        if (totalReviewCount == 0) {
            // INVISIBLE keeps the space; the old text is left as is but not shown.
            mReviewCount.setVisibility(View.INVISIBLE);
        } else {
            // Totals above 1000, e.g. 1234, show "999+"; smaller ones use the default locale's
            // grouping, e.g. 850 shows "850".
            if (totalReviewCount > 1000) {
                mReviewCount.setText("999+");
            } else {
                mReviewCount.setText(String.format("%,d", totalReviewCount));
            }
            mReviewCount.setVisibility(View.VISIBLE);
        }
        //Rating count setting: star drawables are consecutive resource ids
        mRatingImage.setImageResource(
                2131231851 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));
    }

    /**
     * ShippingPriceTag
     *
     * @param item        <T> Item
     * @param currentPage name of the calling page
     */
    private void setShipTag(SytadorSearchAPIResult item, String currentPage) {
        QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, item, currentPage, true);
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }
}
