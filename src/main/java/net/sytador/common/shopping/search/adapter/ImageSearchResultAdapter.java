/*
 * Shows image search results in a grid, fed by the ImageSearchDataHelper it observes. Each update
 * stores the latest result as mData, replaces or extends mImageList depending on the page number,
 * and calls refreshIndexMap. That method rebuilds the ordered list of view types in the base
 * adapter and notifies the RecyclerView. onCreateViewHolder and onBindViewHolder then pick holders
 * by those types, and the span lookup set in the constructor lets only ITEM rows share a line.
 */
package net.sytador.common.shopping.search.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ImageSearchItems;
import net.sytador.common.shopping.search.ImageSearchDataHelper;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.keyword.holder.MoreButtonHolder;
import net.sytador.common.shopping.search.keyword.holder.SubHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageHistoryViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageItemViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;

public class ImageSearchResultAdapter extends VariousViewRecyclerViewAdapter implements Observer {

    private String keyword;
    private String imageUrl;
    private SearchListener mListener;
    private CategoryImageResult mData;
    private List<SytadorSearchAPIResult> mImageList;

    public ImageSearchResultAdapter(String keyword, String imageUrl, GridLayoutManager gridLayoutManager, final SearchListener listener) {
        this.imageUrl = imageUrl;
        this.keyword = keyword;
        mListener = listener;

        // The lookup assumes a grid of three spans: ITEM rows take one span, so results show three
        // per line, and every other row takes the full width. With no results, every row is full
        // width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getResultSize() == 0)
                    return 3;
                int viewType = getItemViewType(position);
                if (viewType == ViewType.ITEM)
                    return 1;
                else
                    return 3;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ViewType.TITLE) {
            return ImageHistoryViewHolder.newInstance(parent, viewType);
        } else if (viewType == ViewType.SUB_CATEGORY) {
            return SubHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == ViewType.ITEM) {
            return ImageItemViewHolder.newInstance(parent, viewType);
        } else if (viewType == ViewType.ITEM_MORE) {
            return MoreButtonHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == ViewType.HEADER) {
            // Header and footer are plain empty views used only as spacers; the header takes its
            // height from AppUtils.getNormalHeaderHeight and the footer is 44 dp tall.
            View convertView = new View(parent.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getNormalHeaderHeight(CommApplication.sAppContext, true));
            convertView.setLayoutParams(layoutParams);
            return new ViewHolder(convertView);
        } else if (viewType == ViewType.FOOTER) {
            View convertView = new View(parent.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(parent.getContext(), 44f));
            convertView.setLayoutParams(layoutParams);
            return new ViewHolder(convertView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ViewType.TITLE) {
            ((ImageHistoryViewHolder) holder).bindData(keyword, imageUrl);
        } else if (holder.getItemViewType() == ViewType.SUB_CATEGORY) {
            if (mData != null) {
                // Only the first element of the category result array is used, cast to a list of
                // CategorySearchResult; nothing is bound before mData arrives or when that list is
                // empty.
                List<CategorySearchResult> categoryList = (List) mData.getArrayOfCategorySearchResult().get(0);
                if (categoryList != null && categoryList.size() > 0) {
                    ((SubHolder) holder).sortCategoryResult(categoryList, "");
                }
            }
        } else if (holder.getItemViewType() == ViewType.ITEM) {
            ((ImageItemViewHolder) holder).bindData(mImageList.get(position - getIndexOfType(ViewType.ITEM)));

        } else if (holder.getItemViewType() == ViewType.ITEM_MORE) {
            ((MoreButtonHolder) holder).bindData(isMoreItem());
        }
    }

    /**
     * Rebuilds the rows in a fixed order: header, title, sub-category, then the result items and
     * the more button when there are results, and finally the footer. With no results the list has
     * four rows.
     */
    private void refreshIndexMap() {
        clearViewTypeList();
        addViewType(ViewType.HEADER);
        addViewType(ViewType.TITLE);
        addViewType(ViewType.SUB_CATEGORY);
        if (mImageList != null && mImageList.size() > 0) {
            // ITEM is registered with the result count, and onBindViewHolder subtracts the
            // position returned by getIndexOfType(ITEM) to map a row back to an index in
            // mImageList.
            addViewType(ViewType.ITEM, getResultSize());

            if (isMoreItem())
                addViewType(ViewType.ITEM_MORE);
        }
        addViewType(ViewType.FOOTER);

        notifyDataSetChanged();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only notifications from ImageSearchDataHelper are handled, and both payload types go
        // through the same page-based merge.
        if (o instanceof ImageSearchDataHelper) {
            if (arg instanceof CategoryImageResult) {

                CategoryImageResult categoryImageResult = (CategoryImageResult) arg;
                this.mData = categoryImageResult;

                // A result without page info counts as page 1, so its list replaces mImageList. A
                // later page, say page 2, is appended after the items already loaded.
                int currentPage = 1;
                if (categoryImageResult.getPageInfo() != null)
                    currentPage = categoryImageResult.getPageInfo().getCurPage();

                // When the result carries no image list, mImageList keeps its previous content,
                // but mData and the row layout are still refreshed.
                if (categoryImageResult.getImageResult() != null) {
                    if (currentPage > 1) {
                        mImageList.addAll(categoryImageResult.getImageResult());
                    } else {
                        mImageList = categoryImageResult.getImageResult();
                    }
                }

                refreshIndexMap();

            } else if (arg instanceof ImageSearchItems) {
                ImageSearchItems items = (ImageSearchItems) arg;

                // The wrapped search items become mData, so isMoreItem and the sub-category row
                // read their page info and categories from them.
                mData = items.getSearchItems();

                int currentPage = 1;
                if (mData.getPageInfo() != null)
                    currentPage = mData.getPageInfo().getCurPage();

                if (mData.getImageResult() != null) {
                    if (currentPage > 1) {
                        mImageList.addAll(mData.getImageResult());
                    } else {
                        mImageList = mData.getImageResult();
                    }
                }

                refreshIndexMap();

            } else if (arg instanceof VolleyError) {
            }
        }
    }

    private int getResultSize() {
        return mImageList != null ? mImageList.size() : 0;
    }

    private boolean isMoreItem() {
        boolean isMore = false;
        try {
            // The total arrives as a string and is parsed; a total of "45" with 30 loaded results
            // returns true. If mData or its page info is null, the NullPointerException is caught
            // and the result is false.
            if (Integer.parseInt(mData.getPageInfo().getTotalSize()) > getResultSize()) {
                isMore = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isMore;
    }

    /**
     * Row type codes shared by the base adapter's type list, the span lookup and both holder
     * methods.
     */
    public class ViewType {
        public static final int TITLE = 0;
        public static final int SUB_CATEGORY = 1;
        public static final int ITEM = 2;
        public static final int ITEM_MORE = 3;
        public static final int HEADER = 4;
        public static final int FOOTER = 5;
    }
}
