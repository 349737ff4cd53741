/*
 * Receives the result of a sign-up, sign-in or PIN-confirm request from the pass service over
 * binder, and delivers it to the matching app listener on the main thread. The constructor
 * registers a death recipient; onResult releases it and parses the JSON into ResultDataArgs, and
 * binderDied builds an UNKNOWN_ERROR result instead. Both post a SignOnOperationRunner, and all
 * codes come from PassSignInErrorCode. Sign-up and PIN confirmation succeed only when NO_ERROR
 * arrives with a non-empty decoded secret key, which is handed to the listener; sign-in reports
 * only a code and its string.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.OpCode;
import com.samsung.android.authfw.pass.common.PassSignInErrorCode;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.common.utils.Encoding;
import com.samsung.android.authfw.pass.sdk.listener.ConfirmPinListener;
import com.samsung.android.authfw.pass.sdk.listener.SignInListener;
import com.samsung.android.authfw.pass.sdk.listener.SignUpListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

/**
 * Acts as both the IPassListener that the service replies to and the DeathRecipient for the
 * service binder.
 */
public class SignOnOperationCallback extends IPassListener.Stub
        implements IBinder.DeathRecipient {
    private static final String TAG = SignOnOperationCallback.class.getSimpleName();

    /**
     * A weak reference does not stop the Context from being garbage collected while the binder
     * holds this callback.
     */
    private final WeakReference<Context> mContext;
    private final int mOperationCode;
    /**
     * Typed as Object because three listener types share this class; the runner casts it according
     * to the operation code.
     */
    private final Object mAppListener;

    public SignOnOperationCallback(Context context, int operationCode, Object listener) {
        mContext = new WeakReference<Context>(context);
        mOperationCode = operationCode;
        mAppListener = listener;
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String result) throws RemoteException {
        ResultDataArgs resultDataArgs;
        // Released before parsing, so every path out of onResult has already given up the death
        // recipient.
        PassConnector.getInstance().removeDeathRecipient(this);
        // Either caught parse exception leaves resultDataArgs null, which each runner method
        // reports as UNKNOWN_ERROR with no key.
        try {
            resultDataArgs = ResultDataArgs.fromJson(result);
        } catch (IllegalArgumentException e) {
            resultDataArgs = null;
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            resultDataArgs = null;
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalStateException.");
        }

        // Posted to the main looper so that the listener runs on the main thread, not on the
        // binder thread that called onResult.
        new Handler(Looper.getMainLooper()).post(new SignOnOperationRunner(
                mOperationCode, resultDataArgs, mAppListener));
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");
        // The result is built with this callback's own operation code, so it passes the null and
        // operation-match checks and reaches the error-code check carrying UNKNOWN_ERROR, where
        // sign-up and PIN confirmation also pass a null key.
        ResultDataArgs resultDataArgs = ResultDataArgs.newBuilder(mOperationCode, PassSignInErrorCode.UNKNOWN_ERROR).build();
        new Handler(Looper.getMainLooper()).post(new SignOnOperationRunner(
                mOperationCode, resultDataArgs, mAppListener));
    }

    /**
     * Operation code selects the listener. Any other code is only logged and no listener is called.
     */
    private static final class SignOnOperationRunner implements Runnable {
        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final Object mAppListener;

        private SignOnOperationRunner(int operationCode,
                ResultDataArgs result, Object appListener) {
            this.mOperationCode = operationCode;
            this.mResultDataArgs = result;
            this.mAppListener = appListener;
        }

        @Override
        public void run() {
            // Each case casts the listener and returns with only a log if that fails, reports
            // UNKNOWN_ERROR for a missing or mismatched result, and otherwise forwards the
            // result's code.
            switch (mOperationCode) {
                case OpCode.SIGN_UP:
                    doReturnSignUpResult(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.SIGN_IN:
                    doReturnSignInResult(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.CONFIRM_PIN:
                    doReturnConfirmPinResult(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                default:
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
            }
        }

        /**
         * Calls SignUpListener.onFinished with a code, its string, and a key that is non-null only
         * on success.
         */
        private void doReturnSignUpResult(
                final int operationCode, final ResultDataArgs result, final Object appListener) {
            SignUpListener listener = null;
            try {
                // A null appListener stays null after the cast; a listener of another type throws
                // ClassCastException, which is logged. Either way, the check below returns without
                // any callback.
                listener = (SignUpListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }
            if (result == null) {
                listener.onFinished(PassSignInErrorCode.UNKNOWN_ERROR,
                        PassSignInErrorCode.stringValueOf(PassSignInErrorCode.UNKNOWN_ERROR),
                        null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // Stops a reply meant for another operation from reaching the sign-up listener.
            if (result.getOperationCode() != operationCode) {
                listener.onFinished(PassSignInErrorCode.UNKNOWN_ERROR,
                        PassSignInErrorCode.stringValueOf(PassSignInErrorCode.UNKNOWN_ERROR),
                        null);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }
            final int errorCode = result.getErrorCode();
            // Any failure code from the service is forwarded unchanged, with no key.
            if (errorCode != PassSignInErrorCode.NO_ERROR) {
                listener.onFinished(errorCode,
                        PassSignInErrorCode.stringValueOf(errorCode),
                        null);
                sdkLog.e(TAG, "SignUp failed " + PassSignInErrorCode.stringValueOf(errorCode));
                return;
            }
            // The secret key arrives encoded in the reply. For example, NO_ERROR with a key that
            // decodes to 16 bytes gives onFinished(NO_ERROR, its string, those bytes), while
            // NO_ERROR with a key that decodes to null or zero bytes becomes UNKNOWN_ERROR with a
            // null key.
            final byte[] secretKey = Encoding.Base64Url.decode(result.getSaDataSecretKey());
            if (secretKey == null || secretKey.length <= 0) {
                listener.onFinished(PassSignInErrorCode.UNKNOWN_ERROR,
                        PassSignInErrorCode.stringValueOf(PassSignInErrorCode.UNKNOWN_ERROR),
                        null);
                sdkLog.e(TAG, "SignUp failed null");
                return;
            }
            listener.onFinished(errorCode,
                    PassSignInErrorCode.stringValueOf(errorCode),
                    secretKey);
        }

        /**
         * Sign-in reports only a code and its string. The success and failure paths call
         * onFinished the same way and differ only in logging.
         */
        private void doReturnSignInResult(
                final int operationCode, final ResultDataArgs result, final Object appListener) {
            SignInListener listener = null;
            try {
                // Both a wrong-typed listener and a null one end here as null, so the next check
                // returns without calling anything.
                listener = (SignInListener) appListener;
            } catch (ClassCastException e) {
                listener = null;
                sdkLog.e(TAG, "getting listener failed");
            }
            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }
            if (result == null) {
                listener.onFinished(PassSignInErrorCode.UNKNOWN_ERROR,
                        PassSignInErrorCode.stringValueOf(PassSignInErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // A reply for another operation is reported as UNKNOWN_ERROR rather than passing on
            // its own code.
            if (result.getOperationCode() != operationCode) {
                listener.onFinished(PassSignInErrorCode.UNKNOWN_ERROR,
                        PassSignInErrorCode.stringValueOf(PassSignInErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }
            final int errorCode = result.getErrorCode();
            if (errorCode != PassSignInErrorCode.NO_ERROR) {
                listener.onFinished(errorCode,
                        PassSignInErrorCode.stringValueOf(errorCode));
                sdkLog.e(TAG, "SignIn failed " + PassSignInErrorCode.stringValueOf(errorCode));
                return;
            }
            listener.onFinished(errorCode,
                    PassSignInErrorCode.stringValueOf(errorCode));
        }

        /**
         * Same steps as doReturnSignUpResult, for a ConfirmPinListener: success needs NO_ERROR
         * together with a non-empty decoded secret key, and every other outcome passes a null key.
         */
        private void doReturnConfirmPinResult(
                final int operationCode, final ResultDataArgs result, final Object appListener) {
            ConfirmPinListener listener = null;
            try {
                listener = (ConfirmPinListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }
            if (result == null) {
                listener.onFinished(PassSignInErrorCode.UNKNOWN_ERROR,
                        PassSignInErrorCode.stringValueOf(PassSignInErrorCode.UNKNOWN_ERROR),
                        null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // A mismatched operation code gives UNKNOWN_ERROR and a null key, whatever code the
            // reply held.
            if (result.getOperationCode() != operationCode) {
                listener.onFinished(PassSignInErrorCode.UNKNOWN_ERROR,
                        PassSignInErrorCode.stringValueOf(PassSignInErrorCode.UNKNOWN_ERROR),
                        null);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }
            final int errorCode = result.getErrorCode();
            if (errorCode != PassSignInErrorCode.NO_ERROR) {
                listener.onFinished(errorCode,
                        PassSignInErrorCode.stringValueOf(errorCode),
                        null);
                sdkLog.e(TAG, "ConfirmPin failed " + PassSignInErrorCode.stringValueOf(errorCode));
                return;
            }
            // A NO_ERROR reply without a usable key is reported as UNKNOWN_ERROR, so the listener
            // never sees success paired with a null key.
            final byte[] secretKey = Encoding.Base64Url.decode(result.getSaDataSecretKey());
            if (secretKey == null || secretKey.length <= 0) {
                listener.onFinished(PassSignInErrorCode.UNKNOWN_ERROR,
                        PassSignInErrorCode.stringValueOf(PassSignInErrorCode.UNKNOWN_ERROR),
                        null);
                sdkLog.e(TAG, "ConfirmPin failed null");
                return;
            }
            listener.onFinished(errorCode,
                    PassSignInErrorCode.stringValueOf(errorCode),
                    secretKey);
        }
    }
}
