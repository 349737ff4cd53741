/*
 * Binds one search result into a QplaySearchView row, and all drawing is done by that view's
 * initCellCnHk. The constructor casts the root view to QplaySearchView, so the layout root must be
 * of that type. A null result hides the cell with GONE, and a non-null one shows it and makes a
 * tap open the result's link URL.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.QplaySearchView;

/**
 * cn,hk 전용 큐플레이 아이템 리스트
 */
public class SearchQPlayListTypeCnHkViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {
    private QplaySearchView cellView;

    private SearchListener mListener;

    public SearchQPlayListTypeCnHkViewHolder(View view, int position, SearchListener listener) {
        super(view);

        // The position tag is set once at creation and is not updated when the holder is rebound.
        view.setTag(position);
        cellView = (QplaySearchView) view;
        mListener = listener;
    }

    /**
     * The listener is set again on every bind and captures this data, so a tap opens the link of
     * the result most recently bound.
     */
    public void bindData(int position, SytadorSearchAPIResult data) {
        if (data != null) {
            cellView.setVisibility(View.VISIBLE);
            // An empty string is passed as the third argument, and the stored SearchListener is
            // forwarded to the cell.
            cellView.initCellCnHk(position, data, "", mListener);

            cellView.setOnClickListener((v) -> startWebActivity(data.getLinkUrl()));
        } else {
            cellView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(SytadorSearchAPIResult data) {

    }
}
