/*
 * Binds one advertised item from a search result into a product card. newInstance inflates the
 * layout and tags it with the row type, and the constructor caches child views, remembers the
 * title's original padding and wires the seller-name and wish-button listeners. Those listeners
 * read mGdNo, mAuctionNo and mSellerShopUrl, which bindData rewrites for each item, so a click
 * acts on the item bound most recently. bindData fills the image, wish state, title, prices,
 * badges, review count, shipping, seller and sold count, with several branches depending on the
 * service nation.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.WishItemApiUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.AnimationPopup;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.UnitItemView;

public class AdPlusItemViewHolder extends ViewHolder {

    private Qoo10ImageLoader imageLoader;
    private SquareImageView listImage;
    private TextView couponImage;
    private ImageTextView gdName;
    private CellItemTextView gdRetailPrice;
    private CellItemTextView gdSellPrice;
    private UnitItemView unitItem;
    private ShippingPriceTag freeDelivery;
    private TextView gdReviewCount;
    /**
     * Original title padding, captured once so bindData can restore it after the branch without an
     * auction kind has replaced it with top-only padding on a recycled holder.
     */
    private int mGdNamePadLeft, mGdNamePadTop, mGdNamePadRight, mGdNamePadBottom;

    private ImageView alcoholFlag;
    private TextView shipNation;
    private TextView quickFlag;
    private View shipNationDivider;
    private View deliveryDivider;

    private ImageButton mAddWishBtn;
    /**
     * Identifiers of the currently bound item, used by the wish button; they are empty until the
     * first bindData.
     */
    private String mGdNo = "";
    private String mAuctionNo = "";
    private TextView mSoldCount;
    /**
     * Seller shop address from the last bind; a click on the seller name does nothing while it is
     * null or empty.
     */
    private String mSellerShopUrl;
    private TextView mSellerShopName;
    private SearchListener mListener;
    private Context mContext;

    public static AdPlusItemViewHolder newInstance(ViewGroup parent, int type, SearchListener listener) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_plus_item_view, parent, false);
        v.setTag(type);
        return new AdPlusItemViewHolder(v, listener);
    }

    private AdPlusItemViewHolder(View view, SearchListener listener) {
        super(view);
        mContext = view.getContext();
        mListener = listener;
        imageLoader = CommApplication.getUniversalImageLoader();
        listImage = (SquareImageView) view.findViewById(R.id.list_image);
        listImage.changeHeightRatio(1);
        couponImage = (TextView) view.findViewById(R.id.coupon_image);
        gdName = (ImageTextView) view.findViewById(com.m18.mobile.android.R.id.title_text);
        mGdNamePadLeft = gdName.getPaddingLeft();
        mGdNamePadTop = gdName.getPaddingTop();
        mGdNamePadRight = gdName.getPaddingRight();
        mGdNamePadBottom = gdName.getPaddingBottom();
        gdReviewCount = (TextView) view.findViewById(R.id.reviewcount_text);
        gdRetailPrice = (CellItemTextView) view.findViewById(R.id.retailprice_text);
        gdSellPrice = (CellItemTextView) view.findViewById(R.id.sellprice_text);
        unitItem = (UnitItemView) view.findViewById(com.m18.mobile.android.R.id.unit_text);
        freeDelivery = (ShippingPriceTag) view.findViewById(R.id.free_delivery);
        alcoholFlag = (ImageView) view.findViewById(R.id.alcohol_flag_list);
        shipNation = (TextView) view.findViewById(R.id.ship_nation);
        quickFlag = (TextView) view.findViewById(R.id.quick_delivery);
        shipNationDivider = view.findViewById(R.id.nation_divider);
        deliveryDivider = view.findViewById(R.id.delivery_divider);
        mAddWishBtn = (ImageButton) view.findViewById(R.id.btn_wish_add);

        mSoldCount = (TextView) view.findViewById(R.id.sold_count_text);
        mSellerShopName = (TextView) view.findViewById(R.id.search_item_list_seller_shop_name);

        mSellerShopName.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mSellerShopUrl)) {
                AppUtils.startActivityWithUrl(getContext(), mSellerShopUrl);
            }
        });

        // Login is checked at click time. A logged-in user toggles the wish: when the helper
        // already holds the item, the request removes it, otherwise it adds it, and the callbacks
        // show a popup and swap the button icon. A logged-out user is sent to the login address in
        // a new task.
        mAddWishBtn.setOnClickListener(v -> {
            boolean isLogin = PreferenceLoginManager.getInstance(view.getContext()).isLogin();
            if (isLogin) {
                WishDataHelper wishDataHelper = WishDataHelper.getInstance(view.getContext());
                boolean isDeleted = wishDataHelper.isWishItem(mGdNo, mAuctionNo);

                new WishItemApiUtils() {

                    @Override
                    protected void onAddWishItem() {
                        AnimationPopup.makePopup(AdPlusItemViewHolder.this.getContext(), 1500)
                                .setPopupImage(R.drawable.wishicon_addbg)
                                .setPopupText(AdPlusItemViewHolder.this.getContext().getString(R.string.added))
                                .setAnimType(AnimationPopupView.NONE_ANIM)
                                .show(v);
                        mAddWishBtn.setImageResource(R.drawable.wishicon_s);
                    }

                    @Override
                    protected void onRemoveWishItem() {
                        AnimationPopup.makePopup(AdPlusItemViewHolder.this.getContext(), 1500)
                                .setPopupImage(R.drawable.wishicon_removebg)
                                .setPopupText(AdPlusItemViewHolder.this.getContext().getString(R.string.removed))
                                .setAnimType(AnimationPopupView.NONE_ANIM)
                                .show(v);
                        mAddWishBtn.setImageResource(R.drawable.wish_btn);
                    }
                }.requestAddOrRemoveWishItem(getContext(), isDeleted, mGdNo, mAuctionNo);
            } else {
                String loginUrl = AppInitializer.sApplicationInfo.getLoginUrl();
                AppUtils.startNewTaskActivityWithUrl(getContext(), loginUrl);
            }
        });

        // QB applies its unit text styling once here, since bindData never changes it back.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            unitItem.setTextSize(11);
            unitItem.setTextColor(Color.parseColor("#666666"));
        }
    }

    public void bindData(int position, SytadorSearchAPIResult item, String keyword, String qSpId, String shipToFlag) {
        // A null item returns early, leaving the previous item's contents in a recycled holder.
        if (item == null) {
            return;
        }
        String m4SImageUrl = item.getM4SImageUrl();

        // An empty image address skips loading, so the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(m4SImageUrl)) {
            imageLoader.displayImage(itemView.getContext(), m4SImageUrl, listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        }

        // The wish icon is set again on every bind so a recycled card does not keep another item's
        // state.
        WishDataHelper wishDataHelper = WishDataHelper.getInstance(getContext());
        if (wishDataHelper.isWishItem(item)) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        }

        mGdNo = item.getGdNo();
        mAuctionNo = Integer.toString(item.getAuctionNo());

        // The global marker is turned off when qSpId is "Y" or the nation is CN or HK.
        boolean isGlobal = item.isGlobal();
        if ("Y".equals(qSpId) || ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) {
            isGlobal = false;
        }
        String dispType = item.getWholesaleDispType();
        // Items with an auction kind get their original padding back and tagged title text. The
        // display type is passed only inside SearchTotalActivity under QB, and an empty string is
        // passed otherwise.
        if (item.getAuctionKind() != null) {
            gdName.setPadding(mGdNamePadLeft, mGdNamePadTop, mGdNamePadRight, mGdNamePadBottom);
            if (mContext instanceof SearchTotalActivity && ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                gdName.initTagText(item.getAuctionKind(), item.getText(), item.getBasisType(), item.getGdNm(), isGlobal, item.isPremium(), dispType);
            } else {
                gdName.initTagText(item.getAuctionKind(), item.getText(), item.getBasisType(), item.getGdNm(), isGlobal, item.isPremium(), "");
            }
        } else {
            gdName.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 5), 0, 0);
            gdName.setText(item.getGdNm());
        }

        double gdSellPriceDouble = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);

        // The retail slot shows the reward amount for reward items. Otherwise it is hidden for ID.
        // When shown, group-buy ("GB") items use the group-buy retail price, auctions get blank
        // text, and all others use the retail price computed without the auction kind, each
        // alongside the sell price.
        if (item.isRewardItem()) {
            double shopRewardPrice = item.getShareRewardPrice();
            double gdRewardPrice = item.getTotalRewardAmount();
            double amountWonPrice = PriceUtils.getRewardPrice(itemView.getContext(), shopRewardPrice, gdRewardPrice);

            gdRetailPrice.setVisibility(View.VISIBLE);
            gdRetailPrice.setRewardPriceText(amountWonPrice);
        } else {
            if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                gdRetailPrice.setVisibility(View.GONE);
            } else {
                gdRetailPrice.setVisibility(View.VISIBLE);
                if ("GB".equalsIgnoreCase(item.getBasisType())) {
                    double gdRetailPrice2 = PriceUtils.calculateRetailPriceInGroupBuy(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                    gdRetailPrice.setRetailPriceText(gdRetailPrice2, gdSellPriceDouble, true);
                } else if (PriceUtils.isAuction(item)) {
                    gdRetailPrice.setText("");
                } else {
                    double gdRetailPrice2 = PriceUtils.calculateRetailPriceWithoutAuctionKind(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                    gdRetailPrice.setRetailPriceText(gdRetailPrice2, gdSellPriceDouble, true);
                }
            }
        }
        gdSellPrice.setSellPriceText(gdSellPriceDouble, item.isSoldOut(), PriceUtils.isAuction(item));

        // Under QB the sell price is set again by display type, replacing the text set just above,
        // and the retail price is hidden when the unit text is showing or the display type is "P".
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            unitItem.setUnitTextForQuuBe(item, gdSellPriceDouble);
            if (unitItem.getVisibility() == View.VISIBLE || "P".equalsIgnoreCase(dispType)) {
                gdRetailPrice.setVisibility(View.GONE);
            }
            gdSellPrice.setSellPriceTextByDispType(gdSellPriceDouble, item.isSoldOut(), PriceUtils.isAuction(item), dispType);
        }
        couponYN(couponImage, item, gdRetailPrice);

        // The click listener is replaced on every bind and captures this item, so it opens this
        // item's link, and only when the link is non-empty.
        itemView.setOnClickListener(v -> {
            String linkUrl = item.getLinkUrl();
            if (!TextUtils.isEmpty(linkUrl)) {
                startWebActivity(linkUrl);
            }
        });

        // The alcohol flag appears only for SG items that require an age check.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (item.isAlcoholAgeCheck()) {
                alcoholFlag.setVisibility(View.VISIBLE);
            } else
                alcoholFlag.setVisibility(View.GONE);
        } else
            alcoholFlag.setVisibility(View.GONE);

        // Counts reviews and pre-reviews together. A total of 0 hides the label, totals above 1000
        // show "999+", and others are grouped with a trailing space, so 1000 shows "1,000 ".
        int reviewTotalCount = item.getReviewCnt() + item.getPreReviewCnt();
        if (reviewTotalCount == 0) {
            gdReviewCount.setVisibility(View.GONE);
        } else {
            gdReviewCount.setVisibility(View.VISIBLE);
            if (reviewTotalCount > 1000) {
                gdReviewCount.setText(String.format("999+"));
            } else {
                gdReviewCount.setText(String.format("%,d ", reviewTotalCount));
            }
        }

        String shipFromNationCode = item.getShipFromNationCode();

        // The ship-from code is hidden for the "FR" delivery flag. When hidden, the code becomes
        // INVISIBLE and keeps its space, while its divider is GONE.
        if (!TextUtils.isEmpty(shipFromNationCode) && !isFoodExpressDelivery(item.getDeliveryFlag())) {
            shipNationDivider.setVisibility(View.VISIBLE);
            shipNation.setVisibility(View.VISIBLE);
            shipNation.setText(shipFromNationCode);
        } else {
            shipNationDivider.setVisibility(View.GONE);
            shipNation.setVisibility(View.INVISIBLE);
        }


        // Shipping
        QShipToFlagUtils.setShipToFlag(itemView.getContext(), freeDelivery, item, shipToFlag, true);

        // The quick-delivery flag shows only for quick-delivery items that are not prime-today.
        // Its divider depends on the free-delivery tag's visibility, so this block has to run
        // after setShipToFlag has updated that tag.
        if (item.isPrimeToday() || !item.isQuickDelivery()) {
            deliveryDivider.setVisibility(View.GONE);
            quickFlag.setVisibility(View.GONE);
        } else {
            if (freeDelivery.getVisibility() == View.VISIBLE) {
                deliveryDivider.setVisibility(View.VISIBLE);
            }
            quickFlag.setVisibility(View.VISIBLE);
        }

        // Prefers the nickname, then the seller shop nickname, and both use the minishop address.
        // With neither, the name and address are cleared so the click listener does nothing.
        if (!TextUtils.isEmpty(item.getNickName())) {
            mSellerShopName.setText(item.getNickName());
            mSellerShopUrl = item.getMinishopUrl();
        } else if (!TextUtils.isEmpty(item.getSellerpShopNickName())) {
            mSellerShopName.setText(item.getSellerpShopNickName());
            mSellerShopUrl = item.getMinishopUrl();
        } else {
            mSellerShopName.setText("");
            mSellerShopUrl = "";
        }

        /* Sold Count */
        int soldCount = item.getSoldCnt();
        // Fewer than 10 sales show the new-arrival text. Otherwise the count is shown at 14dip,
        // bold and red, followed by a space and the sold label, so 25 becomes "25 " plus the
        // label.
        mSoldCount.setText("");
        if (soldCount < 10) {
            mSoldCount.append(itemView.getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            SpannableString countSpan = new SpannableString(Integer.toString(soldCount));
            countSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, countSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, countSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, countSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mSoldCount.append(countSpan);
            mSoldCount.append(" ");
            mSoldCount.append(itemView.getContext().getString(R.string.goods_sold_count));
        }
    }

    private boolean compareQs(String counselCnt) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text.
        int qsCounselCnt = Integer.parseInt(counselCnt);
        return qsCounselCnt > 0;
    }

    /**
     * A null flag counts as not food express; only an exact "FR" matches.
     */
    private boolean isFoodExpressDelivery(String deliveryFlag) {
        if (deliveryFlag == null)
            return false;
        return deliveryFlag.equals("FR");
    }

    /**
     * Shows the coupon label exactly when the item has a seller coupon.
     */
    private void couponYN(TextView couponImage, SytadorSearchAPIResult item, CellItemTextView gdRetailPrice) {
        if (item.getSeller_coupon()) {
            couponImage.setVisibility(View.VISIBLE);
        } else {
            couponImage.setVisibility(View.GONE);
        }
    }
}
