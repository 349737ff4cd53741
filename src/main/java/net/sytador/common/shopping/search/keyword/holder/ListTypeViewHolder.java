/*
 * Fills one list-style search result row, reusing the same holder for many items. The static
 * factory inflates the row layout and tags its root with the view type. The constructor looks up
 * every child view once and applies fixed styling. bindData runs for each bound position and sets
 * text, visibility and listeners for each part, choosing among branches by the current service
 * nation from ServiceNationType and by flags on the result. Clicks open the item link or the
 * seller shop, or report wish toggles to the SearchListener with the adapter position.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.UnitItemView;

public class ListTypeViewHolder extends ViewHolder {
    private Context mContext;
    private SearchListener mListener;

    private SquareImageView listImage;
    private TextView couponImage; // 콤마할인
    private ImageTextView gdName; // 상품명
    private TextView gdReviewCount; // 상품평 수
    private CellItemTextView gdRetailPrice; // 소비자가
    private CellItemTextView gdSellPrice; // 판매가
    private UnitItemView unitItem;
    private ShippingPriceTag freeDelivery;
    private ImageView starCount;//별
    private ImageView alcoholFlag; // 주류 표시
    private TextView shipNation; // 판매국가 ex)KR
    private TextView quickFlag; // 빠른배송
    private View shipNationDivider, deliveryDivider;
    private ImageButton mAddWishBtn;
    private TextView mSellerShopName;
    private String mSellerShopUrl;

    /**
     * Shared loader taken from the application, so image requests from all rows go through one
     * loader.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public static ListTypeViewHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_list, parent, false);
        // Tagging the root with the view type lets code that only holds the view tell which row
        // kind it is.
        convertView.setTag(viewType);

        return new ListTypeViewHolder(convertView, listener);
    }

    private ListTypeViewHolder(View itemView, SearchListener listener) {
        super(itemView);
        mContext = itemView.getContext();
        mListener = listener;

        this.listImage = itemView.findViewById(R.id.list_image);
        // A ratio of 1.0 keeps the thumbnail square whatever width the layout gives it.
        this.listImage.changeHeightRatio(1.0f);
        this.couponImage = itemView.findViewById(R.id.coupon_image);
        this.gdName = itemView.findViewById(com.m18.mobile.android.R.id.title_text);
        this.gdReviewCount = itemView.findViewById(R.id.reviewcount_text);
        this.gdRetailPrice = itemView.findViewById(R.id.retailprice_text);
        this.gdSellPrice = itemView.findViewById(R.id.sellprice_text);
        this.unitItem = itemView.findViewById(com.m18.mobile.android.R.id.unit_text);
        this.freeDelivery = itemView.findViewById(R.id.free_delivery);
        this.starCount = itemView.findViewById(R.id.star_image);
        this.alcoholFlag = itemView.findViewById(R.id.alcohol_flag_list);
        this.shipNation = itemView.findViewById(R.id.ship_nation);
        this.quickFlag = itemView.findViewById(R.id.quick_delivery);
        this.shipNationDivider = itemView.findViewById(R.id.nation_divider);
        this.deliveryDivider = itemView.findViewById(R.id.delivery_divider);
        this.mAddWishBtn = itemView.findViewById(R.id.btn_wish_add);
        this.mSellerShopName = itemView.findViewById(R.id.search_item_list_seller_shop_name);
        // The listener reads mSellerShopUrl when clicked, not when set, so it always opens the
        // shop of the item bound most recently, and does nothing while that URL is empty.
        this.mSellerShopName.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mSellerShopUrl)) {
                AppUtils.startActivityWithUrl(getContext(), mSellerShopUrl);
            }
        });

        this.unitItem.setTextSize(11f);
        this.unitItem.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Returns at once on a null item, leaving whatever the previous bind showed. Otherwise every
     * branch below writes its view, because a recycled holder still carries the last item's state.
     */
    public void bindData(final int viewType, final SytadorSearchAPIResult item, String goodTagShipToCodeParam, String shipNantionValue, String searchKeyVlaue) {
        if (item == null) {
            return;
        }

        final String m4sImageUrl = item.getM4SImageUrl();
        if (!TextUtils.isEmpty(m4sImageUrl)) {
            imageLoader.displayImage(itemView.getContext(), m4sImageUrl, listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        } else {
            // Cancelling the pending load and clearing the drawable stops a recycled row from
            // showing, or later receiving, the previous item's image.
            imageLoader.cancelDisplayTask(listImage);
            listImage.setImageDrawable(null);
        }

        // The wish state is read once per bind and captured by the click listener below. A tap
        // reports the state as it was at bind time, so the row has to be rebound to show the new
        // state.
        boolean isWishExist = WishDataHelper.getInstance(getContext()).isWishItem(item);
        if (isWishExist)
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        else
            mAddWishBtn.setImageResource(R.drawable.wish_btn);

        mAddWishBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAddedWishItem(getAdapterPosition(), isWishExist, item.getGdNo(), item.getAuctionNo());
            }
        });

        boolean isGlobal = item.isGlobal();
        // The global flag from the item is ignored when the caller passes "Y" or when the service
        // nation is CN or HK. Title tags then render as non-global.
        if ("Y".equals(shipNantionValue) || ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) {
            isGlobal = false;
        }

        String pointTicket = item.getWholesaleDispType();
        // Items with an auction kind get a tagged title with no padding. Other items get plain
        // text pushed down by 5dp. The wholesale display type is only passed for the total search
        // screen in the QB nation, and an empty string is passed otherwise.
        if (item.getAuctionKind() != null) {
            gdName.setPadding(0, 0, 0, 0);
            if (mContext instanceof SearchTotalActivity && ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                gdName.initTagText(item.getAuctionKind(), item.getText(), item.getBasisType(), item.getGdNm(), isGlobal, item.isPremium(), pointTicket);
            } else {
                gdName.initTagText(item.getAuctionKind(), item.getText(), item.getBasisType(), item.getGdNm(), isGlobal, item.isPremium(), "");
            }
        } else {
            gdName.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 5), 0, 0);
            gdName.setText(item.getGdNm());
        }

        // The sell price is computed once and reused for the retail price text and for the QB unit
        // and sell price lines.
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);

        // The retail line has four outcomes: reward items show the reward price, the ID nation
        // hides the line, group buys ("GB") use the group-buy retail price, auctions show empty
        // text, and all others use the retail price without auction kind.
        if (item.isRewardItem()) {
            double rewardItemPrice = PriceUtils.getRewardPrice(itemView.getContext(), item.getShareRewardPrice(), item.getTotalRewardAmount());
            gdRetailPrice.setVisibility(View.VISIBLE);
            gdRetailPrice.setRewardPriceText(rewardItemPrice);
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
            gdRetailPrice.setVisibility(View.GONE);
        } else {
            gdRetailPrice.setVisibility(View.VISIBLE);

            if ("GB".equalsIgnoreCase(item.getBasisType())) {
                double retailPriceInGroupBuy = PriceUtils.calculateRetailPriceInGroupBuy(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                gdRetailPrice.setRetailPriceText(retailPriceInGroupBuy, sellPrice, true);
            } else if (PriceUtils.isAuction(item)) {
                gdRetailPrice.setText("");
            } else {
                double retailPriceWithoutAuctionKind = PriceUtils.calculateRetailPriceWithoutAuctionKind(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                gdRetailPrice.setRetailPriceText(retailPriceWithoutAuctionKind, sellPrice, true);
            }
        }


        gdSellPrice.setSellPrice2(mContext, item);

        // In QB the sell price set just above is replaced by one chosen by display type. The
        // retail line is hidden whenever the unit line is visible or the display type is "P", even
        // if the block above made it visible.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            unitItem.setUnitTextForQuuBe(item, sellPrice);

            if (unitItem.getVisibility() == View.VISIBLE || "P".equalsIgnoreCase(pointTicket)) {
                gdRetailPrice.setVisibility(View.GONE);
            }

            gdSellPrice.setSellPriceTextByDispType(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item), pointTicket);
        }

        couponYN(couponImage, item, gdRetailPrice);

        // The star image is chosen by adding the star count to the first star drawable's ID. This
        // only works while the star drawables have consecutive resource IDs in order.
        starCount.setImageResource(R.drawable.icon_stars01 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));

        itemView.setOnClickListener(v -> {
            String linkUrl = item.getLinkUrl();

            if (!TextUtils.isEmpty(linkUrl)) {
                startWebActivity(linkUrl);
            }
        });


        // The alcohol flag can only appear in the SG nation, and there only for items needing an
        // age check.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (item.isAlcoholAgeCheck()) {
                alcoholFlag.setVisibility(View.VISIBLE);
            } else {
                alcoholFlag.setVisibility(View.GONE);
            }
        } else {
            alcoholFlag.setVisibility(View.GONE);
        }

        // Regular and pre-review counts are added together. A sum of zero hides the label, and a
        // sum above 1000 shows "999+".
        int reviewCount = item.getReviewCnt() + item.getPreReviewCnt();
        if (reviewCount == 0) {
            gdReviewCount.setVisibility(View.GONE);
        } else {
            gdReviewCount.setVisibility(View.VISIBLE);

            if (reviewCount > 1000) {
                gdReviewCount.setText(String.format("999+"));
            } else {
                gdReviewCount.setText(String.format("%,d ", reviewCount));
            }
        }

        String nAtionCode = item.getShipFromNationCode();

        // The ship-from code is hidden for items whose delivery flag is "FR", even when a code is
        // present.
        if (!TextUtils.isEmpty(nAtionCode) && !isFoodExpressDelivery(item.getDeliveryFlag())) {
            shipNationDivider.setVisibility(View.VISIBLE);
            shipNation.setVisibility(View.VISIBLE);
            shipNation.setText(nAtionCode);
        } else {
            shipNationDivider.setVisibility(View.GONE);
            shipNation.setVisibility(View.GONE);
        }

        // Runs before the quick-delivery check because that check reads the visibility this call
        // leaves on the free delivery tag.
        QShipToFlagUtils.setShipToFlag(itemView.getContext(), freeDelivery, item, searchKeyVlaue, true);

        // Quick delivery shows only for items that are not prime-today. Its divider appears only
        // when the free delivery tag is also visible, so the two labels are separated.
        if (!item.isPrimeToday() && item.isQuickDelivery()) {
            if (freeDelivery.getVisibility() == View.VISIBLE)
                deliveryDivider.setVisibility(View.VISIBLE);

            quickFlag.setVisibility(View.VISIBLE);
        } else {
            deliveryDivider.setVisibility(View.GONE);
            quickFlag.setVisibility(View.GONE);
        }

        // The nickname is preferred and the seller shop nickname is the fallback. Both take the
        // same minishop URL. With neither, the name and URL are cleared so the click listener
        // opens nothing.
        if (!TextUtils.isEmpty(item.getNickName())) {
            mSellerShopName.setText(item.getNickName());
            mSellerShopUrl = item.getMinishopUrl();

        } else {
            if (!TextUtils.isEmpty(item.getSellerpShopNickName())) {
                mSellerShopName.setText(item.getSellerpShopNickName());
                mSellerShopUrl = item.getMinishopUrl();
            } else {
                mSellerShopName.setText("");
                mSellerShopUrl = "";
            }
        }
    }

    private boolean compareQs(String qsCnt) {
        int compareCount = 0;
        boolean isQsShow = false;

        compareCount = Integer.parseInt(qsCnt);

        if (compareCount > 0) {
            isQsShow = true;
        }

        return isQsShow;
    }

    /**
     * True only for the exact, case-sensitive flag "FR". Null gives false.
     */
    private boolean isFoodExpressDelivery(String deliveryFlag) {
        return (deliveryFlag != null && deliveryFlag.equals("FR")) ? true : false;
    }

    // 콤마할인 유무판단
    private void couponYN(TextView couponImage, SytadorSearchAPIResult sytadorSearchAPIResult, CellItemTextView gdRetailPrice) {
        // Only the seller coupon flag decides the label's visibility.
        if (sytadorSearchAPIResult.getSeller_coupon()) {
            couponImage.setVisibility(View.VISIBLE);
        } else {
            couponImage.setVisibility(View.GONE);
        }
    }
}
