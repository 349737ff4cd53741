/*
 * Shows the empty-list message: a non-empty string replaces the TextView's text, while null or
 * empty keeps whatever text it already has.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class TimeSaleNoItemViewHolder extends MainBaseRecyclerViewAdapter<String> {
    private TextView noItemView;

    public TimeSaleNoItemViewHolder(View itemView) {
        super(itemView);

        noItemView = (TextView) itemView.findViewById(R.id.daily_deal_no_item);
    }

    @Override
    public void bindData(String data) {
        if(!TextUtils.isEmpty(data)) {
            noItemView.setText(data);
        }
    }
}
