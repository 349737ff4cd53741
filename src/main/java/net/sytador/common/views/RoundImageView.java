/*
 * Image view that clips its drawing to a rounded rectangle the size of the view, with the same
 * corner radius on both axes.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 둥근사각 이미지.
 */
public class RoundImageView extends AppCompatImageView {
    /**
     * Corner radius in pixels. setRadius does not invalidate, so a change shows on the next
     * redraw.
     */
    public float radius = 23.0f;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float roundPx) {
        radius = roundPx;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Path clipping is not supported with hardware acceleration before API 18, so on API 11 to
        // 17 the view falls back to a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        try {
            Path clipPath = new Path();
            RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException uo) {
            uo.printStackTrace();
        }

        super.onDraw(canvas);
    }
}
