/*
 * Keeps per-install app state and resolves which site configuration the running build uses. It
 * also offers device, image, view, XML and app-launch helpers. Site values come from a JSON asset
 * that is parsed once into the static sAppResListData and then indexed by the stored
 * indexAppResource preference, so each site getter first calls initAppResource lazily. Most flags,
 * counters and strings live in the private SharedPreferences file named after the package plus
 * "preferences". Each getter and setter pair shares one key, and the getter's default applies
 * until the setter first commits. Page titles, search words and today's viewed goods codes use
 * their own separate preference files.
 */
package net.sytador.shopping.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_XPathParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.AppResourceListData;
import net.sytador.shopping.common.data.HomeCategoryData;
import net.sytador.shopping.common.data.HomeCategoryGDMCData;
import net.sytador.shopping.common.data.HomeCategoryGDSCData;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.shopping.common.data.WebPageTitleInfo;
import net.sytador.shopping.common.data.WebPageTitleInfoData;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every member is static, so callers use these helpers without an instance; sAppResListData is the
 * only in-memory state kept between calls.
 */
public class ResourceUtils {
	
	/**
	 * Parsed form of the app resource asset, filled by initAppResource only while it is null.
	 * Nothing in this class resets it, so changing the selected test site after it is loaded does
	 * not reload the asset. The resource index, by contrast, is read again from preferences on
	 * every getter call.
	 */
	public static AppResourceListData sAppResListData = null;

    /**
     * Loads the asset if needed, reads the stored index and returns one field of that entry. The
     * asset must parse to a non-null list. A stored index past the end of the list throws
     * IndexOutOfBoundsException unless the list has exactly one entry. The site getters below
     * follow the same steps and differ only in the field they return.
     */
    public static String getContentsSiteCode(Context context) {
        if (sAppResListData == null) {
            initAppResource(context);
        }
        int currentIndex = getAppResourceIndex(context);
        // A single-entry list ignores the stored index, so with one site a leftover index of 2
        // still reads entry 0 instead of failing.
        if (sAppResListData.data.size() == 1) currentIndex = 0;
        return sAppResListData.data.get(currentIndex).contentsSiteCode;
    }

	/**
	 * Same lookup and single-entry rule as getContentsSiteCode, returning the appName field.
	 */
	public static String getCurrentAppName(Context context) {
		if(sAppResListData == null) {
			initAppResource(context);
		}

        int currentIndex = getAppResourceIndex(context);

        if(sAppResListData.data.size() == 1) currentIndex = 0;

        return sAppResListData.data.get(currentIndex).appName;
	}

	public static String getCurrentWebSiteURL(Context context) {
		if(sAppResListData == null) {
			initAppResource(context);
		}

        int currentIndex = getAppResourceIndex(context);

        if(sAppResListData.data.size() == 1) currentIndex = 0;

        return sAppResListData.data.get(currentIndex).siteUrl;
	}

    public static String getCurrentOpenApiURL(Context context) {
        if (sAppResListData == null) {
            initAppResource(context);
        }

        int currentIndex = getAppResourceIndex(context);

        if (sAppResListData.data.size() == 1) currentIndex = 0;

        return sAppResListData.data.get(currentIndex).openApiUrl;
    }

	public static String getCurrentJaehuID(Context context) {
		if(sAppResListData == null) {
			initAppResource(context);
		}

        int currentIndex = getAppResourceIndex(context);

        if(sAppResListData.data.size() == 1) currentIndex = 0;

        return sAppResListData.data.get(currentIndex).jaehuId;
	}

	/**
	 * Same lookup as the other site getters, returning trackerAdvId from the selected entry.
	 */
	public static String getAdvID(Context context) {
		if(sAppResListData == null) {
			initAppResource(context);
		}

        int currentIndex = getAppResourceIndex(context);

        if(sAppResListData.data.size() == 1) currentIndex = 0;

        return sAppResListData.data.get(currentIndex).trackerAdvId;
	}

    public static String getSytadorAppCode(Context context) {
        if (sAppResListData == null) {
            initAppResource(context);
        }

        int currentIndex = getAppResourceIndex(context);

        if (sAppResListData.data.size() == 1) currentIndex = 0;

        return sAppResListData.data.get(currentIndex).sytadorAppCode;
    }

    public static String getSytadorCurrency(Context context) {
        if (sAppResListData == null) {
            initAppResource(context);
        }

        int currentIndex = getAppResourceIndex(context);

        if (sAppResListData.data.size() == 1) currentIndex = 0;

        return sAppResListData.data.get(currentIndex).currency;
    }

    public static String getSytadorTimeZone(Context context) {
        if (sAppResListData == null) {
            initAppResource(context);
        }

        int currentIndex = getAppResourceIndex(context);

        if (sAppResListData.data.size() == 1) currentIndex = 0;

        return sAppResListData.data.get(currentIndex).timeZone;
    }
	
	/**
	 * True only for the two qstyle package names. The comparison is exact, so a package name with
	 * any added suffix returns false.
	 */
	public static boolean isQStyleApp(Context context)
	{
		String packageName = context.getPackageName() ;
		
		boolean returnBool = false ;
		
		if (packageName.equals("net.sytador.qstyle.sg"))
		{
			returnBool = true ;
		}
		else if (packageName.equals("net.sytador.qstyle.jp"))
		{
			returnBool = true ;
		}
		
		return returnBool ;
	}
	
	public static boolean isNTTApp(Context context)
	{
		String packageName = context.getPackageName() ;
		
		boolean returnBool = false ;
		
		if (packageName.equals("net.sytador.shopping.ntt"))
		{
			returnBool = true ;
		}
		
		return returnBool ;
	}

    /**
     * A true result here makes readAssetJson load the per-site test asset instead of the default
     * file.
     */
    public static boolean isTestApp(Context context) {
        String packageName = context.getPackageName();
        boolean returnBool = false;

        if (packageName.equals("net.sytador.shopping.test")) {
            returnBool = true;
        }

        return returnBool;
    }
	
	public static boolean isM18App(Context context)
	{
		String packageName = context.getPackageName() ;
		
		boolean returnBool = false ;
		
		if (packageName.equals("com.m18.mobile.android"))
		{
			returnBool = true ;
		}
		return returnBool ;
	}
	
	/**
	 * Push is on by default. The three listed packages turn it off. The m18 package decides from
	 * the is_push string resource and disables push only when that resource is exactly "None".
	 */
	public static boolean isPushEnableApp(Context context)
	{
		String packageName = context.getPackageName() ;
		
		boolean returnBool = true;
		
		if (packageName.equals("net.sytador.shopping.ntt") || packageName.equals("net.sytador.shopping.appchina") || packageName.equals("net.sytador.shopping.cn.nonepush"))
		{
			returnBool = false ;
		} else if(packageName.equals("com.m18.mobile.android")){
            returnBool = !context.getResources().getString(R.string.is_push).equals("None");
        }
		
		return returnBool ;
	}
	
	/**
	 * Returns "" when setSaveTitleLang has never been called.
	 */
	public static String getSaveTitleLang(Context context) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		String savetitleLang = Pref.getString("saveTitleLang", "");
		return savetitleLang;
	}

    /**
     * Stores a single timestamp. The overload that takes a name keeps separate timestamps under
     * "last_contents_update_time_" plus the name, so the two never overwrite each other. For
     * example, the name "home" uses the key last_contents_update_time_home.
     */
    public static void setLastContentsUpdateTime(Context context, long updatetime) {
        SharedPreferences Pref = context.getSharedPreferences(context.getPackageName() + "preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();
        edit.putLong("last_contents_update_time", updatetime);
        edit.commit();
    }

    /**
     * Returns 0 when no timestamp has been stored yet.
     */
    public static long getLastContentsUpdateTime(Context context) {
        SharedPreferences Pref = context.getSharedPreferences(context.getPackageName() + "preferences", Context.MODE_PRIVATE);
        long updateTime = Pref.getLong("last_contents_update_time", 0);

        return updateTime;
    }

    public static void setLastContentsUpdateTime(Context context, String name, long updatetime) {
        SharedPreferences Pref = context.getSharedPreferences(context.getPackageName() + "preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();
        edit.putLong("last_contents_update_time_" + name, updatetime);
        edit.commit();
    }

    public static long getLastContentsUpdateTime(Context context, String name) {
        SharedPreferences Pref = context.getSharedPreferences(context.getPackageName() + "preferences", Context.MODE_PRIVATE);
        long updateTime = Pref.getLong("last_contents_update_time_" + name, 0);

        return updateTime;
    }

    /**
     * Versions are kept per name under "contents_version_" plus the name, as strings, so comparing
     * them is up to the caller.
     */
    public static void setContentsVersion(Context context, String name, String contentsVersion) {
        SharedPreferences Pref = context.getSharedPreferences(context.getPackageName() + "preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();
        edit.putString("contents_version_" + name, contentsVersion);
        edit.commit();
    }

    /**
     * The default is the string "0", not an empty string, when no version has been saved for this
     * name.
     */
    public static String getContentsVersion(Context context, String name) {
        SharedPreferences Pref = context.getSharedPreferences(context.getPackageName() + "preferences", Context.MODE_PRIVATE);
        String contentsVersion = Pref.getString("contents_version_" + name, "0");

        return contentsVersion;
    }

    public static void setSaveTitleLang(Context context, String savetitleLang) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();

        edit.putString("saveTitleLang", savetitleLang);
        edit.commit();
    }
	
	public static void setInstallTrackingReport(Context context, boolean completeReport)
	{
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("trackingReportState", completeReport);
		edit.commit();
	}
	
	/**
	 * False until setInstallTrackingReport stores true.
	 */
	public static boolean isInstallTrackingReported(Context context)
	{
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("trackingReportState", false);
	}
	
	public static String getLoginKeyValue(Context context) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		String loginKeyValue = Pref.getString("loginKeyValue", "");
		return loginKeyValue;		
	}

    /**
     * Defaults to true, so keep-login stays on until one of the setLoginKeyValue overloads stores
     * false.
     */
    public static boolean isKeepLogin(Context context) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return Pref.getBoolean("loginKeep", true);
    }
	
	/**
	 * The three setLoginKeyValue overloads share the loginKeyValue and loginKeep keys. This one
	 * changes only the key value and leaves loginKeep as it was.
	 */
	public static void setLoginKeyValue(Context context, String keyValue) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = Pref.edit();
		
		edit.putString("loginKeyValue", keyValue);
		GMKT_Log.d("ResourceUtils.setLoginKeyValue keyValue updated");
		edit.commit();
	}

    /**
     * Changes only the loginKeep flag; the stored key value is left untouched.
     */
    public static void setLoginKeyValue(Context context, boolean isKeep) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();

        edit.putBoolean("loginKeep", isKeep);
        GMKT_Log.d("ResourceUtils.setLoginKeyValue isKeep : " + isKeep);
        edit.commit();
    }

    /**
     * Writes both keys through one editor, so a single commit stores them together.
     */
    public static void setLoginKeyValue(Context context, String keyValue, boolean isKeep) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();

        edit.putString("loginKeyValue", keyValue);
        edit.putBoolean("loginKeep", isKeep);
        GMKT_Log.d("ResourceUtils.setLoginKeyValue keyValue updated , isKeep : " + isKeep);
        edit.commit();
    }

    /**
     * Expects Base64 text. It decodes the text, turns the bytes into a string with the platform
     * default charset and stores the result as loginInfoJson, which getLoginInfoValue later parses
     * as JSON. Input that is not valid Base64 makes decode throw. The catch then stores "", so the
     * next getLoginInfoValue call returns null.
     */
    public static void setLoginInfoValue(Context context, String keyValue) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();
        String encodeKeyValue;

        try {
            byte[] encodeByte = Base64.decode(keyValue, Base64.DEFAULT);
            encodeKeyValue = new String(encodeByte);

        } catch (Exception e) {
            GMKT_Log.d("ResourceUtils.setLoginInfoValue loginInfoJson Exception: " + e);
            encodeKeyValue = "";
        }

        edit.putString("loginInfoJson", encodeKeyValue);
        GMKT_Log.d("ResourceUtils.setLoginInfoValue loginInfoJson updated");
        edit.commit();
    }

    public static LoginInfoData getLoginInfoValue(Context context) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        LoginInfoData loginInfo;

        String infoJson = Pref.getString("loginInfoJson", "");

        // An empty string or malformed JSON both give null, so callers must handle a null
        // LoginInfoData.
        if (infoJson.equals("")) {
            loginInfo = null;

        } else {
            try {
                loginInfo = gson.fromJson(infoJson, LoginInfoData.class);

            } catch (JsonSyntaxException e) {
                loginInfo = null;
                e.printStackTrace();
            }
        }

        return loginInfo;
    }
	
	public static void setCurrentQStyleTitle(Context context, String keyValue) {
		
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = Pref.edit();
		
		edit.putString("currentQStyleTitle", "");
		edit.commit();
	}
	
	/**
	 * Returns "" when no URL has been stored by setCurrentQStyleURL.
	 */
	public static String getCurrentQStyleURL(Context context) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		String loginKeyValue = Pref.getString("currentQStyleUrl", "");
		return loginKeyValue;		
	}
	
	public static void setCurrentQStyleURL(Context context, String keyValue) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = Pref.edit();
		
		edit.putString("currentQStyleUrl", keyValue);
		edit.commit();
	}	
	
	public static String getTitleVersion(Context context) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		String loginKeyValue = Pref.getString("titleVersion", "");
		return loginKeyValue;		
	}
	
	public static void setTitleVersion(Context context, String keyValue) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = Pref.edit();
		
		edit.putString("titleVersion", keyValue);
		edit.commit();
	}
	
	/**
	 * Returns 0 when no cart count has been stored.
	 */
	public static int getCartCount(Context context) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		int cartCount = Pref.getInt("currentCartCount", 0);
		return cartCount;		
	}
	
	public static void setCartCount(Context context, int cartCount) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = Pref.edit();
		
		edit.putInt("currentCartCount", cartCount);
		edit.commit();		
	}
	
	/**
	 * Despite the key name, the stored value is an absolute time in epoch milliseconds written by
	 * setEventPopupDoNotShowAgainMills. It returns 0 when nothing was stored.
	 */
	public static long getEventPopupDoNotShowAgainMills(Context context)
	{
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		
		return pref.getLong("doNotShowAgainHour", 0);
	}
	
	/**
	 * Turns an hour count into an absolute deadline. The 60L makes the multiplication long, so 24
	 * hours gives now plus 86,400,000 ms with no int overflow. A zero or negative hour count gives
	 * a time that is now or already past.
	 */
	public static void setEventPopupDoNotShowAgainMills(Context context, int doNotShowHour) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		
		long doNotShowMills = System.currentTimeMillis() + (doNotShowHour*60L*60*1000);
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("doNotShowAgainHour", doNotShowMills);
		edit.commit();
	}
	
	/**
	 * Reads an arbitrary caller-chosen key from the shared main file, with "" as the default.
	 */
	public static String getEventPopupInfo(Context context, String key) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString(key, "");		
	}
	
	/**
	 * The key is used exactly as given in the shared main file, so it must not match any fixed key
	 * this class uses, or it would overwrite that value.
	 */
	public static void setEventPopupInfo(Context context, String key, String keyValue) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = Pref.edit();
		
		edit.putString(key, keyValue);
		edit.commit();
	}
	
	/**
	 * Returns "" when no push message has been stored.
	 */
	public static String getCurrentPushMessage(Context context) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return Pref.getString("currentPushMessage", "");
	}
	
	public static void setCurrentPushMessage(Context context, String keyValue) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = Pref.edit();
		
		edit.putString("currentPushMessage", keyValue);
		edit.commit();
	}
	
	/**
	 * Separate key from currentPushMessage, so the two messages are stored independently; the
	 * default is "".
	 */
	public static String getRunPushMessage(Context context) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return Pref.getString("runPushMessage", "");
	}
	
	public static void setRunPushMessage(Context context, String keyValue) {
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = Pref.edit();
		
		edit.putString("runPushMessage", keyValue);
		edit.commit();
	}

    /**
     * Returns "" when setRunPushDPUrl has never stored a value.
     */
    public static String getRunPushDPUrl(Context context) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return Pref.getString("runPushDPUrl", "");
    }

    public static void setRunPushDPUrl(Context context, String keyValue) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();

        edit.putString("runPushDPUrl", keyValue);
        edit.commit();
    }

	public static void setAppRunningState(Context context, boolean bIsRunning)
	{
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("appRunningState", bIsRunning);
		edit.commit();
	}
	
	/**
	 * False until setAppRunningState stores true.
	 */
	public static boolean isAppRunning(Context context)
	{
		String prefName = context.getPackageName() + "preferences";
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("appRunningState", false);
	}
	/**
	 * Uses the separate "searchWordsList" file and sets searchWords to an empty string rather than
	 * removing the key.
	 */
	public static void clearSearchKeyword(Context context)
	{
		String prefName = "searchWordsList";
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putString("searchWords", "");
		edit.commit();	
	}

    public static void setAutoCompleteSearchKeyword(Context context, boolean bOn) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("shpf_autoCompleteSearchKeywordOnOff", bOn);
        edit.commit();
    }

    /**
     * Auto-complete is on by default until setAutoCompleteSearchKeyword stores false.
     */
    public static boolean isAutoCompleteSearchKeyword(Context context) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getBoolean("shpf_autoCompleteSearchKeywordOnOff", true);
    }

    /**
     * Marks the contents copy as done only for the installed versionCode, under
     * "appContentsFirstCopy_" plus that code. For example, version 120 writes
     * appContentsFirstCopy_120, so after an update to 121 isAppContentsFirstCopy returns true
     * again. If the package lookup fails, the suffix is empty and the key is
     * appContentsFirstCopy_.
     */
    public static void setAppContentsFirstCopy(Context context)
    {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        String appVersionCode = "";

        try{
            PackageInfo packageInfo =  context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = String.valueOf(packageInfo.versionCode);

        }catch(PackageManager.NameNotFoundException e){
            appVersionCode = "";
            e.printStackTrace();
        }

        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("appContentsFirstCopy_"+ appVersionCode, false);
        edit.commit();
    }

    /**
     * Builds the same version-specific key as setAppContentsFirstCopy. The default of true means
     * the copy is still pending for any version that has not been marked.
     */
    public static boolean isAppContentsFirstCopy(Context context)
    {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        String appVersionCode = "";

        try{
            PackageInfo packageInfo =  context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = String.valueOf(packageInfo.versionCode);

        }catch(PackageManager.NameNotFoundException e){
            appVersionCode = "";
            e.printStackTrace();
        }

        return pref.getBoolean("appContentsFirstCopy_"+ appVersionCode, true);
    }

    /**
     * Reads the title JSON saved by setServerTitle from the separate "preferencesTitle" file. It
     * lowercases the URL and each entry's url, then returns the title of the first entry whose
     * pattern occurs anywhere in the URL. It returns "" when nothing is stored or no entry
     * matches.
     */
    public static String getServerTitle(Context context, String url) {

        String prefName = context.getPackageName() + "preferencesTitle";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String title = "";

        String infoJson = Pref.getString("titleJson", "");

        if (infoJson.equals("")) {
            title = "";
        } else {
            Gson gson = new Gson();
            // Malformed stored JSON makes fromJson throw JsonSyntaxException out of this method,
            // unlike getLoginInfoValue, which catches it.
            WebPageTitleInfoData webPageTitleInfoResponse = gson.fromJson(infoJson, WebPageTitleInfoData.class);
            if(webPageTitleInfoResponse != null) {

                url = url.toLowerCase();

                // first entry whose url pattern occurs in the given url wins
                for (WebPageTitleInfo info : webPageTitleInfoResponse.data) {
                    String key = info.url.toLowerCase();

                    if (url.matches(".*" + key + ".*")) {
                        title = info.title;
                        break;
                    }
                }
            }
        }

        // A matched entry whose title is null falls back to "".
        if (title == null) {
            title = "";
        }

        // Turns the plural label "Today's Deals" into "Today's Deal"; every other title passes
        // through unchanged.
        if (title != null && title.equals("Today's Deals")) title = "Today's Deal";
        return title;
    }

    /**
     * Stores the raw JSON without checking it; parsing happens on each getServerTitle call.
     */
    public static void setServerTitle(Context context, String keyValue) {
        String prefName = context.getPackageName() + "preferencesTitle";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();

        edit.putString("titleJson", keyValue);
        edit.commit();
    }

    /**
     * Position in sAppResListData.data, 0 by default. It is returned boxed and unboxed to int by
     * the site getters.
     */
    public static Integer getAppResourceIndex(Context context)
    {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        int index = pref.getInt("indexAppResource", 0);
        return index;
    }

    /**
     * A null keyValue is unboxed by putInt and throws NullPointerException.
     */
    public static void setAppResourceIndex(Context context, Integer keyValue) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();

        edit.putInt("indexAppResource", keyValue);
        edit.commit();
    }

    /**
     * Defaults to "HUB", so a test build with no selection reads app_resource_info_HUB.json.
     */
    public static String getSelectedTestSite(Context context) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return Pref.getString("selectedTestSite", "HUB");
    }

    public static void setSelectedTestSite(Context context, String keyValue) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();

        edit.putString("selectedTestSite", keyValue);
        edit.commit();
    }
	
	/**
	 * Empties a directory recursively, using the app cache directory when dir is null. Only files
	 * are deleted, so subdirectories remain, but they are left empty. A null from listFiles,
	 * meaning the path is not a directory or could not be read, returns early. Failed deletes are
	 * ignored because the return value is unchecked. An exception ends the rest of the loop at
	 * that level without being reported.
	 */
	public static void clearApplicationCache(Context context, java.io.File dir)
	{
		if(dir==null)
			dir = context.getCacheDir();
		if(dir==null)
		{
			return;
		}
			
		java.io.File[] children = dir.listFiles();
		if(children == null)
		{
			return;
		}
		
		try {
			for (int i=0;i<children.length;i++) 
			{
				if (children[i].isDirectory()) 
				{
			         clearApplicationCache(context,children[i]);
			     }
			     else children[i].delete();
			}
		}
		catch(Exception e)
		{		
		}
		 
	}
	
	/**
	 * Returns the ANDROID_ID setting, or "" when that setting is null.
	 */
	public static String getAndroidID(Context context)
	{
		String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(deviceID == null)
			deviceID = "";	

		return deviceID;
	}
	
	/**
	 * Joins ANDROID_ID and a second identifier with four underscores. The second identifier is the
	 * IMEI when getIMEI returns a non-empty value, and otherwise the Wi-Fi MAC address.
	 * String.format writes a null MAC as the text "null" after the separator.
	 */
	public static String getUUID(Context context)
	{
		String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(androidID == null)
			androidID = "";	
		String imei = getIMEI(context);
		String mac = getMacAddress(context);
		String uuid = "";
		if(imei== null || imei.equals(""))
			uuid = String.format("%s____%s",androidID, mac);		
		else
			uuid = String.format("%s____%s",androidID, imei);
		return uuid;		
	}
	/**
	 * Returns null, never an empty string, both when the telephony service is missing and when the
	 * id is empty. This lets getUUID test a single case.
	 */
	public static String getIMEI(Context context)
	{
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String id = null;
		
		if(telManager != null)
		{
			id = telManager.getDeviceId();
			
			if((id != null) && (id.length() < 1)) id = null;
		}
		
		return id;
	}
	
	/**
	 * Returns null when either the Wi-Fi service or its connection info is unavailable.
	 */
	public static String getMacAddress(Context context)
	{
		 WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	     if(wifiMan != null)
	     {
	    	 WifiInfo wifiInf = wifiMan.getConnectionInfo();
	    	 if(wifiInf !=  null)
	    		 return wifiInf.getMacAddress();
	     }
	     return null;
	}
	
	/**
	 * Maps the device locale to "en", "ja", "ko", "zh" or "zh-cn". Chinese with country HK, TW or
	 * HANT keeps "zh". Any other Chinese country, including an empty one, gives "zh-cn", so zh
	 * with SG gives "zh-cn". Japanese and Korean keep their own codes, and every other language
	 * gives "en".
	 */
	public static String getLangCodeByDeviceSetting(Context context) {
		String lang = context.getResources().getConfiguration().locale.getLanguage();
		String country = context.getResources().getConfiguration().locale.getCountry();
		String returnCode = "en";

		if (lang != null) {
			if (lang.equals("zh")) {

				if (country != null) {
					if (country.equals("HK") || country.equals("TW") || country.equals("HANT")) {
						returnCode = lang;

					} else {
						returnCode = lang + "-cn";
					}
				} else {
					returnCode = lang + "-cn";
				}

			} else if (lang.equals("ja") || lang.equals("ko")) {
				returnCode = lang;

			} else {
				returnCode = "en";
			}
		}

		Log.i("TEST", "Current Lang : " + lang + ", Country Code : " + country);

		return returnCode;
	}

    /**
     * Walks the view tree depth-first and sets enabled on every untagged view. Tagged views keep
     * their state, except a String tag equal to "LeftSlideMenuButton", which is always forced on.
     * Child groups are visited whether or not they are tagged, so untagged views inside a tagged
     * group still change.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, String enableTag, boolean enabled) {

        int childCount = viewGroup.getChildCount();
        for (int i=0; i<childCount; i++) {
            View view = viewGroup.getChildAt(i);
            Object tag = view.getTag();

            if (view.getTag() != null) {
                if (tag instanceof String) {
                    if (((String) tag).equals("LeftSlideMenuButton")) {
                        view.setEnabled(true);
                    }
                }

            } else {
                view.setEnabled(enabled);
            }

            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enableTag, enabled);
            }
        }
    }

	/**
	 * Maps the three rotation EXIF constants to 90, 180 and 270 degrees. Every other value,
	 * including normal, undefined and flipped orientations, gives 0.
	 */
	public static int exifOrientationToDegrees(int exifOrientation) {
		int rotMod = 0;
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			GMKT_Log.d("exifOrientationToDegrees ORIENTATION_ROTATE_90");
			rotMod = 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			GMKT_Log.d("exifOrientationToDegrees ORIENTATION_ROTATE_180");
			rotMod = 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			GMKT_Log.d("exifOrientationToDegrees ORIENTATION_ROTATE_270");
			rotMod = 270;
		}
		return rotMod;
	}

	/**
	 * Infers rotation from the image size alone: a 600x800 portrait image gives 90, while
	 * landscape or square gives 0.
	 */
	public static int exifOrientationToSize(int width, int height) {
		int rotMod = 0;
		if (width < height) {
			rotMod = 90;
		}
		return rotMod;
	}

	/**
	 * Rotates about the bitmap's centre with filtering, and returns the input unchanged for 0
	 * degrees or a null bitmap. On success the source bitmap is recycled, so callers must use only
	 * the returned bitmap. If createBitmap runs out of memory, the original is returned unrotated
	 * and still usable.
	 */
	public static Bitmap rotate(Bitmap bmp, int degree) {
		if (0 != degree && null != bmp) {
			Matrix matrix = new Matrix();
			matrix.setRotate(degree, (float) bmp.getWidth() / 2, (float) bmp.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

				// The identity check keeps the source from being recycled when createBitmap hands
				// back the same object, since recycling it would destroy the result as well.
				if (bmp != converted) {
					bmp.recycle();
					bmp = converted;
					GMKT_Log.d("rotate converted");
				}
			} catch (OutOfMemoryError ex) {
				GMKT_Log.d("rotate OutOfMemoryError");
			}
		}
		return bmp;
	}

    /**
     * Parses the asset only while the cache is empty. A JsonSyntaxException is printed and leaves
     * sAppResListData null, so the next call to any site getter tries again.
     */
    public static void initAppResource(Context context) {
        if (sAppResListData == null) {
            Gson gson = new Gson();
            String infoJson = readAssetJson(context);

            try {
                sAppResListData = gson.fromJson(infoJson, AppResourceListData.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it with the default
     * charset. An IOException is printed and "" is returned. Test builds read the per-site file
     * named by getTestAppResFileName instead of app_resource_info.json.
     */
    public static String readAssetJson(Context context) {
        String json = "";

        String jsonFileName = "app_resource_info.json";

        if (isTestApp(context)) {
            jsonFileName = getTestAppResFileName(context);
        }

        try {
            InputStream is = context.getAssets().open(jsonFileName);

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            is.close();

            json = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * For example, the site "HUB" gives "app_resource_info_HUB.json".
     */
    public static String getTestAppResFileName(Context context) {
        String siteName = getSelectedTestSite(context);

        return String.format("app_resource_info_%s.json", siteName);
    }

    /**
     * Parses the XML file at strReadFile and builds one HomeCategoryData for each node that
     * matches "//" + XPath_Data. For XPath_Data "Item", that finds Item elements at any depth.
     * File, parser and XPath errors propagate to the caller through the throws clause. Middle and
     * leaf levels are built by getGDMCDataList and getGDSCDataList.
     */
    public static ArrayList<HomeCategoryData> getMainCategoryData(String strReadFile, String XPath_Data) throws Exception {
        ArrayList<HomeCategoryData> homeCategoryList = new ArrayList<HomeCategoryData>();
        FileInputStream fileInputStream = null;
        Document doc = null;
        NodeList nodeList = null;
        DocumentBuilderFactory docfactory = null;
        DocumentBuilder builder = null;
        int nodeLength = 0;
        Node currentNode = null;
        HomeCategoryData homeCategoryData = null;
        String strNodeValue = "";
        int gdlcNodeListLength = 0;
        NodeList gdlcNodeList = null;
        ArrayList<HomeCategoryGDMCData> gdmcDataList = null;
        String strNodeName = "";

        fileInputStream = new FileInputStream(strReadFile);
        docfactory = DocumentBuilderFactory.newInstance();
        builder = docfactory.newDocumentBuilder();
        doc = builder.parse(new InputSource(fileInputStream));
        nodeList = GMKT_XPathParser.searchNodeList("//" + XPath_Data, doc);
        nodeLength = nodeList.getLength();

        for (int i = 0; i < nodeLength; i++) {
            currentNode = nodeList.item(i);
            gdlcNodeList = currentNode.getChildNodes();
            gdlcNodeListLength = gdlcNodeList.getLength();

            homeCategoryData = new HomeCategoryData();

            gdmcDataList = new ArrayList<HomeCategoryGDMCData>();

            for (int j = 0; j < gdlcNodeListLength; j++) {
                // Whitespace between elements arrives as text nodes, and skipping them leaves the
                // element children. Other node kinds, such as comments, match none of the names
                // below and change nothing.
                if (gdlcNodeList.item(j).getNodeType() != Node.TEXT_NODE) {

                    strNodeName = gdlcNodeList.item(j).getNodeName();
                    if (!strNodeName.equals("GDMC_Data")) {
                        strNodeValue = "";
                        // A value is read only when the first child is text. An empty element, or
                        // one that starts with a child element, yields "", and only the first text
                        // chunk is used.
                        if (gdlcNodeList.item(j).getFirstChild() != null
                                && gdlcNodeList.item(j).getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            strNodeValue = gdlcNodeList.item(j).getFirstChild().getNodeValue();
                        }

                        // Child names that are not listed are ignored, and when a tag repeats, the
                        // last occurrence sets the field.
                        if (strNodeName.equals("GR_Number"))
                            homeCategoryData.setGroupNumber(strNodeValue);
                        else if (strNodeName.equals("GDLC_Code"))
                            homeCategoryData.setGdlcCode(strNodeValue);
                        else if (strNodeName.equals("GDLC_Image"))
                            homeCategoryData.setGdlcImage(strNodeValue);
                        else if (strNodeName.equals("GDLC_Name"))
                            homeCategoryData.setGdlcName(strNodeValue);

                    } else {
                        if (strNodeName.equals("GDMC_Data")) {
                            gdmcDataList.add(getGDMCDataList(gdlcNodeList.item(j)));
                        }
                    }
                }
            }
            // Assigned even when no GDMC_Data children were found, so each parsed category carries
            // a list, possibly empty.
            homeCategoryData.setGdmcDataList(gdmcDataList);
            homeCategoryList.add(homeCategoryData);
        }

        return homeCategoryList;
    }

    /**
     * Builds one middle-level entry from an element: GDMC_Code and GDMC_Name become fields, and
     * each GDSC_Data child becomes a nested leaf entry, kept in document order.
     */
    static HomeCategoryGDMCData getGDMCDataList(Node currentNode) {
        HomeCategoryGDMCData gdmcData = new HomeCategoryGDMCData();
        NodeList gdmcChildNodeList = currentNode.getChildNodes();
        String strNodeName = "";
        String strNodeValue = "";
        int gdmcChildNodeListLength = gdmcChildNodeList.getLength();
        ArrayList<HomeCategoryGDSCData> gdscDataList = new ArrayList<HomeCategoryGDSCData>();

        for (int j = 0; j < gdmcChildNodeListLength; j++) {
            if (gdmcChildNodeList.item(j).getNodeType() != Node.TEXT_NODE) {

                strNodeName = gdmcChildNodeList.item(j).getNodeName();

                if (!strNodeName.equals("GDSC_Data"))
                {
                    strNodeValue = "";
                    if (gdmcChildNodeList.item(j).getFirstChild() != null
                            && gdmcChildNodeList.item(j).getFirstChild().getNodeType() == Node.TEXT_NODE) {
                        strNodeValue = gdmcChildNodeList.item(j).getFirstChild().getNodeValue();
                    }

                    if (strNodeName.equals("GDMC_Code"))
                        gdmcData.setGdmcCode(strNodeValue);
                    else if (strNodeName.equals("GDMC_Name"))
                        gdmcData.setGdmcName(strNodeValue);
                } else {
                    if (strNodeName.equals("GDSC_Data")) {
                        gdscDataList.add(getGDSCDataList(gdmcChildNodeList.item(j)));
                    }
                }
            }
        }
        gdmcData.setGdscDataList(gdscDataList);

        return gdmcData;
    }

    /**
     * Leaf level: reads only GDSC_Code and GDSC_Name from direct children, applying the same
     * first-text-child rule as the upper levels. Deeper nodes are not read.
     */
    static HomeCategoryGDSCData getGDSCDataList(Node currentNode) {
        HomeCategoryGDSCData gdscData = new HomeCategoryGDSCData();
        NodeList gdscChildNodeList = currentNode.getChildNodes();
        String strNodeName = "";
        String strNodeValue = "";
        int gdscChildNodeListLength = gdscChildNodeList.getLength();

        for (int j = 0; j < gdscChildNodeListLength; j++) {
            if (gdscChildNodeList.item(j).getNodeType() != Node.TEXT_NODE) {
                strNodeName = gdscChildNodeList.item(j).getNodeName();
                strNodeValue = "";

                if (gdscChildNodeList.item(j).getFirstChild() != null
                        && gdscChildNodeList.item(j).getFirstChild().getNodeType() == Node.TEXT_NODE) {
                    strNodeValue = gdscChildNodeList.item(j).getFirstChild().getNodeValue();
                }

                if (strNodeName.equals("GDSC_Code")) {
                    gdscData.setGdscCode(strNodeValue);
                }

                if (strNodeName.equals("GDSC_Name")) {
                    gdscData.setGdscName(strNodeValue);
                }
            }
        }

        return gdscData;
    }

    /**
     * Opens the store listing through a market: URI. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start it. With no app able to handle the URI, startActivity throws
     * ActivityNotFoundException.
     */
    public static void moveToMarketForAppDownload(Context context, String pakagename) {

        String url = "market://details?id=" + pakagename;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Formats today as yyyyMMdd in the device's default time zone; getTodaysViewCode compares this
     * text to decide whether the day has changed.
     */
    private static String getCurrentDate() {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date currentTime = new Date();
        String mDate = mSimpleDateFormat.format(currentTime);

        return mDate;
    }

    /**
     * Exact string equality against each element produced by split.
     */
    private static boolean isSameView(String[] todaysViewURLs, String goodsCode) {
        boolean isSameView = false;

        for (String viewCode : todaysViewURLs) {
            if (goodsCode.equals(viewCode)) {
                isSameView = true;
                break;
            }
        }
        return isSameView;
    }

    /**
     * Appends goodsCode to today's comma-terminated list unless it is already there. For example,
     * "" becomes "A1," and then "A1,B2,", and saving A1 again leaves the list unchanged. Reading
     * through getTodaysViewCode first drops a list left from an earlier day. The stored date is
     * refreshed to today on every call.
     */
    public static void saveTodaysViewCode(Context context, String goodsCode) {

        SharedPreferences pref = context.getSharedPreferences("todaysViewGoodsCode", Context.MODE_PRIVATE);

        String todaysViewUrl = getTodaysViewCode(context);

        // An empty list splits into a single empty element, so any non-empty code counts as new.
        String[] todaysViewURLs = todaysViewUrl.split(",");

        if (!isSameView(todaysViewURLs, goodsCode)) {
            todaysViewUrl = todaysViewUrl + goodsCode + ",";
        }

        SharedPreferences.Editor editor = pref.edit();

        editor.putString("goodsCode", todaysViewUrl);
        editor.putString("currentDate", getCurrentDate());

        editor.commit();

    }

    /**
     * When the stored date is missing or not today, the list is removed before it is read, so this
     * returns "" until the next save. The old date stays until saveTodaysViewCode rewrites it, so
     * later reads clear the already-empty list again.
     */
    public static String getTodaysViewCode(Context context) {
        SharedPreferences pref = context.getSharedPreferences("todaysViewGoodsCode", Context.MODE_PRIVATE);

        String date = pref.getString("currentDate", "");
        String curDate = getCurrentDate();

        if (!date.equals(curDate)) {
            removeTodaysViewCode(context);
        }

        return pref.getString("goodsCode", "");
    }

    /**
     * Removes only goodsCode and keeps currentDate.
     */
    public static void removeTodaysViewCode(Context context) {

        SharedPreferences pref = context.getSharedPreferences("todaysViewGoodsCode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove("goodsCode");

        editor.commit();

    }

    /**
     * Treats any package that PackageManager can resolve as installed; NameNotFoundException is
     * the only path to false.
     */
    public static boolean isInstalledApplication(Context context, String packagename) {
        boolean isInstalledApi = false;
        final PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            isInstalledApi = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalledApi = false;
        }

        return isInstalledApi;
    }

    /**
     * Launches an installed app through its launcher intent, and otherwise sends the user to that
     * package's store page.
     */
    public static void moveToOtherApplication(Context context, String packagename) {

        if (isInstalledApplication(context, packagename)) {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packagename);
            context.startActivity(i);
        } else {
            moveToMarketForAppDownload(context, packagename);
        }
    }

    /**
     * Stored as a string; the default is "0" when nothing has been saved.
     */
    public static String getQboxCount(Context context) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return Pref.getString("qboxCount", "0");
    }

    public static void setQboxCount(Context context, String qboxCount) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();

        edit.putString("qboxCount", qboxCount);
        edit.commit();
    }

    /**
     * Returns the string "0" when no latest version has been stored.
     */
    public static String getLatestVersion(Context context) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return Pref.getString("latestVersion", "0");
    }

    public static void setLatestVersion(Context context, String latestVersion) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();

        edit.putString("latestVersion", latestVersion);
        edit.commit();
    }

    /**
     * replaceAll treats surchValue as a regular expression and replacedValue as a replacement
     * pattern in which $ refers to groups. For example, "/small/" with "/large/" turns
     * ".../small/a.jpg" into ".../large/a.jpg", while a "." in surchValue would match any
     * character.
     */
    public static String getImageLinkUrl(String oldString, String surchValue, String replacedValue) {
        String newString = oldString;
        newString = oldString.replaceAll(surchValue, replacedValue);

        GMKT_Log.d("chage image url : " + newString);
        return newString;
    }

    public static void setFacebookAppPreferences(Context context, String value) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = Pref.edit();
        edit.putString("facebookAccessToken", value);
        edit.commit();
    }

    /**
     * Returns "0" rather than "" when no value is stored under facebookAccessToken.
     */
    public static String getFacebookAppPreferences(Context context) {
        String prefName = context.getPackageName() + "preferences";
        SharedPreferences Pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return Pref.getString("facebookAccessToken", "0");
    }
}
