/*
 * Header of the shopping-news block whose button toggles between show-all and close icons and
 * whose body opens the shopping timeline page. The expanded flag is kept here: a button click
 * first calls the subclass's bannerOpenClose and only then flips the icon and flag, while
 * bindFoldState lets the owner set the state directly.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class ShoppingNewsHeaderViewHolder extends MainBaseRecyclerViewAdapter<BannerDataItem> {

    private boolean isExpanded = false;
    private ImageView showAllButton;

    public ShoppingNewsHeaderViewHolder(View itemView) {
        super(itemView);

        showAllButton = itemView.findViewById(R.id.btn_open);

        // Made visible here, but bindData may hide it again depending on the list size.
        itemView.findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.btn_open).setOnClickListener(view -> {
            bannerOpenClose();
            bindFoldState(!isExpanded);
        });
        itemView.setOnClickListener(view -> {
            // The page path is appended to the web site URL from the application info.
            String webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/ShoppingTweet/timeLine.aspx";
            startWebActivity(getContext(), webSiteUrl);
        });
    }

    public void bindFoldState(boolean isExpanded) {
        if (isExpanded) {
            showAllButton.setImageResource(R.drawable.btn_viewclose_red);
        } else {
            showAllButton.setImageResource(R.drawable.btn_viewall_red);
        }
        this.isExpanded = isExpanded;
    }

    public void bindData(List<ShoppingNewsData> list) {
        if (list != null && list.size() > 0) {
            // The button appears only for more than three items: four show it, while three or
            // fewer hide it, as do null and empty lists.
            if (list.size() > 3) {
                showAllButton.setVisibility(View.VISIBLE);
            } else {
                showAllButton.setVisibility(View.GONE);
            }
        } else {
            showAllButton.setVisibility(View.GONE);
        }
    }

    public abstract void bannerOpenClose();
}
