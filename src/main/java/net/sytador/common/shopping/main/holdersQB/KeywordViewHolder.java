/*
 * Shows a ranked top-ten panel with two tabs, one for hot search keywords and one for popular
 * shops, sharing a single expanded grid. bindData pulls both lists from a HotPopularKeyword and
 * hides the whole item when either list is missing or empty. Otherwise it replays a click on
 * whichever tab was last selected. onClick lazily creates the matching inner adapter, attaches it
 * and calls setTabState, which records the selection and restyles both tabs. Both adapters read
 * the outer hotKeywords and popularShopList fields directly, so new data takes effect by
 * re-attaching an adapter rather than by handing data to it.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.HotPopularKeyword;
import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.jsonentity.KeywordShopData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.MamegoKeywordDataHelper;
import net.sytador.common.views.ExpandedGridView;

/**
 * 인기 키워드 холдер (인기키워드, 인기셀러)
 */
public class KeywordViewHolder extends MainBaseRecyclerViewAdapter<HotPopularKeyword> implements View.OnClickListener {
    /**
     * Fixed cell count reported by both adapters; lists shorter than this leave the trailing cells
     * blank, and entries past index 9 are never shown.
     */
    private final int MAX_KEYWORD_SIZE = 10;

    private ExpandedGridView mGridView;
    private KeywordGridAdapter mKeywordAdapter;
    private ShopGridAdapter mShopAdapter;
    private View emptyView;
    private TextView btnHotKeyword;
    private TextView btnPopularKeyword;
    /**
     * Kept across rebinds of this holder, so a user who switched to the shop tab still sees it
     * when new data arrives; the constructor starts it as true, so the first bind shows keywords.
     */
    private boolean selectedHotKeyword;
    private View hotKeywordUnderline;
    private View popularKeywordUnderline;

    private ArrayList<KeywordData> hotKeywords;
    private ArrayList<KeywordShopData> popularShopList;

    public KeywordViewHolder(View itemView) {
        super(itemView);
        emptyView = findViewById(R.id.empty_space);
        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        // An empty StateListDrawable as the selector gives grid cells no pressed or selected
        // highlight.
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
    public void bindData(HotPopularKeyword itemData) {
        if (itemData != null) {
            hotKeywords = itemData.getHotKeywordList(getContext());
            popularShopList = itemData.getShopList();
            // Both lists must be non-empty to show anything; for example, ten keywords with an
            // empty shop list still hides the item.
            if (hotKeywords == null || hotKeywords.isEmpty() || popularShopList == null || popularShopList.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                // GONE together with requestLayout collapses the row so it takes no space in the
                // parent list.
                itemView.setVisibility(View.GONE);
                itemView.requestLayout();
                return;
            }
            emptyView.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);
            // Called before a tab adapter is attached below, so the isMamego() checks in getView
            // run after it.
            MamegoKeywordDataHelper.getInstance(getContext()).setIsMamego(hotKeywords);
            // Replaying onClick is what pushes the newly assigned lists into the grid, because
            // setAdapter makes the grid rebuild its cells from the outer fields.
            if (selectedHotKeyword)
                onClick(btnHotKeyword);
            else
                onClick(btnPopularKeyword);
        } else {
            emptyView.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);
            itemView.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnHotKeyword) {
            // Each adapter is created at most once per holder and reused across binds and tab
            // switches; it holds no data of its own.
            if (mKeywordAdapter == null) {
                mKeywordAdapter = new KeywordGridAdapter();
            }
            mGridView.setAdapter(mKeywordAdapter);
            setTabState(true);
        } else if (v == btnPopularKeyword) {
            if (mShopAdapter == null) {
                mShopAdapter = new ShopGridAdapter();
            }
            mGridView.setAdapter(mShopAdapter);
            setTabState(false);
        }
    }


    /**
     * The selected tab gets a 3dp underline and the main colour for both line and text; the other
     * tab gets a 1dp light grey underline and dark grey text.
     */
    private void setTabState(boolean isHotKeyword) {
        selectedHotKeyword = isHotKeyword;

        // dp are converted to pixels by truncation: at density 2.0 the heights are 2px and 6px, at
        // 1.5 they are 1px (from 1.5) and 4px (from 4.5).
        float density = itemView.getContext().getResources().getDisplayMetrics().density;
        int notSelected = (int) (1 * density);
        int selected = (int) (3 * density);

        ViewGroup.LayoutParams hotLayoutParams = hotKeywordUnderline.getLayoutParams();
        ViewGroup.LayoutParams popularLayoutParams = popularKeywordUnderline.getLayoutParams();
        if (isHotKeyword) {
            hotLayoutParams.height = selected;
            hotKeywordUnderline.setLayoutParams(hotLayoutParams);
            hotKeywordUnderline.setBackgroundColor(getContext().getResources().getColor(R.color.main_color));
            btnHotKeyword.setTextColor(getContext().getResources().getColor(R.color.main_color));

            popularLayoutParams.height = notSelected;
            popularKeywordUnderline.setLayoutParams(popularLayoutParams);
            popularKeywordUnderline.setBackgroundColor(Color.parseColor("#f5f5f5"));
            btnPopularKeyword.setTextColor(Color.parseColor("#202020"));

        } else {
            hotLayoutParams.height = notSelected;
            hotKeywordUnderline.setLayoutParams(hotLayoutParams);
            hotKeywordUnderline.setBackgroundColor(Color.parseColor("#f5f5f5"));
            btnHotKeyword.setTextColor(Color.parseColor("#202020"));

            popularLayoutParams.height = selected;
            popularKeywordUnderline.setLayoutParams(popularLayoutParams);
            popularKeywordUnderline.setBackgroundColor(getContext().getResources().getColor(R.color.main_color));
            btnPopularKeyword.setTextColor(getContext().getResources().getColor(R.color.main_color));

        }
    }

    /**
     * 인기 키워드
     */
    private class KeywordGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list gives an empty grid; any non-null list, even with a single item, reports
            // ten cells.
            if (hotKeywords == null) return 0;
            return MAX_KEYWORD_SIZE;
        }

        @Override
        public KeywordData getItem(int position) {
            // Returns null past the end instead of throwing, and getView turns that into a blank
            // cell; with 7 keywords, ranks 8 to 10 are empty.
            if (position >= hotKeywords.size()) return null;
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
            // 2열 그리드: 왼쪽 열에 1~5위, 오른쪽 열에 6~10위
            int realIndex = 0;
            if (position % 2 == 0) {
                realIndex = position / 2;
            } else {
                realIndex = (position - 1) / 2 + 5;
            }

            final KeywordData item = getItem(realIndex);
            // Clearing both texts stops a recycled cell from showing the previous rank and
            // keyword.
            if (item == null) {
                holder.rankTextView.setText("");
                holder.textView.setText("");
            } else {
                // The rank is one-based and comes from realIndex, not from the grid position.
                holder.rankTextView.setText("" + (realIndex + 1));
                holder.textView.setText(item.getKeyword());
                // The icon is drawn to the right of the keyword text; the else branch removes it
                // because convertView may be a recycled cell that had one.
                if (item.isMamego()) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getMameIconDrawableID(), 0);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                holder.textView.setCompoundDrawablePadding(AppUtils.dipToPx(KeywordViewHolder.this.getContext(), 5));

                // The listener captures this item, so it is replaced each time a recycled cell is
                // bound.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Searches by the original keyword when it is non-empty and falls back to
                        // the displayed keyword.
                        startSearchKeywordActivity(!TextUtils.isEmpty(item.getOriginalKeyword()) ? item.getOriginalKeyword() : item.getKeyword());
                    }
                });
            }

            return convertView;
        }

        /**
         * Stored on the cell with setTag so that recycled cells skip findViewById.
         */
        private class ViewHolder {
            public TextView textView;
            public TextView rankTextView;
        }
    }

    /**
     * 인기셀러
     */
    private class ShopGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Same ten-cell rule as the keyword tab.
            if (popularShopList == null) return 0;
            return MAX_KEYWORD_SIZE;
        }

        @Override
        public KeywordShopData getItem(int position) {
            if (position >= popularShopList.size()) return null;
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

            // Same column mapping as the keyword grid: ranks 1 to 5 run down the left column and 6
            // to 10 down the right.
            int realIndex = 0;
            if (position % 2 == 0) {
                realIndex = position / 2;
            } else {
                realIndex = (position - 1) / 2 + 5;
            }

            final KeywordShopData item = getItem(realIndex);

            if (item == null) {
                holder.rankTextView.setText("");
                holder.textView.setText("");
            } else {
                holder.rankTextView.setText("" + (realIndex + 1));
                holder.textView.setText(item.getShopTitle());
                // Tapping a shop opens its URL through AppUtils.startActivityWithUrl.
                convertView.setOnClickListener(v -> AppUtils.startActivityWithUrl(getContext(), item.getUrl()));
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView textView;
            public TextView rankTextView;
        }
    }

}
