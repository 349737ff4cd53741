package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.utils.AppUtils;

/**
 * Title row of a result section, e.g. "Shops (12)". With showMore the title is a link: a tap
 * hands the section's page link to moveLinkPage.
 */
public abstract class TotalContentsTitle implements TotalContents {

    private Context mContext;
    private int mTitleRes;
    private int mCount;
    private boolean isShowMore;
    private String mLinkUrl;

    public TotalContentsTitle(Context context, int titleRes, int count, boolean showMore, String linkUrl) {
        mContext = context;
        mTitleRes = titleRes;
        mCount = count;
        isShowMore = showMore;
        mLinkUrl = linkUrl;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        TextView titleView = new TextView(mContext);
        titleView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f)));
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setPadding(AppUtils.dipToPx(mContext, 15f), 0, AppUtils.dipToPx(mContext, 15f), 0);
        titleView.setTextColor(Color.parseColor("#333333"));
        return new ViewHolder(titleView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        TextView titleView = (TextView) viewHolder.itemView;
        titleView.setText(String.format("%s (%,d)", mContext.getString(mTitleRes), mCount));
        if (isShowMore) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveLinkPage(mLinkUrl);
                }
            });
        } else {
            titleView.setOnClickListener(null);
        }
    }

    public abstract void moveLinkPage(String linkUrl);
}
