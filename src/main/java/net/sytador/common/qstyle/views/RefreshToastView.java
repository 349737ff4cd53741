/*
 * Toast that builds its own horizontal content, a refresh icon beside fixed text, each time it is
 * shown. It shows long and centered. A tap on that content calls onClickToast, which each subclass
 * must implement.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * Toast 생성
 *
 */
public abstract class RefreshToastView extends Toast {
	/**
	 * Kept because show builds new views on every call.
	 */
	private Context mContext;
	
	public RefreshToastView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void show() {
		// A fresh layout on every show, so setView replaces any earlier content.
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setBackgroundResource(R.drawable.qstyle_toast_bg);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// One params object serves both the icon and the text: each is centered vertically with a
		// 10dp left margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = AppUtils.dipToPx(mContext, 10);
		
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(R.drawable.qstyle_toast_refresh);
		iv.setLayoutParams(lp);
		
		TextView tv = new TextView(mContext);
		tv.setText("Tab here to refresh");
		tv.setTextSize(12);
		tv.setTextColor(Color.WHITE);
		tv.setLayoutParams(lp);
		
		linearLayout.addView(iv);
		linearLayout.addView(tv);
		
		setView(linearLayout);
		setDuration(Toast.LENGTH_LONG);
		setGravity(Gravity.CENTER, 0, 0);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onClickToast();
			}
		});
		// Called last so that the view, duration and gravity set above apply to this showing.
		super.show();
	}
	
	public abstract void onClickToast();
}
