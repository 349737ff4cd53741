/*
 * Shows best-seller goods two per row. The row count is half the item count rounded up, and each
 * row binds item 2*position on the left and 2*position+1 on the right. getCount reports rows while
 * getItem is indexed by item, so getView uses super.getCount() when it needs the item count. The
 * first bestValueSize items get best-value borders and no rank, and their rows get a tinted
 * background. Selection latches the first item index whose goods number equals selectedGdNo.
 * Tapping an image opens the goods page through the hosting activity.
 */
package net.sytador.common.qstyle.adapter.bestseller;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.qstyle.activitys.BestSellerActivity;
import net.sytador.common.adapter.ArrayBaseAdapter;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.utils.PriceUtils;

/**
 * 디자인 2번 베스트셀러 상품 리스트 뿌려주는 Adapter
 * Grid 2개 형식.
 */
public class BestSellersListTwoArrayAdapter extends ArrayBaseAdapter<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> {

    /**
     * Holds weak references to bound item image buttons; one is added for each half that gets
     * bound.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    ImageLoader imageLoader;
    /**
     * selectedPosition holds the item index, not the row index, of the latched selection, or -1
     * before any match.
     */
    int selectedPosition;
    String selectedGdNo, mPackageName;
    /**
     * Count of leading items drawn as best-value entries. It is 0 until setBestValueSize is
     * called.
     */
    int bestValueSize;

    /**
     * BestSellersListTwoArrayAdapter 생성자
     * @param mObjects 상품 정보 리스트
     * @param selectedGdNo 기존에 보고 있던 상품 goodsNo
     */
    public BestSellersListTwoArrayAdapter(Context context,
                                   ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> mObjects, String selectedGdNo) {

        super(context, mObjects);
        imageLoader = ImageLoader.getInstance();
        mPackageName = getContext().getPackageName();
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    public void setBestValueSize(int bestValueSize) {
        this.bestValueSize = bestValueSize;
    }
    public void setSelectedGdNo(String selectedGdNo) {
        this.selectedGdNo = selectedGdNo;
    }

    @Override
    public int getCount() {
        // Returns rows, not items: 5 items give 5 / 2 + 1 = 3 rows, and 4 items give 2.
        return (super.getCount() % 2 == 0 ? super.getCount()/2 : super.getCount()/2 + 1);
    }

    @Override
    public ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData getItem(int position) {
        // Takes an item index, not a row index, and returns null only when the adapter has no
        // rows.
        return (getCount() > 0) ? super.getItem(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        //한 행에 좌, 우 두 상품을 보여주므로 position이 1씩 올라갈 때마다 left, right는 2씩 커진다.
        final int leftPosition = position * 2;
        final int rightPosition = position * 2 + 1;

        // Reuse depends only on convertView being non-null, because every view this adapter
        // returns is inflated and tagged.
        if(convertView == null) {
            convertView = getInflater().inflate(R.layout.qstyle_item_best_seller_list_two, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.rootLinear = (LinearLayout) convertView.findViewById(R.id.root_linear);
            viewHolder.leftRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_left_relative);
            viewHolder.itemLeftImage = (ImageButton) convertView.findViewById(R.id.item_image_left_imageButton);
            viewHolder.itemLeftNumber = (TextView) convertView.findViewById(R.id.item_numbering_left_textview);
            viewHolder.gdLeftName = (TextView) convertView.findViewById(R.id.gdname_left_textview);
            viewHolder.gdLeftRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_left_textview);
            viewHolder.gdLeftSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_left_textview);
            viewHolder.leftClickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_left_icon);
            viewHolder.rightRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_right_relative);
            viewHolder.itemRightImage = (ImageButton) convertView.findViewById(R.id.item_image_right_imageButton);
            viewHolder.itemRightNumber = (TextView) convertView.findViewById(R.id.item_numbering_right_textview);
            viewHolder.gdRightName = (TextView) convertView.findViewById(R.id.gdname_right_textview);
            viewHolder.gdRightRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_right_textview);
            viewHolder.gdRightSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_right_textview);
            viewHolder.rightClickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_right_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData leftItem = getItem(leftPosition);
        if (leftItem != null) {
            // A missing image URL becomes an empty string, so displayImage is still called for
            // this view instead of leaving it untouched.
            String imageURL = "";
            if (leftItem.getM2ImageUrl() != null) {
                imageURL = leftItem.getM2ImageUrl();
            }
            try {
                imageLoader.displayImage(imageURL, viewHolder.itemLeftImage, CommApplication.getUniversalDisplayImageOptions());
            } catch (OutOfMemoryError oom) {
                // 메모리 부족 시 이미지 표시를 건너뛴다.
            }
            // The listener is replaced on every bind, so a recycled row opens the goods it now
            // shows, not the one it held before.
            viewHolder.itemLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goGoodsInfo(leftItem.getGdNo());
                }
            });
            viewHolder.gdLeftName.setText(leftItem.getGdNm());
            viewHolder.gdLeftRetailPrice.setRetailPriceText(PriceUtils.getDisplayPrice(leftItem.getRetailPrice(), leftItem.getSellPrice(), leftItem.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(leftItem.getRetailPrice(), leftItem.getSellPrice(), leftItem.getDiscountPrice(), 1));
            viewHolder.gdLeftSellPrice.setSellPriceText(PriceUtils.getDisplayPrice(leftItem.getRetailPrice(), leftItem.getSellPrice(), leftItem.getDiscountPrice(), 1), false);

            // The left item is a best-value entry when its item index is below bestValueSize. With
            // bestValueSize 3, items 0, 1 and 2 qualify.
            if(bestValueSize >= leftPosition + 1 && bestValueSize > 0) {
                viewHolder.itemLeftNumber.setVisibility(View.GONE);
                setCheckedState(leftItem.getGdNo(), R.drawable.qstyle_border_best_value_two, viewHolder.leftRelative, viewHolder.leftClickedIcon, leftPosition);

                // The row holding the last best-value item gets the drawable background, and
                // earlier best-value rows get light purple. With bestValueSize 3, row 0 (items 0
                // and 1) is purple, and row 1 (items 2 and 3) matches because 3 == 2 + 1. The row
                // background is set only in the left item's branches.
                if(bestValueSize == leftPosition + 1 || bestValueSize == rightPosition + 1) {
                    viewHolder.rootLinear.setBackgroundResource(R.drawable.qstyle_list_best_value_one_normal);
                }
                else {
                    viewHolder.rootLinear.setBackgroundColor(getContext().getResources().getColor(R.color.light_purple));
                }
            }
            else {
                // Numbered rows reset the row background to white, since a recycled view may still
                // carry a best-value background.
                viewHolder.rootLinear.setBackgroundColor(Color.WHITE);
                viewHolder.itemLeftNumber.setVisibility(View.VISIBLE);
                // The rank restarts after the best-value block: item 4 with bestValueSize 3 shows
                // 4 - 3 + 1 = 2.
                viewHolder.itemLeftNumber.setText(Integer.toString(leftPosition - bestValueSize + 1));
                setCheckedState(leftItem.getGdNo(), R.drawable.qstyle_border_selected_item_two, viewHolder.leftRelative, viewHolder.leftClickedIcon, leftPosition);
            }

            mRecycleList.add(new WeakReference<View>(viewHolder.itemLeftImage));

            // Compared with the item count from super.getCount(), since getCount() here returns
            // rows. With 5 items, row 2 has right index 5, which is past the last item, so the
            // right half is hidden.
            if(rightPosition < super.getCount()) {
                final ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData rightItem = getItem(rightPosition);
                // A right item without a goods number is made invisible but keeps its half's
                // space.
                if (getItem(rightPosition).getGdNo() == null) {
                    viewHolder.rightRelative.setVisibility(View.INVISIBLE);
                }
                else {
                    viewHolder.rightRelative.setVisibility(View.VISIBLE);

                    String imageURLRight = "";
                    if (rightItem.getM2ImageUrl() != null) {
                        imageURLRight = rightItem.getM2ImageUrl();
                    }
                    try {
                        imageLoader.displayImage(imageURLRight, viewHolder.itemRightImage, CommApplication.getUniversalDisplayImageOptions());
                    } catch (OutOfMemoryError oom) {
                        // 메모리 부족 시 이미지 표시를 건너뛴다.
                    }
                    viewHolder.itemRightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goGoodsInfo(rightItem.getGdNo());
                        }
                    });
                    viewHolder.gdRightName.setText(rightItem.getGdNm());
                    viewHolder.gdRightRetailPrice.setRetailPriceText(PriceUtils.getDisplayPrice(rightItem.getRetailPrice(), rightItem.getSellPrice(), rightItem.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(rightItem.getRetailPrice(), rightItem.getSellPrice(), rightItem.getDiscountPrice(), 1));
                    viewHolder.gdRightSellPrice.setSellPriceText(PriceUtils.getDisplayPrice(rightItem.getRetailPrice(), rightItem.getSellPrice(), rightItem.getDiscountPrice(), 1), false);

                    // The right item's best-value state is judged on its own index, so a row can
                    // pair a best-value left item with a numbered right item. For example, row 1
                    // with bestValueSize 3 has best-value item 2 and numbered item 3.
                    if(bestValueSize >= rightPosition + 1 && bestValueSize > 0) {
                        viewHolder.itemRightNumber.setVisibility(View.GONE);
                        setCheckedState(rightItem.getGdNo(), R.drawable.qstyle_border_best_value_two, viewHolder.rightRelative, viewHolder.rightClickedIcon, rightPosition);
                    }
                    else {
                        viewHolder.itemRightNumber.setVisibility(View.VISIBLE);
                        viewHolder.itemRightNumber.setText(Integer.toString(rightPosition - bestValueSize + 1));
                        setCheckedState(rightItem.getGdNo(), R.drawable.qstyle_border_selected_item_two, viewHolder.rightRelative, viewHolder.rightClickedIcon, rightPosition);
                    }

                    mRecycleList.add(new WeakReference<View>(viewHolder.itemRightImage));
                }
            }
            else {
                viewHolder.rightRelative.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Requires a non-null selectedGdNo. A match outside the latched index, or any non-match,
     * clears the background to 0 and hides the check icon, so the mark is drawn at a single item
     * index.
     */
    private void setCheckedState(String gdNo, int borderResource, RelativeLayout relative, ImageView icon, int position) {
        if(selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            relative.setBackgroundResource(borderResource);
            icon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        }
        else {
            relative.setBackgroundResource(0);
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * The hosting context must be a BestSellerActivity. The goods page URL is built from the site
     * URL in the application info and the goods number, then passed to the activity's
     * startWebViewActivity.
     */
    public void goGoodsInfo(String gdNo){
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gdNo);

        ((BestSellerActivity) getContext()).startWebViewActivity(openUrl);
    }

    /**
     * Holds the row root and the child views of both halves so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public LinearLayout rootLinear;

        public RelativeLayout leftRelative;
        public ImageButton itemLeftImage;
        public TextView itemLeftNumber;
        public TextView gdLeftName;
        public CellItemTextView gdLeftRetailPrice;
        public CellItemTextView gdLeftSellPrice;
        public ImageView leftClickedIcon;

        public RelativeLayout rightRelative;
        public ImageButton itemRightImage;
        public TextView itemRightNumber;
        public TextView gdRightName;
        public CellItemTextView gdRightRetailPrice;
        public CellItemTextView gdRightSellPrice;
        public ImageView rightClickedIcon;
    }

    @Override
    public void remove(int position) {
        super.remove(position);
    }

}
