/*
 * Lays out best-seller goods two per row. getCount halves the item count, rounding up, and row n
 * of getView shows items 2n and 2n+1 in the left and right GalleryItemViews. Items 0 to 9 are
 * numbered ranks, the next bestValueSize items are an unnumbered best value block on a tinted
 * background, and later items are numbered with the block size taken off. The left index alone
 * decides the block state of the row. A tap builds a goods page URL from the site URL and opens it
 * through the hosting BestSellerActivity.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.adapter.ArrayBaseAdapter;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.views.GalleryItemView;

public class BestSellersListTwoArrayAdapter extends ArrayBaseAdapter<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> {

    ImageLoader imageLoader;

    String selectedGdNo;
    int resourceId;
    /**
     * Read only by the constructor.
     */
    String mPackageName;
    /**
     * -1 until a cell with the selected goods number claims the highlight.
     */
    int selectedPosition;
    /**
     * Defaults to 0, meaning there is no best value block.
     */
    int bestValueSize;

    public BestSellersListTwoArrayAdapter(Context context, ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> mObjects, String gdNo, int resId) {
        super(context, mObjects);

        imageLoader = CommApplication.getUniversalImageLoader();

        mPackageName = getContext().getPackageName();
        selectedGdNo = gdNo;
        resourceId = resId;
        selectedPosition = -1;
    }

    public void setBestValueSize(int bestValueSize) {
        this.bestValueSize = bestValueSize;
    }

    public void setSelectedGdNo(String gdNo) {
        selectedGdNo = gdNo;
        selectedPosition = -1;
    }

    @Override
    public int getCount() {
        // Counts rows, not items. Example: 7 items give 3 + 1 = 4 rows, and the last row holds
        // only a left item.
        int count = super.getCount() % 2 == 0 ? super.getCount() / 2 : (super.getCount() / 2) + 1;

        return count;
    }

    @Override
    public ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData getItem(int position) {
        // getView passes item indices (2n and 2n+1), not row indices, so this goes straight to the
        // parent's list. The halved count is zero only for an empty list.
        return getCount() > 0 ? super.getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int leftPosition = position * 2;
        int rightPosition = (position * 2) + 1;

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rootRelative = (RelativeLayout) convertView.findViewById(R.id.root_relative);
            viewHolder.itemLeft = (GalleryItemView) convertView.findViewById(R.id.item_left);
            viewHolder.bestValueLeftLine = (ImageView) convertView.findViewById(R.id.best_value_line);
            viewHolder.bestValueText = (TextView) convertView.findViewById(R.id.best_value_text);
            viewHolder.itemRight = (GalleryItemView) convertView.findViewById(R.id.item_right);
            // The loading placeholder is set once per inflated row, before any goods image is
            // bound.
            viewHolder.itemLeft.setBackgroundImage(R.drawable.shopping_loading_400);
            viewHolder.itemRight.setBackgroundImage(R.drawable.shopping_loading_400);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData leftItem = getItem(leftPosition);

        // When the left item is null, a recycled row keeps its old content and the right cell is
        // not touched.
        if (leftItem != null) {
            viewHolder.itemLeft.initCell(leftItem);
            viewHolder.itemLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goGoodsInfo(leftItem.getGdNo());
                }
            });
            // best value items follow the first 10 ranked items
            if (leftPosition >= 10 && leftPosition < bestValueSize + 10) {
                // The tint covers the whole row, so both cells share it.
                viewHolder.rootRelative.setBackgroundColor(Color.parseColor("#f4eeff"));
                viewHolder.itemLeft.getmNumber().setVisibility(View.GONE);

                // The marker shows only on the row whose left index is exactly 10, the first block
                // item; that index is even, so it is always on the left.
                if (leftPosition == 10) {
                    viewHolder.bestValueLeftLine.setVisibility(View.VISIBLE);
                    viewHolder.bestValueText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.bestValueLeftLine.setVisibility(View.GONE);
                    viewHolder.bestValueText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.rootRelative.setBackgroundColor(Color.WHITE);
                viewHolder.bestValueLeftLine.setVisibility(View.GONE);
                viewHolder.bestValueText.setVisibility(View.GONE);
                viewHolder.itemLeft.getmNumber().setVisibility(View.VISIBLE);

                if (leftPosition < 10) {
                    viewHolder.itemLeft.getmNumber().setText(Integer.toString(leftPosition + 1));
                } else {
                    // Example: with bestValueSize 4, left index 14 shows 14 + 1 - 4 = 11.
                    viewHolder.itemLeft.getmNumber().setText(Integer.toString(leftPosition + 1 - bestValueSize));
                }
            }
            setCheckedState(leftItem.getGdNo(), R.drawable.shopping_border_selected_item_two, viewHolder.itemLeft.getmRootRelative(), viewHolder.itemLeft.getmClickedIcon(), leftPosition);

            // Compares against the parent's item count, not the row count. Example: 7 items, row
            // 3, right index 7 is not below 7, so the right cell is hidden.
            if (rightPosition < super.getCount()) {
                final ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData rightItem = getItem(rightPosition);

                // A right item with no goods number hides the cell; INVISIBLE keeps the left
                // cell's width unchanged.
                if (getItem(rightPosition).getGdNo() == null) {
                    viewHolder.itemRight.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.itemRight.setVisibility(View.VISIBLE);
                    viewHolder.itemRight.initCell(rightItem);
                    viewHolder.itemRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goGoodsInfo(rightItem.getGdNo());
                        }
                    });

                    // Uses the left index, so the right item follows the block state of its row.
                    // Example: with bestValueSize 4, rows 5 and 6 (items 10 to 13) show no numbers
                    // on either side.
                    if (leftPosition >= 10 && leftPosition < bestValueSize + 10) {
                        viewHolder.itemRight.getmNumber().setVisibility(View.GONE);
                    } else {
                        viewHolder.itemRight.getmNumber().setVisibility(View.VISIBLE);

                        if (rightPosition < 10)
                            viewHolder.itemRight.getmNumber().setText(Integer.toString(rightPosition + 1));
                        else
                            viewHolder.itemRight.getmNumber().setText(Integer.toString((rightPosition + 1) - bestValueSize));
                    }
                    setCheckedState(rightItem.getGdNo(), R.drawable.shopping_border_selected_item_two, viewHolder.itemRight.getmRootRelative(), viewHolder.itemRight.getmClickedIcon(), rightPosition);
                }
            } else {
                viewHolder.itemRight.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private void setCheckedState(String gdNo, int drawable, View background, ImageView icon, int position) {
        // selectedGdNo must not be null. The first cell bound with a matching goods number stores
        // its item index as the owner of the highlight.
        if (selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            background.setBackgroundResource(drawable);
            icon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            // Resource 0 removes the border drawable, and the 3-pixel padding is set by hand so
            // unselected cells keep the same inner spacing.
            background.setBackgroundResource(0);
            background.setPadding(3, 3, 3, 3);
            icon.setVisibility(View.GONE);
        }
    }

    public class ViewHolder {
        public GalleryItemView itemLeft;
        public ImageView bestValueLeftLine;
        public TextView bestValueText;
        public GalleryItemView itemRight;
        public RelativeLayout rootRelative;
    }

    public void goGoodsInfo(String gdNo) {
        // The URL is built with the plain http scheme on the configured site host.
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
        // The goods number goes into the query string without encoding. The cast that follows
        // throws ClassCastException if the adapter's context is not a BestSellerActivity.
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gdNo);

        ((BestSellerActivity) getContext()).startWebViewActivity(openUrl);
    }

    @Override
    public void remove(int position) {
        super.remove(position);
    }
}
