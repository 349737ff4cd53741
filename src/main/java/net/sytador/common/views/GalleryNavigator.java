/*
 * Draws a row of page-indicator dots and sizes itself to fit them. The default type draws mSize
 * dots, with the dot at mPosition in the on paint. The repeat type shows one page of at most
 * mMaximumCircleSize dots, flanked by left and right arrow bitmaps on the pages that have
 * neighbours. Callers set the count, position, radius, page size and type through setters.
 * setNavigationType(TYPE_REPEAT) loads the arrow bitmaps that both measuring and drawing in that
 * type read, so it must run before the view is measured.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import net.sytador.common.R;

/**
 * Gallery의 Navigator바를 구현.
 */
public class GalleryNavigator extends View {
    /**
     * Dot radius in dp, converted to pixels on every measure and draw; setRadius changes it for
     * this instance only.
     */
    private int RADIUS = 2;
    /**
     * Gap in dp between the edges of neighbouring dots.
     */
    private static final int SPACING = 6;

    /**
     * The paints belong to each instance, so setPaints recolors only this navigator.
     */
    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mSize = 4;
    /**
     * Dots per page in the repeat type; onDraw divides by it there, so it must not be zero.
     */
    private int mMaximumCircleSize = 10;
    private int mPosition = 0;

    public static int TYPE_DEFAULT = 0;
    public static int TYPE_REPEAT = 1;

    private int NAVIGATION_TYPE = TYPE_DEFAULT;

    private Bitmap rightArrow, leftArrow;

    public GalleryNavigator(Context context) {
        super(context);
        mOnPaint.setColor(Color.DKGRAY);
        mOffPaint.setColor(Color.LTGRAY);
    }

    public GalleryNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnPaint.setColor(Color.DKGRAY);
        mOffPaint.setColor(Color.LTGRAY);
    }

    /**
     * The count given here replaces the default of 4 before the first measure.
     */
    public GalleryNavigator(Context context, int size) {
        this(context);
        mSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radius = dp(getContext(), this.RADIUS);
        int spacing = dp(getContext(), SPACING);

        if (NAVIGATION_TYPE == TYPE_DEFAULT) {
            for (int i = 0; i < mSize; ++i) {
                if (i == mPosition) {
                    // Centers step by one diameter plus the gap, e.g. radius 2 px and spacing 6 px
                    // put them at x 2, 12, 22, 32, all on the line y = radius.
                    canvas.drawCircle((radius * 2 + spacing) * i + radius, radius, radius, mOnPaint);
                } else {
                    canvas.drawCircle((radius * 2 + spacing) * i + radius, radius, radius, mOffPaint);
                }
            }
        } else if (NAVIGATION_TYPE == TYPE_REPEAT) {
            /* < <> <> >
             * < <<> <> >
             * < <> <<> >
             * < <> <> <<>
             * <> <> <> >
             * < <> <> <>
             * 위와같은 타입으로 노출
             * */

            int size = mSize / mMaximumCircleSize;
            // size counts full pages and modSize the dots on a last, partial page; e.g. mSize 25
            // with 10 per page gives 2 full pages and 5 dots left over.
            int modSize = mSize % mMaximumCircleSize;

            if (modSize > 0) {
                //전체 - 나머지 까지 왼쪽 right arror 처리
                if (mPosition < (mMaximumCircleSize * size)) {
                    //왼쪽
                    if (mPosition >= mMaximumCircleSize) {
                        // Slot 0 holds the left arrow at x 0, the dots fill slots 1 to max, and
                        // the right arrow takes slot max + 1.
                        canvas.drawBitmap(leftArrow, 0, (getHeight() - rightArrow.getHeight()) / 2, null);
                    }

                    for (int i = 0; i < mMaximumCircleSize; ++i) {
                        if (i == (mPosition % mMaximumCircleSize)) {
                            // The lit dot is the position modulo the page size, e.g. position 12
                            // lights the third dot of the second page.
                            canvas.drawCircle((radius * 2 + spacing) * (i + 1) + radius, getHeight() / 2, radius, mOnPaint);
                        } else {
                            canvas.drawCircle((radius * 2 + spacing) * (i + 1) + radius, getHeight() / 2, radius, mOffPaint);
                        }
                    }

                    //오른쪽
                    if (mPosition / mMaximumCircleSize <= size) {
                        // Inside this branch mPosition is below max × size, so the quotient is
                        // below size and every full page gets a right arrow.
                        canvas.drawBitmap(rightArrow, (radius * 2 + spacing) * (1 + mMaximumCircleSize), (getHeight() - rightArrow.getHeight()) / 2, null);
                    }
                } else {
                    // On the partial last page a left arrow appears whenever a full page comes
                    // before it, and only modSize dots are drawn; e.g. position 22 of 25 lights
                    // the third of 5 dots and gets no right arrow.
                    if (size != 0) {
                        canvas.drawBitmap(leftArrow, 0, (getHeight() - leftArrow.getHeight()) / 2, null);
                    }

                    for (int j = 0; j < modSize; j++) {
                        if (j == (mPosition % mMaximumCircleSize)) {
                            canvas.drawCircle((radius * 2 + spacing) * (j + 1) + radius, getHeight() / 2, radius, mOnPaint);
                        } else {
                            canvas.drawCircle((radius * 2 + spacing) * (j + 1) + radius, getHeight() / 2, radius, mOffPaint);
                        }
                    }
                }
            } else {
                // With no remainder every page is full; e.g. mSize 20 with 10 per page gives
                // positions 0–9 only the right arrow and 10–19 only the left.
                for (int i = 0; i < mMaximumCircleSize; ++i) {
                    if (mPosition >= mMaximumCircleSize) {
                        canvas.drawBitmap(leftArrow, 0, (getHeight() - rightArrow.getHeight()) / 2, null);
                    }
                    if (i == (mPosition % mMaximumCircleSize)) {
                        canvas.drawCircle((radius * 2 + spacing) * (i + 1) + radius, getHeight() / 2, radius, mOnPaint);
                    } else {
                        canvas.drawCircle((radius * 2 + spacing) * (i + 1) + radius, getHeight() / 2, radius, mOffPaint);
                    }

                    if (mPosition < (size - 1) * mMaximumCircleSize) {
                        canvas.drawBitmap(rightArrow, (radius * 2 + spacing) * (1 + mMaximumCircleSize), (getHeight() - rightArrow.getHeight()) / 2, null);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and takes exactly the size the dots need: 4 dots at radius 2
        // px and spacing 6 px give 4 × 10 − 6 = 34 px, ending at the last dot's right edge. The
        // repeat type takes its height from the right arrow bitmap.
        int spacing = dp(getContext(), SPACING);

        if (NAVIGATION_TYPE == TYPE_DEFAULT)
            setMeasuredDimension(mSize * (dp(getContext(), this.RADIUS) * 2 + spacing) - spacing, dp(getContext(), this.RADIUS) * 2);
        else if (NAVIGATION_TYPE == TYPE_REPEAT)
            setMeasuredDimension((mMaximumCircleSize + 2) * (dp(getContext(), this.RADIUS) * 2 + spacing) - spacing, rightArrow.getHeight());
    }

    /**
     * Only stores the index; nothing here asks for a redraw, so the new dot shows on the next
     * draw.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Stores the count without requesting layout, so the default type's width follows it only
     * after the next measure.
     */
    public void setSize(int size) {
        mSize = size;
    }

    public int getSize() {
        return mSize;
    }

    public void setRadius(int radius) {
        RADIUS = radius;
    }

    public void setNavigationType(int type) {
        NAVIGATION_TYPE = type;

        // Bitmaps are decoded only for TYPE_REPEAT; switching back to the default keeps them, but
        // that type never reads them.
        if (type == TYPE_REPEAT) {
            rightArrow = BitmapFactory.decodeResource(getResources(), R.drawable.shopping_gallery_navi_page_next);
            leftArrow = BitmapFactory.decodeResource(getResources(), R.drawable.page_prev);
        }
    }

    public void setMaximumCircleSize(int size) {
        mMaximumCircleSize = size;
    }

    public void setPaints(int on, int off) {
        mOnPaint.setColor(on);
        mOffPaint.setColor(off);
    }

    public void setBlack() {
        // Both colors are black: the on dot is nearly opaque and the off dot translucent.
        setPaints(0xE6000000, 0x66000000);
    }

    /**
     * Truncates rather than rounds, e.g. 2 dp at density 2.625 is 5.25 px and becomes 5.
     */
    private int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }
}
