package net.sytador.common.gallery.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the gallery's header and footer in and out of the screen by their own height. A view
 * sliding in is shown first; a view sliding out is hidden (GONE) at the end.
 */
public class MenuAnimationUtil {

    private static final long DURATION = 400;

    public static void startSlideInFromBttom(View view) {
        slideIn(view, 1f);
    }

    public static void startSlideInFromTop(View view) {
        slideIn(view, -1f);
    }

    public static void startSlideOutToBottom(View view) {
        slideOut(view, 1f);
    }

    public static void startSlideOutToUp(View view) {
        slideOut(view, -1f);
    }

    /**
     * fromY is the start in the view's own heights: 1 below its place, -1 above.
     */
    private static void slideIn(View view, float fromY) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    private static void slideOut(final View view, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
