/*
 * Hosts the floating event area: it inflates a layout holding an ApiCoinView and a
 * ContentsCoinPager, and it listens to an EventDataHelper as its Observer. loadEventInfo and
 * bindAPIEvent hand work to the helper, and the helper reports back through update with a
 * DisplayEventData. setData then shows one of the coin views, hides both, or loads a banner image
 * and opens a guide dialog. That dialog is built once and reused. Closing it through either
 * button, or tapping its image, stores the event's close-hide hour under the API or the contents
 * preference key. A tap on the image also opens the event URL.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.RoundedDrawable;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class FloatingEventView extends RelativeLayout implements Observer {

    /**
     * Created in init with this view registered as its observer; it is the only source of the
     * DisplayEventData that setData acts on.
     */
    private EventDataHelper mHelper;
    private ApiCoinView mApiCoinView;
    private ContentsCoinPager mContentsCoinPager;
    /**
     * Kept here and forwarded to the pager by setZoomOutModeChangeListener.
     */
    private ContentsCoinPager.ZoomOutModeChangeListener mListener;
    /**
     * Built lazily by the first showFrontBanner call and reused afterwards, so it stays bound to
     * the context passed on that first call.
     */
    private Dialog mGuideDialog;

    public FloatingEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingEventView(Context context) {
        super(context);
        init();
    }

    /**
     * Both constructors call this. Inflating with attachToRoot true makes the layout's views
     * children of this view, which the findViewById calls below rely on.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qstyle_view_floating_event, this, true);

        mApiCoinView = (ApiCoinView) findViewById(R.id.api_coin);
        mContentsCoinPager = (ContentsCoinPager) findViewById(R.id.coin_pager);

        mHelper = new EventDataHelper(getContext());
        mHelper.addObserver(this);
    }

    /**
     * Only starts loading; any result comes back asynchronously through update.
     */
    public void loadEventInfo() {
        if (mHelper != null) {
            mHelper.loadEventInfo();
        }
    }

    /**
     * Hands ready-made event data to the helper; the display change also arrives through update
     * rather than here.
     */
    public void bindAPIEvent(FloatingEventInfoData data) {
        if (mHelper != null) {
            mHelper.initEvent(data, true);
        }
    }

    /**
     * Loads the banner through Universal Image Loader and opens the dialog only when the load
     * completes. A failed or cancelled load shows nothing.
     */
    private void showDialog(final int hour, String url, final String eventUrl, final boolean isApi) {
        ImageLoader.getInstance().loadImage(url, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A load that ends after the screen has finished shows no dialog.
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }
                showFrontBanner(hour, getContext(), bitmap, isApi, eventUrl);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Reuses the cached dialog after the first call, so the context argument matters only on that
     * first call. When bitmap is null, the image and its click listener from an earlier call stay
     * in place. The left button listener is replaced on every call, so it records the current hour
     * and isApi. The right button is wired once and only dismisses.
     */
    public void showFrontBanner(final int hour, Context context, Bitmap bitmap, final boolean isApi, final String eventUrl) {
        if (mGuideDialog == null) {
            mGuideDialog = new Dialog(context);
            // Only the inflated layout is visible.
            mGuideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Android requires window features to be requested before content is set, so this must
            // stay ahead of setContentView.
            mGuideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With a null parent the attachToRoot flag has no effect, and the layout's root layout
            // params are not applied.
            View guideLayout = LayoutInflater.from(context).inflate(R.layout.shopping_view_event_guide, null, true);
            mGuideDialog.setContentView(guideLayout);

            Button btnRight = (Button) guideLayout.findViewById(R.id.btnRight);
            btnRight.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mGuideDialog.dismiss();
                }
            });
        }

        if (bitmap != null) {
            AutoResizableImageView imageView = (AutoResizableImageView) mGuideDialog.findViewById(R.id.contentImageView);
            imageView.setImageDrawable(new RoundedDrawable(bitmap, 10, 0));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideDialog.dismiss();
                    // isApi picks the preference that receives the hour; after dismissing and
                    // saving, the tap opens the event URL.
                    if (isApi) {
                        PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(hour);
                    } else {
                        PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(hour);
                    }
                    AppUtils.startActivityWithUrl(getContext(), eventUrl);
                }
            });
        }

        // Dismisses and records the close-hide hour, like an image tap, but opens no URL.
        Button btnLeft = (Button) mGuideDialog.findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mGuideDialog.dismiss();
                if (isApi) {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(hour);
                } else {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(hour);
                }
            }
        });

        mGuideDialog.show();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other observable, or carrying any other payload, are ignored.
        if (observable instanceof EventDataHelper && data instanceof DisplayEventData) {
            setData((DisplayEventData) data);
        }
    }

    private void setData(DisplayEventData data) {
        int eventType = data.getEventType();
        // With no event, both floating views are hidden.
        if (eventType == DisplayEventData.TYPE_NONE) {
            mApiCoinView.setVisibility(View.GONE);
            mContentsCoinPager.setVisibility(View.GONE);
            return;
        }

        // Each coin case hides the other coin view, so at most one of them is visible. The guide
        // cases and unknown types leave both coin views as they were.
        switch (eventType) {
            case DisplayEventData.TYPE_CONTENTS_COIN:
                mContentsCoinPager.showPopup(data.getEventList(), mHelper.getContentsVersion());
                mApiCoinView.setVisibility(View.GONE);
                break;
            case DisplayEventData.TYPE_API_COIN:
                FloatingEventInfoData eventInfo = data.getEventInfo();
                mApiCoinView.showEventPopup(eventInfo);
                mContentsCoinPager.setVisibility(View.GONE);
                break;
            case DisplayEventData.TYPE_CONTENTS_GUIDE:
            case DisplayEventData.TYPE_API_GUIDE:
                // banner popup
                FloatingEventInfoData eventInfo2 = data.getEventInfo();
                String url = eventInfo2.getEventBannerImageUrl();
                // An empty or null banner URL means no dialog is shown.
                if (!TextUtils.isEmpty(url)) {
                    // For example, TYPE_API_GUIDE passes isApi true, so a later button or image
                    // tap stores the hour through setMainPopupDelayHourAPI.
                    showDialog(eventInfo2.getEventCloseHideHour(), url, eventInfo2.getEventUrl(),
                            eventType == DisplayEventData.TYPE_API_GUIDE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHelper != null) {
            // deleteObservers removes every observer of the helper, not just this view.
            mHelper.deleteObservers();
        }
    }

    /**
     * The listener is stored and also passed straight to the pager found in init.
     */
    public void setZoomOutModeChangeListener(ContentsCoinPager.ZoomOutModeChangeListener listener) {
        mListener = listener;
        if (mContentsCoinPager != null) {
            mContentsCoinPager.setZoomOutModeListener(mListener);
        }
    }

    /**
     * Delegates to the pager.
     */
    public void coinBannerZoomOut() {
        if (mContentsCoinPager != null) {
            mContentsCoinPager.coinBannerZoomOut();
        }
    }

}
