/*
 * GCM service that reacts to registration and incoming messages. On registration it passes the
 * previously stored id and the newly issued one to GDMRegister. On a message it reads the "msg"
 * extra and routes it through a short worker thread to a Handler, which runs TotalMessageHelper.
 * The other callbacks only log, apart from recoverable errors, which defer to the base class.
 */
package net.sytador.shopping.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import net.sytador.shopping.push.GDMRegister;
import net.sytador.shopping.push.TotalMessageHelper;

/**
 * GCM Intentservice
 */
public class QGCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService";

    // GCM 에서 할당 받은 고유한 구글 번호
    public static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
    
    public static final String XML_ROOT_NODE_NAME_FOR_PUSH = "SimpleResultYN";

    /**
     * The no-arg constructor supplies PROJECT_ID as the sender id to the base GCM service.
     */
    public QGCMIntentService() {
        this(PROJECT_ID);
    }

    public QGCMIntentService(String project_id) {
        super(project_id);
    }

    /**
     * GCM ID 발급
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);

        // The old id is read from default shared preferences under "registration_id", with "" when
        // none is stored. It is sent together with the new id.
        String pushRegistrationID = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "registration_id", "");
        GDMRegister.newInstance(this, GDMRegister.PushServiceType.GCM).requestRegistrationID(pushRegistrationID,
                registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
    }

    /**
     * Holds only the latest message. runMessageThread copies it into a final local, so the worker
     * thread posts the value current at call time even if a later message overwrites the field.
     */
    String mPushMessage = "";

    /**
     * 메시지 수신
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        // 서버에서 보낸 메시지 추출
        Bundle b = intent.getExtras();
        mPushMessage = b.getString("msg");
        runMessageThread();
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the service.
     * handleMessage, and with it TotalMessageHelper, runs there rather than on the worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String pushMessage = (String) msg.obj;
            Log.i(TAG, "Received message : " + pushMessage);

            TotalMessageHelper.newInstance(QGCMIntentService.this, pushMessage).run();
        }
    };

    /**
     * The started thread does nothing but post one message carrying the string, with what = 0.
     */
    void runMessageThread() {
        final String pushMessage = mPushMessage;
        Runnable r = new Runnable() {
            public void run() {
                handler.sendMessage(handler.obtainMessage(0, pushMessage));
            }
        };
        new Thread(r).start();
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // The base class decides whether a retry happens; this override only adds logging.
        return super.onRecoverableError(context, errorId);
    }
}
