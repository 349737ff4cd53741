/*
 * An abstract list row that shows one post: title and comment text, a like heart, formatted like
 * and reply counts, a pen name, a rounded profile picture and a main image. bindData fills every
 * field and rewires the click listeners on each call, so a reused row always acts on its latest
 * item. Subclasses supply next, which opens a URL, and requestAPIForRecommend, which handles
 * liking. The view never flips isRecommended itself, so the heart changes only when bindData runs
 * again with new data.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public abstract class PostItemView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private TextView likeCount;
    private TextView replyCount;
    private TextView nameText;
    /**
     * Obtained in the constructors before init and used for the main image; the profile image goes
     * through CommApplication's loader directly.
     */
    private Qoo10ImageLoader imageLoader;
    private RelativeLayout profileLayout;
    private LinearLayout likeyLayout;
    private ImageView profileImage;
    private ImageView iconHeart;

    private LinearLayout mContentsLayout;

    /**
     * Copy of the item's flag from the last bindData; a heart tap requests its negation.
     */
    private boolean isRecommended = false;
    /**
     * Row position from bindData, passed on to requestAPIForRecommend so the subclass knows which
     * row was tapped.
     */
    int pos;

    public PostItemView(Context context) {
        super(context);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();

    }

    public PostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_curation_post, this);

        mContentsLayout = (LinearLayout) findViewById(R.id.contentsLayout);

        imageView = (ImageView) findViewById(R.id.popular_image);
        textView = (TextView) findViewById(R.id.popular_text);
        likeCount = (TextView) findViewById(R.id.like_text);
        replyCount = (TextView) findViewById(R.id.reply_text);
        nameText = (TextView) findViewById(R.id.curator_id_text);
        profileLayout = (RelativeLayout) findViewById(R.id.post_profile_layout);
        likeyLayout = (LinearLayout) findViewById(R.id.like_reply_layout);
        profileImage = (ImageView) findViewById(R.id.post_profile_image);
        iconHeart = (ImageView) findViewById(R.id.iconHeart);
    }

    public void bindData(int pos, final QstyleSearchPostInfo.QstyleSearchPost item) {
        this.pos = pos;

        String title   = item.getTitle();
        String comment = item.getNonTagComment();
        textView.setText(title + " " + comment);

        isRecommended = item.isRecomm();
        if (isRecommended) {
            iconHeart.setImageResource(R.drawable.icon_heart_on);
        } else {
            iconHeart.setImageResource(R.drawable.icon_heart_off);
        }

        // "%,d" groups digits with the default locale's separator, e.g. 12345 becomes "12,345" in
        // an English locale.
        likeCount.setText(String.format("%,d", item.getRecommentCnt()));
        replyCount.setText(String.format("%,d", item.getReplyCnt()));
        nameText.setText(item.getPenName());

        // The profile image loads only for a non-empty URL. Otherwise any pending load on the view
        // is cancelled, so a reused row cannot later show the previous row's picture.
        if (!TextUtils.isEmpty(item.getProfileImg())) {
            String url = item.getProfileImg();
            // RGB_565 uses two bytes per pixel instead of ARGB_8888's four, and the image fades in
            // over 500ms.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.img_postprofile_d)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            CommApplication.getUniversalImageLoader().displayImage(url, profileImage, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed or cancelled load shows the same default picture as a missing URL.
                    profileImage.setImageResource(R.drawable.img_postprofile_d);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The loaded bitmap is shown as a rounded drawable with a 30dp corner radius
                    // and no margin.
                    RoundedBitmapDisplayer.RoundedDrawable drawable =
                            new RoundedBitmapDisplayer.RoundedDrawable(bitmap, AppUtils.dipToPx(getContext(), 30), 0);
                    profileImage.setImageDrawable(drawable);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    profileImage.setImageResource(R.drawable.img_postprofile_d);
                }
            });

        } else {
            CommApplication.getUniversalImageLoader().cancelDisplayTask(profileImage);
            profileImage.setImageResource(R.drawable.img_postprofile_d);
        }

        // The loading image is shown while the main image downloads and also when its URL is
        // empty.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shopping_bg_page_loading)
                .showImageOnLoading(R.drawable.shopping_bg_page_loading)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String url = item.getImgUrl();
        // The item's adult-content flag is passed to the loader along with the URL.
        imageLoader.displayImage(getContext(), url, imageView, options, item.isAdultContents());


        // One listener serves both areas and tells them apart by identity: the profile area opens
        // the profile URL, and the content area opens the post URL.
        OnClickListener contentsClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == profileLayout) {
                    startWebActivity(item.getProfileUrl());
                } else if (v == mContentsLayout) {
                    startWebActivity(item.getPostUrl());
                }
            }
        };

        iconHeart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users send a like toggle for this row; others are sent to the login
                // URL through next.
                if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {
                    requestAPIForRecommend(pos, !isRecommended, item.getRegId() , item.getPostNo());
                } else {
                    String url = AppInitializer.sApplicationInfo.getLoginUrl();
                    startWebActivity(url);
                }
            }
        });

        profileLayout.setOnClickListener(contentsClickListener);
        mContentsLayout.setOnClickListener(contentsClickListener);
    }



    //##############################################################################################
    //  Interfaces
    //##############################################################################################
    public abstract void requestAPIForRecommend(int pos, boolean isRecommend, String loginUserNo, String postNo);

    /**
     * Every navigation from this view goes through the subclass's next.
     */
    private void startWebActivity(String url) {
        next(url);
    }

    public abstract void next(String url);
}
