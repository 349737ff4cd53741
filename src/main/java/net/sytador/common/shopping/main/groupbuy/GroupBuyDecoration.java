/*
 * Paints a full-width background of a fixed fill colour behind some rows of a RecyclerView, before
 * the rows are drawn. onDraw walks the visible children in order and reads each child's tag as its
 * view type. It shades every other PLUS_ITEM row, starting with the first, then shades the first
 * PLUS_MORE row and stops. For example, visible tags PLUS_ITEM, PLUS_ITEM, PLUS_ITEM, PLUS_MORE
 * shade the first and third items and the more row.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class GroupBuyDecoration extends RecyclerView.ItemDecoration {

    private Paint plusItemBackground;

    public GroupBuyDecoration() {
        plusItemBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        plusItemBackground.setColor(Color.parseColor("#fffbf6"));
        plusItemBackground.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        // Counts visible plus items only, so the alternation restarts from the first plus item on
        // screen at each draw.
        int plusItemCount = 0;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null && child.getTag() != null) {
                // Casting to int requires every non-null tag to be an Integer; a tag of any other
                // type throws ClassCastException.
                int type = (int) child.getTag();
                if (type == GroupBuyViewType.PLUS_ITEM) {
                    if (plusItemCount % 2 == 0) {
                        drawRect(canvas, parent, child);
                    }
                    plusItemCount++;
                } else if (type == GroupBuyViewType.PLUS_MORE) {
                    drawRect(canvas, parent, child);
                    break;
                }
            }
        }
    }

    private void drawRect(Canvas canvas, RecyclerView parent, View child) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Decorated top and bottom include the item's decoration insets, so the fill covers the
        // whole row slot.
        float top = layoutManager.getDecoratedTop(child);

        canvas.drawRect(parent.getLeft(), top, parent.getRight(), layoutManager.getDecoratedBottom(child), plusItemBackground);
    }

}
