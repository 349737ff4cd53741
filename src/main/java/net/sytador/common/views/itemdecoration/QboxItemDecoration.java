/*
 * For each attached row that has a next item in the adapter, paints the one pixel just above the
 * child's bottom edge, unless that row or the next one is a divider. No item offsets are set, so
 * the line takes no room of its own. The loop covers only the children laid out at that moment.
 */
package net.sytador.common.views.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a hairline between two neighbouring rows of the Qbox list. Next to a divider row (view
 * type 7), which makes its own gap, no line is drawn.
 */
public class QboxItemDecoration extends RecyclerView.ItemDecoration {

    private static final int VIEW_TYPE_DIVIDER = 7;

    private final Paint mPaint = new Paint();

    public QboxItemDecoration() {
        mPaint.setColor(Color.parseColor("#e5e5e5"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The last item has no row below it, so it gets no line.
            if (position == RecyclerView.NO_POSITION || position + 1 >= adapter.getItemCount()) {
                continue;
            }
            if (adapter.getItemViewType(position) == VIEW_TYPE_DIVIDER
                    || adapter.getItemViewType(position + 1) == VIEW_TYPE_DIVIDER) {
                continue;
            }
            // Adding the translation keeps the line with its row while the row is animated.
            float bottom = child.getBottom() + child.getTranslationY();
            c.drawRect(child.getLeft(), bottom - 1, child.getRight(), bottom, mPaint);
        }
    }
}
