/*
 * Registers the device with a push account server and keeps the resulting connection details in
 * one static cache for the process. regist builds a RegistInfo from the app code, a device
 * identifier from getUUID, the current GMT time and whether GDMService is already running,
 * encrypts its JSON with CryptDES and posts it as "gkey". The asynchronous response is parsed into
 * PushConnectInfo, its key is decrypted into the info string, the listener receives the key, and
 * startGCMService then launches GDMService if it is not yet running. getPushConnectInfo returns
 * the cached object or rebuilds it from the encrypted value stored under "gdm_registration_id" in
 * the default shared preferences.
 */
package net.sytador.shopping.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import net.sytador.qlibrary.crypto.CryptDES;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import net.sytador.common.push.GDMService;
import net.sytador.shopping.common.R;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class GDMRegistrationHelper {

    private static final String TAG = "GDMRegistrationHelper";

    /**
     * Cache shared by the regist callback, which overwrites it, and getPushConnectInfo, which
     * fills it lazily; once non-null it is never reloaded from preferences, so only a new regist
     * response replaces it.
     */
    private static PushConnectInfo sPushConnectInfo = null;

    /**
     * Grows on every regist call with the request JSON and each non-empty response, each entry
     * ending in a newline; it is only ever appended to here.
     */
    public static String allParams = "";

    /**
     * Holds the server's "return" and "key" values when built by Gson, plus the decrypted key text
     * in info, which the getters below expect as exactly four "::"-separated parts: app code,
     * domain, port and client id.
     */
    public static class PushConnectInfo {
        @SerializedName("return")
        public String returnCode;
        @SerializedName("key")
        public String key;
        private String info;
        private String password;
        private String registrationID;
        private String appCode;
        private int port;
        private String openfireDomain;
        private String pushClientId;

        /**
         * Re-splits info on every call and overwrites appCode with part 0 only when there are
         * exactly four parts; otherwise it returns whatever appCode already held, null if never
         * set. For "a::host::1234::id" it returns "a". String.split drops trailing empty parts, so
         * "a::host::1234::" yields three parts and leaves appCode unchanged.
         */
        public String getAppCode() {
            if (!TextUtils.isEmpty(info)) {
                if(info.contains("::")) {
                    String[] keyInfoArr = info.split("::");
                    if (keyInfoArr.length == 4) {
                        appCode = keyInfoArr[0];
                    }
                }
            }
            return appCode;
        }

        /**
         * Same parsing as getAppCode but takes part 1; "a::host::1234::id" gives "host", and a
         * malformed info keeps the previous value.
         */
        public String getOpenfireDomain() {
            if (!TextUtils.isEmpty(info)) {
                if(info.contains("::")) {
                    String[] keyInfoArr = info.split("::");
                    if (keyInfoArr.length == 4) {
                        openfireDomain = keyInfoArr[1];
                    }
                }
            }
            return openfireDomain;
        }

        /**
         * Takes part 2 only if it is all digits; "a::host::1234::id" gives 1234. An empty part
         * passes isDigitsOnly but makes Integer.valueOf throw, as does a digit string beyond int
         * range; both are caught, and port keeps its previous value, 0 if never set.
         */
        public int getPort() {
            if (!TextUtils.isEmpty(info)) {
                if(info.contains("::")) {
                    String[] keyInfoArr = info.split("::");
                    if (keyInfoArr.length == 4) {
                        String portStr = keyInfoArr[2];
                        if(TextUtils.isDigitsOnly(portStr)) {
                            try {
                                port = Integer.valueOf(portStr);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return port;
        }

        /**
         * Part 3 of info, used as the XMPP login name in GDMService.connect; "a::host::1234::id"
         * gives "id".
         */
        public String getPushClientId() {
            if (!TextUtils.isEmpty(info)) {
                if(info.contains("::")) {
                    String[] keyInfoArr = info.split("::");
                    if (keyInfoArr.length == 4) {
                        pushClientId = keyInfoArr[3];
                    }
                }
            }
            return pushClientId;
        }

        /**
         * Holds the still-encrypted key text, not the decrypted info.
         */
        public String getRegistrationID() {
            return registrationID;
        }

        public void setRegistrationID(String registrationID) {
            this.registrationID = registrationID;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    /**
     * Builds the cache only when decryption yields non-empty text; then returnCode is forced to
     * "200", info gets the decrypted text, registrationID the encrypted text and password the
     * push_server_pw string resource. key stays null in this path. An empty result or a thrown
     * exception leaves the cache null, so the next call tries again.
     */
    public static PushConnectInfo getPushConnectInfo(Context context) {
        if (sPushConnectInfo == null) {
            String jsonInfoDes = PreferenceManager.getDefaultSharedPreferences(context).
                    getString("gdm_registration_id", "").trim();
            try {
                String jsonInfo = CryptDES.decrypt(context, jsonInfoDes);
                if (!TextUtils.isEmpty(jsonInfo)) {
                    sPushConnectInfo = new PushConnectInfo();
                    sPushConnectInfo.returnCode = "200";
                    sPushConnectInfo.setInfo(jsonInfo);
                    sPushConnectInfo.registrationID = jsonInfoDes;
                    sPushConnectInfo.setPassword(context.getString(R.string.push_server_pw));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sPushConnectInfo;
    }

    public interface OnGDMRegistationHelperEventListener {
        /**
         * GDM 등록이 완료되면 등록되었던 token값을 전달한다.
         * @param registrationToken token값
         */
        void onRegistComplete(String registrationToken);
    }

    /**
     * Wires the response callback first, then builds and encrypts the request and sends it; the
     * result only arrives later through onPostAsyncTaskExecuteXMLString. listener may be null.
     */
    public static void regist(final Context context, final OnGDMRegistationHelperEventListener listener) {
        String registURL = context.getString(R.string.pam_server);
        GMKT_AsyncTask aynctask = new GMKT_AsyncTask(context, Utils.getCustomUserAgent(context));
        aynctask.showProgressLoading(false);
        aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {
            @Override
            public void onPreAsyncTaskExecute() {
            }

            @Override
            public void onPostAsyncTaskExecuteXMLString(boolean bSuccess, GMKT_HTTPResponseMessage mReturn) {
                String tokenResultString;
                // A failed request or an empty body is dropped silently: the cache is untouched
                // and the listener is never called.
                if (bSuccess && mReturn != null) {
                    tokenResultString = mReturn.getResultString();
                    if (!TextUtils.isEmpty(tokenResultString)) {
                        allParams += "responseJSON : " + tokenResultString + "\n";
                        try {
                            Gson gson = new Gson();
                            // Replaces the cache even if it was loaded from preferences. If the
                            // JSON has no "key", key is null and trim throws; the catch below
                            // absorbs it, but the cache has already been replaced by this partly
                            // filled object and neither the listener nor the service start runs.
                            sPushConnectInfo = gson.fromJson(tokenResultString, PushConnectInfo.class);
                            sPushConnectInfo.key = sPushConnectInfo.key.trim();
                            // Removes every space, including inner ones, after trim has stripped
                            // leading and trailing whitespace, so decrypt receives the key text
                            // with no spaces at all.
                            sPushConnectInfo.key = sPushConnectInfo.key.replace(" ", "");

                            // The decrypted key becomes info, the source that the domain, port and
                            // client id getters parse.
                            sPushConnectInfo.setInfo(CryptDES.decrypt(context, sPushConnectInfo.key));
                            sPushConnectInfo.setRegistrationID(sPushConnectInfo.key);
                            sPushConnectInfo.setPassword(context.getString(R.string.push_server_pw));
                            Log.i(TAG, "PAM RegID : " + sPushConnectInfo.key);
                            if (listener != null) {
                                // The listener receives the encrypted key, not the decrypted info.
                                listener.onRegistComplete(sPushConnectInfo.key);
                            }

                            // Runs whether or not a listener was given.
                            startGCMService(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPostAsyncTaskExecuteMultiData(boolean bSuccess, HashMap<String, ArrayList<HashMap<String, String>>> mReturn) {

            }

            @Override
            public void onPostAsyncTaskExecute(boolean bSuccess, ArrayList<HashMap<String, String>> mReturn) {
            }

            @Override
            public void onAsyncTaskCancelled() {
            }
        });


        // "Y" when no GDMService instance is running and "N" when one is; this is sent as
        // openfire_return.
        String openFireReturn = "Y";

        // Only the first 100 running services are examined.
        List<ActivityManager.RunningServiceInfo> info = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : info) {
            Log.d(TAG, "runningServiceInfo.service.getClassName() : " + runningServiceInfo.service.getClassName());
            if (runningServiceInfo.service.getClassName().equals(GDMService.class.getName())) {
                openFireReturn = "N";
                Log.d(TAG, "Service is ... : " + runningServiceInfo.service.getClassName());
            }
        }

        // 1. jsonDataList
        RegistInfo regInfo = new RegistInfo();
        regInfo.appCode = ResourceUtils.getSytadorAppCode(context);
        regInfo.udid = getUUID(context);
        regInfo.current_date = getCurrentTimeFromGMT();
        regInfo.openfire_return = openFireReturn;

        Gson gson = new Gson();
        String jsonInfo = gson.toJson(regInfo);
        allParams += "jsonInfo : " + jsonInfo + "\n";

        // 2. Encrypt
        String jsonInfoDes = "";
        // If encryption throws, the request still goes out with "gkey" set to an empty string.
        try {
            jsonInfoDes = CryptDES.encrypt(context, jsonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 3. 해시맵으로 다시 변경
        HashMap<String, String> hmActionParam = new HashMap<>();
        hmActionParam.put("gkey", jsonInfoDes);

        // The response body is delivered as a string to onPostAsyncTaskExecuteXMLString above.
        aynctask.requestServerDataReturnString(registURL, "PushAccountServlet", hmActionParam);

    }

    public static class RegistInfo {
        public String appCode;
        public String udid;
        public String current_date;
        public String openfire_return;
    }

    /**
     * The running-service check runs on its own thread, and the service is started only when no
     * GDMService appears in the list. Calling startService on a running service does not create a
     * second instance.
     */
    public static void startGCMService(final Context context) {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
            /* Service not start if service is running */
                boolean checked = false;
                List<ActivityManager.RunningServiceInfo> info = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100);
                for (ActivityManager.RunningServiceInfo runningServiceInfo : info) {
                    Log.d(TAG, "runningServiceInfo.service.getClassName() : " + runningServiceInfo.service.getClassName());
                    if (runningServiceInfo.service.getClassName().equals(GDMService.class.getName())) {
                        checked = true;
                        Log.d(TAG, "Service is ... : " + runningServiceInfo.service.getClassName());
                    }
                }

                if (!checked) {
                    final Intent intentForService = new Intent(context, GDMService.class);
                    context.startService(intentForService);
                }
            }
        }).start();
    }

    /**
     * Builds a new formatter on each call and gives the current time in GMT as zero-padded
     * "yyyy-MM-dd HH:mm:ss" on a 24-hour clock.
     */
    public static String getCurrentTimeFromGMT() {
        SimpleDateFormat dateFormatGMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormatGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormatGMT.format(new Date());
    }

    /**
     * Returns the ANDROID_ID setting, or an empty string when it is null.
     */
    public static String getAndroidID(Context context) {
        String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (m_szAndroidID == null) {
            m_szAndroidID = "";
        }
        return m_szAndroidID;
    }

    /**
     * Joins ANDROID_ID and a second identifier with four underscores, using the IMEI when it is
     * non-empty and the Wi-Fi MAC address otherwise. For an ID "abc" with IMEI "123" it gives
     * "abc____123". If the MAC address is also null, %s prints "null", giving "abc____null".
     */
    public static String getUUID(Context context) {
        String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (m_szAndroidID == null) {
            m_szAndroidID = "";
        }

        String m_szIMEI = getIMEI(context);
        String m_szMacAddress = getMacAddress(context);

        String m_szUUID;
        if (m_szIMEI != null && !m_szIMEI.equals("")) {
            m_szUUID = String.format("%s____%s", m_szAndroidID, m_szIMEI);
        } else {
            m_szUUID = String.format("%s____%s", m_szAndroidID, m_szMacAddress);
        }

        return m_szUUID;
    }

    /**
     * Returns null rather than an empty string when there is no IMEI, so that getUUID falls back
     * to the MAC address; it is also null when no TelephonyManager is available.
     */
    public static String getIMEI(Context context) {
        String m_szIMEI = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            m_szIMEI = telephonyManager.getDeviceId();
            if (null == m_szIMEI || m_szIMEI.length() < 1) {
                m_szIMEI = null;
            }
        }
        return m_szIMEI;
    }

    /**
     * Returns null when there is no WifiManager or no connection info; otherwise it returns
     * whatever getMacAddress reports.
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;

        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null != wifiMan) {
            WifiInfo wifiInf = wifiMan.getConnectionInfo();

            if (null != wifiInf) {
                macAddress = wifiInf.getMacAddress();
            }
        }

        return macAddress;
    }
}
