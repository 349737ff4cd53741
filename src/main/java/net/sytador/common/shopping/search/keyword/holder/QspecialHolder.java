/*
 * Binds one banner entry to a card showing a title, view and like counts, three flag-driven icons,
 * a banner image and an optional author name with a round profile picture. newInstance inflates
 * the card, and the private constructor looks up its child views once. bindData fills those views
 * each time the holder is reused for another item. Image loads finish asynchronously, so the
 * banner height is set only after its bitmap arrives. The profile callbacks check boundProfilePath
 * so that a late result cannot land on a holder that has since been bound to another item.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

public class QspecialHolder extends ViewHolder {
    private BorderImageView banner;
    private ImageView profile;
    private ImageView bazaarIcon;
    private ImageView squareIcon;
    private ImageView mameIcon;
    private TextView likeCount;
    private TextView viewCount;
    private TextView title;
    private TextView penName;
    /**
     * Profile URL of the item bound most recently, or null when this bind started no profile load.
     * Each profile callback compares its own URL with this value before it touches the view.
     */
    private String boundProfilePath;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private QspecialHolder(View itemView) {
        super(itemView);

        banner = (BorderImageView) itemView.findViewById(R.id.banner);
        profile = (ImageView) itemView.findViewById(R.id.pen_profile);
        bazaarIcon = (ImageView) itemView.findViewById(R.id.live_bazaar_icon);
        squareIcon = (ImageView) itemView.findViewById(R.id.live_square_icon);
        mameIcon = (ImageView) itemView.findViewById(R.id.mame_icon);
        likeCount = (TextView) itemView.findViewById(R.id.like_count);
        viewCount = (TextView) itemView.findViewById(R.id.view_count);
        title = (TextView) itemView.findViewById(R.id.title);
        penName = (TextView) itemView.findViewById(R.id.pen_name);
    }

    /**
     * Inflates against parent for layout params without attaching to it, and tags the root view
     * with viewType before wrapping it.
     */
    public static QspecialHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_item_contents_todays_qspecial, parent, false);
        view.setTag(viewType);
        return new QspecialHolder(view);
    }

    /**
     * A null item is ignored, so the row keeps whatever the previous bind showed.
     */
    public void bindData(final BannerDataItem item) {
        if (item != null) {
            title.setText(item.getTitle());

            // Etc2 holds the view count as a decimal string, and an empty or null value means 0.
            // Locale.ENGLISH fixes the grouping, so 12345 shows as 12,345 whatever the device
            // locale.
            int viewCnt = 0;
            if (!TextUtils.isEmpty(item.getEtc2())) {
                viewCnt = Integer.parseInt(item.getEtc2());
            }
            viewCount.setText(String.format(Locale.ENGLISH, "%,d", viewCnt));

            // The like count follows the same rule, using Etc3.
            int likeCnt = 0;
            if (!TextUtils.isEmpty(item.getEtc3())) {
                likeCnt = Integer.parseInt(item.getEtc3());
            }
            likeCount.setText(String.format(Locale.ENGLISH, "%,d", likeCnt));

            // Only the exact string "Y" shows the icon. Null, "N" or lowercase "y" hide it, and
            // both branches are set so a reused holder does not keep the previous item's icon.
            if ("Y".equals(item.getEtc7())) {
                bazaarIcon.setVisibility(View.VISIBLE);
            } else {
                bazaarIcon.setVisibility(View.GONE);
            }

            if ("Y".equals(item.getEtc9())) {
                squareIcon.setVisibility(View.VISIBLE);
            } else {
                squareIcon.setVisibility(View.GONE);
            }

            // The cast assumes the mame_icon image is an AnimationDrawable. The animation starts
            // only when it is not already running, so frames do not restart on every rebind. It is
            // stopped before the icon is hidden.
            AnimationDrawable mameAni = (AnimationDrawable) mameIcon.getDrawable();
            if ("Y".equals(item.getEtc13())) {
                mameIcon.setVisibility(View.VISIBLE);
                if (mameAni.isRunning() == false) {
                    mameAni.start();
                }
            } else {
                if (mameAni.isRunning()) {
                    mameAni.stop();
                }
                mameIcon.setVisibility(View.GONE);
            }

            // Etc10 equal to "Y" marks adult content, and this flag is passed to the image loader
            // with the URL.
            boolean isAdult = "Y".equals(item.getEtc10());
            banner.setIsAutoResize(false);
            // With no banner URL nothing is loaded, so the banner keeps its current bitmap and
            // height.
            if (!TextUtils.isEmpty(item.getIconImage())) {
                imageLoader.displayImage(itemView.getContext(), item.getIconImage(), banner, CommApplication.getUniversalDisplayImageOptions(), isAdult, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Keeps the banner at a 660:300 width-to-height ratio, rounding up. A 1080
                        // px wide banner gets ceil(490.9) = 491 px. A width of 0, as before the
                        // first layout pass, gives 0 and leaves the layout params as they are.
                        int h = (int)Math.ceil(banner.getWidth() * 300f / 660f );
                        if (h > 0) {
                            banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            String penNickname = item.getEtc12();
            // Cleared before the branch so that callbacks from an earlier bind are dropped when
            // this item has no profile to load.
            boundProfilePath = null;
            // The author row appears only when Etc14 is exactly "N" and Etc12 gives a non-empty
            // name.
            if ("N".equals(item.getEtc14()) && !TextUtils.isEmpty(penNickname)) {
                penName.setVisibility(View.VISIBLE);
                profile.setVisibility(View.VISIBLE);

                penName.setText(penNickname);

                final String profilePath = item.getEtc4();
                if (!TextUtils.isEmpty(profilePath)) {
                    boundProfilePath = profilePath;
                    // Uses loadImage instead of displayImage so that the callback can wrap the
                    // bitmap in a rounded drawable itself.
                    imageLoader.loadImage(profilePath, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) { }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // If the holder was rebound to a different profile URL, or to none,
                            // while this load ran, the result belongs to an old item and is
                            // discarded.
                            if (!profilePath.equals(boundProfilePath)) {
                                return;
                            }
                            profile.setVisibility(View.VISIBLE);
                            // Failure and cancellation both fall back to the default profile
                            // image.
                            profile.setImageResource(R.drawable.img_qrator_profile_d);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (!profilePath.equals(boundProfilePath)) {
                                return;
                            }
                            profile.setVisibility(View.VISIBLE);
                            // Wraps the bitmap with a corner radius of 36 dp converted to pixels
                            // and a margin of 0.
                            Drawable roundedDrawable = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, AppUtils.dipToPx(itemView.getContext(), 36f), 0);
                            profile.setImageDrawable(roundedDrawable);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            if (!profilePath.equals(boundProfilePath)) {
                                return;
                            }
                            profile.setVisibility(View.VISIBLE);
                            profile.setImageResource(R.drawable.img_qrator_profile_d);
                        }
                    });
                } else {
                    // With no profile URL, the default image is shown straight away.
                    profile.setImageResource(R.drawable.img_qrator_profile_d);
                }
            } else {
                penName.setVisibility(View.GONE);
                profile.setVisibility(View.GONE);
            }

            // Each bind replaces the listener, so a click opens the action of the item bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(item.getAction());
                }
            });
        }

    }
}
