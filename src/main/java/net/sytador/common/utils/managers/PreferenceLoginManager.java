/*
 * Keeps the signed-in user's state (login key, keep-login flag, the base64-decoded login info
 * JSON, last gender, adult flag, delivery nation, wallet addresses, share URL) in a
 * SharedPreferences file whose name comes from the package name and the current service nation. A
 * second file, mOldPref, uses the same nation and a name built from the package name plus
 * "preferences". Several getters read the main file first and, when it is empty, copy the value
 * from mOldPref, reset it there and re-read the main file. setLoginInfoValue is the main entry
 * point: it decodes the payload, derives gender, adult, nation and wallet values, stores them with
 * the JSON and posts a refresh event. Every write goes through finalizeEditor, and checks such as
 * isLogin parse the stored JSON again on each call.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

/**
 * One shared instance per process, built from the Context of the first getInstance call. The
 * service nation is read only in the constructor, so both files stay fixed until newInstance
 * builds a fresh object.
 */
public class PreferenceLoginManager {

    /**
     * volatile lets the unlocked null check in getInstance see a fully constructed object
     * published by another thread.
     */
    private static volatile PreferenceLoginManager sLoginInstance = null;

    public final static String LAST_LOGIN_GENDER_NO_MEMBER = "";
    // true : 성인, false : 미성인
    public final static boolean LAST_LOGIN_ADULT_NO_MEMBER = false;

    /**
     * Key names shared by mPref and mOldPref; renaming a string here leaves values stored under
     * the old name unreachable by every getter below.
     */
    class Constants {
        public static final String LOGIN_KEY_VALUE = "loginKeyValue";
        public static final String LOGIN_FIRST = "loginfirst";
        public static final String LAST_LOGIN_GENDER = "lastLoginGender";
        public static final String LAST_LOGIN_ADULT = "lastLoginAdult";
        public static final String LAST_DELIVERY_NATION = "lastDeliveryNation";
        public static final String LOGIN_INFO_JSON = "loginInfoJson";
        public static final String LOGIN_KEEP = "loginKeep";
        public static final String JOINED_NATION_LIST = "joined_nation_list";
        public static final String SIDE_MENU_SHARE_SHORT_URL = "side_menu_share_short_url";

        //qcoin
        public static final String OLD_QCOIN_WALLET_ADDRESS = "oldQcoinWalletAddress";
        public static final String QCOIN_WALLET_ADDRESS = "qcoinWalletAddress";
    }

    /**
     * Main store, opened with the package name and the service nation; every setter in this class
     * writes here.
     */
    private SharedPreferences mPref;
    /**
     * Second store, read only as a fallback and then reset; it is never written with real values
     * except by isKeepLogin, which restores its default.
     */
    private SharedPreferences mOldPref;

    private PreferenceLoginManager(Context context) {
        // The nation chosen here fixes which per-nation files this instance reads and writes for
        // its whole lifetime.
        ServiceNationType curServiceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);

        mPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), curServiceNationType), Context.MODE_PRIVATE);

        // 이전 버전의 preference
        mOldPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName() + "preferences", curServiceNationType), Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the fast path skips the lock once the instance exists, and later
     * Context arguments are ignored.
     */
    public static PreferenceLoginManager getInstance(Context context) {
        if (sLoginInstance == null) {
            synchronized (PreferenceLoginManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (sLoginInstance == null) {
                    sLoginInstance = new PreferenceLoginManager(context);
                }
            }
        }
        return sLoginInstance;
    }

    /**
     * Unconditionally replaces the shared instance, so the service nation and file names are read
     * again. Later getInstance calls return the new object, but references callers already hold
     * keep using the previous files.
     */
    public static PreferenceLoginManager newInstance(Context context) {
        synchronized (PreferenceLoginManager.class) {
            sLoginInstance = new PreferenceLoginManager(context);
        }
        return sLoginInstance;
    }

    /**
     * 메인 스레드 인경우는 apply 를, 다른 스레드일 경우 commit 으로 동기화 처리하자.
     */
    private void finalizeEditor(SharedPreferences.Editor editor) {
        // apply() updates memory at once and writes to disk asynchronously, so the UI thread is
        // not blocked. commit() writes synchronously, so a background caller returns only after
        // the value is on disk.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * base64 로 인코딩된 로그인 info json 값 셋팅
     */
    public void setLoginInfoValue(String loginInfoJSON_B64Encode, boolean isLogin) {

        // Stays "" if decoding throws, so an empty string is stored below and every parser returns
        // its default.
        String loginInfoJson = "";

        try {
            // new String uses the platform default charset, which is UTF-8 on Android.
            byte[] byteArr = Base64.decode(loginInfoJSON_B64Encode, Base64.DEFAULT);
            loginInfoJson = new String(byteArr);
        } catch (Exception e) {
            // Crashlytics 에 로그 남기자
            CrashlyticsUtil.leftLoginJsonError(loginInfoJSON_B64Encode, e.getLocalizedMessage());
        }

        // Login path: every stored value is derived from the decoded JSON.
        if (isLogin) {
            String gender = getGenderWithLoginInfoJSON(loginInfoJson);
            boolean isAdult = getAdultWithLoginInfoJSON(loginInfoJson);

            // 이전 성별이 없거나 json 의 성별이 M/F 이면 json 의 성별을 쓴다
            boolean useNewGender = false;
            // Example: stored "F" and JSON gender "U" keep "F"; stored "F" and JSON "m" store "m";
            // nothing stored uses the JSON value, including the parser's "U" default.
            String lastGenderInfo = getLastLoginGenderValue();
            if (TextUtils.isEmpty(lastGenderInfo)) {
                useNewGender = true;
            } else if ("M".equalsIgnoreCase(gender) || "F".equalsIgnoreCase(gender)) {
                useNewGender = true;
            }
            if (!useNewGender) {
                gender = lastGenderInfo;
            }

            // Becomes "" when the JSON is empty or fails to parse, which clears the stored nation.
            String nationCd = getLastDeliveryNationCdJSON(loginInfoJson);

            // Read before setQcoinWalletAddress overwrites it. Example: stored "A" and JSON "B"
            // leave current "B" and old "A".
            String qcoinAddress = getQcoinWalletAddress();
            String jsonQcoinAddress = PreferenceLoginManager.getQcoinAddressWithLoginInfoJSON(loginInfoJson);

            // Gender and adult flag are written in one editor, so both land together.
            setLastLoginValues(gender, isAdult);
            setLastDeliveryNationCd(nationCd);

            setQcoinWalletAddress(jsonQcoinAddress);
            setOldQcoinWalletAddress(qcoinAddress);
        } else {
            // Logout path keeps the last gender but forces the adult flag to false and clears the
            // delivery nation; wallet addresses are not touched.
            String gender = getLastLoginGenderValue();
            String nationCd = "";

            setLastLoginValues(gender, false);
            setLastDeliveryNationCd(nationCd);
        }

        // The JSON is stored even when it is empty or invalid. An empty string makes
        // getLoginInfoValue fall back to mOldPref and then return null.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LOGIN_INFO_JSON, loginInfoJson);
        finalizeEditor(editor);

        // Posted after the write; apply and commit both update the in-memory map first, so
        // listeners that re-read the preferences see the new JSON.
        EventBusPostHelper.postEvent("refresh_login_info");

        try {  // 올바르지 않은 json 문자열 여부 확인
            // Parsed only to report malformed JSON. The result is discarded, and storage and the
            // event have already happened.
            Gson gson = new Gson();
            gson.fromJson(loginInfoJson, LoginInfoData.class);
        } catch (Exception e) {
            // Crashlytics 에 로그 남기자
            CrashlyticsUtil.leftLoginJsonError(loginInfoJSON_B64Encode, e.getLocalizedMessage());
        }
    }

    /**
     * 로그인 키 값 가져오기
     * 현재 preference 에 없으면 이전 preference 의 값을 옮겨온다.
     */
    public String getLoginKeyValue() {
        // If the main file has no key, a non-empty key in mOldPref is copied over and blanked
        // there, and the main file's value is returned.
        String loginKey = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
        if (TextUtils.isEmpty(loginKey)) {
            loginKey = mOldPref.getString(Constants.LOGIN_KEY_VALUE, "");
            if (!TextUtils.isEmpty(loginKey)) {
                // 이전 preference 의 값을 현재 preference 로 옮긴다
                setLoginKeyValue(loginKey);
                SharedPreferences.Editor editor = mOldPref.edit();
                editor.putString(Constants.LOGIN_KEY_VALUE, "");
                finalizeEditor(editor);
                loginKey = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
            }
        }

        return loginKey;
    }

    public void setLoginKeyValue(String loginKeyValue) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LOGIN_KEY_VALUE, loginKeyValue);
        finalizeEditor(editor);
    }

    /**
     * Plain read with no mOldPref fallback; "" when never set.
     */
    public String getJoinedNationList() {
        return mPref.getString(Constants.JOINED_NATION_LIST, "");
    }

    public void setJoinedNationList(String nationList) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.JOINED_NATION_LIST, nationList);
        finalizeEditor(editor);
    }

    /**
     * Blanks the key, JSON and nation list in mOldPref only; the main file keeps its values.
     */
    public void clearLoginInfoForOld() {
        SharedPreferences.Editor editor = mOldPref.edit();
        editor.putString(Constants.LOGIN_KEY_VALUE, "");
        editor.putString(Constants.LOGIN_INFO_JSON, "");
        editor.putString(Constants.JOINED_NATION_LIST, "");
        finalizeEditor(editor);
    }

    public void setKeepLogin(boolean loginKeep) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(Constants.LOGIN_KEEP, loginKeep);
        finalizeEditor(editor);
    }

    /**
     * Both files default to true, so only an explicit false in mOldPref is moved. Example: main
     * unset and old false makes main false, resets old to true and returns false. A main value of
     * false is returned without reading mOldPref.
     */
    public boolean isKeepLogin() {
        boolean loginKeep = mPref.getBoolean(Constants.LOGIN_KEEP, true);
        if (loginKeep && !mOldPref.getBoolean(Constants.LOGIN_KEEP, true)) {
            // 이전 preference 의 값을 현재 preference 로 옮긴다
            setKeepLogin(false);
            SharedPreferences.Editor editor = mOldPref.edit();
            editor.putBoolean(Constants.LOGIN_KEEP, true);
            finalizeEditor(editor);
            loginKeep = mPref.getBoolean(Constants.LOGIN_KEEP, true);
        }

        return loginKeep;
    }

    /**
     * Key and keep flag share one editor, so a single apply or commit stores both together.
     */
    public void setLoginKeyValue(String loginKeyValue, boolean loginKeep) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LOGIN_KEY_VALUE, loginKeyValue);
        editor.putBoolean(Constants.LOGIN_KEEP, loginKeep);
        finalizeEditor(editor);
    }

    /**
     * Same fallback as getLoginKeyValue, for the last gender; "" when neither file has one.
     */
    public String getLastLoginGenderValue() {
        String genderValue = mPref.getString(Constants.LAST_LOGIN_GENDER, "");
        if (TextUtils.isEmpty(genderValue)) {
            genderValue = mOldPref.getString(Constants.LAST_LOGIN_GENDER, "");
            if (!TextUtils.isEmpty(genderValue)) {
                // 이전 preference 의 값을 현재 preference 로 옮긴다
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(Constants.LAST_LOGIN_GENDER, genderValue);
                finalizeEditor(editor);

                SharedPreferences.Editor editor2 = mOldPref.edit();
                editor2.putString(Constants.LAST_LOGIN_GENDER, "");
                finalizeEditor(editor2);

                genderValue = mPref.getString(Constants.LAST_LOGIN_GENDER, "");
            }
        }

        return genderValue;
    }

    /**
     * Called by both login setters; the adult flag is always written together with gender.
     */
    public void setLastLoginValues(String gender, boolean isAdult) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LAST_LOGIN_GENDER, gender);
        editor.putBoolean(Constants.LAST_LOGIN_ADULT, isAdult);
        finalizeEditor(editor);
    }

    /**
     * Changes only the gender; the adult flag and JSON stay as they are.
     */
    public void setGenderValue(String gender) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LAST_LOGIN_GENDER, gender);
        finalizeEditor(editor);
    }

    public void setLastDeliveryNationCd(String nationCd) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LAST_DELIVERY_NATION, nationCd);
        finalizeEditor(editor);
    }

    /**
     * Same fallback as getLoginKeyValue, for the delivery nation code.
     */
    public String getLastDeliveryNationCd() {
        String lastDeliveryNation = mPref.getString(Constants.LAST_DELIVERY_NATION, "");
        if (TextUtils.isEmpty(lastDeliveryNation)) {
            lastDeliveryNation = mOldPref.getString(Constants.LAST_DELIVERY_NATION, "");
            if (!TextUtils.isEmpty(lastDeliveryNation)) {
                // 이전 preference 의 값을 현재 preference 로 옮긴다
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(Constants.LAST_DELIVERY_NATION, lastDeliveryNation);
                finalizeEditor(editor);

                SharedPreferences.Editor editor2 = mOldPref.edit();
                editor2.putString(Constants.LAST_DELIVERY_NATION, "");
                finalizeEditor(editor2);

                lastDeliveryNation = mPref.getString(Constants.LAST_DELIVERY_NATION, "");
            }
        }

        return lastDeliveryNation;
    }

    /**
     * Only the exact string "Y" stores true; "y", "N" or null store false. Listeners are then told
     * through the refresh_adult_info event.
     */
    public void setAdultValue(String isAdult) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(Constants.LAST_LOGIN_ADULT, "Y".equals(isAdult) ? true : false);
        finalizeEditor(editor);

        EventBusPostHelper.postEvent("refresh_adult_info");
    }

    /**
     * Only true is moved from mOldPref, because false is also the default and cannot be told apart
     * from a missing value. The result is "Y" or "N", never a boolean.
     */
    public String getLastLoginAdultValue() {
        boolean isAdultValue = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, false);
        if (isAdultValue == false) {
            isAdultValue = mOldPref.getBoolean(Constants.LAST_LOGIN_ADULT, false);
            if (isAdultValue) {
                // 이전 preference 의 값을 현재 preference 로 옮긴다
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean(Constants.LAST_LOGIN_ADULT, true);
                finalizeEditor(editor);
                SharedPreferences.Editor editor2 = mOldPref.edit();
                editor2.putBoolean(Constants.LAST_LOGIN_ADULT, false);
                finalizeEditor(editor2);

                isAdultValue = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, false);
            }
        }
        return isAdultValue == true ? "Y" : "N";
    }

    /**
     * base64 로 인코딩된 로그인 info json 값과 마지막 로그인 정보 셋팅
     */
    public void setLastLoginValue(String loginInfoJSON_B64Encode, boolean isLogin) {

        // Unlike setLoginInfoValue, decode failures are ignored, the JSON gender is stored without
        // the M/F rule, nation and wallet values are left alone, and no event is posted.
        String loginInfoJson = "";

        try {
            byte[] byteArr = Base64.decode(loginInfoJSON_B64Encode, Base64.DEFAULT);
            loginInfoJson = new String(byteArr);
        } catch (Exception e) {
        }

        if (isLogin) {
            String gender = getGenderWithLoginInfoJSON(loginInfoJson);
            boolean isAdult = getAdultWithLoginInfoJSON(loginInfoJson);

            setLastLoginValues(gender, isAdult);
        } else {
            String gender = getLastLoginGenderValue();
            setLastLoginValues(gender, false);
        }

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LOGIN_INFO_JSON, loginInfoJson);
        finalizeEditor(editor);
    }

    /**
     * Each helper parses the whole JSON again. It returns its default ("U" here) for null, blank
     * or syntactically bad input, and any other exception reaches the caller.
     */
    private static String getGenderWithLoginInfoJSON(String json) {
        String gender = "U";

        if (json != null && !json.trim().equals("")) {
            Gson gson = new Gson();
            LoginInfoData jsonData;
            try {
                jsonData = gson.fromJson(json, LoginInfoData.class);

                if (jsonData != null) {
                    // The value comes from LoginInfoData, so a JSON without a gender field yields
                    // whatever that getter returns rather than "U".
                    gender = jsonData.getGender();
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (IncompatibleClassChangeError e) {
                e.printStackTrace();
            }
        }
        return gender;
    }

    /**
     * Same parse pattern; false when the JSON is missing or malformed.
     */
    private static boolean getAdultWithLoginInfoJSON(String json) {
        boolean isAdult = false;

        if (json != null && !json.trim().equals("")) {
            Gson gson = new Gson();
            LoginInfoData jsonData;
            try {
                jsonData = gson.fromJson(json, LoginInfoData.class);

                if (jsonData != null) {
                    isAdult = jsonData.isAdult();
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (IncompatibleClassChangeError e) {
                e.printStackTrace();
            }
        }
        return isAdult;
    }

    /**
     * Same parse pattern; "" when the JSON is missing or malformed, which setLoginInfoValue then
     * stores as the nation.
     */
    private static String getLastDeliveryNationCdJSON(String json) {
        String nationCd = "";

        if (json != null && !json.trim().equals("")) {
            Gson gson = new Gson();
            LoginInfoData jsonData;
            try {
                jsonData = gson.fromJson(json, LoginInfoData.class);

                if (jsonData != null) {
                    nationCd = jsonData.getLastOrderNationCd();
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (IncompatibleClassChangeError e) {
                e.printStackTrace();
            }
        }
        return nationCd;
    }

    /**
     * Same parse pattern; supplies the new current wallet address in setLoginInfoValue.
     */
    private static String getQcoinAddressWithLoginInfoJSON(String json) {
        String qcoinAddress = "";

        if (json != null && !json.trim().equals("")) {
            Gson gson = new Gson();
            LoginInfoData jsonData;
            try {
                jsonData = gson.fromJson(json, LoginInfoData.class);

                if (jsonData != null) {
                    qcoinAddress = jsonData.getQcoinAddress();
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (IncompatibleClassChangeError e) {
                e.printStackTrace();
            }
        }
        return qcoinAddress;
    }

    /**
     * Returns null when neither file holds JSON, and also when the stored JSON fails to parse, so
     * isLogin is false for malformed data.
     */
    public LoginInfoData getLoginInfoValue() {
        String loginInfo = mPref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(loginInfo)) {
            loginInfo = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");
            if (!TextUtils.isEmpty(loginInfo)) {
                // 이전 preference 의 값을 현재 preference 로 옮긴다
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(Constants.LOGIN_INFO_JSON, loginInfo);
                finalizeEditor(editor);
                SharedPreferences.Editor editor2 = mOldPref.edit();
                editor2.putString(Constants.LOGIN_INFO_JSON, "");
                finalizeEditor(editor2);

                loginInfo = mPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }

        Gson gson = new Gson();
        LoginInfoData jsonData = null;

        // loginInfo cannot be null here because both reads default to "".
        if (loginInfo.equals("")) {
            return null;
        }

        try {
            jsonData = gson.fromJson(loginInfo, LoginInfoData.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        } catch (IncompatibleClassChangeError e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Raw counterpart of getLoginInfoValue with the same fallback; "" rather than null when
     * nothing is stored.
     */
    public String getLoginInfoJson() {
        String loginInfo = mPref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(loginInfo)) {
            loginInfo = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");
            if (!TextUtils.isEmpty(loginInfo)) {
                // 이전 preference 의 값을 현재 preference 로 옮긴다
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(Constants.LOGIN_INFO_JSON, loginInfo);
                finalizeEditor(editor);

                SharedPreferences.Editor editor2 = mOldPref.edit();
                editor2.putString(Constants.LOGIN_INFO_JSON, "");
                finalizeEditor(editor2);

                loginInfo = mPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }

        return loginInfo;
    }

    /**
     * Updates the stored JSON in place, so fields not named here, such as the last order nation,
     * the wallet address and the reviewer fields, are carried over. Nothing is
     * written when no login info is stored, and no refresh event is posted.
     */
    public void setOpenAffiliateCode(String openAffiliateCode) {

        // This call already performs the mOldPref fallback, so getLoginInfoJson below reads the
        // same main-file string.
        LoginInfoData loginData = getLoginInfoValue();
        if (loginData != null) {
            // Parsing into a JsonObject keeps every key; each addProperty then replaces one key
            // with the value read back through LoginInfoData.
            JsonObject jsonObject = new Gson().fromJson(getLoginInfoJson(), JsonObject.class);
            jsonObject.addProperty("email", loginData.getUserEmail());
            jsonObject.addProperty("cust_nm", loginData.getUserName());
            jsonObject.addProperty("gender", loginData.getGender());
            jsonObject.addProperty("is_adult", loginData.isAdult());
            jsonObject.addProperty("buyer_gr", loginData.getUserGrade());
            jsonObject.addProperty("prime_club_yn", loginData.isPrimeClubUser());
            jsonObject.addProperty("member_kind", loginData.getMemberKind());
            jsonObject.addProperty("cust_img_path", loginData.getCustImgPath());
            jsonObject.addProperty("open_affiliate_code", openAffiliateCode);
            jsonObject.addProperty("login_id", loginData.getUserId());
            jsonObject.addProperty("enc_cust_no", loginData.getCustNo());
            jsonObject.addProperty("cust_ctg", loginData.getUserCtg());
            jsonObject.addProperty("cust_type", loginData.getCustType());
            jsonObject.addProperty("qpay_use_yn", loginData.getQpayUseYn());

            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(Constants.LOGIN_INFO_JSON, jsonObject.toString());
            finalizeEditor(editor);
        }
    }

    /**
     * Login fields come from the stored JSON and the three reviewer fields from reviewerJson.
     * Nothing is written unless both parse to non-null objects, and no refresh event is posted.
     */
    public void setOpenAffiliateInfo(String openAffiliateCode, String reviewerJson) {
        Gson gson = new Gson();
        LoginInfoData reviewerData = gson.fromJson(reviewerJson, LoginInfoData.class);

        LoginInfoData loginData = getLoginInfoValue();
        if (loginData != null && reviewerData != null) {
            // Keys not listed below survive from the stored JSON unchanged, just as in
            // setOpenAffiliateCode.
            JsonObject jsonObject = gson.fromJson(getLoginInfoJson(), JsonObject.class);
            jsonObject.addProperty("email", loginData.getUserEmail());
            jsonObject.addProperty("cust_nm", loginData.getUserName());
            jsonObject.addProperty("gender", loginData.getGender());
            jsonObject.addProperty("is_adult", loginData.isAdult());
            jsonObject.addProperty("buyer_gr", loginData.getUserGrade());
            jsonObject.addProperty("prime_club_yn", loginData.isPrimeClubUser());
            jsonObject.addProperty("member_kind", loginData.getMemberKind());
            jsonObject.addProperty("cust_img_path", loginData.getCustImgPath());
            jsonObject.addProperty("open_affiliate_code", openAffiliateCode);
            jsonObject.addProperty("login_id", loginData.getUserId());
            jsonObject.addProperty("enc_cust_no", loginData.getCustNo());
            jsonObject.addProperty("reviwer_grade", reviewerData.getReviewerGrade());
            jsonObject.addProperty("reviwer_penname", reviewerData.getReviewerPanname());
            jsonObject.addProperty("reviwer_profile_img", reviewerData.getReviewerProfileImage());
            jsonObject.addProperty("cust_ctg", loginData.getUserCtg());
            jsonObject.addProperty("cust_type", loginData.getCustType());
            jsonObject.addProperty("qpay_use_yn", loginData.getQpayUseYn());

            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(Constants.LOGIN_INFO_JSON, jsonObject.toString());
            finalizeEditor(editor);
        }
    }

    /**
     * Plain write with no fallback or event; getMainAffiliateShareInfo returns "" until it is set.
     */
    public void setMainAffiliateShareInfo(String shortUrl) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.SIDE_MENU_SHARE_SHORT_URL, shortUrl);
        finalizeEditor(editor);
    }

    public String getMainAffiliateShareInfo() {
        return mPref.getString(Constants.SIDE_MENU_SHARE_SHORT_URL, "");
    }

    /**
     * Parses the stored JSON on every call, including the mOldPref fallback and its writes.
     */
    public boolean isLogin() {
        return getLoginInfoValue() != null;
    }

    /**
     * False both when logged out and when the stored JSON does not parse.
     */
    public boolean isSellerUser() {
        LoginInfoData loginInfoValue = getLoginInfoValue();
        return loginInfoValue != null && loginInfoValue.isSeller();
    }


    /**
     * The JSON is parsed twice, once by isLogin and once here.
     */
    public boolean isQCoinMember() {
        if (isLogin()) {
            return getLoginInfoValue().isQCoinMember();
        }

        return false;
    }

    /**
     * 타 국가의 mPref 의 LOGIN KEY 을 가져 오기 위한 함수
     *
     * @param context    preference 를 열 context
     * @param nationCode 국가 코드
     * @return 해당 국가의 로그인 키 값
     */
    public String getOtherNationLoginKeyValue(Context context, String nationCode) {
        // Opens the files of another nation with the same naming rules as the constructor; mPref
        // and mOldPref of this instance are not touched.
        SharedPreferences loginPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), ServiceNationType.get(nationCode)), Context.MODE_PRIVATE);
        SharedPreferences oldloginPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName() + "preferences", ServiceNationType.get(nationCode)), Context.MODE_PRIVATE);

        String loginKey = loginPref.getString(Constants.LOGIN_KEY_VALUE, "");
        if (TextUtils.isEmpty(loginKey)) {
            loginKey = oldloginPref.getString(Constants.LOGIN_KEY_VALUE, "");
            if (!TextUtils.isEmpty(loginKey)) {
                // 이전 preference 의 값을 해당 국가의 preference 로 옮긴다
                SharedPreferences.Editor loginEditor = loginPref.edit();
                loginEditor.putString(Constants.LOGIN_KEY_VALUE, loginKey);
                finalizeEditor(loginEditor);
                SharedPreferences.Editor editor = oldloginPref.edit();
                editor.putString(Constants.LOGIN_KEY_VALUE, "");
                finalizeEditor(editor);
                loginKey = loginPref.getString(Constants.LOGIN_KEY_VALUE, "");
            }
        }

        return loginKey;
    }

    /**
     * 타 국가의 mPref 의 Login Info json string 을 가져 오기 위한 함수
     *
     * @param context    preference 를 열 context
     * @param nationCode 국가 코드
     * @return 해당 국가의 로그인 정보, 없으면 null
     */
    public LoginInfoData getOtherNationLoginInfoValue(Context context, String nationCode) {
        // Same file pair as getOtherNationLoginKeyValue, read for the login JSON instead of the
        // key.
        SharedPreferences loginPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), ServiceNationType.get(nationCode)), Context.MODE_PRIVATE);
        SharedPreferences oldloginPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName() + "preferences", ServiceNationType.get(nationCode)), Context.MODE_PRIVATE);
        String loginInfo = loginPref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(loginInfo)) {
            loginInfo = oldloginPref.getString(Constants.LOGIN_INFO_JSON, "");
            if (!TextUtils.isEmpty(loginInfo)) {
                // 이전 preference 의 값을 해당 국가의 preference 로 옮긴다
                SharedPreferences.Editor editor = loginPref.edit();
                editor.putString(Constants.LOGIN_INFO_JSON, loginInfo);
                finalizeEditor(editor);

                SharedPreferences.Editor editor2 = oldloginPref.edit();
                editor2.putString(Constants.LOGIN_INFO_JSON, "");
                finalizeEditor(editor2);

                loginInfo = loginPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }

        Gson gson = new Gson();
        LoginInfoData jsonData = null;

        // As in getLoginInfoValue, both "nothing stored" and a parse failure yield null.
        if (loginInfo.equals("")) {
            return null;
        }

        try {
            jsonData = gson.fromJson(loginInfo, LoginInfoData.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        } catch (IncompatibleClassChangeError e) {
            e.printStackTrace();
        }

        return jsonData;
    }

    /**
     * Holds the previous current address; setLoginInfoValue moves the current one here on each
     * login.
     */
    public void setOldQcoinWalletAddress(String address) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.OLD_QCOIN_WALLET_ADDRESS, address);
        finalizeEditor(editor);
    }

    public String getOldQcoinWalletAddress() {
        return mPref.getString(Constants.OLD_QCOIN_WALLET_ADDRESS, "");
    }

    /**
     * Overwritten on each login with the JSON's address, including "" when the JSON has none.
     */
    public void setQcoinWalletAddress(String address) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.QCOIN_WALLET_ADDRESS, address);
        finalizeEditor(editor);
    }

    public String getQcoinWalletAddress() {
        return mPref.getString(Constants.QCOIN_WALLET_ADDRESS, "");
    }
}
