package net.sytador.common.crop.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop window over it. The window is moved by dragging
 * inside it and resized by dragging a corner; with an aspect ratio set it keeps that ratio. The
 * crop shape (a rectangle or an oval) and the guidelines (thirds lines) only change how the window
 * is drawn: getCroppedImage always gives the rectangle the window covers.
 */
public class CropImageView extends View {

    public enum Guidelines {
        /** Never shown. */
        OFF,
        /** Shown while the window is being touched. */
        ON_TOUCH,
        /** Always shown. */
        ON
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    private static final int CORNER_NONE = 0, CORNER_TOP_LEFT = 1, CORNER_TOP_RIGHT = 2,
            CORNER_BOTTOM_LEFT = 3, CORNER_BOTTOM_RIGHT = 4, MOVE = 5;

    private Bitmap mBitmap;
    private final Matrix mImageMatrix = new Matrix();
    private final Matrix mInverseMatrix = new Matrix();
    /** The bitmap's bounds in the view. */
    private final RectF mImageBounds = new RectF();
    /** The crop window in view pixels. */
    private final RectF mCropWindow = new RectF();

    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    private CropShape mCropShape = CropShape.RECTANGLE;
    private boolean mFixAspectRatio = false;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final float mTouchRadius;
    private final float mMinWindowSize;

    private int mPressed = CORNER_NONE;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mMinWindowSize = 42 * density;

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3 * density);
        mBorderPaint.setColor(Color.WHITE);
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setStrokeWidth(1 * density);
        mGuidelinePaint.setColor(0xAAFFFFFF);
        mShadePaint.setColor(0xB0000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetWindow();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        mCropShape = cropShape;
        invalidate();
    }

    /**
     * Keeps the window at aspectRatioX : aspectRatioY; the window starts over again.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mAspectRatioX = aspectRatioX;
            mAspectRatioY = aspectRatioY;
            mFixAspectRatio = true;
            resetWindow();
            invalidate();
        }
    }

    /**
     * The part of the bitmap under the crop window, in bitmap pixels.
     */
    public Rect getCropRect() {
        if (mBitmap == null) {
            return null;
        }
        RectF r = new RectF(mCropWindow);
        mInverseMatrix.mapRect(r);
        Rect rect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return rect;
    }

    /**
     * A new bitmap of the part under the crop window, or null when there is no image.
     */
    public Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetWindow();
    }

    /**
     * Fits the bitmap in the view and puts the window over as much of it as the ratio allows,
     * centred.
     */
    private void resetWindow() {
        mImageMatrix.reset();
        mImageBounds.setEmpty();
        mCropWindow.setEmpty();
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mImageMatrix.postScale(scale, scale);
        mImageMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f,
                (getHeight() - mBitmap.getHeight() * scale) / 2f);
        mImageMatrix.invert(mInverseMatrix);
        mImageBounds.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mImageMatrix.mapRect(mImageBounds);

        float width = mImageBounds.width();
        float height = mImageBounds.height();
        if (mFixAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        mCropWindow.set(mImageBounds.centerX() - width / 2f, mImageBounds.centerY() - height / 2f,
                mImageBounds.centerX() + width / 2f, mImageBounds.centerY() + height / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mImageMatrix, null);

        Path windowPath = new Path();
        if (mCropShape == CropShape.OVAL) {
            windowPath.addOval(mCropWindow, Path.Direction.CW);
        } else {
            windowPath.addRect(mCropWindow, Path.Direction.CW);
        }
        // The image outside the window is shaded.
        canvas.save();
        canvas.clipPath(windowPath, android.graphics.Region.Op.DIFFERENCE);
        canvas.drawRect(mImageBounds, mShadePaint);
        canvas.restore();

        if (mGuidelines == Guidelines.ON || (mGuidelines == Guidelines.ON_TOUCH && mPressed != CORNER_NONE)) {
            float thirdWidth = mCropWindow.width() / 3f;
            float thirdHeight = mCropWindow.height() / 3f;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(mCropWindow.left + thirdWidth * i, mCropWindow.top,
                        mCropWindow.left + thirdWidth * i, mCropWindow.bottom, mGuidelinePaint);
                canvas.drawLine(mCropWindow.left, mCropWindow.top + thirdHeight * i,
                        mCropWindow.right, mCropWindow.top + thirdHeight * i, mGuidelinePaint);
            }
        }
        canvas.drawPath(windowPath, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mCropWindow.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = getPressed(event.getX(), event.getY());
                mLastX = event.getX();
                mLastY = event.getY();
                if (mPressed != CORNER_NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return mPressed != CORNER_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mPressed != CORNER_NONE) {
                    onDrag(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = CORNER_NONE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                invalidate();
                return true;
        }
        return false;
    }

    private int getPressed(float x, float y) {
        if (near(x, y, mCropWindow.left, mCropWindow.top)) {
            return CORNER_TOP_LEFT;
        } else if (near(x, y, mCropWindow.right, mCropWindow.top)) {
            return CORNER_TOP_RIGHT;
        } else if (near(x, y, mCropWindow.left, mCropWindow.bottom)) {
            return CORNER_BOTTOM_LEFT;
        } else if (near(x, y, mCropWindow.right, mCropWindow.bottom)) {
            return CORNER_BOTTOM_RIGHT;
        } else if (mCropWindow.contains(x, y)) {
            return MOVE;
        }
        return CORNER_NONE;
    }

    private boolean near(float x, float y, float cornerX, float cornerY) {
        return Math.abs(x - cornerX) <= mTouchRadius && Math.abs(y - cornerY) <= mTouchRadius;
    }

    private void onDrag(float dx, float dy) {
        if (mPressed == MOVE) {
            // The window moves but stays on the image.
            dx = Math.max(mImageBounds.left - mCropWindow.left, Math.min(dx, mImageBounds.right - mCropWindow.right));
            dy = Math.max(mImageBounds.top - mCropWindow.top, Math.min(dy, mImageBounds.bottom - mCropWindow.bottom));
            mCropWindow.offset(dx, dy);
            return;
        }
        RectF r = new RectF(mCropWindow);
        switch (mPressed) {
            case CORNER_TOP_LEFT:
                r.left += dx;
                r.top += dy;
                break;
            case CORNER_TOP_RIGHT:
                r.right += dx;
                r.top += dy;
                break;
            case CORNER_BOTTOM_LEFT:
                r.left += dx;
                r.bottom += dy;
                break;
            case CORNER_BOTTOM_RIGHT:
                r.right += dx;
                r.bottom += dy;
                break;
        }
        if (mFixAspectRatio) {
            // The height follows the width; the corner opposite the pressed one stays put.
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            float height = r.width() / ratio;
            if (mPressed == CORNER_TOP_LEFT || mPressed == CORNER_TOP_RIGHT) {
                r.top = r.bottom - height;
            } else {
                r.bottom = r.top + height;
            }
        }
        if (r.width() < mMinWindowSize || r.height() < mMinWindowSize
                || r.left < mImageBounds.left || r.top < mImageBounds.top
                || r.right > mImageBounds.right || r.bottom > mImageBounds.bottom) {
            // A window too small or off the image is not taken.
            return;
        }
        mCropWindow.set(r);
    }
}
