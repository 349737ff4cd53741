/*
 * Pages banner images for an infinite pager. Each image is loaded from the local file directory
 * plus the item's icon image name, and a tap passes the item's action URL to the subclass's
 * startWebActivity.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.InfinitePagerAdapter;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public abstract class MainBannerPagerAdapter extends InfinitePagerAdapter<BannerDataList.BannerDataItem> {
    private String localFilePath;

    public MainBannerPagerAdapter(Context context, ArrayList<BannerDataList.BannerDataItem> objects, String localFilePath) {
        super(context, objects);
        this.localFilePath = localFilePath;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as removed after notifyDataSetChanged, so
        // all pages are destroyed and rebuilt with the current banner list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the page key.
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The banner view is created in code with no layout, and it is the whole page.
        AutoResizableImageView banner = new AutoResizableImageView(getContext());

        new LocalImageTask(banner).display(localFilePath + getItem(position).getIconImage());
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity((getItem(position)).getAction());
            }
        });
        container.addView(banner);
        return banner;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Matches because instantiateItem returns the view itself as the page object.
        return view == obj;
    }

    public abstract void startWebActivity(String url);
}
