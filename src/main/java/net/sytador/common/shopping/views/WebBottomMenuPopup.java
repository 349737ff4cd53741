/*
 * A popup menu of nine buttons, shown above an anchor view and pushed against the right edge of
 * the screen. The constructor inflates the layout, keeps references to the buttons and reads the
 * screen width once; show() measures the content and places it. The popup attaches no click
 * handling to the buttons itself. Callers get the buttons through the getters and add their own
 * listeners.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

public class WebBottomMenuPopup extends PopupWindow {
    private Button mBtnTodays;
    private Button mBtnWish;
    private Button mBtnCoupon;
    private Button mBtnQpost;
    private Button mBtnHome;
    private Button mBtnCategory;
    private Button mBtnRefresh;
    private Button mBtnQbox;
    private Button mBtnCharge;
    private View mContentView;
    private int mScreenWidth;

    public WebBottomMenuPopup(Context con) {
        super(con);
        // Outside touches dismiss the popup and are consumed; every other touch is left to the
        // buttons.
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    WebBottomMenuPopup.this.dismiss();
                    return true;
                }
                return false;
            }
        });
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable lets the PopupWindow handle outside touches and the back key on
        // older platform releases.
        setBackgroundDrawable(new BitmapDrawable());

        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.shopping_view_bottom_menu, null);
        mBtnTodays = (Button) mContentView.findViewById(R.id.btnToday);
        mBtnWish = (Button) mContentView.findViewById(R.id.btnWish);
        mBtnCoupon = (Button) mContentView.findViewById(R.id.btnCoupon);
        mBtnQpost = (Button) mContentView.findViewById(R.id.btnQpost);
        mBtnHome = (Button) mContentView.findViewById(R.id.btnHome);
        mBtnCategory = (Button) mContentView.findViewById(R.id.btnCategopry);
        mBtnRefresh = (Button) mContentView.findViewById(R.id.btnRefresh);
        mBtnQbox = (Button) mContentView.findViewById(R.id.btnQbox);
        mBtnCharge = (Button) mContentView.findViewById(R.id.btnCharge);
        setContentView(mContentView);

        WindowManager WM = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        // Read once at construction; show() uses it to align the popup to the right edge.
        mScreenWidth = WM.getDefaultDisplay().getWidth();
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        // The content has not been laid out before the window first shows, so it is measured to
        // get the width and height used for placement.
        mContentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        int rootWidth = mContentView.getMeasuredWidth();
        int rootHeight = mContentView.getMeasuredHeight();

        // The popup's right edge meets the screen's right edge and is then moved 10 pixels left,
        // and its bottom sits on the anchor's top. For example, a screen width of 1080 and a
        // content width of 400 give x 670 (passed as 660), and an anchor top of 1700 with a height
        // of 600 gives y 1100.
        int xPos = mScreenWidth - rootWidth;
        int yPos = anchorRect.top - rootHeight;
        showAtLocation(anchor, Gravity.NO_GRAVITY, xPos - 10, yPos);
    }

    /**
     * 버튼 Rotate 애니매이션.
     */
    @Deprecated
    private void animateItem(View[] items) {
        // Each view is hidden, then started with a Rotate3dAnimation from 90 to 0 around its
        // centre over 200 ms, each view 50 ms after the one before; for example, the third view
        // starts at 100 ms.
        int delay = 0;
        for (final View view : items) {
            view.setVisibility(View.GONE);
            final Rotate3dAnimation rot = new Rotate3dAnimation(90, 0, view.getWidth() / 2, view.getHeight() / 2, 0, true);
            rot.setDuration(200);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(rot);
                    view.setVisibility(View.VISIBLE);
                }
            }, delay);
            delay += 50;
        }
    }

    /**
     * The button is returned so the host can attach a click listener; the popup sets none itself.
     */
    public Button getBtnTodays() {
        return mBtnTodays;
    }

    public Button getBtnWish() { return mBtnWish; }

    public Button getBtnCoupon() { return mBtnCoupon; }

    public Button getBtnQpost() {
        return mBtnQpost;
    }

    public Button getBtnHome() {
        return mBtnHome;
    }

    public Button getBtnCategory() {
        return mBtnCategory;
    }

    public Button getBtnRefresh() {
        return mBtnRefresh;
    }

    public Button getBtnQbox() {
        return mBtnQbox;
    }

    public Button getBtnCharge() {
        return mBtnCharge;
    }
}
