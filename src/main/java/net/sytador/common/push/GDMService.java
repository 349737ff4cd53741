/*
 * Runs in the background and owns the GDMClient connection. onCreate cancels any pending restart
 * alarm and initializes the client, each start command asks the client to connect, and onDestroy
 * disconnects. START_STICKY asks the system to recreate the service after it is killed, and
 * removing its task registers a restart alarm through GDMServiceRestarter. It also defines the
 * broadcast action and extra key that GDMClient sends and GDMMessageReceiver reads, and the
 * GDMMessage shape the receiver parses.
 */
package net.sytador.common.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.LogHelper;

/**
 * 백그라운드 모드로 GDM Message를 처리합니다.
 */
public class GDMService extends Service {
    public static final String ACTION_RESTART_SERVICE = "net.sytador.shopping.push.restart";
    public static final String ACTION_MESSAGE = "net.sytador.shopping.push.MESSAGE";
    public static final String INTENT_MESSAGE_KEY = "Message";
    private static final String TAG = "GDMService";
    /**
     * Set to true in onCreate; nothing in this class sets it back to false.
     */
    public static boolean startGDMService = false;

    private LogHelper mLogHelper;
    private GDMClient mGDMClient;

    public GDMService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        GDMServiceRestarter.unregisterRestartAlram(this);
        mLogHelper = LogHelper.getInstance(getApplicationContext(), "SytadorPushLog");

        mGDMClient = GDMClient.getInstance();
        // init must come before any connectServer call, because GDMClient reads the context and
        // connection info that it prepares. The service itself is passed as the context.
        mGDMClient.init(this);

        startGDMService = true;
        logInfo("onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logInfo("onStartCommand()");
        // A repeated start while the client is already connected does nothing in
        // GDMClient._connect, since only the DISCONNECTED state proceeds.
        connectServer();

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        logInfo("onDestroy()");
        // Disconnects asynchronously; the teardown thread may still be running after
        // super.onDestroy returns.
        disconnectServer();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        //태스크 제거시 restart.
        GDMServiceRestarter.registerRestartAlram(this);
        logInfo("onTaskRemoved()");

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void connectServer() {
        if (mGDMClient != null) {
            mGDMClient.connect();
        }
    }

    public void disconnectServer() {
        if (mGDMClient != null) {
            mGDMClient.disconnect();
        }
    }

    private void logInfo(String logString) {
        Log.i(TAG, logString);
        if (mLogHelper != null) {
            mLogHelper.writeLog(false, true, TAG, Log.INFO, logString);
        }
    }

    private void logError(String logString) {
        Log.e(TAG, logString);
        if (mLogHelper != null) {
            mLogHelper.writeLog(false, true, TAG, Log.ERROR, logString);
        }
    }

    /**
     * Gson maps the JSON members "app_code" and "data" to these fields; for example,
     * {"app_code":"x","data":"y"} gives appCode "x" and msg "y".
     */
    public static class GDMMessage {
        @SerializedName("app_code") String appCode;
        @SerializedName("data") String msg;

        public GDMMessage() {
        }
    }
}
