/*
 * Builds one news page per shopping-news entry by inflating the news item layout and letting a new
 * MainNewsItemView bind the entry into it. An empty list still reports one page, and every page is
 * rebuilt on a data-set change.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.views.MainNewsItemView;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class NewsPagerAdapter extends ViewPagerAdapter<ShoppingNewsData> {
    public NewsPagerAdapter(Context context, List<ShoppingNewsData> itemList, String widgetType) {
        super(context, itemList);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.recycler_view_news_item, null, false);
        // A new MainNewsItemView binds each page, so no binder state is shared between pages.
        new MainNewsItemView(getContext()).setView(view, getItem(position));

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // Reporting one page for an empty list means instantiateItem runs for position 0 even when
        // there are no entries.
        if(super.getCount() == 0) return 1;
        return super.getCount();
    }

    public abstract void startWebActivity(String url);

    @Override public int getItemPosition(@NonNull Object object) { return POSITION_NONE; }

    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
