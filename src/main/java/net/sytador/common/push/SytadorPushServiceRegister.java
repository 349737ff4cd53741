/*
 * Chooses a push provider and registers the device token with the server. init stores the context
 * and the requested provider, possibly switching between FCM and HUAWEI depending on what is
 * installed. registration then fetches a token for the chosen provider and hands it to
 * requestRegistrationID, which sends it along with the key saved by an earlier registration. On
 * server success the token is saved as that provider's key and its success flag is set to true; on
 * failure the flag is set to false. All of these steps share the singleton's fields, so init must
 * run before registration.
 */
package net.sytador.common.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import java.io.Serializable;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.FlavorMock;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.api.API;
import net.sytador.common.utils.network.api.SetMobilePushInfo3;
import net.sytador.qlibrary.Log.QLog;

public class SytadorPushServiceRegister implements Serializable {

    private static final long serialVersionUID = -7750636391715240286L;
    private static final String TAG = "SytadorPushServiceRegister";

    /**
     * Set by init and read by every registration path and stored-key lookup.
     */
    private Context _context;
    private LogHelper _logHelper;
    /**
     * Counts consecutive FCM token failures and is reset to zero after a successful fetch.
     */
    private int retryCount = 0;

    public enum PushServiceType {FCM, TENCENT, HUAWEI, GDM}

    /**
     * Null until init runs. registration switches on it, and a switch on a null enum throws
     * NullPointerException.
     */
    private PushServiceType pushServiceType;

    private SytadorPushServiceRegister() {}

    /**
     * INSTANCE is created when getInstance first touches this holder class, and class
     * initialisation guarantees a single instance.
     */
    private static class SingletonHolder {
        public static final SytadorPushServiceRegister INSTANCE = new SytadorPushServiceRegister();
    }

    public static final SytadorPushServiceRegister getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The requested type may be replaced. FCM becomes HUAWEI only when Play services are missing,
     * HMS Core is installed and the package is net.sytador.shopping.sg. HUAWEI becomes FCM when
     * that HMS condition fails and Play services are available. Otherwise the requested type is
     * kept.
     */
    public void init(Context context, PushServiceType pushType) {
        pushServiceType = pushType;
        _context = context;
        _logHelper = LogHelper.getInstance(_context, "SytadorPushLog");

        if (pushType == PushServiceType.FCM) {
            if (checkPlayServices(_context)) {
                // Caches the instance id object here so that registrationForFcm can reuse it.
                fcm = FirebaseInstanceId.getInstance();
                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "init() --> GCM");
            } else {
                if (_logHelper != null) {
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "init() --> No valid Google Play Services APK found.");
                }
                QLog.i(TAG, "No valid Google Play Services APK found.");

                if (checkHmsCore(_context)) {
                    if (_context.getPackageName().equalsIgnoreCase("net.sytador.shopping.sg")) {
                        pushServiceType = PushServiceType.HUAWEI;
                    }
                }
            }
        } else if (pushType == PushServiceType.HUAWEI) {
            // HUAWEI is kept when HMS Core is present in the sg package, or when Play services are
            // missing as well.
            if (!checkHmsCore(_context) || !_context.getPackageName().equalsIgnoreCase("net.sytador.shopping.sg")) {

                if (checkPlayServices(_context)) {
                    pushServiceType = PushServiceType.FCM;
                }
            }
        }
    }

    public void registration() {
        // GDM has no case, so registration does nothing for it.
        switch (pushServiceType) {
            case FCM:
                registrationForFcm();
                break;
            case TENCENT:
                registrationForTencent();
                break;
            case HUAWEI:
                registrationForHuawei();
                break;
        }
    }

    private boolean checkPlayServices(Context context) {
        // Any result other than SUCCESS counts as unavailable, and its code is logged.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            if (_logHelper != null)
                _logHelper.writeLog(true, true, TAG, Log.INFO, "checkPlayServices() resultCode --> %d", resultCode);
            return false;
        }
    }

    private boolean checkHmsCore(Context context) {
        // HMS Core presence is judged only by whether its package is installed.
        return AppUtils.isInstalledApplication(context, "com.huawei.hwid");
    }


    FirebaseInstanceId fcm;

    private void registrationForFcm() {
        // FirebaseInstanceId.getToken blocks, so the fetch runs on a new thread.
        new Thread() {
            public void run() {
                try {
                    if (fcm == null) {
                        fcm = FirebaseInstanceId.getInstance();
                    }

                    String token = fcm.getToken("YOUR_SENDER_ID_1,YOUR_SENDER_ID_2", "FCM");
                    String msg = "Registration ID : " + token;
                    // The FCM key stored by the last registration the server accepted.
                    String exId = DefaultDataManager.getInstance(_context).getGCMRegKey();

                    requestRegistrationID(exId, token);
                    // Records FCM as the active type, which FcmMessagingService checks before
                    // handling any message.
                    DefaultDataManager.getInstance(_context).setPushServiceType(PushServiceType.FCM);

                    if (_logHelper != null)
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> doInBackground() --> %s", msg);
                    retryCount = 0;
                } catch (Exception e) {
                    String msg = "Error :" + e.getMessage();

                    // Allows up to four retries, each on a fresh thread, so there are at most five
                    // attempts in a row. The counter stays at 4 after the last failure, so later
                    // calls get a single attempt until one succeeds.
                    if (retryCount < 4) {
                        retryCount++;

                        if (_logHelper != null)
                            _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> doInBackground() --> retry count %d", retryCount);
                        registrationForFcm();
                    }
                }
            }
        }.start();
    }

    private void registrationForTencent() {
        // The old key is read before the asynchronous callback, so it reflects what was stored
        // when registration started.
        final String exId = DefaultDataManager.getInstance(_context).getTencentRegKey();

        FlavorMock.registrationForTencent(_context, new API.OnCompleteListener2<String>() {
            @Override
            public void onComplete(String token) {
                // Null or empty tokens are ignored, and onFail does nothing, so a failed Tencent
                // registration leaves the stored type and key unchanged.
                if (!TextUtils.isEmpty(token)) {
                    DefaultDataManager.getInstance(_context).setPushServiceType(PushServiceType.TENCENT);
                    requestRegistrationID(exId, token);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void registrationForHuawei() {
        final String exId = DefaultDataManager.getInstance(_context).getHuaweiRegKey();

        new Thread() {
            public void run() {
                try {
                    // The HMS app id comes from the client/app_id config entry. HMS getToken
                    // blocks, hence the separate thread.
                    String appId = AGConnectServicesConfig.fromContext(_context).getString("client/app_id");
                    String pushToken = HmsInstanceId.getInstance(_context).getToken(appId, "HCM");

                    DefaultDataManager.getInstance(_context).setPushServiceType(PushServiceType.HUAWEI);
                    requestRegistrationID(exId, pushToken);
                } catch (ApiException e) {
                }
            }
        }.start();
    }

    /**
     * Each provider has its own stored result flag, and only the flag for the current type is
     * written.
     */
    private void setPushRegisterResult(boolean isRegisterForth) {
        if (pushServiceType == PushServiceType.FCM) {
            PreferenceManager.getInstance(_context).setFcmPushTokenResult(isRegisterForth);
        }
        if (pushServiceType == PushServiceType.TENCENT) {
            PreferenceManager.getInstance(_context).setTencentPushTokenResult(isRegisterForth);
        }
        if (pushServiceType == PushServiceType.HUAWEI) {
            PreferenceManager.getInstance(_context).setHuaweiPushTokenResult(isRegisterForth);
        }
    }


    public void requestRegistrationID(final String exId, final String registrationID) {
        // Nothing is sent for a null or empty token. The request carries the current
        // pushServiceType, and the token is saved only in complete, after the server accepts it.
        if (TextUtils.isEmpty(registrationID)) return;
        new SetMobilePushInfo3(_context) {
            @Override
            public void complete(String result) {
                setSavedRegistrationID(registrationID);
                setPushRegisterResult(true);
            }

            @Override
            public void fail() {
                setPushRegisterResult(false);
            }
        }.request(registrationID, exId, pushServiceType, false);
    }

    private void setSavedRegistrationID(String registrationID) {
        // Saves under the current provider's key. GDM matches no case, so nothing is saved for it.
        switch (pushServiceType) {
            case FCM: {
                DefaultDataManager.getInstance(_context).setGCMRegKey(registrationID);
                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "setSavedRegistrationID() / GCM SavedRegistrationID :  %s", registrationID);
                QLog.i(TAG, "FCM SavedRegistrationID : " + registrationID);
                break;
            }
            case TENCENT: {
                DefaultDataManager.getInstance(_context).setTencentRegKey(registrationID);
                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "setSavedRegistrationID() / Tencent SavedRegistrationID :  %s", registrationID);
                QLog.i(TAG, "Tencent SavedRegistrationID : " + registrationID);
                break;
            }
            case HUAWEI: {
                DefaultDataManager.getInstance(_context).setHuaweiRegKey(registrationID);
                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "setSavedRegistrationID() / Huawei SavedRegistrationID :  %s", registrationID);
                QLog.i(TAG, "Huawei SavedRegistrationID : " + registrationID);
                break;
            }
        }
    }
}
