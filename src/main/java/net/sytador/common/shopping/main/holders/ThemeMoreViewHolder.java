/*
 * Shows a grid of theme banners inside a main-screen list row, skipping the first ten entries of
 * the bound list. The constructor makes the see-all button open a fixed page under the app's
 * website URL. It also sizes cell images from the display width. bindData stores the list in a
 * field that the inner adapter reads on every call, so replacing the field and notifying the
 * adapter refreshes the grid. Tapping a cell opens that banner's action in a web activity.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public class ThemeMoreViewHolder extends MainBaseRecyclerViewAdapter<List<MobileAppContents>> {

    private ExpandedGridView mGridView;
    private int height;

    /**
     * Image height factor relative to display width: on a 1080-pixel-wide display each cell image
     * is (int)(1080 × 0.38) = 410 pixels tall.
     */
    private double ratio = 0.38;
    private CategoryMoreGridAdapter mAdapter;
    private FrameLayout mBtnSeeAll;
    /**
     * Shared with the inner adapter, which reads it directly for its count, items and views.
     */
    private List<MobileAppContents> mQspecialBannerList;

    public ThemeMoreViewHolder(View itemView) {
        super(itemView);
        mBtnSeeAll = (FrameLayout) findViewById(R.id.btn_see_all);
        mBtnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String queenSeeAllUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() +
                        "/gmkt.inc/Mobile/Special/Showroom.aspx";
                startWebActivity(queenSeeAllUrl, false);
            }
        });

        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        height = (int)(getDispWidth() * ratio);
    }

    @Override
    public void bindData(List<MobileAppContents> mobileAppContentsList) {
        // A null or empty list returns early, leaving any previously bound list and adapter as
        // they were.
        if (mobileAppContentsList == null || mobileAppContentsList.size() <= 0) {
            return;
        }
        mQspecialBannerList = mobileAppContentsList;
        // The adapter is created once per holder; later binds only notify it, because it always
        // reads the current mQspecialBannerList.
        if (mAdapter == null) {
            mAdapter = new CategoryMoreGridAdapter();
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    public class CategoryMoreGridAdapter extends BaseAdapter {

        // The first 10 banners are shown elsewhere; this grid shows the rest
        @Override
        public int getCount() {
            // Example: a list of 14 banners yields 4 cells, whose positions map to list indexes 10
            // to 13.
            return mQspecialBannerList.size() - 10 ;
        }

        @Override
        public MobileAppContents getItem(int position) {
            // Grid position 0 maps to list index 10, keeping getItem aligned with the offset used
            // in getCount.
            return mQspecialBannerList.get(position+10);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder gridHolder;
            if (convertView == null) {
                // A new cell is inflated only when no recycled view is offered; its image height
                // is fixed here once, and the holder is stored as the view's tag for reuse.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_qspecial, null);
                gridHolder = new ViewHolder();
                gridHolder.imageView = convertView.findViewById(R.id.image_view);
                gridHolder.titleView = convertView.findViewById(R.id.text_view);

                ViewGroup.LayoutParams layoutParams = gridHolder.imageView.getLayoutParams();
                layoutParams.height = height;
                gridHolder.imageView.setLayoutParams(layoutParams);

                convertView.setTag(gridHolder);
            } else {
                gridHolder = (ViewHolder) convertView.getTag();
            }
            final MobileAppContents item = getItem(position);
            if (item == null) {
                return convertView;
            }
            gridHolder.titleView.setText(item.getTitle());
            displayImage(item.getIconImage(), gridHolder.imageView, CommApplication.getUniversalDisplayImageOptions());

            // The listener is replaced on every call so a recycled cell opens the action of the
            // item it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(item.getAction(), false);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public TextView titleView;
        }
    }
}
