/*
 * Scales the image uniformly so it covers the padded view area, anchored at the top-left corner,
 * which means any overflow is cut from the right or the bottom. The matrix is recomputed from both
 * setFrame and onLayout.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends androidx.appcompat.widget.AppCompatImageView {

	public TopCropImageView(Context context) {
		super(context);
		init();
	}

	public TopCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		recomputeImgMatrix();
	}

	/**
	 * This runs before super.setFrame, so it still sees the old size; the onLayout pass then
	 * recomputes with the new one.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		recomputeImgMatrix();
		return super.setFrame(l, t, r, b);
	}

	private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	private void recomputeImgMatrix() {
		final Drawable d = getDrawable();
		if (d == null) {
			return; 
		}
		
		Matrix m = getImageMatrix();
		final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		final int drawableWidth = d.getIntrinsicWidth();
		final int drawableHeight = d.getIntrinsicHeight();

		// widthScaleRatio holds the height ratio and heightScaleRatio holds the width ratio.
		// Example: a 200x100 view and a 100x100 drawable compare 10000 with 20000, so the width
		// ratio 2 is kept, and the scaled 200x200 image loses its bottom 100 px.
		float widthScaleRatio = (float)viewHeight / drawableHeight;
		float heightScaleRatio = (float)viewWidth / drawableWidth;
		
		float scaleRatio = heightScaleRatio;
		if ( (drawableWidth * viewHeight) > (drawableHeight * viewWidth) ) {
			scaleRatio = widthScaleRatio;
		}

		m.setScale(scaleRatio,scaleRatio);

		setImageMatrix(m);
	}

}
