/*
 * Receiver for connectivity changes that, after a 5-second delay, checks for a connected active
 * network and, if there is one, re-registers GDM push. It uses the same gate as the restart
 * receiver: push type "GDM" and GDMService.startGDMService false. Each step is logged to logcat
 * and also written through a LogHelper for "SytadorPushLog", which is fetched at the start of
 * every broadcast before any logging.
 */
package net.sytador.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;

public class NetworkConnectivityReceiver extends BroadcastReceiver {
    private final static String TAG = "NetworkStateReceiver";
    /**
     * Reassigned on each onReceive. The log helpers below skip the file write while it is null.
     */
    private LogHelper mLogHelper;

    @Override
    public void onReceive(final Context context, Intent intent) {
        mLogHelper = LogHelper.getInstance(context, "SytadorPushLog");
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.d(TAG, "NetworkStateBroadcastReceiver...");
            logInfo("NetworkStateBroadcastReceiver onReceiver()...");
            // The network is read when the 5 s delay ends, not when the broadcast arrives. A
            // connection that drops within those 5 s is logged as unavailable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isNetworkAvailable(context)) {
                        logInfo("Network Available...");
                        connectGDMServer(context);
                    } else {
                        logError("Network Unavailable...");
                    }
                }
            }, 5000);
        }
    }

    /**
     * Returns false when there is no active network, and also when one exists but is not
     * connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    private void connectGDMServer(Context context) {
        String push_type = AppUtils.getPushTypeString(context);

        // Variable startGDMService 단말기에서 현재 GDM connection 사용 여부 변수
        if (!TextUtils.isEmpty(push_type) && push_type.equals("GDM") && !GDMService.startGDMService) {
            logInfo("GDM 이면서 GDM 토큰 등록도 되지 않은 경우에 GDM토큰 등록 후 GDM서비스 시작 처리!!");
            // Unlike the restart receiver, registration runs at once after init, with no extra
            // delay.
            SytadorPushServiceRegister.getInstance().init(context, SytadorPushServiceRegister.PushServiceType.GDM);
            SytadorPushServiceRegister.getInstance().registration();
        }
    }

    /**
     * Writes to logcat and, when a helper is set, to the push log at INFO level.
     */
    private void logInfo(String message) {
        Log.i(TAG, message);
        if (mLogHelper != null) {
            mLogHelper.writeLog(false, true, TAG, Log.INFO, message);
        }
    }

    /**
     * Same as logInfo, but at ERROR level.
     */
    private void logError(String message) {
        Log.e(TAG, message);
        if (mLogHelper != null) {
            mLogHelper.writeLog(false, true, TAG, Log.ERROR, message);
        }
    }
}
