/*
 * Binds one ShoppingNewsData entry onto an already inflated news row. setView looks up the row's
 * child views, fills the title and comment text, and starts up to three asynchronous loads through
 * the shared image loader: the news picture, the seller badge and the mame icon. It then sets a
 * click on the whole row that opens the entry's URL. The text layout branches on whether the QB
 * nation is targeted. Every seller bitmap set in setView goes through setSellerImage, so
 * placeholders and loaded pictures get the same mask. The only fields are the context and the
 * image options, so one instance can fill many rows.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;

public class MainNewsItemView {

    private Context mContext;
    /**
     * resetViewBeforeLoading clears a recycled ImageView before each new load. Images are cached
     * in memory and on disk and scaled exactly to the view bounds. RGB_565 drops the alpha channel
     * and uses half the memory per pixel of ARGB_8888.
     */
    private DisplayImageOptions mImageOption = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

    public MainNewsItemView(Context context) {
        mContext = context;
    }

    /**
     * Every view id looked up below must exist in rootView, since each result is used without a
     * null check.
     */
    public void setView(View rootView, final ShoppingNewsData data) {


        ConstraintLayout root_layout = (ConstraintLayout) rootView.findViewById(R.id.root_layout);
        final ImageView image = (ImageView) rootView.findViewById(net.sytador.common.R.id.news_image);
        TextView commentTxt = (TextView) rootView.findViewById(net.sytador.common.R.id.news_comment);
        TextView titleTxt = (TextView) rootView.findViewById(net.sytador.common.R.id.news_title);

        LinearLayout sellerViewContainer = (LinearLayout) rootView.findViewById(net.sytador.common.R.id.seller_view_container);
        final ImageView sellerImage = (ImageView) rootView.findViewById(net.sytador.common.R.id.seller_image);
        TextView shopTitle = (TextView) rootView.findViewById(net.sytador.common.R.id.seller_name);
        LinearLayout mameContainer = (LinearLayout)rootView.findViewById(net.sytador.common.R.id.news_mame_container);
        final ImageView mameQImage = (ImageView)rootView.findViewById(net.sytador.common.R.id.mame_image);
        // These resets run before the null check, so a recycled row that gets null data still has
        // a transparent comment background and a visible seller container; everything else keeps
        // the previous row's contents.
        commentTxt.setBackgroundColor(Color.parseColor("#00000000"));
        sellerViewContainer.setVisibility(View.VISIBLE);

        if (data == null) return;

        // In the QB branch, title and comment merge into one text in titleTxt. Example: title "  "
        // and comment "Sale today" make title "Sale today" and clear the comment, so "Sale today"
        // is shown.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            String comment = data.getComment();
            String title = data.getTitle();
            String resultText = "";
            if(title == null || title.trim().length()==0)  {
                if(comment != null && comment.trim().length()!=0)
                    title = comment;

                comment = "";
            }
            resultText = title == null ? "" : title;
            // For type "T" with tweet type "P", a non-blank comment replaces the title. In the
            // blank-title case above the comment was already cleared, so the title stays.
            if(data.getType().equals("T") && data.getTweet_type().equals("P")) {
                if(comment != null && comment.trim().length() != 0)
                    resultText = comment;
            }

            commentTxt.setVisibility(View.GONE);
            // The comment view is hidden in this branch, so the title gets all three lines plus
            // 5dp of extra spacing.
            titleTxt.setLineSpacing(AppUtils.dipToPx(mContext, 5), 1.0f);
            titleTxt.setMaxLines(3);
            // Runs of three or more whitespace characters collapse to one space, while runs of two
            // are kept. Example: "Big   sale\n\n\nnow" becomes "Big sale now".
            resultText = resultText.replaceAll("\\s{3,}", " ");
            titleTxt.setText(resultText.trim());

        }
        else {
            String comment = data.getComment();
            // Outside QB, the comment shows only for non-"P" types with non-blank text. When it
            // shows, the title drops to two lines so the two views share the space.
            if ("P".equals(data.getType()) || comment == null || comment.trim().length() == 0) {
                commentTxt.setVisibility(View.GONE);
                titleTxt.setMaxLines(3);
            } else {
                commentTxt.setVisibility(View.VISIBLE);
                titleTxt.setMaxLines(2);
                commentTxt.setText(comment);
            }

            String title = data.getTitle();
            title = title.replaceAll("\\s{3,}", " ");

            titleTxt.setText(title.trim());
        }

        // loading_s sits behind the news image while it loads. The listener below also puts the
        // same drawable into the image itself on failure.
        image.setBackgroundResource(net.sytador.common.R.drawable.loading_s);
        // The seller badge first gets the nation's default picture, so a recycled row does not
        // keep showing the previous row's seller while the new one loads.
        Bitmap defaultBitmap = ServiceNationType.containsTargetNation(ServiceNationType.QB)
                ? BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_seller_shop_default)
                : BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_shop_default2);
        setSellerImage(sellerImage, defaultBitmap);

        // news loading
        if(data.getImage_url()!=null && data.getImage_url().length()!=0)
            image.setVisibility(View.VISIBLE);
        else
            image.setVisibility(View.GONE);
        // This runs even when the URL is null or empty; the view was hidden just above in that
        // case. onLoadingComplete acts only on a null bitmap and leaves a non-null result to the
        // loader's own display. Failure and cancel fall back to loading_s.
        Qoo10ImageLoader.getInstance().displayImage(data.getImage_url(), image, mImageOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                image.setImageResource(net.sytador.common.R.drawable.loading_s);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    image.setImageResource(net.sytador.common.R.drawable.loading_s);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                image.setImageResource(net.sytador.common.R.drawable.loading_s);
            }
        });


        // Type "P" entries show the app's icon and label instead of a shop. cancelDisplayTask
        // stops any seller load still pending for this recycled ImageView, so a late callback
        // cannot overwrite the icon.
        if (data.getType().equals("P")) {
            Qoo10ImageLoader.getInstance().cancelDisplayTask(sellerImage);
            setSellerImage(sellerImage, BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.shopping_icon));
            // The label is the application label read through the package manager, not a value
            // from the data.
            shopTitle.setText(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString()); // static value
        } else {

            // A failure or a null bitmap falls back to the nation default. Each result goes
            // through setSellerImage so it gets the mask. Cancel does nothing and leaves the
            // default set earlier.
            Qoo10ImageLoader.getInstance().displayImage(data.getShop_image(), sellerImage, mImageOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Bitmap defaultBitmap = ServiceNationType.containsTargetNation(ServiceNationType.QB)
                            ? BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_seller_shop_default)
                            : BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_shop_default2);

                    setSellerImage(sellerImage, defaultBitmap);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        setSellerImage(sellerImage, loadedImage);
                    } else {
                        Bitmap defaultBitmap = ServiceNationType.containsTargetNation(ServiceNationType.QB)
                                ? BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_seller_shop_default)
                                : BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.img_shop_default2);

                        setSellerImage(sellerImage, defaultBitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

            shopTitle.setText(data.getShop_title());
        }

        // The mame row is shown only for a non-empty URL. A failure or a null bitmap uses the QB
        // or non-QB default icon. Unlike the seller badge, this icon is not masked.
        if (data.getMameImgUrl() != null && !data.getMameImgUrl().isEmpty()) {
            mameContainer.setVisibility(View.VISIBLE);
            Qoo10ImageLoader.getInstance().displayImage(data.getMameImgUrl(), mameQImage, mImageOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Bitmap defaultMameQ = ServiceNationType.containsTargetNation(ServiceNationType.QB)
                            ? BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.icon_qbee)
                            : BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.icon_mameq);
                    mameQImage.setImageBitmap(defaultMameQ);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        mameQImage.setImageBitmap(loadedImage);
                    } else {
                        Bitmap defaultMameQ = ServiceNationType.containsTargetNation(ServiceNationType.QB)
                                ? BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.icon_qbee)
                                : BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.icon_mameq);
                        mameQImage.setImageBitmap(defaultMameQ);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            mameContainer.setVisibility(View.GONE);
        }

        // The lambda captures data and reads getUrl() when the row is tapped.
        root_layout.setOnClickListener(v -> AppUtils.startNewTaskActivityWithUrl(mContext, data.getUrl()));
    }

    /**
     * 뉴스 셀러 이미지에 모형 지정
     */
    public void setSellerImage(final ImageView balloonImage, Bitmap sellerImage) {

        // The mask drawable is decoded on each call. ImageUtils.compositeDrawableWithMask combines
        // it with the given bitmap within a 20dp by 20dp bound, and the result replaces the view's
        // image.
        Bitmap rawBalloon = BitmapFactory.decodeResource(mContext.getResources(), net.sytador.common.R.drawable.shop_112_mask);
        int maxWidth = AppUtils.dipToPx(mContext, 20);
        int maxHeight = AppUtils.dipToPx(mContext, 20);
        Bitmap resultImage = ImageUtils.compositeDrawableWithMask(sellerImage, rawBalloon, maxWidth, maxHeight);
        balloonImage.setImageBitmap(resultImage);
    }

}
