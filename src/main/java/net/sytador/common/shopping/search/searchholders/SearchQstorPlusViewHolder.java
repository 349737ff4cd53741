/*
 * Binds a list of horizontal Q.STORE Plus items into one search-result row. A non-empty list shows
 * the row and passes the items to a pager adapter inside a session view; otherwise the row is
 * hidden.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.shopping.search.keyword.SearchQstorePlusPagerAdapter;
import net.sytador.common.views.MainSessionView;

/**
 * - 검색결과 2뎁스 - 가로 Q.STORE Plus View Holder
 */
public class SearchQstorPlusViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<QstorePlusDataList.QstorePlusItem>> {
    private MainSessionView mSessionView;

    public SearchQstorPlusViewHolder(View itemView) {
        super(itemView);

        init();
    }

    /**
     * The session view is looked up once at construction, so every later bind reuses the same
     * reference.
     */
    private void init() {
        mSessionView = (MainSessionView) findViewById(R.id.category_qstore_plus);
    }

    @Override
    public void bindData(List<QstorePlusDataList.QstorePlusItem> data) {
        // Null and empty lists take the same path and collapse the row with GONE, so it takes no
        // space in the list. A new pager adapter is built on every non-empty bind.
        if (data != null && data.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            mSessionView.initMainSessionView(R.string.total_qstore_plus, "",
                    new SearchQstorePlusPagerAdapter(getContext(), data));
            mSessionView.setTitleColor(getContext().getResources().getColor(R.color.search_contents_title_color));
            mSessionView.changeNaviPositionRight();
            mSessionView.hideUnderLine();
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
