/*
 * Binds one post item for search results: its text, like and reply counts, author name, author
 * grade label, rounded profile picture and main image. Subclasses decide what a profile tap does
 * by implementing onClickProfile, which receives the site base URL joined with a path from the
 * item. The profile picture goes through the Universal Image Loader directly, with a default
 * drawable for missing, failed or cancelled loads. The main image goes through the application's
 * loader with an adult-content flag. An optional loading listener, if set before bindData, is
 * passed only to the main image load.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public abstract class SearchPostItemView extends RelativeLayout {
    /**
     * The application-wide loader, used only for the main post image.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private ImageView imageView;
    private TextView textView;
    private TextView likeCount;
    private TextView replyCount;
    private TextView nameText;
    private TextView gradeText;
    private RelativeLayout profileLayout;
    private ImageView profileImage;

    /**
     * Null unless setOnImageLodingListener was called; bindData picks the loader overload based on
     * this.
     */
    private ImageLoadingListener mImageLoadingListener;

    public SearchPostItemView(Context context) {
        super(context);
        init();
    }

    public SearchPostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_item_popular_post, this, true);
        imageView = (ImageView) findViewById(R.id.popular_image);
        textView = (TextView) findViewById(R.id.popular_text);
        likeCount = (TextView) findViewById(R.id.like_text);
        replyCount = (TextView) findViewById(R.id.reply_text);
        nameText = (TextView)findViewById(R.id.curator_id_text);
        gradeText = (TextView)findViewById(R.id.curator_grade_text);
        profileLayout = (RelativeLayout)findViewById(R.id.post_profile_layout);
        profileImage = (ImageView)findViewById(R.id.post_profile_image);
    }

    /**
     * The item's etc fields map as follows: etc1 is replies, etc2 likes, etc3 profile path, etc4
     * profile image, etc5 name, etc6 grade and etc10 the adult flag.
     */
    public void bindData(final BannerDataItem item) {
        String title = item.getTitle();
        String text = item.getText();
        // Title and text are joined with a space, so a null part shows as the word "null".
        textView.setText(title + " " + text);
        likeCount.setText(item.getEtc2());
        replyCount.setText(item.getEtc1());
        nameText.setText(item.getEtc5());

        if (!TextUtils.isEmpty(item.getEtc4())) {
            String imgPath = item.getEtc4();
            // resetViewBeforeLoading(true) clears the previous picture when the view is rebound.
            // RGB_565 uses 2 bytes per pixel instead of 4.
            DisplayImageOptions displayProfileImageOption = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.img_postprofile_d)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            CommApplication.getUniversalImageLoader().displayImage(imgPath, profileImage, displayProfileImageOption,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // A failed or cancelled load falls back to the same default drawable
                            // as an empty URL.
                            profileImage.setImageResource(R.drawable.img_postprofile_d);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                            // Draws the loaded bitmap with corners rounded by 30 dip converted to
                            // pixels, and a margin of 0.
                            Drawable roundedDrawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage,
                                    AppUtils.dipToPx(getContext(), 30.0F), 0);
                            profileImage.setImageDrawable(roundedDrawable);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            profileImage.setImageResource(R.drawable.img_postprofile_d);
                        }
                    });
        } else {
            profileImage.setImageResource(R.drawable.img_postprofile_d);
        }

        String grade = item.getEtc6();
        if (grade != null) {
            // Trimming means a value such as " P " still matches "P" below, and an all-space value
            // counts as empty.
            grade = grade.trim();
        }

        // Grade "P" gives the power curator label in blue, "S" the shop master label in red, and
        // any other non-empty value the plain curator label in blue.
        if (!TextUtils.isEmpty(grade)) { //grade: power_curator(P), inte_shop_master(S), 그 외 curator
            String gradeTitle = getContext().getResources().getString(R.string.curator);
            gradeText.setTextColor(Color.parseColor("#4e7ed6"));
            if ("P".equals(grade)) {
                gradeTitle = getContext().getResources().getString(R.string.power_curator);
                gradeText.setTextColor(Color.parseColor("#4e7ed6"));
            } else if ("S".equals(grade)) {
                gradeTitle = getContext().getResources().getString(R.string.inte_shop_master);
                gradeText.setTextColor(Color.parseColor("#ff5960"));
            }
            gradeText.setText(gradeTitle);
        } else {
            // A missing or blank grade shows the member label in grey.
            String gradeTitle = getContext().getResources().getString(R.string.qmember);
            gradeText.setText(gradeTitle);
            gradeText.setTextColor(Color.parseColor("#aaaeb5"));
        }
        profileLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built at click time from the site base URL and etc3, so it uses the
                // base URL current at the moment of the tap.
                String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + item.getEtc3();
                onClickProfile(url);
            }
        });

        // resetViewBeforeLoading(false) keeps the old image visible until the new one fades in
        // over 500 ms.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        final String imgPath = item.getIconImage();
        // Only the exact string "Y" marks the goods as adult; null or any other value does not.
        final boolean isAdaultGoods = "Y".equals(item.getEtc10());
        if (mImageLoadingListener != null) {
            imageLoader.displayImage(getContext(), imgPath, imageView, displayImageOptions, isAdaultGoods, mImageLoadingListener);
        } else {
            imageLoader.displayImage(getContext(), imgPath, imageView, displayImageOptions, isAdaultGoods);
        }
    }

    /**
     * Receives the full profile URL when the profile area is tapped.
     */
    public abstract void onClickProfile(String url);
    /**
     * Takes effect only on later bindData calls, because the listener is read during binding.
     */
    public void setOnImageLodingListener(ImageLoadingListener listener) {
        mImageLoadingListener = listener;
    }
}
