/*
 * Shows popular curators as a paging strip inside one list row. bindData swaps in a new list,
 * builds a fresh pager adapter, and ties the LoopViewPager to its GalleryNavigator. Each page is
 * inflated from a layout and filled by setView with the pen name, description, three formatted
 * counts, a badge chosen by reviewer type and a rounded profile image. Tapping a page builds a URL
 * from the site base and the curator's connect path and hands it to the subclass through nextPage.
 * The adapter reads the holder's dataList directly, so it reflects the list last bound.
 */
package net.sytador.common.shopping.curation.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.CategoryPopularCurator;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public abstract class CategoryPopularCuratorHolder extends MainBaseRecyclerViewAdapter<ArrayList<CategoryPopularCurator>> {

    public static final int VIEW_TYPE = 22;

    private LoopViewPager mViewPager;
    private GalleryNavigator mNavi;

    private PopularCuratorAdapter mPagerAdapter;

    /**
     * Starts as an empty list rather than null, so a first bind with null still differs by
     * reference and reaches the GONE branch.
     */
    private ArrayList<CategoryPopularCurator> dataList = new ArrayList<>();
    private Context mContext;

    public CategoryPopularCuratorHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mViewPager = itemView.findViewById(R.id.viewpager);
        mNavi = itemView.findViewById(R.id.navi);
    }

    @Override
    public void bindData(ArrayList<CategoryPopularCurator> data) {
        // Rebinds only when a different list object arrives. Passing the same list again leaves
        // the pager untouched, even if its contents changed.
        if (dataList != data) {
            dataList = data;
            if (dataList != null && dataList.size() > 0) {
                itemView.setVisibility(View.VISIBLE);
                // Each bind gets a new adapter, so page views cached by the previous adapter are
                // dropped with it.
                mPagerAdapter = new PopularCuratorAdapter();
                mViewPager.setAdapter(mPagerAdapter);

                // The pager is full width with a fixed height of 97 dp, converted to pixels.
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(itemView.getContext(), 97));
                mViewPager.setLayoutParams(mLayoutParams);
                mViewPager.setPageNavigation(mNavi);
            } else {
                itemView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Receives the absolute URL of a tapped curator page; the subclass decides how to open it.
     */
    public abstract void nextPage(String url);

    private class PopularCuratorAdapter extends PagerAdapter {

        /**
         * Live page views keyed by position. instantiateItem fills it and destroyItem clears it,
         * so notifyDataSetChanged can refill the pages that still exist.
         */
        SparseArray<View> views = new SparseArray<>();

        @Override
        public int getCount() {
            return (dataList != null) ? dataList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            views.remove(position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (int i = 0; i < views.size(); i++) {
                int key = views.keyAt(i);
                View view = views.get(key);
                setView(view, key);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_category_curator, null);
            // The finally block caches the page and adds it to the container even when setView
            // throws, before the exception propagates.
            try {
                setView(view, position);
            } finally {
                views.put(position, view);
                container.addView(view);
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        private void setView(View view, final int pos) {
            ImageView profileImage = view.findViewById(R.id.profile_image);
            ImageView badgeImage = view.findViewById(R.id.badge_image);
            TextView curatorTitle = view.findViewById(R.id.curator_title);
            TextView curatorDesc = view.findViewById(R.id.curator_description);
            TextView curatorExt = view.findViewById(R.id.curator_info);

            // pos is a raw index into dataList. A null entry leaves the page with whatever text
            // and images the view already had.
            final CategoryPopularCurator data = dataList.get(pos);
            if (data == null) {
                return;
            }
            curatorTitle.setText(data.getPenName());
            curatorDesc.setText(data.getDescription());
            // Joins three localized labels, each followed by a count formatted with %,d, which
            // groups digits by the default locale. For example, 12345 prints as 12,345 in an
            // English locale.
            curatorExt.setText(String.format(mContext.getResources().getString(R.string.side_create) + " : %,d    " +
                            mContext.getResources().getString(R.string.side_write) + " : %,d    " +
                            mContext.getResources().getString(R.string.home_fellow) + " : %,d",
                    data.getThemeCount(), data.getPostCount(), data.getFellowCount()));

            // Reviewer types S, C and P each pick a badge. Any other value leaves the badge image
            // unchanged.
            if ("S".equals(data.getReviewerType())) {
                badgeImage.setImageResource(R.drawable.cate_icon_shopmaster);
            } else if ("C".equals(data.getReviewerType())) {
                badgeImage.setImageResource(R.drawable.cate_icon_curator);
            } else if ("P".equals(data.getReviewerType())) {
                badgeImage.setImageResource(R.drawable.cate_icon_pwcurator);
            }

            // A non-empty profile URL is loaded asynchronously through the shared image loader; an
            // empty or null URL shows the default placeholder at once.
            if (!TextUtils.isEmpty(data.getProfileImg())) {
                ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.shopping_icon_profile_default)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                imageLoader.displayImage(data.getProfileImg(), profileImage, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Both failure and cancellation fall back to the default profile drawable.
                        profileImage.setImageResource(R.drawable.shopping_icon_profile_default);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // Rounds the loaded bitmap with a 36 dp corner radius and a 2 px margin,
                        // then stores the URI as the image view's tag.
                        int cornerRadius = AppUtils.dipToPx(itemView.getContext(), 36);
                        int margin = 2;
                        RoundedBitmapDisplayer.RoundedDrawable roundedDrawable = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, cornerRadius, margin);
                        profileImage.setImageDrawable(roundedDrawable);
                        profileImage.setTag(imageUri);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        profileImage.setImageResource(R.drawable.shopping_icon_profile_default);
                    }
                });
            } else {
                profileImage.setImageResource(R.drawable.side_img_pl_default);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts a slash between the site base URL and the curator's connect path. data
                    // is final, so the listener uses the entry that was bound when setView ran.
                    String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/" + data.getConnectURL();
                    nextPage(url);
                }
            });
        }
    }

}
