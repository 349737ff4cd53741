package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * The recently viewed specials of the today's list drawer, one a row: the banner image and the
 * title. The list view's item click opens the special.
 */
public class TodaysListSpecialViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<TodayThemeData.TodaySpecialData> list;

    public TodaysListSpecialViewAdapter(Context context, TodayThemeData specialItems) {
        mContext = context;
        setData(specialItems);
    }

    public void setData(TodayThemeData specialItems) {
        List<TodayThemeData.TodaySpecialData> items = specialItems != null ? specialItems.getItemList() : null;
        list = items != null ? items : new ArrayList<TodayThemeData.TodaySpecialData>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = AppUtils.dipToPx(mContext, 10);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            int imageSize = AppUtils.dipToPx(mContext, 60);
            row.addView(new ImageView(mContext), new LinearLayout.LayoutParams(imageSize, imageSize));
            TextView titleView = new TextView(mContext);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setPadding(padding, 0, 0, 0);
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }

        TodayThemeData.TodaySpecialData item = list.get(position);
        Qoo10ImageLoader.getInstance().displayImage(mContext, item.getBannerImg(), (ImageView) row.getChildAt(0),
                CommApplication.getUniversalDisplayImageOptions(), item.isAdult());
        ((TextView) row.getChildAt(1)).setText(item.getTitle());
        return row;
    }
}
