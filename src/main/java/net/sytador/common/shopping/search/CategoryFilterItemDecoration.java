/*
 * Paints a light gray line at the bottom edge of each attached row, spanning the list between its
 * side paddings.
 */
package net.sytador.common.shopping.search;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a 1 px divider under every row of the category filter list except the last.
 */
public class CategoryFilterItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public CategoryFilterItemDecoration() {
        mPaint.setColor(Color.parseColor("#e5e5e5"));
        mPaint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // childCount counts only attached rows, so the line skipped is under the last attached
        // child, which is the adapter's last item only when that item is laid out.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom();
            c.drawLine(left, y, right, y, mPaint);
        }
    }
}
