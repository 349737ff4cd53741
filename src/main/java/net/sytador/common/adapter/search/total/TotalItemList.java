/*
 * Renders one product row of a search result list from the list given to the constructor. Each row
 * shows an image (with the adult-goods flag passed to the loader), review count, seller-coupon
 * icon, tagged title, prices, shipping tag and star image. onBindViewHolder chooses a fixed-price
 * display or an auction display depending on whether the auction kind is blank. changeList swaps
 * the backing list, which rows read only when bound. A tap builds a mobile goods URL and hands it
 * to the subclass through moveLinkPage.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;

public abstract class TotalItemList implements TotalContents {

    private Context mContext;
    private List<SytadorSearchAPIResult> mList;
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public TotalItemList(Context context, List<SytadorSearchAPIResult> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but without attaching lets the parent supply layout params
        // while leaving attachment to the caller.
        View listView = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_search_one, viewGroup, false);
        return new ListTypeViewHolder(listView);
    }

    /**
     * Returns null for a null list or for a position at or past its end; bind then leaves the row
     * untouched.
     */
    public SytadorSearchAPIResult getItem(int position) {
        return mList != null && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final ListTypeViewHolder holder = (ListTypeViewHolder) viewHolder;
        final SytadorSearchAPIResult bsData = getItem(position);

        if (bsData != null) {
            String imageURL = bsData.getM4SImageUrl();
            if (!TextUtils.isEmpty(imageURL)) {
                imageLoader.displayImage(mContext, imageURL, holder.listImage, CommApplication.getUniversalDisplayImageOptions(), bsData.isAdultGoods());
            }

            int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();
            // With no reviews the text is made INVISIBLE rather than GONE, so it keeps its space
            // in the layout. Otherwise reviews and pre-reviews are summed into the template, so 40
            // plus 5 shows 45.
            if (reviewCnt == 0) {
                holder.gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                holder.gdReviewCount.setText(String.format(mContext.getResources().getString(R.string.goods_review), reviewCnt));
                holder.gdReviewCount.setVisibility(View.VISIBLE);
            }

            couponYN(holder.couponImage, bsData);

            holder.gdName.initTagText(bsData.getAuctionKind(), bsData.getBasisType(), bsData.getGdNm(), bsData.isGlobal(), false, "");


            // A null, empty or whitespace-only auction kind means a regular product. The retail
            // line gets the PriceUtils display prices for selectors 0 and 1. The sell price uses
            // the final price when it is above zero, and otherwise falls back to the selector-1
            // display price.
            if (TextUtils.isEmpty(bsData.getAuctionKind()) || TextUtils.isEmpty(bsData.getAuctionKind().trim())) {
                holder.gdRetailPrice.setRetailPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1));

                double price = bsData.getFinalPrice();
                if (price <= 0)
                    holder.gdSellPrice.setSellPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1), false);
                else
                    holder.gdSellPrice.setSellPriceText(price, false);

            } else {
                holder.gdRetailPrice.setText("");

                // An auction item with a blind time of 0 or more shows the bid price in local
                // currency. A trailing ~ is added when the auction benefit has at least three
                // characters and the third is not N, so "YYY" adds it and "YYN" does not. A
                // negative blind time shows "???".
                if (bsData.getBlindTime() >= 0) {
                    int auctionBenefitLength = bsData.getAuctionBenefit().length();
                    String price = PriceUtils.getCurrencyPrice(mContext, bsData.getSuccBidPossPrice());
                    if (auctionBenefitLength >= 3 && !bsData.getAuctionBenefit().substring(2, 3).equals("N"))
                        price += "~";

                    holder.gdSellPrice.setText(price);
                } else {
                    holder.gdSellPrice.setText("???");
                }
            }

            holder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeleveryFee(), bsData.getGdType());

            // base star drawable resource id, offset by the star count
            holder.starCount.setImageResource(R.drawable.star_rating_0 + AppUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    // No URL is opened for a product without a goods number. Otherwise the number
                    // is placed in the Goods.aspx query on the site host.
                    if (!TextUtils.isEmpty(bsData.getGdNo())) {
                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, bsData.getGdNo());
                        moveLinkPage(openUrl);
                    }
                }
            });
        }
    }

    /**
     * Replaces only the list reference. Rows already bound keep their content and their tap target
     * until they are bound again.
     */
    public void changeList(List<SytadorSearchAPIResult> list) {
        mList = list;
    }

    /**
     * Shows the coupon icon exactly when the seller-coupon flag is true and hides it otherwise, so
     * a recycled row never keeps the earlier state.
     */
    private void couponYN(ImageView couponView, SytadorSearchAPIResult bsData) {
        if (bsData.getSeller_coupon()) {
            couponView.setVisibility(View.VISIBLE);
        } else {
            couponView.setVisibility(View.GONE);
        }
    }

    public abstract void moveLinkPage(String url);

    class ListTypeViewHolder extends ViewHolder {

        RelativeLayout listRelative;
        ImageView listImage;
        ImageView couponImage;
        ImageTextView gdName;
        TextView gdReviewCount;
        CellItemTextView gdRetailPrice;
        CellItemTextView gdSellPrice;
        ShippingPriceTag freeDelivery;
        ImageView starCount;

        public ListTypeViewHolder(View itemView) {
            super(itemView);
            listRelative = (RelativeLayout) itemView.findViewById(R.id.list_relative);
            listImage = (ImageView) itemView.findViewById(R.id.list_image);
            couponImage = (ImageView) itemView.findViewById(R.id.coupon_image);
            gdName = (ImageTextView) itemView.findViewById(R.id.title_text);
            gdReviewCount = (TextView) itemView.findViewById(R.id.reviewcount_text);
            gdRetailPrice = (CellItemTextView) itemView.findViewById(R.id.retailprice_text);
            gdSellPrice = (CellItemTextView) itemView.findViewById(R.id.sellprice_text);
            freeDelivery = (ShippingPriceTag) itemView.findViewById(R.id.free_delivery);
            starCount = (ImageView) itemView.findViewById(R.id.star_image);
        }
    }
 }
