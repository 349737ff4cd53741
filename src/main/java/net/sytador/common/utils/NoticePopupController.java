/*
 * Decides whether to show an event banner popup from push-notification data and, if so, shows it
 * as a dialog. The Activity constructor reads the event's URL, banner image, hide-hours and GMT
 * start/end times, then immediately runs the check. The check compares the event URL and the
 * stored suppression timestamp with SharedPreferences state. When the popup is shown, the URL and
 * open time are saved and the banner is loaded asynchronously. The dialog's left button writes a
 * future "do not show until" timestamp that later checks read.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.PushNotificationInfoData;

public class NoticePopupController {

	private String mEventUrl;
	private String mEventBannerImageUrl;

	private int mEventCloseHideHour;
	private long mEventStartDate;
	private long mEventEndDate;

	/**
	 * The value under this key is an absolute epoch-millisecond timestamp, not an hour count (see
	 * setEventPopupDoNotShowAgainMills).
	 */
	private String KEY_EVENT_URL = "key_event_url";
	private String KEY_EVENT_POPUP_OPEN_TIME = "key_event_popup_open_time";
	private String KEY_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR = "key_event_do_not_show_again_hour";
	private SharedPreferences mPref;
	private Activity act;

	/**
	 * Runs the whole decision-and-show flow. Any exception from init is printed and swallowed, so
	 * construction still succeeds.
	 */
	public NoticePopupController(Activity act, PushNotificationInfoData data) {
		mPref = act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE);
		this.act = act;
		try {
			init(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads only the preferences; act and the event fields stay unset, so this instance is
	 * suitable for the preference methods, not for showing the popup.
	 */
	public NoticePopupController(Context con) {
		mPref = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
	}

	private void init(PushNotificationInfoData data) throws Exception {
		mEventUrl = data.getDatas().getEventUrl();
		mEventBannerImageUrl = data.getDatas().getEventBannerImageUrl();

		mEventCloseHideHour = QMathUtils.parseInt(data.getDatas().getEventCloseHideHour());
		// An empty start date becomes 0, so there is no lower bound. An empty end date also
		// becomes 0, which makes showNoticePopup return early.
		mEventStartDate = getDateByDeviceDefaultTimeZone(data.getDatas().getEventStartDate());
		mEventEndDate = getDateByDeviceDefaultTimeZone(data.getDatas().getEventEndDate());

		showNoticePopup();
	}

	private void showNoticePopup() {
		long currentTime = System.currentTimeMillis();
		
		// 이벤트 URL 이 없거나 오픈시간안에 있지 않을경우 EVENT POPUP 보이지 않게 한다. 
		if (TextUtils.isEmpty(mEventUrl) || currentTime < mEventStartDate || currentTime > mEventEndDate) {
			return;
		}
		
		// Same event as last shown. getPrevEventUrl returns "" when nothing is stored, so a first
		// event always takes the else branch.
		if (getPrevEventUrl().equals(mEventUrl)) {
			// PopupOpenTime + DoNotShowMills reduces to the stored suppression timestamp. With
			// open time 1000 and suppression-until 5000, DoNotShowMills is 4000 and the threshold
			// is 5000. If suppression was never set, the stored 0 makes the threshold 0, so the
			// popup shows again.
			long DoNotShowMills = getEventPopupDoNotShowAgainMills() - getPopupOpenTime();
			long PopupOpenTime = getPopupOpenTime();
			
			// 이벤트가 같을경우 다시보기를 선택했을경우
			if (currentTime > (PopupOpenTime + DoNotShowMills) && currentTime >= mEventStartDate && currentTime <= mEventEndDate) {
				showDialog();
			}
		} else {
			// 이벤트가 다를경우
			if (currentTime >= mEventStartDate && currentTime <= mEventEndDate) {
				showDialog();
			}
		}
	}

	private String getPrevEventUrl() {
		return mPref != null ?  mPref.getString(KEY_EVENT_URL, "") : "";
	}
	
	private long getPopupOpenTime() {
		return mPref != null ?  mPref.getLong(KEY_EVENT_POPUP_OPEN_TIME, 0) : 0;
	}
	
	private void setPrevEventUrl(String value) {
		SharedPreferences.Editor e = mPref.edit();
		e.putString(KEY_EVENT_URL, value);
		e.commit();
	}
	
	private void setPopupOpenTime() {
		SharedPreferences.Editor e = mPref.edit();
		e.putLong(KEY_EVENT_POPUP_OPEN_TIME, System.currentTimeMillis());
		e.commit();
	}

	public long getEventPopupDoNotShowAgainMills() {
		return mPref.getLong(KEY_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR, 0);
	}
	
	public void setEventPopupDoNotShowAgainMills(int hour) {
		// Converts hours to a deadline from now. For 24 hours this adds 24×3,600,000 = 86,400,000
		// ms.
		long DoNotShowMills = System.currentTimeMillis() + (hour * 60 * 60 * 1000);
		
		SharedPreferences.Editor e = mPref.edit();
		e.putLong(KEY_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR, DoNotShowMills);
		e.commit();
	}
	

	private void showDialog() {
		// The URL and open time are recorded before the image loads, so they are saved whether or
		// not loading succeeds.
		setPrevEventUrl(mEventUrl);
		setPopupOpenTime();
		String sampleImage = mEventBannerImageUrl;
		ImageLoader.getInstance().loadImage(sampleImage, CommApplication.getUniversalDisplayImageOptions(),  new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) { }
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// act is set only by the Activity constructor.
				showFrontBanner(act, loadedImage, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppUtils.startActivityWithUrl(act, mEventUrl);
					}
				});
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, android.view.View view) { }
		});
	}

	//팝업 표시
	public void showFrontBanner(Activity act, Bitmap bannerBit, OnClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(act);
		View contentView = inflater.inflate(R.layout.shopping_view_event_guide, null, true);

		final Dialog bannerDialog = new Dialog(act);

		// With a null bitmap the image view keeps no drawable and gets no click handler, so only
		// the two buttons respond.
		if (bannerBit != null) {
			ImageView imageView = (ImageView) contentView.findViewById(R.id.contentImageView);
			net.sytador.common.views.RoundedDrawable drawable = new net.sytador.common.views.RoundedDrawable(bannerBit, 10, 0);
			imageView.setImageDrawable(drawable);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bannerDialog.dismiss();
					listener.onClick(v);
				}
			});
		}

		Button leftButton = (Button) contentView.findViewById(R.id.btnLeft);
		Button rightButton = (Button) contentView.findViewById(R.id.btnRight);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bannerDialog.dismiss();
				// A hide-hour value of zero or less, for example when the field was empty, falls
				// back to 24 hours.
				int notShowHour = mEventCloseHideHour > 0 ? mEventCloseHideHour : 24;
				setEventPopupDoNotShowAgainMills(notShowHour);
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses without writing a suppression time, so the next check uses whatever
				// suppression timestamp was stored before.
				bannerDialog.dismiss();
			}
		});

		// Makes the window background transparent so only the inflated layout and rounded banner
		// are visible. The title feature must be requested before setContentView, as Android
		// requires.
		bannerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		bannerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bannerDialog.setContentView(contentView);
		bannerDialog.show();
	}
	
	public long getDateByDeviceDefaultTimeZone(String strGMTDate) {
		SimpleDateFormat gmtFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS");
		gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		// Empty input gives 0. A ParseException leaves date as the current time, so an unparsable
		// date yields "now".
		if (TextUtils.isEmpty(strGMTDate)){
			return 0;
		}
		Date date = new Date();
		try
		{
			date = gmtFormatter.parse(strGMTDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return date.getTime();
	}
	
	/**
	 * Clears the stored URL so the next event is treated as different from the last one shown.
	 */
	public void initPrevEventUrl() {
		SharedPreferences.Editor e = mPref.edit();
		e.putString(KEY_EVENT_URL, "");
		e.commit();
	}
}
