package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that can draw a one-pixel border over its edges. With auto-resize on (the default),
 * the height follows the width in the aspect ratio of the drawable.
 */
public class BorderImageView extends ImageView {

    private final Paint mBorderPaint = new Paint();
    private boolean isBorderVisible = false;
    private boolean isAutoResize = true;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1f);
        mBorderPaint.setColor(Color.parseColor("#e5e5e5"));
    }

    public void setBorderVisible(boolean visible) {
        isBorderVisible = visible;
        invalidate();
    }

    /**
     * Sets the border colour and shows the border.
     */
    public void changeBorder(int color) {
        mBorderPaint.setColor(color);
        isBorderVisible = true;
        invalidate();
    }

    /**
     * Off keeps the size the layout gives, whatever the drawable's shape.
     */
    public void setIsAutoResize(boolean autoResize) {
        isAutoResize = autoResize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (isAutoResize && d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            // Example: a 600x300 image in a 300 px wide view is shown 150 px high.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isBorderVisible) {
            // The stroke is centred on the line, so it is inset by half its width.
            float half = mBorderPaint.getStrokeWidth() / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
        }
    }
}
