package net.sytador.common.utils.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps network-error dialogs apart: after one is shown, startTimer closes the gate for
 * DIALOG_INTERVAL_MS and then opens it again.
 */
public class NetworkTimer {
    /**
     * 3000 ms.
     */
    private static final long DIALOG_INTERVAL_MS = 3 * 1000;

    public static boolean canVisibleNetworkDialog = true;

    private static Handler sHandler;

    public static void startTimer() {
        canVisibleNetworkDialog = false;
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        // A second start restarts the interval instead of stacking a second reopen.
        sHandler.removeCallbacksAndMessages(null);
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canVisibleNetworkDialog = true;
            }
        }, DIALOG_INTERVAL_MS);
    }
}
