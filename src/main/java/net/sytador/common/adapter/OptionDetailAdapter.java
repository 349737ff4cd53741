/*
 * Shows the values of one option level as list rows and marks the chosen value, out-of-stock
 * values and, in the richer row layout, an image, a badge and extra edge padding. ArrayAdapter
 * first inflates or reuses the row, and getView then restyles it. The selected value comes from
 * the parent OptionDetailListView, so the adapter only works inside that view. setData replaces
 * the contents. dataLevel, selName and detailOptionType are only stored by the second constructor
 * and handed back through their getters.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.OptionViewData.OptionDetailData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.OptionView;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.option.OptionDetailListView;

public class OptionDetailAdapter extends ArrayAdapter<OptionDetailData> {
    /**
     * Base vertical padding in pixels, set once from 5dp; getView doubles it on the first row's
     * top and the last row's bottom.
     */
    private int paddingTop;
    private int paddingBottom;

    private int dataLevel;
    private String selName;
    private OptionView.DetailOptionType detailOptionType;

    public OptionDetailAdapter(Context context, int defaultLayoutResId, int textViewResourceId, ArrayList<OptionDetailData> optionDetailList) {
        super(context, defaultLayoutResId, textViewResourceId, optionDetailList);
        paddingTop = AppUtils.dipToPx(getContext(), 5);
        paddingBottom = AppUtils.dipToPx(getContext(), 5);
    }

    /**
     * One option level of the older option view, in the plain row layout. The level, the name of
     * the option chosen above it and the list type are kept for the item click.
     */
    public OptionDetailAdapter(Context context, int textViewResourceId, ArrayList<OptionDetailData> optionDetailList,
                               int dataLevel, String selName, OptionView.DetailOptionType detailOptionType) {
        this(context, R.layout.item_option_detail, textViewResourceId, optionDetailList);
        this.dataLevel = dataLevel;
        this.selName = selName;
        this.detailOptionType = detailOptionType;
    }

    public int getDataLevel() {
        return dataLevel;
    }

    public String getSelName() {
        return selName;
    }

    public OptionView.DetailOptionType getDetailOptionType() {
        return detailOptionType;
    }

    /**
     * A null or empty list leaves the adapter empty, and notifyDataSetChanged still runs so the
     * list redraws as empty.
     */
    public void setData(List<OptionDetailData> optionDetailList) {
        clear();
        if (optionDetailList != null && optionDetailList.size() > 0) {
            addAll(optionDetailList);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or reuses the row and fills the view with textViewResourceId from
        // the item's toString; setTextState later overwrites that text.
        View v = super.getView(position, convertView, parent);

        OptionDetailData itemData = getItem(position);
        // A null item gets no styling and the row is returned as ArrayAdapter bound it.
        if (itemData == null) return v;

        // The cast requires the parent to be an OptionDetailListView, or getView throws
        // ClassCastException.
        String selectedTitle = ((OptionDetailListView) parent).getSelectedTitle();

        String clientValue = itemData.getSelClientValue();
        boolean isValidValue = !TextUtils.isEmpty(clientValue);
        // An empty client value never counts as selected, even when the selected title is also
        // empty.
        boolean isSelectedOption = isValidValue && clientValue.equals(selectedTitle);

        // Both branches set a background, so a recycled row that was selected before does not keep
        // its highlight.
        if (isSelectedOption) {
            v.setBackgroundColor(Color.parseColor("#ecf8ff"));
        } else {
            v.setBackgroundResource(R.drawable.bg_item_option);
        }

        // When the whole row is a TextView, as with a plain text layout, only the text is styled
        // and the image, badge and padding steps are skipped.
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            setTextState(textView, clientValue, itemData.getInventoryYn());
            return textView;
        }

        TextView textView = (TextView) v.findViewById(R.id.option_detail);
        setTextState(textView, clientValue, itemData.getInventoryYn());

        SquareImageView imageView = (SquareImageView) v.findViewById(R.id.image);
        imageView.setBorderVisible(true);

        String imgUrl = itemData.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            Qoo10ImageLoader.getInstance().displayImage(imgUrl, imageView, CommApplication.getUniversalDisplayImageOptions());
        } else {
            // The image is cleared when there is no URL so a reused row does not keep the previous
            // item's picture.
            imageView.setImageDrawable(null);
        }

        ImageView badge = (ImageView) v.findViewById(R.id.badge);
        badge.setVisibility(isSelectedOption ? View.VISIBLE : View.GONE);

        // Padding is rebuilt from the base on every call, so a reused row moved away from an edge
        // loses the extra space; with a 10px base, row 0 gets 20px on top, the last row 20px
        // below, and a single-row list gets both.
        int newPaddingTop = paddingTop;
        int newPaddingBottom = paddingBottom;
        if (position == 0) {
            newPaddingTop = paddingTop * 2;
        }
        if (position == getCount() - 1) {
            newPaddingBottom = paddingBottom * 2;
        }

        v.setPadding(v.getPaddingLeft(), newPaddingTop, v.getPaddingRight(), newPaddingBottom);

        return v;
    }

    private void setTextState(TextView textView, String clientValue, String inventoryYn) {
        textView.setText(clientValue);
        if (!TextUtils.isEmpty(inventoryYn) && inventoryYn.equals("N")) { // 재고없음
            textView.setTextColor(Color.parseColor("#b1b1b1"));
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setTextColor(Color.parseColor("#474343"));
            // The flag is toggled off by XOR only when it is set, because XOR on a row without the
            // strike-through would turn it on; reused rows carry their old paint flags.
            if ((textView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                textView.setPaintFlags(textView.getPaintFlags() ^ Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
}
