/*
 * Shows a section heading made of a localized upcoming-time label followed by the start time in
 * bold, for both upcoming sections, view types 7 and 9.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class UpComingTitleHolder extends MainBaseRecyclerViewAdapter<String> {

    public static final int VIEW_TYPE = 7;
    public static final int VIEW_TYPE2 = 9;

    private TextView comingTimeText;

    private String upComing1Time = "";

    public UpComingTitleHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        this.comingTimeText = (TextView) findViewById(R.id.upcoming_text);
    }

    @Override
    public void bindData(String startTime) {
        // Empty or unchanged start times are ignored. The text keeps its previous value and the
        // span is not rebuilt on every rebind.
        if (!TextUtils.isEmpty(startTime) && !this.upComing1Time.equals(startTime)) {
            this.upComing1Time = startTime;
            if (!TextUtils.isEmpty(this.upComing1Time)) {
                SpannableString sString = new SpannableString(this.upComing1Time);
                // The bold span covers the whole time string. The label and a space are set first,
                // so the result reads as the label, a space, then the bold time.
                sString.setSpan(new StyleSpan(Typeface.BOLD), 0, sString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                comingTimeText.setText(getContext().getString(R.string.main_time_sale_upcoming_time));
                comingTimeText.append(" ");
                comingTimeText.append(sString);
            }
        }
    }

}
