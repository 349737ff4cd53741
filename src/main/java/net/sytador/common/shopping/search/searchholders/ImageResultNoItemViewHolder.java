/*
 * Wraps the given view as a BaseRecyclerViewHolder with no fields or binding, so its layout is
 * shown as inflated.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class ImageResultNoItemViewHolder extends BaseRecyclerViewHolder {


    public ImageResultNoItemViewHolder(View itemView) {
        super(itemView);
    }
}
