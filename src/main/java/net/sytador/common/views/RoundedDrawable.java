/*
 * Keeps the bitmap in a clamping BitmapShader on an antialiased paint. Each bounds change
 * recomputes the inset rectangle and the shader matrix. Draw then fills that rectangle as a
 * rounded rectangle painted by the shader. Alpha and color filter changes go to the same paint and
 * trigger a redraw.
 */
package net.sytador.common.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched over the bounds, inset by margin on every side, with corners rounded
 * to cornerRadius pixels.
 */
public class RoundedDrawable extends Drawable {

    private final float mCornerRadius;
    private final int mMargin;
    private final RectF mRect = new RectF();
    private final BitmapShader mBitmapShader;
    private final Paint mPaint;
    private final int mBitmapWidth;
    private final int mBitmapHeight;

    public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        mCornerRadius = cornerRadius;
        mMargin = margin;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();

        // CLAMP repeats the edge pixels wherever the drawn area reaches past the scaled bitmap.
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShader(mBitmapShader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // With bounds 0,0,100,60 and margin 5 the drawn rectangle becomes 5,5,95,55.
        mRect.set(bounds.left + mMargin, bounds.top + mMargin, bounds.right - mMargin, bounds.bottom - mMargin);

        // The shader is scaled so the whole bitmap fills the inset rectangle.
        Matrix shaderMatrix = new Matrix();
        if (mBitmapWidth > 0 && mBitmapHeight > 0) {
            // Width and height scale separately, so the aspect ratio is not kept: a 200x100 bitmap
            // in that 90x50 rectangle scales by 0.45 and 0.5. A bitmap with a zero side leaves the
            // matrix unscaled.
            shaderMatrix.setScale(mRect.width() / mBitmapWidth, mRect.height() / mBitmapHeight);
        }
        // The translate is applied after the scale, so the bitmap's top-left corner lands on the
        // inset rectangle's corner rather than on the bounds origin.
        shaderMatrix.postTranslate(mRect.left, mRect.top);
        mBitmapShader.setLocalMatrix(shaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // A 200 px wide bitmap with margin 5 reports 210, so at intrinsic size the inset rectangle
        // matches the bitmap and the scale is 1.
        return mBitmapWidth + mMargin * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight + mMargin * 2;
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave transparent pixels even when the bitmap itself is opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }
}
