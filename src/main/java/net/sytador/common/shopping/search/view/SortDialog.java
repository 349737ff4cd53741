/*
 * Shows a title-less white dialog that lists sort options as radio rows, passes the tapped row's
 * code to a subclass through onClickItem, and then dismisses itself. The constructor inflates the
 * layout and wires the close button. show(String) creates the adapter on its first call and
 * afterwards only changes which code is marked. SortAdapter builds six fixed rows, plus an
 * accuracy row when the initial sort type matches ACCURACY ignoring case. Each row compares its
 * code with selectedCode to choose the selected or unselected radio image.
 */
package net.sytador.common.shopping.search.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;

public abstract class SortDialog extends Dialog {
    /**
     * Each constant pairs with one label in getKeywordListData, and the string value, not the
     * field name, is what onClickItem receives.
     */
    public static final String RANK = "rank_point";
    public static final String PRICE_ASC = "sell_price_asc";
    public static final String PRICE_DESC = "sell_price_desc";
    public static final String MOST_REVIEWED = "most_reviewed";
    public static final String FASTEST_SHIPPING = "shipping_avg_dt";
    public static final String NEWEST = "gd_no";
    public static final String ACCURACY = "accuracy";

    private ListView mListView;
    private ImageView mBtnClose;
    private SortAdapter mAdapter;

    public SortDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Android requires feature requests before content is added, so requestWindowFeature must
        // stay ahead of setContentView.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With a null root the attach flag has no effect, so the layout's own root view comes back
        // and is handed to setContentView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_sort_dailog, null, true);
        mListView = (ListView) view.findViewById(R.id.listView);
        mBtnClose = view.findViewById(R.id.btnClose);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    /**
     * Only the first call builds the list, so it alone decides whether the accuracy row exists.
     * Later calls just swap selectedCode, so show(RANK) followed by show(PRICE_DESC) keeps six
     * rows and marks the price-high row. sortType must be non-null because getView calls equals on
     * it.
     */
    public void show(String sortType) {
        if (mAdapter == null) {
            mAdapter = new SortAdapter(sortType);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setSelectedCode(sortType);
        }
        show();
    }

    public abstract void onClickItem(String sortType);

    private class SortAdapter extends BaseAdapter {
        private ArrayList<ItemData> mListData;
        String selectedCode;

        SortAdapter(String sortType) {
            selectedCode = sortType;

            mListData = getKeywordListData(sortType);
        }

        void setSelectedCode(String sortType) {
            selectedCode = sortType;
        }

        /**
         * The order here is the display order, and getItemId returns the position. A sortType of
         * "accuracy" or "ACCURACY" gives seven rows with accuracy last; any other value gives six.
         */
        private ArrayList<ItemData> getKeywordListData(String sortType) {
            ArrayList<ItemData> keywordList = new ArrayList<ItemData>();
            keywordList.add(new ItemData(getString(R.string.sort_bestselling), RANK));
            keywordList.add(new ItemData(getString(R.string.sort_low), PRICE_ASC));
            keywordList.add(new ItemData(getString(R.string.sort_high), PRICE_DESC));
            keywordList.add(new ItemData(getString(R.string.sort_most_reviewed), MOST_REVIEWED));
            keywordList.add(new ItemData(getString(R.string.sort_fastest_shipping), FASTEST_SHIPPING));
            keywordList.add(new ItemData(getString(R.string.sort_new_listed), NEWEST));
            if (ACCURACY.equalsIgnoreCase(sortType)) {
                keywordList.add(new ItemData(getString(R.string.sort_accuracy), ACCURACY));
            }
            return keywordList;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when none is offered for reuse, and its children are cached
            // in a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_sort_dailog, null);

                viewHolder = new ViewHolder();
                viewHolder.checkBox = convertView.findViewById(R.id.checkBox);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.textTitle);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ItemData item = (ItemData) getItem(position);
            viewHolder.titleView.setText(item.title);
            // The radio image is chosen again on every bind, so a recycled row never keeps the
            // previous row's marking.
            if (selectedCode.equals(item.code)) {
                viewHolder.checkBox.setImageResource(R.drawable.search_layer_radiobt_s);
            } else {
                viewHolder.checkBox.setImageResource(R.drawable.search_layer_radiobt_n);
            }
            // The listener is replaced on every bind, so it reports the item that this row
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.checkBox.setImageResource(R.drawable.search_layer_radiobt_s);
                    onClickItem(item.code);
                    dismiss();
                }
            });
            return convertView;
        }

        private class ItemData {
            public ItemData(String title, String code) {
                this.title = title;
                this.code = code;
            }

            String title;
            String code;
        }

        private class ViewHolder {
            private ImageView checkBox;
            private TextView titleView;
        }
    }

    private String getString(int resId) {
        return getContext().getResources().getString(resId);
    }
}
