/*
 * Binds one shopping news entry to a list row: a main image, an optional mame image, a comment, a
 * title, a seller block, the elapsed time and an options button. bindData stores the entry and its
 * position in fields before it sets any view. The seller-image callbacks compare that field with
 * the entry they captured, so a load that finishes after the row was rebound is dropped. The
 * options and undo dialogs read the same fields. Every seller picture goes through setSellerImage,
 * which masks it to a 90dp square.
 */
package net.sytador.common.shopping.main.holdersQB;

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
     * Entry from the latest bindData. Seller-image callbacks use it to spot stale loads, and the
     * dialogs pass it on.
     */
    ShoppingNewsData data;
    /**
     * Position from the latest bindData, handed only to the undo dialog.
     */
    private int position;

    /**
     * Options for the mame image. The view is cleared before each load so a recycled row does not
     * briefly show the old picture. Results are cached in memory and on disk, and RGB_565 uses 2
     * bytes per pixel and no alpha.
     */
    private DisplayImageOptions mImageOption = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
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

    /**
     * Runs on every bind and replaces each listener set here, so no click handler from an earlier
     * entry survives a rebind.
     */
    public void bindData(final ShoppingNewsData data, int position) {
        this.data = data;
        this.position = position;

        // Captures the parameter, so the click opens the URL of the entry bound at this moment.
        itemView.setOnClickListener(v -> startWebActivity(getContext(), data.getUrl()));

        // A null URL and an empty URL both hide the whole mame container.
        if (data.getMameImgUrl() == null || data.getMameImgUrl().isEmpty()) {
            mameContainer.setVisibility(View.GONE);
        } else {
            mameContainer.setVisibility(View.VISIBLE);
            Qoo10ImageLoader.getInstance().displayImage(data.getMameImgUrl(), mameImage, mImageOption);
        }

        // The loading_l placeholder shows while loading, after a failure and when a load completes
        // with a null bitmap. A cancelled load leaves the view as it is.
        Qoo10ImageLoader.getInstance().displayImage(data.getImage_url(), tweetImage, CommApplication.getUniversalPlaceHolderImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                ImageView iv = (ImageView) view;
                iv.setImageResource(R.drawable.loading_l);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                ImageView iv = (ImageView) view;
                iv.setImageResource(R.drawable.loading_l);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                ImageView iv = (ImageView) view;
                if (loadedImage != null)
                    iv.setImageBitmap(loadedImage);
                else
                    iv.setImageResource(R.drawable.loading_l);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        String dataComment = data.getComment();
        if (dataComment == null || dataComment.length() == 0) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
            comment.setText(dataComment);
        }

        title.setText(data.getTitle());

        // Applies the masked default first, so a recycled row never shows the previous seller
        // while the shop image loads. The "P" branch replaces it at once, and in the hidden branch
        // it stays out of sight.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_seller_shop_default);
        setSellerImage(sellerImage, bitmap);
        // The type test ignores case and takes priority over the shop title: a "P" entry always
        // shows the app's own icon, and its name is set further down.
        if ("P".equalsIgnoreCase(data.getType())) {
            sellerInfoLayout.setVisibility(View.VISIBLE);
            Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.shopping_icon);
            setSellerImage(sellerImage, icon);

        } else if (!TextUtils.isEmpty(data.getShop_title())) {
            sellerInfoLayout.setVisibility(View.VISIBLE);
            Qoo10ImageLoader.getInstance().displayImage(data.getShop_image(), sellerImage, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // The holder may have been rebound before the load ended. This reference
                    // comparison drops a result that belongs to an earlier entry.
                    if (ShoppingTweetsItemViewHolder.this.data != data) return;
                    Bitmap sellerDefaultBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_seller_shop_default);
                    setSellerImage(sellerImage, sellerDefaultBitmap);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    if (ShoppingTweetsItemViewHolder.this.data != data) return;
                    if (loadedImage != null) {
                        setSellerImage(sellerImage, loadedImage);
                    } else {
                        Bitmap sellerDefaultBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_seller_shop_default);
                        setSellerImage(sellerImage, sellerDefaultBitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            sellerInfoLayout.setVisibility(View.GONE);
        }

        // Turns send_dt into elapsed milliseconds, then into display text.
        String passTime = QDateUtil.passedTime(getContext(), QDateUtil.getPassedTimeMS(data.getSend_dt()));
        // Repeats the "P" test so the name matches the icon: the app's label from the package
        // manager, otherwise the shop title.
        if ("P".equalsIgnoreCase(data.getType())) {
            sellerName.setText(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString());
        } else {
            sellerName.setText(data.getShop_title());
        }

        // Both checks test the same thing, a non-empty string. The text gets a " · " separator
        // prefix.
        if (!passTime.equals("") && passTime.length() != 0) {
            tweetTime.setText(" \u00B7 " + passTime);
        }

        // Uses tweet_type, not type. The button shows only when it is "P" and the remaining amount
        // is above zero; otherwise it is hidden.
        if ("P".equalsIgnoreCase(data.getTweet_type()) && data.getRemainAdmonAmount() > 0) {
            tweetOptionImage.setVisibility(View.VISIBLE);
            tweetOptionImage.setOnClickListener(v -> {
                TweetsOptionDialog optionDialog = new TweetsOptionDialog(getContext(), R.style.ChangeShipToDialog, this.data) {
                    @Override
                    public void unfollowUndoListener() {
                        // Posts the "tweets_data_unfollow" event with the entry, closes the
                        // options dialog, then opens the undo dialog.
                        EventBusPostHelper.postEvent("tweets_data_unfollow", ShoppingTweetsItemViewHolder.this.data);
                        dismiss();
                        showUnfollowUndo();
                    }
                };
                optionDialog.show();

            });
        } else
            tweetOptionImage.setVisibility(View.GONE);
    }

    /**
     * Reads the data and position fields, so it reflects whichever entry was bound last.
     */
    final void showUnfollowUndo() {
        new TweetsUndoDialog(getContext(), R.style.ChangeShipToDialog, data, position).show();
    }

    /**
     * Decodes the mask resource on every call and converts 90dp to pixels, for example 180px at
     * density 2.0. It then composites the bitmap with the mask at that square size and puts the
     * result on the view.
     */
    public void setSellerImage(ImageView imageView, Bitmap sellerBitmap) {
        Bitmap shopCellMask = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.shop_90_mask);
        int viewSize = AppUtils.dipToPx(getContext(), 90);
        sellerBitmap = ImageUtils.compositeDrawableWithMask(sellerBitmap, shopCellMask, viewSize, viewSize);
        imageView.setImageBitmap(sellerBitmap);
    }
}
