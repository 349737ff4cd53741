package net.sytador.common.shopping.sidemenu.search;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base adapter of a search side menu. It keeps the state of the last search for the refine row
 * and the listeners the refine and deal rows report to.
 */
public abstract class SideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected String mKeyword = "";
    protected String mFilter = "";
    protected String mMinPrice = "";
    protected String mMaxPrice = "";
    protected boolean isFullResearch = false;

    protected RefineView.RefineListener mRefineListener;
    protected RefineView.RefineListener mDealViewListener;

    /**
     * isFullResearch is true when the last search was a new search rather than a refine.
     */
    public void setRefineStateForLastSearch(String keyword, String filter, String minPrice, String maxPrice, boolean isFullResearch) {
        mKeyword = keyword;
        mFilter = filter;
        mMinPrice = minPrice;
        mMaxPrice = maxPrice;
        this.isFullResearch = isFullResearch;
        notifyDataSetChanged();
    }

    public void setRefineListener(RefineView.RefineListener listener) {
        mRefineListener = listener;
    }

    public void setDealViewListener(RefineView.RefineListener listener) {
        mDealViewListener = listener;
    }
}
