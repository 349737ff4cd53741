/*
 * A fixed header row. A click anywhere on it opens a web page built from the site URL in the
 * application info plus a constant timeline path. bindData ignores its data.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.view.View;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class ShoppingTweetsViewHolder extends MainBaseRecyclerViewAdapter<List<ShoppingNewsData>> {

    public ShoppingTweetsViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            // The URL is built on every click, so it follows the current site URL in the
            // application info.
            String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/ShoppingTweet/timeLine.aspx";
            startWebActivity(getContext(), url);
        });
    }

    @Override
    public void bindData(List<ShoppingNewsData> data) {

    }
}
