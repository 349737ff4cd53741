/*
 * Binds best-seller goods to single-column list rows, inflating each row once and reusing it
 * through a ViewHolder stored as the view tag. The first bestValueSize rows are drawn as
 * best-value entries with no rank. The rest get a rank that restarts at 1 after them. One row can
 * be marked as the goods the user was viewing: setSelectedItem compares each row's goods number
 * with selectedGdNo and latches the first matching position in selectedPosition, so the mark stays
 * on that row when it is bound again. The setters change the best-value count and selected goods
 * number used on the next bind.
 */
package net.sytador.common.qstyle.adapter.bestseller;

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
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.utils.PriceUtils;

/**
 * 디자인 1번 베스트셀러 상품 리스트 뿌려주는 Adapter
 * Grid 1개 형식.
 */
public class BestSellersListArrayAdapter extends ArrayBaseAdapter<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> {

    /**
     * Holds weak references to bound row layouts, so this list does not by itself keep recycled
     * rows alive; one entry is added on every successful bind.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    int resId, selectedPosition;
    String mPackageName;
    String selectedGdNo;
    /**
     * Number of leading items shown as best-value entries. It is 0 until setBestValueSize is
     * called, which makes every row numbered.
     */
    int bestValueSize;

    /**
     * BestSellerList 생성자
     * @param mObjects 상품 정보 리스트
     * @param textViewResourceId
     * @param selectedGdNo 기존에 보고 있던 상품 goodsNo
     */
    public BestSellersListArrayAdapter(Context context,
                                         ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> mObjects,
                                         int textViewResourceId, String selectedGdNo) {
        super(context, mObjects);

        resId = textViewResourceId;
        mPackageName = getContext().getPackageName();
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    public void setBestValueSize(int bestValueSize) {
        this.bestValueSize = bestValueSize;
    }
    /**
     * selectedPosition is not reset here, so once a row has been latched, a new goods number can
     * only be highlighted at that same position.
     */
    public void setSelectedGdNo(String selectedGdNo) {
        this.selectedGdNo = selectedGdNo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // The tag check matters because the placeholder returned for an item without a goods
        // number has no tag. When that placeholder comes back as convertView, a real row is
        // inflated instead of reading a null tag.
        if(convertView == null || convertView.getTag() == null) {
            convertView = getInflater().inflate(R.layout.qstyle_item_best_seller_list_one, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.list_relative);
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

        final ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData bsData = getItem(position);
        if (bsData != null && bsData.getGdNo() != null) {
            // Rows whose position is below bestValueSize are best-value entries. With
            // bestValueSize 3, positions 0 to 2 land here and position 3 falls to the numbered
            // branch.
            if(bestValueSize >= position + 1 && bestValueSize > 0) {
                viewHolder.itemNumber.setVisibility(View.GONE);
                setSelectedItem(bsData.getGdNo(), viewHolder.listRelative, viewHolder.clickedIcon, R.drawable.qstyle_list_best_value_checked, R.drawable.qstyle_list_best_value, position);
            }
            else {
                viewHolder.itemNumber.setVisibility(View.VISIBLE);
                // The rank counts from the first item after the best-value block: position 5 with
                // bestValueSize 3 shows 5 - 3 + 1 = 3.
                viewHolder.itemNumber.setText(Integer.toString(position - bestValueSize + 1));
                // Passing 0 as the unselected background clears any background left on a recycled
                // row.
                setSelectedItem(bsData.getGdNo(), viewHolder.listRelative, viewHolder.clickedIcon, R.drawable.qstyle_border_selected_item_two, 0, position);
            }

            String imageURL = bsData.getM2ImageUrl();
            if (imageURL != null) {
                imageLoader.displayImage(imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions());
            }
            viewHolder.gdName.setText(bsData.getGdNm());
            // The retail line gets the display price in both mode 0 and mode 1, while the sell
            // line below gets only mode 1. All of them come from the same three price fields.
            viewHolder.gdRetailPrice.setRetailPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1));
            viewHolder.gdSellPrice.setSellPriceText(PriceUtils.getDisplayPrice(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice(), 1), false);
            // Regular and pre-reviews are summed. A total of 0 hides the label with INVISIBLE, so
            // the row keeps its layout space.
            int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();
            if (reviewCnt == 0) {
                viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCnt));
                viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
            }
            //무료 배송 리스트
            viewHolder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeliveryFee(), null);
            // The star drawable is chosen by adding the star count to the id of the zero-star
            // drawable, so the rating drawables must have consecutive resource ids in star order.
            int id = R.drawable.qstyle_list_rating0 + AppUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint());
            viewHolder.starCount.setImageResource(id);

            mRecycleList.add(new WeakReference<View>(viewHolder.listRelative));
        }
        else {
            // An item that is null or has no goods number gets an empty, untagged view instead of
            // a row.
            View lastLine = new View(getContext());
            convertView = lastLine;
        }

        return convertView;
    }

    /**
     * Requires a non-null selectedGdNo, since equals is called on it. A matching goods number at a
     * position other than the latched one is drawn unselected, so duplicates of the same goods
     * show the mark only once.
     */
    private void setSelectedItem(String gdNo, RelativeLayout relative, ImageView icon, int border, int otherBorder, int position) {
        if(selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            relative.setBackgroundResource(border);
            icon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        }
        else {
            relative.setBackgroundResource(otherBorder);
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views so reused rows skip findViewById.
     */
    public class ViewHolder {
        public RelativeLayout listRelative;
        public TextView itemNumber;
        public ImageView listImage;
        public TextView gdName, gdReviewCount;
        public CellItemTextView gdRetailPrice, gdSellPrice;
        public ShippingPriceTag freeDelivery;
        public ImageButton itemImage;
        public ImageView starCount, clickedIcon;
    }

}
