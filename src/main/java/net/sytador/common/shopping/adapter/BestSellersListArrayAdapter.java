/*
 * Binds a ranked best-seller list into rows inflated from a caller-supplied layout, caching a
 * ViewHolder in each row's tag. Positions 0 to 9 are the top-ranked goods, numbered 1 to 10. The
 * next bestValueSize positions form a best value block with no numbers and a header on its first
 * row. Later positions go on numbering with the block size taken off. Highlighting uses
 * selectedGdNo and selectedPosition: the first bound row whose goods number matches claims the
 * selection, and setSelectedGdNo clears that claim. Rows with null data or a null goods number are
 * replaced by an empty View.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.adapter.ArrayBaseAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class BestSellersListArrayAdapter extends ArrayBaseAdapter<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> {

    /**
     * Each bound row adds a weak reference to its container here, so the list does not keep the
     * views alive.
     */
    private List<WeakReference<View>> mRecycleList;

    ImageLoader imageLoader;
    int resId;
    String selectedGdNo;
    /**
     * -1 means no row has claimed the highlight yet; otherwise it holds the position that owns it.
     */
    int selectedPosition;
    /**
     * Starts at 0, which means there is no best value block; set it before binding so the
     * numbering and header come out right.
     */
    int bestValueSize;
    String mPackageName;

    public BestSellersListArrayAdapter(Context context, ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> mObjects, int textViewResourceId, String gdNo) {
        super(context, mObjects);

        mRecycleList = new ArrayList<WeakReference<View>>();
        imageLoader = CommApplication.getUniversalImageLoader();

        resId = textViewResourceId;
        mPackageName = getContext().getPackageName();
        selectedGdNo = gdNo;
        // Nothing is highlighted until a row with a matching goods number is bound.
        selectedPosition = -1;
    }

    public void setBestValueSize(int bestValueSize) {
        this.bestValueSize = bestValueSize;
    }

    public void setSelectedGdNo(String gdNo) {
        selectedGdNo = gdNo;
        // Resetting the claim lets the next bound row with the new goods number take the
        // highlight.
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view may be the untagged placeholder View from the empty-data branch, so a
        // missing tag also forces a fresh inflate instead of a bad cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getInflater().inflate(resId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.list_relative);
            viewHolder.bestValueHeader = (RelativeLayout) convertView.findViewById(R.id.best_value_header);
            viewHolder.itemNumber = (TextView) convertView.findViewById(R.id.item_numbering_textview);
            viewHolder.listImage = (ImageView) convertView.findViewById(R.id.list_image);
            viewHolder.gdName = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            viewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            viewHolder.starCount = (ImageView) convertView.findViewById(R.id.star_image);

            viewHolder.clickedIcon = (ImageView) convertView.findViewById(R.id.list_clicked_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData bsData = getItem(position);

        if (bsData != null && bsData.getGdNo() != null) {

            // best value items follow the first 10 ranked items
            if (position >= 10 && position < bestValueSize + 10) {
                // Example: with bestValueSize 5, positions 10 to 14 fall in the block and show no
                // rank number.
                viewHolder.itemNumber.setVisibility(View.GONE);

                // When a block row is not selected it gets the best value background instead of
                // the normal row selector.
                setSelectedItem(bsData.getGdNo(), viewHolder.listRelative, viewHolder.clickedIcon, R.drawable.shopping_border_selected_item_two, R.drawable.shopping_list_best_value, position);

                // Only the first block row carries the header, and it is hidden again when a
                // recycled row lands elsewhere.
                if (position == 10) {
                    viewHolder.bestValueHeader.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.bestValueHeader.setVisibility(View.GONE);
                }
            } else {
                viewHolder.bestValueHeader.setVisibility(View.GONE);
                viewHolder.itemNumber.setVisibility(View.VISIBLE);

                setSelectedItem(bsData.getGdNo(), viewHolder.listRelative, viewHolder.clickedIcon, R.drawable.shopping_border_selected_item_two, R.drawable.shopping_best_seller_one_row_selector, position);

                // Example: with bestValueSize 5, position 15 shows 15 + 1 - 5 = 11, so ranks go on
                // from 10 as if the block were not there.
                if (position < 10) {
                    viewHolder.itemNumber.setText(Integer.toString(position + 1));
                } else {
                    viewHolder.itemNumber.setText(Integer.toString(position + 1 - bestValueSize));
                }
            }

            String imageURL = bsData.getM2ImageUrl();
            // When the URL is null the image view is left as it was.
            if (imageURL != null) {
                imageLoader.displayImage(imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions());
            }
            viewHolder.gdName.setText(bsData.getGdNm());

            viewHolder.gdRetailPrice.setRetailPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1));
            viewHolder.gdSellPrice.setSellPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1), false);

            // Regular and pre-reviews are added together; INVISIBLE keeps the label's space so the
            // row layout does not shift.
            int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();
            if (reviewCnt == 0) {
                viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCnt));
                viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
            }
            viewHolder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeliveryFee(), null);

            // Picks the star drawable by adding the star count to the rating0 resource id, so the
            // rating drawables must have consecutive ids.
            viewHolder.starCount.setImageResource(R.drawable.qstyle_list_rating0 + AppUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));
            mRecycleList.add(new WeakReference<View>(viewHolder.listRelative));
        } else {
            // The placeholder has no tag, so the next time it is reused it goes through the
            // inflate branch.
            View lastLine = new View(getContext());
            convertView = lastLine;
        }
        return convertView;
    }

    private void setSelectedItem(String gdNo, RelativeLayout relative, ImageView icon, int border, int otherBorder, int position) {
        // selectedGdNo must not be null, because equals is called on it. Example: if the same
        // goods number is at positions 3 and 12 and position 3 is bound first, row 3 claims the
        // selection and row 12 gets the other background.
        if (selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            relative.setBackgroundResource(border);
            icon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            relative.setBackgroundResource(otherBorder);
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Views looked up once per inflated row and reused through the row's tag.
     */
    public class ViewHolder {
        public RelativeLayout listRelative;
        public ImageButton itemImage;
        public RelativeLayout bestValueHeader;
        public TextView itemNumber;
        public ImageView listImage;
        public TextView gdName;
        public TextView gdReviewCount;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ShippingPriceTag freeDelivery;
        public ImageView starCount;
        public ImageView clickedIcon;
    }
}
