/*
 * Keeps one Matrix as the only record of the image's scale and offset, and every change goes
 * through it. fitImage resets it when the drawable or the view size changes, pinch and double tap
 * go through zoomBy, and drags post a translation; each path then clamps the offset with
 * fixTranslation and pushes the matrix to the view with applyMatrix. The scale detector sees every
 * touch first, and the gesture detector gets events only while no pinch is in progress, so a pinch
 * is not also taken as a drag or a tap. After each touch the listener gets a GestureData snapshot,
 * and it is also told each new scale and offset.
 */
package net.sytador.common.views.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image fits the view at first and can be zoomed with two fingers or a double
 * tap (up to MAX_SCALE times the fitted scale) and moved while zoomed. The image never leaves
 * an edge gap: a side smaller than the view stays centred.
 */
public class GestureImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues, shared by all readers; each reader refills it before
     * use.
     */
    private final float[] mValues = new float[9];
    /**
     * Fitted scale, and also the floor for zooming; it stays 1 until a drawable and a non-zero
     * view size are both present.
     */
    private float mStartScale = 1f;

    private GestureImageViewListener mListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The down must be claimed, or the detector stops delivering scrolls and taps for
                // the rest of that gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted scale the image already fits the view, so fixTranslation would
                // undo any drag; the drag is skipped instead.
                if (getScale() > mStartScale) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleClicked();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in, a double tap returns to the fitted scale; otherwise it zooms in.
                float target = getScale() > mStartScale ? mStartScale : mStartScale * DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (mListener != null) {
            mListener.onTouch(getGestureData());
        }
        // The touch is always consumed, so the moves that follow keep arriving here.
        return true;
    }

    /**
     * Fits the whole image in the view, centred; that scale is the start scale.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (d == null || viewWidth == 0 || viewHeight == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 1000 x 500 image in a 500 x 500 view gives min(0.5, 1.0) = 0.5, so it shows
        // as 500 x 250 with 125 px above and 125 px below.
        mStartScale = Math.min((float) viewWidth / d.getIntrinsicWidth(), (float) viewHeight / d.getIntrinsicHeight());
        mMatrix.reset();
        mMatrix.postScale(mStartScale, mStartScale);
        mMatrix.postTranslate((viewWidth - d.getIntrinsicWidth() * mStartScale) / 2f,
                (viewHeight - d.getIntrinsicHeight() * mStartScale) / 2f);
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The wanted scale is clamped to the range from start to start * 4, and the factor is
        // recomputed from that value so the matrix lands exactly on a bound. Example: start 0.5,
        // scale 1.8 and a pinch factor of 1.5 want 2.7, which is clamped to 2.0, so the factor
        // applied is 2.0 / 1.8.
        float target = Math.max(mStartScale, Math.min(scale * factor, mStartScale * MAX_SCALE));
        factor = target / scale;
        // Scaling about the focus point keeps the spot under the fingers in place before
        // fixTranslation pulls the edges back in.
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        applyMatrix();
        if (mListener != null) {
            mListener.onScale(target, mStartScale);
        }
    }

    /**
     * Keeps the image against the edges: a side larger than the view may not show a gap, a side
     * smaller than the view is centred.
     */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        mMatrix.getValues(mValues);
        // The scale is the same on both axes, so the x scale also serves for the height.
        float scale = mValues[Matrix.MSCALE_X];
        float transX = mValues[Matrix.MTRANS_X];
        float transY = mValues[Matrix.MTRANS_Y];
        float fixX = fixTrans(transX, getWidth(), d.getIntrinsicWidth() * scale);
        float fixY = fixTrans(transY, getHeight(), d.getIntrinsicHeight() * scale);
        mMatrix.postTranslate(fixX - transX, fixY - transY);
    }

    private static float fixTrans(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f;
        }
        // For a side larger than the view, the allowed offsets run from viewSize - contentSize up
        // to 0. Example: content 1200 in a 500 view allows -700 to 0, so -800 becomes -700 and 30
        // becomes 0.
        float min = viewSize - contentSize;
        if (trans < min) {
            return min;
        }
        if (trans > 0) {
            return 0;
        }
        return trans;
    }

    private void applyMatrix() {
        setImageMatrix(mMatrix);
        if (mListener != null) {
            mMatrix.getValues(mValues);
            mListener.onPosition(mValues[Matrix.MTRANS_X], mValues[Matrix.MTRANS_Y]);
        }
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private GestureData getGestureData() {
        Drawable d = getDrawable();
        mMatrix.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        float point = mValues[Matrix.MTRANS_X];
        // When the image is no wider than the view, both boundaries equal the point, so the image
        // counts as touching both sides.
        float boundaryLeft = point;
        float boundaryRight = point;
        if (d != null) {
            float contentWidth = d.getIntrinsicWidth() * scale;
            if (contentWidth > getWidth()) {
                boundaryLeft = 0;
                // boundaryRight is the most negative offset, reached when the image's right edge
                // meets the view's right edge.
                boundaryRight = getWidth() - contentWidth;
                // Against a side the point is reported as that boundary, free of rounding left
                // by the matrix.
                if (Math.abs(point - boundaryLeft) < 0.5f) {
                    point = boundaryLeft;
                } else if (Math.abs(point - boundaryRight) < 0.5f) {
                    point = boundaryRight;
                }
            }
        }
        return new GestureData(scale, mStartScale, point, boundaryLeft, boundaryRight);
    }
}
