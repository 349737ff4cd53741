/*
 * Builds, on each call, a vertical block of three tappable text rows for a list-style side menu,
 * each followed by a thin divider. Row i takes its page path from DEAL_PATHS[i] and its label from
 * the string resource DEAL_NAMES[i], and a tap calls the subclass's clickedItem with both. The
 * class keeps only the context it was built with, so each created block stands on its own.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * Builds the deal block of a category side menu: one row each for time sale, daily deal and group
 * buy. A tap hands the row's page path and name to clickedItem.
 */
public abstract class DealViewCreater {

    /**
     * Paired by index with DEAL_NAMES. Both arrays must stay the same length, since the loop runs
     * over this one and reads the other at the same index.
     */
    private static final String[] DEAL_PATHS = {
            "/gmkt.inc/Mobile/Deal/TimeSale.aspx",
            "/gmkt.inc/Mobile/Deal/DailyDeal.aspx",
            "/gmkt.inc/Mobile/Deal/GroupBuy.aspx"};
    private static final int[] DEAL_NAMES = {R.string.menu_time_sale, R.string.menu_daily_deal, R.string.menu_group_buy};

    private Context mContext;

    public DealViewCreater(Context context) {
        mContext = context;
    }

    public abstract void clickedItem(String path, String name);

    /**
     * The outer layout gets AbsListView layout params, so the block is meant to sit as an item or
     * header inside a list view.
     */
    public View createCategoryDealView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < DEAL_PATHS.length; i++) {
            // Copied into finals so each row's click listener keeps its own path and name instead
            // of the loop's last values.
            final String path = DEAL_PATHS[i];
            final String name = mContext.getString(DEAL_NAMES[i]);

            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 45)));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setPadding(AppUtils.dipToPx(mContext, 24), 0, 0, 0);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setText(name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedItem(path, name);
                }
            });

            View lineView = new View(mContext);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 1));
            // The divider starts 24 dp in, lining up with the text's left padding. One follows
            // every row, the last row included.
            lineParams.leftMargin = AppUtils.dipToPx(mContext, 24);
            lineView.setLayoutParams(lineParams);
            lineView.setBackgroundColor(Color.parseColor("#eeeeee"));

            layout.addView(textView);
            layout.addView(lineView);
        }
        return layout;
    }
}
