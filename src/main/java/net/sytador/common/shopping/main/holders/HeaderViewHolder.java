/*
 * Sizes the main list's header spacer: its height is the main_header_height dimension plus 3dp,
 * with main_error_header_height added when an error bar is shown.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class HeaderViewHolder extends MainBaseRecyclerViewAdapter<Boolean> {

    public HeaderViewHolder(View itemView) {
        super(itemView);

        // Gives the spacer its base height before any bind, using the same formula as bindData
        // without the error bar.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getContext(), 3)));

    }

    @Override
    public void bindData(Boolean showErrorBar) {
        int height = (int) getContext().getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getContext(), 3);
        // For example, with an 80px header and 3dp at density 2 (6px), the height is 86px, plus
        // the error header height when true.
        if(showErrorBar) {
            height += (int) getContext().getResources().getDimension(R.dimen.main_error_header_height);
        }

        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
