/*
 * Shows a ranked top-ten grid with two tabs: hot keywords and popular shops. bindData stores both
 * lists from the HotPopularKeyword data and hides the whole item unless both lists are non-empty.
 * It then replays the remembered tab through onClick. onClick swaps the grid between two lazily
 * created adapters, and setTabState restyles the tab labels and underlines. Both adapters read the
 * outer fields hotKeywords and popularShopList directly, so rebinding with new data changes what
 * they show.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.HotPopularKeyword;
import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.jsonentity.KeywordShopData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.MamegoKeywordDataHelper;
import net.sytador.common.views.ExpandedGridView;

public class KeywordViewHolder extends MainBaseRecyclerViewAdapter<HotPopularKeyword> implements View.OnClickListener{

    /**
     * Number of cells each adapter always reports, and the split point of the two-column rank
     * order used in getView.
     */
    private final int MAX_KEYWORD_SIZE = 10;

    private ShopGridAdapter mShopAdapter;
    private KeywordGridAdapter mKeywordAdapter;

    private View emptyView;
    private ExpandedGridView mGridView;
    private TextView btnHotKeyword;
    private TextView btnPopularKeyword;
    private View hotKeywordUnderline;
    private View popularKeywordUnderline;
    /**
     * The tab to restore on the next bind. It starts true, so the hot-keyword tab shows first.
     */
    private boolean selectedHotKeyword;
    private ArrayList<KeywordShopData> popularShopList;
    private ArrayList<KeywordData> hotKeywords;

    public KeywordViewHolder(View view) {
        super(view);

        emptyView = findViewById(R.id.empty_space);

        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        btnHotKeyword = (TextView) findViewById(R.id.hot_keyrod);
        btnPopularKeyword = (TextView) findViewById(R.id.popular_keyword);

        hotKeywordUnderline = findViewById(R.id.hot_keyrod_underline);
        popularKeywordUnderline = findViewById(R.id.popular_keyword_underline);

        btnPopularKeyword.setOnClickListener(this);
        btnHotKeyword.setOnClickListener(this);

        selectedHotKeyword = true;
    }

    @Override
    public void bindData(HotPopularKeyword data) {
        if(data != null) {
            hotKeywords = data.getHotKeywordList(getContext());
            popularShopList = data.getShopList();

            // One empty tab hides both. requestLayout lets the outer list shrink the gone item.
            if(hotKeywords == null || hotKeywords.isEmpty() || popularShopList == null || popularShopList.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
                itemView.requestLayout();
                return;
            }

            emptyView.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);

            // Passes the new keyword list to the helper's setIsMamego before the grid is drawn, so
            // isMamego() is settled when getView reads it.
            MamegoKeywordDataHelper.getInstance(getContext()).setIsMamego(hotKeywords);

            // Calling onClick with the remembered button reattaches its adapter, which refreshes
            // the grid from the new fields.
            if(selectedHotKeyword) {
                onClick(btnHotKeyword);
            } else {
                onClick(btnPopularKeyword);
            }

        } else {
            emptyView.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);
            itemView.requestLayout();
        }

    }

    @Override
    public void onClick(View view) {
        if (view == btnHotKeyword) {
            // Created once with the list present at that moment. getCount and getItem read the
            // field rather than the adapter's own copy.
            if (mKeywordAdapter == null) {
                mKeywordAdapter = new KeywordGridAdapter(getContext(), 0, hotKeywords);
            }
            mGridView.setAdapter(mKeywordAdapter);
            setTabState(true);
        } else if (view == btnPopularKeyword) {
            if (mShopAdapter == null) {
                mShopAdapter = new ShopGridAdapter(getContext(), 0, popularShopList);
            }
            mGridView.setAdapter(mShopAdapter);
            setTabState(false);
        }
    }

    /**
     * Also records the choice so a rebind reopens the same tab.
     */
    private void setTabState(boolean isHotKeyword) {
        selectedHotKeyword = isHotKeyword;

        float fDensity = itemView.getContext().getResources().getDisplayMetrics().density;

        // Truncation to int: at density 1.5 the thin line is 1px and the thick one 4px (4.5 cut
        // down).
        int thinLineHeight = (int) (1 * fDensity);
        int thickLineHeight = (int) (3 * fDensity);

        ViewGroup.LayoutParams hotKeywordParams = hotKeywordUnderline.getLayoutParams();
        ViewGroup.LayoutParams popularKeywordParams = popularKeywordUnderline.getLayoutParams();

        // The selected tab gets the thick red underline and red text; the other gets a thin grey
        // line and dark text.
        if (isHotKeyword) {

            hotKeywordParams.height = thickLineHeight;
            hotKeywordUnderline.setLayoutParams(hotKeywordParams);
            hotKeywordUnderline.setBackgroundColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));
            btnHotKeyword.setTextColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));

            popularKeywordParams.height = thinLineHeight;
            popularKeywordUnderline.setLayoutParams(popularKeywordParams);
            popularKeywordUnderline.setBackgroundColor(Color.parseColor("#f5f5f5"));
            btnPopularKeyword.setTextColor(Color.parseColor("#202020"));
        } else {

            hotKeywordParams.height = thinLineHeight;
            hotKeywordUnderline.setLayoutParams(hotKeywordParams);
            hotKeywordUnderline.setBackgroundColor(Color.parseColor("#f5f5f5"));
            btnHotKeyword.setTextColor(Color.parseColor("#202020"));

            popularKeywordParams.height = thickLineHeight;
            popularKeywordUnderline.setLayoutParams(popularKeywordParams);
            popularKeywordUnderline.setBackgroundColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));
            btnPopularKeyword.setTextColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));
        }
    }


    private class KeywordGridAdapter extends ArrayAdapter<KeywordData> {

        public KeywordGridAdapter(Context context, int textViewResourceId, List<KeywordData> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Always 10 once the list exists, even when it is shorter. The extra cells come back null
         * from getItem and render blank.
         */
        @Override
        public int getCount() {
            if(hotKeywords == null)
                return 0;

            return MAX_KEYWORD_SIZE;
        }

        @Override
        public KeywordData getItem(int position) {
            // Positions past the end return null, which getView treats as an empty cell.
            if(position >= hotKeywords.size())
                return null;

            return hotKeywords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_keyword, null);

                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.rankTextView = (TextView) convertView.findViewById(R.id.rank_text_view);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Alternates between the first and second halves of the ranking. Positions 0,1,2,3 map
            // to indices 0,5,1,6, and position 9 maps to 9. The displayed rank is index+1.
            int index = position % 2 == 0 ? position / 2 : (position - 1) / 2 + (MAX_KEYWORD_SIZE / 2);
            KeywordData data = getItem(index);

            if(data == null) {
                holder.rankTextView.setText("");
                holder.textView.setText("");
            } else {

                holder.rankTextView.setText("" + (index + 1));
                holder.textView.setText(data.getKeyword());

                // The right-hand icon is set or cleared on every bind because convertView may be
                // recycled from another keyword.
                if (data.isMamego()) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getMameIconDrawableID(), 0);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                holder.textView.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 5));

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Searches with the original keyword when one is present, and otherwise
                        // with the displayed keyword.
                        startSearchKeywordActivity(TextUtils.isEmpty(data.getOriginalKeyword()) ? data.getKeyword() : data.getOriginalKeyword());
                    }
                });
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView rankTextView;
            public TextView textView;
        }
    }

    private class ShopGridAdapter extends ArrayAdapter<KeywordShopData> {

        public ShopGridAdapter(Context context, int textViewResourceId, List<KeywordShopData> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            // Same fixed ten-cell count and null-past-the-end rule as the keyword adapter.
            if(popularShopList == null)
                return 0;

            return MAX_KEYWORD_SIZE;
        }

        @Override
        public KeywordShopData getItem(int position) {
            if(position >= popularShopList.size())
                return null;

            return popularShopList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_keyword, null);

                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.rankTextView = (TextView) convertView.findViewById(R.id.rank_text_view);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Same interleaving as the keyword grid: position 1 shows the sixth shop, ranked 6.
            int index = position % 2 == 0 ? position / 2 : (position - 1) / 2 + (MAX_KEYWORD_SIZE / 2);
            KeywordShopData data = getItem(index);

            if(data == null) {
                holder.rankTextView.setText("");
                holder.textView.setText("");
            } else {

                holder.rankTextView.setText("" + (index + 1));
                holder.textView.setText(data.getShopTitle());

                // Tapping a shop opens its URL through AppUtils.startActivityWithUrl.
                convertView.setOnClickListener(v -> AppUtils.startActivityWithUrl(getContext(), data.getUrl()));
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView rankTextView;
            public TextView textView;
        }
    }
}
