/*
 * Binds one best-seller product to a GalleryItemView. The cell is filled from the search result, a
 * rank number is shown, and a tap builds the product's goods page URL from the site URL and the
 * goods number, then opens it through AppUtils.startActivityWithUrl.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.views.GalleryItemView;

public class BestSellerItemViewHolder extends ViewHolder {

    private GalleryItemView mItemView;

    public static BestSellerItemViewHolder newInstance(ViewGroup parent, int position) {
        GalleryItemView itemView = new GalleryItemView(parent.getContext());
        itemView.setTag(position);
        return new BestSellerItemViewHolder(itemView);
    }

    public BestSellerItemViewHolder(View view) {
        super(view);

        mItemView = (GalleryItemView) view;
    }

    /**
     * Used when the GalleryItemView sits inside a larger layout: it is found by id and tagged with
     * index, whereas newInstance makes the GalleryItemView itself the root and tags it with the
     * adapter position.
     */
    public BestSellerItemViewHolder(View view, int index) {
        super(view);

        mItemView = (GalleryItemView) view.findViewById(R.id.search_best_seller_item_view);
        mItemView.setTag(index);
    }

    public void bindData(SytadorSearchAPIResult data, int index) {
        mItemView.initCell(data);

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mItemView.setTextFlag(data);
        }
        mItemView.getmNumber().setVisibility(View.VISIBLE);
        // The number is shown exactly as passed, with no offset, so the caller decides whether
        // ranks start at 0 or 1; an index of 3 shows "3".
        mItemView.getmNumber().setText(Integer.toString(index));

        mItemView.setOnClickListener(v -> {
            String redirectUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), data.getGdNo());
            AppUtils.startActivityWithUrl(itemView.getContext(), redirectUrl);
        });
    }
}
