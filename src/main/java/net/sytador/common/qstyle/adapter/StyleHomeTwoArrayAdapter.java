/*
 * Lists goods two to a row. getCount halves the backing list, rounding up, and getView fills the
 * left cell from index 2×row and the right cell from 2×row+1, hiding the right cell when the list
 * has no such item. setItemView writes the image, name and prices; items with a non-blank auction
 * kind show a bid price instead. setSelectedItem highlights the cell whose goods number equals
 * selectedGdNo, and selectedPosition latches the first flat index drawn with that number so later
 * duplicates stay plain. setSelectedGdNo clears that latch only when the number really changes. A
 * click passes the cell's goods number to the abstract startActivity.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList;
import net.sytador.common.qstyle.views.QplayImageView;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;

public abstract class StyleHomeTwoArrayAdapter extends ArrayAdapter<QstyleHomeDataList.QstyleHomeGoodsResult> {
    /**
     * Row layout, inflated in getView for each new row.
     */
    int resId;
    LayoutInflater inflater;
    /**
     * Written into the retail price view for auction items.
     */
    String emptyText;

    /**
     * Gets a weak reference to the image view on every setItemView call, so the list grows by two
     * per full row bound. The weak references do not keep the views alive.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    ImageLoader imageLoader = ImageLoader.getInstance();
    String selectedGdNo;
    /**
     * Flat item index that holds the highlight, or -1 while none has been latched.
     */
    int selectedPosition;

    public StyleHomeTwoArrayAdapter(Context context, int textViewResourceId, ArrayList<QstyleHomeDataList.QstyleHomeGoodsResult> objects, String selectedGdNo) {
        super(context, textViewResourceId, objects);
        resId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emptyText = "";
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    public void setSelectedGdNo(String selectedGdNo) {
        // TextUtils.equals accepts nulls. Setting the same number again keeps the latched
        // position, so the same cell stays highlighted.
        if (!TextUtils.equals(this.selectedGdNo, selectedGdNo)) {
            selectedPosition = -1;
        }
        this.selectedGdNo = selectedGdNo;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Rows, not items: 5 items give 2 + 1 = 3 rows, and the last row has only a left cell.
        return (count % 2 == 0) ? (count / 2) : ((count / 2) + 1);
    }

    @Override
    public QstyleHomeDataList.QstyleHomeGoodsResult getItem(int position) {
        return super.getItem(position);
    }

    private QstyleHomeDataList.QstyleHomeGoodsResult getLeftItem(int position) {
        // Row 2 maps to flat index 4; getRightItem gives 5.
        return super.getItem(position * 2);
    }

    private QstyleHomeDataList.QstyleHomeGoodsResult getRightItem(int position) {
        return super.getItem((position * 2) + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QstyleHomeViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);

            viewHolder = new QstyleHomeViewHolder();

            viewHolder.leftRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_left_relative);
            viewHolder.leftClickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_left_icon);
            viewHolder.leftImageButton = (QplayImageView) convertView.findViewById(R.id.item_image_left_imageButton);
            viewHolder.leftNameTextView = (TextView) convertView.findViewById(R.id.gdname_left_textview);
            viewHolder.leftRetailTextView = (CellItemTextView) convertView.findViewById(R.id.retailprice_left_textview);
            viewHolder.leftSellTextView = (CellItemTextView) convertView.findViewById(R.id.sellprice_left_textview);

            viewHolder.rightRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_right_relative);
            viewHolder.rightClickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_right_icon);
            viewHolder.rightImageButton = (QplayImageView) convertView.findViewById(R.id.item_image_right_imageButton);
            viewHolder.rightNameTextView = (TextView) convertView.findViewById(R.id.gdname_right_textview);
            viewHolder.rightRetailTextView = (CellItemTextView) convertView.findViewById(R.id.retailprice_right_textview);
            viewHolder.rightSellTextView = (CellItemTextView) convertView.findViewById(R.id.sellprice_right_textview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QstyleHomeViewHolder) convertView.getTag();
        }

        // The right cell is only updated inside this branch, when the row has a left item.
        if (getLeftItem(position) != null) {
            QstyleHomeDataList.QstyleHomeGoodsResult itemData = getLeftItem(position);
            setItemView(itemData, viewHolder.leftImageButton, viewHolder.leftNameTextView, viewHolder.leftRetailTextView, viewHolder.leftSellTextView);
            // The flat index, not the row, is passed so the latch names a single cell.
            setSelectedItem(itemData.getGdNo(), viewHolder.leftRelative, viewHolder.leftClickedIcon, position * 2);

            // The bounds check comes first because ArrayAdapter.getItem would throw past the end.
            // With 5 items, row 2 asks for index 5, which is not below 5, so the right cell is
            // hidden.
            if (((position * 2) + 1) < super.getCount() && getRightItem(position) != null) {
                // A recycled row may come from the last row, where the right cell was made
                // invisible.
                if (viewHolder.rightRelative.getVisibility() != View.VISIBLE) {
                    viewHolder.rightRelative.setVisibility(View.VISIBLE);
                }
                QstyleHomeDataList.QstyleHomeGoodsResult rightData = getRightItem(position);
                setItemView(rightData, viewHolder.rightImageButton, viewHolder.rightNameTextView, viewHolder.rightRetailTextView, viewHolder.rightSellTextView);
                setSelectedItem(rightData.getGdNo(), viewHolder.rightRelative, viewHolder.rightClickedIcon, (position * 2) + 1);
            } else {
                // INVISIBLE rather than GONE keeps the cell's space, so the left cell keeps its
                // width.
                viewHolder.rightRelative.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private void setItemView(QstyleHomeDataList.QstyleHomeGoodsResult itemData, final QplayImageView image, TextView gdName, CellItemTextView retailPrice, CellItemTextView sellPrice) {
        String imageURL = itemData.getM2SImageUrl();
        if (!TextUtils.isEmpty(imageURL)) {
            // An OutOfMemoryError while setting the image is swallowed. The cell then keeps its
            // text without this image, and initTag is skipped.
            try {
                image.setImage(imageURL);
                image.initTag(itemData.getAuctionKind(), itemData.getBasisType(), QplayImageView.TWOLIST);
            } catch (OutOfMemoryError oom) {
            }
        }
        mRecycleList.add(new WeakReference<View>(image));
        // The click handler reads this tag, so startActivity receives the goods number, not a URL.
        image.setTag(itemData.getGdNo());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(v.getTag().toString());
            }
        });

        gdName.setText(itemData.getGdNm());

        // A null, empty or all-whitespace auction kind marks a regular item that shows retail and
        // sell prices.
        if (TextUtils.isEmpty(itemData.getAuctionKind()) || TextUtils.isEmpty(itemData.getAuctionKind().trim())) {

            retailPrice.setRetailPriceText(PriceUtils.getDisplayPrice(itemData.getRetailPrice(), itemData.getSellPrice(), itemData.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(itemData.getRetailPrice(), itemData.getSellPrice(), itemData.getDiscountPrice(), 1));
            sellPrice.setSellPriceText(PriceUtils.getDisplayPrice(itemData.getRetailPrice(), itemData.getSellPrice(), itemData.getDiscountPrice(), 1), false);

        } else {

            // Auction items clear the retail text, because a recycled row may still hold a regular
            // item's price.
            retailPrice.setText(emptyText);
            // A negative blind time hides the price behind "???".
            if (itemData.getBlindTime() >= 0) {
                int auctionBenefitLength = itemData.getAuctionBenefit().length();
                String price = PriceUtils.getCurrencyPrice(getContext(), itemData.getSuccBidPossPrice());
                // The length check guards substring(2, 3). Example: a benefit whose third
                // character is "N" leaves the price bare, and any other third character appends
                // "~".
                if (auctionBenefitLength >= 3 && !itemData.getAuctionBenefit().substring(2, 3).equals("N")) {
                    price += "~";
                }
                sellPrice.setText(price);
            } else {
                sellPrice.setText("???");
            }
        }
    }

    /**
     * Every call either sets or clears both the border and the icon, because recycled rows carry
     * the previous item's state. Example: with the selected number at indices 3 and 8, index 3 is
     * drawn first and latches, so index 8 stays plain. selectedGdNo must be non-null here.
     */
    private void setSelectedItem(String gdNo, RelativeLayout relative, ImageView icon, int position) {
        if (selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            relative.setBackgroundResource(R.drawable.qstyle_border_selected_item_two);
            icon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            relative.setBackgroundResource(0);
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the clicked cell's goods number taken from its tag.
     */
    public abstract void startActivity(String openUrl);

    /**
     * Caches the twelve views of a two-cell row so findViewById runs only when a row is inflated.
     */
    class QstyleHomeViewHolder {
        public RelativeLayout leftRelative;
        public ImageView leftClickedIcon;
        public QplayImageView leftImageButton;
        public TextView leftNameTextView;
        public CellItemTextView leftRetailTextView;
        public CellItemTextView leftSellTextView;

        public RelativeLayout rightRelative;
        public ImageView rightClickedIcon;
        public QplayImageView rightImageButton;
        public TextView rightNameTextView;
        public CellItemTextView rightRetailTextView;
        public CellItemTextView rightSellTextView;
    }
}
