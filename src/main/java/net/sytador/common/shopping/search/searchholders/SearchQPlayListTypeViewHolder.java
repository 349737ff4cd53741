package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.QplaySearchView;

/**
 * Binds one search result into a QplaySearchView row and also passes along a ship-to flag, leaving
 * the drawing to initCell. The root view itself is cast to QplaySearchView in the constructor, so
 * any other root type fails there. A null result collapses the cell with GONE, and a non-null one
 * makes a tap open the result's link URL.
 */
public class SearchQPlayListTypeViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {
    private QplaySearchView cellView;

    private SearchListener mListener;

    public SearchQPlayListTypeViewHolder(View view, int position, SearchListener listener) {
        super(view);

        // The view is tagged with the position given at creation, and the tag stays fixed across
        // later binds.
        view.setTag(position);
        cellView = (QplaySearchView) view;
        mListener = listener;
    }

    /**
     * The caller's ship-to flag goes to initCell unchanged, so the cell can show ship-to details
     * the same way as the main list holder.
     */
    public void bindData(int position, SytadorSearchAPIResult data, String shipToFlag) {
        if (data != null) {
            cellView.setVisibility(View.VISIBLE);
            cellView.initCell(position, data, "", "", mListener, shipToFlag);
            // The listener is replaced on each bind and reads the captured data's link URL when
            // tapped.
            cellView.setOnClickListener(v -> startWebActivity(data.getLinkUrl()));
        } else {
            cellView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(SytadorSearchAPIResult data) {

    }
}
