package net.sytador.common.views.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.utils.AppUtils;

/**
 * Spacing of the image search results: 1 dp between the images of the grid and below each row.
 * Rows that take the full width (titles and headers) keep no spacing.
 */
public class ImageResultDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        if (!(layoutManager instanceof GridLayoutManager) || position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount = gridLayoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
        int spanSize = lookup.getSpanSize(position);
        if (spanSize >= spanCount) {
            return;
        }
        int space = AppUtils.dipToPx(parent.getContext(), 1f);
        int column = lookup.getSpanIndex(position, spanCount);
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + spanSize) * space / spanCount;
        outRect.bottom = space;
    }
}
