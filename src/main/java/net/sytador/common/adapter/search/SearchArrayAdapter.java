/*
 * Binds search results to list rows, keeping a ViewHolder in each row's tag so a recycled row
 * skips the findViewById lookups. getView inflates or reuses a row and resets its image. It then
 * fills the image, review count, coupon badge, title, price, delivery tag and star rating from the
 * item at that position. Price display takes one of two paths: items with a blank auction kind
 * show retail and sell prices from PriceUtils, while other items show a bid price or a fixed
 * placeholder, depending on the blind time.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;

public class SearchArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    LayoutInflater inflater;
    int resId;

    /**
     * Each bound row's listRelative is appended here on every getView call; the weak references
     * still let those views be garbage-collected.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    public SearchArrayAdapter(Context context, int viewResourceId, List<SytadorSearchAPIResult> itemList) {
        super(context, viewResourceId, itemList);

        this.resId = viewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public android.content.Context getContext() {
        return super.getContext();
    }

    public int getCount() {
        return super.getCount();
    }

    public SytadorSearchAPIResult getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Caches the child views of one row so a recycled row can be rebound without searching its
     * view hierarchy again.
     */
    public class ViewHolder {
        public RelativeLayout listRelative;
        public ImageView listImage;
        public ImageView couponImage;
        public ImageTextView gdName;
        public TextView gdReviewCount;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ShippingPriceTag freeDelivery;
        public ImageView starCount;

        public ImageButton itemImage;
        public ImageView clickedIcon;
    }

    @Override
    public View getView(final int position, View convertView, final android.view.ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params but
            // leaves attaching it to the list itself.
            convertView = inflater.inflate(resId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.list_relative);
            viewHolder.listImage = (ImageView) convertView.findViewById(R.id.list_image);
            viewHolder.couponImage = (ImageView) convertView.findViewById(R.id.coupon_image);
            viewHolder.gdName = (ImageTextView) convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            viewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            viewHolder.starCount = (ImageView) convertView.findViewById(R.id.star_image);

            convertView.setTag(viewHolder);

        } else {
            // A recycled row first resets its main image to the loading drawable, so the previous
            // item's picture does not stay on screen while the new one loads or when the new item
            // has no image URL.
            viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder.listImage != null) {
                viewHolder.listImage.setImageResource(R.drawable.shopping_loading_400);
            }

        }

        final SytadorSearchAPIResult bsData = getItem(position);

        String imageURL = bsData.getM4SImageUrl();

        if (!TextUtils.isEmpty(imageURL)) {
            imageLoader.displayImage(getContext(), imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions(), bsData.isAdultGoods());
        }

        // Regular and pre reviews are summed, e.g. 3 plus 2 shows 5 through the goods_review
        // format string; INVISIBLE rather than GONE keeps the row layout from shifting when the
        // total is 0.
        int reviewCnt = (bsData.getReviewCnt() + bsData.getPreReviewCnt());

        if (reviewCnt == 0) {
            viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCnt));
            viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
        }

        couponYN(viewHolder.couponImage, bsData);

        viewHolder.gdName.initTagText(bsData.getAuctionKind(), bsData.getBasisType(), bsData.getGdNm(), bsData.isGlobal(), false, "");

        // A null, empty or whitespace-only auction kind counts as a regular sale; getDisplayPrice
        // is called in mode 0 and mode 1, and the mode 1 value doubles as the sell price.
        if (TextUtils.isEmpty(bsData.getAuctionKind()) || TextUtils.isEmpty(bsData.getAuctionKind().trim())) {

            viewHolder.gdRetailPrice.setRetailPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1));
            viewHolder.gdSellPrice.setSellPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1), false);
        } else {

            // Auction items clear the retail text, since a recycled row may still hold text from a
            // regular item.
            viewHolder.gdRetailPrice.setText("");

            if (bsData.getBlindTime() >= 0) {
                int auctionBenefitLength = bsData.getAuctionBenefit().length();
                String price = PriceUtils.getCurrencyPrice(getContext(), bsData.getSuccBidPossPrice());

                // A "~" is appended when the auction benefit has at least three characters and the
                // third is not "N"; e.g. "YYY" gives the price followed by "~", while "YYN" or a
                // two-character value leaves the price bare.
                if (auctionBenefitLength >= 3 && !(bsData.getAuctionBenefit().substring(2, 3)).equals("N"))
                    price = price + "~";

                viewHolder.gdSellPrice.setText(price);
            } else {
                // A negative blind time shows a fixed placeholder instead of the bid price.
                viewHolder.gdSellPrice.setText("???");
            }
        }

        viewHolder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeleveryFee(), bsData.getGdType());

        // 별
        viewHolder.starCount.setImageResource(R.drawable.ic_star00 + AppUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));

        mRecycleList.add(new WeakReference<View>(viewHolder.listRelative));

        return convertView;
    }

    /**
     * Shows the coupon badge only when the item has a seller coupon; otherwise GONE removes the
     * badge and its space.
     */
    private void couponYN(ImageView couponView, SytadorSearchAPIResult bsData) {
        if (bsData.getSeller_coupon())
            couponView.setVisibility(View.VISIBLE);
        else
            couponView.setVisibility(View.GONE);
    }

}
