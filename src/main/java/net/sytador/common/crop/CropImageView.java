/*
 * Adds crop frames to ImageViewTouchBase. Each HighlightView gets the image matrix whenever layout
 * or zoom changes it, and the same translation on each pan, so its draw rectangle follows the
 * image. A touch picks a frame on down, and each move passes its pixel delta to handleMotion and
 * pans to keep the frame in view. On up it zooms to and centres the frame. Frames are drawn over
 * the image in list order.
 */
package net.sytador.common.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Shows the picked image with one or more crop frames (HighlightViews) over it. A touch takes the
 * frame under it: dragging inside moves the frame, dragging an edge resizes it.
 */
public class CropImageView extends ImageViewTouchBase {

    /**
     * Public and mutable. add also invalidates, so a new frame needs no further call to be drawn.
     */
    public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
    /**
     * The frame under the current gesture. It is null between gestures and when the down touched
     * no frame.
     */
    HighlightView mMotionHighlightView = null;
    /**
     * The last touch position, so each move passes only the change since the previous event.
     */
    float mLastX, mLastY;
    /**
     * The getHit result from the down event: edge flags or MOVE.
     */
    int mMotionEdge;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pixels of the given bitmap per pixel of the bitmap shown. The bitmap is shown as it is
     * given and the frames are set in its pixels, so this is 1.
     */
    public float getBitmapScale() {
        return 1F;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Frames are updated only once a bitmap is shown. The focused frame is also zoomed to and
        // centred.
        if (mBitmapDisplayed != null) {
            for (HighlightView hv : highlightViews) {
                hv.mMatrix.set(getImageMatrix());
                hv.invalidate();
                if (hv.mIsFocused) {
                    centerBasedOnHighlightView(hv);
                }
            }
        }
    }

    @Override
    protected void zoomTo(float scale, float centerX, float centerY) {
        super.zoomTo(scale, centerX, centerY);
        // Each zoom replaces every frame's matrix with the new image matrix.
        updateHighlights();
    }

    @Override
    protected void zoomIn() {
        super.zoomIn();
        updateHighlights();
    }

    @Override
    protected void zoomOut() {
        super.zoomOut();
        updateHighlights();
    }

    @Override
    protected void postTranslate(float deltaX, float deltaY) {
        super.postTranslate(deltaX, deltaY);
        // A pan applies the same translation to each frame's matrix instead of copying the image
        // matrix.
        for (HighlightView hv : highlightViews) {
            hv.mMatrix.postTranslate(deltaX, deltaY);
            hv.invalidate();
        }
    }

    private void updateHighlights() {
        for (HighlightView hv : highlightViews) {
            hv.mMatrix.set(getImageMatrix());
            hv.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first frame in list order that reports a hit wins. The inner break leaves
                // only the loop.
                for (HighlightView hv : highlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    if (edge != HighlightView.GROW_NONE) {
                        mMotionEdge = edge;
                        mMotionHighlightView = hv;
                        mLastX = event.getX();
                        mLastY = event.getY();
                        mMotionHighlightView.setMode((edge == HighlightView.MOVE)
                                ? HighlightView.ModifyMode.Move : HighlightView.ModifyMode.Grow);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMotionHighlightView != null) {
                    // On release the frame is zoomed to and centred, then leaves Move or Grow
                    // mode.
                    centerBasedOnHighlightView(mMotionHighlightView);
                    mMotionHighlightView.setMode(HighlightView.ModifyMode.None);
                }
                mMotionHighlightView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMotionHighlightView != null) {
                    // Deltas are in view pixels; handleMotion converts them to bitmap pixels.
                    mMotionHighlightView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    // Keeps the frame in sight while it is pulled to an edge of the view.
                    ensureVisible(mMotionHighlightView);
                }
                break;
        }

        // A second pass recentres the image: always on up, and on move only when the image is not
        // zoomed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Without zoom there is nothing to pan, so the image stays centred.
                if (getScale() == 1F) {
                    center(true, true);
                }
                break;
        }

        // Always consumes the event, so the rest of the gesture reaches this view.
        return true;
    }

    /**
     * Pans so the whole frame is inside the view.
     */
    private void ensureVisible(HighlightView hv) {
        Rect r = hv.mDrawRect;

        // Each delta is the overhang past one side. Example: a frame 10 px beyond the left bound
        // gives +10. When both sides overhang, the left and top ones win.
        int panDeltaX1 = Math.max(0, getLeft() - r.left);
        int panDeltaX2 = Math.min(0, getRight() - r.right);

        int panDeltaY1 = Math.max(0, getTop() - r.top);
        int panDeltaY2 = Math.min(0, getBottom() - r.bottom);

        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
    }

    /**
     * Zooms so the frame takes about 60 percent of the view, and centres it.
     */
    private void centerBasedOnHighlightView(HighlightView hv) {
        Rect drawRect = hv.mDrawRect;

        float width = drawRect.width();
        float height = drawRect.height();

        float thisWidth = getWidth();
        float thisHeight = getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        // Example: a 200×100 frame in a 600×600 view at scale 1 gives z1 = 1.8 and z2 = 3.6, so
        // zoom = 1.8. The result is never below 1.
        float z1 = thisWidth / width * .6F;
        float z2 = thisHeight / height * .6F;

        float zoom = Math.min(z1, z2);
        zoom = zoom * this.getScale();
        zoom = Math.max(1F, zoom);

        // Zooms only when the change is over 10 percent of the target. It zooms about the frame's
        // centre, mapped from bitmap to view pixels.
        if ((Math.abs(zoom - getScale()) / zoom) > .1) {
            float[] coordinates = new float[]{hv.mCropRect.centerX(), hv.mCropRect.centerY()};
            getImageMatrix().mapPoints(coordinates);
            zoomTo(zoom, coordinates[0], coordinates[1], 300F);
        }

        ensureVisible(hv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Frames are drawn after the image, so later frames lie on top.
        for (int i = 0; i < highlightViews.size(); i++) {
            highlightViews.get(i).draw(canvas);
        }
    }

    /**
     * A frame added later is drawn on top, yet loses a touch to an earlier frame that also reports
     * a hit.
     */
    public void add(HighlightView hv) {
        highlightViews.add(hv);
        invalidate();
    }
}
