/*
 * Shows a grid of up to 200 theme banners in a main-screen list row, and collapses the row to zero
 * size when no banners are bound. The constructor makes both the see-all button and the title open
 * a fixed page under the app's website URL, and sizes cell images from the display width. bindData
 * keeps the list in a field that the inner adapter reads directly. Before collapsing, it saves the
 * row's layout size so that a later non-empty bind can restore it. Subclasses must supply
 * loadMore.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public abstract class ThemeViewHolder extends MainBaseRecyclerViewAdapter<List<MobileAppContents>> {

    private ExpandedGridView mGridView;
    private int height;
    private TextView mTitleText;

    /**
     * Cell image height is the display width times this factor, e.g. a 720-pixel display gives
     * (int)(720 × 0.38) = 273.
     */
    private double ratio = 0.38;
    private CategoryGridAdapter mAdapter;
    private RelativeLayout mBtnSeeAll;
    private ImageView mArrawImage;
    private TextView mMoreText;

    private List<MobileAppContents> mQspecialBannerList;
    private View underLine;
    /**
     * True while the row is shrunk to 0 × 0; mExpandedWidth and mExpandedHeight then hold the size
     * to put back.
     */
    private boolean mCollapsed;
    private int mExpandedWidth;
    private int mExpandedHeight;

    public ThemeViewHolder(View itemView) {
        super(itemView);

        mBtnSeeAll = (RelativeLayout) findViewById(R.id.btn_see_all);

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
        mTitleText = (TextView) findViewById(R.id.qspecial_title);
        mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String queenSeeAllUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() +
                        "/gmkt.inc/Mobile/Special/Showroom.aspx";
                startWebActivity(queenSeeAllUrl, false);
            }
        });

        height = (int)(getDispWidth() * ratio);
    }

   @Override
    public void bindData(List<MobileAppContents> mobileAppContentsList) {
        if (mobileAppContentsList != null && mobileAppContentsList.size() > 0) {
            mQspecialBannerList = mobileAppContentsList;

            // Restores the size saved at collapse time before filling the grid, so a row
            // previously collapsed by an empty bind becomes visible again.
            if (mCollapsed) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = mExpandedWidth;
                params.height = mExpandedHeight;
                itemView.setLayoutParams(params);
                mCollapsed = false;
            }

            // The adapter is made once; later binds only notify it, since it always reads the
            // current list field.
            if (mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }else{
           // Collapse the row when there is nothing to show
           if (!mCollapsed) {
               ViewGroup.LayoutParams params = itemView.getLayoutParams();
               // A row with no layout params yet gets wrap-content params, so wrap-content is what
               // a later non-empty bind restores.
               if (params == null) {
                   params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                           ViewGroup.LayoutParams.WRAP_CONTENT);
               }
               // The size is saved only on the first empty bind in a row; repeated empty binds
               // skip this block so the zeros never overwrite the real size.
               mExpandedWidth = params.width;
               mExpandedHeight = params.height;
               params.width = 0;
               params.height = 0;
               itemView.setLayoutParams(params);
               mCollapsed = true;
           }
           // Layout is requested on every empty bind, whether the row was already collapsed or
           // not.
           itemView.requestLayout();
       }
    }

    public abstract void loadMore();

    private class CategoryGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the grid at 200 cells: a list of 250 banners shows its first 200, while a list
            // of 37 shows all 37.
            if (mQspecialBannerList.size() >200) {
                return 200 ;
            }
            return mQspecialBannerList.size();
        }

        @Override
        public MobileAppContents getItem(int position) {
            return mQspecialBannerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder gridHolder;
            if (convertView == null) {
                // Inflated only when no recycled view is offered; the image height is set once
                // here and the holder kept as the view's tag for reuse.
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

            // Set on every call so a recycled cell opens the action of its current item.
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
