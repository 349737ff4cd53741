/*
 * Holds a group-buy list row view without binding any data to it.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupBuyBracketViewHolder extends RecyclerView.ViewHolder {

    public GroupBuyBracketViewHolder(View itemView) {
        super(itemView);

    }
}
