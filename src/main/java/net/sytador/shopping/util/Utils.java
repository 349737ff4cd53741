/*
 * Static helpers that use Android system services reached through a passed Context: they check the
 * top activity and screen state, post and clear notifications, show a custom toast, report
 * last-known location and network type as strings, format prices by the running package name, and
 * build user-agent strings. Utils keeps no state of its own, and each call fetches the services it
 * needs. setCustomUserAgentForAPI builds its value with getCustomUserAgent. It and
 * addCustomHttpHeaderFieldsForAPI write into static fields of the imported API service class,
 * where the values stay until overwritten.
 */
package net.sytador.shopping.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gmkt.inc.android.common.network.GMKT_MobileAPIService;
import gmkt.inc.android.common.util.GMKT_Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sytador.shopping.common.R;

public class Utils {

    /**
     *
     * 지정한 Activity가 현재 최상위에서 실행중인지 판별
     *
     */
	public static boolean isTopRunningActivity(Context context, String activityName) {
		boolean isRunning = true;
		
		ActivityManager activityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is requested. The match is a substring test on its top
		// activity's class name, so a short name such as "Main" matches any class name containing
		// it. An empty task list falls through to false.
		List<RunningTaskInfo> info = activityMgr.getRunningTasks(1);
		for (Iterator<RunningTaskInfo> iterator = info.iterator(); iterator.hasNext();) {
			RunningTaskInfo runningTaskInfo = iterator.next();
			if (runningTaskInfo.topActivity.getClassName().indexOf(activityName) != -1 ) {
				return isRunning;
			}
		}
		
		isRunning = false; 
		return isRunning;
	}

    /**
     *
     * 디바이스 화면 On/OFF 판별 true : ON, false : OFF
     *
     */
	public static boolean isScreenON(Context context ) {
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		
		return  pm.isScreenOn();
	}

    /**
     *
     * Notification 등록
     *
     */
	public static void setNotificationInfo(Context context, int icon, String tickerText, String title, String contentText, Intent startActivityIntent, int c2dmSeqID) {
		NotificationManager notificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(icon, tickerText, System.currentTimeMillis());
		// Clears the default-sound bit so the notification requests no default sound, while the
		// vibration below still plays.
		noti.defaults &= ~Notification.DEFAULT_SOUND;
		
		// c2dmSeqID is both the PendingIntent request code and the notification ID, so
		// clearNofitication with the same value removes this notification. Posting again with the
		// same ID replaces the shown one, and FLAG_UPDATE_CURRENT refreshes the pending intent's
		// extras.
		PendingIntent i = PendingIntent.getActivity(context, c2dmSeqID, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		noti.setLatestEventInfo(context, title, contentText, i);		
		notificationMgr.notify(c2dmSeqID, noti);
		
		Vibrator vibe = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// Durations alternate off and on in milliseconds: wait 200, vibrate 400, wait 300, vibrate
		// 600. The -1 repeat index plays the pattern once.
		long pattern[] = {200, 400, 300, 600};
		vibe.vibrate(pattern, -1);
		
		GMKT_Log.i("Setting Notification : " + c2dmSeqID);
	}

    /**
     *
     * 등록된 모든 Notification을 지운다.
     *
     */
	public static void clearAllNotification(Context context) {
		NotificationManager notificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only those from
		// setNotificationInfo.
		notificationMgr.cancelAll();
	}

    /**
     *
     * 선택된 Notification을 지운다.
     *
     */
	public static void clearNofitication(Context context, int clearC2DMSeqID) {
		NotificationManager notificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.cancel(clearC2DMSeqID);
		
		GMKT_Log.i("Clear Notification : " + clearC2DMSeqID);
	}

    /**
     *
     * Custom Toast
     *
     */
	public static void showCustomToast(Context context, int appImageID, String title, String toastMessage, int gravity, int duration) {
		Toast toast = new Toast(context);
		View view = View.inflate(context, R.layout.push_alert_toast, null);
		
		TextView textView = (TextView)view.findViewById(R.id.push_alert_content_text_view);
		ImageView appImageView = (ImageView)view.findViewById(R.id.push_toast_app_logo_image_view);
		
		textView.setText(toastMessage);
		// The image ID is applied as the view's background resource, not as its image source.
		appImageView.setBackgroundResource(appImageID);
		
		toast.setView(view);
		// Offsets the toast 0 pixels horizontally and 75 pixels vertically from the given gravity.
		toast.setGravity(gravity, 0, 75);
		toast.setDuration(duration);
		toast.show();
	}

    /**
     *
     * 경도/위도 정보 리턴
     *
     */
	public static String getLocationInfo(Context context) {
		double myLatitude = 0.0;
		double myLongitude = 0.0;
		LocationManager locManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		Criteria criteria = new Criteria(); //Location 정보 최적화 (Network/GPS)
		// Coarse accuracy and low power steer getBestProvider toward a cheap provider, with no
		// altitude, bearing or speed needed.
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		
		// The true flag limits the choice to enabled providers; getLastKnownLocation returns only
		// a cached fix and starts no new request.
		String provider = locManager.getBestProvider(criteria, true);
		Location location = null;
		
		// Any exception from the lookup is logged and leaves location null, so the 0.0 defaults
		// are returned.
		try {
			location = locManager.getLastKnownLocation(provider);	
		} catch (Exception e) {
			GMKT_Log.e(e.getLocalizedMessage());
		}
		
		if (location != null) {
			myLatitude = location.getLatitude();
			myLongitude = location.getLongitude();
			
		}
		
		// %f prints six decimals: a fix at 37.5, 127.0 gives "37.500000/127.000000", and no fix
		// gives "0.000000/0.000000".
		return String.format("%f/%f", myLatitude, myLongitude);
	}

    /**
     *
     * 연결된 네트워크 정보 리턴
     *
     */
	public static String getNetworkState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		
		String network = "None";
		
		// Wi-Fi is tested first, so with both links up the result is "WiFi". Any connected mobile
		// network is reported as "3G" whatever its generation, and no connection gives "None".
		if (wifi != null && wifi.isConnected())
			network = "WiFi";
		else if (mobile != null && mobile.isConnected())
			network = "3G";
		
		return String.format("%s", network);
	}

	/**
	 *
	 * 각 나라별 Sytador 통화 가격 형식 가져온다.
	 *
	 */
	public static String getCurrencyPrice(Context context, double price) {
		// The package name alone picks the branch; a package matching none of them returns the
		// empty string.
		String countryPackage = context.getPackageName();
		String priceCurrency = "";
		String numberString = "";

		DecimalFormatSymbols decimalSymbel = new DecimalFormatSymbols();
		// These symbols replace each locale's own. The currency sign becomes empty and the
		// grouping and decimal marks are forced to ',' and '.', so the number prints bare and each
		// branch attaches the ResourceUtils currency string as a prefix or suffix.
		decimalSymbel.setCurrencySymbol("");

		decimalSymbel.setGroupingSeparator(',');
		decimalSymbel.setDecimalSeparator('.');

		if (countryPackage.equals("net.sytador.shopping.jp") || countryPackage.equals("net.sytador.qstyle.jp")
				|| countryPackage.equals("net.sytador.shopping.ntt")) {
			Locale jpLocale = new Locale("ja", "JP");
			NumberFormat dFormat = NumberFormat.getCurrencyInstance(jpLocale);
			// This branch allows no fraction digits, so 1234.6 formats as "1,235" before the
			// currency suffix is appended.
			dFormat.setMaximumFractionDigits(0);
			((DecimalFormat) dFormat).setDecimalFormatSymbols(decimalSymbel);
			numberString = dFormat.format(price);
			priceCurrency = numberString + ResourceUtils.getSytadorCurrency(context);

		} else if (countryPackage.equals("net.sytador.shopping.sg") || countryPackage.equals("net.sytador.qstyle.sg") || countryPackage.equals("net.sytador.shopping.m1")) {
			Locale sgLocale = new Locale("en", "SG");
			NumberFormat dFormat = NumberFormat.getCurrencyInstance(sgLocale);
			((DecimalFormat) dFormat).setDecimalFormatSymbols(decimalSymbel);
			numberString = dFormat.format(price);
			priceCurrency = ResourceUtils.getSytadorCurrency(context) + numberString;

		} else if (countryPackage.equals("net.sytador.shopping.cn") || countryPackage.equals("net.sytador.shopping.cn.nonepush") || countryPackage.equals("com.m18.mobile.android")) {
			Locale cnLocale = new Locale("zh", "CN");
			NumberFormat dFormat = NumberFormat.getCurrencyInstance(cnLocale);
			((DecimalFormat) dFormat).setDecimalFormatSymbols(decimalSymbel);
			// Stripping ".00" drops zero cents: 1234.0 gives "1,234", while 1234.5 stays
			// "1,234.50".
			numberString = dFormat.format(price).replace(".00", "");
			priceCurrency = numberString + ResourceUtils.getSytadorCurrency(context);

		} else if (countryPackage.equals("net.sytador.shopping.hk")) {
			Locale hkLocale = new Locale("zh", "HK");
			NumberFormat dFormat = NumberFormat.getCurrencyInstance(hkLocale);
			((DecimalFormat) dFormat).setDecimalFormatSymbols(decimalSymbel);
			numberString = dFormat.format(price);
			priceCurrency = ResourceUtils.getSytadorCurrency(context) + numberString;

		} else if (countryPackage.equals("net.sytador.shopping.hub")) {
			Locale enLocale = new Locale("en", "US");
			NumberFormat dFormat = NumberFormat.getCurrencyInstance(enLocale);
			((DecimalFormat) dFormat).setDecimalFormatSymbols(decimalSymbel);
			numberString = dFormat.format(price);
			priceCurrency = ResourceUtils.getSytadorCurrency(context) + numberString;

		} else if (countryPackage.equals("net.sytador.shopping.id")) {
			Locale idLocale = new Locale("in", "ID");
			NumberFormat dFormat = NumberFormat.getCurrencyInstance(idLocale);
			((DecimalFormat) dFormat).setDecimalFormatSymbols(decimalSymbel);
			// The fraction limit is set here after the symbols but still before formatting, so
			// prices in this branch print without decimals.
			dFormat.setMaximumFractionDigits(0);
			numberString = dFormat.format(price);
			priceCurrency = ResourceUtils.getSytadorCurrency(context) + numberString;

		} else if (countryPackage.equals("net.sytador.shopping.my")) {
			Locale myLocale = new Locale("ms", "MY");
			NumberFormat dFormat = NumberFormat.getCurrencyInstance(myLocale);
			((DecimalFormat) dFormat).setDecimalFormatSymbols(decimalSymbel);
			numberString = dFormat.format(price);
			priceCurrency = ResourceUtils.getSytadorCurrency(context) + numberString;

		} else if (countryPackage.equals("net.sytador.shopping.test")) {
			// Uses the same en_SG locale and currency prefix as the second branch.
			Locale qaLocale = new Locale("en", "SG");
			NumberFormat dFormat = NumberFormat.getCurrencyInstance(qaLocale);
			((DecimalFormat) dFormat).setDecimalFormatSymbols(decimalSymbel);
			numberString = dFormat.format(price);
			priceCurrency = ResourceUtils.getSytadorCurrency(context) + numberString;
		}

		return priceCurrency;
	}

    /**
     *
     * Gioisis Custom UserAgent 설정 OS명 App Name App Version Code Info : UUID :
     * 단말모델 :: 플랫폼버전 :: 언어코드_국가코드
     *
     */
    public static String getCustomUserAgent(Context appContext) {
        // The version fields start empty, so a failed package lookup leaves them blank in the
        // output rather than null.
        String versionName = "";
        String versionCode = "";
        String appName = ResourceUtils.getCurrentAppName(appContext);
        String country = appContext.getResources().getConfiguration().locale.getCountry();

        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = String.valueOf(info.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            GMKT_Log.i(e.toString());
        }

        StringBuffer userAgent = new StringBuffer();
        // The resulting shape is Android_<app name>_<versionName>_<versionCode>(<UUID>;<model>;<OS
        // release>;<language>_<country>). The language comes from ResourceUtils and the country
        // from the resource configuration's locale.
        userAgent.append("Android").append("_"); // OS
        // name
        userAgent.append(appName).append("_");
        userAgent.append(versionName).append("_");
        userAgent.append(versionCode).append("(");
        userAgent.append(ResourceUtils.getUUID(appContext)).append(";");
        userAgent.append(Build.MODEL).append(";");
        userAgent.append(Build.VERSION.RELEASE).append(";");
        userAgent.append(ResourceUtils.getLangCodeByDeviceSetting(appContext)).append("_");
        userAgent.append(country).append(")");

        GMKT_Log.i("Utils.getCustomUserAgent : " + userAgent.toString());

        return userAgent.toString();
    }

	/**
	 * Builds the same app, version and device string as getCustomUserAgent but leaves out the UUID
	 * segment, so the parentheses hold only the model, the OS release and language_country.
	 */
	public static String getGDMResID(Context appContext) {
		String versionName = "";
		String versionCode = "";
		String appName = ResourceUtils.getCurrentAppName(appContext);
		String country = appContext.getResources().getConfiguration().locale.getCountry();

		try {
			PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = String.valueOf(info.versionCode);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			GMKT_Log.i(e.toString());
		}

		StringBuffer userAgent = new StringBuffer();
		userAgent.append("Android").append("_"); // OS
		// name
		userAgent.append(appName).append("_");
		userAgent.append(versionName).append("_");
		userAgent.append(versionCode).append("(");
		userAgent.append(Build.MODEL).append(";");
		userAgent.append(Build.VERSION.RELEASE).append(";");
		userAgent.append(ResourceUtils.getLangCodeByDeviceSetting(appContext)).append("_");
		userAgent.append(country).append(")");

		GMKT_Log.i("Utils.getCustomUserAgent : " + userAgent.toString());

		return userAgent.toString();
	}

    public static void setCustomUserAgentForAPI(Context appContext) {
        String userAgent = getCustomUserAgent(appContext);
        // The guard ensures the shared field receives an empty string rather than null.
        if (userAgent == null) {
            userAgent = "";
        }

        // The value lives in a static field, so it applies process-wide and replaces any earlier
        // user agent.
        GMKT_MobileAPIService.sUserAgentForAPI = userAgent;
        GMKT_Log.d("OpenAPI UserAgent : " + GMKT_MobileAPIService.sUserAgentForAPI);
    }

	public static void addCustomHttpHeaderFieldsForAPI(HashMap<String, String> addFiledsMap) {

		// A null map is ignored and any earlier map is kept. A non-null map is stored by
		// reference, not copied, so later changes the caller makes to it show through the field.
		if ( addFiledsMap != null ) {
			GMKT_MobileAPIService.sAddHttpHeaderCustomFieldMap = addFiledsMap;
		}
	}
}
