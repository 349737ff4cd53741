/*
 * Provides a pager of search banner images. Each page inflates a view whose root is used as the
 * ImageView, loads the banner's icon image with an adult flag, and opens the banner's action URL
 * when tapped.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchQspecialBannerPagerAdapter extends ViewPagerAdapter<BannerDataItem> {
    private Qoo10ImageLoader imageLoader;
    private float ratio = 2.05f;
    int listSize;


    public SearchQspecialBannerPagerAdapter(Context context, List<BannerDataItem> list) {
        super(context, list);
        imageLoader = CommApplication.getUniversalImageLoader();
        // The page count is fixed at the list's size when the adapter is built, so later changes
        // to the list do not change getCount.
        listSize = list.size();
    }

    @Override
    public int getCount() {
        return listSize;
    }

    /**
     * 배너 이미지 로드
     */
    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        // The layout's root view is cast to ImageView below, so that layout must have an ImageView
        // as its root.
        View view = getInflater().inflate(R.layout.view_search_banner, null, false);
        final BannerDataItem data = getItem(pos);
        if(data == null) {
            return view;
        }

        String url = data.getIconImage();
        // Only an exact "Y" in the etc10 field marks the banner as adult content for the image
        // loader.
        boolean isAdult = "Y".equals(data.getEtc10());
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(
                    getContext(),
                    data.getIconImage(),
                    (ImageView) view,
                    CommApplication.getUniversalDisplayImageOptions(),
                    isAdult);
        }
        container.addView(view);

        // The action URL is read when the banner is tapped, not when the page is built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = data.getAction();
                AppUtils.startActivityWithUrl(getContext(), url);
            }
        });
        return view;
    }

}
