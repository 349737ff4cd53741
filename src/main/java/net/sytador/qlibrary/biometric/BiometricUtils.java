package net.sytador.qlibrary.biometric;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Whether the device can do fingerprint authentication: the OS version (API 23, where the
 * platform fingerprint API begins), the sensor, and an enrolled fingerprint.
 */
public class BiometricUtils {

    public static boolean isSdkVersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * False below API 23 and on devices without a fingerprint service.
     */
    public static boolean isHardwareSupported(Context context) {
        FingerprintManager manager = getFingerprintManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    /**
     * True when at least one fingerprint is enrolled.
     */
    public static boolean isFingerprintAvailable(Context context) {
        FingerprintManager manager = getFingerprintManager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    static FingerprintManager getFingerprintManager(Context context) {
        if (!isSdkVersionSupported()) {
            return null;
        }
        return context.getSystemService(FingerprintManager.class);
    }
}
