/*
 * Fills product search result rows using the view holder pattern: a new row finds its child views
 * once and stores them in its tag, and a recycled row reuses that holder. Each bind loads the
 * thumbnail through the shared image loader and sets the review count, the product name with its
 * tags, a price, a delivery tag and a star rating image. Auction items and regular items take
 * different price paths.
 */
package net.sytador.common.adapter;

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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.qstyle.views.ImageTextView;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

/**
 * QSTYLE 상품목록 화면용 어댑터 클래스
 *
 *
 */

public class SearchArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {

    int resId;
    LayoutInflater inflater;

    /**
     * Shared loader taken from the application when the adapter is created; every row loads its
     * image through it.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchArrayAdapter(Context con, int textViewResourceId, List<SytadorSearchAPIResult> itemList) {
        super(con, textViewResourceId, itemList);
        resId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    public int getCount() {
        return super.getCount();
    }

    public SytadorSearchAPIResult getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Gets one weak reference to the bound row's layout on every getView call, including rebinding
     * recycled rows, so by itself it keeps no row in memory.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // New row: inflated against the parent without attaching, since the list attaches it, and
        // its view lookups are cached in the holder stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.list_relative);
            viewHolder.listImage = (ImageView) convertView.findViewById(R.id.list_image);
            viewHolder.gdName = (ImageTextView) convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            viewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            viewHolder.starCount = (ImageView) convertView.findViewById(R.id.star_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Recycled row: the old picture is replaced with the loading background at once, so
            // the previous item's image doesn't show while the new one loads.
            if (viewHolder.listImage != null) {
                viewHolder.listImage.setImageResource(R.drawable.qstyle_loading_bg);
            }
        }

        SytadorSearchAPIResult bsData = getItem(position);

        String imageURL = bsData.getM3SImageUrl();
        // A null URL becomes an empty string before it reaches the loader, so the loader always
        // gets a non-null string.
        if (imageURL == null) {
            imageURL = "";
        }
        imageLoader.displayImage(imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions());

        // Regular and pre-reviews are added together, e.g. 3 + 2 gives 5 in the goods_review
        // format; a total of zero uses INVISIBLE, which hides the label but keeps its space in the
        // row.
        int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();

        if (reviewCnt == 0) {
            viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCnt));
            viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
        }


        viewHolder.gdName.initTagText(bsData.getAuctionKind(), bsData.getBasisType(), bsData.getGdNm());

        // An auction kind that is null, empty or only whitespace counts as a regular item;
        // otherwise the retail price is cleared and only the bid price is shown.
        if (!TextUtils.isEmpty(bsData.getAuctionKind()) && !TextUtils.isEmpty(bsData.getAuctionKind().trim())) {
            viewHolder.gdRetailPrice.setText("");

            // A negative blind time shows "???" in place of a price.
            if (bsData.getBlindTime() >= 0) {
                int auctionBenefitLength = bsData.getAuctionBenefit().length();
                String price = PriceUtils.getCurrencyPrice(getContext(), bsData.getSuccBidPossPrice());
                // Appends "~" when the auction benefit has at least three characters and the third
                // is not "N": "YYY" gives price + "~", "YYN" adds nothing, and strings shorter
                // than three never add it.
                if (auctionBenefitLength >= 3 && !bsData.getAuctionBenefit().substring(2, 3).equals("N")) {
                    price += "~";
                }
                viewHolder.gdSellPrice.setText(price);
            } else {
                viewHolder.gdSellPrice.setText("???");
            }
        } else {

            // getDisplayPrice runs on the same three prices with a last argument of 0 and of 1;
            // the result for 1 serves both as the second retail argument and as the sell price.
            viewHolder.gdRetailPrice.setRetailPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1));
            viewHolder.gdSellPrice.setSellPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1), false);
        }

        viewHolder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeleveryFee(), null);

        // Relies on the rating drawables having consecutive resource IDs after
        // qstyle_list_rating0: a star count of 3 selects the ID three past rating0.
        viewHolder.starCount.setImageResource(R.drawable.qstyle_list_rating0 + AppUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));


        mRecycleList.add(new WeakReference<View>(viewHolder.listRelative));
        return convertView;
    }


    /**
     * Lookups cached once per inflated row and reused whenever that row is recycled.
     */
    public class ViewHolder {
        public ImageView listImage;
        public ImageTextView gdName;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public TextView gdReviewCount;
        public ShippingPriceTag freeDelivery;
        public RelativeLayout listRelative;
        public ImageView starCount;
        public ImageButton itemImage;
        public ImageView clickedIcon;
    }
}
