/*
 * Fills a featured shop's summary row: a masked shop image, title, coupon badge, seller grade
 * label, five rating stars and a tap that opens the shop URL. bindData reruns initSellerShopInfo
 * only when a different FeaturedShopInfo object is bound; it starts an asynchronous image load and
 * fills the text and icons at once. A missing URL, a failed load or a null bitmap all fall back to
 * the default_shop_g drawable. Every bitmap passes through setSellerShopImage, which crops it to a
 * centered square and composites it with a mask at 45dp.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class FeaturedShopInfoViewHolder extends ViewHolder {

    private ImageView mShopImageView;
    private TextView mShopTitleTextView;
    private ImageView mGradeStar1;
    private ImageView mGradeStar2;
    private ImageView mGradeStar3;
    private ImageView mGradeStar4;
    private ImageView mGradeStar5;
    private ImageView mSellerCoupon;
    private TextView mSellerGrade;
    private LinearLayout adContainer;

    private FeaturedShopInfo mShopInfoData;

    public static FeaturedShopInfoViewHolder newInstance(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_shop_info, parent, false);
        itemView.setTag(position);
        return new FeaturedShopInfoViewHolder(itemView);
    }

    private FeaturedShopInfoViewHolder(View itemView) {
        super(itemView);

        mShopImageView = (ImageView) itemView.findViewById(R.id.seller_image);
        mShopTitleTextView = (TextView) itemView.findViewById(R.id.seller_title);
        mGradeStar1 = (ImageView) itemView.findViewById(R.id.grade_star1);
        mGradeStar2 = (ImageView) itemView.findViewById(R.id.grade_star2);
        mGradeStar3 = (ImageView) itemView.findViewById(R.id.grade_star3);
        mGradeStar4 = (ImageView) itemView.findViewById(R.id.grade_star4);
        mGradeStar5 = (ImageView) itemView.findViewById(R.id.grade_star5);
        mSellerCoupon = (ImageView) itemView.findViewById(R.id.seller_coupon);
        mSellerGrade = (TextView) itemView.findViewById(R.id.seller_grade);
        adContainer = (LinearLayout) itemView.findViewById(R.id.adContainer);
    }

    /**
     * Compared by reference, so rebinding the same object skips all work, including the image
     * load.
     */
    public void bindData(FeaturedShopInfo shopInfoData) {
        if (mShopInfoData != shopInfoData) {
            mShopInfoData = shopInfoData;

            initSellerShopInfo();
        }
    }

    private void initSellerShopInfo() {

        String url = mShopInfoData.getShopImageUrl();

        if (!TextUtils.isEmpty(url)) {
            // The data bound when the load starts is captured so the callbacks can tell whether
            // the holder was rebound in the meantime.
            final FeaturedShopInfo boundData = mShopInfoData;
            Qoo10ImageLoader.getInstance().loadImage(url, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // If the holder now shows another shop, a late callback would draw the old
                    // shop's image over it, so it returns without touching the view.
                    if (boundData != mShopInfoData) {
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_shop_g);
                    setSellerShopImage(bitmap, mShopImageView);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (boundData != mShopInfoData) {
                        return;
                    }
                    if (loadedImage != null) {
                        Bitmap bitmap = loadedImage;
                        setSellerShopImage(bitmap, mShopImageView);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_shop_g);
                        setSellerShopImage(bitmap, mShopImageView);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            // With no URL, the default image is set at once, through the same crop and mask path
            // as a downloaded image.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_shop_g);
            setSellerShopImage(bitmap, mShopImageView);
        }

        String title = mShopInfoData.getTitle();
        mShopTitleTextView.setText(title);

        if (mShopInfoData.isCoupon()) {
            mSellerCoupon.setVisibility(View.VISIBLE);
        } else {
            mSellerCoupon.setVisibility(View.GONE);
        }

        // Only grades A1 and B1, compared case-insensitively, show the grade label. Any other
        // value hides it.
        mSellerGrade.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mShopInfoData.getSellerGrade())) {
            if (mShopInfoData.getSellerGrade().equalsIgnoreCase("A1")) {
                mSellerGrade.setText(getContext().getString(R.string.power));
                mSellerGrade.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_grade_power, 0, 0, 0);
                mSellerGrade.setVisibility(View.VISIBLE);
            } else if (mShopInfoData.getSellerGrade().equalsIgnoreCase("B1")) {
                mSellerGrade.setText(getContext().getString(R.string.good));
                mSellerGrade.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_grade_good, 0, 0, 0);
                mSellerGrade.setVisibility(View.VISIBLE);
            }
        }

        // All five stars are reset first because a recycled holder may still show stars from its
        // previous shop.
        mGradeStar1.setImageResource(R.drawable.img_rate00);
        mGradeStar2.setImageResource(R.drawable.img_rate00);
        mGradeStar3.setImageResource(R.drawable.img_rate00);
        mGradeStar4.setImageResource(R.drawable.img_rate00);
        mGradeStar5.setImageResource(R.drawable.img_rate00);

        // cases fall through so that every lower star is filled as well
        if (!TextUtils.isEmpty(mShopInfoData.getSellerPoint())) {
            // The score must be a numeric string, since parseInt throws on anything else. Entry is
            // by exact score, and falling through fills lower stars. For 70, star 4 becomes half,
            // then stars 3, 2 and 1 become full, while the == checks at 50, 30 and 10 fail. Scores
            // other than the multiples of 10 from 10 to 100 match no case and leave every star
            // empty.
            switch (Integer.parseInt(mShopInfoData.getSellerPoint())) {
                case 100:
                    mGradeStar5.setImageResource(R.drawable.img_rate10);
                case 90:
                    // A half star is set only when the score is exactly this value; a score
                    // entering higher up passes here and keeps the full star set above.
                    if (Integer.parseInt(mShopInfoData.getSellerPoint()) == 90) {
                        mGradeStar5.setImageResource(R.drawable.img_rate05);
                    }
                case 80:
                    mGradeStar4.setImageResource(R.drawable.img_rate10);
                case 70:
                    if (Integer.parseInt(mShopInfoData.getSellerPoint()) == 70) {
                        mGradeStar4.setImageResource(R.drawable.img_rate05);
                    }
                case 60:
                    mGradeStar3.setImageResource(R.drawable.img_rate10);
                case 50:
                    if (Integer.parseInt(mShopInfoData.getSellerPoint()) == 50) {
                        mGradeStar3.setImageResource(R.drawable.img_rate05);
                    }
                case 40:
                    mGradeStar2.setImageResource(R.drawable.img_rate10);
                case 30:
                    if (Integer.parseInt(mShopInfoData.getSellerPoint()) == 30) {
                        mGradeStar2.setImageResource(R.drawable.img_rate05);
                    }
                case 20:
                    mGradeStar1.setImageResource(R.drawable.img_rate10);
                case 10:
                    if (Integer.parseInt(mShopInfoData.getSellerPoint()) == 10) {
                        mGradeStar1.setImageResource(R.drawable.img_rate05);
                    }
            }
        }

        String shopUrl = mShopInfoData.getShopUrl();
        // The URL is read into a local so the listener keeps this bind's value.
        itemView.setOnClickListener(v -> AppUtils.startActivityWithUrl(itemView.getContext(), shopUrl));
        // setOnClickListener makes a view clickable even when given null, so taps inside the ad
        // container are taken by it and do not reach the item view's shop link.
        adContainer.setOnClickListener(null);
    }

    public void setSellerShopImage(Bitmap mergeBitmap, ImageView imageView) {
        Bitmap bitmap = mergeBitmap;

        Bitmap resized;
        // Center square crop on the shorter side: a 300 x 200 bitmap gives x = 150 - 100 = 50 and
        // a 200 x 200 square; a 200 x 300 one is cropped from y = 50.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            resized = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
        } else {
            resized = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
        }

        // The square is composited with the img_shop_200_mask drawable at 45 x 45 dp, converted to
        // pixels for the current display density.
        bitmap = ImageUtils.compositeDrawableWithMask(resized,
                BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.img_shop_200_mask), AppUtils.dipToPx(this.getContext(), 45.0f), AppUtils.dipToPx(this.getContext(), 45.0f));
        imageView.setImageBitmap(bitmap);
        imageView.invalidate();
    }
}
