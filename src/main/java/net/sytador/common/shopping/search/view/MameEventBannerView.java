/*
 * Shows an event banner bound from MamegoEventInfo and handles taps on its close icon, banner
 * image and follower-only icon. Depending on login and follow state, a tap opens the event link,
 * opens the login URL or shows a MameFellowGuideDialog. Taps that may change follow or event state
 * set needToNewRequest, which the owner reads through hasChanged. A close tap sets the flag read
 * through isClosed, and initializeState clears both flags.
 */
package net.sytador.common.shopping.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MamegoEventInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class MameEventBannerView extends RelativeLayout implements View.OnClickListener {

    private ImageView mBannerImageView;

    private ImageView mIconFollower;
    private ImageView mIconClose;

    /**
     * Cleared by bindData and initializeState; set by taps that open the event link or by the
     * guide dialog's follow button.
     */
    private boolean needToNewRequest = false;
    /**
     * Set only by the close icon and cleared only by initializeState; bindData leaves it alone.
     */
    private boolean isClosedByUser = false;

    private MamegoEventInfo mEventInfo;

    public MameEventBannerView(Context context) {
        super(context);
        initialize();

    }

    public MameEventBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_mame_event_banner, this, true);

        mBannerImageView = (ImageView) findViewById(R.id.banner_image_view);
        mIconFollower = (ImageView) findViewById(R.id.icon_follower_only);
        mIconClose = (ImageView) findViewById(R.id.icon_close);

        // All three views share onClick, which tells them apart by reference.
        mIconClose.setOnClickListener(this);
        mBannerImageView.setOnClickListener(this);
        mIconFollower.setOnClickListener(this);
    }

    /**
     * close값 초기화
     */
    public void initializeState() {
        // Hides the banner until the next bindData call makes it visible again.
        setVisibility(GONE);
        isClosedByUser = false;
        needToNewRequest = false;
    }

    /**
     * 화면 구성 데이터를 binding
     *
     * @param eventInfo MamegoEventInfo model data
     */
    public void bindData(final MamegoEventInfo eventInfo) {
        // eventInfo must not be null, since its getters are called right away. The view is made
        // visible even if the user closed it earlier, so callers check isClosed before binding.
        needToNewRequest = false;
        this.mEventInfo = eventInfo;

        String bannerImage = mEventInfo.getBannerImageUrl();
        boolean isFollowerOnly = mEventInfo.isFollowerOnly();

        displayImage(bannerImage);
        displayFollowerIcon(isFollowerOnly);

        setVisibility(VISIBLE);
    }

    /**
     * set visibility of follower icon
     *
     * @param isVisible visible flag
     */
    private void displayFollowerIcon(boolean isVisible) {
        mIconFollower.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * set banner image
     *
     * @param imagePath
     */
    private void displayImage(String imagePath) {
        Glide.with(getContext())
                .load(imagePath)
                .into(mBannerImageView);
    }

    @Override
    public void onClick(View v) {
        // Closing hides the view but keeps mEventInfo and needToNewRequest as they were.
        if (v == mIconClose) {
            setVisibility(GONE);
            isClosedByUser = true;
        } else if (v == mBannerImageView || v == mIconFollower) {

            // Taps before the first bindData do nothing.
            if (mEventInfo == null) {
                return;
            }

            if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {
                String linkUrl = mEventInfo.getBannerActionUrl();
                boolean isFollower = mEventInfo.isFollower();
                boolean isFollowerOnly = mEventInfo.isFollowerOnly();

                // Follower-only events open the link only for followers; others get the guide
                // dialog, whose override sets the flag only when its follow button is tapped.
                if (isFollowerOnly) {
                    if (isFollower) {
                        startWebActivity(linkUrl);
                        needToNewRequest = true;
                    } else {
                        String shopTitle = mEventInfo.getSellerShopTitle();
                        String shopUrl = mEventInfo.getSellerShopUrl();

                        MameFellowGuideDialog dialog = new MameFellowGuideDialog(getContext()) {
                            @Override
                            public void userStateChanged() {
                                needToNewRequest = true;
                            }
                        };


                        dialog.bindData(shopTitle, shopUrl);
                        dialog.show();
                    }
                } else {
                    startWebActivity(linkUrl);
                    needToNewRequest = true;
                }
            } else {
                // Logged-out taps open the login URL and leave needToNewRequest unchanged.
                startWebActivity(AppInitializer.getInstance(getContext()).getApplicationInfo().getLoginUrl());
            }
        }
    }

    /**
     * 검색 서버 데이터 재요청이 필요한 상태 변경 유무
     *
     * @return 변경 여부
     */
    public boolean hasChanged() {
        return needToNewRequest;
    }

    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(getContext(), url);
    }

    /**
     * 배너 닫기 유무
     *
     * @return 유저가 닫은 상태 유무
     */
    public boolean isClosed() {
        return isClosedByUser;
    }
}
