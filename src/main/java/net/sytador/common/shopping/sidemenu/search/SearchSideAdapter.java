/*
 * Feeds a RecyclerView with five fixed rows followed by one row per category in mCategoryList. For
 * the fixed rows the view type equals the position, and every later position gets TYPE_CATEGORY,
 * so positions map to rows without a lookup table. The refine, deal and image search rows forward
 * taps to the refine and deal listeners. They read the last search's filter and price range, both
 * inherited from SideAdapter. setCategoryData and setTitle replace the data and refresh the
 * matching rows.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.sidemenu.holder.AllCategoryTextHolder;
import net.sytador.common.shopping.sidemenu.holder.SearchItemViewHolder;
import net.sytador.common.shopping.sidemenu.holder.SearchTitleHeaderHolder;
import net.sytador.common.utils.AppUtils;

/**
 * Rows of the search result side menu: the all-categories row, the keyword title, the refine
 * panel, the deal and image search rows, then one row per category of the result.
 */
public class SearchSideAdapter extends SideAdapter {

    /**
     * Each fixed type's value is also its row position. The five must stay 0 to 4 in this order,
     * and TYPE_CATEGORY must not be any of them.
     */
    private static final int TYPE_ALL_CATEGORY = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_REFINE = 2;
    private static final int TYPE_DEAL = 3;
    private static final int TYPE_IMAGE_SEARCH = 4;
    private static final int TYPE_CATEGORY = 5;
    /** Rows before the categories. */
    private static final int FIXED_ROW_COUNT = 5;

    private Context mContext;
    private List<CategorySearchResult> mCategoryList = new ArrayList<>();
    private String[] mKeywords;
    private String[] mCategoryNameHistory;

    public SearchSideAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference and must not be null, because getItemCount reads its size.
     * Every row is redrawn.
     */
    public void setCategoryData(List<CategorySearchResult> categoryList) {
        mCategoryList = categoryList;
        notifyDataSetChanged();
    }

    public void setTitle(String[] keywords, String[] categoryNameHistory) {
        mKeywords = keywords;
        mCategoryNameHistory = categoryNameHistory;
        // TYPE_TITLE is passed as a position, which works because the title row's position equals
        // its type, 1.
        notifyItemChanged(TYPE_TITLE);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 3 gives TYPE_DEAL, and positions 5, 6 and 7 all give TYPE_CATEGORY.
        return position < FIXED_ROW_COUNT ? position : TYPE_CATEGORY;
    }

    @Override
    public int getItemCount() {
        // With an empty category list the menu still shows its five fixed rows.
        return FIXED_ROW_COUNT + mCategoryList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ALL_CATEGORY:
                return new AllCategoryTextHolder(LayoutInflater.from(mContext).inflate(R.layout.item_side_category_all, parent, false)) {
                    @Override
                    public void drawerClose() {
                        // The category map opens above the search screen; its drawer stays as it is.
                    }
                };
            case TYPE_TITLE:
                return new SearchTitleHeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_side_title, parent, false));
            case TYPE_REFINE:
                // Each refine row builds its own RefineView and forwards Apply to the refine
                // listener, if one is set.
                return new RowHolder(new net.sytador.common.shopping.sidemenu.RefineView(mContext) {
                    @Override
                    public void reFine(String keyword, String filter, String minPrice, String maxPrice) {
                        if (mRefineListener != null) {
                            mRefineListener.reFine(keyword, filter, minPrice, maxPrice);
                        }
                    }
                });
            case TYPE_DEAL:
                return new RowHolder(createTextRow(R.string.special_deals, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDealViewListener != null) {
                            // The deal row searches again with no added keyword but with the
                            // current delivery filter and price range, through the deal listener.
                            mDealViewListener.reFine("", mFilter, mMinPrice, mMaxPrice);
                        }
                    }
                }));
            case TYPE_IMAGE_SEARCH:
                return new RowHolder(createTextRow(R.string.image_search, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRefineListener != null) {
                            // Image search goes through the refine listener, whose type adds
                            // imageSearch to reFine.
                            mRefineListener.imageSearch();
                        }
                    }
                }));
            default:
                return new SearchItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_side_category, parent, false)) {
                    @Override
                    public void drawerClose() {
                    }
                };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The all-categories, deal and image search rows are complete once created and need no
        // binding.
        switch (holder.getItemViewType()) {
            case TYPE_TITLE:
                // The title is bound only once both the keyword array and the category history
                // array are set. Otherwise the row keeps what it last showed.
                if (mKeywords != null && mCategoryNameHistory != null) {
                    ((SearchTitleHeaderHolder) holder).bindKeywordHistory(mKeywords, mCategoryNameHistory);
                }
                break;
            // Each bind resets the refine panel to the last search's filter and prices and clears
            // its keyword field.
            case TYPE_REFINE:
                ((net.sytador.common.shopping.sidemenu.RefineView) holder.itemView)
                        .setRefineStateForLastSearch("", mFilter, mMinPrice, mMaxPrice);
                break;
            // Example: position 7 binds mCategoryList.get(2), since the category rows start after
            // the five fixed ones.
            case TYPE_CATEGORY:
                ((SearchItemViewHolder) holder).bindData(mCategoryList.get(position - FIXED_ROW_COUNT), true);
                break;
        }
    }

    private View createTextRow(int textRes, View.OnClickListener listener) {
        TextView textView = new TextView(mContext);
        // The row uses RecyclerView layout params because it is itself the item view. It is full
        // width and 45 dp high, with the same 24 dp left padding as the other side menu rows.
        textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 45)));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding(AppUtils.dipToPx(mContext, 24), 0, 0, 0);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText(textRes);
        textView.setOnClickListener(listener);
        return textView;
    }

    /**
     * A plain holder for rows built in code; binding reaches their views through itemView.
     */
    private static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
