/*
 * Shows hot-topic keywords as a grid of image tiles inside one list row. bindData stores the list,
 * shows the title, and either creates the grid adapter once or refreshes it; a null or empty list
 * hides the row. Each tile loads the goods image with a fade-in and labels it with the keyword
 * after a hash sign. A tap opens the topic's search URL through startWebActivity, or calls
 * startSearchActivity with the keyword when that URL is empty.
 */
package net.sytador.common.shopping.curation.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.HotTopics;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public abstract class HotTopicsHolder extends MainBaseRecyclerViewAdapter<ArrayList<HotTopics>> {

    public static final int VIEW_TYPE = 1;

    private ArrayList<HotTopics> dataList;

    private TextView mTitle;
    private ExpandedGridView mGridView;

    private ShoppingTalkGridAdapter mAdapter;

    public HotTopicsHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.hot_topic_text);
        mGridView = itemView.findViewById(R.id.grid_view);
        // An empty StateListDrawable hides the grid's selection highlight, and the grid is put
        // into its expanded mode.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);
    }

    @Override
    public void bindData(ArrayList<HotTopics> data) {
        // Assigned before the adapter check so the adapter, which indexes dataList directly, reads
        // the new list when it redraws.
        dataList = data;
        if (dataList != null && dataList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);

            if (mAdapter == null) {
                mAdapter = new ShoppingTalkGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    public abstract void startWebActivity(String url);

    public abstract void startSearchActivity(String keyword);

    private class ShoppingTalkGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (dataList == null) {
                return 0;
            }
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the raw entry without the null check that getCount has, so it must only be
            // called while a list is bound.
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hot_topic, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.textView = (TextView) convertView.findViewById(com.m18.mobile.android.R.id.title_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Fades each image in over 500 ms; loading_s shows while loading and when the URI is
            // empty.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loading_s)
                    .showImageOnLoading(R.drawable.loading_s)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .resetViewBeforeLoading(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            String imageUrl = dataList.get(position).getGoodsImage();
            displayImage(imageUrl, holder.imageView, options);
            String text = dataList.get(position).getKeyword();
            // Prefixes the keyword with a hash sign, so sale is shown as #sale.
            holder.textView.setText("#" + text);

            // The listener looks up dataList by position when tapped, so it uses the list bound at
            // that moment rather than the one bound when the cell was drawn.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = dataList.get(position).getSearchUrl();
                    // An empty or null search URL falls back to a keyword search.
                    if (TextUtils.isEmpty(url)) {
                        startSearchActivity(dataList.get(position).getKeyword());
                    } else {
                        startWebActivity(url);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public TextView textView;
        }
    }

}
