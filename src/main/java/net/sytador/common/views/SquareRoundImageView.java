/*
 * Image view whose height follows its width times a ratio and whose drawing is clipped to a
 * rounded rectangle. The ratio comes from the SquareImageView styled attribute or from
 * changeHeightRatio, which requests a new layout. The corner radius is in pixels and is applied on
 * each onDraw.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import net.sytador.common.R;

public class SquareRoundImageView extends BorderImageView {
    private float heightRatio = 1f;
    /**
     * setRadius does not invalidate the view, so a new radius shows up only on the next draw.
     */
    public float radius = 23f;


    /**
     * This constructor reads no attributes, so heightRatio stays 1 and the view is square.
     */
    public SquareRoundImageView(Context context) {
        super(context, null);
    }

    public SquareRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView, defStyle, 0);
        float heightRatio = a.getFloat(0, 1f);

        // Index 0 is the first attribute of the SquareImageView styleable; the default of 1
        // already matches the field, so a relayout is requested only for other values.
        if (heightRatio != 1f) {
            changeHeightRatio(heightRatio);
        }

        a.recycle();
    }

    public SquareRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageViewStyle);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Canvas.clipPath is not supported with hardware acceleration on API 11–17, so the view is
        // moved to a software layer there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        try {
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec and the width mode are ignored. Example: a width of 300 px with ratio
        // 0.75 measures 300 × 225.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * heightRatio);
        setMeasuredDimension(width, height);
    }

    public void changeHeightRatio(float ratio) {
        heightRatio = ratio;

        requestLayout();
    }
}
