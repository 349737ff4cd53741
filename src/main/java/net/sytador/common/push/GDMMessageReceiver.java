/*
 * Receives the broadcasts that GDMClient sends for incoming push messages and parses the body with
 * Gson into GDMService.GDMMessage. The data field goes to TotalMessageHelper only when the
 * message's app code matches this app's Sytador app code.
 */
package net.sytador.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.sytador.common.AppInitializer;
import net.sytador.qlibrary.Log.QLog;

public class GDMMessageReceiver extends BroadcastReceiver {

    public static final String TAG = "GDMMessageReceiver";
    /**
     * Refreshed from AppInitializer on every ACTION_MESSAGE broadcast, before showMessage compares
     * against it.
     */
    String appCode = "";


    public GDMMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        QLog.d("GDMMessageReceiver", "Receive GDM Message");
        if (intent.getAction().equals(GDMService.ACTION_MESSAGE)) {
            String msg = intent.getStringExtra(GDMService.INTENT_MESSAGE_KEY);
            appCode = AppInitializer.sApplicationInfo.getSytadorAppCode();
            showMessage(context, msg);
        }
    }

    void showMessage(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            QLog.i(TAG, "Receive GDM Message : " + message);
            Gson gson = new Gson();
            try {
                //서버로부터 받은 Json String 을 GDMMessage 형태로 변환
                GDMService.GDMMessage msg = gson.fromJson(message, GDMService.GDMMessage.class);


                // Messages for another app code are dropped silently. For example,
                // {"app_code":"a","data":"d"} runs TotalMessageHelper with "d" only when this
                // app's code is "a".
                if (!TextUtils.isEmpty(msg.appCode) &&
                        msg.appCode.equals(appCode)) {
                    TotalMessageHelper.newInstance(context, msg.msg).run(); //메세지 타입에 따른 처리 진입.
                }
            } catch (Exception ex) {
                // Malformed JSON and exceptions thrown while handling the message are caught here
                // and only printed.
                ex.printStackTrace();
            }
        }
    }
}
