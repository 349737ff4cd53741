/*
 * Receives Firebase Cloud Messaging messages and handles them only when FCM is the stored push
 * service type. For a non-empty data payload, the "msg" value goes to TotalMessageHelper, and the
 * whole message is converted to JSON and saved through PushUtils.
 */
package net.sytador.common.push;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.DevLog;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.utils.PushUtils;

public class FcmMessagingService extends FirebaseMessagingService {

    public static final String TAG = "FcmMessagingService";

    @Override
    public void onNewToken(String s) {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        DefaultDataManager manager = DefaultDataManager.getInstance(this);

        // Messages that arrive while another provider is selected are dropped completely,
        // including the storage step.
        if (manager.getPushServiceType() != SytadorPushServiceRegister.PushServiceType.FCM) return;

        Map<?, ?> data = message.getData();
        if (!data.isEmpty()) {
            Object msg = data.get("msg");
            // A missing msg key passes null. onMessage logs it but does not run a helper, because
            // TextUtils.isEmpty is true for null.
            onMessage(msg != null ? msg.toString() : null);

            try {
                // Storage runs even without a msg value. Any exception here is printed and
                // swallowed, so it does not escape the service callback.
                PushUtils.putData(getApplicationContext(), AppUtils.remoteMessageToJsonString(message), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onMessage(String msg) {
        DevLog.devLog(TAG, msg);

        if (!TextUtils.isEmpty(msg)) {
            TotalMessageHelper.newInstance(this, msg).run();
        }
    }
}
