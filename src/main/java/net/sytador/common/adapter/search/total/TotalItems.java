package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.Searches;

/**
 * The goods of the search result in the chosen list type. oneList and qPlayList show one goods a
 * row; twoList shows two a row, so the section then spans half as many rows, rounded up.
 */
public abstract class TotalItems extends TotalItemList {

    private Context mContext;
    private ArrayList<SytadorSearchAPIResult> mItems;
    private Searches.ListType mListType;

    public TotalItems(Context context, List<SytadorSearchAPIResult> list, Searches.ListType listType) {
        super(context, list);
        mContext = context;
        mItems = new ArrayList<>(list);
        mListType = listType;
        super.changeList(mItems);
    }

    /**
     * The number of goods, not of rows.
     */
    public int getCount() {
        return mItems.size();
    }

    public void changeListType(Searches.ListType listType) {
        mListType = listType;
    }

    @Override
    public void changeList(List<SytadorSearchAPIResult> list) {
        mItems = new ArrayList<>(list);
        super.changeList(mItems);
    }

    public void addMoreItem(List<SytadorSearchAPIResult> list) {
        mItems.addAll(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType != SearchTotalAdapter.ContentsViewType.itemsGallery.getValue()) {
            return super.onCreateViewHolder(viewGroup, viewType);
        }

        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ListTypeViewHolder[] cells = new ListTypeViewHolder[2];
        for (int i = 0; i < cells.length; i++) {
            View cell = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_search_one, row, false);
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            cells[i] = new ListTypeViewHolder(cell);
        }
        return new GalleryRowHolder(row, cells);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof GalleryRowHolder)) {
            super.onBindViewHolder(viewHolder, position);
            return;
        }

        // Row p shows goods 2p and 2p + 1; an odd last goods leaves the right cell empty.
        ListTypeViewHolder[] cells = ((GalleryRowHolder) viewHolder).cells;
        for (int i = 0; i < cells.length; i++) {
            int itemPosition = position * 2 + i;
            if (itemPosition < mItems.size()) {
                cells[i].itemView.setVisibility(View.VISIBLE);
                super.onBindViewHolder(cells[i], itemPosition);
            } else {
                cells[i].itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static class GalleryRowHolder extends ViewHolder {
        private final ListTypeViewHolder[] cells;

        GalleryRowHolder(View itemView, ListTypeViewHolder[] cells) {
            super(itemView);
            this.cells = cells;
        }
    }
}
