/*
 * A recycler row that places its bound string into the deal_global_text template and puts "*  " in
 * front. Null or empty input leaves the text the view already has.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class GlobalTextView extends MainBaseRecyclerViewAdapter<String> {

    private TextView textView;

    public GlobalTextView(View itemView) {
        super(itemView);

        textView = (TextView) itemView.findViewById(R.id.text_view);
    }

    @Override
    public void bindData(String text) {
        if (!TextUtils.isEmpty(text)) {
            // The prefix is joined to the resource before formatting, and the result is used as
            // the format pattern with text as its argument.
            String output = String.format("*  " + getContext().getResources().getString(R.string.deal_global_text), text);

            textView.setText(output);
        }
    }

}
