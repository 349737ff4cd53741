/*
 * Pages a list of TweetPlusInfo in a ViewPager. instantiateItem inflates a page, lets a
 * TweetPlusItemView fill it from the item at that position, adds the page to the pager, and
 * returns the page View itself as the page key. Because of that, isViewFromObject compares by
 * identity and destroyItem removes the key as a View. getItemPosition returns POSITION_NONE, so
 * every notifyDataSetChanged rebuilds all pages. getCount reports 1 when the list is empty.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.TweetPlusInfo;
import net.sytador.common.shopping.search.view.TweetPlusItemView;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class TweetPlusPagerAdapter extends ViewPagerAdapter<TweetPlusInfo> {

    private Context mContext;

    public TweetPlusPagerAdapter(Context context, List<TweetPlusInfo> list, String keyword) {
        super(context, list);
        mContext = context;
    }

    @Override
    public void destroyItem(ViewGroup pager, int position, Object view) {
        pager.removeView((View) view);
    }

    @Override
    public Object instantiateItem(ViewGroup pager, int position) {
        View view = getInflater().inflate(R.layout.search_tweet_plus_item, null, false);

        TweetPlusItemView itemView = new TweetPlusItemView(mContext);
        itemView.setView(view, getItem(position));

        pager.addView(view);
        return view;
    }

    public abstract void startWebActivity(String url);

    @Override
    public int getCount() {
        return super.getCount() == 0 ? 1 : super.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
