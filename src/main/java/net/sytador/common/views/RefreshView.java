/*
 * Toast-style bar with a refresh icon and the tap-to-refresh text, hidden until show is called.
 * show makes it visible and installs the caller's click listener on the whole bar. For a positive
 * duration it also schedules the bar to hide again; the default duration is 4000 ms.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class RefreshView extends LinearLayout {

    private final int duration = 4000;

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVisibility(View.GONE);

        setBackgroundResource(R.drawable.qstyle_toast_bg);
        setOrientation(HORIZONTAL);

        // One LayoutParams instance is shared by the icon and the text, so both get the same 10dp
        // side margins and vertical centering.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = AppUtils.dipToPx(getContext(), 10);
        lp.rightMargin = AppUtils.dipToPx(getContext(), 10);

        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.qstyle_toast_refresh);
        iconView.setLayoutParams(lp);
        TextView textView = new TextView(getContext());
        textView.setText(R.string.tab_here_to_refresh);
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(lp);

        addView(iconView);
        addView(textView);
    }

    public void show(OnClickListener listener) {
        show(listener, duration);
    }

    public void show(OnClickListener listener, int duration) {
        setOnClickListener(listener);
        setVisibility(View.VISIBLE);
        // A duration of zero or less leaves the bar shown. The Handler binds to the calling
        // thread's Looper, so show must run on a thread that has one, such as the main thread.
        if (duration > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RefreshView.this.setVisibility(View.GONE);
                }
            }, duration);
        }
    }

}
