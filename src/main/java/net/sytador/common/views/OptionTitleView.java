/*
 * Shows an option's title as a single bar-shaped text row that switches between three looks. The
 * default look uses grey text with an "open" or "close" bullet. The selected look uses bold text,
 * a check icon and a color chosen by application type. The loading look shows an animated icon.
 * The name given at construction is kept as the default text, and the title falls back to it on
 * reset.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.AppUtils;

public class OptionTitleView extends TextView {
	/**
	 * The selected flag is stored here only. setSelected does not call super, so the View's own
	 * selected drawable state never changes.
	 */
	private boolean isSelected;
	private String mSelClientName;

	public OptionTitleView(Context context, String selClientName) {
		super(context);
		
		init();
		setSelClientName(selClientName);
	}
	
	/**
	 * When built from XML, mSelClientName stays null, so resetTitleView leaves the current text as
	 * it is.
	 */
	public OptionTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init(){
		// Layout
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = AppUtils.dipToPx(getContext(), 10);
		setLayoutParams(lp);

		// Drawable
		setBackgroundResource(R.drawable.shopping_op_select_option_bar);

		// Padding
		setPadding(AppUtils.dipToPx(getContext(), 10), 0, AppUtils.dipToPx(getContext(), 10), 0);
		setTextSize(13);
		setGravity(Gravity.CENTER_VERTICAL);

		// Text Color
		setTextColor(Color.parseColor("#474343"));
		setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);
		setSelected(false);
	}

	public String getSelClientName() {
		return mSelClientName;
	}

	public void setSelClientName(String selClientName) {
		mSelClientName = selClientName;
		setText(selClientName);
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setTitleUnSelected() {
		setSelected(false);
		resetTitleView();
		setClickable(true);
	}

	/**
	 * This changes only the text and look, not the isSelected flag.
	 */
	public void setTitleSelectedState(String selectedTitle) {
		setText(selectedTitle);
		setTypeface(null, Typeface.BOLD);
        if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            setTextColor(Color.parseColor("#26a3f4"));
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_select_option_select_check, 0);
        } else {
            setTextColor(getResources().getColor(R.color.qstyle_option));
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_op_select_option_select_check, 0);
        }
	}
	
	/**
	 * The bullet is swapped to match whether the option list below is open.
	 */
	public void setRightImage(boolean isListOpened){
		if(isListOpened == false){
			setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);
		}else{
			setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_close, 0);
		}
	}

	/**
	 * Title View 초기화
	 */
	public void resetTitleView() {
		setTextColor(Color.parseColor("#474343"));
		setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);
		setTypeface(null, Typeface.NORMAL);

		// With a null or empty name, the text from an earlier setTitleSelectedState stays in
		// place.
		if (!TextUtils.isEmpty(getSelClientName())) {
			setText(getSelClientName());
		}
	}
	
	public void showLoadingIconView() {
		setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.loading_animation, 0);
		// Index 2 of getCompoundDrawables is the right-hand drawable just set. The cast requires
		// that resource to be an AnimationDrawable, and start() is needed because its frames do
		// not run on their own.
		AnimationDrawable animationDrawable = (AnimationDrawable) getCompoundDrawables()[2];
		animationDrawable.start();
	}

}
