/*
 * Binds a menu section title whose entire item view is one TextView carrying a left icon.
 */
package net.sytador.common.adapter.qbox;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.shopping.qbox.holder.QboxViewHolder;
import net.sytador.common.utils.AppUtils;

public class QboxMenuTitleHolder extends QboxViewHolder {

    TextView titleView;

    public QboxMenuTitleHolder(View itemView) {
        super(itemView);
        // The cast needs the item layout's root itself to be a TextView.
        titleView = (TextView) itemView;
    }


    public void bindData(int iconId, int stringId, int rowSpan) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        titleView.setText(stringId);
        // A 15dp left padding is applied on every bind, with no top, right or bottom padding.
        titleView.setPadding(AppUtils.dipToPx(titleView.getContext(), 15), 0, 0, 0);
    }
}
