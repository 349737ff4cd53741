/*
 * Wraps the pass SDK's PassService to find out whether biometric sign-in can be used, and to run
 * bind, unbind and authenticate requests. initPassService has to run first. It initializes the
 * service and reads its state, may confirm the account and activate a license, then sets up the
 * iris and fingerprint authenticators and reports a single result to the StatusListener. The three
 * request methods each build AuthenticateArgs from a PassOperationData and hand the SDK's answer
 * back to that object's callback.
 */
package net.sytador.common.utils;

import android.content.Context;

import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.AuthenticateResult;
import com.samsung.android.authfw.pass.sdk.PassService;
import com.samsung.android.authfw.pass.sdk.PassStatus;
import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.authfw.pass.sdk.authenticator.FingerPrint;
import com.samsung.android.authfw.pass.sdk.authenticator.Iris;

import net.sytador.common.jsonentity.PassOperationData;

public class SamsungPassManager {

    /**
     * On success errorCode holds the biometric type code from initializeBiometric, not an error;
     * on failure it holds the service state, or -1 if the service is unsupported.
     */
    public interface StatusListener {
        public void onResult(boolean isSuccess, int errorCode, String statusMsg);
    }

    private PassService mPassService;
    private Context mAppContext;
    /**
     * Last written by initializeBiometric; it ends as "Fingerprint" whenever fingerprint is
     * enabled.
     */
    protected String mAuthenticatorType = "Fingerprint";
    private Iris mIris;
    private FingerPrint mFingerPrint;

    /**
     * Changed only through setIsReady; nothing in this class reads it.
     */
    private boolean isReady = false;

    /**
     * Codes returned by initializeBiometric and passed as errorCode on success.
     */
    private final int IRIS_FINGERPRINT = 0, FINGERPRINT_ONLY = 1, IRIS_ONLY = 2;

    public SamsungPassManager(Context context) {
        mAppContext = context;
        mPassService = PassService.getInstance(mAppContext);
    }

    /**
     * A null listener means nothing runs, not even initialize; an unsupported service reports
     * false with -1 and the exception message.
     */
    public void initPassService(final StatusListener listener) {
        if (listener != null) {
            try {
                mPassService.initialize();
                checkPassState(listener);
            } catch (PassUnsupportedException e) {
                e.printStackTrace();
                listener.onResult(false, -1, e.getLocalizedMessage());
            }
        }
    }

    private void checkPassState(final StatusListener listener) {
        final int state = mPassService.getState();
        // States 0 and 1 need a new enough SDK version, and state 2 must confirm the account
        // first; any other state fails with the state as code and its status text.
        switch (state) {
            case 0:
            case 1:
                if (checkSamsungPassVersion()) {
                    activatePassLicense(listener, state);
                } else
                    listener.onResult(false, state, PassStatus.stringValueOf(state));
                break;
            case 2:
                mPassService.confirmSamsungAccount((errorCode, errorMessage) -> {
                    if (errorCode == 0)
                        activatePassLicense(listener, state);
                    else
                        listener.onResult(false, state, PassStatus.stringValueOf(state));
                });
                break;
            default:
                listener.onResult(false, state, PassStatus.stringValueOf(state));
        }
    }

    private boolean checkSamsungPassVersion() {
        // The check is strictly greater-than, so version 20001 itself fails.
        return 20001 < mPassService.getVersion();
    }

    private void activatePassLicense(final StatusListener listener, final int state) {
        if (mPassService.hasPassLicense()) {
            int type = initializeBiometric();
            // Success needs state 0 and at least one enabled authenticator; with state 1 or 2 this
            // still reports false, although initializeBiometric has already run.
            if (state == 0 && type != -1) {
                listener.onResult(true, type, PassStatus.stringValueOf(state));
            } else {
                listener.onResult(false, state, PassStatus.stringValueOf(state));
            }
        } else {
            mPassService.activateLicense((errorCode1) -> {
                // Only callback code 176 moves on to biometric setup; any other code reports
                // failure with the original state.
                if (errorCode1 != 176)
                    listener.onResult(false, state, PassStatus.stringValueOf(state));
                else {
                    int type = initializeBiometric();
                    if (state == 0 && type != -1)
                        listener.onResult(true, type, PassStatus.stringValueOf(state));
                    else
                        listener.onResult(false, state, PassStatus.stringValueOf(state));
                }
            });
        }
    }

    public void bindService(final PassOperationData data) {
        // Null or empty data is ignored without any callback; unBindService and authService follow
        // the same rule.
        if (data == null || !data.hasData())
            return;

        final AuthenticateArgs args = getRequestArgs(data);
        mPassService.bind(args, (status, data1) -> onResult(data, data1, status));
    }

    public void unBindService(final PassOperationData data) {
        if (data == null || !data.hasData())
            return;

        final AuthenticateArgs args = getRequestArgs(data);
        mPassService.unbind(args, (status, data1) -> onResult(data, data1, status));
    }

    public void authService(final PassOperationData data) {
        if (data == null || !data.hasData())
            return;

        final AuthenticateArgs args = getRequestArgs(data);
        mPassService.authenticate(args, (status, data1) -> onResult(data, data1, status));
    }

    private void onResult(final PassOperationData data, final AuthenticateResult result, int pass_status) {
        data.getOpType().name();

        // The SDK result is passed on only for status 0; any other status gives the callback null
        // together with that status.
        if (pass_status == 0) {
            data.callBack(result, pass_status);
        } else {
            data.callBack(null, pass_status);
        }
    }

    private int initializeBiometric() {
        boolean isSupportedFP = mPassService.isSupportedAuthenticator("Fingerprint");
        boolean isSupportedIris = mPassService.isSupportedAuthenticator("Iris");
        boolean isEnabledFP = mPassService.isEnabledAuthenticator("Fingerprint");
        boolean isEnabledIris = mPassService.isEnabledAuthenticator("Iris");

        int passStatus = -1;
        // If neither authenticator is enabled, -1 is returned before anything is initialized.
        if (!isEnabledFP && !isEnabledIris)
            return passStatus;
        if (isSupportedIris) {
            mAuthenticatorType = "Iris";
            mIris = new Iris();
            try {
                mIris.initialize(mAppContext);
            } catch (IllegalArgumentException | PassUnsupportedException e) {
                e.printStackTrace();
            }
        }

        if (isSupportedFP) {
            mAuthenticatorType = "Fingerprint";
            mFingerPrint = new FingerPrint();
            try {
                mFingerPrint.initialize(mAppContext);
            } catch (UnsupportedOperationException | PassUnsupportedException e) {
                e.printStackTrace();
            }
        }

        // Later checks overwrite earlier ones: fingerprint only gives 1, iris only gives 2, both
        // give 0.
        if (isEnabledIris) {
            mAuthenticatorType = "Iris";
            passStatus = IRIS_ONLY;
        }

        if (isEnabledFP) {
            mAuthenticatorType = "Fingerprint";
            passStatus = FINGERPRINT_ONLY;
        }

        if (isEnabledFP && isEnabledIris)
            passStatus = IRIS_FINGERPRINT;
        return passStatus;
    }

    private AuthenticateArgs getRequestArgs(final PassOperationData data) {
        // Each request carries the app id, the app version, and the data's user id, event id,
        // business code, biometric type and additional data.
        String version = AppUtils.getApplicationVersion();

        AuthenticateArgs requestArgs = AuthenticateArgs.newBuilder(getAppId(), version, data.getSvcUserId(), data.getSvcEventId(),
                data.getSvcBizCode(), data.getBiometricType())
                .setAdditionalData(data.getAdditionalData())
                .build();

        return requestArgs;
    }

    public void setIsReady(boolean isReady) {
        this.isReady = isReady;
    }

    public boolean isReady() {
        return this.isReady;
    }

    private String getAppId() {
        return "YOUR_SAMSUNG_PASS_APP_ID";
    }
}
