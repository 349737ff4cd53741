/*
 * Builds an error panel entirely in code: a vertical, centered, white column holding a grey
 * message line and, below it, a refresh button. Both are created once by init, which every
 * constructor calls, so the button exists before any listener is set. The panel swallows stray
 * taps, and the button does nothing until a click listener is passed in.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Shown in place of a page whose loading failed: a message and a button to load again. What the
 * button does is set by setRefreshButtonCLickListener.
 */
public class NetworkErrorView extends LinearLayout {

    private TextView mMessageText;
    private Button mRefreshButton;

    public NetworkErrorView(Context context) {
        super(context);
        init();
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Taps on the empty area must not reach the page behind.
        setClickable(true);

        mMessageText = new TextView(getContext());
        mMessageText.setText(R.string.network_connection_fail);
        // The size 14 is in density-independent pixels, so unlike sp it does not grow with the
        // user's font scale setting.
        mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mMessageText.setTextColor(Color.parseColor("#666666"));
        mMessageText.setGravity(Gravity.CENTER);
        addView(mMessageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRefreshButton = new Button(getContext());
        mRefreshButton.setText(R.string.tab_here_to_refresh);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Converts 16 dip to pixels for this screen; at density 2.0 that is 32 px, and the cast
        // drops any fraction.
        buttonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        addView(mRefreshButton, buttonParams);
    }

    /**
     * Replaces any earlier listener on the button; passing null leaves the button with no action.
     */
    public void setRefreshButtonCLickListener(View.OnClickListener listener) {
        mRefreshButton.setOnClickListener(listener);
    }
}
