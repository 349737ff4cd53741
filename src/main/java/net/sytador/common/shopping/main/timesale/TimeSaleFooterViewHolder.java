/*
 * Blank list footer, view type 12, that binds nothing and exists only to reserve space at the end
 * of the list.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class TimeSaleFooterViewHolder extends MainBaseRecyclerViewAdapter<String> {
    public final static int VIEW_TYPE = 12;

    public TimeSaleFooterViewHolder(View itemView) {
        super(itemView);

        // Width fills the parent; height is R.dimen.main_bottom_height plus 56 dp converted to
        // pixels, the space left below the last item.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(R.dimen.main_bottom_height) + AppUtils.dipToPx(getContext(), 56))
        );
    }

    @Override
    public void bindData(String data) {

    }
}
