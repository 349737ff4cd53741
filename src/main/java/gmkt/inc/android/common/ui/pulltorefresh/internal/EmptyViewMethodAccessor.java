package gmkt.inc.android.common.ui.pulltorefresh.internal;

import android.view.View;

/**
 * Simple Interface which exposes Views' protected setEmptyView function.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the protected View.setEmptyView() function.
	 */
	void setEmptyViewInternal(View emptyView);

	/**
	 * Public counterpart of setEmptyViewInternal; both take the view shown when empty.
	 */
	void setEmptyView(View newEmptyView);
}
