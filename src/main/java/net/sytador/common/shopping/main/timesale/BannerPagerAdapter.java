/*
 * A pager adapter that builds one full-size ImageView for each banner and loads its image. A tap
 * on a banner passes its link to startWebActivity, which each subclass supplies. Each page is
 * keyed by its own view, so instantiateItem, destroyItem and isViewFromObject must keep returning,
 * removing and comparing that same ImageView.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class BannerPagerAdapter extends ViewPagerAdapter<DailyDealInfo.Banner> {

    public BannerPagerAdapter(Context context, List<DailyDealInfo.Banner> items) {
        super(context, items);
    }

    @Override
    public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        arg0.removeView((View) arg2);
    }

    @Override
    public Object instantiateItem(ViewGroup arg0, int arg1) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The loading drawable is the background, so it shows until the image loader fills the
        // view, and it stays on a page that has no item.
        imageView.setBackgroundResource(R.drawable.loading_m);

        final DailyDealInfo.Banner item = getItem(arg1);
        // When getItem returns null, the page keeps only the loading background and gets no click
        // handler.
        if(item != null) {
            String imageUrl = item.getBannerImage();
            Qoo10ImageLoader.getInstance().displayImage(imageUrl, imageView, CommApplication.getUniversalDisplayImageOptions());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(item.getBannerImageLinkUrl());
                }
            });
        }
        arg0.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        // An empty list still reports one page, so the pager never has zero pages to show.
        if (super.getCount() == 0)
            return 1;
        else
            return super.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged, so
        // changed banners are always redrawn.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public abstract void startWebActivity(String link);
}
