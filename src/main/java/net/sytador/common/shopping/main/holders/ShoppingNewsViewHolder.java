/*
 * One row of the shopping-news list, filled by handing the row's root layout and its data to a new
 * MainNewsItemView on every bind.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import com.m18.mobile.android.R;

import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainNewsItemView;

public class ShoppingNewsViewHolder extends MainBaseRecyclerViewAdapter<BannerDataItem> {

    private View itemView;

    private View mUnderLine;

    public ShoppingNewsViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }


    public void bindData(ShoppingNewsData data, boolean isLastItem) {
        // root_layout comes from the app's R class, while the underline id comes from the common
        // library's R.
        View rootLayout = itemView.findViewById(R.id.root_layout);
        mUnderLine = itemView.findViewById(net.sytador.common.R.id.news_underline);
        // The last row hides its underline so the list ends without a trailing divider.
        if (isLastItem) {
            mUnderLine.setVisibility(View.GONE);
        } else {
            mUnderLine.setVisibility(View.VISIBLE);
        }

        MainNewsItemView newsItem = new MainNewsItemView(getContext());
        newsItem.setView(rootLayout, data);
    }
}
