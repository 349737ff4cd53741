package net.sytador.common.views.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space pixels between the columns of a GridLayoutManager, none at the outer edges. Every
 * column keeps the same width: with 2 columns and 10 px, the left column gets 5 px on its right
 * and the right column 5 px on its left.
 */
public class GridColumnSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public GridColumnSpaceDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = gridLayoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
        int spanSize = lookup.getSpanSize(position);
        if (spanSize >= spanCount) {
            // A row of its own has no columns to space.
            return;
        }
        int column = lookup.getSpanIndex(position, spanCount);
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + spanSize) * mSpace / spanCount;
    }
}
