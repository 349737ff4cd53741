/*
 * Caps a ScrollView's height. The limit is read once from the layout's styled attributes at
 * construction, or set later through setMaxHeight. onMeasure hands that limit to ScrollView as an
 * AT_MOST bound in place of the parent's height constraint. Content shorter than the limit wraps,
 * and taller content is held to the limit and scrolls.
 */
package net.sytador.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import net.sytador.common.R;

public class MaxHeightScrollView extends ScrollView {
    private int maxHeight;
    /**
     * Fallback in pixels, not dp, used when the layout gives no value for the attribute.
     */
    private final int defaultHeight = 200;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) {
            return;
        }
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (isInEditMode()) {
            return;
        }
        init(context, attrs);
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // Index 0 is the first attribute of the MaxHeightScrollView styleable. A dimension
            // such as 150dp comes back already converted to pixels.
            maxHeight = a.getDimensionPixelSize(0, defaultHeight);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, desiredHeightSpec);
    }
}
