/*
 * Binds a menu title row whose whole item view is a TextView, showing the drawable at its start (0
 * means none) and the string; menuType is ignored.
 */
package net.sytador.common.shopping.qbox.holder;

import android.view.View;
import android.widget.TextView;

public class QboxMenuTitleHolder extends QboxViewHolder {

    TextView titleView;

    public QboxMenuTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView;
    }

    @Override
    public void bindData(int drawableResId, int stringResId, int menuType) {

        titleView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        titleView.setText(stringResId);
    }
}
