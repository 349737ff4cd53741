/*
 * A recycler row that shows a sale time string. goingTime holds the last text shown, so binding
 * the same string again skips setText.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class SaleTimeHolder extends MainBaseRecyclerViewAdapter<String> {

    public static final int VIEW_TYPE = 2;

    private TextView onTimeText;
    private String goingTime = "";

    public SaleTimeHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        onTimeText = (TextView) findViewById(R.id.time_text);
    }

    @Override
    public void bindData(String item) {
        if(!TextUtils.isEmpty(item)) {
            // setText only runs when the string differs from the one already shown.
            if(!this.goingTime.equals(item)) {
                this.goingTime = item;
                if(!TextUtils.isEmpty(this.goingTime)) {
                    onTimeText.setText(this.goingTime);
                }
            }
        } else {
            // Null or empty clears the label and resets goingTime.
            this.goingTime = "";
            onTimeText.setText("");
        }
    }
}
