/*
 * Displays a titled, swipeable banner pager for the Today's Special list. bindData sets the title,
 * builds a fresh SearchQspecialBannerPagerAdapter over the given banners on each call, and resizes
 * the pager by a fixed factor.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.search.keyword.SearchQspecialBannerPagerAdapter;
import net.sytador.common.views.search.SearchViewPagerView;

public class QspecialPlusHolder extends ViewHolder {

    private SearchViewPagerView mQspecialPlus;

    public static QspecialPlusHolder newInstance(ViewGroup parent, int viewType) {
        SearchViewPagerView view = new SearchViewPagerView(parent.getContext());
        view.setTag(viewType);
        return new QspecialPlusHolder(view);
    }

    private QspecialPlusHolder(SearchViewPagerView itemView) {
        super(itemView);

        this.mQspecialPlus = itemView;
    }

    /**
     * A new adapter is created on every bind, so rebinding fully replaces the banners shown.
     */
    public void bindData(List<BannerDataItem> spBannerList) {
        mQspecialPlus.setTitleText(getContext().getResources().getString(R.string.menu_todays_special));
        SearchQspecialBannerPagerAdapter mQspecialPlusAdapter = new SearchQspecialBannerPagerAdapter(getContext(), spBannerList);
        mQspecialPlus.initViewPagerAdapter(mQspecialPlusAdapter);
        mQspecialPlus.setResizeViewPager(2.05F);
    }
}
