/*
 * Builds each page of an infinite banner pager, with up to two banner items side by side.
 * instantiateItem turns the pager position into a first item index with getFirstItemPosition,
 * fills the first slot from that item, then fills the second slot from the next index or hides it.
 * Each image loads from the local path prefix joined to the item's icon image name. A tap on
 * either slot passes the item's action string to startWebActivity, which a subclass must supply.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.InfinitePagerAdapter;

/**
 * 사용하지 않음
 */
@Deprecated
public abstract class BannerPagerAdapter extends InfinitePagerAdapter<BannerDataList.BannerDataItem> {

    ImageLoader imageLoader;
    /**
     * Prefix placed directly before each item's icon image name; no separator is inserted between
     * them.
     */
    private String localFilePath;

    public BannerPagerAdapter(Context context, ArrayList<BannerDataList.BannerDataItem> objects, int itemCount, String filePath) {
        super(context, objects, itemCount);
        imageLoader = CommApplication.getUniversalImageLoader();
        localFilePath = filePath;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale, so notifyDataSetChanged makes the ViewPager
        // destroy and rebuild all pages instead of keeping old banner content.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the inflated root view returned by instantiateItem, so it can be cast
        // and removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the view joins the container only at the end of this method.
        View shopping_item_home_banner = getInflater().inflate(R.layout.shopping_item_home_banner, null);

        RelativeLayout relative1 = (RelativeLayout) shopping_item_home_banner.findViewById(R.id.banner_relative1);

        LocalImageTask bannerImageTask;
        ImageView bannerImage1 = (ImageView) shopping_item_home_banner.findViewById(R.id.banner_image1);
        TextView bannerTitleTextView1 = (TextView) shopping_item_home_banner.findViewById(R.id.banner_title_text1);
        TextView bannerTextView1 = (TextView) shopping_item_home_banner.findViewById(R.id.banner_text1);

        RelativeLayout relative2 = (RelativeLayout) shopping_item_home_banner.findViewById(R.id.banner_relative2);

        ImageView bannerImage2 = (ImageView) shopping_item_home_banner.findViewById(R.id.banner_image2);
        TextView bannerTitleTextView2 = (TextView) shopping_item_home_banner.findViewById(R.id.banner_title_text2);
        TextView bannerTextView2 = (TextView) shopping_item_home_banner.findViewById(R.id.banner_text2);

        // The returned index feeds the first slot, and that index plus one feeds the second slot.
        position = getFirstItemPosition(position);

        // A null first item leaves slot one with its layout defaults and no click listener, but
        // slot two is still checked below.
        if (getItem(position) != null) {
            final BannerDataList.BannerDataItem item = getItem(position);
            bannerImageTask = new LocalImageTask(bannerImage1);
            bannerImageTask.display(localFilePath + item.getIconImage());
            bannerTitleTextView1.setText(item.getTitle());
            bannerTextView1.setText(item.getText());

            relative1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getAction();

                    startWebActivity(url);
                }
            });
        }
        // Example: with 5 items and a first index of 4, the next index is 5, which is not below
        // getSuperCount(), so slot two is set to GONE.
        position = position + 1;

        if (position < getSuperCount()) {
            final BannerDataList.BannerDataItem item = getItem(position);

            bannerImageTask = new LocalImageTask(bannerImage2);
            bannerImageTask.display(localFilePath + item.getIconImage());

            bannerTitleTextView2.setText(item.getTitle());
            bannerTextView2.setText(item.getText());

            relative2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getAction();
                    startWebActivity(url);
                }
            });
        } else {
            relative2.setVisibility(View.GONE);
        }
        // The page must be in the container before it is returned, or the ViewPager would have
        // nothing to show; destroyItem removes it again.
        container.addView(shopping_item_home_banner);

        return shopping_item_home_banner;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key object.
        return view == obj;
    }

    /**
     * Called from both slot listeners with the tapped item's action string.
     */
    public abstract void startWebActivity(String url);
}
