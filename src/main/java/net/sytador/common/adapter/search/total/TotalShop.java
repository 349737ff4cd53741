package net.sytador.common.adapter.search.total;

import android.content.Context;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataItem;

/**
 * Shops found for the keyword, one a row: the shop's icon and name, in the rows TotalPost gives its
 * posts. A tap hands the entry's action to moveLinkPage. addMoreItem appends the next page.
 */
public abstract class TotalShop extends TotalPost {

    public TotalShop(Context context, List<BannerDataItem> list) {
        super(context, list);
    }
}
