package com.samsung.android.authfw.pass.sdk.authenticator;

import android.content.Context;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.util.Size;
import android.view.View;

import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.authfw.pass.sdk.ProcessPass;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.camera.sdk.iris.SIris;
import com.samsung.android.camera.sdk.iris.SIrisManager;
import com.samsung.android.sdk.SsdkUnsupportedException;

import java.security.Signature;

/**
 * Provides a simple set of APIs to manage iris authentication. APIs include
 * authenticating iris and getting information of Iris.
 */
public class Iris {

    private static final String TAG = "Iris";

    /**
     * Values for setIrisViewType.
     */
    public static final int IRIS_VISIBLE_PREVIEW = 5;
    public static final int IRIS_INVISIBLE_PREVIEW = 4;
    /**
     * onAuthenticationError forwards errMsgId unchanged, so these are compared against the codes
     * SIrisManager reports.
     */
    public static final int IRIS_ERROR_HW_UNAVAILABLE = 0;
    public static final int IRIS_ERROR_UNABLE_TO_PROCESS = 1;
    public static final int IRIS_ERROR_TIMEOUT = 2;
    public static final int IRIS_ERROR_CANCELED = 4;
    public static final int IRIS_ERROR_LOCKOUT = 6;
    public static final int IRIS_ERROR_START_IR_CAMERA_PREVIEW_FAIL = 7;
    public static final int IRIS_ERROR_OPEN_IR_CAMERA_FAIL = 8;
    public static final int IRIS_ERROR_EYE_SAFETY_TIMEOUT = 9;
    public static final int IRIS_ERROR_AUTH_VIEW_SIZE = 10;
    public static final int IRIS_ERROR_AUTH_WINDOW_TOKEN = 11;
    public static final int IRIS_ERROR_PROXIMITY_TIMEOUT = 12;
    public static final int IRIS_ERROR_EVICTED = 13;
    public static final int IRIS_ERROR_EVICTED_DUE_TO_VIDEO_CALL = 14;
    public static final int IRIS_ERROR_NO_EYE_DETECTED = 15;

    /**
     * onAuthenticationHelp forwards helpMsgId unchanged, so these match the help codes
     * SIrisManager reports.
     */
    public static final int IRIS_ACQUIRED_GOOD = 0;
    public static final int IRIS_ACQUIRED_PARTIAL = 1;
    public static final int IRIS_ACQUIRED_INSUFFICIENT = 2;
    public static final int IRIS_ACQUIRED_MOVE_CLOSER = 3;
    public static final int IRIS_ACQUIRED_MOVE_FARTHER = 4;
    public static final int IRIS_ACQUIRED_MOVE_LEFT = 5;
    public static final int IRIS_ACQUIRED_MOVE_RIGHT = 6;
    public static final int IRIS_ACQUIRED_MOVE_UP = 7;
    public static final int IRIS_ACQUIRED_MOVE_DOWN = 8;
    public static final int IRIS_ACQUIRED_OPEN_EYES_WIDER = 9;
    public static final int IRIS_ACQUIRED_EYE_NOT_PRESENT = 10;
    public static final int IRIS_ACQUIRED_MOVE_SOMEWHERE_DARKER = 11;
    public static final int IRIS_ACQUIRED_CHANGE_YOUR_POSITION = 12;

    private SIrisManager mSIrisManager;
    private IrisAuthenticateListener mIrisAuthenticateListener = null;

    private SIris mSIris = new SIris();

    /**
     * Initializes the Instance of {@link Iris}.
     *
     * @param context A reference to {@link Context}.
     * @return true if iris enrolled, false otherwise.
     * @throws PassUnsupportedException    if the current device doesn't work with
     *                                     pass.
     * @throws IllegalArgumentException when context is null
     */
    public boolean initialize(@NonNull Context context)
            throws PassUnsupportedException, IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // This is fetched before SIris initializes. The view-size, view-type and IR-image methods
        // and startIdentify all use it, so initialize must come first.
        mSIrisManager = SIrisManager.getSIrisManager(context);
        try {
            mSIris.initialize(context);
        } catch (SsdkUnsupportedException e) {
            sdkLog.e(TAG, "SsdkUnsupportedException : " + e.getMessage());
            switch (e.getType()) {
                // Only a vendor mismatch keeps its own code. Every other unsupported type becomes
                // DEVICE_NOT_SUPPORTED.
                case SsdkUnsupportedException.VENDOR_NOT_SUPPORTED:
                    throw new PassUnsupportedException(PassUnsupportedException.VENDOR_NOT_SUPPORTED);
                default:
                    throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
            }
        }

        return hasEnrolledIris(context);
    }

    /**
     * Checks whether this hardware is available.
     *
     * @param context A reference to {@link Context}.
     * @return true if this hardware is detected, false otherwise.
     * @throws IllegalArgumentException when context is null
     */
    public static boolean isHardwareDetected(@NonNull Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Iris is detected by a vendor feature string rather than a PackageManager constant.
        return context.getPackageManager().hasSystemFeature("com.samsung.android.camera.iris");
    }

    /**
     * Checks whether the iris authenticator have been enrolled.
     *
     * @return true if the iris authenticator have been enrolled, false
     * otherwise.
     * @throws IllegalArgumentException when context is null
     */
    protected boolean hasEnrolledIris(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // This matches the exact name "Iris" in ProcessPass's enabled-authenticator list.
        return ProcessPass.getEnabledAuthenticators(context).contains("Iris");
    }

    /**
     * Gets the minimum size of iris view. The iris view would render same
     * aspect ratio as camera preview and should be bigger than value returned.
     *
     * @return the size of iris view
     */
    public Size getMinimumIrisViewSize() {
        return mSIrisManager.getMinimumIrisViewSize();
    }

    /**
     * Set SIris preview type
     *
     * @param type {@link Iris#IRIS_VISIBLE_PREVIEW} or
     *             {@link Iris#IRIS_INVISIBLE_PREVIEW}
     */
    public void setIrisViewType(int type) {
        mSIrisManager.setIrisViewType(type);
    }

    /**
     * Enables or disables IR images callback.
     *
     * @param enabled IR images provided or not.
     */
    public void enableIRImageCallback(boolean enabled) {
        mSIrisManager.enableIRImageCallback(enabled);
    }

    /**
     * Start iris authentication.
     *
     * @param nonce                    challenge
     * @param cancel           an object that used for notifying this device to close user interface
     * @param listener         a reference to {@link IrisAuthenticateListener}.
     * @param irisViewforPreview {@link View} that has equal or bigger size of iris view using
     *                         {@link #getMinimumIrisViewSize()}
     * @throws IllegalArgumentException when there are invalid arguments
     */
    public void startIdentify(@NonNull byte[] nonce,
                              @NonNull CancellationSignal cancel,
                              @NonNull IrisAuthenticateListener listener,
                              @NonNull View irisViewforPreview)
            throws IllegalArgumentException {
        // All four arguments are checked before the listener is stored, so a rejected call leaves
        // any earlier listener in place.
        if (nonce == null) {
            throw new IllegalArgumentException("Challenge is null");
        }
        if (cancel == null) {
            throw new IllegalArgumentException("CancellationSignal is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (irisViewforPreview == null) {
            throw new IllegalArgumentException("View is null");
        }

        mIrisAuthenticateListener = listener;

        // No Signature is attached. The nonce alone goes into the crypto object, whose FIDO result
        // data comes back on success.
        SIrisManager.CryptoObject crypto = new SIrisManager.CryptoObject((Signature) null, nonce);
        // Each call makes a new callback, but they all forward to one field, so overlapping
        // authentications report to the latest listener.
        mSIrisManager.authenticate(crypto, cancel, 0, new AuthenticationCallback(), null, irisViewforPreview);
    }

    /**
     * Each override runs the base implementation first, then forwards to the stored listener.
     */
    private final class AuthenticationCallback extends SIrisManager.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            mIrisAuthenticateListener.onAuthenticationError(errMsgId, errString);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            mIrisAuthenticateListener.onAuthenticationHelp(helpMsgId, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(SIrisManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            byte[] wrappedObject = result.getCryptoObject().getFidoResultData();

            // Success without FIDO result data is reported as a failure, so
            // onAuthenticationSucceeded never receives a null array.
            if (wrappedObject != null) {
                mIrisAuthenticateListener.onAuthenticationSucceeded(wrappedObject);
                return;
            }

            sdkLog.e(TAG, "wrappedObject is null");
            mIrisAuthenticateListener.onAuthenticationFailed();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            mIrisAuthenticateListener.onAuthenticationFailed();
        }

        @Override
        public void onIRImage(byte[] data, int width, int height) {
            super.onIRImage(data, width, height);
            mIrisAuthenticateListener.onIRImage(data, width, height);
        }

    }

    /**
     * A reference to {@link IrisAuthenticateListener} to prompt message during iris authentication.
     *
     * @see {@link Iris}
     */
    public interface IrisAuthenticateListener {
        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(byte[] wrappedObject);

        void onAuthenticationFailed();

        void onIRImage(byte[] imageData, int width, int height);
    }
}
