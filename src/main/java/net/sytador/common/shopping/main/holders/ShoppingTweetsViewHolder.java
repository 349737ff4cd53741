/*
 * Entry row for shopping tweets: clicking anywhere opens the shopping timeline page on the
 * configured web site, and bindData does nothing because the row shows no data.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class ShoppingTweetsViewHolder extends MainBaseRecyclerViewAdapter<List<ShoppingNewsData>> {
    public ShoppingTweetsViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(v -> {
            String webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/ShoppingTweet/timeLine.aspx";
            // The parameter is joined with a plain question mark, so the page URL before it must
            // carry no query of its own.
            String tweetsUrl = webSiteUrl + "?type=tweet";
            startWebActivity(getContext(), tweetsUrl);
        });
    }

    @Override
    public void bindData(List<ShoppingNewsData> data) {
    }
}
