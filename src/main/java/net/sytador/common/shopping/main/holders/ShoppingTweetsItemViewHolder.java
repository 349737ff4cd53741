/*
 * Binds one shopping tweet: main image, optional mame image, comment, title, seller block and, for
 * some tweets, an option menu. bindData stores the item and position so the async seller image
 * callbacks can tell whether the holder was rebound meanwhile, and so the unfollow undo dialog
 * knows which item and position to act on. Every seller image, whether default, icon or
 * downloaded, goes through setSellerImage, which composites it with a shop mask at 90dp.
 */
package net.sytador.common.shopping.main.holders;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.TweetsOptionDialog;
import net.sytador.common.views.TweetsUndoDialog;

public class ShoppingTweetsItemViewHolder extends MainBaseRecyclerViewAdapter<List<ShoppingNewsData>> {
    /**
     * Position from the last bind; read only by the undo dialog.
     */
    private int position;

    /**
     * Item from the last bind, compared by reference in the seller image callbacks to drop results
     * that arrive after the holder shows another item.
     */
    ShoppingNewsData data;

    private ImageView tweetImage;
    private LinearLayout mameContainer;
    private ImageView mameImage;
    private TextView comment;
    private TextView title;
    private ImageView tweetOptionImage;
    private ConstraintLayout sellerInfoLayout;
    private ImageView sellerImage;
    private TextView sellerName;
    private TextView tweetTime;

    /**
     * Used only for the mame image: the view is cleared before each load so a recycled row does
     * not show the old picture, results are cached in memory and on disk, and RGB_565 uses two
     * bytes per pixel instead of ARGB_8888's four.
     */
    private DisplayImageOptions mImageOption = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public ShoppingTweetsItemViewHolder(View itemView) {
        super(itemView);

        tweetImage = (ImageView) itemView.findViewById(R.id.tweet_image);
        mameContainer = (LinearLayout) itemView.findViewById(R.id.tweet_mame_container);
        mameImage = (ImageView) itemView.findViewById(R.id.mame_image);
        comment = (TextView) itemView.findViewById(R.id.tweet_comment);
        title = (TextView) itemView.findViewById(R.id.tweet_title);
        tweetOptionImage = (ImageView) itemView.findViewById(R.id.tweet_option);
        sellerInfoLayout = (ConstraintLayout) itemView.findViewById(R.id.seller_container);
        sellerImage = (ImageView) itemView.findViewById(R.id.seller_image);
        sellerName = (TextView) itemView.findViewById(R.id.seller_name);
        tweetTime = (TextView) itemView.findViewById(R.id.tweet_time);
    }

    public void bindData(ShoppingNewsData data, int position) {
        this.data = data;
        this.position = position;

        // Set again on every bind so the click opens the URL of the current item.
        itemView.setOnClickListener(v -> startWebActivity(getContext(), data.getUrl()));

        // A null or empty mame URL hides the whole container.
        if (data.getMameImgUrl() == null || data.getMameImgUrl().isEmpty()) {
            mameContainer.setVisibility(View.GONE);
        } else {
            mameContainer.setVisibility(View.VISIBLE);
            Qoo10ImageLoader.getInstance().displayImage(data.getMameImgUrl(), mameImage, mImageOption);
        }

        // loading_l is shown while loading, on failure and when the bitmap is null; a cancelled
        // load leaves the view as it is.
        Qoo10ImageLoader.getInstance().displayImage(data.getImage_url(),
                tweetImage, CommApplication.getUniversalPlaceHolderImageOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((ImageView) view).setImageResource(R.drawable.loading_l);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((ImageView) view).setImageResource(R.drawable.loading_l);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        } else {
                            ((ImageView) view).setImageResource(R.drawable.loading_l);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        String commentString = data.getComment();
        // A null or empty comment hides the comment view.
        if (commentString == null || commentString.length() == 0) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
            comment.setText(commentString);
        }

        title.setText(data.getTitle());

        // The default shop image goes in first, so a recycled row never keeps the previous
        // seller's image while the new one loads.
        Bitmap defaultShopImg = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_shop_default2);
        setSellerImage(sellerImage, defaultShopImg);

        // Three cases: type P shows the app's shopping icon, otherwise a non-empty shop title
        // loads the shop image, and otherwise the seller block is hidden.
        if ("P".equalsIgnoreCase(data.getType())) {
            sellerInfoLayout.setVisibility(View.VISIBLE);
            Bitmap shoppingBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.shopping_icon);
            setSellerImage(sellerImage, shoppingBitmap);
        } else if (!TextUtils.isEmpty(data.getShop_title())) {
            sellerInfoLayout.setVisibility(View.VISIBLE);
            Qoo10ImageLoader.getInstance().displayImage(data.getShop_image(),
                    sellerImage, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // The field holds the item of the latest bind and data the one
                            // captured here; if they differ, the holder was rebound and this
                            // result is dropped.
                            if (ShoppingTweetsItemViewHolder.this.data != data) return;
                            Bitmap defaultShopBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_shop_default2);
                            setSellerImage(sellerImage, defaultShopBitmap);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (ShoppingTweetsItemViewHolder.this.data != data) return;
                            // A null bitmap falls back to the default shop image.
                            if (bitmap != null) {
                                setSellerImage(sellerImage, bitmap);
                            } else {
                                Bitmap defaultShopBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_shop_default2);
                                setSellerImage(sellerImage, defaultShopBitmap);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        } else {
            sellerInfoLayout.setVisibility(View.GONE);
        }

        QDateUtil.passedTime(getContext(), QDateUtil.getPassedTimeMS(data.getSend_dt()));

        // Type P tweets show the app's own label, read through the package manager, as seller
        // name; other types show the shop title.
        if ("P".equalsIgnoreCase(data.getType())) {
            ApplicationInfo ai = getContext().getApplicationInfo();
            String applicationName = ai.loadLabel(getContext().getPackageManager()).toString();

            sellerName.setText(applicationName);
        } else {
            sellerName.setText(data.getShop_title());
        }

        // The time label is hidden for every item.
        tweetTime.setVisibility(View.GONE);
        // The option button appears only for tweet_type P with a remaining admon amount above
        // zero; zero or less hides it.
        if ("P".equalsIgnoreCase(data.getTweet_type()) && data.getRemainAdmonAmount() > 0) {
            tweetOptionImage.setVisibility(View.VISIBLE);
            tweetOptionImage.setOnClickListener(v -> {
                // this.data is read when the button is clicked, so the dialog gets the item bound
                // at that moment.
                TweetsOptionDialog dialog = new TweetsOptionDialog(getContext(), R.style.ChangeShipToDialog, this.data) {
                    @Override
                    public void unfollowUndoListener() {
                        // The unfollow event carrying the item is posted first, then this dialog
                        // closes, then the undo dialog opens for the same item.
                        EventBusPostHelper.postEvent("tweets_data_unfollow", ShoppingTweetsItemViewHolder.this.data);
                        this.dismiss();
                        showUnfollowUndo();
                    }
                };
                dialog.show();
            });
        } else {
            tweetOptionImage.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the stored item and position, so it works only after bindData has run.
     */
    final void showUnfollowUndo() {
        TweetsUndoDialog dialog = new TweetsUndoDialog(getContext(), R.style.ChangeShipToDialog, data, position);
        dialog.show();
    }

    /**
     * Decodes the mask on every call, composites the image with it at 90dp converted to pixels for
     * both width and height, and sets the result on the given view.
     */
    public void setSellerImage(ImageView imageView, Bitmap originalImage) {
        Bitmap maskImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.shop_90_mask);

        int userImgSize = AppUtils.dipToPx(getContext(), 90);
        Bitmap composteImage = ImageUtils.compositeDrawableWithMask(originalImage, maskImage, userImgSize, userImgSize);

        imageView.setImageBitmap(composteImage);
    }
}
