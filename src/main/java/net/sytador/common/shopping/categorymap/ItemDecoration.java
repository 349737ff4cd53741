/*
 * Draws separators for the category map's rows. GROUP and LARGE rows get a 1dp #dcdcdc line along
 * their bottom edge. MID rows are counted from the most recent GROUP or LARGE row, and each
 * odd-numbered one gets two 2px light bars: a horizontal bar under it that runs a further width to
 * the right, and a vertical bar on its right edge inset 10dp at top and bottom. Dp sizes are
 * converted with the system display metrics.
 */
package net.sytador.common.shopping.categorymap;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mDivider;
    private Paint mSmallDivider;
    private float dividerPadding;

    public ItemDecoration() {
        Resources res = Resources.getSystem();

        mDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDivider.setColor(Color.parseColor("#dcdcdc"));
        mDivider.setStyle(Paint.Style.STROKE);
        mDivider.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics()));

        mSmallDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallDivider.setColor(Color.parseColor("#f2f2f2"));
        mSmallDivider.setStyle(Paint.Style.FILL);
        dividerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // The count restarts at each GROUP or LARGE row, so MID pairing restarts under every
        // category. It only covers the visible children, in child order.
        int count = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);

            RecyclerView.ViewHolder holder = parent.getChildViewHolder(v);
            int itemViewType = holder.getItemViewType();
            if (itemViewType == CategoryAdapter.ViewType.GROUP || itemViewType == CategoryAdapter.ViewType.LARGE) {
                count = 0;
                c.drawLine(lm.getDecoratedLeft(v), lm.getDecoratedBottom(v), lm.getDecoratedRight(v), lm.getDecoratedBottom(v), mDivider);
            } else {
                count++;
                // Counts 1, 3, 5 draw and 2, 4 are skipped. For example, three MID rows after a
                // LARGE row get bars under the first and third.
                if (count % 2 == 1) {
                    int left = lm.getDecoratedLeft(v);
                    // Adding the view's own width stretches the bar under the neighbouring cell as
                    // well, so one rectangle covers the pair.
                    int right = lm.getDecoratedRight(v) + v.getWidth();
                    c.drawRect(left, lm.getDecoratedBottom(v), right, lm.getDecoratedBottom(v) + 2, mSmallDivider);
                    // A 2px vertical bar on the cell's right edge, shortened by dividerPadding at
                    // each end.
                    c.drawRect(lm.getDecoratedRight(v), lm.getDecoratedTop(v) + dividerPadding, lm.getDecoratedRight(v) + 2, lm.getDecoratedBottom(v) - dividerPadding, mSmallDivider);
                }
            }
        }
    }
}
