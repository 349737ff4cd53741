package net.sytador.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import net.sytador.common.R;

/**
 * Image whose height follows its width times heightRatio (1, square, unless the layout's
 * heightRatio attribute or changeHeightRatio says otherwise).
 */
public class SquareImageView extends BorderImageView {
    private float heightRatio = 1f;

    public SquareImageView(Context context) {
        super(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView, defStyle, 0);
        // Index 0 is heightRatio, the only attribute of R.styleable.SquareImageView.
        heightRatio = a.getFloat(0, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // heightMeasureSpec is ignored. Example: width 300 px at ratio 1.1 gives 330 px.
        int height = (int) (width * heightRatio);
        setMeasuredDimension(width, height);
    }

    public void changeHeightRatio(float ratio) {
        heightRatio = ratio;
        requestLayout();
    }
}
