/*
 * Floats a price bubble over an activity as its own window, through the activity's WindowManager.
 * moveContentsView adds the bubble on its first call and moves it after that; a change of view
 * type also swaps its background, horizontal gravity and margin. Positions are converted from
 * screen coordinates into window offsets using the screen size captured in the constructor.
 * removeContentsView takes the window down, and the next move adds it again.
 */
package net.sytador.common.shopping.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;

public class PriceWindowHelper {

    /**
     * Any viewType other than TYPE_LEFT or TYPE_CENTER is handled as the right-side bubble.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_CENTER = 1;
    private static final int TYPE_RIGHT = 2;

    /**
     * True while the bubble window is on screen through moveContentsView; removeContentsView
     * clears it.
     */
    private boolean added = false;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;

    // Window Layout
    private TextView mPriceText;

    private Context mContext;

    private int mScreenWidthPx;
    private int mScreenHeightPx;

    /**
     * In dp; converted to px when positions are computed.
     */
    private int priceTextMargin;
    private int viewType;

    public PriceWindowHelper(Activity activity) {
        mPriceText = getContentsTextView(activity);
        mWindowParams = getWindowParams();
        mWindowManager = activity.getWindow().getWindowManager();

        mContext = activity.getApplicationContext();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        this.mScreenWidthPx = displayMetrics.widthPixels;
        this.mScreenHeightPx = displayMetrics.heightPixels;

        // Margin 30 and TYPE_LEFT match the START gravity and left bubble set up above, so a first
        // move with TYPE_LEFT changes nothing.
        this.priceTextMargin = 30;
        this.viewType = TYPE_LEFT;
    }

    private TextView getContentsTextView(Context context) {
        TextView priceText = new TextView(context);
        priceText.setBackgroundColor(Color.TRANSPARENT);
        priceText.setTextSize(14);

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            priceText.setTextColor(Color.parseColor("#7240d5"));
        } else {
            priceText.setTextColor(Color.parseColor("#fa4a4a"));
        }

        priceText.setGravity(Gravity.CENTER);
        priceText.setBackgroundResource(R.drawable.pricesearch_pricebubble);

        return priceText;
    }

    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // The bubble never takes touches or focus, so input still reaches the activity below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        params.format = PixelFormat.TRANSPARENT;
        // Only a horizontal edge is set, so the window is centred vertically and y is an offset
        // from the screen's middle.
        params.gravity = Gravity.START;

        return params;
    }

    /******************************************* view setting ****************************************************/

    public void setText(String text) {
        if (mPriceText != null) {
            String price = PriceUtils.getPriceWithoutDecimalPoint(mContext, text);

            // "-1" is replaced by the filter_max string after formatting.
            if ("-1".equals(text)) { price = mContext.getString(R.string.filter_max); }

            mPriceText.setText(price);
        }
    }

    public void showContentsView() {
        if (mPriceText != null) {
            // Adding a view that is already added throws, so moveContentsView only calls this
            // while added is false.
            mWindowManager.addView(mPriceText, mWindowParams);
        }
    }

    public void moveContentsView(int viewX, int viewY, int viewType) {

        if (this.viewType != viewType) {
            this.viewType = viewType;

            if (this.viewType == TYPE_LEFT) {
                mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble);
                mWindowParams.gravity = Gravity.START;

                this.priceTextMargin = 30;
            } else if (this.viewType == TYPE_CENTER) {
                mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble_c);
                mWindowParams.gravity = Gravity.END;

                this.priceTextMargin = 50;
            } else {
                mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble_re);
                mWindowParams.gravity = Gravity.END;

                this.priceTextMargin = 25;
            }
        }

        if (mPriceText != null) {
            mWindowParams.x = convertWindowWidthPos(viewX);
            mWindowParams.y = convertWindowHeightPos(viewY);

            // After the first add, every call pushes the new offsets through updateViewLayout.
            if (!added) {
                added = true;
                showContentsView();
            }

            mWindowManager.updateViewLayout(mPriceText, mWindowParams);
        }
    }

    private int convertWindowWidthPos(int posX) {
        if (viewType == TYPE_LEFT) {
            posX += AppUtils.dipToPx(mContext, priceTextMargin);
        } else {
            // With END gravity x counts from the right edge, e.g. width 1080, viewX 500 and
            // TYPE_CENTER (50 dp = 150 px at density 3.0) give 1080 - 650 = 430.
            int convertPosition = posX + AppUtils.dipToPx(mContext, priceTextMargin);
            posX = mScreenWidthPx - convertPosition;
        }
        return posX;
    }

    private int convertWindowHeightPos(int posY) {
        // E.g. height 1920, viewY 1200 and a 72 px status bar give 1200 - 960 - 24 = 216 below the
        // middle.
        posY -= getHalfSize(mScreenHeightPx);
        posY -= (AppUtils.getStatusBarHeight(mContext) / 3);
        return posY;
    }

    private int getHalfSize(int size) {
        return size / 2;
    }

    public void removeContentsView() {
        // removeView expects the bubble to be added, which isAddedWindow reports.
        added = false;
        mWindowManager.removeView(mPriceText);
    }

    public boolean isAddedWindow() {
        return added;
    }
}
