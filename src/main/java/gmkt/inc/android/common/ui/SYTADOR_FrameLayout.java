package gmkt.inc.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Soft Keyboard가 보이거나 숨겨질 때 알려주는 FrameLayout.
 * Keyboard가 열리면 (adjustResize) 이 Layout의 높이가 줄어드는 것으로 판단한다.
 */
public class SYTADOR_FrameLayout extends FrameLayout {

	/**
	 * Soft Keyboard 리스너
	 */
	public interface OnSoftKeyboardListener {
		void onShown();

		void onHidden();
	}

	/** 이 높이(dip) 이상 줄어들거나 늘어나야 Keyboard로 판단 */
	private static final int KEYBOARD_MIN_HEIGHT_DIP = 100;

	private OnSoftKeyboardListener mOnSoftKeyboardListener;

	public SYTADOR_FrameLayout(Context context) {
		super(context);
	}

	public SYTADOR_FrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SYTADOR_FrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
		mOnSoftKeyboardListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 처음 layout (oldh == 0)이나 너비가 바뀐 경우(화면 회전)는 Keyboard가 아님
		if (mOnSoftKeyboardListener == null || oldh == 0 || w != oldw) {
			return;
		}
		int minHeight = (int) (KEYBOARD_MIN_HEIGHT_DIP * getResources().getDisplayMetrics().density);
		if (oldh - h > minHeight) {
			mOnSoftKeyboardListener.onShown();
		} else if (h - oldh > minHeight) {
			mOnSoftKeyboardListener.onHidden();
		}
	}
}
