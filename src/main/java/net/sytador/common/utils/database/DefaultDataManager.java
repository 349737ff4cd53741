/*
 * Keeps app-wide settings in one private SharedPreferences file named after the package: service
 * nation, language, developer switches, first-run flags, push registration keys, ad id, delivery
 * nation, review marker and push service type. A lazily created singleton holds the Context and
 * preferences, and all setters but setDevApiKey save through finalizeEditor. Some getters derive
 * their result: the nation from package name plus stored value, the language after moving a legacy
 * value into PreferenceManager, the push key from the stored push type. Some setters have side
 * effects: turning developer mode off resets the debug keys, setShowErrorLog mirrors into
 * ContentsManager, and setDeliveryNationCd notifies CommWebViewHolder.
 */
package net.sytador.common.utils.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.qlibrary.contents.ContentsManager;

/**
 * 지정되지 않은 DB 기본 값 적용 클래스.
 * <p/>
 * 메인 스레드에서는 {@link SharedPreferences.Editor#apply()}, 그 외 스레드에서는 commit으로 저장함.
 */
public class DefaultDataManager {

    /**
     * Read by both getServiceNationType overloads and getServiceNationPushType; an empty value
     * decides the first package branch there.
     */
    public final String SERVICE_NATION = "serviceNation";
    /**
     * Legacy key: getLanguageType moves any non-empty value into PreferenceManager and then blanks
     * it here, so the live language value no longer sits under this key.
     */
    public final String LANGUAGE_TYPE = "languageType";

    /* 개발자 모드 */
    public final String DEVELOPER_MODE = "developerMode";
    /* 개발자 모드 - 어떤 API 서버를 사용할지 */
    public final String CURRENT_TEST_API = "currentTestApi";
    /* 개발자 모드 - 어떤  웹 서버를 사용할지 */
    public final String CURRENT_TEST_WEB_URL = "currentTestWebUrl";
    /* 개발자 모드 - 이 구문을 포함한 url을 테스트 서버로 변경한다. */
    public final String CURRENT_TEST_URL = "currentTestUrl";
    /* 개발자 모드 - Error, Exception의 경우 log Write */
    public final String FILE_LOG_ON_OFF = "fileLogOnOff";
    /* 개발자 모드 - 예상했다고 생각하지만 로직에서 개발자 경고를 주길 원할 경우 true */
    public final String SHOW_ERROR_LOG = "showErrorLog";
    /* 개발자 모드 - WebView 디버깅 모드 */
    public final String WEBVIEW_DEBUGING_MODE = "webviewDebugingMode";
    /* 개발자 모드 - Logcat 보여줄지 말지 */
    public final String SHOW_LOGCAT = "showLogcat";
    /* 개발자 모드 - WebView URL 보여줄지 말지 */
    public final String SHOW_WEBVIEW_URL_MODE = "showwebviewurlMode";
    /* 개발자 모드 - console error를 보여줄지 말지 */
    public final String CHECK_JS_ERROR_MODE = "checkConsoleJsError";
    /* 개발자 모드 - cookie를 바로 web에 set 하는쪽으로 테스트 할때 */
    public final String DIRECT_PV_MODE = "directPvMode";
    /* 개발자 모드 - 테스트 모드 */
    public final String TEST_MODE = "testMode";
    /* 개발자 모드 - DevApi 키 */
    public final String DEV_API_KEY = "devApiKey";

    /* WebView 캐시 미사용 모드 */
    public final String WEBVIEW_NO_CACHE_MODE = "webViewCacheMode";

    /** 처음 설치 시, 국가 선택 notice popup을 위한 flag값. */
    public final String FIRST_INSTALL_FOR_NATION_SELECT = "first_install";
    /** 처음 설치 후 최초 앱 실행 시, Appier에 전송하기 위한 flag 값. */
    public final String FIRST_INSTALL_FOR_APPIER = "was_first_install";
    /** Qoobo 안내 layer를 처음 실행 시, 보여주기 위한 flag 값. */
    public final String FIRST_SHOW_QOOBO_GUIDE = "first_show_qoobo_guide";
    /**
     * Registration ids per push provider; getPushMessageRegKey picks among the GCM, Tencent and
     * Huawei keys by the stored push service type, while the GDM key is only read through
     * getGDMRegKey.
     */
    public final String GCM_REGISTRATION_ID_KEY = "gcm_registration_id";
    public final String TENCENT_REGISTRATION_ID_KEY = "tencent_registration_id";
    public final String HUAWEI_REGISTRATION_ID_KEY = "huawei_registration_id";
    public final String GDM_REGISTRATION_ID_KEY = "gdm_registration_id";
    /**
     * Unlike the other keys this one is static, so callers can name it without an instance.
     */
    public static final String GOOGLE_AD_ID = "idfa";

    /**
     * Written by setDeliveryNationCd, which also forwards the code to the web views.
     */
    public final String DELIVERY_AVAILABLE_NATION_CD = "delivery_available_nation_cd";

    /**
     * Holds a version string rather than a boolean; "" means none was stored.
     */
    public final String REVIEW_ALERT_SHOWN = "reviewAlertShown";

    /**
     * Holds a PushServiceType name; getPushServiceType reads a missing or unknown value as FCM.
     */
    public final String PUSH_SERVICE_TYPE = "push_service_type";

    /**
     * volatile makes a fully built instance visible to other threads in the double-checked
     * getInstance below.
     */
    static private volatile DefaultDataManager sInstance = null;

    /**
     * The Context of the first call is kept for the process lifetime; the argument of every later
     * call is ignored.
     */
    static public DefaultDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DefaultDataManager.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (sInstance == null)
                    sInstance = new DefaultDataManager(context);
            }
        }
        return sInstance;
    }

    private Context mContext;
    private SharedPreferences mPref;

    /**
     * The preference file is named after the package and opened MODE_PRIVATE, so every key below
     * lives in that one file.
     */
    private DefaultDataManager(Context context) {
        mContext = context;
        mPref = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Looper.myLooper() is null on threads without a looper, so those threads take commit(); the
     * main thread uses apply(), which writes to disk asynchronously instead of blocking.
     */
    private void finalizeEditor(SharedPreferences.Editor editor) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Branch order matters: the first branch applies only while no nation is stored, so for those
     * two packages a stored nation falls through the fixed-package checks, which don't match them,
     * to ServiceNationType.get(stored). The package comes from targetContext but the stored value
     * from the singleton's preferences.
     */
    public ServiceNationType getServiceNationType(Context targetContext) {
        String pn = targetContext.getPackageName();
        String memDataServiceNation = mPref.getString(SERVICE_NATION, "");
        if ((pn.equals("net.sytador.shopping.sg") || pn.equals("mobile.qoo10.qstl20")) && TextUtils.isEmpty(memDataServiceNation)) {
            return ServiceNationType.SG;
        } else if (pn.equals("com.m18.mobile.android")) {
            return ServiceNationType.M18;
        } else if (pn.equals("xyz.quube.mobile")) {
            return ServiceNationType.QB;
        } else if (pn.equals("mobile.qoo10.qstlin")) {
            return ServiceNationType.IN;
        } else {
            return ServiceNationType.get(memDataServiceNation);
        }
    }

    /**
     * Same decision as the overload above, with the package of the Context given to getInstance.
     */
    public ServiceNationType getServiceNationType() {
        String pn = mContext.getPackageName();
        String memDataServiceNation = mPref.getString(SERVICE_NATION, "");
        if ((pn.equals("net.sytador.shopping.sg") || pn.equals("mobile.qoo10.qstl20")) && TextUtils.isEmpty(memDataServiceNation)) {
            return ServiceNationType.SG;
        } else if (pn.equals("com.m18.mobile.android")) {
            return ServiceNationType.M18;
        } else if (pn.equals("xyz.quube.mobile")) {
            return ServiceNationType.QB;
        } else if (pn.equals("mobile.qoo10.qstlin")) {
            return ServiceNationType.IN;
        } else {
            return ServiceNationType.get(memDataServiceNation);
        }
    }

    /**
     * Delegates with the singleton's own Context.
     */
    public ServiceNationType getServiceNationPushType() {
        return getServiceNationPushType(mContext);
    }

    /**
     * Differs from getServiceNationType: the package that maps to M18 there maps to CN here, and
     * there is no IN branch, so that package's result here comes from the stored nation.
     */
    public ServiceNationType getServiceNationPushType(Context targetContext) {
        String pn = targetContext.getPackageName();
        String memDataServiceNation = mPref.getString(SERVICE_NATION, "");

        if ((pn.equals("net.sytador.shopping.sg") || pn.equals("mobile.qoo10.qstl20")) && TextUtils.isEmpty(memDataServiceNation)) {
            return ServiceNationType.SG;
        } else if (pn.equals("com.m18.mobile.android")) {
            return ServiceNationType.CN;
        } else if (pn.equals("xyz.quube.mobile")) {
            return ServiceNationType.QB;
        } else {
            return ServiceNationType.get(memDataServiceNation);
        }
    }

    /**
     * Stores type.toString(), while the String overload below stores name().
     */
    public void setServiceNationType(ServiceNationType type) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(SERVICE_NATION, type.toString());

        finalizeEditor(editor);
    }

    /**
     * The name is normalised through ServiceNationType.get first, so whatever get returns for an
     * unknown name is what gets stored.
     */
    public void setServiceNationType(String nationName) {
        SharedPreferences.Editor editor = mPref.edit();
        ServiceNationType nationType = ServiceNationType.get(nationName);
        editor.putString(SERVICE_NATION, nationType.name());

        finalizeEditor(editor);
    }

    /**
     * A getter that also writes: a non-empty legacy value is copied into PreferenceManager and the
     * legacy key is cleared, so this migration runs at most once per stored value. Example: stored
     * "zh_rcn" becomes "zh-cn" in PreferenceManager, the key here becomes "", and later calls skip
     * the block.
     */
    public String getLanguageType() {
        String deprecatedStored = mPref.getString(LANGUAGE_TYPE, "");

        if (!TextUtils.isEmpty(deprecatedStored)) {
            if (deprecatedStored.equals("zh_rcn")) {
                deprecatedStored = "zh-cn";
            }

            // The copy happens before the legacy key is cleared, so a failure between the two
            // cannot lose the value.
            PreferenceManager.getInstance(CommApplication.sAppContext).setLanguageType(deprecatedStored);
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(LANGUAGE_TYPE, "");
            finalizeEditor(editor);
        }

        String langCode = PreferenceManager.getInstance(CommApplication.sAppContext).getLanguageType();
        // The fallback is computed on each call and never saved, so an empty stored language stays
        // empty; US and QB take the device language, other nations the app default.
        if (TextUtils.isEmpty(langCode)) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB)) { //미국, 큐브292 사용가능언어 적용
                langCode = AppUtils.getLangCodeByDeviceSetting();
            } else {
                langCode = AppUtils.getDefaultLangCode(CommApplication.sAppContext);
            }
        }

        return langCode;
    }

    /**
     * Writes only to PreferenceManager; the legacy LANGUAGE_TYPE key is left untouched.
     */
    public void setLanguageType(String langCode) {
        PreferenceManager.getInstance(CommApplication.sAppContext).setLanguageType(langCode);
    }

    public boolean isDeveloperMode() {
        return mPref.getBoolean(DEVELOPER_MODE, false);
    }

    /**
     * Turning the mode off resets seven flags to false and the three test URLs to "", each in its
     * own save; TEST_MODE, WEBVIEW_NO_CACHE_MODE and DEV_API_KEY keep their values. Turning it on
     * changes nothing else.
     */
    public void setDeveloperMode(boolean devMode) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(DEVELOPER_MODE, devMode);
        finalizeEditor(editor);

        if (!devMode) {
            setWebViewDebugEnabled(false);
            setShowWebViewUrl(false);
            setJsErrorMode(false);
            setDirectPVEnabled(false);
            setFileLogOnOff(false);
            setLogcatShow(false);
            setShowErrorLog(false);

            setCurrentTestUrl("");
            setCurrentTestApi("");
            setCurrentTestWebUrl("");
        }
    }

    public String getDevApiKey() {
        // Returns "real" until a key has been stored.
        return mPref.getString(DEV_API_KEY, "real");
    }

    public void setDevApiKey(String key) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(DEV_API_KEY, key);
        // Always apply(), on any thread, unlike the finalizeEditor setters.
        editor.apply();
    }

    public String getCurrentTestApi() {
        return mPref.getString(CURRENT_TEST_API, "");
    }

    public void setCurrentTestApi(String str) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(CURRENT_TEST_API, str);
        finalizeEditor(editor);
    }

    public String getCurrentTestWebUrl() {
        return mPref.getString(CURRENT_TEST_WEB_URL, "");
    }

    public void setCurrentTestWebUrl(String str) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(CURRENT_TEST_WEB_URL, str);
        finalizeEditor(editor);
    }

    public boolean getFileLogOnOff() {
        return mPref.getBoolean(FILE_LOG_ON_OFF, false);
    }

    public void setFileLogOnOff(boolean sLogFileWriteOnOff) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(FILE_LOG_ON_OFF, sLogFileWriteOnOff);
        finalizeEditor(editor);
    }

    public boolean isWebViewDebugEnabled() {
        return mPref.getBoolean(WEBVIEW_DEBUGING_MODE, false);
    }

    public void setWebViewDebugEnabled(boolean enable) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(WEBVIEW_DEBUGING_MODE, enable);
        finalizeEditor(editor);
    }

    public String getCurrentTestUrl() {
        return mPref.getString(CURRENT_TEST_URL, "");
    }

    public void setCurrentTestUrl(String str) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(CURRENT_TEST_URL, str);
        finalizeEditor(editor);
    }

    public boolean getShowErrorLog() {
        return mPref.getBoolean(SHOW_ERROR_LOG, false);
    }

    public void setShowErrorLog(boolean showErrorLog) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(SHOW_ERROR_LOG, showErrorLog);
        finalizeEditor(editor);

        // Mirrors the flag into a static field read elsewhere; this class sets that field only
        // here and never reloads it from the stored value.
        ContentsManager.sShowErrorLog = showErrorLog;
    }

    public boolean isShowLogcat() {
        return mPref.getBoolean(SHOW_LOGCAT, false);
    }

    public void setLogcatShow(boolean show) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(SHOW_LOGCAT, show);
        finalizeEditor(editor);
    }

    public boolean isDirectPVEnabled() {
        return mPref.getBoolean(DIRECT_PV_MODE, false);
    }

    public void setDirectPVEnabled(boolean enable) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(DIRECT_PV_MODE, enable);
        finalizeEditor(editor);
    }

    public boolean isTestModeEnabled() {
        return mPref.getBoolean(TEST_MODE, false);
    }

    public void setTestModeEnabled(boolean enable) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(TEST_MODE, enable);
        finalizeEditor(editor);
    }

    public boolean isWebViewNoCacheMode() {
        return mPref.getBoolean(WEBVIEW_NO_CACHE_MODE, false);
    }

    public void setWebViewNoCacheMode(boolean enable) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(WEBVIEW_NO_CACHE_MODE, enable);
        finalizeEditor(editor);
    }

    public boolean isShowWebViewUrl() {
        return mPref.getBoolean(SHOW_WEBVIEW_URL_MODE, false);
    }

    public void setShowWebViewUrl(boolean enable) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(SHOW_WEBVIEW_URL_MODE, enable);
        finalizeEditor(editor);
    }

    public boolean isJsErrorMode() {
        return mPref.getBoolean(CHECK_JS_ERROR_MODE, false);
    }

    public void setJsErrorMode(boolean enable) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(CHECK_JS_ERROR_MODE, enable);
        finalizeEditor(editor);
    }

    /**
     * Defaults to true, so it stays true until appFirstInstalled saves false.
     */
    public boolean isFirstInstall() {
        return mPref.getBoolean(FIRST_INSTALL_FOR_NATION_SELECT, true);
    }

    /**
     * Both flags go into one edit, so they are saved together: first-install turns false and the
     * other flag turns true until appPierAPICalled lowers it.
     */
    public void appFirstInstalled() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(FIRST_INSTALL_FOR_NATION_SELECT, false);
        editor.putBoolean(FIRST_INSTALL_FOR_APPIER, true);
        finalizeEditor(editor);
    }

    public boolean isFirstInstallForAppier() {
        // Defaults to false, so it reads true only between appFirstInstalled and appPierAPICalled.
        return mPref.getBoolean(FIRST_INSTALL_FOR_APPIER, false);
    }

    public void appPierAPICalled() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(FIRST_INSTALL_FOR_APPIER, false);
        finalizeEditor(editor);
    }

    public boolean isFirstShowQooboGuide() {
        // Defaults to true until appFirstShowQooboGuide saves false.
        return mPref.getBoolean(FIRST_SHOW_QOOBO_GUIDE, true);
    }

    public void appFirstShowQooboGuide() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(FIRST_SHOW_QOOBO_GUIDE, false);
        finalizeEditor(editor);
    }

    public String getGCMRegKey() {
        return mPref.getString(GCM_REGISTRATION_ID_KEY, "");
    }

    /**
     * The registration key of the app's own push (GDM); "" when none is stored.
     */
    public String getGDMRegKey() {
        return mPref.getString(GDM_REGISTRATION_ID_KEY, "");
    }

    public String getTencentRegKey() {
        return mPref.getString(TENCENT_REGISTRATION_ID_KEY, "");
    }

    public void setTencentRegKey(String regKey) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(TENCENT_REGISTRATION_ID_KEY, regKey);
        finalizeEditor(editor);
    }

    public String getHuaweiRegKey() {
        return mPref.getString(HUAWEI_REGISTRATION_ID_KEY, "");
    }

    public void setHuaweiRegKey(String regKey) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(HUAWEI_REGISTRATION_ID_KEY, regKey);
        finalizeEditor(editor);
    }

    public String getPushMessageRegKey() {
        // getInstance returns this same singleton, so this reads this object's stored push type.
        SytadorPushServiceRegister.PushServiceType currentPushType = DefaultDataManager.getInstance(mContext).getPushServiceType();
        if(currentPushType == SytadorPushServiceRegister.PushServiceType.TENCENT) {
            return getTencentRegKey();
        } else if(currentPushType == SytadorPushServiceRegister.PushServiceType.HUAWEI) {
            return getHuaweiRegKey();
        } else {
            // FCM, and any missing or unknown stored type, which getPushServiceType reads as FCM,
            // falls back to the GCM key.
            return getGCMRegKey();
        }
    }

    public void setGCMRegKey(String regKey) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(GCM_REGISTRATION_ID_KEY, regKey);
        finalizeEditor(editor);
    }

    public String getGoogleAdId() {
        return mPref.getString(GOOGLE_AD_ID, "");
    }

    public void setGoogleAdId(String adId) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(GOOGLE_AD_ID, adId);
        finalizeEditor(editor);
    }

    public void setDeliveryNationCd(String nationCd) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(DELIVERY_AVAILABLE_NATION_CD, nationCd);
        finalizeEditor(editor);

        // The code is saved before the web views are told, so anything they read back from here
        // already sees the new value.
        CommWebViewHolder.executeChangeShipTo(nationCd);
    }

    public String getDeliveryNationCd() {
        return mPref.getString(DELIVERY_AVAILABLE_NATION_CD, "");
    }

    /**
     * Pairs with getReviewedVersion, which reads the same key and returns "" when nothing was
     * stored.
     */
    public void setReviewGuidedVersion(String version) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(REVIEW_ALERT_SHOWN, version);
        finalizeEditor(editor);
    }

    public String getReviewedVersion() {
        return mPref.getString(REVIEW_ALERT_SHOWN,"");
    }

    public void setPushServiceType(SytadorPushServiceRegister.PushServiceType pushServiceType) {
        SharedPreferences.Editor editor = mPref.edit();
        // Stores the enum name, which getPushServiceType matches back; calling name() on a null
        // argument throws NullPointerException before anything is saved.
        editor.putString(PUSH_SERVICE_TYPE, pushServiceType.name());
        finalizeEditor(editor);
    }

    public SytadorPushServiceRegister.PushServiceType getPushServiceType() {
        String type = mPref.getString(PUSH_SERVICE_TYPE, "");
        // Matching ignores case, so "huawei" also maps to HUAWEI; "" and every other value end up
        // as FCM.
        if("HUAWEI".equalsIgnoreCase(type)) {
            return SytadorPushServiceRegister.PushServiceType.HUAWEI;
        } else if("TENCENT".equalsIgnoreCase(type)) {
            return SytadorPushServiceRegister.PushServiceType.TENCENT;
        } else {
            return SytadorPushServiceRegister.PushServiceType.FCM;
        }
    }
}
