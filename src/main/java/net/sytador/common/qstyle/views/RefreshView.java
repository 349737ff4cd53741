/*
 * Bar inside the layout that starts hidden. show attaches a click listener, makes the bar visible
 * and hides it again after four seconds.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * Toast-like refresh bar that hides itself after a delay.
 */
public class RefreshView extends LinearLayout {

	/**
	 * Delay in milliseconds before show hides the bar.
	 */
	private final int duration = 4000;

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Hidden from creation until show is called.
		setVisibility(View.GONE);
		setBackgroundResource(R.drawable.qstyle_toast_bg);
		setOrientation(HORIZONTAL);

		// Shared by the icon and the text: each is centered vertically with 10dp on both sides.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = AppUtils.dipToPx(getContext(), 10);
		lp.rightMargin = AppUtils.dipToPx(getContext(), 10);

		ImageView iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.qstyle_toast_refresh);
		iv.setLayoutParams(lp);

		TextView tv = new TextView(getContext());
		tv.setText(R.string.tab_here_to_refresh);
		tv.setTextColor(Color.WHITE);
		tv.setLayoutParams(lp);

		addView(iv);
		addView(tv);
	}

	/**
	 * Each call posts its own hide, and earlier ones are not cancelled: calls at 0 ms and 3000 ms
	 * leave the bar hidden at 4000 ms. The listener stays set after hiding. new Handler() binds to
	 * the calling thread's Looper, so call this from the main thread.
	 */
	public void show(OnClickListener listener) {
		setOnClickListener(listener);
		setVisibility(View.VISIBLE);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setVisibility(GONE);
			}
		}, duration);
	}
}
