/*
 * Builds each filmstrip page on demand. instantiateItem makes a horizontal strip of ITEMS_PER_PAGE
 * square thumbnails and loads the small image for each slot that maps to a list entry. A tap on a
 * thumbnail jumps the main gallery to that entry's overall index. Pages keep no state beyond their
 * views, so destroyItem only removes them.
 */
package net.sytador.common.gallery.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.gallery.ImageGalleryActivity;
import net.sytador.common.jsonentity.qstyle.DetailImageData.ImageData;
import net.sytador.common.utils.AppUtils;

/**
 * The filmstrip under the gallery: pages of five 58 dp thumbnails. A tap on a thumbnail shows
 * its image in the gallery, so the context must be the ImageGalleryActivity.
 */
public class GalleryNavigatorAdapter extends PagerAdapter {

    private static final int ITEMS_PER_PAGE = 5;

    private final Context mContext;
    private final ArrayList<ImageData> mImageList;

    public GalleryNavigatorAdapter(Context context, ArrayList<ImageData> imageList) {
        mContext = context;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list counts as no images, which gives zero pages.
        int count = mImageList != null ? mImageList.size() : 0;
        // Five thumbnails a page, rounded up: 12 images give 3 pages.
        return (count + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FrameLayout page = new FrameLayout(mContext);
        LinearLayout strip = new LinearLayout(mContext);
        strip.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Sizes are converted from dp when the page is built, so thumbnails keep the same physical
        // size on any screen density.
        int size = AppUtils.dipToPx(mContext, 58f);
        int padding = AppUtils.dipToPx(mContext, 3f);
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            // Overall index of this slot in the image list: page 2, slot 3 gives 2 * 5 + 3 = 13.
            final int item = position * ITEMS_PER_PAGE + i;
            ImageView thumbnail = new ImageView(mContext);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            thumbnail.setPadding(padding, padding, padding, padding);
            // Slots past the end of the list keep their place but stay empty.
            if (item < mImageList.size()) {
                ImageLoader.getInstance().displayImage(mImageList.get(item).getmImgS(), thumbnail,
                        CommApplication.getUniversalDisplayImageOptions());
                // item is captured separately for each slot, so each thumbnail opens its own
                // image.
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ImageGalleryActivity) mContext).setMainCurrentItem(item);
                    }
                });
            }
            strip.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
        }
        // The strip fills the page, and its gravity keeps the five slots centred along the bottom
        // edge.
        page.addView(strip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing else is kept per page, so removing the view is the whole cleanup.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }
}
