/*
 * Page adapter for the floating event pager. Each page is an ImageView built on demand; its tag
 * holds the event's landing URL and its clicks go to the listener given at construction. Banner
 * images load through the shared image loader with one options object, built on first use.
 * getItemPosition returns POSITION_NONE, so every page is rebuilt when the pager is told the data
 * changed.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * 플로팅 이벤트 ImageViewPage adapter
 */
public class FloatingAdapter extends ViewPagerAdapter<FloatingEventInfoData> {

    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private DisplayImageOptions options;

    private View.OnClickListener mClickListener;

    public FloatingAdapter(Context context, List<FloatingEventInfoData> data, View.OnClickListener listener) {
        super(context, data);
        this.mClickListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view instantiateItem added, so removing it undoes that add.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Never reports fewer than one page: 0 items gives 1, 3 items gives 3.
        return super.getCount() == 0 ? 1 : super.getCount();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page view is its own key object, so identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FloatingEventInfoData data = getItem(position);
        // A position without data adds no view to the container.
        if (data == null)
            return null;

        String bannerImg = data.getEventBannerImageUrl();
        String landingUrl = data.getEventUrl();

        ImageView eventView = new ImageView(getContext());
        eventView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        eventView.setScaleType(ImageView.ScaleType.FIT_XY);
        // ContentsCoinPager, as the click listener, reads this tag as the URL to open.
        eventView.setTag(landingUrl);
        eventView.setOnClickListener(mClickListener);
        if (!TextUtils.isEmpty(bannerImg))
            imageLoader.displayImage(bannerImg, eventView, getUniversalDisplayImageOptions());

        container.addView(eventView);

        return eventView;
    }

    /**
     * DisplayImageOptions 리턴한다
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        // Built once per adapter and then shared by every page it creates.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.floatingbnr_img_loading) // 로딩 도중 보여줄 image
                    .showImageOnFail(R.drawable.floatingbnr_img_loading)    // 로딩 실패 시 보여줄 image
                    .showImageForEmptyUri(R.drawable.floatingbnr_img_loading)   // path가 빈 ""일 때 사용되는 image
                    .resetViewBeforeLoading(true)   // 로딩하기전 true면 다시 view 로딩
                    .displayer(new FadeInBitmapDisplayer(500))  // 이미지 표시할때 적용되는 효과 여기서는 500ms의 alpha 효과
                    .cacheInMemory(true)        // 메모리 캐시 사용 여부
                    .cacheOnDisk(true)          // disc 캐시 사용 여부
                    .imageScaleType(ImageScaleType.EXACTLY) // 이미지 scale할 타입 정의
                    .bitmapConfig(Bitmap.Config.RGB_565)    // 디코딩 bitmap 방법
                    .build();
        }
        return options;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so the pager drops and recreates its views.
        return POSITION_NONE;
    }

}
