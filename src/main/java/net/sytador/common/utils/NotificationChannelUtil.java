package net.sytador.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import net.sytador.common.R;

/**
 * Registers the app's notification channel, which Android 8.0 (API 26) and later require before
 * a notification can be posted.
 */
public class NotificationChannelUtil {

    /**
     * The channel every push notification of the app is posted to.
     */
    public static final String DEFAULT_CHANNEL_ID = "default_channel";

    private NotificationChannelUtil() {
    }

    /**
     * Creating a channel that already exists only updates its name, so this is safe on every
     * start. Below API 26 nothing is done.
     */
    public static void registerNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(channel);
    }
}
