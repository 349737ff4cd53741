package net.sytador.common.shopping.curation;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once when the last rows of a staggered grid come into view. It stays quiet
 * until readyToLoad re-arms it, normally after the next page has arrived.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /** How many rows before the end the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 4;

    private StaggeredGridLayoutManager mLayoutManager;
    private boolean isLoading = false;

    public EndlessRecyclerOnScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (isLoading || dy <= 0) {
            return;
        }

        int[] lastPositions = mLayoutManager.findLastVisibleItemPositions(null);
        int lastVisible = 0;
        for (int position : lastPositions) {
            lastVisible = Math.max(lastVisible, position);
        }
        if (lastVisible >= mLayoutManager.getItemCount() - VISIBLE_THRESHOLD) {
            isLoading = true;
            onLoadMore();
        }
    }

    public void readyToLoad() {
        isLoading = false;
    }

    public abstract void onLoadMore();
}
