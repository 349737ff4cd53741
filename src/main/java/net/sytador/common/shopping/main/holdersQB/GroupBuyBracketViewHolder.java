/*
 * Plain RecyclerView holder that only wraps the given item view and binds no data.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupBuyBracketViewHolder extends RecyclerView.ViewHolder {

    public GroupBuyBracketViewHolder(View itemView) {
        super(itemView);
    }
}
