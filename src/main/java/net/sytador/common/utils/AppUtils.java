/*
 * Collects static helpers for the app and holds no state of its own besides TAG. They cover
 * building the custom user agent and device identifiers, mapping locales and service nations to
 * site, language and host codes, posting push notifications, clearing caches, and routing URLs and
 * app schemes to native screens, other installed packages or the in-app web activity. Many helpers
 * read shared singletons such as DefaultDataManager, PreferenceManager, PreferenceLoginManager and
 * AppInitializer.sApplicationInfo, so those must be ready before the helpers run. URL routing runs
 * from the public start wrappers into the private startActivity, which may hand off to
 * startTargetActivity for paths that have native screens or to startUrlLinkActivity for cross-app
 * and plain web links. Scheme launches to other packages all end in sendScheme, which builds the
 * scheme URL and passes it to sendIntentActionView.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.os.ConfigurationCompat;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.QCoinKeyDataList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.RelatedLoginActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.HistoryActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.IntroDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.MoveNationDialog;
import net.sytador.common.views.UserReviewDialog;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.biometric.BiometricDataManager;
import net.sytador.qlibrary.contents.ContentsCacheHelper;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.AuthData;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only a namespace for static helpers; the private constructor below means no instance is ever
 * created.
 */
public class AppUtils {
    /**
     * Log tag string; the notification helpers further down log with the same literal written out
     * rather than this constant.
     */
    public static final String TAG = "QstyleUtils";


    private AppUtils()  {}

    /**
     * Uses the application info that AppInitializer loads at startup, so
     * AppInitializer.sApplicationInfo must already be set when this overload runs.
     */
    public static String getCustomUserAgent(Context context) {
        return getCustomUserAgent(context, AppInitializer.sApplicationInfo);
    }

    /**
     * Builds one header string of the form
     * deviceType_appName_version_versionCode(secret;model;osRelease;langType_country;affiliate;NATION;).
     * Each part comes from a different source: the resource info, the package manager, the system
     * locale, DefaultDataManager and the ship-to nation chosen by getFirstShipToNation.
     */
    public static String getCustomUserAgent(Context context, AppResourceInfoData resourceInfoData) {
        String appName = resourceInfoData.getAppName();
        String deviceType = resourceInfoData.getDeviceType();

        // The device-wide locale is used here, not the app's resource configuration, so an in-app
        // language choice does not change the country part.
        Locale locale = getSystemLocale();
        String countryCode = locale.getCountry();
        // Ship-to nation as resolved for the current service nation; it is upper-cased when
        // appended below, so a value such as "sg" ends up as "SG".
        String deviceNation = getFirstShipToNation(context);

        String version, versionCode;
        // Both start empty so that a package lookup failure still yields a well-formed string with
        // empty version fields rather than the text "null".
        version = versionCode = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            // versionCode is the legacy int version code, turned into text for the header.
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String sytadorAppCode = resourceInfoData.getSytadorAppCode();

        // The secret part is derived from the cached device UUID plus the app code and version
        // name, so it stays stable across launches for the same install and version.
        String deviceInfo = getSecretCode(context, getUUID(context), version, sytadorAppCode);

        StringBuffer sb = new StringBuffer();
        // Example of the result: device type "A", app name "shop", version "1.2.3", code 45, model
        // "X1", Android "12", language type "en", country "SG", affiliate "aff" and nation "sg"
        // give "A_shop_1.2.3_45(GMKTV2_…;X1;12;en_SG;aff;SG;)". The trailing ";" before ")" is
        // part of the format.
        return sb.append(deviceType).append("_")
                .append(appName).append("_")
                .append(version).append("_")
                .append(versionCode).append("(")
                .append(deviceInfo).append(";")
                .append(Build.MODEL).append(";")
                .append(Build.VERSION.RELEASE).append(";")
                .append(DefaultDataManager.getInstance(context).getLanguageType()).append("_")
                .append(countryCode).append(";")
                .append(resourceInfoData.getAffiliateCd()).append(";")
                .append(deviceNation.toUpperCase()).append(";").append(")").toString();
    }


    /** 언어타입_국가코드 형태의 LangSetting 값 리턴 */
    public static String getLangSettingString(Context context) {
        // Pairs the app's stored language type with the system locale country; with language type
        // "en" and a system country of "SG" the result is "en_SG". An empty system country leaves
        // a trailing underscore, as in "en_".
        Locale locale = getSystemLocale();
        return DefaultDataManager.getInstance(context).getLanguageType() + "_" + locale.getCountry();
    }

    /**
     * Produces the device-info token for the user agent: the UUID, app code and version are
     * joined, DES-encrypted with a key taken from app code plus version, passed through
     * sytadorUrlEncode and prefixed with "GMKTV2_".
     */
    private static String getSecretCode(Context context, String cuid, String versionName, String appCode) {
        String secretCode = "";

        // The key material is the app code followed directly by the version name, with no
        // separator.
        String prevKey = appCode + versionName;
        String gmBeatKey = prevKey;

        if(gmBeatKey.length() < 8){
            for(int i = 1; 8 - gmBeatKey.length() == i; i++){
                gmBeatKey += " ";
            }

        } else {
            // DES uses an 8-byte key, so longer material is cut to its first 8 characters; app
            // code "ab12" with version "3.4.5" gives "ab123.4.5" (9 chars), which becomes the key
            // "ab123.4.".
            if(gmBeatKey.length() > 8){
                gmBeatKey = gmBeatKey.substring(0,8);
            }
        }

        // The plain text is the UUID, then ":::", then the app code and version name, for example
        // "<uuid>:::ab123.4.5".
        secretCode = cuid + ":::" + appCode + versionName;
        try {
            secretCode = CryptDES.encryptByKey(secretCode, gmBeatKey);
            secretCode = sytadorUrlEncode(secretCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "GMKTV2_" prefix is added in every case, so callers can always expect it at the
        // start of the token.
        return "GMKTV2_" + secretCode;
    }

    /** urlencode 시 특수문자 처리 */
    private static String sytadorUrlEncode(String secretCode) {
        String _guebudaeho = "_g_8_";
        String _plus = "_g_1_";
        String _doublebudaeho = "_g_2_";
        String _equal = "_g_3_";
        String _and = "_g_4_";
        String _less = "_g_5_";
        String _bigger = "_g_6_";
        String _laedim = "_g_7_";

        secretCode = secretCode.replace("/_g_/g",_guebudaeho);
        secretCode = secretCode.replace("///+/g",_plus);
        secretCode = secretCode.replace("/////g",_doublebudaeho);
        secretCode = secretCode.replace("/=/g",_equal);
        secretCode = secretCode.replace("/&/g",_and);
        secretCode = secretCode.replace("/</g",_less);
        secretCode = secretCode.replace("/>/g",_bigger);
        secretCode = secretCode.replace("/@/g",_laedim);

        return secretCode;
    }


    /**
     * 단말 체크 코드를 가져온다.<br>
     * SDK 21 미만에서는 고정값을 사용한다.
     *
     * @return
     */
    public static String getCheckCode() {

        String orgValue = "2OHHBVc0RmrDyC3fGi4qv0nfASDCSE7yRIPscB7oM5Q="; // SDK 21 미만에서 사용하는 값
        String changedValue = "mYSbzxkG9tYV+rKj93KR5UwEScqmSSVIf8kKIz6juKp42apMPLU87sErPax8aTNKA+MUDI5ClL7pXsyUSejtHA=="; // 예외상황을 위해 하드코딩으로 설정

        String key = "";

        // The app code is handed to the native check routine, so the key it returns depends on
        // which app build is running.
        String gma600 = AppInitializer.sApplicationInfo.getSytadorAppCode();

        // The native path is used only from Lollipop (API 21) on; older devices get the fixed
        // value set in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            try {
                // CommonNDK is a native-backed helper; loading or calling it can fail with Errors
                // as well as Exceptions, which is why three separate catch blocks follow.
                CommonNDK commApi = new CommonNDK();
                key = commApi.getCheckData(CommApplication.sAppContext, gma600);
            } catch (NoClassDefFoundError error) {//CommonNDK 클래스가 없을 경우 하드코딩 값 사용
                error.printStackTrace();
                // NoClassDefFoundError is a subclass of Error, so it has to be caught before the
                // generic Error handler; otherwise that handler would take it and return a
                // different fixed value.
                key = changedValue;
            } catch (Error error) {
                error.printStackTrace();
                // Any other Error raised by the native call falls back to this fixed value.
                key = "mYSbzxkG9tYV+rKj93KR5UwEScqmSSVIf8kKIz6juKrplCAW3KOhJpx/C+U/o5im";
            } catch (Exception e) {//알수없는 에러발생시 최종 fix-하드코딩
                e.printStackTrace();
                // Any Exception from the native call falls back to this third fixed value, so this
                // method always returns a non-empty key.
                key = "mYSbzxkG9tYV+rKj93KR5UwEScqmSSVIf8kKIz6juKrA88hrlbjaXl8N+ecNSLkC";
            }
        } else { // 21 미만에서 호출하는 경우 고정값 사용
            // Devices below API 21 always receive orgValue and never touch the native helper.
            key = orgValue;
        }

        return key;
    }

    //version을 가져오기 위해
    public static String getApplicationVersion() {

        PackageInfo packageInfo = null;
        try {
            // Uses the static application context rather than a caller's context, so
            // CommApplication.sAppContext must already be set.
            packageInfo = CommApplication.sAppContext.getPackageManager()
                    .getPackageInfo(CommApplication.sAppContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo.versionName;
    }

    /**
     * Reads the language from the context's resource configuration, which can differ from the
     * device-wide locale returned by getSystemLocale.
     */
    public static String getLangCode(Context context) {
        String langcode = context.getResources().getConfiguration().locale.getLanguage();

        if (langcode != null) {

            // Java and Android report Indonesian with the legacy code "in", so it is rewritten to
            // the ISO code "id" the rest of the app expects.
            if (langcode.equals("in")) {
                langcode = "id";
            }
        } else{
            // A null language becomes "" so callers never receive null.
            langcode = "";
        }

        return langcode;
    }

    /**
     * Maps the system locale to a lower-case currency region code in two stages: the country is
     * checked against fixed lists first, and only when that gives "en" does the language decide.
     * For example ja_JP returns "jp", while de_CH maps to "en" at the first stage and then to "fr"
     * through the language.
     */
    public static String getLocaleCodeForCurrencyGlobal() {

        String langCode = getSystemLocale().getLanguage();
        String countryCode = getSystemLocale().getCountry();

        // An empty system country skips straight to "en", which hands the decision to the language
        // checks below.
        if(!TextUtils.isEmpty(countryCode)) {
            // "HK" and the script-like value "HANT" both collapse to "hk" before the general list
            // is consulted.
            if(countryCode.equalsIgnoreCase("HK") || countryCode.equalsIgnoreCase("HANT")){
                countryCode = "hk";

            } else if (countryCode.equalsIgnoreCase("kr")
                    || countryCode.equalsIgnoreCase("jp")
                    || countryCode.equalsIgnoreCase("cn")
                    || countryCode.equalsIgnoreCase("hk")
                    || countryCode.equalsIgnoreCase("mo")
                    || countryCode.equalsIgnoreCase("tw")
                    || countryCode.equalsIgnoreCase("sg")
                    || countryCode.equalsIgnoreCase("bn")
                    || countryCode.equalsIgnoreCase("id")
                    || countryCode.equalsIgnoreCase("my")
                    || countryCode.equalsIgnoreCase("vn")
                    || countryCode.equalsIgnoreCase("th")
                    || countryCode.equalsIgnoreCase("ph")
                    || countryCode.equalsIgnoreCase("in")
                    || countryCode.equalsIgnoreCase("ru")
                    || countryCode.equalsIgnoreCase("gb") || countryCode.equalsIgnoreCase("uk")
                    || countryCode.equalsIgnoreCase("fr") || countryCode.equalsIgnoreCase("de")
                    || countryCode.equalsIgnoreCase("es") || countryCode.equalsIgnoreCase("pt")
                    || countryCode.equalsIgnoreCase("nl") || countryCode.equalsIgnoreCase("be")
                    || countryCode.equalsIgnoreCase("lu") || countryCode.equalsIgnoreCase("it")
                    || countryCode.equalsIgnoreCase("gr") || countryCode.equalsIgnoreCase("cy")
                    || countryCode.equalsIgnoreCase("lt") || countryCode.equalsIgnoreCase("lv")
                    || countryCode.equalsIgnoreCase("ee") || countryCode.equalsIgnoreCase("fi")
                    || countryCode.equalsIgnoreCase("si") || countryCode.equalsIgnoreCase("sk")
                    || countryCode.equalsIgnoreCase("ie") || countryCode.equalsIgnoreCase("au")
                    || countryCode.equalsIgnoreCase("nz") || countryCode.equalsIgnoreCase("in")
                    || countryCode.equalsIgnoreCase("ca")) {
            } else {

                // A country outside the list above becomes "en"; a listed country keeps its own
                // code, since that branch is empty.
                countryCode = "en";

            }
        } else {
            // No country at all is handled like an unlisted one.
            countryCode = "en";
        }

        // The language fallback runs only when the country stage produced "en", so a listed
        // country is never overridden by the language.
        if(countryCode.equals("en") && !TextUtils.isEmpty(langCode)) {
            if (langCode.equals("zh-cn")) {
                // For this language value the result depends on whether the app serves the SG
                // nation: "sg" when it does, "cn" when it does not.
                if(!ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                    countryCode = "cn";
                } else {
                    countryCode = "sg";
                }
            } else if (langCode.equals("zh-hk") || langCode.equals("zh-mo")) {
                countryCode = "hk";
            } else if (langCode.equals("zh-tw") || langCode.equals("zh")) {
                countryCode = "tw";
            } else if(langCode.equals("zh-sg")) {
                countryCode = "sg";
            } else if (langCode.equals("in") || langCode.equals("in")) {
                countryCode = "id";
            } else if (langCode.equals("ja")) {
                countryCode = "jp";
            } else if (langCode.equals("ko")) {
                countryCode = "kr";
            } else if (langCode.equals("ms")) {
                countryCode = "my";
            } else if (langCode.equals("id")) {
                countryCode = "id";
            } else if (langCode.equals("vi")) {
                countryCode = "vn";
            } else if (langCode.equals("th")) {
                countryCode = "th";
            } else if (langCode.equals("tl")) {
                countryCode = "ph";
            } else if (langCode.equals("hi")) {
                countryCode = "in";
            } else if (langCode.equals("ru")) {
                countryCode = "ru";

            } else if (langCode.equals("fr") || langCode.equals("de")
                    || langCode.equals("es") || langCode.equals("pt")
                    || langCode.equals("nl") || langCode.equals("it")
                    || langCode.equals("el") || langCode.equals("lt")
                    || langCode.equals("lv") || langCode.equals("et")
                    || langCode.equals("fi") || langCode.equals("sl")
                    || langCode.equals("sk") || langCode.equals("ga")) {
                // All of these European languages share the single code "fr".
                countryCode = "fr";

            } else {
                // Any other language becomes "sg" for apps serving the SG nation and stays "en"
                // otherwise.
                if(ServiceNationType.containsTargetNation(ServiceNationType.SG)){
                    countryCode = "sg";
                } else {
                    countryCode = "en";
                }
            }
        }

        // The result is always lower case, because codes such as "JP" from the country stage are
        // kept as they were matched.
        return countryCode.toLowerCase();
    }


    /**
     * Locale에 따른 기본 사이트 코드를 지정해 놓은것
     * @return
     */
    public static String getDefaultSiteByLocale() {
        // Maps the system country to a default site code: "sg" for SG and MY, "id" for ID, "in"
        // for each other listed country, and "" for an empty or unlisted country. The "in" set at
        // the start is never returned as such, because unmatched paths overwrite it at the end.
        String defaultSite = "in";
        String countryCode = getSystemLocale().getCountry();

        if (!TextUtils.isEmpty(countryCode)) {

            if ("sg".equalsIgnoreCase(countryCode)) {
                defaultSite = "sg";
                return defaultSite;

            } else if ("id".equalsIgnoreCase(countryCode)) {
                defaultSite = "id";
                return defaultSite;

            } else if ("my".equalsIgnoreCase(countryCode)) {
                defaultSite = "sg";
                return defaultSite;

            } else if ("th".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("vn".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("bn".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("ph".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("tw".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("hk".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("in".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("sa".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("ae".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("au".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("nz".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("tr".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("cn".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("kr".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            } else if ("jp".equalsIgnoreCase(countryCode)) {
                defaultSite = "in";
                return defaultSite;

            }
        }
        // Reached only when the country is empty or not one of the listed codes, so callers must
        // handle "".
        defaultSite = "";

        return defaultSite;
    }

    /**
     * Smaller mapping from a device nation to a site code: "sg" for SG or MY, "id" for ID, and
     * "in" for anything else, including an empty or null nation. Matching ignores case, so "Sg"
     * also gives "sg".
     */
    public static String getDefaultSite(String deviceNation){
        String defaultSite = "id";
        if (!TextUtils.isEmpty(deviceNation)) {

            if ("sg".equalsIgnoreCase(deviceNation)) {
                defaultSite = "sg";
                return defaultSite;

            } else if ("my".equalsIgnoreCase(deviceNation)) {
                defaultSite = "sg";
                return defaultSite;

            } else if ("id".equalsIgnoreCase(deviceNation)) {
                defaultSite = "id";
                return defaultSite;
            }
        }

        // Every nation not matched above, including an empty one, ends on "in".
        defaultSite = "in";

        return defaultSite;
    }


    /**
     * Returns the device identifier cached in preferences; on the first call it builds one from
     * the Android ID and the Wi-Fi MAC and stores it, so later calls return the same value even if
     * either source changes.
     */
    public static String getUUID(Context context) {
        if (!TextUtils.isEmpty(PreferenceManager.getInstance(context).getUUID())) {
            return PreferenceManager.getInstance(context).getUUID();
        } else {
            // Settings.Secure.ANDROID_ID can be null, which is handled just below.
            String androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String mac = getMACAddress();

            if (androidid == null) {
                androidid = "";
            }

            // The two parts are joined with four underscores, giving "<androidId>____<mac>"; when
            // no MAC is found the value ends with the separator, as in "<androidId>____".
            androidid = String.format("%s____%s", androidid, mac);

            // Storing the value here makes the identifier fixed for the life of the stored
            // preferences; clearing app data produces a new one on the next call.
            PreferenceManager.getInstance(context).setUUID(androidid);
            return androidid;
        }
    }

    /**
     * Reads the Android ID directly without caching; the value can be null.
     */
    public static String getAndroidID(Context context) {
        String androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidid;
    }

    /**
     * Returns the Wi-Fi MAC as upper-case colon-separated hex, or "" when it cannot be read; the
     * lookup method depends on the API level.
     */
    public static String getMACAddress() {

        try {
            // From Android 6.0 (API 23) on, the interface list is scanned instead of WifiInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // Only the interface named "wlan0" is considered; every other interface is
                    // skipped.
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    // An interface without a hardware address ends the search with "" instead of
                    // trying further interfaces.
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (int i = 0; i < macBytes.length; i++) {
                        // Formatting a Byte with %02X prints two hex digits even for negative
                        // values, so (byte)0xAB becomes "AB:".
                        res1.append(String.format("%02X:", macBytes[i]));
                    }

                    if (res1.length() > 0) {
                        // Removes the trailing colon; six address bytes therefore yield a
                        // 17-character string.
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            } else {

                // Below API 23 the MAC comes from the Wi-Fi connection info, looked up through the
                // static application context.
                WifiManager wifiManager = (WifiManager) CommApplication.sAppContext.getSystemService(Context.WIFI_SERVICE);

                //커스텀롬에 따라서 wifiManger가 null인경우가 있음. 예외처리
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    if (wifiInfo != null) {
                        return wifiInfo.getMacAddress();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no "wlan0" interface exists or when any step throws, so callers always get
        // "" rather than null from this method.
        return "";
    }

    /** macAddress 주소 담기 */
    private static String getMacAddress(Context context) {
        // Unlike getMACAddress, this variant returns null, not "", when the Wi-Fi service or its
        // connection info is unavailable.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        //커스텀롬에 따라서 wifiManger가 null인경우가 있음. 예외처리
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo != null) {
                return wifiInfo.getMacAddress();
            }
        }

        return null;
    }

    /**
     * Labels the current connection as "WiFi", "3G" or "None". Wi-Fi wins when both networks are
     * connected, and any connected mobile network is reported as "3G" whatever its generation.
     */
    public static String getNetworkState(Context context) {
        // The per-type getNetworkInfo lookup can return null for a type the device lacks, which
        // the checks below handle.
        ConnectivityManager networkManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = networkManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = networkManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        String networkState = "";
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            networkState = "WiFi";
        } else if (mobileNetwork != null && mobileNetwork.isConnected()) {
            networkState = "3G";
        } else {
            networkState = "None";
        }

        networkState = String.format("%s", networkState);

        return networkState;
    }

    /**
     * Builds a selector with up to three entries. StateListDrawable draws the first entry whose
     * states match, so a view both pressed and selected shows the second argument because the
     * pressed entry comes before the selected one. A null argument leaves its entry out, and a
     * state with no matching entry draws nothing.
     */
    public static StateListDrawable getDrawableSelecter(Drawable unselect, Drawable select, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();

        if(unselect != null)
            selector.addState(new int[]{-android.R.attr.state_pressed,-android.R.attr.state_selected},unselect);

        if(select != null)
            selector.addState(new int[]{android.R.attr.state_pressed},select);

        if(pressed != null)
            selector.addState(new int[]{android.R.attr.state_selected},pressed);

        return selector;
    }

    /**
     * Two-entry variant: the first drawable shows when neither pressed nor selected, the second
     * while pressed; a selected but unpressed view matches no entry and draws nothing.
     */
    public static StateListDrawable getDrawableSelecter(Drawable unselect, Drawable select) {
        StateListDrawable selector = new StateListDrawable();

        if(unselect != null)
            selector.addState(new int[]{-android.R.attr.state_pressed,-android.R.attr.state_selected},unselect);

        if(select != null)
            selector.addState(new int[]{android.R.attr.state_pressed},select);
        return selector;
    }

    /**
     * 특정 패키지이름을 가진 애플리케이션이 설치되었는지 체크한다.
     *
     * @param context
     * @param packageName 패키지이름
     */
    public static boolean isInstalledApplication(Context context, String packageName) {
        // Returns true when PackageManager knows the package and false on NameNotFoundException.
        // On Android 11 and later the answer also depends on the package visibility this app
        // declares.
        final PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 특정 패키지이름을 가진 애플리케이션이 설치되어 있으면 실행하고, 없으면 다운로드 페이지로 이동한다.
     *
     * @param activity
     * @param packageName 패키지이름
     */
    public static void moveToOtherApplication(Context activity, String packageName) {
        // Opens the package through its launcher intent when installed; otherwise defers to
        // movePlayStoreForQShoppingAppDownload, which may open the store or a fallback web page.
        if (AppUtils.isInstalledApplication(activity, packageName)) {
            final PackageManager pm = activity.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            activity.startActivity(intent);
        } else {
            movePlayStoreForQShoppingAppDownload(activity, packageName);
        }
    }

    /**
     * 마켓 다운로드 페이지로 이동한다
     *
     * @param appCtx
     */
    public static void moveToMarketForAppDownload(Context appCtx, String packageName) {
        // Tries the store app through a market: URI first and falls back to the store's web page
        // in a browser when no activity handles that scheme.
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets this run from a non-Activity context such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appCtx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The package name is appended to this base to form the web store URL for the
            // fallback.
            String url = "https://play.google.com/store/apps/details?id=";
            moveToWebBrowser(appCtx, String.format("%s%s", url, packageName));
        }
    }

    /**
     * Returns whether any navigation was started: true when Play services are present or when one
     * of the fallbacks below applies, false otherwise.
     */
    public static boolean movePlayStoreForQShoppingAppDownload(Context activity, String packageName) {
        /**
         * 플레이스토어가 있으면 플레이스토어로 연결해준다
         * 없으면 해당 국가별로 다른 앱들의 URL로 연결
         *
         */
        boolean flag = false;
        // Play services availability stands in here for having the store app; only
        // ConnectionResult.SUCCESS counts.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) {
            flag = true;
            moveToMarketForAppDownload(activity, packageName);
        } else {
            // Without Play services, the service nation picks a site page on the app's own web
            // site.
            ServiceNationType serviceNationType = DefaultDataManager.getInstance(activity).getServiceNationType(activity);

            if (serviceNationType == ServiceNationType.CN) {
                flag = true;
                String path = "gmkt.inc/Mobile/Special/Special.aspx?sid=76180";
                moveToWebBrowser(activity, String.format("%s/%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), path));

            } else if (serviceNationType == ServiceNationType.M18) {
                flag = true;
                String path = "gmkt.inc/Mobile/Special/Special.aspx?sid=3185";
                moveToWebBrowser(activity, String.format("%s/%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), path));

            } else if (packageName.equals("net.sytador.qpost")) {
                flag = true;
                String path = "gmkt.inc/Mobile/qtalk/qtalk.aspx";
                moveToWebBrowser(activity, String.format("%s/%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), path));

            }
        }

        return flag;
    }

    /**
     * True only when Play services report ConnectionResult.SUCCESS; states such as needing an
     * update count as unavailable.
     */
    public static boolean checkPlayServices(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }


    /**
     * Opens the URL in whatever handles ACTION_VIEW; no exception is caught, so an unhandled URL
     * throws ActivityNotFoundException to the caller.
     */
    public static void moveToWebBrowser(Context activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    /**
     * 로그인 정보를 제외한 앱의 캐시를 초기화시킨다.
     *
     * @param context
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void clearApplicationCache(Context context) {

        // 리스트 이미지 캐쉬 초기화
        ContentsCacheHelper.INSTANCE.clearCache();

        // A WebView is created only to clear the shared WebView cache; constructing one means this
        // method should run on the main thread.
        WebView wv = new WebView(context);
        // Passing true also clears disk files, not just the in-memory cache.
        wv.clearCache(true);

        // These legacy WebView databases are removed by name; deleteDatabase returns false without
        // throwing when a file does not exist.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");

        // The temporary WebView is destroyed once its cache has been cleared.
        wv.destroy();

        // Resetting the contents version makes the app treat its cached contents as outdated.
        ContentsManager.getInstance().clearContentsVersion();

        // Last-login values are reset only when no login info is stored; a logged-in user keeps
        // them, as the method's contract promises.
        if(PreferenceLoginManager.getInstance(context).getLoginInfoValue() == null) {
            PreferenceLoginManager.getInstance(context).setLastLoginValues("", false);
        }

        PageLogPreference.getInstance(context).clearData();
        // Both main-popup delays are set back to 0.
        PreferenceManager.getInstance(context).setMainPopupDelayHourAPI(0);
        PreferenceManager.getInstance(context).setMainPopupDelayHourContents(0);

        // Clears the intro image's pass time and its contents version so the intro data is also
        // treated as outdated.
        IntroImageManager.getInstance(context).clearPassTime();
        IntroDataManager.getInstance(context).saveContentsVersion("");

        ScreenShotManager.getInstance(context).clearCache();
    }

    /**
     * 앱의 임시파일경로에 해당 용량을 삭제한다.
     *
     * @param context
     */
    public static void clearApplicationCacheDir(Context context, File dir){
        // A null directory means the app's cache directory; if that is also null the method does
        // nothing.
        if (dir == null)
            dir = context.getCacheDir();
        if (dir == null)
            return;

        // listFiles returns null for an unreadable directory; the resulting NullPointerException
        // is swallowed by the catch below, leaving the directory untouched.
        File[] files = dir.listFiles();
        try{
            for (int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                    // Recurses into subdirectories but never deletes the directories themselves,
                    // so only files are removed and empty folders remain.
                    clearApplicationCacheDir(context, files[i]);
                } else {
                    // The delete result is ignored; a file that cannot be deleted is simply left.
                    files[i].delete();
                }
            }
        } catch(Exception e) {

        }
    }


    public static int dipToPx(Context context, float dp) {
        // The float result is truncated toward zero by the cast; 10dp at density 2.625 gives
        // 26.25, returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The same for whole dp values, as the Kotlin callers pass them.
     */
    public static int dipToPx(Context context, int dp) {
        // Widens the int to float and uses the same conversion, so 16dp at density 3 gives 48.
        return dipToPx(context, (float) dp);
    }

    /**
     * 현재 위치정보 구함
     * @param context
     * @return
     */
    public static String getLocationInfo(Context context) {
        // Both coordinates default to 0, so a missing permission or location yields
        // "0.000000/0.000000".
        double longitude = 0, latitude = 0;

        // Without ACCESS_FINE_LOCATION granted, no location lookup is attempted.
        if(PermissionUtils.permissionCheck(context, "android.permission.ACCESS_FINE_LOCATION")) {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();

            // Coarse accuracy and low power let a network provider be chosen over GPS.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(true);

            // Passing true limits the choice to enabled providers; null means none is enabled.
            String provider = locationManager.getBestProvider(criteria, true);
            Location location = null;
            if(provider != null) {
                try {
                    // Only the last known fix is read; no new location request is made, so the
                    // value may be stale or null.
                    location = locationManager.getLastKnownLocation(provider);

                } catch(SecurityException e) {
                    e.printStackTrace();
                }
            }

            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        // "%f" prints six decimal places using the default locale, so Singapore's centre comes out
        // as "1.352083/103.819836", latitude first; in some locales the decimal separator is a
        // comma.
        return String.format("%f/%f", latitude, longitude);
    }


    /**
     * Posts a text push notification using BigTextStyle, then on Android 7.0 and later adds a
     * group summary when more than one notification is active.
     */
    public static void setNotificationInfoDefault(Context context, TotalMessageHelper.MessageData itemModel,  Intent intent) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(itemModel.title);
        bigTextStyle.setSummaryText(context.getString(R.string.app_name));
        bigTextStyle.bigText(itemModel.content);

        // The notification id and the PendingIntent request code are the same number, so a new
        // push with the same number replaces the earlier notification.
        int requestCode = 0;
        if("local_push".equals(itemModel.pushType)) {
            // Local pushes use their sequence number directly; server pushes derive the id from
            // the message numbers in getNotificationIdBySeqNm.
            requestCode = QMathUtils.parseInt(itemModel.messageSeqNo);
        } else {
            requestCode = getNotificationIdBySeqNm(itemModel.messageSeqNo, itemModel.msgNo);
        }

        // On API 19 only, an existing PendingIntent with the same request code is cancelled first
        // so the next call creates a new one instead of updating the old one.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            PendingIntent contentIntent = getNotificationPendingIntent(context, requestCode, intent);
            contentIntent.cancel();
        }

        PendingIntent contentIntent = getNotificationPendingIntent(context, requestCode, intent);

        // Notifications default to maximum priority; an option list containing "SC" lowers them to
        // PRIORITY_LOW.
        int priorityType = NotificationCompat.PRIORITY_MAX;
        if(itemModel.optionTypes != null
                && itemModel.optionTypes.length > 0
                && Arrays.asList(itemModel.optionTypes).contains("SC")) {
            priorityType = NotificationCompat.PRIORITY_LOW;
        }

        // On Android 8.0 and later a channel with this id must already be registered, or the
        // system drops the notification; the id is repeated in setChannelId below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                .setAutoCancel(true)
                .setSmallIcon(itemModel.iconResourceId)
                .setTicker(itemModel.content)
                .setContentTitle(itemModel.title)
                .setContentText(itemModel.content)
                .setContentIntent(contentIntent)
                .setPriority(priorityType)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setChannelId("importance_high_channel_id")
                .setGroup("default_group_id")
                .setStyle(bigTextStyle);

        // The accent colour is chosen by the running package name, with a default for any other
        // package; it is applied only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context.getPackageName().equals("com.m18.mobile.android")) {
                builder.setColor(Color.parseColor("#ef3b75"));
            } else if (context.getPackageName().equals("xyz.quube.mobile")) {
                builder.setColor(Color.parseColor("#7240d5"));
            } else if (context.getPackageName().equals("mobile.qoo10.qstl20")) {
                builder.setColor(Color.parseColor("#000000"));
            } else {
                builder.setColor(Color.parseColor("#ff3f47"));
            }
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.shopping_icon));
        // Only vibration comes from the defaults; the sound is set explicitly just below to the
        // default notification tone.
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);

        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with an id already in use replaces that notification rather than adding a new
        // one.
        notiManager.notify(requestCode, builder.build());

        // 알림이 2개 이상이면 그룹 summary를 표시한다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getActiveNotifications needs API 23, but this block runs from API 24 (N) on, so the
            // call is always available here.
            StatusBarNotification[] activeNotifications = notiManager.getActiveNotifications();

            // Once two or more notifications are active, a summary is posted in the same group so
            // the system can bundle them.
            if (activeNotifications != null && activeNotifications.length > 1) {
                NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                        .setAutoCancel(true)
                        .setSmallIcon(itemModel.iconResourceId)
                        .setPriority(priorityType)
                        .setGroup("default_group_id")
                        .setGroupSummary(true)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                Notification summaryNoti = summaryBuilder.build();
                NotificationManager summaryNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed summary id means re-posting replaces the previous summary instead of
                // adding another one.
                int summaryId = 11111;
                summaryNotiManager.notify(summaryId, summaryNoti);
            }
        }

        Log.d("QstyleUtils", "Setting Notification Default : "+ requestCode);
    }

    /**
     * Same flow as setNotificationInfoDefault, except that a non-null picture replaces the app
     * icon as the large icon.
     */
    public static void setNotificationInfoNormal(Context context, TotalMessageHelper.MessageData itemModel, Intent intent, Bitmap picture) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(itemModel.title);
        bigTextStyle.setSummaryText(context.getString(R.string.app_name));
        bigTextStyle.bigText(itemModel.content);

        int requestCode = 0;
        if("local_push".equals(itemModel.pushType)) {
            requestCode = QMathUtils.parseInt(itemModel.messageSeqNo);
        } else {
            requestCode = getNotificationIdBySeqNm(itemModel.messageSeqNo, itemModel.msgNo);
        }

        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            PendingIntent contentIntent = getNotificationPendingIntent(context, requestCode, intent);
            contentIntent.cancel();
        }

        PendingIntent contentIntent = getNotificationPendingIntent(context, requestCode, intent);

        int priorityType = NotificationCompat.PRIORITY_MAX;
        if(itemModel.optionTypes != null
                && itemModel.optionTypes.length > 0
                && Arrays.asList(itemModel.optionTypes).contains("SC")) {

            priorityType = NotificationCompat.PRIORITY_LOW;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                .setAutoCancel(true)
                .setSmallIcon(itemModel.iconResourceId)
                .setTicker(itemModel.content)
                .setContentTitle(itemModel.title)
                .setContentText(itemModel.content)
                .setContentIntent(contentIntent)
                .setPriority(priorityType)
                .setStyle(bigTextStyle)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setChannelId("importance_high_channel_id")
                .setGroup("default_group_id");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context.getPackageName().equals("com.m18.mobile.android")) {
                builder.setColor(Color.parseColor("#ef3b75"));
            } else if (context.getPackageName().equals("xyz.quube.mobile")) {
                builder.setColor(Color.parseColor("#7240d5"));
            } else if (context.getPackageName().equals("mobile.qoo10.qstl20")) {
                builder.setColor(Color.parseColor("#000000"));
            } else {
                builder.setColor(Color.parseColor("#ff3f47"));
            }
        }
        // The app icon bitmap is decoded even when a picture is supplied; it is used only when
        // picture is null.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shopping_icon);
        if (picture != null) {
            builder.setLargeIcon(picture);
        } else {
            builder.setLargeIcon(largeIcon);
        }
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);

        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.notify(requestCode, builder.build());

        // 알림이 2개 이상이면 그룹 summary를 표시한다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StatusBarNotification[] activeNotifications = notiManager.getActiveNotifications();

            if (activeNotifications != null && activeNotifications.length > 1) {
                NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                        .setAutoCancel(true)
                        .setSmallIcon(itemModel.iconResourceId)
                        .setPriority(priorityType)
                        .setGroup("default_group_id")
                        .setGroupSummary(true)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                Notification summaryNoti = summaryBuilder.build();
                NotificationManager summaryNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int summaryId = 11111;
                summaryNotiManager.notify(summaryId, summaryNoti);
            }
        }

        Log.d("QstyleUtils", "Setting NotificationType Normal : "+ requestCode);
    }

    /**
     * Image push variant: BigPictureStyle shows the picture when the notification is expanded, and
     * its summary line carries the message content instead of the app name.
     */
    public static void setNotificationInfoExpandable(Context context, TotalMessageHelper.MessageData itemModel,
                                                     Intent intent, Bitmap picture) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(itemModel.title);
        bigPictureStyle.setSummaryText(itemModel.content);
        bigPictureStyle.bigPicture(picture);

        int requestCode = 0;
        if("local_push".equals(itemModel.pushType)) {
            requestCode = QMathUtils.parseInt(itemModel.messageSeqNo);
        } else {
            requestCode = getNotificationIdBySeqNm(itemModel.messageSeqNo, itemModel.msgNo);
        }

        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            PendingIntent contentIntent = getNotificationPendingIntent(context, requestCode, intent);
            contentIntent.cancel();
        }

        PendingIntent contentIntent = getNotificationPendingIntent(context, requestCode, intent);

        int priorityType = NotificationCompat.PRIORITY_MAX;
        if(itemModel.optionTypes != null
                && itemModel.optionTypes.length > 0
                && Arrays.asList(itemModel.optionTypes).contains("SC")) {

            priorityType = NotificationCompat.PRIORITY_LOW;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                .setAutoCancel(true)
                .setSmallIcon(itemModel.iconResourceId)
                .setTicker(itemModel.content)
                .setContentTitle(itemModel.title)
                .setContentText(itemModel.content)
                .setContentIntent(contentIntent)
                .setPriority(priorityType)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setChannelId("importance_high_channel_id")
                .setGroup("default_group_id")
                .setStyle(bigPictureStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context.getPackageName().equals("com.m18.mobile.android")) {
                builder.setColor(Color.parseColor("#ef3b75"));
            } else if (context.getPackageName().equals("xyz.quube.mobile")) {
                builder.setColor(Color.parseColor("#7240d5"));
            }  else if (context.getPackageName().equals("mobile.qoo10.qstl20")) {
                builder.setColor(Color.parseColor("#000000"));
            } else {
                builder.setColor(Color.parseColor("#ff3f47"));
            }
        }
        // The large icon is always the app icon here; the supplied picture appears only in the
        // expanded style.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.shopping_icon));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);

        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.notify(requestCode, builder.build());

        // 알림이 2개 이상이면 그룹 summary를 표시한다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StatusBarNotification[] activeNotifications = notiManager.getActiveNotifications();

            if (activeNotifications != null && activeNotifications.length > 1) {
                NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                        .setAutoCancel(true)
                        .setSmallIcon(itemModel.iconResourceId)
                        .setPriority(priorityType)
                        .setGroup("default_group_id")
                        .setGroupSummary(true)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                Notification summaryNoti = summaryBuilder.build();
                NotificationManager summaryNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int summaryId = 11111;
                summaryNotiManager.notify(summaryId, summaryNoti);
            }
        }
    }


    /**
     * Builds a local-push payload as JSON with short keys: "t" title, "ct" content, "img" banner
     * URL, "type", "actionUrl", "pushType" set to "local_push", and "sn" as a time-based number
     * from getNotificationIdByTime.
     */
    public static String makeNotificationMessage(String title, String content, String bannerImgUrl, String actionUrl){

        CommJsonObject commJsonObject = new CommJsonObject();
        commJsonObject.insert("t", title);
        commJsonObject.insert("ct", content);
        commJsonObject.insert("img", bannerImgUrl);
        // The type marks whether a banner is present: "DF" when the image URL is empty or null,
        // "SI" otherwise.
        commJsonObject.insert("type", TextUtils.isEmpty(bannerImgUrl) ? "DF" : "SI");
        commJsonObject.insert("actionUrl", actionUrl);
        commJsonObject.insert("pushType", "local_push");
        commJsonObject.insert("sn", getNotificationIdByTime());
        return commJsonObject.toString();
    }

    /**
     * Prefixes "#" unless one already occurs anywhere in the string: "ff3f47" becomes "#ff3f47",
     * while "#ff3f47" is returned as given. A null argument throws NullPointerException.
     */
    public static String sharpChack(String s){
        if(!s.contains("#")){
            s = "#" + s;
        }
        return s;
    }

    /**
     * 전면 사이즈 이미지를..
     *
     * @param context
     * @param itemModel
     * @param intent
     * @param iconBitmap
     */
    public static void setNotificationInfoFullImage(Context context, TotalMessageHelper.MessageData itemModel,
                                                    Intent intent, Bitmap iconBitmap) {

        // Full-image variant: the whole notification body is a custom RemoteViews layout, and no
        // group summary is posted afterward.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.comm_push_noti_fullimage);

        int requestCode = 0;
        if("local_push".equals(itemModel.pushType)) {
            requestCode = QMathUtils.parseInt(itemModel.messageSeqNo);
        } else {
            requestCode = getNotificationIdBySeqNm(itemModel.messageSeqNo, itemModel.msgNo);
        }

        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            PendingIntent contentIntent = getNotificationPendingIntent(context, requestCode, intent);
            contentIntent.cancel();
        }

        int priorityType = NotificationCompat.PRIORITY_MAX;
        if(itemModel.optionTypes != null
                && itemModel.optionTypes.length > 0
                && Arrays.asList(itemModel.optionTypes).contains("SC")) {

            priorityType = NotificationCompat.PRIORITY_LOW;
        }

        PendingIntent contentIntent = getNotificationPendingIntent(context, requestCode, intent);

        // No title or text is set on the builder; everything shown comes from the RemoteViews
        // content set last.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                .setAutoCancel(true)
                .setSmallIcon(itemModel.iconResourceId)
                .setTicker(itemModel.content)
                .setContentIntent(contentIntent)
                .setPriority(priorityType)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setChannelId("importance_high_channel_id")
                .setGroup("default_group_id")
                .setContent(contentView);

        // The image is placed into the custom view after the builder holds it, but before build(),
        // so it is still part of the posted notification.
        contentView.setImageViewBitmap(R.id.comm_push_noti_type3_image, iconBitmap);

        // The time label is filled only when the user setting enables it; otherwise the layout's
        // own default text stays.
        if(PreferenceManager.getInstance(context).isPushDateShow()) {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1; 5 March at 09:07 prints as "3/5 09:07",
            // with hour and minute zero-padded but month and day not.
            String timeString = String.format("%s/%s %02d:%02d",
                    now.get(Calendar.MONTH) + 1,
                    now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE));
            contentView.setTextViewText(R.id.push_time_type3, timeString);

        }
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        Uri alarmSound =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);

        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id scheme as the other variants, so a full-image push replaces a text push
        // carrying the same number.
        notiManager.notify(requestCode, builder.build());

        Log.d("QstyleUtils", "Setting NotificationType Full Image : "+ requestCode);
    }

    /**
     * Wraps the detail intent in a back stack: the parents declared for PushRelayActivity in the
     * manifest are added first, then the detail intent on top, so Back from the opened screen
     * walks those parents.
     */
    private static PendingIntent getNotificationPendingIntent(Context context, int reqCode, Intent detailIntent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(PushRelayActivity.class);
        stackBuilder.addNextIntent(detailIntent);
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this request code but replaces
        // its extras with those of the new intent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(reqCode, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }


    public static boolean isScreenON(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reports whether the screen is on, which is not the same as the device being unlocked.
        return powerManager.isScreenOn();
    }

    /**
     * 앱의 최상위 Activity가 리퀘스트와 같은 Activity인지 판별한다.
     * @param context
     * @param activityName
     * @return
     */
    public static boolean isTopRunningActivity(Context context, String activityName) {
        // Checks only the single top task; since Android 5.0 getRunningTasks returns just the
        // caller's own tasks, so this reflects this app's own stack.
        boolean bRet = false;

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
        for(ActivityManager.RunningTaskInfo info : task) {
            ComponentName componentName = info.topActivity;
            // A partial match is enough: the activity name needs only to occur inside the full
            // class name, and the package must equal this app's.
            if (componentName.getClassName().indexOf(activityName) != -1 &&
                    componentName.getPackageName().equals(context.getPackageName())) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    /**
     * baseActivity가 구동되었는지 판별한다.
     * @param context
     * @param packageName
     * @param baseActivityName
     * @return 구동중이면 true, 그렇지 않으면 false
     */
    public static boolean isBaseActivityRunning(Context context, String packageName, String baseActivityName) {

        boolean bRet = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks and requires an exact match on both the base activity's package
        // and its class name.
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(100);

        for(ActivityManager.RunningTaskInfo in : info) {
            if(in.baseActivity.getPackageName().equals(packageName)) {
                if(in.baseActivity.getClassName().equals(baseActivityName)) {
                    bRet = true;
                    break;
                }
            }
        }

        return bRet;
    }

    /**
     * topActivity가 구동되었는지 판별한다.
     * @param context
     * @param packageName
     * @param topActivityName
     * @return 구동중이면 true, 그렇지 않으면 false
     */
    public static boolean isTopActivityRunning(Context context, String packageName, String topActivityName) {
        boolean bRet = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(100);

        for(ActivityManager.RunningTaskInfo in : info) {
            if(in.baseActivity.getPackageName().equals(packageName)) {
                // The task is chosen by its base activity's package, but the name is compared
                // against that task's top activity.
                if(in.topActivity.getClassName().equals(topActivityName)) {
                    bRet = true;
                    break;
                }
            }
        }

        return bRet;
    }


    /**
     * 앱이 Background 상태인지이면 true, Foreground 상태이면 false
     * @param context
     * @return
     */
    public static boolean isAppBroughtToBackground(final Context context) {
        // Empty or null task info counts as foreground here, returning false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Background means the top task belongs to another package.
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 커스텀 토스트를 띄운다.<br>
     * y 오프셋은 75로 고정한다.
     * @param context
     * @param logoImage
     * @param title
     * @param contents
     * @param gravity
     * @param duration
     */
    public static void showCustomToast(Context context, final int logoImage, final String title, final String contents, int gravity, final int duration) {
        // Replaces the toast's default view with the push alert layout; the logo resource is
        // applied as the image view's background, not its image.
        Toast toast = new Toast(context);
        View customToastView = View.inflate(context, R.layout.qstyle_push_alert_toast, null);

        TextView ttv = (TextView) customToastView.findViewById(R.id.push_toast_title_text_view);
        TextView ctv = (TextView) customToastView.findViewById(R.id.push_alert_content_text_view);
        ImageView iv = (ImageView) customToastView.findViewById(R.id.push_toast_app_logo_image_view);

        ttv.setText(title);
        ctv.setText(contents);
        iv.setBackgroundResource(logoImage);

        toast.setView(customToastView);
        // The y offset is 75 raw pixels, not dp, so its visual size varies with screen density.
        toast.setGravity(gravity, 0, 75);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 상태표시줄의 모든 Notification을 취소한다.
     * @param context
     */
    public static void clearAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, including group summaries.
        manager.cancelAll();
    }

    /**
     * 상태표시줄의 특정 Notification을 취소한다.
     * @param context
     * @param notideId
     */
    public static void clearNotification(Context context, int notideId) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted with this id, such as a request code from
        // getNotificationIdBySeqNm.
        manager.cancel(notideId);
    }

    /**
     * 어플리케이션이 Background 상태이면 true, Foreground 상태이면 false.
     * @param context
     * @return
     */
    public static boolean isBackgroundState(Context context) {
        // Unlike isAppBroughtToBackground, an empty task list here counts as background, returning
        // true.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : taskInfo) {
            // Any task whose top activity is in this package means foreground.
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            }
        }

        return true;
    }


    /**
     * Formats the current time in GMT with the given SimpleDateFormat pattern; a new formatter is
     * built per call because SimpleDateFormat is not thread-safe.
     */
    private static String getGMTTime(String pattern) {
        Date dateQuote = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        TimeZone tz = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(tz);

        String formatText = sdf.format(dateQuote);

        return formatText;
    }


    /**
     * 콘텐츠를 파싱해서 리턴해준다.<br>
     * 파싱에러나면 해당 데이터를 넣지 않는다.
     *
     * @param c
     * @param classOfT : Contents Data
     * @param fileName
     * @param contentsVersionTag : 버전값을 초기화시키기 위한 태그
     * @param <T>
     * @return
     */
    public static <T> T getParsingContents(Context c, Class<T> classOfT, String fileName, String contentsVersionTag) {
        // Reads a contents file and parses it with Gson into the requested class, returning null
        // for an empty file name or any failure.
        if(!TextUtils.isEmpty(fileName)) {
            try {
                String json = ContentsUtils.readContentsFile(c, fileName);
                Gson gson = new Gson();
                return gson.fromJson(json, classOfT);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // Only a JSON syntax error resets that contents tag's local version to "0"; other
                // failures, such as a read error, leave the version unchanged.
                ContentsManager.getInstance().setLocalVersion(contentsVersionTag, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 현재단말기 해상도에 따라 이미지 스케일 값을 얻음
     *
     * @param context Activity context
     * @return float
     */
    public static float getScaleFactor(Context context) {

        // The context must be an Activity; any other context throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 720x1280 기준 해상도 대비 가로/세로 비율 중 작은 값
        float x = (metrics.widthPixels / 720.0f);
        // The smaller of the two ratios against 720x1280 is used so content fits both ways:
        // 1080x1920 gives 1.5 and 1.5, so 1.5, while 1080x2340 gives 1.5 and about 1.83, still
        // 1.5.
        float y = (metrics.heightPixels / 1280.0f);
        float scale = Math.min(x, y);

        return scale;
    }


    public static boolean compareDensity (Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // True only when scaledDensity is exactly 2.0, which needs density 2 together with a font
        // scale of 1; any other font scale returns false. The context must be an Activity.
        if( metrics.scaledDensity == 2 ) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Scale Rate에 맞게 이미지를 리사이즈 하여 얻음
     * @param context
     * @param orgBitmap Bitmap
     * @param scaleRate float
     * @return Drawable
     */
    public static Drawable getScaledDrawable(Context context, Bitmap orgBitmap, float scaleRate) {

        // Scales the bitmap by scaleRate and wraps it for the given context's resources; a null
        // bitmap returns null.
        Drawable scaledDrawable = null;

        if (orgBitmap == null)
            return null;

        int originWidth = orgBitmap.getWidth();
        int originHeight = orgBitmap.getHeight();

        double scaledWidth = originWidth*scaleRate;
        double scaledHeight = originHeight*scaleRate;

        // Sizes are truncated, so a 101x51 bitmap at 0.5 becomes 50x25; a rate that yields zero
        // width or height makes createScaledBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createScaledBitmap(orgBitmap, (int)scaledWidth, (int)scaledHeight, true);

        scaledDrawable = new BitmapDrawable(context.getResources(), bitmap);

        return scaledDrawable;
    }

    /**
     * Same scaling and truncation as getScaledDrawable, returning the bitmap itself.
     */
    public static Bitmap getScaledBitmap(Bitmap orgBitmap, float scaleRate) {
        Bitmap bitmap;

        if (orgBitmap == null)
            return null;

        int originWidth = orgBitmap.getWidth();
        int originHeight = orgBitmap.getHeight();

        double scaledWidth = originWidth*scaleRate;
        double scaledHeight = originHeight*scaleRate;

        bitmap = Bitmap.createScaledBitmap(orgBitmap, (int)scaledWidth, (int)scaledHeight, true);

        return bitmap;
    }



    /**
     * Builds a two-state text colour list; an empty fontColor returns null, and an empty
     * selectFontColor reuses fontColor.
     */
    public static ColorStateList getColorSelector(String fontColor, String selectFontColor) {

        if(TextUtils.isEmpty(fontColor))
            return null;

        String select_color = selectFontColor;
        if(TextUtils.isEmpty(select_color)) {
            select_color = fontColor;
        }

        // The pressed entry must come first because the empty state set matches every state and
        // would otherwise always win.
        int[][] states = new int[][] {
                new int[]{ android.R.attr.state_pressed}, // pressed
                new int[0] // default
        };

        // Pressed shows fontColor and every other state shows the second colour; Color.parseColor
        // throws IllegalArgumentException for a string it cannot read.
        int[] colors = new int[] {
                Color.parseColor(fontColor),
                Color.parseColor(select_color)
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        return colorStateList;
    }

    /**
     * 푸시의 번호를 기준으로 해서 NotificationId 생성<br>
     * msgNo가 "0"이고 pushSeqNm이 "0"이 아니면 pushSeqNm을 사용한다.
     *
     * @param pushSeqNm
     * @param msgNo
     *
     * @return
     */
    public static int getNotificationIdBySeqNm(String pushSeqNm, String msgNo) {

        // The result is 0 when no usable number is found, so pushes without numbers all share id 0
        // and replace one another.
        int requestCode = 0;

        // A "0" message number borrows the push sequence number when that is not also "0".
        if("0".equalsIgnoreCase(msgNo) && !"0".equalsIgnoreCase(pushSeqNm)) {
            msgNo = pushSeqNm;
        }

        if(!TextUtils.isEmpty(msgNo)) {
            if(msgNo.length() > 4) {
                // Only the last four digits count: msgNo "0" with pushSeqNm "123456" becomes
                // "123456", then "3456", then 3456, so ids stay between 0 and 9999.
                requestCode = QMathUtils.parseInt(msgNo.substring(msgNo.length()-4));
            } else {
                requestCode = QMathUtils.parseInt(msgNo);

            }

            // A parse result of -1 is mapped to 0, keeping ids non-negative.
            if(requestCode == -1) {
                requestCode = 0;
            }
        }

        return requestCode;
    }


    /**
     * 시간정보를 가져다가 처리 (MMddhhmmss 형식)
     *
     * @return
     */
    public static String getNotificationIdByTime() {
        // Uses pattern MMddhhmmss, where hh is the 12-hour clock; 3 October at 14:05:09 gives
        // "1003020509". The largest possible value, 1231125959, is below Integer.MAX_VALUE.
        return QDateUtil.getMsTimeString(System.currentTimeMillis(), "MMddhhmmss");
    }

    /**
     * msTime -> 1443601070000 형식으로 넘어와야함
     * format -> yyyy-MM-dd HH:mm:ss 형식으로..
     * @param msTime
     * @param format
     * @return
     */
    public static String getMsTimeString(long msTime, String format) {

        // Formats in the device's default time zone and locale; 1443601070000 with "yyyy-MM-dd
        // HH:mm:ss" gives the local wall time of that instant.
        Date date = new Date(msTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }


    /**
     * The probe intent carries only data and no action, and the result is true when at least one
     * activity resolves it.
     */
    public static boolean canOpenIntent(Context context, String url) {
        boolean flag = false;
        PackageManager pm = context.getPackageManager();
        Intent urlIntent = new Intent();
        Uri uri = Uri.parse(url);
        urlIntent.setData(uri);
        List<ResolveInfo> app = pm.queryIntentActivities(urlIntent, 0);
        if (app.size() > 0) {
            flag = true;
        }

        return flag;
    }


    /**
     * Resolves the URL as canOpenIntent does and then requires the first resolving app's version
     * to reach the given number.
     */
    public static boolean canOpenIntentScheme(Context context, String url, int version) {

        boolean flag = false;
        PackageManager pm = context.getPackageManager();
        Intent urlIntent = new Intent();
        Uri uri = Uri.parse(url);
        urlIntent.setData(uri);
        List<ResolveInfo> app = pm.queryIntentActivities(urlIntent, 0);
        if (app.size() > 0) {
            PackageInfo packageInfo;
            try {

                //앱의 버전을 정수로 변환한다.
                packageInfo = context.getPackageManager().getPackageInfo(app.get(0).activityInfo.packageName, 0);
                // Dots are stripped before parsing: "2.10.3" becomes 2103, so version 2100 passes.
                // A version name with letters fails to parse, is caught, and returns false.
                int versionName = Integer.parseInt(packageInfo.versionName.replace(".", ""));

                if (versionName >= version) {
                    flag = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return flag;
    }


    @SuppressWarnings("deprecation")
    public static void copyClipboard(Context context, String strText) {
        // HONEYCOMB is API 11, so on any device that runs this code the else branch with
        // ClipboardManager and ClipData is taken.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(strText);

        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label "Copied Text" is metadata only; the copied content is strText.
            ClipData clip = ClipData.newPlainText("Copied Text", strText);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static String getSchemeString(Context context) {
        // Chooses this app's URL scheme from its package name, with a default value for any
        // package not listed.
        String schemeString = "qoo10sg";

        if(context.getPackageName().equals("com.m18.mobile.android")) {
            schemeString = "m18";

        } else if(context.getPackageName().equals("xyz.quube.mobile")) {
            schemeString = "qube";

        }

        return schemeString;
    }

    /**
     * 유입경로 referer 용
     *
     * @param context
     *
     * @return
     */
    public static String getInflowRefererScheme(Context context) {
        // Same package test as getSchemeString but with its own values, used for the inflow
        // referer.
        String schemeString = "qoo10";

        if(context.getPackageName().equals("com.m18.mobile.android")) {
            schemeString = "m18";

        } else if(context.getPackageName().equals("xyz.quube.mobile")) {
            schemeString = "quube";

        }

        return schemeString;
    }

    /**
     * Web URLs gain the inflow_referer parameter before being handed to ACTION_VIEW; any failure,
     * such as no handling activity, is printed and swallowed.
     */
    public static void sendIntentActionView(Context context, String url) {
        try {
            if(new UriChecker(url).isWebProtocol()) {
                url = getWebBrowserUrlWithParams(context, url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK lets callers pass an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * url에 inflow_referer 파라미터를 추가한다.
     *
     * @param context
     * @param url
     *
     * @return
     */
    public static String getWebBrowserUrlWithParams(Context context, String url) {
        String resultUrl = "";

        if(!TextUtils.isEmpty(url)) {
            UriHelper helper = new UriHelper(url);
            helper.addParameter("inflow_referer", "http://" + getInflowRefererScheme(context), true);

            resultUrl = helper.getUri().toString();
        }

        return resultUrl;
    }


    /**
     * Deep Link 관련
     * - url 파라미터를 SearchInfo 형태의 data로 변환
     *
     * @param url
     *
     * @return
     */
    public static SearchInfo getSearchRestoreData(String url) {

        // Rebuilds search state from deep-link parameters; it returns null when the URL is empty
        // or has no query string.
        SearchInfo searchInfo = null;

        if (!TextUtils.isEmpty(url)) {
            UriHelper helper = new UriHelper(url);

            if (!TextUtils.isEmpty(helper.getParametersString())) {
                String group_code = helper.getParamterValue("group_code", "");
                String gdlc_cd = helper.getParamterValue("gdlc_cd", "");
                String gdmc_cd = helper.getParamterValue("gdmc_cd", "");
                String gdsc_cd = helper.getParamterValue("gdsc_cd", "");

                // Each value goes through safety, so the literal text "null" becomes "" and does
                // not reach the search screens as a category code.
                group_code = safety(group_code);
                gdlc_cd = safety(gdlc_cd);
                gdmc_cd = safety(gdmc_cd);
                gdsc_cd = safety(gdsc_cd);

                // Category arrays keep a fixed order: group, large, middle, then small category.
                String[] gd_code = new String[]{group_code, gdlc_cd, gdmc_cd, gdsc_cd};
                String[] gd_name = new String[]{safety(helper.getParamterValue("group_nm", "")), safety(helper.getParamterValue("gdlc_nm", "")), safety(helper.getParamterValue("gdmc_nm", "")), safety(helper.getParamterValue("gdsc_nm", ""))};

                // A missing count defaults to "0", so no keywords are read; an empty value read
                // here is replaced by "3" just below.
                String keyword_cnt = helper.getParamterValue("keyword_cnt", "0");

                if (TextUtils.isEmpty(keyword_cnt)) {
                    keyword_cnt = "3";
                }

                List<String> keyword_list = new ArrayList<>();
                // Reads keyword1 through keywordN; with keyword_cnt "2", keyword1 "bag" and an
                // empty keyword2, the list is ["bag"]. A non-numeric count throws
                // NumberFormatException out of this method.
                for (int i = 1; i < Integer.parseInt(keyword_cnt) + 1; i++) {
                    String keyword = safety(helper.getParamterValue("keyword" + i, ""));
                    if (keyword != null && !TextUtils.isEmpty(keyword))
                        keyword_list.add(keyword);
                }
                // The defaults that matter here are "on" for partial matching, "1" for sort type
                // and "N" for research; the other fields default to "".
                searchInfo = new SearchInfo("", safety(helper.getParamterValue("search_str", "")),
                        safety(helper.getParamterValue("filterDelivery", "")),
                        safety(helper.getParamterValue("filterSpecialDeals", "")),
                        safety(helper.getParamterValue("minPrice", "")),
                        safety(helper.getParamterValue("maxPrice", "")), "",
                        safety(helper.getParamterValue("partialMatchOnOff", "on")), gd_code, gd_name, "",
                        safety(helper.getParamterValue("globalYN", "")),
                        safety(helper.getParamterValue("shipTo", "")),
                        safety(helper.getParamterValue("countryOfOrigin", "")),
                        safety(helper.getParamterValue("imageUrl", "")),
                        keyword_list,
                        safety(helper.getParamterValue("sortType", "1")),
                        safety(helper.getParamterValue("researchYn", "N")));

                searchInfo.setImagePV(safety(helper.getParamterValue("imagePV", "")));
            }
        }

        return searchInfo;
    }


    /**
     * 검색 딥링크 값(g, gdlc_cd, k, si)을 qstyle용 SearchInfo로 변환
     *
     * @param url
     *
     * @return
     */
    public static SearchInfo getQStyleSearchRestoreData(String url) {

        // Maps the short deep-link keys g, gdlc_cd, k and si onto a SearchInfo; any non-empty URL
        // produces an object, even one with no query.
        SearchInfo searchInfo = null;

        if (!TextUtils.isEmpty(url)) {
            UriHelper helper = new UriHelper(url);

            //그룹 코드, 대분류코드, 검색어, 이미지주소
            String group_code = checkNull(helper.getParamterValue("g", ""));
            String gdlc_cd = checkNull(helper.getParamterValue("gdlc_cd", ""));
            String searchKeyword = checkNull(helper.getParamterValue("k", ""));
            String imageUrl = checkNull(helper.getParamterValue("si", ""));

            searchInfo = new SearchInfo(group_code, "");
            searchInfo.setCategoryCode(gdlc_cd, "");
            searchInfo.setSearchInput(searchKeyword);
            searchInfo.setImageUrl(imageUrl);
            searchInfo.setImagePV(safety(helper.getParamterValue("imagePV", "")));
        }

        return searchInfo;
    }

    /**
     * Only the exact lower-case text "null" is cleared; null itself and "NULL" pass through
     * unchanged.
     */
    private static String safety(String str) {
        if ("null".equals(str)) {
            str = "";
        }
        return str;
    }

    /**
     * Turns null into "" and returns every other value as given.
     */
    private static String checkNull(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        return str;
    }


    /**
     * 카테고리 list형식의 데이터의 경우 type이 비어 있거나 key와 같은 항목만 추출
     *
     * @param itemList
     * @param key
     *
     * @return
     */
    public static List<DataList.DataItem> typeCheckCtgList(List<DataList.DataItem> itemList, String key) {
        // Keeps items whose type is empty or exactly equal to key, in their original order; a null
        // list throws NullPointerException.
        List<DataList.DataItem> tempList = new ArrayList<>();

        for (DataList.DataItem data : itemList) {
            String type = data.getType();

            if (TextUtils.isEmpty(type) || type.equals(key))
                tempList.add(data);
        }

        return tempList;
    }

    /**
     * Opens the live forum through the chat app's scheme when that package is installed, otherwise
     * its store page.
     */
    public static void startQtalkWithLiveForum(Context context, String room_no) {
        String params = room_no;

        if(AppUtils.isInstalledApplication(context, "net.sytador.qpost")) {

            String uri = "qtalk://" + "liveqtalk?";
            uri = uri + "room_no=" + params;

            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {
            //qtalk 앱 다운로드 페이지로 이동한다.
            String packageName = "net.sytador.qpost";
            AppUtils.moveToMarketForAppDownload(context, packageName);
        }
    }

    public static void broadcastBadgeCount(Context context, int badgeCount) {

        // A zero count also clears the stored badge URL.
        if (badgeCount == 0) {//0일 경우 prefs 비워준다.
            PreferenceManager.getInstance(context).setBadgeUrl("");
        }

        // This broadcast action is not a platform API; only launchers that listen for it react,
        // and with no receiver it has no effect.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class named here is the entry activity whose icon the badge is meant for.
        intent.putExtra("badge_count_class_name", IntroBannerActivity.class.getName());
        intent.putExtra("badge_count", badgeCount);

        context.sendBroadcast(intent);
    }

    public static void appLogOut(Context context) {

        // 애플리케이션 로그아웃
        PreferenceLoginManager.getInstance(context).setLoginInfoValue("", false);

        // QBOX 에서쓰이는 장바구니 수량
        PreferenceManager.getInstance(context).setCurrentCartCount(0);

        // 로그인의 마지막 정보를 지운다.
        PreferenceLoginManager.getInstance(context).setLoginKeyValue("");
        // Clears the joined-nation list, older login fields and shared affiliate info along with
        // the login key.
        PreferenceLoginManager.getInstance(context).setJoinedNationList("");
        PreferenceLoginManager.getInstance(context).clearLoginInfoForOld();
        PreferenceLoginManager.getInstance(context).setMainAffiliateShareInfo("");

        // Resets the message count and the stored box login value.
        PreferenceManager.getInstance(context).setQpostMessageCount(0);
        PreferenceManager.getInstance(context).setQboxLoginValue("");

        // Wish 초기화
        WishDataHelper.getInstance(context).clearWishItemData();
        WishSpecialDataHelper.getInstance(context).clearWishItemData();

        //Today's Viewed Item 초기화
        CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();

        //qPost
        PreferenceManager.getInstance(context).putString("qpostLastReadDate", "");

        //페이스북 로그아웃 처리
        if(!ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
            // The Facebook logout is skipped when the app serves the M18 nation.
            LoginManager.getInstance().logOut();
        }

        //구글 로그아웃 처리
        GoogleLogin googleLogin = new GoogleLogin(context);
        // The Google sign-out runs for every nation.
        googleLogin.signOut();

        //카트 뱃지 갱신 이벤트 전달.
        EventBusPostHelper.postEvent("event_action_cart_badge_change", null);
    }

    /**
     * 메시지와 확인 버튼만 있는 알림창을 띄운다.<br><br>
     *
     * cancel 동작없음.
     *
     * @param activity
     * @param containsMsg
     */
    public static void showAlertStyle1(final Activity activity, final String containsMsg) {
        // Posts to the UI thread, so it can be called from any thread while the activity is alive.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);

                // The only button dismisses the dialog and nothing else.
                alt_bld.setMessage(containsMsg).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alt_bld.create();

                alert.show();
            }
        });
    }

    /**
     * Shows the review prompt with the app name inserted into title and message; both buttons
     * record versionName as already guided.
     */
    public static void showAlertReview(final Activity activity, final String versionName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The string resources must contain a format placeholder for the app name.
                final String alertMsg = String.format(activity.getString(R.string.alert_review_msg), activity.getString(R.string.app_name));
                final String alertTitle = String.format(activity.getString(R.string.alert_review_title), activity.getString(R.string.app_name));

                final UserReviewDialog userReviewDialog = new UserReviewDialog(activity);
                userReviewDialog.setTitle(alertTitle);
                userReviewDialog.setMessage(alertMsg);
                userReviewDialog.setNegativeButton(activity.getString(R.string.alert_review_later), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //다시는 노출하지 않는다.
                        DefaultDataManager.getInstance(activity.getApplicationContext()).setReviewGuidedVersion(versionName);
                        userReviewDialog.dismiss();
                    }
                });
                userReviewDialog.setPositiveButton(activity.getString(R.string.alert_review_okay), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //다시는 노출하지 않는다.
                        DefaultDataManager.getInstance(activity.getApplicationContext()).setReviewGuidedVersion(versionName);
                        //플레이 스토어로 이동
                        AppUtils.moveToMarketForAppDownload(activity, activity.getPackageName());
                        userReviewDialog.dismiss();
                    }
                });

                userReviewDialog.show();
            }
        });
    }

    /**
     * 현재 앱의 국가와 상품 발송 국가의 비교에 따라서.<br><br>
     *
     * 국내 or 해외 표시에 사용됨.
     *
     * @param context
     * @param itemFromNation
     * @return
     */
    public static String getShippingFromNation(Context context, String itemFromNation, String appNationCode) {
        // Returns the domestic-shipping label when the item's nation equals the user's nation, and
        // the item's nation code otherwise; an empty item nation gives "".
        String myNation = "";

        ServiceNationType appNation = DefaultDataManager.getInstance(context).getServiceNationType(context);
        // For these nations the user's nation comes from appNationCode when given, else from the
        // system country, and from the system language if the country is empty.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.CN, ServiceNationType.HK, ServiceNationType.SG, ServiceNationType.QB)) {
            if (TextUtils.isEmpty(appNationCode)) {
                Locale sysLocal = getSystemLocale();
                myNation = sysLocal.getCountry().toLowerCase();

                if (TextUtils.isEmpty(myNation)) {
                    myNation = sysLocal.getLanguage().toLowerCase();
                }
            } else {
                myNation = appNationCode;
            }
        } else {
            if (appNation == ServiceNationType.M18) {
                // M18 is compared as CN, so an item from "CN" counts as domestic there.
                appNation = ServiceNationType.CN;
            }

            // Other nations use the enum constant name, such as "ID"; the comparison below ignores
            // case.
            myNation = appNation.name();
        }

        String shippingNation = "";
        if (!TextUtils.isEmpty(itemFromNation)) {
            if (myNation.equalsIgnoreCase(itemFromNation)) {
                shippingNation = context.getString(R.string.shipping_domestic);
            } else {
                shippingNation = itemFromNation;
            }
        }

        return shippingNation;
    }

    /**
     * 국가 코드에 따른 큐텐 패키지 이름
     *
     * @param countryCode
     * @return
     */
    public static String getQoo10PkgByCode(String countryCode) {
        // Maps a country code, ignoring case, to one of the hard-coded package names; unknown
        // codes return null.
        String result = null;

        if ("sg".equalsIgnoreCase(countryCode)) {
            result = "net.sytador.shopping.sg";

        } else if ("jp".equalsIgnoreCase(countryCode)) {
            result = "net.sytador.shopping.jp";

        } else if ("my".equalsIgnoreCase(countryCode)) {
            result = "net.sytador.shopping.my";

        } else if ("id".equalsIgnoreCase(countryCode)) {
            result = "net.sytador.shopping.id";

        } else if ("in".equalsIgnoreCase(countryCode)) {
            result = "net.sytador.shopping.hub";

        } else if ("hk".equalsIgnoreCase(countryCode)) {
            result = "net.sytador.shopping.hk";

        } else if ("cn".equalsIgnoreCase(countryCode)) {
            result = "net.sytador.shopping.cn.nonepush";

        } else if ("m18".equalsIgnoreCase(countryCode)) {
            result = "com.m18.mobile.android";

        }

        return result;
    }


    /**
     * 입력 값에서 역슬레시, 특수문자 問題에 따른 처리
     *
     * @param word
     *
     * @return
     */
    public static String escapeKeyword(String word) {
        // The pattern finds a backslash followed by any character; a single backslash at the very
        // end of the text does not match.
        Pattern pattern = Pattern.compile("(\\\\)(.)");
        Matcher matcher = pattern.matcher(word);

        //역슬레시는 슬레시로 변환. 정규식에서 주요 역슬레시 교차 사용됨.
        if (matcher.find()) {
            // When such a pair exists, every backslash in the word becomes a slash, not only the
            // matched one.
            word = word.replace("\\", "/");
        }

        //정규식 특수문자 정의 processing
        String[] target = { "[?]", "[$]", "\\(", "\\)", "\\{", "\\}", "[*]", "[+]", "\\^", "[|]", "\\[", "\\]", "[.]" };
        // Each replacement puts a literal backslash before the character, so "1.5$" becomes
        // "1\.5\$" and "a+b" becomes "a\+b".
        String[] changed = { "\\\\?", "\\\\\\$", "\\\\(", "\\\\)", "\\\\{", "\\\\}", "\\\\*", "\\\\+", "\\\\^", "\\\\|", "\\\\[", "\\\\]", "\\\\." };
        for (int i = 0; i < changed.length; i++) {
            word = word.replaceAll(target[i], changed[i]);
        }

        return word;
    }

    public static void startWebActivitySingleTop(Context context, String url, String script, Class<?> cls) {
        // The target class receives "url" and "script" extras; SINGLE_TOP reuses an instance
        // already at the top of its task instead of stacking a new one.
        Intent intent = new Intent(context, cls);
        intent.putExtra("url", url);
        intent.putExtra("script", script);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 서비스 국가에 해당하는 badgeUrl이면 Shopping Web 화면으로 연다
     *
     * @param context
     * @param url
     */
    public static void startWebActivityWithBadgeUrl(Context context, String url) {
        // Opens only when the URL belongs to a nation this app serves; otherwise nothing happens.
        if(!TextUtils.isEmpty(url) && ServiceNationType.containsTargetNation(url)) {
            Intent intent = new Intent(context, ShoppingWebActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    public static void startActivityWithUrlFromScheme(Context context, String url, String script) {
        // Scheme-aware launch with a script: no new task, full native matching, no duplicate
        // check.
        startActivity(context, url, script, null, false, true, false);
    }

    public static void startNewTaskActivityWithUrlFromScheme(Context context, String url, String script) {
        // As above but with FLAG_ACTIVITY_NEW_TASK, for callers that hold a non-Activity context.
        startActivity(context, url, script, null, true, true, false);
    }

    public static void startActivityWithUrlFromScheme(Context context, String url) {
        // Scheme-aware launch without a script.
        startActivity(context, url, null, null, false, true, false);
    }

    public static void startActivityWithUrl(Context context, String url) {
        // Plain launch: native path matching is not required in the SG and style-package branches.
        startActivity(context, url, null, null, false, false, false);
    }

    public static void startNewTaskActivityWithUrl(Context context, String url) {
        // Plain launch in a new task.
        startActivity(context, url, null, null, true, false, false);
    }

    public static void startUrlCheckActivityWithUrl(Context context, String url, String script) {
        // The third argument is passed as prevAppUrl and the script slot is null, so the launch is
        // skipped when that value equals url.
        startActivity(context, url, null, script, true, false, true);
    }

    private static void startActivity(Context con, String finalUrl, String script,
                                      String prevAppUrl, boolean newTaskFlag, boolean checkSchemeFull,
                                      boolean checkUrl) {

        // An empty or null URL does nothing.
        if (!TextUtils.isEmpty(finalUrl)) {
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so callers holding only an application context need the NewTask variants.
            if (!(con instanceof Activity)) {
                DevLog.devLog("It started from Application Context");
            }

            UriChecker uriChecker = new UriChecker(finalUrl);

            //mobile에서 실행되어야 하는 url을 구별함.
            if (uriChecker.isExecuteMobileWebBrowser()) {
                sendIntentActionView(con, finalUrl);
                return;
            }

            // The current service nation is read once here and compared with the URL's nation
            // further down.
            ServiceNationType serviceNationType = DefaultDataManager.getInstance(con).getServiceNationType(con);

            //외부 딥링크 scheme handling
            if (uriChecker.isQoo10Scheme()) {
                // The package decides how hosts are matched: this one tests the literals with
                // contains, while other packages use an exact switch on the host.
                boolean isQuubee = con.getPackageName().equals("xyz.quube.mobile");

                if (isQuubee) {//quubee scheme handling
                    UriHelper uriHelper = new UriHelper(finalUrl);
                    String hostString = uriHelper.getHost();

                    Intent intent = null;
                    if ("qoo10://timesale".contains(hostString)) {

                        intent = new Intent(con, TimeSaleActivity.class);
                    } else if ("qoo10://dailydeal".contains(hostString)) {

                        intent = new Intent(con, DailyDealActivity.class);
                    } else if ("qoo10://groupbuy".contains(hostString)) {

                        intent = new Intent(con, GroupBuyActivity.class);
                    } else if ("qoo10://todaysale".contains(hostString)) {

                        intent = new Intent(con, TodaysSaleActivity.class);
                    } else if ("qoo10://qrcode".contains(hostString)) {

                        intent = new Intent(con, CaptureActivity.class);
                    } else if ("qoo10://qbox".contains(hostString)) {

                        intent = new Intent(con, QboxActivity.class);
                    } else if ("qoo10://history".contains(hostString)) {

                        intent = new Intent(con, HistoryActivity.class);
                    } else if ("qoo10://bestseller".contains(hostString)) {
                        String gender;
                        intent = new Intent(con, BestSellerActivity.class);

                        // Gender words are normalised: "female" or "f" gives "f", "male" or "m"
                        // gives "m", and any other value gives "".
                        gender = uriChecker.getUriHelper().getParamterValue("gender", "");

                        if (!TextUtils.isEmpty(gender)) {
                            if ("f".equalsIgnoreCase(gender) || "female".equalsIgnoreCase(gender)) {
                                gender = "f";

                            } else if ("m".equalsIgnoreCase(gender) || "male".equalsIgnoreCase(gender)) {
                                gender = "m";

                            } else {
                                gender = "";
                            }

                            // The gender is stored only when the parameter is present, so a
                            // missing parameter keeps the earlier choice.
                            PreferenceManager.getInstance(con).setSelectedGenderValue(gender);
                        }

                    } else if ("qoo10://categorymap".contains(hostString)) {

                        intent = new Intent(con, CategoryActivity.class);
                    } else if ("qoo10://searchcategory".contains(hostString)) {
                        intent = new Intent(con, SearchCategoryActivity.class);

                        // The first slot, the group code, is always empty in this path; only the
                        // three category levels come from the URL.
                        String[] gdCodes = new String[]{"",
                                uriHelper.getParameterWithDefaultValue("gdlc_cd", ""),
                                uriHelper.getParameterWithDefaultValue("gdmc_cd", ""),
                                uriHelper.getParameterWithDefaultValue("gdsc_cd", "")};
                        String[] gdNames = new String[]{"",
                                uriHelper.getParameterWithDefaultValue("gdlc_nm", ""),
                                uriHelper.getParameterWithDefaultValue("gdmc_nm", ""),
                                uriHelper.getParameterWithDefaultValue("gdsc_nm", "")};

                        SearchInfo sInfo = new SearchInfo(gdCodes, gdNames);

                        intent.putExtra("searchHistory", sInfo);

                    } else if ("qoo10://searchtotal".contains(hostString)) {
                        // A search link without search_str opens nothing and returns at once.
                        if (TextUtils.isEmpty(uriHelper.getParameterWithDefaultValue("search_str", "")))
                            return;

                        intent = new Intent(con, SearchTotalActivity.class);
                        intent.putExtra("keyword",
                                uriHelper.getParameterWithDefaultValue("search_str", ""));

                    } else if ("qoo10://searchcategorygroup".contains(hostString)) {
                        intent = new Intent(con, GroupCategoryActivity.class);

                        // Missing title and group_code fall back to "Women's Fashion" and "1".
                        intent.putExtra("title",
                                uriHelper.getParameterWithDefaultValue("title", "Women's Fashion"));
                        intent.putExtra("groupPosition",
                                uriHelper.getParameterWithDefaultValue("group_code", "1"));

                    } else if ("qoo10://searchimage".contains(hostString)) {
                        intent = new Intent(con, ImageSearchResultActivity.class);

                        String[] gdCodes = new String[]{"",
                                uriHelper.getParameterWithDefaultValue("gdlc_cd", ""),
                                uriHelper.getParameterWithDefaultValue("gdmc_cd", ""),
                                uriHelper.getParameterWithDefaultValue("gdsc_cd", "")};
                        String[] gdNames = new String[]{"",
                                uriHelper.getParameterWithDefaultValue("gdlc_nm", ""),
                                uriHelper.getParameterWithDefaultValue("gdmc_nm", ""),
                                uriHelper.getParameterWithDefaultValue("gdsc_nm", "")};

                        SearchInfo sInfo = new SearchInfo(gdCodes, gdNames);
                        sInfo.setImageUrl(uriHelper.getParameterWithDefaultValue("imageUrl", ""));

                        intent.putExtra("searchHistory", sInfo);

                    } else {

                        // Unmatched hosts open the whole scheme URL in the web activity.
                        intent = new Intent(con, ShoppingWebActivity.class).putExtra("url", finalUrl);
                    }

                    if (newTaskFlag) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // When the previous URL equals this one, nothing is launched; the stored
                    // gender is cleared instead.
                    if (checkUrl && prevAppUrl != null && finalUrl != null && prevAppUrl.equals(finalUrl)) {
                        PreferenceManager.getInstance(con).setSelectedGenderValue("");
                    } else {
                        con.startActivity(intent);
                    }
                    return;

                } else {

                    Class<?> cls;
                    // Exact host matching; unknown hosts, as in the other branch, go to the web
                    // activity.
                    switch (uriChecker.getUriHelper().getHost()) {
                        case "timesale":
                            cls = TimeSaleActivity.class;
                            break;
                        case "dailydeal":
                            cls = DailyDealActivity.class;
                            break;
                        case "groupbuy":
                            cls = GroupBuyActivity.class;
                            break;
                        case "todaysale":
                            cls = TodaysSaleActivity.class;
                            break;
                        case "qrcode":
                            cls = CaptureActivity.class;
                            break;
                        case "qbox":
                            cls = QboxActivity.class;
                            break;
                        case "history":
                            cls = HistoryActivity.class;
                            break;
                        case "bestseller":
                            String gender;
                            cls = BestSellerActivity.class;

                            gender = uriChecker.getUriHelper().getParamterValue("gender", "");

                            if (!TextUtils.isEmpty(gender)) {
                                if ("f".equalsIgnoreCase(gender) || "female".equalsIgnoreCase(gender)) {
                                    gender = "f";

                                } else if ("m".equalsIgnoreCase(gender) || "male".equalsIgnoreCase(gender)) {
                                    gender = "m";
                                } else {
                                    gender = "";
                                }

                                PreferenceManager.getInstance(con).setSelectedGenderValue(gender);
                            }
                            break;
                        default:
                            cls = ShoppingWebActivity.class;
                            break;
                    }

                    Intent intent = new Intent(con, cls);
                    // Only the web activity needs the URL; native screens are opened without
                    // extras.
                    if (cls == ShoppingWebActivity.class) intent.putExtra("url", finalUrl);

                    if (newTaskFlag)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (checkUrl && prevAppUrl != null && finalUrl != null && prevAppUrl.equals(finalUrl)) {
                        PreferenceManager.getInstance(con).setSelectedGenderValue("");
                    } else {
                        con.startActivity(intent);
                    }
                    return;
                }

            } else if (uriChecker.isQStyleScheme()) {

                // The style scheme supports fewer native targets; everything else goes to the web
                // activity.
                UriHelper uriHelper  = new UriHelper(finalUrl);
                String hostString = uriHelper.getHost();

                Intent intent;
                if ("qoo10://qrcode".contains(hostString)) {

                    intent = new Intent(con, CaptureActivity.class);
                } else if ("qoo10://qbox".contains(hostString)) {

                    intent = new Intent(con, QboxActivity.class);
                } else if ("qoo10://categorymap".contains(hostString)) {

                    intent = new Intent(con, CategoryActivity.class);
                } else if ("qoo10://searchcategory".contains(hostString)) {
                    intent = new Intent(con, SearchCategoryActivity.class);

                    String[] gdCodes = new String[]{"",
                            uriHelper.getParameterWithDefaultValue("gdlc_cd", ""),
                            uriHelper.getParameterWithDefaultValue("gdmc_cd", ""),
                            uriHelper.getParameterWithDefaultValue("gdsc_cd", "")};
                    String[] gdNames = new String[]{"",
                            uriHelper.getParameterWithDefaultValue("gdlc_nm", ""),
                            uriHelper.getParameterWithDefaultValue("gdmc_nm", ""),
                            uriHelper.getParameterWithDefaultValue("gdsc_nm", "")};

                    SearchInfo sInfo = new SearchInfo(gdCodes, gdNames);
                    intent.putExtra("searchHistory", sInfo);

                } else {

                    intent = new Intent(con, ShoppingWebActivity.class).putExtra("url", finalUrl);
                }

                if (newTaskFlag)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The same skip rule as the other scheme branches applies.
                if (checkUrl && prevAppUrl != null && finalUrl != null && prevAppUrl.equals(finalUrl)) {
                    PreferenceManager.getInstance(con).setSelectedGenderValue("");
                } else {
                    con.startActivity(intent);
                }
                return;

            }//외부 딥링크 scheme - end

            /**
             * PDF 파일 확인후 외부 파일 리더기를 통해 파일 오픈 처리
             */
            if(uriChecker.isPdfFile()) {
                // PDF links are handed to an external viewer and skip every routing rule below.
                startPDFFileViewer(con, finalUrl);
                return;

            }

            String pkgName = con.getPackageName();
            // For this package a URL of another service nation triggers the nation-move flow,
            // unless its host matches the configured exception pattern.
            if (pkgName.equals("net.sytador.shopping.sg")) {

                if(ServiceNationType.getTargetNation(con, finalUrl) != serviceNationType
                        && !uriChecker.hasTargetPatternHost(AppInitializer.sApplicationInfo.getDomainChangeExceptionPattern())) {

                    // When the nation can be switched, a dialog offers to move; otherwise only a
                    // CN or HK link shows an alert.
                    if(ServiceNationType.canChangeNation(con, ServiceNationType.getTargetNation(con, finalUrl).name())) {
                        MoveNationDialog noticeDialog = new MoveNationDialog(con, ServiceNationType.getTargetNation(con, finalUrl).name()) {
                            @Override
                            public void onCancel() {
                                // On cancel, the intro screen is relaunched only when the app is
                                // not otherwise running, so a cold start from a link still lands
                                // somewhere.
                                if(!AppInitializer.getInstance(con).isAppRunning(con)) {
                                    Intent intent = new Intent(con, IntroBannerActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    con.startActivity(intent);
                                }
                            }

                            @Override
                            public void onMove() {
                                Intent mainActivityIntent = new Intent(con, IntroBannerActivity.class);
                                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // The intro screen gets isAppFinish and the target URL so it can
                                // restart into the new nation and then open the link.
                                mainActivityIntent.putExtra("isAppFinish", true);
                                mainActivityIntent.putExtra("appIntentUrl", finalUrl);
                                con.startActivity(mainActivityIntent);
                            }

                            @Override
                            public void requestRelateLogin(String nationCode) {
                                Intent intent = new Intent(con, RelatedLoginActivity.class);
                                // RelatedLoginActivity receives the nation code under the "url"
                                // key and the link to open afterwards under "nextUrl".
                                intent.putExtra("url", nationCode);
                                intent.putExtra("nextUrl", finalUrl);
                                con.startActivity(intent);

                                //nc나 qbox와같이 단독액티비티로 실행된는 경우 동작
                                //현재액티비티를 닫는다.
                                if(con instanceof CaptureActivity) {
                                    ((CaptureActivity) con).finish();
                                }
                            }
                        };

                        noticeDialog.show();

                    } else {
                        String countryCode = ServiceNationType.getTargetNation(con, finalUrl).name();

                        // The alert needs an Activity context; with any other context nothing is
                        // shown.
                        if((countryCode.equalsIgnoreCase("CN") || countryCode.equalsIgnoreCase("HK")) && con instanceof Activity) {
                            showAlertStyle1((Activity) con, con.getString(R.string.can_not_connect_cn_hk));
                        }
                    }

                } else {//국가가 맞는 경우

                    // Native screens are used only when the path is in native_match_list and full
                    // scheme checking was requested; otherwise the link goes through
                    // startUrlLinkActivity.
                    if (uriChecker.hasTargetPatternPath(Arrays.asList(con.getResources().getStringArray(R.array.native_match_list)))
                            && checkSchemeFull) {
                        startTargetActivity(con, uriChecker.getUriHelper(), newTaskFlag);

                    } else {

                        startUrlLinkActivity(con, finalUrl, script, prevAppUrl, newTaskFlag, checkUrl);

                    }
                }
            } else if (pkgName.equals("xyz.quube.mobile")) {//Quubee 처리

                // For this package the cross-app link patterns are checked inline rather than
                // through startUrlLinkActivity.
                if (uriChecker.hasTargetPatternPath(Arrays.asList(con.getResources().getStringArray(R.array.native_match_list)))
                        && checkSchemeFull) {
                    startTargetActivity(con, uriChecker.getUriHelper(), newTaskFlag);

                } else if (Pattern.matches("(http|https)://.*.shopsite.*/live10link/.*", finalUrl)) {
                    if (isInstalledApplication(con, "net.sytador.qpost")) {
                        sendSchemeWithPackageName(con, "net.sytador.qpost", "run", finalUrl);
                    } else {
                        sendIntentActionView(con, finalUrl);
                    }
                } else if (Pattern.matches("(http|https)://.*.shopsite.*/appintent/.*", finalUrl)) {
                    if (isInstalledApplication(con, "net.sytador.shopping.sg")) {
                        sendExecuteScheme(con, "net.sytador.shopping.sg", finalUrl);
                    } else {
                        sendIntentActionView(con, finalUrl);
                    }
                } else if (Pattern.matches("(http|https)://.*.mallsite.example/appintent/.*", finalUrl)) {
                    if (isInstalledApplication(con, "com.m18.mobile.android")) {
                        sendExecuteScheme(con, "com.m18.mobile.android", finalUrl);
                    } else {
                        sendIntentActionView(con, finalUrl);
                    }
                } else if (Pattern.matches("(http|https)://.*.shopsite-sg.example/primelink/.*", finalUrl)) {
                    if (isInstalledApplication(con, "net.sytador.qstyle.sg")) {
                        sendExecuteScheme(con, "net.sytador.qstyle.sg", finalUrl);
                    } else {
                        sendIntentActionView(con, finalUrl);
                    }
                } else if (Pattern.matches("(http|https)://.*.shopsite.*/qstyleintent/.*", finalUrl)) {
                    if (isInstalledApplication(con, "mobile.qoo10.qstl20")) {
                        sendExecuteScheme(con, "mobile.qoo10.qstl20", finalUrl);
                    } else {
                        sendIntentActionView(con, finalUrl);
                    }
                } else {

                    Intent intent = new Intent(con, ShoppingWebActivity.class);
                    String targetUrl = finalUrl;

                    // In developer mode, URLs on the site cookie domain are rewritten to the test
                    // server by replacing the protocol text and then the host text with those of
                    // the test URL.
                    if (DefaultDataManager.getInstance(con).isDeveloperMode()) {
                        String devHost = DefaultDataManager.getInstance(con).getCurrentTestUrl();

                        if (!TextUtils.isEmpty(devHost)) {
                            if (uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {

                                UriHelper helper = new UriHelper(devHost);
                                targetUrl = targetUrl.replace(uriChecker.getUriHelper().getProtocol(), helper.getProtocol());
                                targetUrl = targetUrl.replace(uriChecker.getUriHelper().getHost(), helper.getHost());

                            }
                        }
                    }

                    intent.putExtra("url", targetUrl);
                    intent.putExtra("script", script);

                    if (newTaskFlag)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The duplicate check compares against the rewritten URL, and no gender reset
                    // happens in this branch.
                    if (checkUrl && prevAppUrl != null && prevAppUrl.equals(targetUrl)) {
                        return;
                    }
                    con.startActivity(intent);
                }
            } else if (pkgName.equals("mobile.qoo10.qstl20")) {

                // This package uses its own native match list.
                if (uriChecker.hasTargetPatternPath(Arrays.asList(con.getResources().getStringArray(R.array.qstyle_native_match_list)))
                        && checkSchemeFull) {

                    startTargetActivity(con, uriChecker.getUriHelper(), newTaskFlag);

                } else {
                    startUrlLinkActivity(con, finalUrl, script, prevAppUrl, newTaskFlag, checkUrl);
                }
            } else {

                // For every other package native matching does not depend on checkSchemeFull.
                if (uriChecker.hasTargetPatternPath(Arrays.asList(con.getResources().getStringArray(R.array.native_match_list)))) {

                    startTargetActivity(con, uriChecker.getUriHelper(), newTaskFlag);

                } else {

                    startUrlLinkActivity(con, finalUrl, script, prevAppUrl, newTaskFlag, checkUrl);

                }
            }
        }
    }


    /**
     * PDF 파일을 외부 뷰어로 오픈한다.
     *
     * @param pPackageContext
     * @param pUrl
     */
    public static void startPDFFileViewer(final Context pPackageContext, final String pUrl) {
        // Any failure, such as having no PDF viewer, is printed and swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(pUrl), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pPackageContext.startActivity(intent);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    public static void startTargetActivity(Context context, UriHelper uriHelper, boolean newTaskFlag) {

        // Stays true unless a native intent is built, in which case the web fallback below is
        // skipped.
        boolean startWebActivity = true;

        // The path is lower-cased, so every pattern is lower-cased too before matching.
        String path = uriHelper.getPath().toLowerCase();
        Map<String, String> params = uriHelper.getParametersMap();

        Intent intent = null;
        if (path.matches(".*/Deal/TimeSale.aspx.*".toLowerCase())) {
            intent = new Intent(context, TimeSaleActivity.class);

            String gdNo = uriHelper.getAnchor();
            // An anchor such as "g_12345" selects that item: the extra receives "12345"; other
            // anchors are ignored.
            if (!TextUtils.isEmpty(gdNo) && gdNo.startsWith("g_")) {
                gdNo = gdNo.replace("g_", "");
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, gdNo);
            }

            // A non-empty "fit" parameter is passed through to the deal screen unchanged.
            if(!TextUtils.isEmpty(params.get("fit"))) {
                intent.putExtra(DealsBaseActivity.FIT_DATA_KEY, params.get("fit"));
            }

        } else if (path.matches(".*/Deal/DailyDeal.aspx.*".toLowerCase())) {
            intent = new Intent(context, DailyDealActivity.class);

            String gdNo = uriHelper.getAnchor();
            if (!TextUtils.isEmpty(gdNo) && gdNo.startsWith("g_")) {
                gdNo = gdNo.replace("g_", "");
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, gdNo);
            }

            if(!TextUtils.isEmpty(params.get("fit"))) {
                intent.putExtra(DealsBaseActivity.FIT_DATA_KEY, params.get("fit"));
            }

        } else if (path.matches(".*/Deal/GroupBuy.aspx.*".toLowerCase())) {
            intent = new Intent(context, GroupBuyActivity.class);

            String gdNo = uriHelper.getAnchor();
            if (!TextUtils.isEmpty(gdNo) && gdNo.startsWith("g_")) {
                gdNo = gdNo.replace("g_", "");
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, gdNo);
            }

            if(!TextUtils.isEmpty(params.get("fit"))) {
                intent.putExtra(DealsBaseActivity.FIT_DATA_KEY, params.get("fit"));
            }

        } else if (path.matches(".*/My/Navigation.aspx.*".toLowerCase())) {
            intent = new Intent(context, QboxActivity.class);

        } else if (path.matches(".*/Category/CategoryMap.aspx.*".toLowerCase())) {
            intent = new Intent(context, CategoryActivity.class);

        } else if (path.matches(".*/Category/Group.aspx.*".toLowerCase())) {
            // The group screen opens only with a non-empty "g" parameter; without it the URL opens
            // in the web activity.
            if (params != null) {
                String groupPosition = params.get("g");
                if (!TextUtils.isEmpty(groupPosition)) {
                    intent = new Intent(context, GroupCategoryActivity.class);
                    intent.putExtra("groupPosition", groupPosition);
                }
            }
        } else if (path.matches(".*/Bestsellers/.*".toLowerCase())) {
            // Common prefixes are stripped before the stricter match, so
            // "/gmkt.inc/mobile/bestsellers/" becomes "/bestsellers/", which matches the
            // exact-path pattern.
            path = path.replace("/gmkt.inc", "").replace("/mobile", "");
            if (path.matches(".*/Bestsellers/Default.aspx.*".toLowerCase()) || path.matches("^/Bestsellers/$".toLowerCase())) {
                intent = new Intent(context, BestSellerActivity.class);

                String gdNo = uriHelper.getAnchor();
                String gender;

                gender = uriHelper.getParamterValue("gender", "");

                if (!TextUtils.isEmpty(gdNo) && gdNo.startsWith("g_")) {
                    gdNo = gdNo.replace("g_", "");
                    // A "g_" anchor on a bestseller link is stored as the selected item number
                    // rather than passed as an extra.
                    PreferenceManager.getInstance(context).setSelectedGdNoValue(gdNo);
                }

                if ("f".equalsIgnoreCase(gender) || "female".equalsIgnoreCase(gender)) {
                    gender = "f";

                } else if ("m".equalsIgnoreCase(gender) || "male".equalsIgnoreCase(gender)) {
                    gender = "m";

                } else {
                    gender = "";
                }

                // Unlike the scheme routes, the gender is written even when absent, resetting any
                // previous choice to "".
                PreferenceManager.getInstance(context).setSelectedGenderValue(gender);
            }

        } else if (path.matches(".*/Category/.*".toLowerCase())) {
            path = path.replace("/gmkt.inc", "").replace("/mobile", "");
            if (path.matches(".*/Category/Default.aspx.*".toLowerCase()) || path.matches("^/Category/$".toLowerCase())) {
                if (params != null) {
                    String g = params.get("g");
                    String gdlc_cd = params.get("gdlc_cd");
                    String gdmc_cd = params.get("gdmc_cd");
                    String gdsc_cd = params.get("gdsc_cd");

                    // At least one category code must be present; otherwise nothing native is
                    // built and the web activity opens.
                    if (!TextUtils.isEmpty(g) || !TextUtils.isEmpty(gdlc_cd) || !TextUtils.isEmpty(gdmc_cd) || !TextUtils.isEmpty(gdsc_cd)) {
                        String[] gdCodes = new String[]{
                                (TextUtils.isEmpty(g) ? "" : g),
                                (!TextUtils.isEmpty(gdlc_cd) ? gdlc_cd : ""),
                                (!TextUtils.isEmpty(gdmc_cd) ? gdmc_cd : ""),
                                (!TextUtils.isEmpty(gdsc_cd) ? gdsc_cd : "")};

                        // Category names are looked up from multi-language contents; the group
                        // name slot stays empty.
                        String[] gdNames = new String[]{"",
                                LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", gdlc_cd, ""),
                                LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", gdmc_cd, ""),
                                LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", gdsc_cd, "")};
                        SearchInfo searchInfo = new SearchInfo(gdCodes, gdNames);

                        intent = new Intent(context, SearchCategoryActivity.class);
                        intent.putExtra("searchHistory", searchInfo);
                    }
                }
            }
        } else if (path.matches(".*/Search/.*".toLowerCase())) {

            path = path.replace("/gmkt.inc", "").replace("/mobile", "");
            if (path.matches(".*/Search/Default.aspx.*".toLowerCase()) || path.matches("^/Search/$".toLowerCase())) {
                if (params != null) {
                    String keyword = params.get("keyword");
                    // A search page without a keyword falls through to the web activity.
                    if (!TextUtils.isEmpty(keyword)) {
                        intent = new Intent(context, SearchTotalActivity.class);
                        intent.putExtra("keyword", keyword);
                    }
                }
            }
        }

        if (intent != null) {
            if(newTaskFlag)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            startWebActivity = false;
        }

        if (startWebActivity) {
            // The fallback opens the URI as rebuilt by UriHelper, not the caller's original
            // string.
            String tempFinalUrl = uriHelper.getUri().toString();
            intent = new Intent(context, ShoppingWebActivity.class);
            intent.putExtra("url", tempFinalUrl);
            if (newTaskFlag) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

    }

    public static void startUrlLinkActivity(Context context, String finalUrl, String script,
                                            String prevAppUrl, boolean newTaskFlag, boolean checkUrl) {

        Intent intent;

        // Checks the cross-app link patterns in order; the first full match decides, and unmatched
        // URLs end in the general web branch.
        if (Pattern.matches("(http|https)://.*.shopsite.*/live10link/.*", finalUrl)) {

            if (isInstalledApplication(context, "net.sytador.qpost")) {

                sendSchemeWithPackageName(context, "net.sytador.qpost", "run", finalUrl);

            } else {
                sendIntentActionView(context, finalUrl);
            }

        } else if (Pattern.matches("(http|https)://.*.shopsite.*/appintent/.*", finalUrl)) {

            // When the running app is itself the link's target, the link opens in its own web
            // activity instead of being sent out.
            if (context.getPackageName().equals("net.sytador.shopping.sg")) {

                intent = new Intent(context, ShoppingWebActivity.class);
                intent.putExtra("url", finalUrl);
                if (newTaskFlag) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

            }  else if (isInstalledApplication(context, "net.sytador.shopping.sg")) {
                sendExecuteScheme(context, "net.sytador.shopping.sg", finalUrl);

            } else {
                sendIntentActionView(context, finalUrl);
            }

        } else if (Pattern.matches("(http|https)://.*.mallsite.example/appintent/.*", finalUrl)) {
            if (context.getPackageName().equals("com.m18.mobile.android")) {

                intent = new Intent(context, ShoppingWebActivity.class);
                intent.putExtra("url", finalUrl);
                if (newTaskFlag) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if (isInstalledApplication(context, "com.m18.mobile.android")) {

                sendExecuteScheme(context, "com.m18.mobile.android", finalUrl);
            } else {

                sendIntentActionView(context, finalUrl);
            }
        } else if (Pattern.matches("(http|https)://.*.shopsite-sg.example/primelink/.*", finalUrl)) {

            if (isInstalledApplication(context, "net.sytador.qstyle.sg")) {
                sendExecuteScheme(context, "net.sytador.qstyle.sg", finalUrl);

            } else {
                sendIntentActionView(context, finalUrl);
            }

        } else if (Pattern.matches("(http|https)://.*.cubesite.example/appintent/.*", finalUrl)) {// quubee 앱 인텐트 처리(html 내에서)

            if (isInstalledApplication(context, "xyz.quube.mobile")) {
                sendExecuteScheme(context, "xyz.quube.mobile", finalUrl);

            } else {
                sendIntentActionView(context, finalUrl);
            }

        } else if (Pattern.matches("^(http|https)://.+\\.cubesite\\.example.*", finalUrl)) {//quube 처리
            if (isInstalledApplication(context, "xyz.quube.mobile")) {
                sendExecuteScheme(context, "xyz.quube.mobile", finalUrl);

            } else {
                sendIntentActionView(context, finalUrl);
            }

        } else if (Pattern.matches("(http|https)://.*.shopsite.*/qstyleintent/.*", finalUrl)) {

            if(context.getPackageName().equals("mobile.qoo10.qstl20")) {

                //Activity를 띄우자.
                intent = new Intent(context, ShoppingWebActivity.class);
                intent.putExtra("url", finalUrl);
                intent.putExtra("script", script);
                if(newTaskFlag) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

            } else if(isInstalledApplication(context, "mobile.qoo10.qstl20")) {

                sendExecuteScheme(context, "mobile.qoo10.qstl20", finalUrl);

            } else {

                sendIntentActionView(context, finalUrl);
            }

        } else {// General UrlLink
            intent = new Intent(context, ShoppingWebActivity.class);
            intent.putExtra("url", finalUrl);
            intent.putExtra("script", script);

            if(newTaskFlag) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Only the general web branch checks prevAppUrl; the cross-app branches above always
            // launch.
            if(checkUrl && prevAppUrl != null && finalUrl != null && prevAppUrl.equals(finalUrl)) {
                return;
            }

            context.startActivity(intent);
        }
    }

    //패키지별 스킴으로 Deep Link 처리(앱이 없으면 브라우저로 연다)
    public static void startDeepLinkUrl(Context context, String deepLinkUrl, String packageName){

        // Chooses the target app's scheme from the package name: "run" for the chat app and
        // "execute" for the others. An unlisted package does nothing at all, and any listed
        // package that is not installed opens the URL in a browser.
        if("net.sytador.qpost".equalsIgnoreCase(packageName)) {
            if(AppUtils.isInstalledApplication(context, "net.sytador.qpost")){
                sendScheme(context, "qtalk", "run", deepLinkUrl);
            } else {
                sendIntentActionView(context, deepLinkUrl);
            }

        } else if("net.sytador.shopping.sg".equalsIgnoreCase(packageName)){
            if(AppUtils.isInstalledApplication(context, "net.sytador.shopping.sg")){
                sendScheme(context, "qoo10sg", "execute", deepLinkUrl);
            } else {
                sendIntentActionView(context, deepLinkUrl);
            }

        } else if("com.m18.mobile.android".equalsIgnoreCase(packageName)){
            if(AppUtils.isInstalledApplication(context, "com.m18.mobile.android")){
                sendScheme(context, "m18", "execute", deepLinkUrl);
            } else {
                sendIntentActionView(context, deepLinkUrl);
            }

        } else if("net.sytador.qstyle.sg".equalsIgnoreCase(packageName)){
            if(AppUtils.isInstalledApplication(context, "net.sytador.qstyle.sg")){
                sendScheme(context, "qstylesg", "execute", deepLinkUrl);
            } else {
                sendIntentActionView(context, deepLinkUrl);
            }

        } else if("xyz.quube.mobile".equalsIgnoreCase(packageName)){
            if(AppUtils.isInstalledApplication(context, "xyz.quube.mobile")){
                sendScheme(context, "qube", "execute", deepLinkUrl);
            } else {
                sendIntentActionView(context, deepLinkUrl);
            }

        } else if("mobile.qoo10.qstl20".equalsIgnoreCase(packageName)){
            if(AppUtils.isInstalledApplication(context, "mobile.qoo10.qstl20")){
                sendScheme(context, "qstl20", "execute", deepLinkUrl);
            } else {
                sendIntentActionView(context, deepLinkUrl);
            }

        }
    }

    public static int getCountryId(String countryCode) {
        // Maps a country code, ignoring case, to a site-name string resource.
        if ("sg".equalsIgnoreCase(countryCode)) {
            return R.string.site_sg;

        } else if ("my".equalsIgnoreCase(countryCode)) {
            return R.string.site_my;

        } else if ("id".equalsIgnoreCase(countryCode)) {
            return R.string.site_id;

        } else if ("hk".equalsIgnoreCase(countryCode)) {
            return R.string.site_hk;

        } else if ("cn".equalsIgnoreCase(countryCode)) {
            return R.string.site_cn;

        } else if ("in".equalsIgnoreCase(countryCode)) {
            // "in" maps to the site_us resource.
            return R.string.site_us;
        }

        // Unknown or null codes fall back to the SG site name.
        return R.string.site_sg;
    }

    public static String getMobilePassUrl(String oauthKey, String orgNationCode, String nextUrl) {
        // Builds the mobile-pass URL on the SSL site root with next_url, oauth_key and
        // org_nation_cd; an empty or null nation code is sent as "".
        String mobilePassPath = AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MobilePass.aspx";
        UriHelper helper = new UriHelper(mobilePassPath);
        helper.addParameter("next_url", nextUrl, true);
        helper.addParameter("oauth_key", oauthKey, true);
        helper.addParameter("org_nation_cd", (TextUtils.isEmpty(orgNationCode) ? "" : orgNationCode), true);

        return helper.getUri().toString();
    }

    public static String getMobilePassUrl(String baseUrl, String oauthKey, String orgNationCode, String nextUrl) {
        // Same URL as above but built on a caller-supplied base URL.
        String mobilePassPath = baseUrl + "/gmkt.inc/Mobile/MobilePass.aspx";
        UriHelper helper = new UriHelper(mobilePassPath);
        helper.addParameter("next_url", nextUrl, true);
        helper.addParameter("oauth_key", oauthKey, true);
        helper.addParameter("org_nation_cd", (TextUtils.isEmpty(orgNationCode) ? "" : orgNationCode), true);

        return helper.getUri().toString();
    }

    public static String getShareImageLogoUrl(Context context) {
        // Nations other than QB use the default logo.
        if(ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            return "https://images.example/share/logo_qb.png";

        } else {
            return "http://images.example/share/logo_800x800.png";
        }
    }


    /**
     * Default language code를 가져옴(서버 통신시 특정 국가 지정 관련 사용)
     *
     * @return 언어 코드 ("en", "zh-cn", "id" ...)
     */
    public static String getDefaultLangCode(Context context) {
        String langType;

        // The order of checks matters: US uses the device language first, then QB is fixed to
        // "en", M18 uses the site default, and other nations use the device language only on first
        // install.
        if(ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            langType = getLangCodeByDeviceSetting();

        } else if(ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            langType = "en";

        } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
            langType = getSiteDefaultLangCode();

        } else if (DefaultDataManager.getInstance(context).isFirstInstall()){
            langType = getLangCodeByDeviceSetting();

        } else {
            langType = getSiteDefaultLangCode();

        }

        return langType;
    }

    public static Locale getSystemLocale() {
        // Uses the system resources' configuration, so per-app locale overrides are ignored; the
        // first entry of the locale list is the user's primary language.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    /**
     * 사이트별 디폴트 언어 코드 구함
     * @return
     */
    public static String getSiteDefaultLangCode() {

        // Maps the push service nation to a language code; any nation not listed stays "en".
        String languageCode = "en";

        ServiceNationType pushType = DefaultDataManager.getInstance(CommApplication.sAppContext)
                .getServiceNationPushType(CommApplication.sAppContext);

        if (pushType == ServiceNationType.SG) {
            languageCode  = "en";
        } else if (pushType == ServiceNationType.US) {
            languageCode  = "en";
        }  else if (pushType == ServiceNationType.ID) {
            languageCode   = "id";
        } else if (pushType == ServiceNationType.MY) {
            languageCode  = "en";
        } else if (pushType == ServiceNationType.CN) {
            languageCode  = "zh-cn";
        } else if (pushType == ServiceNationType.HK) {
            languageCode = "zh-hk";
        } else if (pushType == ServiceNationType.M18) {
            languageCode = "zh-cn";
        } else if (pushType == ServiceNationType.QB) {
            languageCode = "en";
        }

        return languageCode;
    }

    /**
     * 기기에서 설정한 언어 코드에 따라 해당 국가 언어가 서비스 중인 경우 해당 언어 코드 설정. <br>
     * ex) 한국어면 ko, 일본어면 ja, 스페인어면 es 등...<br>
     * 그 외의 언어는 사이트 디폴트 언어 코드를 설정<br>
     *
     * @return 지정된 국가별 언어코드 (ko, ja, zh-cn, zh-hk, es ...)
     */
    public static String getLangCodeByDeviceSetting() {
        // Turns the device language into a supported code, falling back to the site default for
        // other languages.
        String languageCode = "";

        Locale systemLocale = getSystemLocale();

        String language = systemLocale.getLanguage();
        String country = systemLocale.getCountry();

        String siteLangCode = getSiteDefaultLangCode();

        if(language != null) {
            if (language.equals("zh")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on the script decides: "Hant" gives zh-hk, "Hans" gives zh-cn,
                    // and no script gives the site default, so zh_TW without a script falls back
                    // to the site language.
                    if ("Hant".equalsIgnoreCase(systemLocale.getScript())) {
                        languageCode = language + "-hk";
                    } else {
                        languageCode = siteLangCode;
                    }

                    if ("Hans".equalsIgnoreCase(systemLocale.getScript())) {
                        languageCode = language + "-cn";
                    }
                } else {
                    // Before Lollipop the country decides instead: HK, TW or "HANT" give zh-hk and
                    // any other country gives zh-cn.
                    if (country != null) {
                        if (country.equals("HK") || country.equals("TW") || country.equals("HANT")) {
                            languageCode = language + "-hk";
                        } else {
                            languageCode = language + "-cn";
                        }
                    } else {
                        languageCode = language + "-cn";
                    }
                }
            } else if (language.equals("ja") || language.equals("ko") ) {
                languageCode = language;
            } else if(language.equals("in")) {
                languageCode = "id";
            } else if (language.equals("th")) {
                languageCode = "th";
            } else if (language.equals("ru")) {
                languageCode = "ru";
            } else if (language.equals("vi")) {
                languageCode = "vi";
            } else if (language.equals("es")) {
                languageCode = "es";
            } else if (language.equals("de")) {
                languageCode = "de";
            } else {
                languageCode = siteLangCode;
            }
        } else {
            languageCode = siteLangCode;
        }

        return languageCode;
    }

    public static void showTestSystemDialog(Context context) {

        // Does nothing unless the context is an Activity, because the window is added on its UI
        // thread.
        if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> {

                    WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

                    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
                    localLayoutParams.gravity = Gravity.CENTER;
                    // TYPE_APPLICATION places the view in an ordinary application window, so no
                    // overlay permission is involved.
                    localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    localLayoutParams.alpha = 1.0f;
                    localLayoutParams.packageName = context.getPackageName();
                    localLayoutParams.buttonBrightness = 1f;
                    localLayoutParams.windowAnimations = android.R.style.Animation_Dialog;

                    View localView = View.inflate(context, R.layout.view_system_alert, null);

                    TextView contentText = localView.findViewById(R.id.tv_contentText);

                    contentText.setText("Test System message");

                    Button okaButton = localView.findViewById(R.id.btn_okay);

                    // The view is added directly to the window manager; nothing here removes it
                    // again.
                    manager.addView(localView, localLayoutParams);
                });
            }
        }
    }


    /**
     * 최초 설치시 언어에 따른 Ship To 정보<br>
     * Ship To 시작 국가 속성에 따른 해당 국가로 설정
     *
     * @param context
     *
     * @return
     */
    public static String getFirstShipToNation(Context context) {

        // Chooses the ship-to nation for the user agent and first-run setup; the result depends on
        // which service nations the app serves.
        String deviceNation = "";

        if(ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB, ServiceNationType.IN)){

            // For these nations the stored delivery nation comes first and is kept whenever it is
            // non-empty.
            deviceNation = PreferenceManager.getInstance(context).getDeliveryNationCd();

            // A logged-in user without a stored nation falls back to the login's last delivery
            // nation, and then to the device country.
            if (PreferenceLoginManager.getInstance(context).isLogin()) {

                if (TextUtils.isEmpty(deviceNation)) {
                    //배송국가코드를 로그인정보 값을 가져온다.
                    deviceNation = PreferenceLoginManager.getInstance(context).getLastDeliveryNationCd();

                    if(TextUtils.isEmpty(deviceNation)) {

                        deviceNation = getDeviceNation();
                    }
                }
            } else {

                if(TextUtils.isEmpty(deviceNation)) {

                    deviceNation = getDeviceNation();
                }
            }


        } else if(ServiceNationType.containsTargetNation(ServiceNationType.HK)){

            // These nations always use a fixed code regardless of any stored value.
            deviceNation = "HK";

        } else if(ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.M18)){

            deviceNation = "CN";

        } else if(ServiceNationType.containsTargetNation(ServiceNationType.ID)){

            deviceNation = "ID";

        } else if(ServiceNationType.containsTargetNation(ServiceNationType.MY)){

            deviceNation = "MY";

        } else {
            // Nations not listed get "ALL".
            deviceNation = "ALL";
        }

        return deviceNation;
    }

    public static String getDeviceNation() {

        // The system country is upper-cased; an empty country falls back according to the served
        // nation.
        String deviceNation = AppUtils.getSystemLocale().getCountry().toUpperCase();

        if (TextUtils.isEmpty(deviceNation)) {

            if(ServiceNationType.containsTargetNation(ServiceNationType.SG)){

                deviceNation = "SG";
            } else if(ServiceNationType.containsTargetNation(ServiceNationType.QB)) {

                // This fallback value is lower case, unlike the others.
                deviceNation = "all";
            } else {
                //기본값으로 US를 리턴해준다.
                deviceNation = "US";
            }
        }

        return deviceNation;
    }


    public static String getServiceNationHost(Context context) {
        // Maps the service nation to its site host; this uses the context-free
        // getServiceNationType overload, unlike the other helpers here.
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType();
        if (serviceNationType == ServiceNationType.SG) {
            return "shopsite-sg.example";

        } else if (serviceNationType == ServiceNationType.US) {
            return "shopsite-global.example";

        } else if (serviceNationType == ServiceNationType.ID) {
            return "shopsite-id.example";

        } else if (serviceNationType  == ServiceNationType.MY) {
            return "shopsite-my.example";

        } else if (serviceNationType == ServiceNationType.CN) {
            return "shopsite-cn.example";

        }else if (serviceNationType == ServiceNationType.HK) {
            return "shopsite-hk.example";

        } else if (serviceNationType == ServiceNationType.M18) {
            return "mallsite.example";

        } else if (serviceNationType == ServiceNationType.QB) {
            return "cubesite.example";
        }

        // Unknown nations fall back to the SG host.
        return "shopsite-sg.example";
    }


    /**
     * ShipTo 설정 여부 리턴(현재 ShipTo 설정이 없는 첫 설치시만 X)
     *
     * @param context
     *
     * @return
     */
    public static boolean isSetUpShipTo(Context context){
        // A stored delivery nation means set up; otherwise only a logged-in user with a last
        // delivery nation counts.
        if(TextUtils.isEmpty(PreferenceManager.getInstance(context).getDeliveryNationCd())){

            if (PreferenceLoginManager.getInstance(context).isLogin()) {
                return !TextUtils.isEmpty(PreferenceLoginManager.getInstance(context).getLastDeliveryNationCd());
            }else {
                return false;
            }

        }else{
            return true;
        }
    }


    /***
     * QCoin wallet address 변경에 따라 지갑별 패스워드 매칭을 위해 번들 키 값을 변경해야하는데 <br>
     * 기존 지갑의 경우, 처리해야할 부분이 있음 <br>
     *
     * @param context
     */
    public static void checkQCoinWalletAddress(Context context) {

        // Only a logged-in user is handled; the customer number becomes the owner of the migrated
        // biometric data.
        if (PreferenceLoginManager.getInstance(context).isLogin()) {
            final String custNo = PreferenceLoginManager.getInstance(context).getLoginInfoValue().getCustNo();
            final String curAddress = PreferenceLoginManager.getInstance(context).getQcoinWalletAddress();
            PreferenceLoginManager.getInstance(context).getOldQcoinWalletAddress();

            final BiometricDataManager dataMgr = BiometricDataManager.getInstance(context);

            // Migration runs only when a password entry exists for the current wallet address.
            if (QCoinPasswordManager.getInstance(context).existsQCoinPassword(curAddress)) {//해당 주소값 지갑인 경우

                final QCoinKeyDataList.QCoinKeyData keyData = QCoinPasswordManager.getInstance(context).getQCoinKeyData(curAddress);
                // The storage key is derived from the key entry's id through getOriginalId.
                String dataKey = QCoinPasswordManager.getInstance(context).getOriginalId(keyData.getId());

                Runnable run = new Runnable() {
                    public void run() {

                        // The same IV and value are saved twice: under the derived key and under
                        // the fixed "QCOIN_FINDPW" key.
                        dataMgr.saveBiometricsEncData(custNo, dataKey, new AuthData(keyData.getIvSpec(), keyData.getValue(), 0L));

                        dataMgr.saveBiometricsEncData(custNo, "QCOIN_FINDPW", new AuthData(keyData.getIvSpec(), keyData.getValue(), 0L));

                        // The old entry is deleted only after both saves, so a failure part-way
                        // leaves the original in place.
                        QCoinPasswordManager.getInstance(context).deleteQCoinPassword(curAddress);
                    }
                };

                // On the main thread the work moves to a new thread; on any other thread it runs
                // inline.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    new Thread(run).start();
                } else {
                    run.run();
                }
            }
        }

    }


    /**
     * 패키지 이름에 따라서 스킴체계를 가져오고 실행시킨다.
     *
     * @param context
     * @param packageName
     * @param scheme
     * @param inputUrl
     */
    public static void sendSchemeWithPackageName(Context context, String packageName, String scheme, String inputUrl) {

        // Maps a package name, ignoring case, to its URL scheme; an unlisted package leaves the
        // scheme empty, and sendScheme then sends nothing.
        String appScheme = "";

        if ("net.sytador.shopping.sg".equalsIgnoreCase(packageName)) {
            appScheme = "qoo10sg";

        } else if ("net.sytador.qpost".equalsIgnoreCase(packageName)) {
            appScheme = "qtalk";

        } else if ("com.m18.mobile.android".equalsIgnoreCase(packageName)) {
            appScheme = "m18";

        } else if("net.sytador.qstyle.sg".equalsIgnoreCase(packageName)) {
            appScheme = "qstylesg";

        } else if("xyz.quube.mobile".equalsIgnoreCase(packageName)) {
            appScheme = "qube";

        } else if("mobile.qoo10.qstl20".equalsIgnoreCase(packageName)) {
            appScheme = "qstl20";

        }

        sendScheme(context, appScheme, scheme, inputUrl);
    }

    public static void sendScheme(Context context, String appScheme, String scheme, String url) {

        if (!TextUtils.isEmpty(appScheme)) {
            sendIntentActionView(context, new StringBuilder(appScheme).append("://").append(scheme).append("?url=").append(Uri.encode(url)).toString());
        }
    }

    public static void sendExecuteScheme(Context context, String packageName, String inputUrl) {
        // Shortcut that always uses the "execute" action.
        sendSchemeWithPackageName(context, packageName, "execute", inputUrl);
    }

    public static boolean paseAbleToInteger(String containsData) {
        // True only when Integer.valueOf accepts the whole string: " 12" with a space,
        // "2147483648" (out of range) and null all return false.
        try {
            Integer.valueOf(containsData);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public static void goHistory(Context context) {

        // These nations open the history page on the web site; other nations use the native
        // history screen.
        if(ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB, ServiceNationType.MY, ServiceNationType.ID)) {
            String path = "gmkt.inc/Mobile/my/activity/Recitembyhist.aspx";
            startActivityWithUrlFromScheme(context, String.format("%s/%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), path));

        } else {
            Intent historyIntent = new Intent(context, HistoryActivity.class);
            context.startActivity(historyIntent);

        }
    }


    public static int getStatusBarHeight(Context context) {

        int result = 0;

        Resources res = context.getResources();
        // Reads the platform's status bar height resource when present.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        } else {

            // Otherwise estimates 24dp on Android 6.0 and later, 25dp before, rounded up: 24dp at
            // density 2.75 gives 66px.
            final int DEFAULT_DIMENSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
            result = (int) Math.ceil(DEFAULT_DIMENSION * res.getDisplayMetrics().density);
        }

        return result;
    }


    /**
     * 국가별로 다른 저장소 아이콘 받환.
     *
     * @return
     */
    public static int getMameIconDrawableID() {

        // Defaults to the general icon and switches to the QB icon only for that nation.
        int localResourceId = R.drawable.icon_mame76;

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            localResourceId = R.drawable.icon_quubee76;
        }

        return localResourceId;
    }

    public static String getProcessName(Context context) {
        // Finds the running process whose pid equals this process; returns null when the list is
        // null or has no match.
        ActivityManager myActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(myActivityManager.getRunningAppProcesses() != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = myActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                if (process != null) {
                    if (process.pid == android.os.Process.myPid()) {
                        return process.processName;
                    }
                }
            }
        }
        return null;
    }

    public static void executeQoo10Login(Context context) {

        // Builds a login request that opens the login page inside another installed app through
        // its scheme, with a callback into this app's own scheme.
        String packageName = context.getPackageName();
        String loginParam = AppInitializer.sApplicationInfo.getSytadorAppCode();

        String scheme = "";
        String sysScheme = "";
        String schemePath = "appLoginResult";

        if("mobile.qoo10.qstl20".equals(packageName)) {
            scheme = "qstl20://";

            sysScheme = "qoo10sg://";

        } else if("com.m18.mobile.android".equals(packageName)) {
            scheme = "m18://";

            sysScheme = "qoo10sg://";
        }

        String callBackUrl = scheme + schemePath;

        String orgUrl = AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/Login/LoginByApp.aspx";

        String nextUrl = orgUrl + "?app_code=" + loginParam;

        callBackUrl = nextUrl + "&callback_url=" + callBackUrl;

        // The whole login URL is encoded once as the url parameter of the other app's execute
        // scheme.
        String requestUrl = sysScheme + "execute?url=" + Uri.encode(callBackUrl);

        Intent passWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
        passWebIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(passWebIntent);
    }


    public static boolean isQStyleInPackage(Context pPackgeContext) {

        // Exact package-name check for the style package variant.
        return isAppPackage(pPackgeContext, "mobile.qoo10.qstlin");
    }

    /**
     * PriceUtils.discountRateByNation for the callers that pass a context; the rate does not
     * depend on it.
     */
    public static int discountRateByNation(Context context, double origin, double price) {
        return PriceUtils.discountRateByNation(origin, price);
    }

    /**
     * The push type stored by DefaultDataManager.setPushServiceType as written ("FCM", "GDM",
     * ...), or "" when none is stored. Unlike DefaultDataManager.getPushServiceType it does not
     * fold unknown values into FCM.
     */
    public static String getPushTypeString(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(DefaultDataManager.getInstance(context).PUSH_SERVICE_TYPE, "");
    }

    public static boolean isQStylePackage(Context pPackgeContext) {
        // True for either style package or the M18 package.
        return isAppPackage(pPackgeContext, "mobile.qoo10.qstl20") || isAppPackage(pPackgeContext, "mobile.qoo10.qstlin") || isM18Package(pPackgeContext);
    }

    public static boolean isM18Package(Context pPackgeContext) {

        return isAppPackage(pPackgeContext, "com.m18.mobile.android");
    }

    public static boolean isAppPackage(Context pPackgeContext, String pPackageName) {
        // Exact, case-sensitive comparison; a null pPackageName throws NullPointerException.
        return pPackageName.equals(pPackgeContext.getPackageName());
    }



    /**
     * 헤더 영역 높이(px)를 구한다.<br>
     *
     * @param pPackgeContext
     * @param pHasQtalk
     * @param pHasMainArea
     * @param pHasBottonArea
     *
     * @return
     */
    public static int getHeaderHeight(Context pPackgeContext, boolean pHasQtalk, boolean pHasMainArea, boolean pHasBottonArea) {
        // Header height in pixels from fixed dp values: for the style packages 62 with the chat
        // area, else 129 with the main area, 220 with the bottom area, or 44; other packages use
        // 220 with the bottom area or 44.
        int result = 0;
        if(isQStylePackage(pPackgeContext)) {
            if(pHasQtalk) {
                // Values are truncated after conversion: 129dp at density 3 gives 387px, and 62dp
                // at 2.625 gives 162px.
                result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, pPackgeContext.getResources().getDisplayMetrics());

            } else {

                if(pHasMainArea) {
                    result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 129, pPackgeContext.getResources().getDisplayMetrics());

                } else if(pHasBottonArea) {
                    result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, pPackgeContext.getResources().getDisplayMetrics());

                } else {
                    result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, pPackgeContext.getResources().getDisplayMetrics());

                }
            }

        } else{

            if(pHasBottonArea) {
                result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, pPackgeContext.getResources().getDisplayMetrics());
            } else {
                result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, pPackgeContext.getResources().getDisplayMetrics());
            }

        }

        return result;
    }

    /**
     * 기본 헤더 영역 높이(px)를 구한다.
     *
     * @param pPackgeContext
     * @param pHasQtalk
     *
     * @return
     */
    public static int getNormalHeaderHeight(Context pPackgeContext, boolean pHasQtalk) {
        // 62dp only for the style packages with the chat area; everything else is 44dp.
        int result = 0;
        if(isQStylePackage(pPackgeContext)) {

            if(pHasQtalk) {
                result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, pPackgeContext.getResources().getDisplayMetrics());

            } else {
                result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, pPackgeContext.getResources().getDisplayMetrics());
            }

        } else {
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, pPackgeContext.getResources().getDisplayMetrics());

        }

        return result;
    }

    /**
     * 하단 영역 높이(44dp)를 px로 구한다.
     *
     * @param pPackgeContext
     *
     * @return
     */
    public static int getBottomHeight(Context pPackgeContext) {
        // Like the other helpers, the pixel value is truncated by the cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, pPackgeContext.getResources().getDisplayMetrics());
    }



    public static String remoteMessageToJsonString(RemoteMessage remoteMessage) {

        // Merges the FCM message metadata into the JSON carried in the "msg" data field; the
        // result is "" when there is no data or "msg" is not a JSON object.
        String msg = "";
        String serverTo = "";

        // Notification-only messages carry no data map and return "".
        if(!remoteMessage.getData().isEmpty()) {
            if(remoteMessage.getData().get("msg") != null) {
                msg = remoteMessage.getData().get("msg");
            }

            if(remoteMessage.getData().get("to") != null) {
                serverTo = remoteMessage.getData().get("to");
            }

            if(msg != null) {
                try {
                    // A missing "msg" leaves msg as "", and parsing "" throws JSONException,
                    // caught below, so the result is "".
                    JSONObject jsonObject = new JSONObject(msg.toString());
                    jsonObject.put("collapseKey", remoteMessage.getCollapseKey());
                    jsonObject.put("from", remoteMessage.getFrom());
                    jsonObject.put("messageId", remoteMessage.getMessageId());
                    jsonObject.put("messageType", remoteMessage.getMessageType());
                    jsonObject.put("notification", remoteMessage.getNotification());
                    jsonObject.put("originalPriority", remoteMessage.getOriginalPriority());
                    jsonObject.put("priority", remoteMessage.getPriority());
                    jsonObject.put("senderId", remoteMessage.getSenderId());
                    jsonObject.put("sentTime", remoteMessage.getSentTime());
                    jsonObject.put("to", remoteMessage.getTo());
                    // The "to" value from the data map is kept separately as serverTo, next to the
                    // message's own getTo value.
                    jsonObject.put("serverTo", serverTo);
                    jsonObject.put("ttl", remoteMessage.getTtl());

                    // Only a successful parse and merge returns JSON; any JSONException falls
                    // through to "".
                    return jsonObject.toString();
                } catch (JSONException ignored) { }
            }
        }

        return "";
    }


    public static int getGoodsAvgPointToStarCount(int avgPoint) {
        // Buckets the average point into stars: 0 or below gives 0, 1–10 gives 1, 11–20 gives 2,
        // 21–50 gives 3, 51–99 gives 4, and 100 or more gives 5.
        int starCount = 0;

        if (avgPoint <= 0) {
            starCount = 0;

        } else if (avgPoint <= 10) {
            starCount = 1;

        } else if (avgPoint <= 20) {
            starCount = 2;

        } else if (avgPoint <= 50) {
            starCount = 3;

        } else if (avgPoint <= 99) {
            starCount = 4;

        } else {
            starCount = 5;

        }

        return starCount;
    }
}
