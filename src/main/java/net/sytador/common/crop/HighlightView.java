package net.sytador.common.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop frame drawn over a CropImageView. The frame is kept in bitmap pixels (the crop
 * rectangle) and drawn through the view's image matrix. Outside the frame the image is shaded;
 * the frame can be moved by dragging inside it and resized by dragging an edge.
 */
public class HighlightView {

    public static final int GROW_NONE = (1 << 0);
    public static final int GROW_LEFT_EDGE = (1 << 1);
    public static final int GROW_RIGHT_EDGE = (1 << 2);
    public static final int GROW_TOP_EDGE = (1 << 3);
    public static final int GROW_BOTTOM_EDGE = (1 << 4);
    public static final int MOVE = (1 << 5);

    enum ModifyMode {None, Move, Grow}

    /** Distance in view pixels within which a touch takes an edge. */
    private static final float HYSTERESIS = 20F;
    /** Smallest frame side in view pixels. */
    private static final float MIN_SIZE = 25F;

    View mContext;
    boolean mIsFocused;

    /** The frame in view pixels. */
    Rect mDrawRect;
    /** The frame in bitmap pixels. */
    RectF mCropRect;
    /** The bitmap's bounds in bitmap pixels. */
    private RectF mImageRect;
    Matrix mMatrix;

    private ModifyMode mMode = ModifyMode.None;
    private boolean mCircle = false;
    private float mBitmapScale = 1F;

    private final Paint mFocusPaint = new Paint();
    private final Paint mNoFocusPaint = new Paint();
    private final Paint mOutlinePaint = new Paint();

    public HighlightView(View ctx) {
        mContext = ctx;
    }

    /**
     * m maps bitmap pixels to the view; imageRect is the whole bitmap, cropRect the first frame,
     * both in bitmap pixels. circle draws the frame as a circle. shadeAlpha (0 to 255) is how
     * dark the image is shaded outside the frame while it has the focus.
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, int shadeAlpha) {
        mMatrix = new Matrix(m);
        mCropRect = cropRect;
        mImageRect = new RectF(imageRect);
        mCircle = circle;

        mDrawRect = computeLayout();

        mFocusPaint.setARGB(shadeAlpha, 0, 0, 0);
        mNoFocusPaint.setARGB(shadeAlpha / 2, 0, 0, 0);
        mOutlinePaint.setStrokeWidth(3F);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setAntiAlias(true);
        mOutlinePaint.setColor(Color.WHITE);

        mMode = ModifyMode.None;
    }

    public boolean hasFocus() {
        return mIsFocused;
    }

    public void setFocus(boolean f) {
        mIsFocused = f;
    }

    /**
     * How many pixels of the image file one pixel of the shown bitmap stands for.
     */
    public void setBitmapScale(float scale) {
        mBitmapScale = scale;
    }

    protected void draw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        if (!hasFocus()) {
            mOutlinePaint.setColor(Color.BLACK);
            canvas.drawRect(mDrawRect, mOutlinePaint);
        } else {
            Rect viewDrawingRect = new Rect();
            mContext.getDrawingRect(viewDrawingRect);
            if (mCircle) {
                float width = mDrawRect.width();
                float height = mDrawRect.height();
                path.addCircle(mDrawRect.left + (width / 2), mDrawRect.top + (height / 2), width / 2, Path.Direction.CW);
                mOutlinePaint.setColor(0xFFEF04D6);
            } else {
                path.addRect(new RectF(mDrawRect), Path.Direction.CW);
                mOutlinePaint.setColor(Color.WHITE);
            }
            // The shade covers everything outside the frame.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(viewDrawingRect, hasFocus() ? mFocusPaint : mNoFocusPaint);
            canvas.restore();
            canvas.save();
            canvas.drawPath(path, mOutlinePaint);
        }
        canvas.restore();
    }

    public void setMode(ModifyMode mode) {
        if (mode != mMode) {
            mMode = mode;
            mContext.invalidate();
        }
    }

    /**
     * Which part of the frame is under (x, y) in view pixels: edges to grow, the inside to move,
     * or nothing.
     */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        final float hysteresis = HYSTERESIS;
        int retval = GROW_NONE;

        if (mCircle) {
            float distX = x - r.centerX();
            float distY = y - r.centerY();
            int distanceFromCenter = (int) Math.sqrt(distX * distX + distY * distY);
            int radius = mDrawRect.width() / 2;
            int delta = distanceFromCenter - radius;
            if (Math.abs(delta) <= hysteresis) {
                if (Math.abs(distY) > Math.abs(distX)) {
                    retval = distY < 0 ? GROW_TOP_EDGE : GROW_BOTTOM_EDGE;
                } else {
                    retval = distX < 0 ? GROW_LEFT_EDGE : GROW_RIGHT_EDGE;
                }
            } else if (distanceFromCenter < radius) {
                retval = MOVE;
            }
        } else {
            // y lies within the frame's height: the left and right edges can be taken.
            boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
            boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);

            if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
                retval |= GROW_LEFT_EDGE;
            }
            if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
                retval |= GROW_RIGHT_EDGE;
            }
            if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
                retval |= GROW_TOP_EDGE;
            }
            if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
                retval |= GROW_BOTTOM_EDGE;
            }

            if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
                retval = MOVE;
            }
        }
        return retval;
    }

    /**
     * A drag of (dx, dy) view pixels on the part edge (from getHit).
     */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE) {
            return;
        } else if (edge == MOVE) {
            // Converts the view distance to bitmap pixels.
            moveBy(dx * (mCropRect.width() / r.width()), dy * (mCropRect.height() / r.height()));
        } else {
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }
            float xDelta = dx * (mCropRect.width() / r.width());
            float yDelta = dy * (mCropRect.height() / r.height());
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
                    (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
        }
    }

    /**
     * Moves the frame, in bitmap pixels, keeping it on the bitmap.
     */
    void moveBy(float dx, float dy) {
        mCropRect.offset(dx, dy);
        mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));
        mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right), Math.min(0, mImageRect.bottom - mCropRect.bottom));

        mDrawRect = computeLayout();
        mContext.invalidate();
    }

    /**
     * Grows the frame on both sides by (dx, dy) bitmap pixels, keeping it on the bitmap and no
     * smaller than MIN_SIZE view pixels. A circle keeps equal sides.
     */
    void growBy(float dx, float dy) {
        if (mCircle) {
            if (dx != 0) {
                dy = dx;
            } else {
                dx = dy;
            }
        }

        RectF r = new RectF(mCropRect);
        if (dx > 0F && r.width() + 2 * dx > mImageRect.width()) {
            dx = (mImageRect.width() - r.width()) / 2F;
            if (mCircle) {
                dy = dx;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > mImageRect.height()) {
            dy = (mImageRect.height() - r.height()) / 2F;
            if (mCircle) {
                dx = dy;
            }
        }

        r.inset(-dx, -dy);

        // Smallest size in bitmap pixels.
        float scale = mMatrix != null ? Math.max(getScaleX(), 0.0001F) : 1F;
        float widthCap = MIN_SIZE / scale;
        if (r.width() < widthCap) {
            r.inset(-(widthCap - r.width()) / 2F, 0F);
        }
        float heightCap = mCircle ? widthCap : MIN_SIZE / scale;
        if (r.height() < heightCap) {
            r.inset(0F, -(heightCap - r.height()) / 2F);
        }

        // Keeps the frame on the bitmap.
        if (r.left < mImageRect.left) {
            r.offset(mImageRect.left - r.left, 0F);
        } else if (r.right > mImageRect.right) {
            r.offset(-(r.right - mImageRect.right), 0);
        }
        if (r.top < mImageRect.top) {
            r.offset(0F, mImageRect.top - r.top);
        } else if (r.bottom > mImageRect.bottom) {
            r.offset(0F, -(r.bottom - mImageRect.bottom));
        }
        r.intersect(mImageRect);

        mCropRect.set(r);
        mDrawRect = computeLayout();
        mContext.invalidate();
    }

    private float getScaleX() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The frame in pixels of the image file: the crop rectangle times the bitmap scale.
     */
    public Rect getCropRect() {
        return new Rect((int) (mCropRect.left * mBitmapScale), (int) (mCropRect.top * mBitmapScale),
                (int) (mCropRect.right * mBitmapScale), (int) (mCropRect.bottom * mBitmapScale));
    }

    /**
     * Maps the crop rectangle to the view.
     */
    private Rect computeLayout() {
        RectF r = new RectF(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.bottom);
        mMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void invalidate() {
        mDrawRect = computeLayout();
    }
}
