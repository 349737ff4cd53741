/*
 * Paints row dividers onto the RecyclerView canvas in onDraw, which runs before the rows draw,
 * reusing one Paint set up in the constructor.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a 1 px divider under every side menu row except the last.
 */
public class SideItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public SideItemDecoration() {
        mPaint.setColor(Color.parseColor("#eeeeee"));
        mPaint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // The bound counts only attached children, so the last row laid out on screen gets no
        // line, and zero or one child draws nothing.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom();
            c.drawLine(child.getLeft(), y, child.getRight(), y, mPaint);
        }
    }
}
