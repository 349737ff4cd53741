package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * The recently viewed goods of the today's list drawer. Row i shows item 2i on the left and item 2i + 1 on the right, at most ten rows. A tap
 * hands the goods number to closeDrawer.
 */
public abstract class TodaysListViewAdapter extends BaseAdapter {

    private static final int MAX_ROW_COUNT = 10;

    private Context mContext;
    private List<TodayGoodsData.TodayViewItem> list;
    private int resourceId;

    public TodaysListViewAdapter(Context context, TodayGoodsData viewItem, int resourceId) {
        mContext = context;
        this.resourceId = resourceId;
        setData(viewItem);
    }

    public void setData(TodayGoodsData viewItem) {
        List<TodayGoodsData.TodayViewItem> items = viewItem != null ? viewItem.getItemList() : null;
        list = items != null ? items : new ArrayList<TodayGoodsData.TodayViewItem>();
    }

    @Override
    public int getCount() {
        return Math.min(MAX_ROW_COUNT, (list.size() + 1) / 2);
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
        }

        bindCell((LinearLayout) convertView.findViewById(R.id.todays_view_left),
                (RelativeLayout) convertView.findViewById(R.id.image1_layout),
                (ImageView) convertView.findViewById(R.id.todays_view_image1),
                (ImageView) convertView.findViewById(R.id.icon_auction1),
                (TodayGoodsData.TodayViewItem) getItem(position * 2));
        bindCell((LinearLayout) convertView.findViewById(R.id.todays_view_right),
                (RelativeLayout) convertView.findViewById(R.id.image2_layout),
                (ImageView) convertView.findViewById(R.id.todays_view_image2),
                (ImageView) convertView.findViewById(R.id.icon_auction2),
                (TodayGoodsData.TodayViewItem) getItem(position * 2 + 1));
        return convertView;
    }

    /**
     * An empty cell stays INVISIBLE so the filled one keeps its place, and its old click is
     * replaced.
     */
    private void bindCell(View cell, View imageLayout, ImageView imageView, ImageView auctionIcon, final TodayGoodsData.TodayViewItem item) {
        if (item == null) {
            imageLayout.setVisibility(View.INVISIBLE);
            cell.setOnClickListener(null);
            return;
        }
        imageLayout.setVisibility(View.VISIBLE);
        Qoo10ImageLoader.getInstance().displayImage(mContext, item.getGd_image(), imageView,
                CommApplication.getUniversalDisplayImageOptions(), item.isAdult());
        auctionIcon.setVisibility(item.isAuction() ? View.VISIBLE : View.GONE);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer(item.getGd_no());
            }
        });
    }

    public abstract void closeDrawer(String gdNo);
}
