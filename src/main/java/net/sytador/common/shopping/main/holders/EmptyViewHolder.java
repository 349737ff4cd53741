/*
 * Placeholder row for view type 22. It is built on the adapter base class and ignores whatever
 * data bindData receives.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class EmptyViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable {
    public static final int VIEW_TYPE = 22;


    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Object data) {

    }
}
