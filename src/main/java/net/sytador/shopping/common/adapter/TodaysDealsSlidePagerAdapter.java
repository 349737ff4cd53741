/*
 * Serves a ViewPager of deal banners, one page per item in the list passed in. Each page is built
 * in code as a padded frame holding an image, and the banner URL is downloaded into it. Tapping a
 * page builds a goods page address from the current web site and that item's goods number, then
 * hands it to the hosting web-view activity. Pages are removed by identity with the object
 * returned from instantiateItem.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.ArrayList;
import java.util.List;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.TodaysDealsMainData;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.util.ResourceUtils;

public class TodaysDealsSlidePagerAdapter extends PagerAdapter {
    private List<TodaysDealsMainData> imageList = new ArrayList<TodaysDealsMainData>();
    /**
     * Must be a CommonNewWebViewActivity, because goGoodsInfo casts it when a banner is tapped.
     */
    private Context mContext;

    public TodaysDealsSlidePagerAdapter(Context con, List<TodaysDealsMainData> imageList) {
        mContext = con;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.isEmpty() ? 0 : imageList.size();
    }

    @Override
    public Object instantiateItem(View pager, final int position) {
        FrameLayout slideImageFrame = new FrameLayout(mContext);
        ImageView slideImage = new ImageView(mContext);
        View backgroundView = new View(mContext);
        backgroundView.setBackgroundResource(R.drawable.list_image_bg);
        slideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        GMKT_Log.d("imageList Position : " + position);
        // The banner is loaded centred over the loading_400 placeholder, with no callback.
        GMKT_ImageDownloader.downloadWithBackgroundImgCenter(imageList.get(position).getImageBannerUrl(), slideImage, R.drawable.loading_400, null);

        slideImage.setAdjustViewBounds(true);

        slideImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read again at tap time, so the goods number is the one at that
                // index in the list when the click happens. The site host is placed in the first
                // %s and the goods number in the second.
                String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(mContext);
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, imageList.get(position).getGdNo());
                goGoodsInfo(openUrl);
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // 10dp, turned into pixels for this screen, is used as padding on all four sides of the
        // frame, so the banner sits inset within the page.
        int margin = GMKT_Utils.dipToPx(mContext, 10);

        slideImageFrame.setLayoutParams(lp);
        slideImageFrame.setPadding(margin, margin, margin, margin);
        slideImageFrame.addView(slideImage);

        ((ViewPager) pager).addView(slideImageFrame, 0);
        // The frame itself is the page key, which isViewFromObject checks by identity and
        // destroyItem removes from the pager.
        return slideImageFrame;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * Loads the page in the current activity's web view; the true flag is passed on to
     * loadNextPageWebURL unchanged.
     */
    private void goGoodsInfo(String openUrl) {
        ((CommonNewWebViewActivity) mContext).loadNextPageWebURL(openUrl, true);
    }
}
