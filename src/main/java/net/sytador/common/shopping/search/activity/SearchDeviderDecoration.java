/*
 * Draws spacing bands above RecyclerView rows whose view tag is the Integer 12. getItemOffsets
 * reserves space at the top of each such row. onDraw fills that band with mDivider underneath the
 * items, and onDrawOver then paints a one-dp mDarkerDivider line along the band's top edge. Rows
 * whose tag is missing or not an Integer get no offset and no drawing.
 */
package net.sytador.common.shopping.search.activity;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;

class SearchDeviderDecoration extends RecyclerView.ItemDecoration {
    private Paint mDivider;
    private Paint mDarkerDivider;
    private float dividerWidth;

    public SearchDeviderDecoration() {
        mDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDivider.setColor(Color.parseColor("#e6e6e6"));
        mDivider.setStyle(Paint.Style.FILL);

        mDarkerDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDarkerDivider.setColor(Color.parseColor("#bfbfbf"));
        mDarkerDivider.setStyle(Paint.Style.FILL);

        // Converts 1 dp to pixels with the system display metrics rather than the view's context;
        // at density 3.0 this gives 3.0 px, at 1.5 it gives 1.5 px.
        dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics());
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        for (int childCount = 0; childCount < parent.getChildCount(); childCount ++) {
            View child = parent.getChildAt(childCount);
            if (child != null && child.getTag() != null && child.getTag() instanceof Integer) {
                int viewType = (int)child.getTag();
                // Views tagged 12 get a filled spacing band above them
                if (viewType == 12) {
                    // The band runs across the parent's full width, from the decorated top (which
                    // includes the offset set in getItemOffsets) down to the view's own top.
                    c.drawRect(parent.getLeft(), layoutManager.getDecoratedTop(child), parent.getRight(), child.getTop(), mDivider);
                }
            }
        }
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        for (int childCount = 0; childCount < parent.getChildCount(); childCount ++) {
            View child = parent.getChildAt(childCount);
            if (child != null && child.getTag() != null && child.getTag() instanceof Integer) {
                int viewType = (int)child.getTag();
                if (viewType == 12) {
                    // Only children after the first attached one are checked, so the topmost
                    // visible tagged row never gets the line; the previous child is the one just
                    // before it in the parent's child order.
                    if (childCount > 0) {
                        View prevChild = parent.getChildAt(childCount - 1);
                        Object prevTag = prevChild.getTag();
                        // No darker line when the previous view is tagged 20
                        if (!(prevTag instanceof Integer) || (int) prevTag != 20) {
                            c.drawRect(parent.getLeft(), layoutManager.getDecoratedTop(child), parent.getRight(), layoutManager.getDecoratedTop(child) + dividerWidth, mDarkerDivider);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (view.getTag() != null && view.getTag() instanceof Integer && (int)view.getTag() == 12) {
            // The reserved height is dividerWidth truncated to int plus the category spacing, so a
            // 1.5 px width adds 1 px here while onDrawOver still draws a 1.5 px line.
            outRect.top = (int)dividerWidth + view.getContext().getResources().getDimensionPixelOffset(R.dimen.category_list_spacing);
        }
    }
}
