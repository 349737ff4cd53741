/*
 * Splits each gap between the two cells on either side of it, so every cell stays equally wide,
 * and adds the full space above every row except the first.
 */
package net.sytador.common.views.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space pixels between the cells of a GridLayoutManager, across columns and between rows,
 * none at the outer edges.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public GridItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            // A plain list only gets the space between rows.
            outRect.top = position > 0 ? mSpace : 0;
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount = gridLayoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
        int spanSize = lookup.getSpanSize(position);
        int column = lookup.getSpanIndex(position, spanCount);
        // Example: 3 columns and 9 px give column 0 left 0 and right 6, column 1 left 3 and right
        // 3, column 2 left 6 and right 0, so each cell loses 6 px.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + spanSize) * mSpace / spanCount;
        // The span group index is the row number, so the first row gets no space above it.
        outRect.top = lookup.getSpanGroupIndex(position, spanCount) > 0 ? mSpace : 0;
    }
}
