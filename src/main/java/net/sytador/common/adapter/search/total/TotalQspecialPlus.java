/*
 * Shows the whole banner list in a single row: a pager view titled with the today's-special
 * string. Each bind gives it a new SearchQspecialBannerPagerAdapter over the list.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.search.keyword.SearchQspecialBannerPagerAdapter;
import net.sytador.common.views.search.SearchViewPagerView;

/**
 * Single-row section. Today's special banners matching the keyword, one to a page.
 */
public class TotalQspecialPlus implements TotalContents {

    private Context mContext;
    private List<BannerDataItem> mList;

    public TotalQspecialPlus(Context context, List<BannerDataItem> list) {
        mContext = context;
        // Keeps the caller's list itself, not a copy, so changes made to it show at the next bind.
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(new SearchViewPagerView(mContext));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        SearchViewPagerView pagerView = (SearchViewPagerView) viewHolder.itemView;
        pagerView.setTitleText(mContext.getString(R.string.menu_todays_special));
        pagerView.initViewPagerAdapter(new SearchQspecialBannerPagerAdapter(mContext, mList));
        // 2.05 is handed to the pager's resize call as it stands; TotalShopPlus passes 1.3 to the
        // same call.
        pagerView.setResizeViewPager(2.05F);
    }
}
