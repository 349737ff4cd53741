package net.sytador.common.views.gestureimageview;

/**
 * Events of a GestureImageView.
 */
public interface GestureImageViewListener {
    /**
     * After every touch event, with the scale and position at that moment.
     */
    void onTouch(GestureData gestureData);

    /**
     * The scale changed; maxMinimumScale is the smallest scale the image can have (its fitted
     * scale).
     */
    void onScale(float currentScale, float maxMinimumScale);

    /**
     * The image moved; x and y are its left and top edges in the view.
     */
    void onPosition(float x, float y);

    void onSingleClicked();
}
