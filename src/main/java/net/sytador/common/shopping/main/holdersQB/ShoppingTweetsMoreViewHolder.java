/*
 * A "more" row: a click on more_btn calls loadMore, which each concrete subclass must supply.
 * bindData does nothing, so the row shows only its layout.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class ShoppingTweetsMoreViewHolder extends MainBaseRecyclerViewAdapter<List<ShoppingNewsData>> {

    public ShoppingTweetsMoreViewHolder(View itemView) {
        super(itemView);

        TextView textView = (TextView) itemView.findViewById(R.id.more_btn);
        textView.setOnClickListener(v -> loadMore());
    }

    @Override
    public void bindData(List<ShoppingNewsData> data) {

    }

    public abstract void loadMore();

}
