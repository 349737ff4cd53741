/*
 * A fragment whose only work is to inflate the loading layout; it holds no state and has no
 * behavior of its own.
 */
package net.sytador.common.qstyle.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;

/**
 * 로딩중 Fragment
 */
@Deprecated
public class LoadingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.qstyle_fragment_loading, container, false);
    }
}
