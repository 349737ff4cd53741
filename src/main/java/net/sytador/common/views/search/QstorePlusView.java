package net.sytador.common.views.search;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.shopping.search.keyword.SearchQstorePlusPagerAdapter;

/**
 * The store-plus row of the search results: store cards in a titled pager. The row itself is the
 * contents view.
 */
public class QstorePlusView {

    private final Context mContext;
    private final SearchViewPagerView mContentsView;

    public QstorePlusView(Context context) {
        mContext = context;
        mContentsView = new SearchViewPagerView(context);
        mContentsView.setTitleText(context.getString(R.string.total_qstore_plus));
    }

    public View getContentsView() {
        return mContentsView;
    }

    public void setContents(List<QstorePlusDataList.QstorePlusItem> list) {
        mContentsView.initViewPagerAdapter(new SearchQstorePlusPagerAdapter(mContext, list));
    }
}
