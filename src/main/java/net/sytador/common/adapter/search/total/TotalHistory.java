package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * Single-row section at the top of the results: the searched keyword, the categories it was
 * narrowed to, and the total result count, e.g. "bag > Women : 1,234 results".
 */
public class TotalHistory implements TotalContents {

    private Context mContext;
    private int mTotalSize;
    private String mSearchKeyword;
    private String[] mCategoryNameHistory;

    public TotalHistory(Context context, int totalSize, String searchKeyword, String[] categoryNameHistory) {
        mContext = context;
        mTotalSize = totalSize;
        mSearchKeyword = searchKeyword;
        mCategoryNameHistory = categoryNameHistory;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        TextView historyView = new TextView(mContext);
        historyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f)));
        historyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        historyView.setPadding(AppUtils.dipToPx(mContext, 15f), 0, AppUtils.dipToPx(mContext, 15f), 0);
        historyView.setSingleLine();
        historyView.setEllipsize(TextUtils.TruncateAt.START);
        historyView.setTextColor(Color.parseColor("#333333"));
        return new ViewHolder(historyView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        StringBuilder history = new StringBuilder();
        if (!TextUtils.isEmpty(mSearchKeyword)) {
            history.append("\"").append(mSearchKeyword).append("\"");
        }
        if (mCategoryNameHistory != null) {
            for (String categoryName : mCategoryNameHistory) {
                if (!TextUtils.isEmpty(categoryName)) {
                    if (history.length() > 0) {
                        history.append(" > ");
                    }
                    history.append(categoryName);
                }
            }
        }
        history.append(String.format(" : %,d ", mTotalSize)).append(mContext.getString(R.string.search_result_total));
        ((TextView) viewHolder.itemView).setText(history.toString());
    }
}
