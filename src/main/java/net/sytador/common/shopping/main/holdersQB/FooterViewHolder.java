/*
 * Blank footer row for view type 14. It spans the full width, and its height comes from the
 * main_bottom_height dimension, leaving space at the end of the list. bindData ignores its
 * argument.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class FooterViewHolder extends MainBaseRecyclerViewAdapter<String> {
    public static int VIEW_TYPE = 14;

    public FooterViewHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.main_bottom_height)));
    }


    @Override
    public void bindData(String String) {
    }
}
