package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.keyword.SearchPlusItemPagerAdapter;
import net.sytador.common.views.search.SearchViewPagerView;

/**
 * Single-row section. Plus items: the advertised goods of the keyword, two to a page.
 */
public class TotalPlusItem implements TotalContents {

    private Context mContext;
    private List<SytadorSearchAPIResult> mList;

    public TotalPlusItem(Context context, List<SytadorSearchAPIResult> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(new SearchViewPagerView(mContext));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        SearchViewPagerView pagerView = (SearchViewPagerView) viewHolder.itemView;
        pagerView.setTitleText(mContext.getString(R.string.search_ad_plus_items));
        pagerView.initViewPagerAdapter(new SearchPlusItemPagerAdapter(mContext, mList, 2));
        pagerView.setResizeViewPager(1.3F);
    }
}
