/*
 * Shows a QstyleAllListView that starts on category "0". The host can switch categories with
 * loadContentByCategory or hide the list with setListDataNull.
 */
package net.sytador.common.qstyle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.qstyle.views.QstyleAllListView;

public class QstyleAllListFragment extends Fragment {

    /**
     * Static list state shared at class level. It is not read by the methods shown here.
     */
    public static ArrayList<QstyleAllDataList.QstyleFocusItems> sFocusItemList = null;
    public static String[] sHtmlSize = null;

     /**QStyle All List View*/
    private QstyleAllListView mAllListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.qstyle_fragment_all_list, container, false);
        mAllListView = (QstyleAllListView)v.findViewById(R.id.all_listview);

        // Category "0" is the initial, all-items view.
        mAllListView.setCategory("0");

        //무조건 Padding 해제 함.
        mAllListView.setPadding(0, 0, 0, 0);
        // With padding removed and clipping disabled, list content can draw to the view's edges.
        mAllListView.setClipToPadding(false);

        return v;
    }

    /**
     * Must be called after onCreateView; mAllListView is null before then.
     */
    public void loadContentByCategory(String cate){
        mAllListView.setCategory(cate);
    }

    public void setListDataNull() {
        // Does nothing before the view exists; afterwards it only hides the list view.
        if (mAllListView != null)
            mAllListView.setVisibility(View.GONE);
    }
}
