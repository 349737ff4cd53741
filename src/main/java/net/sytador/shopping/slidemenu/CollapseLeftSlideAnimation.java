/*
 * Slides the left menu closed by changing the content view's padding in steps, using the
 * animation's repeat events as the steps rather than interpolated frames. The constructor takes
 * the menu's current layout width as the distance to cover and sets the repeat count to the step
 * count, so each repeat moves the content one step. Start hides the hide button and notifies the
 * listener; end clears the padding, hides the menu and notifies again.
 */
package net.sytador.shopping.slidemenu;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import net.sytador.shopping.util.ResourceUtils;

public class CollapseLeftSlideAnimation extends Animation implements Animation.AnimationListener {

    private View mMenuView;
    private FrameLayout mContentView;
    private ImageButton mLeftHideButton;
    private int mToWidth;
    private int mDuration;
    private int mStepSize;
    private int mLastMenuWidth;
    private OnLeftSlideMenuEventListener listener;

    public CollapseLeftSlideAnimation(View menuView, FrameLayout contentView, ImageButton leftHideButton, int duration, int stepSize, OnLeftSlideMenuEventListener listener) {

        mMenuView = menuView;
        mContentView = contentView;
        mLeftHideButton = leftHideButton;

        ViewGroup.LayoutParams contentslayoutParams = mMenuView.getLayoutParams();
        mToWidth = contentslayoutParams.width;

        mDuration = duration;
        mStepSize = stepSize;

        this.listener = listener;

        setDuration(duration);
        // With stepSize 0 there are no repeats, so the division in onAnimationRepeat never runs.
        setRepeatCount(stepSize);
        setFillAfter(false);
        setInterpolator(new LinearInterpolator());
        setAnimationListener(this);
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Zeroing the padding here also absorbs any pixels left over by the integer step division.
        mContentView.setPadding(0, 0, 0, 0);

        mMenuView.setVisibility(View.GONE);

        // Passes true where the expand animation passes false for the same tag.
        ResourceUtils.enableDisableViewGroup(mContentView, "LeftSlideMenuButton", true);
        if (listener != null) {
            listener.onLeftSlideMenuHideEnded();
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

        // Each repeat shifts the content left by one step of the menu width
        int movedWidth = mToWidth / mStepSize;
        movedWidth = mLastMenuWidth - (mLastMenuWidth - movedWidth);

        // Integer division drops the remainder: width 300 with 7 steps moves 42 per repeat,
        // leaving 6 pixels unmoved.
        mLastMenuWidth -= mToWidth / mStepSize;
        int leftPadding, rightPadding;
        // Left padding falls and right padding rises by the same amount, so the content shifts
        // left without changing width; from zero padding, width 300 and 3 steps give -100/+100,
        // then -200/+200.
        leftPadding = mContentView.getPaddingLeft();
        leftPadding -= movedWidth;
        rightPadding = mContentView.getPaddingRight();
        rightPadding += movedWidth;

        mContentView.setPadding(leftPadding, 0, rightPadding, 0);
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        ViewGroup.LayoutParams layoutParams = mMenuView.getLayoutParams();
        mLastMenuWidth = layoutParams.width;

        mLeftHideButton.setVisibility(View.GONE);
        if (listener != null) {
            listener.onLeftSlideMenuHideStarted();
        }
    }
}
