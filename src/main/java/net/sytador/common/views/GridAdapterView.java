package net.sytador.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import net.sytador.common.R;

/**
 * GridView based on AdapterView. This can be used particularly to implement "more view":
 * only the first rows are laid out while the view is not expanded.
 **/
public class GridAdapterView extends AdapterView {
    /**
     * Value for {@link #setNumColumns(int) setNumColumns} to indicate the grid
     * should always dynamically fit columns to the available space.
     */
    public static final int AUTO_FIT = -1;

    /**
     * Stretch mode indicating that column stretching is turned off.
     */
    public static final int NO_STRETCH = 0;

    /**
     * Stretch mode indicating that the extra space should be allocated amongst the columns
     * to make them wider.
     */
    public static final int STRETCH_COLUMN_WIDTH = 2;

    /**
     * Stretch mode indicating that the extra space should be allocated to the spacing
     * between columns.
     * Spacing=(AvaliableSpace-ColumnWidth)/number of columns-1
     */
    public static final int STRETCH_SPACING = 1;

    /**
     * Stretch mode indicating that the extra space should be allocated amongst the columns
     * to make the spacing between columns and the grid margins the same across the grid.
     * Spacing=(AvaliableSpace-ColumnWidth)/number of columns+1
     */
    public static final int STRETCH_SPACING_UNIFORM = 3;

    /**
     * Set only through setAdapter. Children are built from it only while the view has none; see
     * onMeasure.
     */
    private Adapter mAdapter;
    private int mColumnWidth;

    /**
     * These requested values come from attributes or setters. determineColumns turns them into
     * mNumColumns, mColumnWidth and mHorizontalSpacing on every measure.
     */
    private int mRequestedColumnWidth;
    private int mRequestedNumColumns;
    private int mRequestedHorizontalSpacing;

    /**
     * determineColumns overwrites mNumColumns, so the 3 here only matters to isVisibleChild before
     * the first measure.
     */
    private int mNumColumns = 3;
    private int mClosedRowCount = 3;
    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;
    private int mStretchMode = STRETCH_COLUMN_WIDTH;
    private boolean isExpanded = false;
    private boolean isAlignBaseLine = false;

    public GridAdapterView(Context context) {
        // No attributes are read here, so mRequestedNumColumns stays 0 and determineColumns clamps
        // it to one column. The closed row count keeps its field value of 3.
        super(context, null);
    }

    public GridAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gridViewStyle);
    }

    public GridAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridAdapterView, defStyle, 0);
        setHorizontalSpacing(a.getDimensionPixelOffset(2, 0));
        setVerticalSpacing(a.getDimensionPixelOffset(5, 0));
        // A negative attribute value leaves the default STRETCH_COLUMN_WIDTH in place.
        int stretchMode = a.getInt(4, STRETCH_COLUMN_WIDTH);
        if (stretchMode >= 0) {
            setStretchMode(stretchMode);
        }
        // -1 marks an absent width. The requested width then stays 0, and under
        // STRETCH_COLUMN_WIDTH the whole row width is shared out among the columns.
        int columnWidth = a.getDimensionPixelOffset(1, -1);
        if(columnWidth > 0) {
            setColumnWidth(columnWidth);
        }
        // Without these attributes the grid has one column and two closed rows.
        setNumColumns(a.getInt(3, 1));

        setClosedRowCount(a.getInt(0, 2));

        a.recycle();
    }

    public boolean isExpanded() {
        return this.isExpanded;
    }

    public void setAlignBaseLine(boolean baseline) {
        this.isAlignBaseLine = baseline;
        requestLayout();
    }

    /**
     * Only the closed-row limit in layoutItems and isVisibleChild depend on this flag.
     */
    public void setExpanded(boolean expand) {
        this.isExpanded = expand;
        requestLayout();
    }

    /**
     * Sets the number of columns in the grid
     * @param numColumns
     *          The desired number of columns, or AUTO_FIT to automatically fit as many columns
     *          as can fit in the available space.
     *
     */
    public void setNumColumns(int numColumns) {
        if (numColumns != mRequestedNumColumns) {
            mRequestedNumColumns = numColumns;
            requestLayout();
        }
    }

    private void setColumnWidth(int columnWidth) {
        if (columnWidth != mRequestedColumnWidth) {
            mRequestedColumnWidth = columnWidth;
            requestLayout();
        }
    }

    /**
     * Defines how column widths should be stretched to fill the available empty space, if any.
     *
     * @param stretchMode
     *          Either NO_STRETCH,
     *          STRETCH_COLUMN_WIDTH,
     *          STRETCH_SPACING,
     *          STRETCH_SPACING_UNIFORM
     */
    private void setStretchMode(int stretchMode) {
        if (stretchMode != mStretchMode) {
            mStretchMode = stretchMode;
            requestLayout();
        }
    }

    /**
     * Sets the vertical spacing between grid items.
     *
     * @param verticalSpacing
     *          The desired vertical spacing in pixels.
     */
    private void setVerticalSpacing(int verticalSpacing) {
        if (verticalSpacing != mVerticalSpacing) {
            mVerticalSpacing = verticalSpacing;
            requestLayout();
        }
    }

    /**
     * Sets the horizontal spacing between grid items.
     *
     * @param horizontalSpacing
     *          The desired horizontal spacing in pixels.
     *
     */
    private void setHorizontalSpacing(int horizontalSpacing) {
        if (horizontalSpacing != mRequestedHorizontalSpacing) {
            mRequestedHorizontalSpacing = horizontalSpacing;
            requestLayout();
        }
    }

    /**
     * Sets the number of rows to be displayed when not expanded.
     *
     * @param rowCount
     *          The number of rows shown while closed
     * @see #isVisibleChild(int) to check expand status
     */
    public void setClosedRowCount(int rowCount) {
        if (rowCount != this.mClosedRowCount) {
            this.mClosedRowCount = rowCount;
            requestLayout();
        }
    }

    /**
     * Selection is not supported.
     */
    @Override
    public void setSelection(int position) {}

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * This does not clear existing children or request a layout. Children are rebuilt only when
     * there are none, for example after notifyDataSetChanged removes them.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    	// A child with a drawing cache is still drawn, but this reports that no invalidate() was
    	// issued.
    	if (child.getDrawingCache() == null) {
    		return super.drawChild(canvas, child, drawingTime);
    	}
    	
		super.drawChild(canvas, child, drawingTime);
		return false;
	}

    /**
     * Adds a child view to the GridAdapterView and measures it at the column width.
     * Does not check available space.
     */
    private void addViewAndMeasure(View child) {
        // Children without layout params get MATCH_PARENT by WRAP_CONTENT. The width is then
        // replaced by the column width either way.
        LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        p.width = mColumnWidth;
        // This enables the drawing cache that drawChild checks.
        child.setDrawingCacheEnabled(true);

        int wms = View.MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY);
        // An unspecified height lets each child take its natural height, and rows are sized from
        // these measured heights.
        int hms = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int mcw = getChildMeasureSpec(wms, 0, p.width);
        int mch = getChildMeasureSpec(hms, 0, p.height);

        child.measure(mcw, mch);

        // Passing true skips requestLayout, since this runs inside onMeasure.
        addViewInLayout(child, -1, p, true);
    }

    /**
     * Lays out the items of this collection row by row. While not expanded,
     * only the closed row count is laid out.
     *
     * @return int the y position where this collection of items ends
     */
    private int layoutItems() {
        // Start position is just below the top padding
        int nextY = getPaddingTop();

        int count = getChildCount();
        // Steps one row at a time. Example: 8 children in 3 columns give rows starting at 0, 3 and
        // 6.
        for (int start = 0; start < count; start += mNumColumns) {
            nextY = makeRow(start, nextY).getBottom();
            // Vertical spacing between rows
            if (start < count - mNumColumns) {
                nextY += mVerticalSpacing;
            }

            // While closed, the loop stops after the row starting at mNumColumns *
            // (mClosedRowCount - 1). With 3 columns and 2 closed rows that is the row at index 3,
            // so 6 children are placed and the rest are not positioned. A closed row count of 0 or
            // less never matches, so every row is laid out.
            if (!isExpanded() && start == mNumColumns * (mClosedRowCount - 1)) {
                break;
            }
        }

        // Includes the top padding; onMeasure adds the bottom padding and fading edges.
        return nextY;
    }

    /**
     * Layout a row. Each child is laid out at the explicit column width
     * and explicit column spacing
     * @param startItemIndex
     *          The child index to start the row
     * @param startY
     *          The Y Position the row starts at
     * @return
     *          The tallest element in the row
     */
    private View makeRow(int startItemIndex, int startY) {
        final int columnWidth = mColumnWidth;
        final int horizontalSpacing = mHorizontalSpacing;

        // Despite the name, this is the exclusive end index of the row, clamped so the last row
        // may be short.
        final int columnCount = Math.min(startItemIndex + mNumColumns, getChildCount());

        //Layout child to the cell
        int x = getPaddingLeft();
        int y = startY;
        View lastChild = null;
        int maxHeight = 0;

        // When aligned, every child in the row gets the row's tallest height
        if(isAlignBaseLine) {
            maxHeight = getMaxRowHeight(startItemIndex, columnCount);
        }

        for (int i = startItemIndex; i < columnCount; i++) {
            View child = getChildAt(i);
            int currentHeight = child.getMeasuredHeight();
            if (isAlignBaseLine) {
                currentHeight = maxHeight;
            }
            child.layout(x, y, x + columnWidth, y + currentHeight);
            // Only the left padding offsets the row; x advances by the column width plus the
            // computed spacing.
            x += columnWidth + horizontalSpacing;

            // The strict comparison keeps the first of equally tall children. In both modes this
            // child's bottom is the row's lowest edge, and layoutItems continues from it.
            if (lastChild == null || (lastChild.getMeasuredHeight() < child.getMeasuredHeight())) {
                lastChild = child;
            }
        }

        // Never null for layoutItems, since every row it asks for has at least one child.
        return lastChild;
    }

    /**
     * Finds the tallest measured height among the children of a row.
     * <p>Note : Children must be measured by {@link #addViewAndMeasure(View)} first</p>
     * @param start start index of child
     * @param end end index of child (exclusive)
     * @return The highest measured height
     */
    private int getMaxRowHeight(int start, int end) {
        // Returns 0 for an empty range.
        int rowMaxHeight = 0;
        for (int i = start; i < end; i++) {
            View child = getChildAt(i);
            if (rowMaxHeight == 0 || rowMaxHeight < child.getMeasuredHeight()) {
                rowMaxHeight = child.getMeasuredHeight();
            }
        }
        return rowMaxHeight;
    }

    /**
     *
     * @param availableSpace The width of the view available for placing elements
     * @return Whether the requested columns did not fit in the available space
      */
    private boolean determineColumns(int availableSpace) {
        final int requestedHorizontalSpacing = mRequestedHorizontalSpacing;
        final int stretchMode = mStretchMode;
        final int requestedColumnWidth = mRequestedColumnWidth;
        boolean didNotInitiallyFit = false;

        // Example: 1000 px available, width 300 and spacing 20 give (1000 + 20) / (300 + 20) = 3
        // columns. Adding one spacing accounts for n columns having only n - 1 gaps.
        if (mRequestedNumColumns == AUTO_FIT) {
            if (requestedColumnWidth > 0) {
                // Client told us to pick the number of columns
                mNumColumns = (availableSpace + requestedHorizontalSpacing) /
                        (requestedColumnWidth + requestedHorizontalSpacing);
            } else {
                // Without a requested width, AUTO_FIT falls back to two columns.
                mNumColumns = 2;
            }
        } else {
            // Client told us how many columns they wanted
            mNumColumns = mRequestedNumColumns;
        }

        // Make sure we have at least one column
        if (mNumColumns <= 0) {
            // Covers AUTO_FIT with a column wider than the space, and a requested count of 0 as
            // left by the one-argument constructor.
            mNumColumns = 1;
        }

        switch (stretchMode) {
            case NO_STRETCH:
                // Just lay out using the given parameters
                mColumnWidth = requestedColumnWidth;
                mHorizontalSpacing = requestedHorizontalSpacing;
                break;
            default:

                // Example: 1000 - 3 * 300 - 2 * 20 = 60 px left over. The value is negative when
                // the columns do not fit, which shrinks the columns or spacing below the request.
                int spaceLeftOver = availableSpace - (mNumColumns * requestedColumnWidth) -
                        ((mNumColumns - 1) * requestedHorizontalSpacing);

                didNotInitiallyFit = spaceLeftOver < 0;

                // A stretch mode outside 0 to 3 matches no case and keeps mColumnWidth and
                // mHorizontalSpacing from the previous measure.
                switch (stretchMode) {
                    case STRETCH_COLUMN_WIDTH:
                        // Stretch the column width
                        mColumnWidth = requestedColumnWidth + spaceLeftOver / (mNumColumns);
                        mHorizontalSpacing = requestedHorizontalSpacing;
                        break;

                    case STRETCH_SPACING:
                        // Stretch the spacing between columns
                        mColumnWidth = requestedColumnWidth;
                        if (mNumColumns > 1) {
                            // 20 + 60 / 2 gives gaps of 50 px.
                            mHorizontalSpacing = (requestedHorizontalSpacing
                                    + spaceLeftOver / (mNumColumns - 1));
                        } else {
                            // A single column has no gap, so all the leftover goes into the
                            // spacing, which makeRow adds only after that column.
                            mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
                        }
                        break;

                    case STRETCH_SPACING_UNIFORM:
                        // Stretch the spacing between columns and the side margins the same
                        // amount.
                        mColumnWidth = requestedColumnWidth;
                        if (mNumColumns > 1) {
                            // 20 + 60 / 4 gives gaps of 35 px.
                            mHorizontalSpacing = (requestedHorizontalSpacing
                                    + spaceLeftOver / (mNumColumns + 1));
                        } else {
                            mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
                        }
                        break;
                }
                break;
        }

        return didNotInitiallyFit;
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // If Adapter null then use default measure
        if (mAdapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The size is used whatever the measure mode, so the view always takes the full offered
        // width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Columns are computed before children are created, because addViewAndMeasure needs
        // mColumnWidth.
        determineColumns(widthSize - getPaddingLeft() - getPaddingRight());

        int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = mColumnWidth;
        }
        measureChildren(childWidthSpec, childHeightSpec);
        // Create the children from the adapter when there are none yet
        if (getChildCount() == 0 && mAdapter.getCount() > 0) {
            int count = mAdapter.getCount();
            for (int index = 0; index < count; index++) {
                // The convertView is null, so every child is inflated fresh and views are never
                // recycled here.
                View child = mAdapter.getView(index, null, this);
                addViewAndMeasure(child);
            }
        }

        // Children are positioned during measure. The height is the bottom of the last laid-out
        // row plus room for two fading edges and the bottom padding.
        int listBottom = layoutItems() + getVerticalFadingEdgeLength() * 2 + getPaddingBottom();
        setMeasuredDimension(widthSize, listBottom);
    }

    /**
     * Checks whether the child at the given index is shown in the current expand status.
     * @param index Index of child
     * @return true if the child is within the closed rows or the view is expanded
     */
    public boolean isVisibleChild(int index) {
        // Uses mNumColumns from the last measure and needs an adapter. Example: 3 columns, 2
        // closed rows and 10 items make indices 0 to 5 visible.
        int maxChildCount = Math.min(getAdapter().getCount(), mNumColumns * mClosedRowCount);
        boolean isVisibleChild = index < maxChildCount || isExpanded();

        return isVisibleChild;
    }

    /**
     * Removes all children so they are recreated from the adapter on the next layout.
     */
    public void notifyDataSetChanged() {
        // Removing the children is what makes the next onMeasure rebuild them from the adapter.
        removeAllViewsInLayout();
        invalidate();
        requestLayout();
    }
}
