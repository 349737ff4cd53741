/*
 * Base for RecyclerView holders; a subclass wraps one item view and fills it from a single ITEM in
 * bindData.
 */
package net.sytador.common.shopping.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<ITEM> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(ITEM item);

}
