package net.sytador.common.utils;

import android.view.animation.Animation;

/**
 * Animation listener for callers that only care about the end.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        onAnimEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public abstract void onAnimEnd(Animation animation);
}
