/*
 * Shows one floating event banner. Both constructors call init, which inflates the layout and
 * looks up the image and close button, so those fields exist before showEventPopup runs.
 * showEventPopup makes the view visible, loads the banner image and wires both buttons. Tapping
 * the image hides the view, stores the event's hide-hour value through PreferenceManager and opens
 * the event URL. Tapping the close button hides the view and stores the same value, but opens
 * nothing.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;

public class ApiCoinView extends RelativeLayout {

    private ImageView mEventViewIconImageView;
    private ImageButton mEventViewIconCloseBtn;

    /**
     * Loader instance taken from CommApplication when the view is constructed.
     */
    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * The image click listener reads this field when the click happens, not when the listener is
     * wired.
     */
    String eventUrl = "";

    public ApiCoinView(Context context) {
        super(context);
        init();
    }

    public ApiCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_floating_api_coin, this, true);

        mEventViewIconImageView = (ImageView) findViewById(R.id.eventview_btn); // 팝업 아이콘 띄울 이미지뷰.
        mEventViewIconCloseBtn = (ImageButton) findViewById(R.id.eventview_close_btn); // 팝업 아이콘 닫을 버튼.
    }

    public void showEventPopup(final FloatingEventInfoData eventData) {
        // A null event returns at once and leaves the current visibility and listeners as they
        // were.
        if (eventData != null) {
            setVisibility(VISIBLE);

            eventUrl = eventData.getEventUrl();
            String bannerImg = eventData.getEventBannerImageUrl();

            mEventViewIconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);

                    // EventDataHelper.showEventPopup reads this preference back and publishes the
                    // API event only while the current time is greater than the stored delay
                    // value.
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(eventData.getEventCloseHideHour());

                    AppUtils.startActivityWithUrl(getContext(), eventUrl);
                }
            });

            mEventViewIconCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);

                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(eventData.getEventCloseHideHour());
                }
            });

            // With an empty banner URL no load is requested, so the image view keeps whatever
            // drawable it already had.
            if (!TextUtils.isEmpty(bannerImg)) {
                imageLoader.displayImage(bannerImg, mEventViewIconImageView, CommApplication.getUniversalDisplayImageOptions());
            }
        }
    }
}
