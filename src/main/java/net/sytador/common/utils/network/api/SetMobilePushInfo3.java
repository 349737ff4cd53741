/*
 * Registers a device push token with the server after first deciding whether a request is needed.
 * request sends only when forced, when PreferenceManager says no token of the given push type is
 * registered, or when needToRequest finds the token or app version changed. Otherwise it returns
 * without calling complete or fail. getParams builds the body, and the response handler logs to
 * the push log and maps a clean Y result to complete and anything else to fail.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.RegPushIDResultData;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.qlibrary.Log.QLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SetMobilePushInfo3 extends API {
    private final String METHOD_NAME = "SetMobilePushInfo3";

    /**
     * Kept alongside the base class context and used for preferences, package info, the device
     * UUID and the response listener.
     */
    private Context _context;
    private String TAG;
    /**
     * Writes to the SytadorPushLog log, and each write is guarded by a null check.
     */
    private LogHelper _logHelper;

    public SetMobilePushInfo3(Context context) {
        super(context);
        TAG = "SetMobilePushInfo3";
        _context = context;
        _logHelper = LogHelper.getInstance(_context, "SytadorPushLog");
    }

    //this function prevent request when token is not changed, app is not updated
    //리퀘스트 프로세스 진행 여부 판단
    private boolean needToRequest(String preGcmToken, String newGcmToken) {
        // The stored version is read before the running version is saved on the next lines, so the
        // comparison is between the last stored version and the current one. The save happens
        // whether or not a request follows. If reading package info fails, the method returns true
        // and the caller sends. Example: stored token abc with version 5.2, new token abc, app now
        // at 5.3; the version check fails, so needRequest is true.
        String preAppVersion = PreferenceManager.getInstance(_context).getVersionForPushRegister();
        String newAppVersion = null;

        try {
            PackageInfo packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            newAppVersion = packageInfo.versionName;
            PreferenceManager.getInstance(_context).setVersionForPushRegister(newAppVersion);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        boolean needRequest = !(preGcmToken.equals(newGcmToken) && preAppVersion.equals(newAppVersion));
        return needRequest;
    }

    /**
     * 등록된 토큰인지 체크
     */
    private boolean isTokenRegistered(SytadorPushServiceRegister.PushServiceType pushType){
        // Each push type has its own registered flag in PreferenceManager. A null pushType or any
        // type other than TENCENT, FCM or HUAWEI stays false, which makes request send.
        boolean isRegistered = false;

        if(pushType == SytadorPushServiceRegister.PushServiceType.TENCENT){
            isRegistered = PreferenceManager.getInstance(_context).isTencentPushTokenRegistered();
        }

        if(pushType == SytadorPushServiceRegister.PushServiceType.FCM) {
            isRegistered = PreferenceManager.getInstance(_context).isFcmPushTokenRegistered();
        }

        if(pushType == SytadorPushServiceRegister.PushServiceType.HUAWEI){
            isRegistered = PreferenceManager.getInstance(_context).isHuaweiPushTokenRegistered();
        }

        return isRegistered;
    }

    /**
     * The three conditions short-circuit in order. So needToRequest, and the version save inside
     * it, runs only when the call is not forced and the token is already registered.
     */
    public void request(String lastSentPushId, String newPushId, SytadorPushServiceRegister.PushServiceType pushType, boolean isForceSync) {
        //isForceSync가 true면 강제로 요청, pushType으로 등록 여부 판단.
        //등록 되어있지 않은 토큰이면 요청, 토큰 또는 앱 버전이 변경된 경우 요청
        if (isForceSync || !isTokenRegistered(pushType) || needToRequest(lastSentPushId, newPushId)) {
            startRequest(RegPushIDResultData.class,
                    getAPIUrl(METHOD_NAME),
                    getParams(lastSentPushId, newPushId, pushType),
                    new GsonResponseListener<RegPushIDResultData>(_context) {
                        @Override
                        public void onResult(RegPushIDResultData response) {
                            // A null response ends with neither complete nor fail.
                            if (null != response) {
                                // The whole response is serialized back to JSON. This string is
                                // both logged and passed to complete.
                                String responseString = new Gson().toJson(response);

                                if (_logHelper != null)
                                    _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> %s", responseString);
                                QLog.d(TAG, responseString);

                                //key==value 아래 처럼 두개만 판단함.
                                if (!response.isExistNotice()) {
                                    // Only a resultYN of exactly Y counts as success. A null or
                                    // empty value, or any other value such as lowercase y, goes to
                                    // fail.
                                    if (!TextUtils.isEmpty(response.resultYN) && response.resultYN.equals("Y"))
                                        complete(responseString);
                                    else
                                        fail();
                                } else {
                                    String errorString = "PM notice!";
                                    if (_logHelper != null)
                                        _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> Error : %s", errorString);
                                    QLog.e(TAG, errorString);
                                    fail();
                                }
                            }
                        }
                    }, new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            // Gives the log line text even when Volley passes a null error.
                            String errorString = "Error is null.";
                            if (error != null) {
                                errorString = error.toString();
                            }

                            if (_logHelper != null)
                                _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> Error : %s", errorString);
                            QLog.e(TAG, errorString);
                            fail();
                        }
                    });
        }
    }

    public JSONObject getParams(String lastSentPushId, String newPushId, SytadorPushServiceRegister.PushServiceType pushType) {
        JSONObject jobject = new JSONObject();

        try {
            // GCM is the default engine code, so FCM and any unlisted type are sent as GCM.
            // TENCENT becomes TCT and HUAWEI becomes HWI.
            String pushType_type = "GCM";
            if(pushType == SytadorPushServiceRegister.PushServiceType.TENCENT)
                pushType_type = "TCT";
            if(pushType == SytadorPushServiceRegister.PushServiceType.HUAWEI)
                pushType_type = "HWI";

            // device_token carries the first argument, which the callers fill with the new token,
            // and c2dm_device_token the second, the key registered before (to be replaced).
            // device_token_change is always "Y". login_id and cust_no are sent empty.
            jobject.put("device_token", lastSentPushId);
            jobject.put("device_token_change", "Y");
            jobject.put("os_type", "Android");
            jobject.put("login_id", "");
            jobject.put("cust_no", "");
            jobject.put("device_code", AppUtils.getUUID(_context));
            jobject.put("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
            jobject.put("c2dm_device_token", newPushId);
            jobject.put("push_engine_type", pushType_type);
        } catch (JSONException e) {
            // On a JSONException the object is returned holding only the fields put before the
            // failure.
            e.printStackTrace();
        }

        return jobject;
    }

    /**
     * Receives the JSON of the whole response built in onResult.
     */
    public abstract void complete(String token);

    /**
     * Called for a notice response, a non-Y result or a network error.
     */
    public abstract void fail();
}
