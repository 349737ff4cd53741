/*
 * Receives the result of a pass operation (prepare for register, register, prepare for
 * authenticate, authenticate or deregister) from the pass service over binder, and delivers it to
 * the app's listener on the main thread. The constructor stores the operation code and the
 * listener, and registers this object with PassConnector as a death recipient. onResult parses the
 * JSON reply into ResultDataArgs, and binderDied builds an UNKNOWN_ERROR result instead; both post
 * a FidoOperationRunner to the main looper. The runner picks the listener interface from the
 * operation code, checks the result, and calls onFinished with a code and its string. A reply
 * carrying COMPLETE_FW_UPDATE is dropped before anything is posted.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.OpCode;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.FidoAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoDeregisterListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoPrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoPrepareForRegisterListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoRegisterListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

/**
 * Serves as both the IPassListener that the service calls back and the DeathRecipient for the
 * service binder, so the app can hear back either from a reply or from the service dying.
 */
public class FidoOperationCallback extends IPassListener.Stub
        implements IBinder.DeathRecipient {
    private static final String TAG = FidoOperationCallback.class.getSimpleName();

    /**
     * A weak reference does not stop the Context from being garbage collected while the binder
     * still holds this callback.
     */
    private final WeakReference<Context> mContext;
    /**
     * Fixed at construction. It decides which interface the runner casts mAppListener to, and it
     * is compared with the operation code carried inside the reply.
     */
    private final int mOperationCode;
    /**
     * Typed as Object because one class serves five listener interfaces. The runner casts it per
     * operation code, and a null or wrong-typed listener gets no callback at all.
     */
    private final Object mAppListener;

    public FidoOperationCallback(Context context, int operationCode, Object listener) {
        mContext = new WeakReference<Context>(context);
        mOperationCode = operationCode;
        mAppListener = listener;
        // Registration happens in the constructor so that binderDied can report a service that
        // dies while this callback is outstanding.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String result) throws RemoteException {
        ResultDataArgs resultDataArgs;
        // This is done first, so every exit below, including the framework-update early return,
        // has already given up the death recipient.
        PassConnector.getInstance().removeDeathRecipient(this);
        // Either caught exception leaves resultDataArgs null, and the runner turns a null result
        // into onFinished(UNKNOWN_ERROR, its string).
        try {
            resultDataArgs = ResultDataArgs.fromJson(result);
        } catch (IllegalArgumentException e) {
            resultDataArgs = null;
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            resultDataArgs = null;
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalStateException.");
        }
        // the pass framework has to be updated; the listener is not notified
        if (resultDataArgs != null
                && ErrorCode.COMPLETE_FW_UPDATE == resultDataArgs.getErrorCode()) {
            sdkLog.w(TAG, "need pass framework update");
            return;
        }

        // A new Handler on the main looper is made for each call, so the listener runs on the main
        // thread after onResult has already returned.
        new Handler(Looper.getMainLooper()).post(new FidoOperationRunner(
                mOperationCode, resultDataArgs, mAppListener));
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");
        // The result is built with this callback's own operation code so that it passes the
        // runner's null and operation-match checks. For example, a PASS_AUTH callback whose
        // service dies ends in onFinished(UNKNOWN_ERROR, stringValueOf(UNKNOWN_ERROR)).
        ResultDataArgs resultDataArgs = ResultDataArgs.newBuilder(mOperationCode, ErrorCode.UNKNOWN_ERROR).build();
        new Handler(Looper.getMainLooper()).post(new FidoOperationRunner(
                mOperationCode, resultDataArgs, mAppListener));
    }

    /**
     * Runs on the main thread. Operation code selects the listener type. Any other code is only
     * logged and no listener is called.
     */
    private static final class FidoOperationRunner implements Runnable {
        /**
         * These fields copy the callback's values so that the static runner holds no reference to
         * the outer callback.
         */
        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final Object mAppListener;

        private FidoOperationRunner(int operationCode,
                ResultDataArgs result, Object appListener) {
            this.mOperationCode = operationCode;
            this.mResultDataArgs = result;
            this.mAppListener = appListener;
        }

        @Override
        public void run() {
            // Each case calls a method that follows the same steps: cast the listener, return with
            // only a log if that fails, report UNKNOWN_ERROR for a missing or mismatched result,
            // and otherwise forward the result's own error code.
            switch (mOperationCode) {
                case OpCode.PASS_PRE_REG:
                    doReturnPrepareForRegister(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.PASS_REG:
                    doReturnRegister(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.PASS_PRE_AUTH:
                    doReturnPrepareForAuthenticate(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.PASS_AUTH:
                    doReturnAuthenticate(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.PASS_DEREG:
                    doReturnDeregister(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                default:
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
            }
        }

        /**
         * Delivers to a FidoPrepareForRegisterListener. For a callback built for PASS_PRE_REG, a
         * reply with operation code PASS_PRE_REG and error code E gives onFinished(E,
         * stringValueOf(E)), while a reply carrying PASS_REG gives onFinished(UNKNOWN_ERROR, its
         * string).
         */
        private void doReturnPrepareForRegister(
                final int operationCode, final ResultDataArgs result, final Object appListener) {
            FidoPrepareForRegisterListener listener = null;
            // A null appListener casts without error and stays null. A listener of another
            // interface throws ClassCastException, which is logged and also leaves null.
            try {
                listener = (FidoPrepareForRegisterListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            // With no listener there is no one to tell, so the method only logs and returns.
            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }
            // A null here comes from a reply that failed to parse.
            if (result == null) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // Stops a reply for a different operation from reaching this listener; the service's
            // own code is not passed on in that case.
            if (result.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }
            final int errorCode = result.getErrorCode();
            // Success and failure share this call, and the listener tells them apart by the code.
            listener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
        }

        /**
         * Same steps as doReturnPrepareForRegister, for a FidoRegisterListener; only the listener
         * type differs.
         */
        private void doReturnRegister(
                final int operationCode, final ResultDataArgs result, final Object appListener) {

            FidoRegisterListener listener = null;
            try {
                listener = (FidoRegisterListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }
            if (result == null) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR,
                        ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (result.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR,
                        ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }
            final int errorCode = result.getErrorCode();
            listener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
        }

        /**
         * Same steps for a FidoPrepareForAuthenticateListener.
         */
        private void doReturnPrepareForAuthenticate(
                final int operationCode, final ResultDataArgs result, final Object appListener) {
            FidoPrepareForAuthenticateListener listener = null;
            try {
                listener = (FidoPrepareForAuthenticateListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }
            if (result == null) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (result.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }
            final int errorCode = result.getErrorCode();
            listener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
        }

        /**
         * Same steps for a FidoAuthenticateListener: a null or mismatched result gives
         * UNKNOWN_ERROR, and otherwise the reply's code is forwarded.
         */
        private void doReturnAuthenticate(
                final int operationCode, final ResultDataArgs result, final Object appListener) {

            FidoAuthenticateListener listener = null;
            try {
                listener = (FidoAuthenticateListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }
            if (result == null) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (result.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }
            final int errorCode = result.getErrorCode();
            listener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
        }

        /**
         * Same steps for a FidoDeregisterListener.
         */
        private void doReturnDeregister(
                final int operationCode, final ResultDataArgs result, final Object appListener) {

            FidoDeregisterListener listener = null;
            try {
                listener = (FidoDeregisterListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }
            if (result == null) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (result.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }
            final int errorCode = result.getErrorCode();
            listener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
        }
    }
}
