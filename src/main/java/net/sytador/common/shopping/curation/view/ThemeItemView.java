/*
 * Renders one theme card: a title, a banner image, a curator profile icon, an HTML subtitle with
 * visit, like and share counts, and an optional bottom row of bazaar and live forum counts. The
 * constructor takes the image loader and then inflates the layout and caches its child views, so
 * bindData can run as soon as the object exists and can run again to rebind the same view. Clicks
 * on the title, banner or profile icon all end in nextPage, which each concrete subclass supplies
 * to decide how a URL is opened.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.utils.Qoo10ImageLoader;

public abstract class ThemeItemView extends FrameLayout {

    private TextView mThemeTitleTextView;
    private TextView mThemeSubTitleTextView;
    private ImageView mBannerImageView;
    private ImageView mProfileImageView;
    /**
     * Holds the item last passed to bindData, the same object as its parameter; the subtitle
     * counts are read from this field.
     */
    private QstyleData itemData;

    private Qoo10ImageLoader imageLoader;
    private TextView bazaarTextView;
    private TextView liveForumTextView;
    private TextView dividerView;
    private LinearLayout bottomLayout;

    public ThemeItemView(Context context) {
        super(context);

        // The loader comes from the application rather than being built here, and both bindData
        // and setBannerImage use it.
        imageLoader = CommApplication.getUniversalImageLoader();

        init();
    }

    private void init() {
        // Passing true attaches the inflated layout to this FrameLayout, which is why the
        // findViewById calls below can search this view directly.
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_theme, this, true);

        mThemeTitleTextView = (TextView) findViewById(R.id.titleText);
        mThemeSubTitleTextView = (TextView) findViewById(R.id.subTitleText);
        mBannerImageView = (ImageView) findViewById(R.id.all_list_banner);
        mProfileImageView = (ImageView) findViewById(R.id.icon);
        bazaarTextView = (TextView) findViewById(R.id.bazaarCntText);
        liveForumTextView = (TextView) findViewById(R.id.liveForumCntText);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        dividerView = (TextView) findViewById(R.id.divider);
    }


    public void bindData(final QstyleData item) {
        itemData = item;

        setTitle(item.getTitle());

        // The second banner wins whenever it is non-empty; otherwise the first is used even if it
        // is empty, and setBannerImage then loads nothing.
        String bannerImage = item.getImageBanner1();
        if (!TextUtils.isEmpty(item.getImageBanner2())) {
            bannerImage = item.getImageBanner2();
        }
        setBannerImage(bannerImage);

        // Each count is wrapped in <b> before it goes into its format string, so only the number
        // renders bold once the text passes through Html.fromHtml.
        String visitText = "<b>" + itemData.getTotalPageView() + "</b>";
        String likeText = "<b>" + itemData.getLikeCount() + "</b>";
        String shareText = "<b>" + itemData.getShareCount() + "</b>";
        // The three parts are joined with six &nbsp; entities because HTML parsing collapses plain
        // runs of spaces; non-breaking spaces keep the visible gap.
        String subTtString = String.format(getContext().getString(R.string.theme_sub_visit), visitText)
                + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + String.format(getContext().getString(R.string.theme_sub_like), likeText)
                + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + String.format(getContext().getString(R.string.theme_sub_share), shareText);
        mThemeSubTitleTextView.setText(Html.fromHtml(subTtString));

        // Profile icon options: the curator icon shows while loading, and the previous image is
        // not cleared before the load starts.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.qstyle_icon_special_curator)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        String profileImgUrl = item.getProfileImg();
        // With no profile URL the curator icon is set directly, so the view does not keep an
        // earlier item's picture.
        if (!TextUtils.isEmpty(profileImgUrl)) {
            imageLoader.displayImage(profileImgUrl, mProfileImageView, options);
        } else {
            mProfileImageView.setImageResource(R.drawable.qstyle_icon_special_curator);
        }

        mProfileImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty profile URL makes the tap do nothing.
                if (!TextUtils.isEmpty(item.getProfileUrl())) {
                    nextPage(item.getProfileUrl());
                }
            }
        });

        // All four views are shown first and then hidden per flag, so the divider stays visible
        // only when both flags are true. Example: bazaar true and forum false leaves the row
        // visible with only the bazaar text; both false hides the whole row.
        if (item.isBazaarDisplay() || item.isForumDisplay()) {
            bottomLayout.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
            bazaarTextView.setVisibility(VISIBLE);
            liveForumTextView.setVisibility(VISIBLE);
            if (!item.isBazaarDisplay()) {
                dividerView.setVisibility(GONE);
                bazaarTextView.setVisibility(GONE);
            }
            if (!item.isForumDisplay()) {
                dividerView.setVisibility(GONE);
                liveForumTextView.setVisibility(GONE);
            }
        } else {
            bottomLayout.setVisibility(GONE);
        }


        String bazaarTextStr = String.format(getContext().getString(R.string.theme_bazaar_items), item.getBazaarItemCount());
        String liveForumTextStr = String.format(getContext().getString(R.string.theme_forum_count), item.getLiveForumCount());

        bazaarTextView.setText(bazaarTextStr);
        liveForumTextView.setText(liveForumTextStr);


        // Title and banner each get their own listener on the same item, and both navigate to the
        // item's direct URL, while the profile icon uses the profile URL instead.
        mThemeTitleTextView.setOnClickListener(new ClickListener(item));
        mBannerImageView.setOnClickListener(new ClickListener(item));
    }

    private class ClickListener implements OnClickListener {
        private QstyleData item;

        public ClickListener(QstyleData item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            nextPage(item.getDirectUrl());
        }
    }

    /**
     * Called on every navigation click with the target URL; for title and banner clicks the URL is
     * passed on without an emptiness check.
     */
    public abstract void nextPage(String url);

    public void setTitle(String title) {
        mThemeTitleTextView.setText(title);
    }

    public void setBannerImage(String path) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_m)
                .showImageOnLoading(R.drawable.loading_m)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // An empty path skips loading entirely and leaves whatever drawable the banner view
        // already holds; a non-empty path clears the view and shows the loading drawable until the
        // image arrives.
        if (!TextUtils.isEmpty(path)) {
            imageLoader.displayImage(path, mBannerImageView, options);
        }
    }

}
