package gmkt.inc.android.common.ui.pulltorefresh.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull To Refresh의 Header/Footer에 보이는 Loading 표시 View.
 * 화살표(또는 refreshing 중에는 ProgressBar)와 상태 label, 마지막 갱신 시간 sub label로 구성된다.
 */
public class LoadingLayout extends FrameLayout {

	static final String DEFAULT_PULL_LABEL = "Pull to refresh…";
	static final String DEFAULT_RELEASE_LABEL = "Release to refresh…";
	static final String DEFAULT_REFRESHING_LABEL = "Loading…";

	private final ImageView mArrowImage;
	private final ProgressBar mProgress;
	private final TextView mLabelText;
	private final TextView mSubLabelText;

	private String mPullLabel = DEFAULT_PULL_LABEL;
	private final String mReleaseLabel = DEFAULT_RELEASE_LABEL;
	private final String mRefreshingLabel = DEFAULT_REFRESHING_LABEL;

	/**
	 * @param isFooter true: Footer(아래쪽)는 화살표 방향이 반대
	 */
	public LoadingLayout(Context context, boolean isFooter) {
		super(context);

		int padding = dipToPx(context, 10);
		LinearLayout innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);
		innerLayout.setGravity(Gravity.CENTER_VERTICAL);
		innerLayout.setPadding(padding, padding, padding, padding);

		int iconSize = dipToPx(context, 24);
		FrameLayout iconLayout = new FrameLayout(context);
		mArrowImage = new ImageView(context);
		mArrowImage.setImageResource(android.R.drawable.arrow_down_float);
		if (isFooter) {
			mArrowImage.setRotation(180f);
		}
		iconLayout.addView(mArrowImage, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
		mProgress = new ProgressBar(context);
		mProgress.setIndeterminate(true);
		mProgress.setVisibility(View.GONE);
		iconLayout.addView(mProgress, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
		innerLayout.addView(iconLayout, new LinearLayout.LayoutParams(iconSize, iconSize));

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLabelText = new TextView(context);
		mLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mLabelText.setText(mPullLabel);
		textLayout.addView(mLabelText);
		mSubLabelText = new TextView(context);
		mSubLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		mSubLabelText.setVisibility(View.GONE);
		textLayout.addView(mSubLabelText);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = padding;
		innerLayout.addView(textLayout, textParams);

		addView(innerLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * 처음 상태 : 화살표와 pull label
	 */
	public void reset() {
		mLabelText.setText(mPullLabel);
		mArrowImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		mArrowImage.animate().cancel();
		mArrowImage.setScaleY(1f);
	}

	/**
	 * 당기는 중 (놓으면 원래대로)
	 */
	public void pullToRefresh() {
		mLabelText.setText(mPullLabel);
		mArrowImage.setScaleY(1f);
	}

	/**
	 * 충분히 당겨짐 (놓으면 refresh) : 화살표를 뒤집는다
	 */
	public void releaseToRefresh() {
		mLabelText.setText(mReleaseLabel);
		mArrowImage.setScaleY(-1f);
	}

	/**
	 * Refresh 중 : ProgressBar와 refreshing label
	 */
	public void refreshing() {
		mLabelText.setText(mRefreshingLabel);
		mArrowImage.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.VISIBLE);
	}

	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	/**
	 * 마지막 갱신 시간 등 sub label. null 또는 빈 문자열이면 숨긴다.
	 */
	public void setSubHeaderText(CharSequence label) {
		if (TextUtils.isEmpty(label)) {
			mSubLabelText.setVisibility(View.GONE);
		} else {
			mSubLabelText.setText(label);
			mSubLabelText.setVisibility(View.VISIBLE);
		}
	}

	private static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
