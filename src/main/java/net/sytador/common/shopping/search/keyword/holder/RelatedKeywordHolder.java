/*
 * Displays a horizontal strip of related search keywords. bindData swaps in a new list and
 * refreshes the inner KeywordAdapter. Each chip stores its keyword as a tag, and a click saves
 * that keyword to preferences and opens SearchTotalActivity with it.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.database.PreferenceManager;

public class RelatedKeywordHolder extends ViewHolder {

    /**
     * Shared by reference with KeywordAdapter and read on every bind. It may be null, which shows
     * an empty strip.
     */
    private List<String> mList;
    private KeywordAdapter mAdapter;

    public static RelatedKeywordHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_related, parent, false);
        view.setTag(viewType);
        return new RelatedKeywordHolder(view);
    }

    private RelatedKeywordHolder(View itemView) {
        super(itemView);

        RecyclerView mListView = itemView.findViewById(R.id.relative_recycler);

        mListView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        mListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
                // The first chip gets a leading margin of twice the title spacing plus a trailing
                // title spacing; every later chip gets only a trailing keyword spacing.
                int itemPositio = parent.getChildAdapterPosition(v);

                if (itemPositio == 0) {
                    int spacing = v.getContext().getResources().getDimensionPixelOffset(R.dimen.keyword_title_spacing);
                    outRect.left = spacing * 2;
                    outRect.right = spacing;
                } else {
                    outRect.right = v.getContext().getResources().getDimensionPixelOffset(R.dimen.keyword_spacing);
                }
            }
        });

        mAdapter = new KeywordAdapter();
        mListView.setAdapter(mAdapter);
    }

    public void bindData(List<String> relativeKeyword) {
        // Keeps the caller's list without copying it, then redraws all chips.
        mList = relativeKeyword;
        mAdapter.notifyDataSetChanged();
    }


    private class KeywordAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_related_keyword, parent, false);
            return new KeywordHolder(item);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            KeywordHolder viewHolder = (KeywordHolder) holder;

            TextView text = viewHolder.text;
            String keyword = mList.get(position);

            if (position == getLastItem()) {
                text.setText(String.format("%s", keyword));
            } else {
                text.setText(String.format("%s", keyword));
            }

            // Color and size are set on every bind, so recycled chips never keep earlier styling.
            text.setTextColor(Color.parseColor("#2c2c2c"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            // The tag is the keyword the click handler reads, so it must be refreshed on every
            // bind.
            text.setTag(keyword);
        }

        @Override
        public int getItemCount() {
            return mList != null ? mList.size() : 0;
        }

        private int getLastItem() {
            // Returns 0 for an empty list as well as for a single-item list.
            return getItemCount() > 0 ? getItemCount() - 1 : 0;
        }

        private class KeywordHolder extends ViewHolder {

            public TextView text;

            public KeywordHolder(View itemView) {
                super(itemView);


                text = itemView.findViewById(R.id.item_search_related_keyword);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = "";
                        // A missing or empty tag makes the click do nothing.
                        if (text.getTag() != null) {
                            tag = (String) text.getTag();
                        }
                        if (!TextUtils.isEmpty(tag)) {
                            // The keyword is saved before SearchTotalActivity starts, which
                            // receives it under the "keyword" extra.
                            PreferenceManager.getInstance(itemView.getContext()).setSearchKeyword(tag);

                            Intent intent = new Intent(itemView.getContext(), SearchTotalActivity.class);
                            intent.putExtra("keyword", tag);
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
