package net.sytador.common.utils;

import android.graphics.Bitmap;

/**
 * The rounded bitmap of net.sytador.common.views.RoundedDrawable with the corner radius the app
 * uses elsewhere (10 px) and no margin.
 */
public class RoundedDrawable extends net.sytador.common.views.RoundedDrawable {
    private static final int CORNER_RADIUS = 10;

    public RoundedDrawable(Bitmap bitmap) {
        super(bitmap, CORNER_RADIUS, 0);
    }
}
