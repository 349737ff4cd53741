/*
 * Shows a featured shop's banner image across the full screen width, and a tap opens the shop's
 * link URL. The constructor sizes the image view to the display width and a height of 0.234 times
 * that width. bindData stores the shop data and, only for a different object, initBanner loads the
 * image asynchronously. On completion the bitmap is scaled by a matrix to fill the width, and the
 * view is made shorter when the scaled image is shorter than the default height; loading and
 * failure both show a centered placeholder.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class FeaturedShopBannerViewHolder extends ViewHolder {

    private ImageView mBannerView;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).showImageOnFail(R.drawable.loading_m)
                                                                                       .showImageOnLoading(R.drawable.loading_m).cacheInMemory(true)
                                                                                       .cacheOnDisk(true).considerExifParams(true)
                                                                                       .build();

    private FeaturedShopInfo mShopInfoData;

    private int mWidthPx;
    private int mBannerHeight;
    /**
     * Height-to-width ratio of the default banner: on a 1080 px wide display, (int)(1080 * 0.234)
     * gives 252 px.
     */
    private float ratio = 0.234f;

    public static FeaturedShopBannerViewHolder newInstance(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_shop_banner, parent, false);
        itemView.setTag(position);
        return new FeaturedShopBannerViewHolder(itemView);
    }

    private FeaturedShopBannerViewHolder(View itemView) {
        super(itemView);

        mBannerView = (ImageView) itemView.findViewById(R.id.banner_image_view);

        // Width and height are fixed here once, before any image is known, so the placeholder
        // already occupies the banner's full size.
        mWidthPx = getDispWidth();
        mBannerHeight = (int) (mWidthPx * this.ratio);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        params1.height = mBannerHeight;
        params1.width = mWidthPx;
        mBannerView.setLayoutParams(params1);
    }

    public void bindData(FeaturedShopInfo shopInfoData) {
        // The check is by reference: binding the same object again skips reloading, while an equal
        // but distinct object reloads the image.
        if (mShopInfoData != shopInfoData) {
            mShopInfoData = shopInfoData;

            initBanner();
        }
    }

    private void initBanner() {

        String imageUrl = mShopInfoData.getBannerImageUrl();
        final String connUrl = mShopInfoData.getBannerConnUrl();

        // Loading through a listener instead of into the view lets each callback set the scale
        // type and, on success, resize the view itself.
        Qoo10ImageLoader.getInstance().loadImage(imageUrl, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mBannerView.setScaleType(ImageView.ScaleType.CENTER);
                mBannerView.setImageResource(R.drawable.loading_m);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mBannerView.setScaleType(ImageView.ScaleType.CENTER);
                mBannerView.setImageResource(R.drawable.loading_m);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    mBannerView.setScaleType(ImageView.ScaleType.MATRIX);
                    float orgBW = loadedImage.getWidth();
                    // Both widths pass through dipToPx, which multiplies each by the display
                    // density and truncates, so the ratio is roughly mWidthPx / orgBW; a 720 px
                    // bitmap on a 1080 px screen gets a scale of about 1.5.
                    float scale = (float) dipToPx(mWidthPx) / (float) dipToPx((int) orgBW);

                    mBannerView.setImageBitmap(loadedImage);

                    Matrix matrix = mBannerView.getImageMatrix();
                    matrix.setScale(scale, scale);
                    mBannerView.setImageMatrix(matrix);

                    // shrink the banner when the scaled image is shorter than the default height
                    float calcH = (loadedImage.getHeight() * getDispWidth()) / orgBW;
                    // A 720 x 120 bitmap on a 1080 px screen gives calcH = 120 * 1080 / 720 = 180,
                    // below the default 252, so the view drops to 180; a taller image keeps the
                    // default height.
                    if (mBannerHeight > calcH) {
                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
                        params2.height = (int) calcH;
                        mBannerView.setLayoutParams(params2);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // The listener is replaced on every rebind and captures connUrl from that bind's data.
        mBannerView.setOnClickListener((v) -> AppUtils.startActivityWithUrl(itemView.getContext(), connUrl));
    }

    /**
     * Reads the display width in pixels from the WindowManager's default display; both the fixed
     * view width and the shrink height calculation depend on it.
     */
    protected int getDispWidth() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics m = new DisplayMetrics();
        display.getMetrics(m);
        return m.widthPixels;
    }

    private int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, itemView.getContext().getResources().getDisplayMetrics());
    }
}
