/*
 * Drives a search screen's RecyclerView in one of three modes chosen by mDataType. setResultData
 * switches to a list of matched strings with the keyword highlighted, setNoSearchResultData
 * switches to an empty list, and setDisplayData switches to a keyword panel: an image-history row,
 * then section titles, then keyword cells. Before any setter runs, mDataType is 0, so only the
 * image row shows. getItemCount resets defaultViewCount to 1, and getItemViewType and
 * onBindViewHolder subtract that offset from positions. The grid span lookup reads the same state
 * to decide which rows fill the width, and clicks on results or keywords go to the subclass
 * through sendKeyword.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.crop.SearchImageHistoryView;
import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.MamegoKeywordDataHelper;
import net.sytador.common.utils.ServiceNationType;

public abstract class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Number of rows placed before the titles in keyword mode; getItemCount sets it to 1 for the
     * image-history row, and the position arithmetic in binding and view typing depends on that.
     */
    private int defaultViewCount;
    private int mDataType;
    /**
     * Result strings shown in SEARCH_RESULT mode, indexed directly by adapter position because
     * that mode has no leading image row.
     */
    private List<String> objects;
    /**
     * Per result, the start index of the keyword inside the matching string; -1 means no highlight
     * and values below -1 skip binding.
     */
    private List<Integer> locList;
    private int keywordLength;
    /**
     * Section titles for keyword mode; holding two entries also switches titles and keyword cells
     * to a span of 1 in the grid.
     */
    private ArrayList<String> TitleList = new ArrayList<>();
    private ArrayList<KeywordData> ContentList = new ArrayList<>();
    /**
     * 0 when history and recommendations are interleaved, 1 for recommendations only, 2 for
     * history only; SearchDataViewHolder picks the text colour from it.
     */
    private int mListType;

    public static class ViewType {
        public static final int IMAGE_SEARCH = 0;
        public static final int SEARCH_RESULT = 1;
        public static final int KEYWORD_TITLE = 2;
        public static final int KEYWORD_DATA = 3;
        public static final int SEARCH_NO_RESULT = 4;
    }

    public abstract void sendKeyword(String keyword);

    public SearchResultAdapter(Context context, GridLayoutManager gridLayoutManager) {
        mContext = context;

        // Position 0 and every search result take span 2. In keyword mode, rows after the first
        // take span 1 only when both titles are present, so titles and interleaved cells pair up
        // side by side.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }
                int viewType = getItemViewType(position);
                if (viewType == ViewType.SEARCH_RESULT) {
                    return 2;
                } else if (TitleList != null && TitleList.size() == 2) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder's itemView is tagged with its view type; a type outside the four handled
        // here yields null.
        if (viewType == ViewType.IMAGE_SEARCH) {
            ImageHistoryViewHolder holder = new ImageHistoryViewHolder(new SearchImageHistoryView(mContext));
            holder.itemView.setTag(viewType);
            return holder;
        } else if (viewType == ViewType.SEARCH_RESULT) {
            SearchResultViewHolder holder = new SearchResultViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shopping_item_search, parent, false));
            holder.itemView.setTag(viewType);
            return holder;
        } else if (viewType == ViewType.KEYWORD_TITLE) {
            SearchTitleViewHolder holder = new SearchTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shopping_activity_search_keyword_title, parent, false));
            holder.itemView.setTag(viewType);
            return holder;
        } else if (viewType == ViewType.KEYWORD_DATA) {
            SearchDataViewHolder holder = new SearchDataViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shopping_activity_search_keyword_data, parent, false));
            holder.itemView.setTag(viewType);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Titles are indexed after the image row, and content after the image row and the titles.
        // With two titles, position 3 maps to ContentList index 3 - 2 - 1 = 0 and passes 2 as the
        // cell position.
        if (viewType == ViewType.SEARCH_RESULT) {
            ((SearchResultViewHolder) holder).bindData(position);
        } else if (viewType == ViewType.KEYWORD_TITLE) {
            ((SearchTitleViewHolder) holder).bindData(TitleList.get(position - defaultViewCount));
        } else if (viewType == ViewType.KEYWORD_DATA) {
            ((SearchDataViewHolder) holder).bindData(ContentList.get(position - TitleList.size() - defaultViewCount), position - defaultViewCount);
        }
    }

    class ImageHistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageHistoryViewHolder(View v) {
            super(v);
        }

    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {

        public TextView searchResultText;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            searchResultText = (TextView) itemView.findViewById(R.id.search_result_text);
            searchResultText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendKeyword(searchResultText.getText().toString());
                }
            });
        }

        /**
         * Highlights the keyword in the result at this position. Example: "apple pie" with loc 6
         * and keywordLength 3 colours "pie". A keywordLength of 0 returns before touching the
         * TextView, so a recycled holder keeps its old text.
         */
        public void bindData(int position) {
            if (keywordLength == 0) {
                return;
            }
            if (locList.get(position) < -1) {
                return;
            }
            SpannableStringBuilder str = new SpannableStringBuilder(objects.get(position));
            int color = mContext.getResources().getColor(R.color.theme_color);
            if (locList.get(position) != -1) {
                str.setSpan(new ForegroundColorSpan(color), locList.get(position), locList.get(position) + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The text is cleared first and then set only when the result string is non-empty, so
            // an empty result leaves a blank row.
            searchResultText.setText("");
            if (searchResultText.getText().toString().length() < objects.get(position).length()) {
                searchResultText.setText(str);
            }
        }

    }

    public class SearchTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SearchTitleViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.searchTitle);
        }

        public void bindData(String title) {
            textView.setText(title);
        }
    }

    public class SearchDataViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SearchDataViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.searchData);
        }

        /**
         * Shows the keyword, with an icon on the right when the helper flags its original keyword.
         * A click sends the original keyword, falling back to the displayed one when the original
         * is empty.
         */
        public void bindData(final KeywordData keywordData, int position) {

            textView.setText(keywordData.getKeyword());
            if (MamegoKeywordDataHelper.getInstance(mContext).isMamego(keywordData.getOriginalKeyword())) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getMameIconDrawableID(), 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            textView.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 5));
            textView.setOnClickListener(view -> {
                String keyword = TextUtils.isEmpty(keywordData.getOriginalKeyword()) ? keywordData.getKeyword() : keywordData.getOriginalKeyword();
                sendKeyword(keyword);
            });
            // In interleaved mode the passed position is offset by the two titles, so an odd
            // position is an odd ContentList index, which is a recommendation. For example, index
            // 1 arrives as 3 and is highlighted, while index 0 arrives as 2 and stays grey.
            // Recommendation-only lists are highlighted throughout, history-only lists are grey,
            // and the QB nation uses its own highlight colour.
            if (mListType == 1 || (mListType == 0 && position % 2 == 1)) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    textView.setTextColor(Color.parseColor("#7240d5"));
                } else {
                    textView.setTextColor(Color.parseColor("#ff3380"));
                }
            } else {
                textView.setTextColor(Color.parseColor("#7c7c7c"));
            }
        }
    }

    public void setResultData(List<String> objects, List<Integer> locList, int keywordLength) {
        mDataType = ViewType.SEARCH_RESULT;
        this.objects = objects;
        this.locList = locList;
        this.keywordLength = keywordLength;

        notifyDataSetChanged();
    }

    public void setNoSearchResultData() {
        mDataType = ViewType.SEARCH_NO_RESULT;
        notifyDataSetChanged();
    }

    /**
     * With both lists, builds exactly 20 cells: history at even indices and recommendations at odd
     * ones, taking at most 10 of each and filling gaps or nulls with empty KeywordData. Example: 3
     * history and 12 recommendations give history at 0, 2 and 4, placeholders at 6 to 18, and
     * recommendations 0 to 9 at the odd indices. If both lists are null, no titles or cells are
     * added and mListType keeps its previous value.
     */
    public void setDisplayData(ArrayList<KeywordData> historyList, ArrayList<KeywordData> recommendList) {
        mDataType = ViewType.KEYWORD_DATA;
        TitleList.clear();
        ContentList = new ArrayList<>();
        if (historyList != null && recommendList != null) {
            mListType = 0;
            TitleList.add(mContext.getResources().getString(R.string.search_history));
            TitleList.add(mContext.getResources().getString(R.string.search_hot));

            for (int i = 0; i < 10; i++) {
                if (historyList.size() > i && historyList.get(i) != null) {
                    ContentList.add((i * 2), historyList.get(i));
                } else {
                    ContentList.add((i * 2), new KeywordData(""));
                }

                if (recommendList.size() > i && recommendList.get(i) != null) {
                    ContentList.add((i * 2) + 1, recommendList.get(i));
                } else {
                    ContentList.add((i * 2) + 1, new KeywordData(""));
                }
            }
        } else if (recommendList != null) {
            mListType = 1;
            // The caller's list becomes ContentList itself. The next setDisplayData call replaces
            // ContentList with a new list and leaves the caller's list as it is.
            ContentList = recommendList;
            TitleList.add(mContext.getResources().getString(R.string.search_hot));
        } else if (historyList != null) {
            mListType = 2;
            ContentList = historyList;
            TitleList.add(mContext.getResources().getString(R.string.search_history));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        defaultViewCount = 1;
        if (mDataType == ViewType.SEARCH_RESULT) {
            // objects is only assigned by setResultData, which is also the only place that sets
            // this mode.
            return objects.size();
        } else if (mDataType == ViewType.KEYWORD_DATA) {
            return defaultViewCount + TitleList.size() + ContentList.size();
        } else if (mDataType == ViewType.SEARCH_NO_RESULT) {
            // The no-result mode reports zero rows, so even the image-history row disappears.
            return 0;
        } else {
            return defaultViewCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the image-history row in every mode except search results. In keyword
        // mode, the next TitleList.size() positions are titles and the rest are keyword cells.
        if (position == 0 && mDataType != ViewType.SEARCH_RESULT) {
            return ViewType.IMAGE_SEARCH;
        } else {
            if (mDataType == ViewType.SEARCH_RESULT) {
                return ViewType.SEARCH_RESULT;
            } else if (mDataType == ViewType.KEYWORD_DATA && position - defaultViewCount < TitleList.size()) {
                return ViewType.KEYWORD_TITLE;
            } else {
                return ViewType.KEYWORD_DATA;
            }
        }
    }
}
