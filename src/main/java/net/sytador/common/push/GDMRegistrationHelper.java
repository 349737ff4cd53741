/*
 * Produces and caches the push connection info in one of two ways: by decrypting a stored
 * registration key, or by registering over Volley with the server named by the pam_server
 * resource. regist sends a CryptDES-encrypted JSON containing the app code, device UUID, GMT time
 * and a flag saying whether a GDMService was found running. The response's key is then decrypted
 * into the info string that PushConnectInfo splits into app code, domain, port and client id. Both
 * paths store the result in the static cache that GDMClient reads through getPushConnectInfo. A
 * successful registration then calls startPushMessageService.
 */
package net.sytador.common.push;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.crypto.CryptDES;

import org.json.JSONObject;

public class GDMRegistrationHelper {
    private static final String TAG = "GDMRegistrationHelper";
    /**
     * Process-wide cache. Once it is set, getPushConnectInfo returns it without rereading the
     * stored key; a successful regist response replaces it.
     */
    private static PushConnectInfo sPushConnectInfo;

    private GDMRegistrationHelper() {

    }

    /*PAM 서버에 필수 정보 던진 후 단말의 구분(해당 단말에 접속해있는 백그라운드 서비스 정보) */
    public static class RegistInfo {
        /**
         * Gson serializes these fields under their names as written, so the request JSON keys are
         * appCode, udid, current_date and openfire_return.
         */
        public String appCode;
        public String udid;
        public String current_date;
        public String openfire_return;
        public RegistInfo() { }
    }

    /*PAM 서버에서  PUSH 서버(OPENFIRE) 접속 정보 리턴.*/
    public static class PushConnectInfo {
        /*
        PAM 서버에서 암호화된 userinfo값만 전달해주기 때문에, application에서 각각 값들을 파싱하여 적용한다.
        appCode
        openfireDomain
        port
        pushClientId
        */
        private String info; // "[SytadorAppCode]::[OpenfireDomain]::[port]::[pushClientId]"
        /**
         * Both fill paths set this to the encrypted key itself.
         */
        private String registrationID;
        private String password;
        /**
         * Gson maps the response members "return" and "key" here. The stored-key path sets
         * returnCode to "200" directly, and GDMConnectInfoHelper.isValid requires exactly that
         * value.
         */
        @SerializedName("return")
        public String returnCode;
        @SerializedName("key")
        public String key;

        /**
         * Caches of the parts of info. Each getter reparses info on every call and overwrites its
         * field only when info splits into exactly four parts; otherwise it returns the field's
         * earlier value.
         */
        private String appCode;
        private String openfireDomain;
        private String pushClientId;
        /**
         * -1 means no port has been parsed yet.
         */
        private int port = -1;

        public PushConnectInfo() {
        }

        /**
         * For example, info "a::host::5222::c" splits into ["a","host","5222","c"], which gives
         * app code "a". A string that splits into three or five parts leaves the field as it was.
         */
        public String getAppCode() {
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] infoArray = info.split("::");
                if(infoArray.length == 4) {
                    appCode = infoArray[0]; //ex) gd
                }
            }

            return appCode;
        }

        public String getOpenfireDomain() {
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] infoArray = info.split("::");
                if(infoArray.length == 4) {
                    openfireDomain = infoArray[1];
                }
            }

            return openfireDomain;
        }

        /**
         * isDigitsOnly rejects signs and letters, so "52a2" keeps the previous port. A digit
         * string too large for an int, such as "99999999999", throws NumberFormatException and
         * resets the port to -1.
         */
        public int getPort() {
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] infoArray = info.split("::");
                if(infoArray.length == 4) {
                    String portStr = infoArray[2]; //ex) 5222
                    if(TextUtils.isDigitsOnly(portStr)) {
                        try{
                            port = Integer.valueOf(portStr);
                        } catch(NumberFormatException nfe) {
                            nfe.printStackTrace();
                            port = -1;
                        }
                    }
                }
            }

            return port;
        }

        public String getPushClientId() {
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] infoArray = info.split("::");
                if(infoArray.length == 4) {
                    pushClientId = infoArray[3];
                }
            }

            return pushClientId;
        }

        public String getRegistrationID() {
            return registrationID;
        }

        public void setRegistrationID(String regID) {
            registrationID = regID;
        }

        /**
         * Not part of the decrypted info; both fill paths set it from the push_server_pw string
         * resource.
         */
        public String getPassword() {
            //pushServerPassword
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
     * regist calls this only after the response key has decrypted without error; it receives the
     * cleaned, still-encrypted key.
     */
    public interface OnGDMRegistationHelperEventListener {
        public void onRegistComplete(String info);
    }

    /**
     * Grows with each request JSON and response JSON for the life of the process; nothing in this
     * class clears it.
     */
    public static String allParams = "";
    /**
     * Set when a registration starts, and cleared by the error listener or after a non-empty
     * response has been handled. While it is true, regist returns at once without calling the
     * listener.
     */
    public static boolean request = false;

    /**
     * Decrypts the stored GDM registration key into info, sets returnCode to "200", and sets the
     * key, registration id and password. If decryption throws, the cache stays null and null is
     * returned, so the next call tries again.
     */
    public static PushConnectInfo getPushConnectInfo(Context context) {

        if( sPushConnectInfo == null ) {
            String regKey = DefaultDataManager.getInstance(context).getGDMRegKey().trim();
            try {
                String info = CryptDES.decrypt(context, regKey);

                sPushConnectInfo = new PushConnectInfo();
                sPushConnectInfo.returnCode = "200";
                sPushConnectInfo.setInfo(info);
                sPushConnectInfo.key = regKey;
                sPushConnectInfo.setRegistrationID(regKey);
                sPushConnectInfo.setPassword(context.getString(R.string.push_server_pw));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return sPushConnectInfo;
    }

    /**
     * PAM(푸쉬 엑세스 매니져?) 서버 연동 : 송수신 및 파싱 처리.
     * @param context
     * @param listener
     */
    public static void regist(final Context context, final OnGDMRegistationHelperEventListener listener) {

       if (!request) {
           request = true;
            RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue();

           //현재 구동중인 GMDService가 있는지 확인
           ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
           // Checks at most 100 running services. If any class name contains ".GDMService", the
           // flag sent as openfire_return is "N"; otherwise it is "Y".
           List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
           boolean create = true;
           for( ActivityManager.RunningServiceInfo service : services ) {
               if( service.service.getClassName().contains(".GDMService")) {
                   Log.d(TAG, "Service is ... : " + service.service.getClassName());
                   create = false;
               }
           }

           String returnValue = create == true ? "Y" : "N";

            //파라미터
           RegistInfo regInfo = new RegistInfo();
            regInfo.appCode = AppInitializer.sApplicationInfo.getSytadorAppCode();
            regInfo.udid = AppUtils.getUUID(context);
            regInfo.current_date = GDMRegistrationHelper.getCurrentTimeFromGMT();
            regInfo.openfire_return = returnValue;
           Gson gson = new Gson();
           String jsonInfo = gson.toJson(regInfo);
            allParams += "jsonInfo : " + jsonInfo + "\n";
           String encodeInfo = "";
           try {
                // If encryption throws, encodeInfo stays empty and the request still goes out with
                // an empty gkey.
                encodeInfo = CryptDES.encrypt(context, jsonInfo);
           } catch (Exception ex) {
               ex.printStackTrace();
           }

            JSONObject jsonObject = new JSONObject();
            // The URL is built from the pam_server resource, "/PushAccountServlet", and the
            // URL-encoded ciphertext as the gkey parameter. The empty JSONObject is the request
            // body.
            String url = String.format("%s/%s?gkey=%s", context.getString(R.string.pam_server),
                        "PushAccountServlet", URLEncoder.encode(encodeInfo));

            requestQueue.add(VolleyRequestHelper.getInstance().createJsonRequest(url, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            String responseJSON = response.toString();
                            QLog.d(TAG, responseJSON);
                            if (!TextUtils.isEmpty(responseJSON)) {
                                allParams += "responseJSON : " + responseJSON + "\n";
                                try {
                                    Gson gson = new Gson();
                                    // Replaces the cache with the parsed response before the key
                                    // is checked. If a later step throws, the cache keeps this
                                    // partly filled object, and the listener and service start are
                                    // skipped.
                                    sPushConnectInfo = gson.fromJson(responseJSON, PushConnectInfo.class);
                                    sPushConnectInfo.key = sPushConnectInfo.key.trim();
                                    // Every space is removed after trimming; for example, " ab cd
                                    // " becomes "abcd" before decryption.
                                    sPushConnectInfo.key = sPushConnectInfo.key.replace(" ", "");
                                    String info = CryptDES.decrypt(context, sPushConnectInfo.key);
                                    sPushConnectInfo.setInfo(info);
                                    sPushConnectInfo.setRegistrationID(sPushConnectInfo.key);
                                    sPushConnectInfo.setPassword(context.getString(R.string.push_server_pw));

                                    Log.i(TAG, "PAM RegID Success");
                                    if (listener != null)
                                        listener.onRegistComplete(sPushConnectInfo.key);
                                    startPushMessageService(context);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Log.e(TAG, ex.toString());
                                }
                                // Cleared after success and after a caught exception alike, so a
                                // failed parse still allows a new regist.
                                request = false;
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures also clear the flag, so regist can be
                            // retried.
                            request = false;
                            if (error != null)
                                Log.e(TAG, error.toString());
                        }
                    }));
        }
    }
    /**
     * GDM Service를 실행합니다.
     * @param context
     */
    public static void startPushMessageService(final Context context) {
        // The push type from AppUtils takes priority; the application info's service type is used
        // only when that is empty. Only the value "GDM" goes on to start the service.
        String type = AppUtils.getPushTypeString(context);
        if (TextUtils.isEmpty(type) && AppInitializer.sApplicationInfo != null) {
            type = AppInitializer.sApplicationInfo.getPushServiceType();
        }

        if (!TextUtils.isEmpty(type) && type.equals("GDM")) {
            // Runs on a new thread and checks every running service. The name test matches any
            // class containing ".GDMService", whatever its package, so this app's GDMService is
            // started only when no such service was found. The log line records which case
            // occurred.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LogHelper logHelper = null;
                    String logString;

                    //현재 구동중인 GMDService가 있는지 확인
                    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
                    boolean serviceRunning = false;
                    for (ActivityManager.RunningServiceInfo service : services) {
                        if (service.service.getClassName().contains(".GDMService")) {
                            Log.d(TAG, "Service is ... : " + service.service.getClassName());
                            serviceRunning = true;
                            break;
                        }
                    }

                    logHelper = LogHelper.getInstance(context, "SytadorPushLog");
                    logString = "이미 GDMService 가 실행 중임. ( 다른 GDM 관련 앱 )";

                    if (!serviceRunning) {
                        //실행 중인 Service 없을 경우만 GDMService 가동
                        Intent intent = new Intent(context, GDMService.class);
                        context.startService(intent);
                        logString = "GDMService Start!!";
                        Log.d("GDM", "GDMService Start!!");
                    }

                    if (logHelper != null)
                        logHelper.writeLog(true, true, TAG, Log.INFO,
                                "startPushMessageService() --> %s", logString);
                }
            });

            thread.start();
        }
    }

    /**
     * Creates a new SimpleDateFormat on each call, because that class is not thread-safe. The
     * output uses the pattern yyyy-MM-dd HH:mm:ss in GMT.
     */
    public static String getCurrentTimeFromGMT() {
        //GMT시간 읽기
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date dataDate = new Date();
        return dateFormat.format(dataDate);
    }

    /**
     * Reads ANDROID_ID from secure settings and turns a null result into an empty string.
     */
    public static String getAndroidID(final Context context) {
        ContentResolver cr = context.getContentResolver();
        String strANDROID_ID = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        return strANDROID_ID == null ? "" : strANDROID_ID;
    }
}
