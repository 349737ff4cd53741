/*
 * Places an IntroView as a full-screen translucent window over an activity through that activity's
 * WindowManager. It forwards version, image, skip and loading settings to the view. The expected
 * sequence is to construct, configure, call showIntroView, and later call removeIntroView.
 * onDestroyActivity turns removeIntroView into a no-op, so the view is not removed from a window
 * manager whose activity has been destroyed.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class IntroWindowHelper {

    private IntroView mIntroView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private boolean isActivityAlive;

    public IntroWindowHelper(Activity activity) {
        mIntroView = new IntroView(activity);
        mWindowParams = getWindowParams();
        mWindowManager = activity.getWindow().getWindowManager();
        isActivityAlive = true;
    }

    /**
     * The window is full screen and translucent, with a translucent status bar.
     */
    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.CENTER;
        return mParams;
    }

    public void showIntroView() {
        if (mIntroView != null) {
            mWindowManager.addView(mIntroView, mWindowParams);
        }
    }

    public void removeIntroView() {
        // Once onDestroyActivity has been called, the removal is skipped entirely.
        if (mIntroView != null && isActivityAlive) {
            mWindowManager.removeView(mIntroView);
        }
    }

    public void setVersion(String version){
        if (mIntroView != null) {
            mIntroView.setVersionText(version);
        }
    }

    /**
     * Call this after setIntroImage, because IntroView ignores the listener while its skip button
     * is disabled.
     */
    public void setSkipListener(View.OnClickListener listener){
        if (mIntroView != null) {
            mIntroView.setSkipListener(listener);
        }
    }

    public void setIntroImage(String imagePath){
        if (mIntroView != null) {
            mIntroView.setIntroImage(imagePath);
        }
    }

    public void setLoadingVisible(int value){
        if (mIntroView != null) {
            mIntroView.setLoadingVisible(value);
        }
    }

    public void onDestroyActivity() {
        isActivityAlive = false;
    }

}
