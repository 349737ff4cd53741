package net.sytador.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * One-shot vibration. Needs the VIBRATE permission; a device without a vibrator does nothing.
 */
public class VibratorManager {
    private Vibrator mVibrator;

    public VibratorManager(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Vibrates for milliseconds ms. 0 or less does nothing.
     */
    public void vibrate(int milliseconds) {
        if (mVibrator == null || !mVibrator.hasVibrator() || milliseconds <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            mVibrator.vibrate(milliseconds);
        }
    }
}
