/*
 * Base for the shopping fragments: it retains its instance across activity recreation and gives
 * subclasses a refresh flag plus empty hooks for refresh, back press, header view, blank page and
 * back-stack events that they can override.
 */
package net.sytador.common.shopping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

    private boolean isRefreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as isRefreshing across configuration changes like
        // rotation.
        setRetainInstance(true);
    }

    public boolean isRefreshing() {
        return this.isRefreshing;
    }

    public void setRefreshState(boolean refreshing) {
        this.isRefreshing = refreshing;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public synchronized void refreshContents() {
    }

    public boolean allowBackPressed() {
        return true;
    }

    public View getHeaderView() {
        return null;
    }

    public void refreshContentsForVoucher() {}

    public void loadBlankPage() {
    }

    public void onBackStack() {
    }
}
