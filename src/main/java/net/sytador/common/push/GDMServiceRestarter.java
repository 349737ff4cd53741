/*
 * Broadcast receiver that re-registers GDM push after a custom restart broadcast or device boot.
 * It acts only when the stored push type is "GDM" and GDMService.startGDMService is false. It then
 * initialises the shared SytadorPushServiceRegister for GDM and calls registration after a delay.
 * The static helpers arm and cancel a repeating alarm that sends the same restart broadcast every
 * 85 seconds, so the check repeats while the alarm is armed.
 */
package net.sytador.common.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import net.sytador.common.utils.AppUtils;

/**
 * GDM 서비스 다시시작 및 GDM 시작 처리 Receiver
 */
public class GDMServiceRestarter extends BroadcastReceiver {
    public final static String TAG = "net.sytador.common.push.GDMServiceRestarter";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Restart Service");

        // Only the restart action and boot completion are handled; any other action does nothing.
        if (intent.getAction().equals("net.sytador.shopping.push.restart") || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            long delay = 5000;
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                // After boot, registration waits 100,000 ms (100 s) instead of the 5,000 ms used
                // for the restart alarm.
                delay = 100000;
            }

            String push_type = AppUtils.getPushTypeString(context);

            // Variable startGDMService 단말기에서 현재 GDM connection 사용 여부 변수
            if (!TextUtils.isEmpty(push_type) && push_type.equals("GDM") && !GDMService.startGDMService) {
                // init must come first, because the delayed runnable calls registration on this
                // same singleton.
                SytadorPushServiceRegister.getInstance().init(context, SytadorPushServiceRegister.PushServiceType.GDM);
                // A Handler built with no Looper uses the calling thread's looper, so the runnable
                // runs on the receiver's thread once the delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SytadorPushServiceRegister.getInstance().registration();                 // GDM Token ID 다시 등록
                    }
                }, delay);
            }
        }
    }

    public static void registerRestartAlram(Context context) {
        Log.i(TAG, "registerRestartAlram");
        Intent intent = new Intent("net.sytador.shopping.push.restart");
        // Request code 0 and flags 0 with the same action string let unregisterRestartAlram
        // rebuild a matching PendingIntent, which AlarmManager.cancel needs to find this alarm.
        PendingIntent sander = PendingIntent.getBroadcast(context, 0, intent, 0);
        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 5 * 1000;

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
        // The first broadcast comes 5 s from now, then one every 85,000 ms.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 85000L, sander);
    }

    public static void unregisterRestartAlram(Context context) {
        Log.i(TAG, "unregisterRestartAlarm");
        Intent intent = new Intent("net.sytador.shopping.push.restart");
        // Builds the same action and request code as registerRestartAlram, so cancel matches the
        // alarm armed there.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
}
