/*
 * Shows a floating speech-to-text button as a system overlay window. Beside it sits an info panel
 * window, and a closing target appears at the bottom of the screen during a drag; all three are
 * added directly to the WindowManager. showSpeechPopup restores a saved position from preferences,
 * builds the windows and snaps the button to the left or right edge. The touch listener drags the
 * button and removes the popup when it is released over the closing target. Clicks start speech
 * and slide the info panel open, or close it again. The layout params, margins and touch fields
 * are shared state mutated by animations and handlers, so showSpeechPopup must run first: the
 * handlers read rectangle, speechParams and wm, which it sets.
 */
package net.sytador.qlibrary.speechtotext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import net.sytador.qlibrary.utils.PreferenceUtils;

public class SpeechPopup {

    /**
     * Shared instance created lazily by getInstance with double-checked locking; volatile makes
     * the fully built object visible to other threads.
     */
    private static volatile SpeechPopup sInstance = null;
    private WindowManager wm;

    private SpeechToTextView speechView;
    private SpeechInfoView infoView;
    private SpeechClosingView closingView;

    private WindowManager.LayoutParams speechParams;
    private WindowManager.LayoutParams infoViewParams;
    private WindowManager.LayoutParams closingViewParams;

    private int popupMarginLeftRight;

    private float x;
    private float y;
    private float xOffset;
    private float yOffset;
    private float minHeight = 0;
    private float maxHeight = 0;
    private int movingMaxBottom;
    private int touchCount = 0;

    private int VOICE_LAYOUT_TYPE;
    private int VOICE_LAYOUT_FLAG;

    /**
     * -9999 is a sentinel for no saved position; initView replaces it with a default x at the
     * right edge and y 0.
     */
    private int defaultXPos = -9999;
    private int defaultYPos = -9999;

    private Context mContext;
    private SpeechListener speechListener;
    private SpeechClickListener speechClickListener;

    /**
     * Height in dp of the closing target; the touch handler converts it to pixels when computing
     * the drop zone.
     */
    public final int closingViewHeight = 350;

    private int headerHeight = 0;
    private Rect rectangle;

    public interface SpeechListener {
        void listeningOff();
    }
    public interface SpeechClickListener {
        boolean needToCheckPermission();
    }
    public interface SpeechPopupListener {
        void showPopup();
    }
    public enum ScaleSync {
        UP, DOWN
    }
    public enum PopupPosition {
        LEFT, RIGHT, NONE
    }

    public static SpeechPopup getInstance(Context context, SpeechListener speechListener) {
        if (sInstance == null) {
            synchronized (SpeechPopup.class) {
                if (sInstance == null) {
                    sInstance = new SpeechPopup(context, speechListener);
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears the shared reference so getInstance builds a new popup with this context and
     * listener; the previous instance's windows are not touched here.
     */
    public static SpeechPopup newInstance(Context context, SpeechListener speechListener) {
        sInstance = null;
        return getInstance(context, speechListener);
    }

    public SpeechPopup(Context context, SpeechListener speechListener) {
        mContext = context;
        this.speechListener = speechListener;
    }

    public void showSpeechPopup(String callerWord, Rect rectangle, int HeaderHeight, SpeechClickListener speechClickListener, SpeechEventListener speechEventListener) {
        // Only the rectangle from the first call is kept; later calls reuse it and ignore the new
        // argument.
        if (this.rectangle == null)
            this.rectangle = rectangle;

        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        headerHeight = HeaderHeight;

        popupMarginLeftRight = dipToPx(5);
        // Lowest y the button may rest at after a snap. Positions here are offsets from screen
        // center. Example: height 2000 px at density 3 gives dipToPx(350) = 1050, times 0.73 is
        // 766, so 1000 - 766 = 234.
        movingMaxBottom = this.rectangle.height() / 2 - (int) ((dipToPx(350) * 0.73));

        // Windows from a previous show are removed before new ones are added, so a repeated call
        // does not stack duplicates.
        if (infoView != null)
            wm.removeView(infoView);
        if (speechView != null)
            wm.removeView(speechView);

        this.speechClickListener = speechClickListener;

        // Recognition state changes are forwarded to the info panel, which may not exist yet or
        // may already be removed.
        speechView = new SpeechToTextView(mContext, callerWord, onClickListener, speechEventListener, (currentState, bandInfo) -> {
            if (infoView != null)
                infoView.setStateText(currentState, bandInfo);
        });

        // The saved position must be loaded before initView, which falls back to the default only
        // while x is still the sentinel.
        initXYPosition(mContext);
        initView();
        speechView.onStart();
        startAnimationPopup(getCenterPosition());
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VOICE_LAYOUT_TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            VOICE_LAYOUT_TYPE = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        VOICE_LAYOUT_FLAG = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        if (defaultXPos == -9999) {
            // Right-edge x as an offset from center. Example: width 1080, button width 200, margin
            // 15 gives 540 - 100 + 15 = 455.
            defaultXPos = rectangle.width() / 2 - speechView.getSpeechWidth(true) / 2 + popupMarginLeftRight;
            defaultYPos = 0;
        }

        infoView = new SpeechInfoView(mContext);
        infoViewParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, defaultXPos, defaultYPos, VOICE_LAYOUT_TYPE, VOICE_LAYOUT_FLAG, PixelFormat.TRANSLUCENT);
        wm.addView(infoView, infoViewParams);
        // The info window is added hidden at the same spot and only shown by a click.
        infoView.setVisibility(View.GONE);

        speechView.setTouchListener(mOnTouchListener);

        speechParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, defaultXPos, defaultYPos, VOICE_LAYOUT_TYPE, VOICE_LAYOUT_FLAG, PixelFormat.TRANSLUCENT);
        wm.addView(speechView, speechParams);
        // Keeps the info panel on the same row as the button.
        infoViewParams.y= speechParams.y;
        if (wm != null){
            wm.updateViewLayout(infoView, infoViewParams);
        }
    }

    /**
     * Closing resets the stored position to the sentinel so the next show starts at the default;
     * otherwise the current spot is saved for the next show.
     */
    public void removeSpeechPopup(boolean isClose) {
        if (speechParams != null) {
            if (isClose)
                setDefaultXYPosition(-9999, -9999);
            else
                setDefaultXYPosition(speechParams.x, speechParams.y);
        }

        if (wm != null) {
            if (infoView != null)
                removeInfoView();
            if (speechView != null) {
                speechView.onDestroy();
                wm.removeView(speechView);
            }
            speechView = null;
        }
    }

    private void removeInfoView() {
        if (wm != null && infoView != null) {
            wm.removeView(infoView);
            infoView = null;
        }
    }

    /**
     * The popup counts as shown exactly while speechView is non-null; removeSpeechPopup sets it to
     * null.
     */
    public boolean isShowing() {
        if (speechView != null)
            return true;
        else
            return false;
    }

    public void onStop() {
        if (speechView != null)
            speechView.onStop();
    }

    public void setDefaultXYPosition(int x, int y) {
        PreferenceUtils.getInstance(mContext).setSpeechXYPosition(x + "," + y);
        defaultXPos = x;
        defaultYPos = y;
    }

    /**
     * Expects "x,y". A string without a comma leaves the defaults in place; non-integer parts make
     * Integer.parseInt throw NumberFormatException.
     */
    private void initXYPosition(Context context) {
        String datas = PreferenceUtils.getInstance(context).getSpeechXYPosition();
        String xy[] = datas.split(",");
        if (xy.length > 1) {
            defaultXPos = Integer.parseInt(xy[0]);
            defaultYPos = Integer.parseInt(xy[1]);
        }
    }

    private void removeClosingView() {
        wm.removeView(closingView);
        closingView = null;
    }

    /**
     * Adds at most one closing target, full width and pinned to the bottom; removeClosingView
     * clears it for the next drag.
     */
    private void showClosingView(Context context) {
        if (closingView == null) {
            closingView = new SpeechClosingView(context);
            closingViewParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    VOICE_LAYOUT_TYPE, VOICE_LAYOUT_FLAG, PixelFormat.TRANSLUCENT);
            closingViewParams.gravity = Gravity.BOTTOM;
            wm.addView(closingView, closingViewParams);
        }
    }

    /**
     * Called after a click has made popupMarginLeftRight negative, so the button's edge x is
     * pulled 5 dp further in than the resting snap.
     */
    private void showInfoView() {
        if(speechView != null) {
            speechView.openInfo();
        }
        if(infoView != null) {
            infoView.setVisibility(View.VISIBLE);
        }
        if (getCenterPosition() == PopupPosition.RIGHT) {
            int speechViewXPos;
            speechViewXPos = rectangle.width() / 2 - speechView.getSpeechWidth(true) / 2 + popupMarginLeftRight;
            speechParams.x = speechViewXPos;
            // The panel is placed toward the screen center from a right-side button. Its offset is
            // half the panel width plus half the button width plus 3.5 margins, with the margin
            // halved by integer division first.
            infoViewParams.x = speechViewXPos - infoView.getPartialInfoWidth() / 2 - (speechView.getSpeechWidth(true) / 2) - (popupMarginLeftRight / 2 * 7);
        } else {
            int speechViewXPos;
            speechViewXPos =  -rectangle.width() / 2 + speechView.getSpeechWidth(true) / 2 - popupMarginLeftRight;
            speechParams.x = speechViewXPos;
            // Mirror case for the left side, using six half-margins instead of seven.
            infoViewParams.x = speechViewXPos + infoView.getPartialInfoWidth() / 2 - (speechView.getSpeechWidth(true) / 2) - (popupMarginLeftRight / 2 * 6);
        }
        if (wm != null){
            wm.updateViewLayout(speechView, speechParams);
            wm.updateViewLayout(infoView, infoViewParams);
        }

        // The panel opens toward whichever side the button sits on, then its width animates.
        if(infoView != null){
            if (getCenterPosition() == PopupPosition.RIGHT) {
                infoView.open(PopupPosition.RIGHT);
            } else {
                infoView.open(PopupPosition.LEFT);
            }
            openInfoAnim(infoView.getInfoLayout());
        }
    }

    /**
     * Widens the panel from 60 dp to 290 dp over 250 ms, then re-snaps the button if the popup
     * still exists. Exceptions such as a missing layout are swallowed.
     */
    private void openInfoAnim(RelativeLayout layout){
        try {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            ValueAnimator anim = ValueAnimator.ofInt(dipToPx(60), dipToPx(290));

            anim.addUpdateListener(valueAnimator -> {
                int value = (Integer) valueAnimator.getAnimatedValue();
                layoutParams.width = value;
                layout.setLayoutParams(layoutParams);
            });

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (speechView != null)
                        startAnimationPopup(getCenterPosition());
                }
            });
            anim.setDuration(250);
            anim.start();
        } catch (Exception ignore) {}
    }
    /**
     * Undoes showInfoView: restores the positive 5 dp margin, hides the panel and shrinks its base
     * layout to 5 dp wide.
     */
    private void closeInfoAnim(){
        popupMarginLeftRight = dipToPx(5);

        if(speechView != null) {
            speechView.closeInfo();
        }
        if(infoView != null) {
            infoView.setVisibility(View.GONE);
            infoView.close();

            RelativeLayout baseLayout  = infoView.getBaseLayout();
            ViewGroup.LayoutParams layoutParams = baseLayout.getLayoutParams();
            layoutParams.width = dipToPx(5);
            baseLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * The side is chosen by the sign of x alone; x equal to 0 counts as LEFT.
     */
    private PopupPosition getCenterPosition() {
        if (speechParams.x > 0) {
            return PopupPosition.RIGHT;
        } else {
            return PopupPosition.LEFT;
        }
    }

    /**
     * Animates x to the chosen edge with an overshoot over 400 ms, using the current margin. The
     * update listener checks speechView, so a popup removed mid-animation is not updated.
     */
    private void startAnimationPopup(PopupPosition mPosition) {

        int speechViewXPos;

        if (mPosition == PopupPosition.RIGHT) {
            speechViewXPos = rectangle.width() / 2 - speechView.getSpeechWidth(true) / 2 + popupMarginLeftRight;
        } else {
            speechViewXPos =  -rectangle.width() / 2 + speechView.getSpeechWidth(true) / 2 - popupMarginLeftRight;
        }

        try {
            int to = speechViewXPos;
            ValueAnimator anim = ValueAnimator.ofInt(speechParams.x, to);
            anim.addUpdateListener(valueAnimator -> {
                int value = (Integer) valueAnimator.getAnimatedValue();
                speechParams.x = value;
                if (wm != null && speechView != null)
                    wm.updateViewLayout(speechView, speechParams);
            });
            anim.setInterpolator(new OvershootInterpolator());

            anim.setDuration(400);
            anim.start();

            // y is only pulled upward when below movingMaxBottom; positions above it are left
            // alone.
            if (speechParams.y > movingMaxBottom) {
                int to2 = movingMaxBottom;
                ValueAnimator animY = ValueAnimator.ofInt(speechParams.y, to2);
                animY.addUpdateListener(valueAnimator -> {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    speechParams.y = value;
                    if (wm != null && speechView != null)
                        wm.updateViewLayout(speechView, speechParams);
                });
                animY.setInterpolator(new OvershootInterpolator());

                animY.setDuration(400);
                animY.start();
            }
        } catch (Exception ignore) {

        }
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Drop zone in center-offset pixels. Example: width 1080 at density 3 gives 540 *
            // 0.22222 = 119, plus 72, so x must lie strictly between -191 and 191. y lies between
            // half the height minus about 51% and about 21% of the closing height, with a further
            // 24 dp off the top bound.
            int leftClosingView = (-(int) ((rectangle.width() / 2) * 0.22222) - dipToPx(48) / 2);
            int rightClosingView = ((int) ((rectangle.width() / 2) * 0.22222) + dipToPx(48) / 2);
            int topClosingView = (int) ((rectangle.height() / 2) - dipToPx(closingViewHeight) * 0.51428) - dipToPx(48) / 2;
            int bottomClosingView = (int) ((rectangle.height() / 2) - dipToPx(closingViewHeight) * 0.21428);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press shrinks the button unless the info panel is open.
                    if(infoView != null && !infoView.isOpening()){
                        speechView.startScaleDownAnimation();
                    }

                    touchCount = 0;
                    // The navigation bar height is looked up by resource name; it stays 0 if the
                    // resource does not exist.
                    int resourceId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    int NavigationBarHeight = 0;
                    if (resourceId > 0) {
                        NavigationBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
                    }

                    // Bounds for the raw finger y. event.getY adds the touch point's offset inside
                    // the button, so the clamp applies to the button rather than the finger.
                    minHeight = headerHeight + speechView.getSpeechWidth(false) / 2 + event.getY() + dipToPx(5);
                    maxHeight = rectangle.height() - NavigationBarHeight - speechView.getSpeechWidth(true) + event.getY();

                    xOffset = event.getRawX();
                    yOffset = event.getRawY();
                    x = speechParams.x;
                    y = speechParams.y;
                    // Returning false lets the view still deliver a click for a tap.
                    return false;

                case MotionEvent.ACTION_UP:
                    if(infoView != null && !infoView.isOpening()) {
                        speechView.startScaleUpAnimation();
                        // Moves the info window's x to -9999 and re-aligns its y with the button
                        // after the drag.
                        infoViewParams.x = -9999;
                        infoViewParams.y = speechParams.y;
                        if (wm != null)
                            wm.updateViewLayout(infoView, infoViewParams);
                    }

                    // Fewer than seven move events count as a tap. The closing view is only added
                    // at the seventh move, so returning here also keeps removeClosingView from
                    // running.
                    if (touchCount < 7) {
                        return false;
                    }
                    // Same strict bounds as the hover check; releasing inside stops listening and
                    // removes the popup with its position reset.
                    if (speechParams.x > leftClosingView && speechParams.x < rightClosingView && speechParams.y > topClosingView && speechParams.y < bottomClosingView) {
                        speechListener.listeningOff();
                        removeSpeechPopup(true);
                    } else {
                        startAnimationPopup(getCenterPosition());
                    }
                    removeClosingView();
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // The counter is capped at 12, so the seventh-move branch fires once per
                    // gesture.
                    if (touchCount < 12)
                        touchCount = touchCount + 1;

                    if (touchCount == 7) {
                        showClosingView(v.getContext());

                        // Dragging far enough with the panel open stops speech and collapses the
                        // panel.
                        if(infoView != null && infoView.isOpening()) {
                            onStop();
                            closeInfoAnim();
                        }
                    }
                    // The popup is only dragged while the info panel is not shown open
                    if (infoView == null || (infoView.isOpening() && infoView.isVisible())) {
                        return true;
                    }

                    float curX = event.getRawX();
                    float curY = event.getRawY();
                    float deltaX = xOffset - curX;
                    float deltaY = yOffset - curY;

                    // Clamps y. Example: with minHeight 300, a finger at raw y 250 is treated as
                    // 300, so the button stops rising.
                    if (curY < minHeight) {
                        deltaY = yOffset - minHeight;
                    } else if (curY > maxHeight) {
                        deltaY = yOffset - maxHeight;
                    }

                    // The new position is the start position plus the finger's total movement
                    // since ACTION_DOWN.
                    speechParams.x = (int) (x - deltaX);
                    speechParams.y = (int) (y - deltaY);

                    wm.updateViewLayout(speechView, speechParams);
                    // The closing target grows while the button hovers over it and shrinks when it
                    // leaves.
                    if (touchCount >= 7) {
                        if (speechParams.x > leftClosingView && speechParams.x < rightClosingView && speechParams.y > topClosingView && speechParams.y < bottomClosingView) {
                            closingView.startScaleUpAnimation();
                        } else {
                            closingView.startScaleDownAnimation();
                        }
                    }
                    return true;
            }
            return false;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks do nothing when no click listener is set or it reports that permission still
            // needs checking.
            if (speechClickListener != null && !speechClickListener.needToCheckPermission()) {
                // A click while the panel is open, outside the FAIL state, stops speech, collapses
                // the panel and re-snaps the button.
                if(infoView != null && infoView.isOpening() && speechView.getCurrentState() != SpeechConstant.STATE.FAIL) {
                    onStop();
                    closeInfoAnim();
                    startAnimationPopup(getCenterPosition());
                    return;
                }

                // In the FAIL state a click retries recognition instead of toggling the panel.
                if(speechView.getCurrentState() == SpeechConstant.STATE.FAIL){
                    speechView.onReSpeech();
                    return;
                }

                speechView.onStart();
                speechView.onSpeech();
                // The negative margin pulls the snapped button inward while the panel is open;
                // closeInfoAnim restores it.
                popupMarginLeftRight = dipToPx(5)*(-1);
                showInfoView();
            }
        }
    };

    /**
     * Converts dp to pixels with this context's display metrics; the int cast drops any fraction.
     */
    private int dipToPx(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
