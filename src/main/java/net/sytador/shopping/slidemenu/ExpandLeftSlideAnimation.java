/*
 * Slides the left menu open by making it visible and then offsetting the content view's padding
 * one step per animation repeat. Start resets the accumulated width and the content margins. Each
 * repeat adds toWidth divided by stepSize to that width and derives the padding from it and the
 * content's layout width. End shows the hide button and notifies the listener, and the padding
 * from the last repeat stays in place.
 */
package net.sytador.shopping.slidemenu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import net.sytador.shopping.util.ResourceUtils;

public class ExpandLeftSlideAnimation extends Animation implements Animation.AnimationListener {

    private View mMenuView;
    private FrameLayout mContentView;
    private ImageButton mLeftHideButton;
    private int mToWidth;
    private OnLeftSlideMenuEventListener listener;

    private int mDuration;
    private int mStepSize;
    private int mLastWidth;

    public ExpandLeftSlideAnimation(View menuView, FrameLayout contentView, ImageButton leftHideButton, int toWidth, int duration, int stepSize, OnLeftSlideMenuEventListener listener) {
        mMenuView = menuView;
        mContentView = contentView;
        mLeftHideButton = leftHideButton;
        mToWidth = toWidth;

        this.listener = listener;

        mDuration = duration;
        mStepSize = stepSize;

        setDuration(duration);
        // Each repeat is one step, so stepSize 0 means no repeats and no division by zero.
        setRepeatCount(stepSize);
        setFillAfter(false);
        setInterpolator(new LinearInterpolator());
        setAnimationListener(this);
    }

    @Override
    public void onAnimationEnd(Animation arg0) {

        mLeftHideButton.setVisibility(View.VISIBLE);

        // Passes false where the collapse animation passes true for the same tag.
        ResourceUtils.enableDisableViewGroup(mContentView, "LeftSlideMenuButton", false);
        if (listener != null) {
            listener.onLeftSlideMenuShowEnded();
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
        // Grow the revealed width by one step and offset the content accordingly
        int moveX = (mToWidth / mStepSize) + mLastWidth;
        mLastWidth = moveX;

        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) mContentView
                .getLayoutParams();

        mContentView.getPaddingLeft();
        // Padding is computed from the layout width, not the current padding, so left and right
        // always stay exact opposites.
        int leftPading = moveX - contentLayoutParams.width;

        mContentView.getPaddingRight();
        int rightPadding = -(moveX - contentLayoutParams.width);

        mContentView.setPadding(leftPading, 0, rightPadding, 0);
    }

    @Override
    public void onAnimationStart(Animation arg0) {

        mMenuView.setVisibility(View.VISIBLE);

        // Resetting at start makes every run accumulate from zero.
        mLastWidth = 0;

        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        contentLayoutParams.leftMargin = 0;
        contentLayoutParams.rightMargin = 0;

        mContentView.setLayoutParams(contentLayoutParams);
        if (listener != null) {
            listener.onLeftSlideMenuShowStarted();
        }
    }
}
