package gmkt.inc.android.common.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import gmkt.inc.android.common.ui.pulltorefresh.internal.LoadingLayout;

/**
 * 당겨서 refresh 하는 ListView.
 * 마지막 Item이 보이면 {@link PullToRefreshBase.OnLastItemVisibleListener}를 부르고, 더 불러오는 동안 보여줄
 * Footer Loading View({@link #mFooterLoadingView}, 처음에는 GONE)를 가지고 있다.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/**
	 * 마지막으로 OnLastItemVisibleListener를 부른 위치. 같은 위치에서는 다시 부르지 않으므로,
	 * 같은 위치에서 다시 받으려면 -1로 초기화한다.
	 */
	public int mSavedLastVisibleIndex = -1;

	/** 리스트 맨 아래 Footer의 Loading View */
	public LoadingLayout mFooterLoadingView;

	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Layout XML의 id는 이 View(PullToRefreshListView)의 것이므로 ListView에는 주지 않는다
		listView.setOnScrollListener(this);

		// Footer는 FrameLayout으로 감싸서, Loading View가 GONE일 때 높이가 0이 되게 한다
		FrameLayout footerFrame = new FrameLayout(context);
		mFooterLoadingView = new LoadingLayout(context, true);
		mFooterLoadingView.setVisibility(View.GONE);
		footerFrame.addView(mFooterLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footerFrame, null, false);
		return listView;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		if (listView == null) {
			return false;
		}
		if (listView.getCount() <= listView.getFooterViewsCount() + listView.getHeaderViewsCount()) {
			// 비어있는 리스트는 항상 당길 수 있다
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View firstVisibleChild = listView.getChildAt(0);
			return firstVisibleChild != null && firstVisibleChild.getTop() >= 0;
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnLastItemVisibleListener != null && visibleItemCount > 0) {
			// Footer가 보이면 마지막 Item이 보이는 것
			int lastVisibleItemIndex = firstVisibleItem + visibleItemCount;
			if (lastVisibleItemIndex == totalItemCount && lastVisibleItemIndex != mSavedLastVisibleIndex) {
				mSavedLastVisibleIndex = lastVisibleItemIndex;
				mOnLastItemVisibleListener.onLastItemVisible();
			}
		}
		updateIndicatorVisibility();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
