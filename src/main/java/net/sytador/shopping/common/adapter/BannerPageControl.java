/*
 * Draws a horizontal row of filled dots, one per page, with the dot at the current page index in
 * dark gray and the rest in light gray. setPageSize changes how many dots there are, so it
 * requests a new layout as well as a redraw. setPageIndex only changes which dot is dark, so it
 * only redraws. The view's size comes from the page count alone, whatever space the parent offers.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import gmkt.inc.android.common.util.GMKT_Utils;

public class BannerPageControl extends View implements IBannerPageControl {

    /**
     * Gap between neighbouring dots in dp; onDraw adds it to the diameter to step from one centre
     * to the next.
     */
    private static final int PADDING = 7;
    private static final float RADIUS = 4;
    /*
     * Status
     */
    /** current page index */
    private int mCurrentPage;
    /** pages count */
    private int mPageSize;
    /*
     * Views
     */
    /** draw paint */
    private Paint mPaint;
    private Paint mPaint2;
    
    public BannerPageControl(Context context) {
        super(context);

        initialization();
    }
    
    public BannerPageControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialization();
    }

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reserves 8 dp for each dot and each gap between dots and ignores both measure specs. For
        // 5 pages the width is 8 × (5 + 4) = 72 dp, and the height is one dot.
        setMeasuredDimension(GMKT_Utils.dipToPx(getContext(), 8) * (mPageSize + (mPageSize-1)), GMKT_Utils.dipToPx(getContext(), 8));
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * initialization
     */
    private final void initialization() {
        /*
         * draw brush
         */
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.LTGRAY);
        
        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(Color.DKGRAY);
    }

    @Override
    public int getCurrentPageIndex() {
        return this.mCurrentPage;
    }

    @Override
    public void setPageSize(int pages) {
        this.mPageSize = pages;
        requestLayout();
        invalidate();
    }
    
    @Override
    public int getPageSize() {
        return this.mPageSize;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        // The index is not range-checked: one outside 0 to page count minus 1 leaves every dot
        // light gray.
        this.mCurrentPage = pageIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*
         * Offset first x position
         */
        float x = GMKT_Utils.dipToPx(getContext(), RADIUS);
        float y = GMKT_Utils.dipToPx(getContext(), RADIUS);
        /*
         * Calculate x position of points to draw
         */
        for (int i = 0; i < mPageSize; i++) {
            /*
             * Draw points
             */
            if (mCurrentPage == i)
                canvas.drawCircle(x, y, GMKT_Utils.dipToPx(getContext(), RADIUS), mPaint2);
            else
                canvas.drawCircle(x, y, GMKT_Utils.dipToPx(getContext(), RADIUS), mPaint);
            /*
             * Calculate next x position
             */
            x += (GMKT_Utils.dipToPx(getContext(), RADIUS) * 2 + GMKT_Utils.dipToPx(getContext(), PADDING));
        } // end for
    } // end method

} // end class
