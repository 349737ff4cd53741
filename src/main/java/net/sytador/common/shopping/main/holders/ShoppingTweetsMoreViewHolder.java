/*
 * Load-more row of the tweet list: clicking btnMore calls the subclass's loadMore, and bindData
 * does nothing because the row shows no item data.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class ShoppingTweetsMoreViewHolder extends MainBaseRecyclerViewAdapter<List<ShoppingNewsData>> {
    public ShoppingTweetsMoreViewHolder(@NonNull View itemView) {
        super(itemView);

        itemView.findViewById(R.id.btnMore).setOnClickListener(v -> loadMore());
    }

    @Override
    public void bindData(List<ShoppingNewsData> data) {
    }

    /**
     * Called once for each click, with no guard against repeated clicks.
     */
    public abstract void loadMore();
}
