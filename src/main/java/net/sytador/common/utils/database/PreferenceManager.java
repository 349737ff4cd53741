/*
 * Keeps the app's persisted settings in one Android SharedPreferences file chosen by the current
 * service nation, behind a process-wide instance. The constructor asks DefaultDataManager for the
 * nation and opens the file that getPreferenceName names for it, so every getter and setter on one
 * instance reads and writes that nation's file only. Writes go through finalizeEditor, which picks
 * an asynchronous or synchronous disk write depending on the calling thread. A few setters go
 * further than storing: the cart and message counters post EventBus events, and the delivery
 * nation setter also updates web view state. Search keywords and key data lists are packed into
 * single strings, as comma lists or Gson JSON.
 */
package net.sytador.common.utils.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.FashionCategoryContentsList;
import net.sytador.common.jsonentity.QCoinKeyDataList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.managers.IntroImageManager;

public class PreferenceManager {

    /**
     * Volatile so that the unsynchronized null check in getInstance sees a fully constructed
     * instance published by another thread.
     */
    private static volatile PreferenceManager sInstance = null;

    /**
     * Bound once in the constructor to the nation-specific file; an instance never switches files,
     * so a nation change needs newInstance.
     */
    private SharedPreferences mPref;
    /**
     * Written in place of every comma inside a search keyword, because the stored keyword history
     * uses a bare comma as its separator and a raw comma would split one keyword into two.
     */
    public static final String comma = "/044";

    /**
     * Private so instances come only from getInstance or newInstance; the nation is resolved here
     * once and decides which file this instance uses for its whole life.
     */
    private PreferenceManager(Context context) {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        mPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), serviceNationType), Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: only the first call builds the instance, so the context and nation
     * seen on that call fix the file, and contexts passed to later calls are ignored.
     */
    public static PreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Always builds a fresh instance and replaces the shared one, so after a nation change the
     * next getInstance returns a manager on the new file; references taken earlier keep pointing
     * at the old file.
     */
    public static PreferenceManager newInstance(Context context) {
        synchronized (PreferenceManager.class) {
            sInstance = new PreferenceManager(context);
        }

        return sInstance;
    }

    /**
     * Reads true until appFirstSettedLanguage has stored false, so a fresh install counts as not
     * yet having set a language.
     */
    public boolean isFirstSetLanguage() {
        return mPref.getBoolean(Constants.FIRST_SET_LANGUAGE, true);
    }

    public void appFirstSettedLanguage() {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.FIRST_SET_LANGUAGE, false);
        finalizeEditor(edit);
    }

    /**
     * Key names for every stored entry; getters and setters must use the same constant for a value
     * to round-trip.
     */
    public class Constants {
        public static final String CURRENTVERISON = "currentVersion";
        public static final String LATESTVERSION = "latestVersion";
        public static final String VERSION_FOR_CONTENTS_INITIALIZE_ = "versionContentsInitialize";
        public static final String LANGUAGE_TYPE = "language_type";
        public static final String NATION_HASH_MAP = "nation_hash_map";
        public static final String CART_COUNT = "currentCartCount";
        public static final String SHPF_SEARCH_KEYWORD = "searchWords";
        public static final String SHPF_AUTO_COMPLETE_SEARCH_KEYWORD_ON_OFF = "shpf_autoCompleteSearchKeywordOnOff";
        public static final String SHOW_PUSH_DATE = "showPushDate";
        public static final String PUSH_SETTING_RESULT = "pushSettingResult";
        public static final String EXCUTE_COUNT = "ExcuteCount";
        public static final String UUID_DATA = "uuid_data";

        // push
        public static final String QPOST_MESSAGE_COUNT = "qpostMessageCount";
        public static final String VERSION_FOR_PUSH_REGISTER = "versionPushRegister";
        public static final String QPOST_LAST_READ_DATE = "qpostLastReadDate";

        // service nation
        public static final String CURRENT_CURRENCY = "currentCurrency";
        public static final String CURRENT_CURRENCY_CODE = "currentCurrencyCode";
        public static final String CURRENT_CURRENCY_DECIMAL_POINT = "currentCurrencyDecimalPoint";
        public static final String CURRENT_CURRENCY_VIEW_POINT = "currentCurrencyViewPoint";
        public static final String CURRENT_CURRENCY_DECIMAL_SEPARATOR = "currentCurrencyDecimalSeparator";
        public static final String CURRENT_CURRENCY_GROUP_SEPARATOR = "currentCurrencyGroupSeparator";
        public static final String CURRENT_CURRENCY_POSITIVE_PATTERN = "currentCurrencyPositivePattern";
        public static final String CURRENT_CURRENCY_NEGATIVE_PATTERN = "currentCurrencyNegativePattern";

        public static final String QCO_CURRENCY = "qcoCurrency";
        public static final String QCO_CURRENCY_CODE = "qcoCurrencyCode";
        public static final String QCO_CURRENCY_DECIMAL_POINT = "qcoCurrencyDecimalPoint";
        public static final String QCO_CURRENCY_VIEW_POINT = "qcoCurrencyViewPoint";
        public static final String QCO_CURRENCY_DECIMAL_SEPARATOR = "qcoCurrencyDecimalSeparator";
        public static final String QCO_CURRENCY_GROUP_SEPARATOR = "qcoCurrencyGroupSeparator";
        public static final String QCO_CURRENCY_POSITIVE_PATTERN = "qcoCurrencyPositivePattern";
        public static final String QCO_CURRENCY_NEGATIVE_PATTERN = "qcoCurrencyNegativePattern";

        // push
        public static final String PUSH_SET_MOBILE_INFO_RESULT = "setMobileInfoResult";
        public static final String TENCENT_PUSH_SET_MOBILE_INFO_RESULT = "setMobileInfoResultTencent";
        public static final String C2DM_REGSTRATION_ID_KEY = "registration_id";
        public static final String FIRST_SET_LANGUAGE = "first_set_language";

        // reportError
        public static final String REPORT_ERROR = "report_error";

        public static final String BEST_SELLER_SELECTED_GENDER = "bestSellerSelectedGender";
        public static final String BEST_SELLER_SELECTED_GDNO = "bestSellerSelectedGDNO";
        public static final String TIME_SALE_SELECTED_GDNO = "timeSaleSelectedGDNO";
        public static final String MY_ORDER_COUNT = "myOrderCount";

        public static final String QSTYLE_CATEGORY_MAP_KEY = "qstyle_category_map_data";
        public static final String QBOX_LOGIN_KEY_VALUE = "qboxLoginKeyValue";
        public static final String QBOX_PROFILE_COUNT = "QboxProfileCount";
        public static final String QBOX_DELIVERY_COUNT = "QboxDeliveryCount";
        public static final String INTRO_IMAGE_URL = "introImageUrl";
        public static final String JAEHU_ID_FOR_SONY = "jaehuIdForSony";

        public static final String REFERE_URL = "refererUrl";
        public static final String SCHEME_DUMMY = "schemeDummy";
        public static final String LANGUAGE_TYPE_V2 = "language_type_v2";
        public static final String TRACKING_DATA = "trackingData";

        public static final String MAIN_EVENT_POPUP_API = "mainEventPopupAPI";
        public static final String MAIN_EVENT_POPUP_CONTENTS = "mainEventPopupContents";
        public static final String MAIN_EVENT_POPUP_CLOSE_DELAY_API = "mainEventPopupAPIDelay";
        public static final String MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS = "mainEventPopupContentsDelay";

        public static final String LAUNCHER_BADGE_URL = "launcherBadgeUrl";

        public static final String QCOIN_PASSWORD_KEY = "qcoin_password_key";

        /**
         * Holds the same string as PUSH_SET_MOBILE_INFO_RESULT, so both constants read and write
         * one stored entry.
         */
        public static final String FCM_PUSH_SET_MOBILE_INFO_RESULT = "setMobileInfoResult";
        public static final String HUAWEI_PUSH_SET_MOBILE_INFO_RESULT = "setMobileInfoResultHuawei";

        public static final String DELIVERY_AVAILABLE_NATION_CD = "delivery_available_nation_cd";

        public static final String LAST_LOGIN_APP = "last_login_app";

        public static final String CURRENCY_EXCHANGE_RATE = "currencyExchangeRate";
        public static final String CURRENCY_EXCHANGE_RATE_STRING = "currencyExchangeRateString";
        public static final String CURRENCY_EXCHANGE_RATE_TO_USD = "currencyExchangeRateToUSD";
        public static final String CURRENCY_EXCHANGE_RATE_TO_USD_STRING = "currencyExchangeRateToUSDString";
        public static final String CURRENCY_EXCHANGE_RATE_TARGET_TO_QCO = "currencyExchangeRateUSDToQCO";
        public static final String CURRENCY_EXCHANGE_RATE_TARGET_TO_QCO_STRING = "currencyExchangeRateUSDToQCOString";
        public static final String CURRENCY_EXCHANGE_RATE_QCO_TO_TARGET = "currencyExchangeRateQCOToUSD";
        public static final String CURRENCY_EXCHANGE_RATE_QCO_TO_TARGET_STRING = "currencyExchangeRateQCOToUSDString";

        public static final String NEWS_SKELETON_VIEW = "news_skeleton_view";
        public static final String QBOX_BADGE_COUNT = "QboxBadgeCount";
        public static final String TWEETS_SYNC = "tweets_sync";
        public static final String OPEN_API_URL = "openApiUrl";

        public static final String CACHED_KEY_CORNER = "cachedKeyCorner";
        public static final String KEY_CORNER_CACHE_TIME = "keyCornerCacheTime";

        public static final String TODAYS_VIEW_TAB = "todays_view_tab";

        public static final String INTRO_IMAGE_VERSION = "introImageVersion";
        public static final String INTRO_LOADED_TIME = "introLoadedTime";
        public static final String INTRO_EXPIRE_DATE = "introExpireDate";

        public static final String QOOBO_RANK_POINT = "qoobo_rank_point";

        public static final String MAIN_CATEGORY_CODE = "main_category_code";

        public static final String CASH_BACK_EVENT_COUNT = "cashBackEventCount";

        public static final String USER_BESTSELLER_CATEGORY_CODE = "user_bestseller_category_code";
    }

    /**
     * On the main thread apply() updates memory at once and writes to disk in the background,
     * which keeps the UI thread from blocking; on other threads commit() writes synchronously
     * before returning. Its boolean result is not checked, and either way later reads through
     * mPref see the new value at once.
     */
    private void finalizeEditor(Editor editor) {
        if (Looper.myLooper() == Looper.getMainLooper())
            editor.apply();
        else
            editor.commit();
    }

    /**
     * The three nations in the check share the file named exactly after the package; any other
     * nation gets the package name plus an underscore and the enum constant name, so a nation X
     * under package p uses file "p_X". A null type passes all three comparisons and then throws
     * NullPointerException at name().
     */
    public static String getPreferenceName(String packageName, ServiceNationType serviceNationType) {
        // SG, m18, qb 는 패키지명을 그대로 사용한다
        if (serviceNationType == ServiceNationType.SG ||
                serviceNationType == ServiceNationType.M18 ||
                serviceNationType == ServiceNationType.QB) {
            return packageName;
        }

        return packageName + "_" + serviceNationType.name();
    }

    /**
     * A missing key reads as the empty string here, not null; use the two-argument overload to
     * tell missing from empty.
     */
    public String getString(String key) {
        return mPref.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public void putString(String key, String value) {
        Editor edit = mPref.edit();
        edit.putString(key, value);
        finalizeEditor(edit);
    }

    /**
     * A missing key reads as 1.0, which the exchange-rate getters below turn into "1.0" when no
     * rate was ever stored.
     */
    public float getFloat(String key) {
        return mPref.getFloat(key, 1.0f);
    }

    public void putFloat(String key, float value) {
        Editor edit = mPref.edit();
        edit.putFloat(key, value);
        finalizeEditor(edit);
    }

    /**
     * Null or empty input is ignored so the old code stays; otherwise every double quote is
     * stripped before storing, so "\"12:3\"" is kept as 12:3.
     */
    public void setUserBestSellerCategoryGroupCode(String categoryGroupCode) {
        if (!TextUtils.isEmpty(categoryGroupCode)) {
            putString(Constants.USER_BESTSELLER_CATEGORY_CODE, categoryGroupCode.replaceAll("\"", ""));
        }
    }

    /**
     * Returns the text before the first colon, so a stored "12:34" gives "12". An empty value or
     * one with no colon, such as "12", gives "0" instead.
     */
    public String getUserBestsellerCategoryGroupCode() {
        String bestSellerCategoryCode = getString(Constants.USER_BESTSELLER_CATEGORY_CODE, "");
        if(!TextUtils.isEmpty(bestSellerCategoryCode) && bestSellerCategoryCode.contains(":")) {
            bestSellerCategoryCode = bestSellerCategoryCode.split(":")[0];
        } else {
            bestSellerCategoryCode = "0";
        }
        return bestSellerCategoryCode;
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        Editor edit = mPref.edit();
        edit.putBoolean(key, value);
        finalizeEditor(edit);
    }

    /**
     * Same write as putString under another name.
     */
    public void setString(String key, String value) {
        Editor edit = mPref.edit();
        edit.putString(key, value);
        finalizeEditor(edit);
    }

    public boolean isPushDateShow() {
        return mPref.getBoolean(Constants.SHOW_PUSH_DATE, false);
    }

    public void setPushDateShow(boolean isShow) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.SHOW_PUSH_DATE, isShow);
        finalizeEditor(edit);
    }

    /**
     * Stores an empty string rather than removing the key, which getSearchKeyword reads the same
     * as no history.
     */
    public void clearSearchKeyword() {
        Editor edit = mPref.edit();
        edit.putString(Constants.SHPF_SEARCH_KEYWORD, "");
        finalizeEditor(edit);
    }

    public void setMainCategoryCode(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.MAIN_CATEGORY_CODE, value);
        finalizeEditor(edit);
    }

    public String getMainCategoryCode() {
        return mPref.getString(Constants.MAIN_CATEGORY_CODE, "");
    }

    public String getSearchKeyword() {
        return mPref.getString(Constants.SHPF_SEARCH_KEYWORD, "");
    }

    /**
     * Stores the full reordered history built by sortKeywordByRecentOrder, not just the new
     * keyword.
     */
    public void setSearchKeyword(String input) {
        Editor edit = mPref.edit();
        edit.putString(Constants.SHPF_SEARCH_KEYWORD, sortKeywordByRecentOrder(input));
        finalizeEditor(edit);
    }

    /**
     * History is a comma-terminated list with the newest keyword last. With "shoes,bag," stored,
     * input "hat" is appended to give "shoes,bag,hat,", while input "Bag" matches
     * case-insensitively, so the old "bag" is dropped and "Bag" moves to the end: "shoes,Bag,".
     * Empty input returns the stored string unchanged, and null input throws at replace.
     */
    public String sortKeywordByRecentOrder(String newInput) {
        String str = getSearchKeyword();
        String[] keywords = null;
        StringBuilder builder = null;

        newInput = newInput.replace(",", comma); // "," -> "/044" 로 치환

        // Checked after the comma replacement, so input made only of commas is not empty at this
        // point and still gets stored.
        if (!TextUtils.isEmpty(newInput)) {
            // Only when a duplicate exists is the list rebuilt; otherwise the new keyword is
            // appended to the stored text as it is.
            if (isSameWord(newInput)) {
                keywords = str.split(",");
                builder = new StringBuilder();
                for (String keyword : keywords) {
                    if (!newInput.equalsIgnoreCase(keyword))
                        builder.append(keyword).append(",");
                }
                builder.append(newInput).append(",");

            } else {
                builder = new StringBuilder(str);
                builder.append(newInput).append(",");
            }
            return builder.toString();
        }

        return str;
    }

    /**
     * Compares against each comma-separated stored keyword ignoring case; it reads the stored
     * history again instead of sharing the caller's copy.
     */
    private boolean isSameWord(String input) {
        String str = getSearchKeyword();

        for (String word : str.split(",")) {
            if (input.equalsIgnoreCase(word))
                return true;
        }

        return false;
    }


    /**
     * All the version getters fall back to "0" when nothing is stored.
     */
    public String getLatestVersion() {
        return mPref.getString(Constants.LATESTVERSION, "0");
    }

    public void setLatestVersion(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.LATESTVERSION, value);
        finalizeEditor(edit);
    }

    public String getCurrentVersion() {
        return mPref.getString(Constants.CURRENTVERISON, "0");
    }

    public void setCurrentVersion(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.CURRENTVERISON, value);
        finalizeEditor(edit);
    }

    public void setVersionForContentsInitialize(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.VERSION_FOR_CONTENTS_INITIALIZE_, value);
        finalizeEditor(edit);
    }

    public String getVersionForContentsInitialize() {
        return mPref.getString(Constants.VERSION_FOR_CONTENTS_INITIALIZE_, "0");
    }

    public void setVersionForPushRegister(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.VERSION_FOR_PUSH_REGISTER, value);
        finalizeEditor(edit);
    }

    public String getVersionForPushRegister() {
        return mPref.getString(Constants.VERSION_FOR_PUSH_REGISTER, "0");
    }

    /**
     * Falls back to "YY" when no result has been saved.
     */
    public String getPushSettingResult() {
        return mPref.getString(Constants.PUSH_SETTING_RESULT, "YY");
    }
    public void setPushSettingResult(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.PUSH_SETTING_RESULT, value);
        finalizeEditor(edit);
    }

    public int getCurrentCartCount() {
        return mPref.getInt(Constants.CART_COUNT, 0);
    }

    /**
     * The event is posted after the write, so a subscriber that reads getCurrentCartCount sees the
     * new value in memory even when apply() has not reached disk.
     */
    public void setCurrentCartCount(int value) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.CART_COUNT, value);
        finalizeEditor(edit);

        EventBusPostHelper.postEvent("event_action_cart_badge_change", null);
    }

    /**
     * Read-modify-write with no lock and no lower bound: a count of 3 with value -1 stores 2, and
     * a large negative value can store a negative count.
     */
    public void addCartCount(int value) {
        setCurrentCartCount(getCurrentCartCount() + value);
    }

    public void setAutoCompleteSearchKeyword(boolean value) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.SHPF_AUTO_COMPLETE_SEARCH_KEYWORD_ON_OFF, value);
        finalizeEditor(edit);
    }

    /**
     * "+" adds one and "-" subtracts one; any other string leaves the count as it is but still
     * writes it. The result is clamped at zero, so 0 with "-" becomes -1 and is stored as 0. A
     * null addVal throws at equals.
     */
    public void setExcuteCount(Context context, String addVal) {
        int count = getExcuteCount(context);

        if (addVal.equals("+"))
            count = count + 1;
        else if (addVal.equals("-"))
            count = count - 1;


        count = Math.max(0, count);

        Editor edit = mPref.edit();
        edit.putInt(Constants.EXCUTE_COUNT, count);
        finalizeEditor(edit);
    }

    public int getExcuteCount(Context context) {
        return mPref.getInt(Constants.EXCUTE_COUNT, 0);
    }

    /**
     * Writes the given count as it is, without the clamp at zero that the string overload applies.
     */
    public void setExcuteCount(Context context, int count) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.EXCUTE_COUNT, count);
        finalizeEditor(edit);
    }

    /**
     * Posts the message badge event after storing so listeners can redraw with the new count.
     */
    public void setQpostMessageCount(int value) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.QPOST_MESSAGE_COUNT, value);
        finalizeEditor(edit);

        EventBusPostHelper.postEvent("event_action_qbox_badge_change");
    }

    public int getQpostMessageCount() {
        return mPref.getInt(Constants.QPOST_MESSAGE_COUNT, 0);
    }

    public void setOrderCount(int value) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.MY_ORDER_COUNT, value);
        finalizeEditor(edit);
    }

    public int getOrderCount() {
        return mPref.getInt(Constants.MY_ORDER_COUNT, 0);
    }

    public void setSelectedGenderValue(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.BEST_SELLER_SELECTED_GENDER, value);
        finalizeEditor(edit);
    }

    public String getSelectedGenderValue() {
        // Unlike most getters here, a missing value reads as null rather than "".
        return mPref.getString(Constants.BEST_SELLER_SELECTED_GENDER, null);
    }

    public void setSelectedGdNoValue(String gdno) {
        Editor edit = mPref.edit();
        edit.putString(Constants.BEST_SELLER_SELECTED_GDNO, gdno);
        finalizeEditor(edit);
    }

    public String getSelectedGdnoValue() {
        return mPref.getString(Constants.BEST_SELLER_SELECTED_GDNO, "");
    }

    public String getSelectedTimeSaleGdNo() {
        return mPref.getString(Constants.TIME_SALE_SELECTED_GDNO, "");
    }

    public void setQboxLoginValue(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.QBOX_LOGIN_KEY_VALUE, value);
        finalizeEditor(edit);
    }

    public String getQboxLoginValue() {
        return mPref.getString(Constants.QBOX_LOGIN_KEY_VALUE, "");
    }

    public String getIntroImageUrl() {
        return mPref.getString(Constants.INTRO_IMAGE_URL, "");
    }

    public void setIntroImageUrl(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.INTRO_IMAGE_URL, value);
        finalizeEditor(edit);
    }

    /**
     * The partner id that replaces the app resource's one; "" when none is stored.
     */
    public String getJaehuIdForSnoy() {
        return mPref.getString(Constants.JAEHU_ID_FOR_SONY, "");
    }

    public void setRefererUrl(String url) {
        Editor edit = mPref.edit();
        edit.putString(Constants.REFERE_URL, url);
        finalizeEditor(edit);
    }

    public String getRefererUrl() {
        return mPref.getString(Constants.REFERE_URL, "");
    }

    public void setSchemeDummy(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.SCHEME_DUMMY, value);
        finalizeEditor(edit);
    }

    /**
     * The key depends on the running package: one package name uses LANGUAGE_TYPE and every other
     * uses LANGUAGE_TYPE_V2. A stored "zh_rcn" is returned as "zh-cn"; every other value,
     * including "", comes back unchanged.
     */
    public String getLanguageType() {
        String value = "";
        if (CommApplication.sAppContext.getPackageName().equals("xyz.quube.mobile")) {
            value = mPref.getString(Constants.LANGUAGE_TYPE, "");
        } else {
            value = mPref.getString(Constants.LANGUAGE_TYPE_V2, "");
        }

        if (!TextUtils.isEmpty(value) && value.equals("zh_rcn")) {
            value = "zh-cn";
        }
        return value;
    }

    /**
     * Picks the key with the same package test as getLanguageType so the pair round-trips, and
     * stores the value without the zh_rcn normalization.
     */
    public void setLanguageType(String languageType) {
        Editor edit = mPref.edit();

        if (CommApplication.sAppContext.getPackageName().equals("xyz.quube.mobile")) {
            edit.putString(Constants.LANGUAGE_TYPE, languageType);
        } else {
            edit.putString(Constants.LANGUAGE_TYPE_V2, languageType);
        }
        finalizeEditor(edit);
    }

    /**
     * True once any non-empty language is stored under the key this package uses.
     */
    public boolean isLanguageSelected() {
        return !TextUtils.isEmpty(getLanguageType());
    }

    /**
     * Both empty or null stores an empty string; otherwise the two parts are joined with a comma,
     * and a null part is concatenated as the text "null", so caid "A" with a null uid stores
     * "A,null".
     */
    public void setTrackingData(String caid, String uid) {
        Editor edit = mPref.edit();

        if (TextUtils.isEmpty(caid) && TextUtils.isEmpty(uid))
            edit.putString(Constants.TRACKING_DATA, "");
        else
            edit.putString(Constants.TRACKING_DATA, caid + "," + uid);

        finalizeEditor(edit);
    }

    public String getTrackingData() {
        return mPref.getString(Constants.TRACKING_DATA, "");
    }

    public void setUUID(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.UUID_DATA, value);
        finalizeEditor(edit);
    }

    public String getUUID() {
        return mPref.getString(Constants.UUID_DATA, "");
    }

    public String getMainPopupApiData() {
        return mPref.getString(Constants.MAIN_EVENT_POPUP_API, "");
    }

    public String getMainPopupContentsData() {
        return mPref.getString(Constants.MAIN_EVENT_POPUP_CONTENTS, "");
    }


    /**
     * Stores an absolute deadline in epoch milliseconds, not the hour count: hour 24 gives now
     * plus 86,400,000. The contents variant below does the same under its own key.
     */
    public void setMainPopupDelayHourAPI(int hour) {
        long nowEpoch = System.currentTimeMillis(); // 1970.01.01 00:00:00
        long calValue = nowEpoch + (hour * 60 * 60 * 1000);
        Editor edit = mPref.edit();
        edit.putLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_API, calValue);
        finalizeEditor(edit);
    }

    public void setMainPopupDelayHourContents(int hour) {
        long nowEpoch = System.currentTimeMillis(); // 1970.01.01 00:00:00
        long calValue = nowEpoch + (hour * 60 * 60 * 1000);
        Editor edit = mPref.edit();
        edit.putLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS, calValue);
        finalizeEditor(edit);
    }

    public void setMainPopupApiData(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.MAIN_EVENT_POPUP_API, value);
        finalizeEditor(edit);
    }

    public void setMainPopupContentsData(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.MAIN_EVENT_POPUP_CONTENTS, value);
        finalizeEditor(edit);
    }

    /**
     * Returns 0 when no deadline was stored, which is already in the past compared with any
     * current time.
     */
    public long getMainPopupDelayHourAPI() {
        return mPref.getLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_API, 0);
    }

    public long getMainPopupDelayHourContents() {
        return mPref.getLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS, 0);
    }

    public void setBadgeUrl(String url) {
        Editor edit = mPref.edit();
        edit.putString(Constants.LAUNCHER_BADGE_URL, url);
        finalizeEditor(edit);
    }

    public String getBadgeUrl() {
        return mPref.getString(Constants.LAUNCHER_BADGE_URL, "");
    }

    public boolean hasBadgeUrl() {
        return !TextUtils.isEmpty(getBadgeUrl());
    }

    /**
     * An id already present returns false without writing. Otherwise the entry is appended and the
     * whole list is written back as one JSON string. A stored value that Gson cannot parse makes
     * getQCoinPrivateKeyList throw here, since no parse error is caught.
     */
    public boolean saveQCoinPrivateKeyJson(String id, String password, String key) {
        String json = "";

        if (hasQCoinPrivateKeyJson()) {
            QCoinKeyDataList qCoinPrivateKeyList = getQCoinPrivateKeyList();
            // Gson can return null for stored text such as "null", so a fresh list is used
            // instead.
            if (qCoinPrivateKeyList == null) {
                qCoinPrivateKeyList = new QCoinKeyDataList();
            }

            for (QCoinKeyDataList.QCoinKeyData qCoinKeyData : qCoinPrivateKeyList) {
                if (id.equals(qCoinKeyData.getId())) {
                    return false;
                }
            }

            qCoinPrivateKeyList.add(new QCoinKeyDataList.QCoinKeyData(id, password, key));
            json = new Gson().toJson(qCoinPrivateKeyList);
        } else {
            QCoinKeyDataList qCoinKeyDataList = new QCoinKeyDataList();
            qCoinKeyDataList.add(new QCoinKeyDataList.QCoinKeyData(id, password, key));
            json = new Gson().toJson(qCoinKeyDataList);
        }

        Editor edit = mPref.edit();
        edit.putString(Constants.QCOIN_PASSWORD_KEY, json);
        finalizeEditor(edit);

        return true;
    }

    /**
     * Same duplicate-id rule and write as the string overload; a null entry returns false at once.
     */
    public boolean saveQCoinPrivateKeyJson(QCoinKeyDataList.QCoinKeyData data) {
        if (data == null) return false;

        String json = "";

        if (hasQCoinPrivateKeyJson()) {
            QCoinKeyDataList qCoinPrivateKeyList = getQCoinPrivateKeyList();
            if (qCoinPrivateKeyList == null) {
                qCoinPrivateKeyList = new QCoinKeyDataList();
            }

            for (QCoinKeyDataList.QCoinKeyData qCoinKeyData : qCoinPrivateKeyList) {
                if (data.getId().equals(qCoinKeyData.getId())) {
                    return false;
                }
            }

            qCoinPrivateKeyList.add(data);
            json = new Gson().toJson(qCoinPrivateKeyList);
        } else {
            QCoinKeyDataList qCoinKeyDataList = new QCoinKeyDataList();
            qCoinKeyDataList.add(data);
            json = new Gson().toJson(qCoinKeyDataList);
        }

        Editor edit = mPref.edit();
        edit.putString(Constants.QCOIN_PASSWORD_KEY, json);
        finalizeEditor(edit);

        return true;
    }


    /**
     * Does nothing when no list is stored or no entry has the same id. Otherwise the matched
     * entry, which is the last one when several share the id, is removed and the new data is
     * appended, so an updated entry moves to the end of the list.
     */
    public void updateQCoinPrivateKeyJson(QCoinKeyDataList.QCoinKeyData data) {
        String json = "";

        if (hasQCoinPrivateKeyJson()) {
            QCoinKeyDataList qCoinPrivateKeyList = getQCoinPrivateKeyList();
            if (qCoinPrivateKeyList == null) {
                qCoinPrivateKeyList = new QCoinKeyDataList();
            }

            QCoinKeyDataList.QCoinKeyData existData = null;
            for (QCoinKeyDataList.QCoinKeyData qCoinKeyData : qCoinPrivateKeyList) {
                if (data.getId().equals(qCoinKeyData.getId())) {
                    existData = qCoinKeyData;
                }
            }

            if (existData != null) {
                qCoinPrivateKeyList.remove(existData);
                qCoinPrivateKeyList.add(data);
                json = new Gson().toJson(qCoinPrivateKeyList);

                Editor edit = mPref.edit();
                edit.putString(Constants.QCOIN_PASSWORD_KEY, json);
                finalizeEditor(edit);
            }
        }
    }

    /**
     * Replaces the whole stored key list with the given text as it is; nothing checks that it
     * parses.
     */
    public boolean saveQCoinPrivateKeyJson(String data) {
        Editor edit = mPref.edit();
        edit.putString(Constants.QCOIN_PASSWORD_KEY, data);
        finalizeEditor(edit);

        return true;
    }


    public String getQCoinPrivateKeyJson() {
        return mPref.getString(Constants.QCOIN_PASSWORD_KEY, "");
    }

    /**
     * Gson returns null for empty input, so with nothing stored this returns null, and malformed
     * JSON throws JsonSyntaxException to the caller.
     */
    public QCoinKeyDataList getQCoinPrivateKeyList() {
        return new Gson().fromJson(getQCoinPrivateKeyJson(), QCoinKeyDataList.class);
    }


    /**
     * Only tells whether some text is stored, not whether it parses into a list.
     */
    public boolean hasQCoinPrivateKeyJson() {
        String value = mPref.getString(Constants.QCOIN_PASSWORD_KEY, "");
        if (!TextUtils.isEmpty(value)) {
            return true;
        }
        return false;
    }

    /**
     * Writes to the file of the given nation instead of mPref, and names it through
     * getPreferenceName so it matches the file an instance for that nation would open.
     */
    public void saveOtherNationBadgeInfo(Context context, ServiceNationType serviceNationType, String url) {
        Editor editor = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), serviceNationType), Context.MODE_PRIVATE).edit();
        editor.putString(Constants.LAUNCHER_BADGE_URL, url);
        finalizeEditor(editor);
    }


    public boolean isFcmPushTokenRegistered() {
        return mPref.getBoolean(Constants.FCM_PUSH_SET_MOBILE_INFO_RESULT, false);
    }

    public void setFcmPushTokenResult(boolean value) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.FCM_PUSH_SET_MOBILE_INFO_RESULT, value);
        finalizeEditor(edit);
    }


    public boolean isTencentPushTokenRegistered() {
        return mPref.getBoolean(Constants.TENCENT_PUSH_SET_MOBILE_INFO_RESULT, false);
    }

    public void setTencentPushTokenResult(boolean value) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.TENCENT_PUSH_SET_MOBILE_INFO_RESULT, value);
        finalizeEditor(edit);
    }

    public boolean isHuaweiPushTokenRegistered() {
        return mPref.getBoolean(Constants.HUAWEI_PUSH_SET_MOBILE_INFO_RESULT, false);
    }

    public void setHuaweiPushTokenResult(boolean value) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.HUAWEI_PUSH_SET_MOBILE_INFO_RESULT, value);
        finalizeEditor(edit);
    }

    /**
     * The value is stored first, and then the intro pass time is cleared and the web view layer
     * gets the new ship-to value, both as a command and as a cookie.
     */
    public void setDeliveryNationCd(Context context, String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.DELIVERY_AVAILABLE_NATION_CD, value);
        finalizeEditor(edit);

        IntroImageManager.getInstance(context).clearPassTime();
        CommWebViewHolder.executeChangeShipTo(value);
        CommWebViewHolder.setUserRecentShipToCookie(value);
    }

    public String getDeliveryNationCd() {
        return mPref.getString(Constants.DELIVERY_AVAILABLE_NATION_CD, "");
    }


    public void setLastLoginApp(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.LAST_LOGIN_APP, value);
        finalizeEditor(edit);
    }

    public String getLastLoginApp() {
        return mPref.getString(Constants.LAST_LOGIN_APP, "");
    }


    /**
     * Prefers the string form of the rate and falls back to the float form; with neither stored,
     * getFloat's default makes the result "1.0". The three getters below follow the same rule with
     * their own key pairs.
     */
    public String getCurrencyExchangeRate() {
        String exchangeRateString = getString(Constants.CURRENCY_EXCHANGE_RATE_STRING);
        if (TextUtils.isEmpty(exchangeRateString)) {
            return String.valueOf(getFloat(Constants.CURRENCY_EXCHANGE_RATE));
        }
        return exchangeRateString;
    }

    public String getCurrencyExchangeRateToUSD() {
        String exchangeRateString = getString(Constants.CURRENCY_EXCHANGE_RATE_TO_USD_STRING);
        if (TextUtils.isEmpty(exchangeRateString)) {
            return String.valueOf(getFloat(Constants.CURRENCY_EXCHANGE_RATE_TO_USD));
        }
        return exchangeRateString;
    }

    public String getCurrencyExchangeRateTargetToQCO() {
        String exchangeRateString = getString(Constants.CURRENCY_EXCHANGE_RATE_TARGET_TO_QCO_STRING);
        if (TextUtils.isEmpty(exchangeRateString)) {
            return String.valueOf(getFloat(Constants.CURRENCY_EXCHANGE_RATE_TARGET_TO_QCO));
        }
        return exchangeRateString;
    }

    public String getCurrencyExchangeRateQCOToTarget() {
        String exchangeRateString = getString(Constants.CURRENCY_EXCHANGE_RATE_QCO_TO_TARGET_STRING);
        if (TextUtils.isEmpty(exchangeRateString)) {
            return String.valueOf(getFloat(Constants.CURRENCY_EXCHANGE_RATE_QCO_TO_TARGET));
        }
        return exchangeRateString;
    }

    /**
     * Uses apply() directly whatever the thread, so the disk write is always asynchronous; the
     * same holds for setKeyCornerCacheTime and setTodaysViewTab.
     */
    public void setCachedKeyCorner(String keyCorner) {
        Editor edit = mPref.edit();
        edit.putString(Constants.CACHED_KEY_CORNER, keyCorner);
        edit.apply();
    }

    /**
     * A missing value reads as null, so callers can tell nothing cached apart from an empty cache.
     */
    public String getCachedKeyCorner() {
        return mPref.getString(Constants.CACHED_KEY_CORNER, null);
    }

    public void setKeyCornerCacheTime(long cacheTime) {
        Editor edit = mPref.edit();
        edit.putLong(Constants.KEY_CORNER_CACHE_TIME, cacheTime);
        edit.apply();
    }

    /**
     * Returns 0 when no time was stored.
     */
    public long getKeyCornerCacheTime() {
        return mPref.getLong(Constants.KEY_CORNER_CACHE_TIME, 0);
    }

    /**
     * Returns null when nothing is stored and when the JSON fails to parse or no longer fits the
     * class, so callers get null instead of an exception.
     */
    public FashionCategoryContentsList getQStyleCategoryData() {
        String json = mPref.getString(Constants.QSTYLE_CATEGORY_MAP_KEY, "");
        if (TextUtils.isEmpty(json)) return null;

        try {
            return new Gson().fromJson(json, FashionCategoryContentsList.class);
        } catch (JsonSyntaxException | IncompatibleClassChangeError e) {
            return null;
        }
    }

    /**
     * A null list is serialized by Gson as the text "null", which getQStyleCategoryData then
     * parses back to null.
     */
    public void setQStyleCategoryData(FashionCategoryContentsList categoryContentsList) {
        String json = new Gson().toJson(categoryContentsList);
        Editor edit = mPref.edit();
        edit.putString(Constants.QSTYLE_CATEGORY_MAP_KEY, json);
        finalizeEditor(edit);
    }

    public void setTodaysViewTab(int value) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.TODAYS_VIEW_TAB, value);
        edit.apply();
    }

    public int getTodaysViewTab() {
        return mPref.getInt(Constants.TODAYS_VIEW_TAB, 0);
    }

    public void setCashBackEventCount(int value) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.CASH_BACK_EVENT_COUNT, value);
        finalizeEditor(edit);
    }

    public int getCashBackEventCount() {
        return mPref.getInt(Constants.CASH_BACK_EVENT_COUNT, 0);
    }
}
