package net.sytador.common.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Helpers of the style screens that AppUtils and PriceUtils do not already offer.
 */
public class QstyleUtils {

    private QstyleUtils() {
    }

    /**
     * The phone number of the SIM for the web page, as {"hp_no":"..."}. Without the phone-state
     * permission, a SIM or a readable number the value is "".
     */
    public static String getSimHpNoJson(Context context) {
        String number = "";
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.getLine1Number())) {
                    number = telephonyManager.getLine1Number();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("hp_no", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Removes the push notification posted with seqNo as its id.
     */
    public static void clearNofitication(Context context, int seqNo) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(seqNo);
        }
    }

    /**
     * True when a task of packageName has className as its base or top activity.
     */
    public static boolean isActivityRunning(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || TextUtils.isEmpty(className)) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (isActivity(task.baseActivity, packageName, className) || isActivity(task.topActivity, packageName, className)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isActivity(android.content.ComponentName component, String packageName, String className) {
        return component != null && component.getPackageName().equals(packageName) && component.getClassName().equals(className);
    }
}
