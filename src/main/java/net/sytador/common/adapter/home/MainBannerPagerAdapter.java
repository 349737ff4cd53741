/*
 * Builds one full-width image page per main banner, choosing both the image and the tap target by
 * the current gender. The image is loaded with ContentImage from a local contents path. Taps go to
 * the subclass's startWebActivity. An empty list still reports one page, and every page is rebuilt
 * on a data-set change.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.ContentImage;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class MainBannerPagerAdapter extends ViewPagerAdapter<BannerDataItem> {

    private String localContentsFilePath;
    private String gender;

    public MainBannerPagerAdapter(Context context, ArrayList<BannerDataItem> bannerDataItemList,
                                  String localContentsFilePath, String gender) {
        super(context, bannerDataItemList);
        this.localContentsFilePath = localContentsFilePath;
        this.gender = gender;
    }

    /**
     * Changing the gender does not redraw pages already built. Call notifyDataSetChanged
     * afterwards so that POSITION_NONE makes the pager rebuild them with the new gender's images.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if(ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            imageView.setBackgroundResource(R.drawable.loading_l);
        } else {
            imageView.setBackgroundResource(R.drawable.loading_m);
        }

        if(getItem(position) != null) {
            // The image is chosen when the page is built, but the click lambda reads gender and
            // the item only when tapped. So after setGender without a rebuild, a page can show one
            // gender's image and open the other gender's action.
            new ContentImage().display(imageView, localContentsFilePath, getItem(position).getIconImageWithGender(gender));

            imageView.setOnClickListener(v -> startWebActivity(getItem(position).getActionWithGender(gender)));

        }

        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        if(super.getCount() == 0) return 1;
        return super.getCount();
    }

    public abstract void startWebActivity(String connectUrl);

    @Override public int getItemPosition(@NonNull Object object) { return POSITION_NONE; }

    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
