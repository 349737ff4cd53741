/*
 * Row holding one banner image sized to the display width at a 2.46:1 ratio with a small top
 * margin. The image is loaded through Universal Image Loader with a placeholder and caching.
 * bindData shows the image chosen for the given gender, and a tap passes the banner's action to
 * startWebActivity. The two index fields are plain values stored and returned for the caller;
 * nothing here computes them.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class BannerViewHolder extends MainBaseRecyclerViewAdapter<BannerDataItem> {

    private ImageView mBannerImageView;

    private int mWidthPx;
    private int mBannerHeight;
    private float ratio = 2.46f;

    private int mBannerIndex;
    private int mBannerReversedIndex;

    private DisplayImageOptions mImageOption;

    public BannerViewHolder(View itemView) {
        super(itemView);

        // Resetting the view before loading keeps a recycled row from briefly showing the previous
        // banner. The same drawable serves as both loading and failure image. RGB_565 stores 2
        // bytes per pixel instead of the 4 of ARGB_8888, and drops alpha.
        mImageOption = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.loading_m)
                .showImageOnFail(R.drawable.loading_m)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mBannerImageView = (ImageView) findViewById(R.id.image_banner_view);
        mWidthPx = getDispWidth();
        mBannerHeight = (int) (mWidthPx / ratio);

        int marginTop = AppUtils.dipToPx(getContext(), 5.0f);
        // The cast assumes the image's parent is a RelativeLayout, since the LayoutParams class
        // comes from the parent view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBannerImageView.getLayoutParams();
        layoutParams.height = mBannerHeight;
        layoutParams.width = mWidthPx;
        layoutParams.topMargin = marginTop;
        mBannerImageView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(BannerDataItem dataItem, String gender) {
        // A null item leaves the previously shown image and click listener untouched.
        if (dataItem != null) {
            displayImage(dataItem.getIconImageWithGender(gender), mBannerImageView, mImageOption);
            mBannerImageView.setOnClickListener(v -> startWebActivity(getContext(), dataItem.getAction()));
        }
    }

    /**
     * The index and reverse index are stored only; no code in this holder reads them for display.
     */
    public void setBannerIndex(int index) {
        mBannerIndex = index;
    }

    public int getBannerIndex() {
        return mBannerIndex;
    }

    public void setBannerReverseIndex(int index) {
        mBannerReversedIndex = index;
    }

    public int getBannerReverseIndex() {
        return mBannerReversedIndex;
    }
}
