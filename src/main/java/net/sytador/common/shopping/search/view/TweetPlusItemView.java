/*
 * Binds one tweet entry to a list row view. It finds the row's children, fills in the title and
 * text, and starts asynchronous loads for the tweet image, the shop image and the mame image
 * through the image loader singleton. setView does all of this on each bind and stores the found
 * views in fields, which the load callbacks read later. Shop images pass through setSellerImage,
 * which composites them with a mask bitmap; mame images are set unmasked. Tapping the row opens
 * the entry's URL in a new task.
 */
package net.sytador.common.shopping.search.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.m18.mobile.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.jsonentity.TweetPlusInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class TweetPlusItemView {
    private ConstraintLayout rootLayout;
    private TextView title;
    private TextView content;
    private ImageView image;
    private LinearLayout sellerContainer;
    private ImageView sellerImage;
    private TextView sellerName;
    private LinearLayout mameContainer;
    private ImageView mameImage;
    private TextView mameName;
    private Context mContext;
    /**
     * All three loads share these options: results are cached in memory and on disk and scaled to
     * the target view. RGB_565 uses two bytes per pixel and has no alpha channel. The view is
     * reset before each load, so a recycled row does not keep the previous entry's image.
     */
    private DisplayImageOptions mImageOption = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public TweetPlusItemView(Context context) {
        mContext = context;
    }

    /**
     * With null info, this only makes the shop container visible; every other child keeps whatever
     * it showed before.
     */
    public void setView(View convertView, TweetPlusInfo tweetPlusInfo) {
        rootLayout = (ConstraintLayout) convertView.findViewById(R.id.root_layout);
        image = (ImageView) convertView.findViewById(net.sytador.common.R.id.tweet_image);
        title = (TextView) convertView.findViewById(net.sytador.common.R.id.tweet_title);
        content = (TextView) convertView.findViewById(net.sytador.common.R.id.tweet_content);
        sellerContainer = (LinearLayout) convertView.findViewById(net.sytador.common.R.id.tweet_seller_shop_container);
        sellerImage = (ImageView) convertView.findViewById(net.sytador.common.R.id.seller_image);
        sellerName = (TextView) convertView.findViewById(net.sytador.common.R.id.seller_name);
        mameContainer = (LinearLayout) convertView.findViewById(net.sytador.common.R.id.tweet_mame_container);
        mameImage = (ImageView) convertView.findViewById(net.sytador.common.R.id.mame_image);
        mameName = (TextView) convertView.findViewById(net.sytador.common.R.id.mame_name);
        // Resetting to visible first means a row reused after an entry without a shop starts
        // visible; the shop-title check below sets the final state.
        sellerContainer.setVisibility(View.VISIBLE);

        if (tweetPlusInfo != null) {
            String comment = tweetPlusInfo.getComment();
            // An empty comment hides the title and gives the text three lines; a non-empty comment
            // shows the title and limits the text to two lines. getComment must not return null
            // here.
            if (comment.isEmpty()) {
                title.setVisibility(View.GONE);
                content.setLines(3);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(comment);
                content.setLines(2);
            }

            content.setText(tweetPlusInfo.getTitle());
            // The loading drawable is set as the background so it shows until a bitmap arrives. It
            // is also set as the image when a load fails, is cancelled or completes without a
            // bitmap.
            image.setBackgroundResource(net.sytador.common.R.drawable.loading_s);

            // The masked default shop image is set right away, even for entries without a shop
            // title.
            Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_shop_default2);
            setSellerImage(sellerImage, defaultBmp);

            Qoo10ImageLoader.getInstance().displayImage(tweetPlusInfo.getImageUrl(), image, mImageOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    image.setImageResource(net.sytador.common.R.drawable.loading_s);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loader displays a successful bitmap itself, so this callback only
                    // handles completion with no bitmap.
                    if ((loadedImage == null)) {
                        image.setImageResource(net.sytador.common.R.drawable.loading_s);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    image.setImageResource(net.sytador.common.R.drawable.loading_s);
                }
            });

            // INVISIBLE keeps the container's space in the layout, unlike GONE.
            if (tweetPlusInfo.getShopTitle() == null || tweetPlusInfo.getShopTitle().isEmpty()) {
                sellerContainer.setVisibility(View.INVISIBLE);
            } else {
                sellerContainer.setVisibility(View.VISIBLE);
                Qoo10ImageLoader.getInstance().displayImage(tweetPlusInfo.getShopImage(), sellerImage, mImageOption, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load and a null result both fall back to the default shop
                        // bitmap, masked the same way as a loaded one.
                        Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_shop_default2);
                        setSellerImage(sellerImage, defaultBmp);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if ((loadedImage != null)) {
                            setSellerImage(sellerImage, loadedImage);
                        } else {
                            Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_shop_default2);
                            setSellerImage(sellerImage, defaultBmp);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                sellerName.setText(tweetPlusInfo.getShopTitle());
            }

            // A missing or empty mame type hides the container but keeps its space.
            if (tweetPlusInfo.getMameType() == null || tweetPlusInfo.getMameType().isEmpty()) {
                mameContainer.setVisibility(View.INVISIBLE);
            } else {
                mameContainer.setVisibility(View.VISIBLE);
                Qoo10ImageLoader.getInstance().displayImage(tweetPlusInfo.getMameImgUrl(), mameImage, mImageOption, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // This uses the same default bitmap as the shop image, but without the
                        // mask.
                        Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_shop_default2);
                        mameImage.setImageBitmap(defaultBmp);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if ((loadedImage != null)) {
                            mameImage.setImageBitmap(loadedImage);
                        } else {
                            Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_shop_default2);
                            mameImage.setImageBitmap(defaultBmp);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                // The type "mameq", in any letter case, shows the fixed label "MameGo"; any other
                // type is shown as received.
                if (tweetPlusInfo.getMameType().equalsIgnoreCase("mameq")) {
                    mameName.setText("MameGo");
                } else {
                    mameName.setText(tweetPlusInfo.getMameType());
                }
            }
            // Each bind replaces the previous listener on this row, and the new one captures this
            // tweetPlusInfo, so a tap opens the URL of the entry bound last.
            rootLayout.setOnClickListener(v ->
                    AppUtils.startNewTaskActivityWithUrl(mContext, tweetPlusInfo.getUrl()));
        }
    }

    /**
     * Decodes the mask resource on every call and composites sellerBmp with it at 20 dp by 20 dp,
     * converted by AppUtils.dipToPx, then sets the result on the given view. setView calls it
     * directly, and so do the shop-image load callbacks.
     */
    public void setSellerImage(ImageView sellerImage, Bitmap sellerBmp) {
        Resources res = mContext.getResources();
        Bitmap maskBmp = BitmapFactory.decodeResource(res, net.sytador.common.R.drawable.shop_68_mask);
        sellerImage.setImageBitmap(ImageUtils.compositeDrawableWithMask(sellerBmp,
                maskBmp, AppUtils.dipToPx(mContext, 20.0F), AppUtils.dipToPx(mContext, 20.0F)));
    }
}
