/*
 * Clips an image view's drawing to a rounded rectangle covering the whole view, with radius as the
 * corner radius in pixels, before the normal image drawing runs.
 */
package net.sytador.qlibrary.speechtotext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    public float radius = 23f;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the value; the new radius shows at the next draw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // From Honeycomb up to before Jelly Bean MR2, clipPath is not supported on
        // hardware-accelerated canvases, so the view switches to software rendering on those
        // versions.
        if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        try {
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }
}
