package net.sytador.common.shopping.main;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells whether the last item of a grid is visible: reachedBottom when it comes into view,
 * aboveBottom when it leaves again. Each is called once per change.
 */
public abstract class RecyclerBottomOnScrollListener extends RecyclerView.OnScrollListener {

    private GridLayoutManager mLayoutManager;

    private boolean isBottom = false;

    public RecyclerBottomOnScrollListener(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int itemCount = mLayoutManager.getItemCount();
        boolean bottom = itemCount > 0 && mLayoutManager.findLastVisibleItemPosition() >= itemCount - 1;
        if (bottom != isBottom) {
            isBottom = bottom;
            if (bottom) {
                reachedBottom();
            } else {
                aboveBottom();
            }
        }
    }

    protected abstract void reachedBottom();

    protected abstract void aboveBottom();
}
