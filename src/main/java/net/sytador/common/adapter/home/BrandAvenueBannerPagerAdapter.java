/*
 * Builds one full-width image page per banner for a view pager. Each page loads its banner image
 * through the shared image loader, and a tap sends the banner's connect URL to the subclass's
 * startWebActivity. An empty list still reports one page, and every page is rebuilt whenever the
 * data set changes.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerInfo;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class BrandAvenueBannerPagerAdapter extends ViewPagerAdapter<BannerInfo> {

    public BrandAvenueBannerPagerAdapter(Context context, List<BannerInfo> bannerInfoList) {
        super(context, bannerInfoList);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, int position) {
        // FIT_XY stretches the bitmap to fill the view's bounds without keeping its aspect ratio.
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if(ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            imageView.setBackgroundResource(R.drawable.loading_l);
        } else {
            imageView.setBackgroundResource(R.drawable.loading_m);
        }

        // The click listener looks the item up again, so a tap uses whatever banner sits at this
        // position when the tap happens. If getItem gives null, the page keeps only its loading
        // background and gets no click listener.
        if(getItem(position) != null) {
            Qoo10ImageLoader.getInstance().displayImage(getItem(position).getBannerImage(),
                    imageView, CommApplication.getUniversalDisplayImageOptions());

            imageView.setOnClickListener(v -> startWebActivity(getItem(position).getConnectUrl()));
        }

        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        // Reporting one page for an empty list means instantiateItem still runs for position 0
        // even when there are no banners.
        if(super.getCount() == 0) return 1;
        return super.getCount();
    }

    public abstract void startWebActivity(String url);

    @Override public int getItemPosition(@NonNull Object object) { return POSITION_NONE; }

    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
