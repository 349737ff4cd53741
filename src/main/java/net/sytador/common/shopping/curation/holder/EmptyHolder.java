/*
 * Binds nothing: bindData ignores its string, so the row keeps whatever its view already shows.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class EmptyHolder extends MainBaseRecyclerViewAdapter<String> {

    public static final int VIEW_TYPE = 22;

    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(String data) {

    }
}
