/*
 * A list holder around a SearchBrandView built in code. bindData fills the view with the brand
 * list and brand-shop info, then routes each brand selection to the SearchListener as a brand
 * number.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.views.search.SearchBrandView;

public class BrandHolder extends ViewHolder {
    private SearchListener mListener;

    public static BrandHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View view = new SearchBrandView(parent.getContext());
        // The view type is kept as the view's tag.
        view.setTag(viewType);
        return new BrandHolder(view, listener);
    }

    private BrandHolder(View itemView, SearchListener listener) {
        super(itemView);
        mListener = listener;
    }

    public void bindData(final List<SearchResultData.SearchBrand> list, SearchResultData.SearchBrandShopInfo brandShopInfo, boolean isBrandExtend, String brandNo) {
        SearchBrandView brandView = (SearchBrandView) itemView;
        // A null list counts as zero brands for the brand-shop header.
        brandView.setBrandShop(isBrandExtend, brandShopInfo, list == null ? 0 : list.size());
        brandView.setContents(list, brandNo);
        /* 클릭 리스너 */
        brandView.setBrandSelectedListener(new SearchBrandView.BrandSelectedListener() {
            @Override
            public void onSelected(String brandNo, String brandNm) {
                if (mListener != null) {
                    // Only the brand number is forwarded, and the brand name is dropped. With no
                    // listener, selections do nothing.
                    mListener.onBrandClick(brandNo);
                }
            }
        });
    }


}
