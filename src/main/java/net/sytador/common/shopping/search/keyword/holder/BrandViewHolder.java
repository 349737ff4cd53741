/*
 * Shows a titled, paged strip of brand shops. The title is set once from the filter_brand string
 * when the holder is built, and each bindData call wraps the given brand list in a
 * SearchBrandPageAdapter and hands it to the SearchViewPagerView.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.keyword.SearchBrandPageAdapter;
import net.sytador.common.views.search.SearchViewPagerView;

public class BrandViewHolder extends ViewHolder {

    private SearchViewPagerView mViewPager;

    public static BrandViewHolder newInstance(ViewGroup parent, int position) {
        SearchViewPagerView itemView = new SearchViewPagerView(parent.getContext());
        itemView.setTag(position);
        return new BrandViewHolder(itemView);
    }

    public BrandViewHolder(SearchViewPagerView mViewPager) {
        super(mViewPager);

        this.mViewPager = mViewPager;
        this.mViewPager.setTitleText(getContext().getResources().getString(R.string.filter_brand));
    }

    public void bindData(List<SearchResultData.SearchBrandShop> brandShopInfo) {
        // A fresh adapter is built on every bind instead of updating the previous one's list.
        SearchBrandPageAdapter mBrandPageAdapter = new SearchBrandPageAdapter(getContext(), brandShopInfo);
        mViewPager.initViewPagerAdapter(mBrandPageAdapter);
    }
}
