// Stand-in for the Samsung iris SDK (com.samsung.android.camera.sdk.iris.SIrisManager), not served
// by any registry. This device has no iris hardware: isHardwareDetected is false and an
// authentication ends at once in onAuthenticationError with IRIS_ERROR_HW_UNAVAILABLE.
package com.samsung.android.camera.sdk.iris;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Size;
import android.view.View;

import java.security.Signature;

public class SIrisManager {
    public static final int IRIS_ERROR_HW_UNAVAILABLE = 0;

    private SIrisManager() {
    }

    public static SIrisManager getSIrisManager(Context context) {
        return new SIrisManager();
    }

    public boolean isHardwareDetected() {
        return false;
    }

    /**
     * There is no camera preview, so the minimum size is empty.
     */
    public Size getMinimumIrisViewSize() {
        return new Size(0, 0);
    }

    public void setIrisViewType(int type) {
    }

    public void enableIRImageCallback(boolean enabled) {
    }

    /**
     * The error is delivered on the given handler, or at once when there is none.
     */
    public void authenticate(CryptoObject crypto, CancellationSignal cancel, int flags,
                             final AuthenticationCallback callback, Handler handler, View irisView) {
        Runnable error = new Runnable() {
            @Override
            public void run() {
                callback.onAuthenticationError(IRIS_ERROR_HW_UNAVAILABLE, "Iris hardware is not available.");
            }
        };
        if (handler != null) {
            handler.post(error);
        } else {
            error.run();
        }
    }

    public static class CryptoObject {
        public CryptoObject(Signature signature, byte[] fidoRequestData) {
        }

        /**
         * Filled by a successful authentication only, which never happens here.
         */
        public byte[] getFidoResultData() {
            return null;
        }
    }

    public static class AuthenticationResult {
        private final CryptoObject mCryptoObject;

        public AuthenticationResult(CryptoObject cryptoObject) {
            mCryptoObject = cryptoObject;
        }

        public CryptoObject getCryptoObject() {
            return mCryptoObject;
        }
    }

    /**
     * Every method does nothing by default, so a subclass overrides only what it needs.
     */
    public static abstract class AuthenticationCallback {
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }

        public void onIRImage(byte[] data, int width, int height) {
        }
    }
}
