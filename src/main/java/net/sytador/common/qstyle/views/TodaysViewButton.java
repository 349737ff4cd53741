/*
 * Image button for the recent-goods popup. It starts with a "today" icon. When clicked, if it
 * holds a popup that is not already showing, it switches to a close icon and shows that popup
 * above itself. The listener passed to setOnPageMoveListener reaches the popup only if one is
 * held.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import net.sytador.common.R;

public class TodaysViewButton extends ImageView implements android.view.View.OnClickListener{

	private TodaysPopupView mPopupView;

	public TodaysViewButton(Context context) {
		super(context);
		init();
	}

	public TodaysViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public void setOnPageMoveListener(PageMoveListener listener){
		if(mPopupView != null){
			mPopupView.setOnPageMoveListener(listener);	
		}
	}
	
	public interface PageMoveListener{
		public void GoNext(String url);
	}
	
	private void init(){
		setImageResource(R.drawable.qstyle_btn_today_red_op);
	}

	@Override
	public void onClick(View v) {
		if(mPopupView != null && !mPopupView.isShowing()){
			this.setImageResource(R.drawable.qstyle_btn_close_red_op);
			mPopupView.show(this);
		}
		
	}
}
