/*
 * Binds one search result to a gallery-style list cell. newInstance inflates the gallery item
 * layout, tags its root with the view type and wraps it in a holder. bindData hands the result,
 * keyword, service type, page position, request id and the shared listener to the cell's initCell.
 * It also routes a tap anywhere on the cell to startWebActivity with the result's link URL.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.view.GallerySearchItemView;

public class GalleryTypeViewHolder extends ViewHolder {
    private GallerySearchItemView itemView;
    private SearchListener mListener;

    public static GalleryTypeViewHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_gallery, parent, false);
        view.setTag(viewType);
        return new GalleryTypeViewHolder(view, listener);
    }

    private GalleryTypeViewHolder(View itemView, SearchListener listener) {
        super(itemView);
        // The cast requires the root of item_search_gallery to be a GallerySearchItemView; any
        // other root type throws ClassCastException here.
        this.itemView = (GallerySearchItemView) itemView;
        mListener = listener;
    }

    public void bindData(final SytadorSearchAPIResult item, String searchKeyword, String serviceType, int pagePosition, String requestId) {
        itemView.initCell(pagePosition, item, searchKeyword, serviceType, mListener, requestId);
        // Each bind replaces the previous click listener, so a recycled cell opens the link of the
        // item it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String linkUrl = item.getLinkUrl();
                startWebActivity(linkUrl);
            }
        });
    }
}
