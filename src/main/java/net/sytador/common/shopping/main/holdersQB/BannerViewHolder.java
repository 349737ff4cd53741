/*
 * Displays one banner image sized to the display width and, when tapped, opens the web page for
 * that banner. The constructor sets the image size and a 5 dp top margin once. bindData picks both
 * the image and the click target from the item using the birthday string. The class also stores
 * two ints, a banner index and a reversed index, which callers set and read but the class itself
 * never uses.
 */
package net.sytador.common.shopping.main.holdersQB;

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
    /**
     * Same ratio as the header pager: a 720 px display yields (int)(720 / 2.46) = 292 px of
     * height.
     */
    private float ratio = 2.46f;

    private int mBannerIndex;
    private int mBannerReversedIndex;

    /**
     * Images are cached in memory and on disk, scaled exactly to the view, and decoded as RGB_565,
     * which uses 2 bytes per pixel and has no alpha channel.
     */
    private DisplayImageOptions mImageOption = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

    private ImageView mBannerImageView;

    private int mWidthPx;
    private int mBannerHeight;

    public BannerViewHolder(View itemView) {
        super(itemView);

        mBannerImageView = (ImageView) findViewById(R.id.image_banner_view);
        mWidthPx = getDispWidth();
        mBannerHeight = (int) (mWidthPx / ratio);
        int topMarginPx = AppUtils.dipToPx(getContext(), 5);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mBannerImageView.getLayoutParams();
        param.height = mBannerHeight;
        param.width = mWidthPx;
        param.topMargin = topMarginPx;
        mBannerImageView.setLayoutParams(param);
    }

    @Override
    public void bindData(BannerDataItem item, String birthDay) {
        // A null item skips everything, so the previous image and click listener stay in place.
        if (item != null) {
            displayImage(item.getIconImageWithGender(birthDay), mBannerImageView, mImageOption);

            mBannerImageView.setOnClickListener(v -> {
                startWebActivity(getContext(), item.getActionWithGender(birthDay));
            });
        }
    }

    public void setBannerIndex(int bannerIndex) {
        this.mBannerIndex = bannerIndex;
    }

    public int getBannerIndex() {
        return mBannerIndex;
    }

    public void setBannerReverseIndex(int bannerReversedIndex) {
        this.mBannerReversedIndex = bannerReversedIndex;
    }

    public int getBannerReverseIndex() {
        return mBannerReversedIndex;
    }

}
