package com.samsung.android.authfw.pass.sdk.authenticator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.authfw.pass.sdk.ProcessPass;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

/**
 * Provides a simple set of APIs to manage firgprint authenticator. APIs
 * include authenticating fingerprint and getting information of fingerprint.
 */
public class FingerPrint {

    private static final String TAG = "FingerPrint";

    /**
     * onFinished passes the service status through unchanged except for three codes, so these
     * values are compared against what SpassFingerprint reports.
     */
    public static final int STATUS_OPERATION_DENIED = 51;
    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    public static final int STATUS_TIMEOUT_FAILED = 4;
    public static final int STATUS_AUTHENTIFICATION_FAILED = 16;
    public static final int STATUS_QUALITY_FAILED = 12;
    public static final int STATUS_SENSOR_FAILED = 7;
    public static final int STATUS_USER_CANCELLED = 8;

    private static boolean mIsHardwareDetected = false;
    private SpassFingerprint.IdentifyListener mFingerPrintListener;

    private SpassFingerprint mSpassFingerPrint;

    private Spass mSpass = new Spass();
    private FingerPrintAuthenticateListener mAuthenticateListener;

    /**
     * Initializes the Instance of {@link FingerPrint}.
     *
     * @param context A reference to {@link Context}.
     * @return true if the fingerprint factors have been enrolled, false otherwise.
     * @throws PassUnsupportedException If the current device doesn't work with
     *             pass.
     * @throws IllegalArgumentException
     *             when context is null
     */
    public boolean initialize(@NonNull Context context)
            throws PassUnsupportedException, IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // The other instance methods use mSpassFingerPrint, so initialize must be called first.
        mSpassFingerPrint = new SpassFingerprint(context);
        try {
            mSpass.initialize(context);
        } catch (SsdkUnsupportedException e) {
            sdkLog.e(TAG, "SsdkUnsupportedException : " + e.getMessage());
            // Only a vendor mismatch keeps its own code. Every other unsupported type becomes
            // DEVICE_NOT_SUPPORTED.
            switch (e.getType()) {
                case SsdkUnsupportedException.VENDOR_NOT_SUPPORTED:
                    throw new PassUnsupportedException(PassUnsupportedException.VENDOR_NOT_SUPPORTED);
                default:
                    throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
            }
        }
        // This is reached only after Spass initializes, so identify calls need a successful
        // initialize before them.
        mFingerPrintListener = FingerPrintListener();
        return hasEnrolledFinger(context);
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
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_FINGERPRINT);
    }

    /**
     * Checks whether the fingerprint authenticator have been enrolled.
     *
     * @return true if the fingerprint authenticator have been enrolled, false
     * otherwise.
     * @throws IllegalArgumentException when context is null
     */
    protected boolean hasEnrolledFinger(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Enrollment is read from ProcessPass's enabled-authenticator list, matching the exact
        // name "Fingerprint", not from the fingerprint service.
        return ProcessPass.getEnabledAuthenticators(context).contains("Fingerprint");
    }

    /**
     * Stop fingerprint identify. If you want to release fingerprint sensor
     * resource you must call the method.
     */
    public void cancelIdentify() {
        mSpassFingerPrint.cancelIdentify();
    }

    /**
     * Start the fingerprint identify without system fingerprint dialog.
     *
     * @param listener A reference to {@link FingerPrintAuthenticateListener}.
     * @throws IllegalArgumentException
     *             when listener is null
     * @throws SpassInvalidStateException
     *             when the fingerprint service cannot start identifying
     *
     * @see {@link FingerPrintAuthenticateListener}
     */
    public void startIdentify(FingerPrintAuthenticateListener listener)
            throws IllegalArgumentException, SpassInvalidStateException {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        // It is stored before identify starts so the first callbacks reach it. A later start call
        // replaces it for every callback.
        mAuthenticateListener = listener;

        mSpassFingerPrint.startIdentify(mFingerPrintListener);
    }

    /**
     * Start the fingerprint identify with system fingerprint dialog.
     *
     * @param context A reference to {@link Context}.
     * @param listener A reference to {@link FingerPrintAuthenticateListener}.
     *
     * @see {@link FingerPrintAuthenticateListener}
     */
    @Deprecated
    public void startIdentifyWithDialog(Context context, FingerPrintAuthenticateListener listener) {
        mAuthenticateListener = listener;
        mSpassFingerPrint.startIdentifyWithDialog(context, mFingerPrintListener, false);
    }

    /**
     * Gets the help message from service when the fingerprint quality was poor.
     *
     * @return the reaseon why STATUS_QUALITY_FAILED
     */
    public String getGuideForPoorQuality() {
        return mSpassFingerPrint.getGuideForPoorQuality();
    }

    /**
     * Each callback reads mAuthenticateListener when it fires, so events go to whichever listener
     * the latest start call stored.
     */
    private SpassFingerprint.IdentifyListener FingerPrintListener() {
        return new SpassFingerprint.IdentifyListener() {

            @Override
            public void onFinished(int eventstatus) {
                // statuses 9, 13 and 100 are reported as authentication failure
                if (eventstatus != 9
                        && eventstatus != 13
                        && eventstatus != 100) {
                    // Any other status, including the STATUS_ constants, reaches the caller
                    // unchanged.
                    mAuthenticateListener.onFinished(eventstatus);
                } else {
                    mAuthenticateListener.onFinished(FingerPrint.STATUS_AUTHENTIFICATION_FAILED);
                }
            }

            @Override
            public void onReady() {
                mAuthenticateListener.onReady();
            }

            @Override
            public void onStarted() {
                mAuthenticateListener.onStarted();
            }

            @Override
            public void onCompleted() {
                mAuthenticateListener.onCompleted();
            }
        };
    }

    /**
     * A reference to {@link FingerPrintAuthenticateListener} to prompt message during fingerpint authentication.
     *
     * @see {@link FingerPrint}
     */
    public interface FingerPrintAuthenticateListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }
}
