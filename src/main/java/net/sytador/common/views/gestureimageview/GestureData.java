package net.sytador.common.views.gestureimageview;

/**
 * Scale and horizontal position of a GestureImageView's image at one moment. The point is the
 * image's left edge in the view; it lies between boundaryRight (the image's right edge at the
 * view's right) and boundaryLeft (its left edge at the view's left), and equals one of them
 * exactly when the image touches that side.
 */
public class GestureData {

    private final float curruntScale;
    private final float startScale;
    private final float curruntPoint;
    private final float boundaryLeft;
    private final float boundaryRight;

    public GestureData(float curruntScale, float startScale, float curruntPoint, float boundaryLeft, float boundaryRight) {
        this.curruntScale = curruntScale;
        this.startScale = startScale;
        this.curruntPoint = curruntPoint;
        this.boundaryLeft = boundaryLeft;
        this.boundaryRight = boundaryRight;
    }

    public float getCurruntScale() {
        return curruntScale;
    }

    public float getStartScale() {
        return startScale;
    }

    public float getCurruntPoint() {
        return curruntPoint;
    }

    public float getBoundaryLeft() {
        return boundaryLeft;
    }

    public float getBoundaryRight() {
        return boundaryRight;
    }
}
