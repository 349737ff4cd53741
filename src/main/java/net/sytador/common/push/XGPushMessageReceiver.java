/*
 * Receives Tencent XG push callbacks and acts only on pass-through text messages. onTextMessage
 * runs when the push service stored in the app's settings is TENCENT and the message carries
 * non-empty custom content. It hands that content to TotalMessageHelper and then stores it through
 * PushUtils.putData. The registration, tag and notification callbacks have empty bodies.
 */
package net.sytador.common.push;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.utils.PushUtils;

/**
 * XG PushService로 넘겨 받은 메세지를 처리한다.
 */
public class XGPushMessageReceiver extends XGPushBaseReceiver {

    private final String TAG = "XGPushMessageReceiver";

    @Override
    public void onRegisterResult(Context context, int code, XGPushRegisterResult xgPushRegisterResult) {
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        if (DefaultDataManager.getInstance(context).getPushServiceType() != SytadorPushServiceRegister.PushServiceType.TENCENT)
            return;

        if (xgPushTextMessage == null || TextUtils.isEmpty(xgPushTextMessage.getCustomContent()))
            return;

        // The custom content is the JSON payload that TotalMessageHelper parses into MessageData.
        String message = xgPushTextMessage.getCustomContent();

        // The notification is handled before the payload is stored; an exception from putData is
        // only printed and does not undo the notification.
        TotalMessageHelper.newInstance(context, message).run();

        try {
            PushUtils.putData(context, message, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
    }

}
