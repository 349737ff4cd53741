/*
 * A gallery-card holder: it creates a GalleryCardItemView tagged with its view type, and bindData
 * hands one SearchGalleryInfo straight to that card.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.view.GalleryCardItemView;

/**
 * 상품 아이템. 갤러리
 */

public class GalleryItemHolder extends ViewHolder {

    public static GalleryItemHolder newInstance(ViewGroup parent, int viewType) {
        GalleryCardItemView view = new GalleryCardItemView(parent.getContext());
        view.setTag(viewType);
        return new GalleryItemHolder(view);
    }

    private GalleryItemHolder(View itemView) {
        super(itemView);
    }

    public void bindData(SearchResultData.SearchGalleryInfo itemData) {
        GalleryCardItemView galleryCardItemView = (GalleryCardItemView) itemView;
        galleryCardItemView.bindData(itemData);
    }
}
