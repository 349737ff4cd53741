/*
 * Delivers the results of three activity-driven operations from the remote pass service to an app
 * listener whose interface depends on the operation code. The listener is kept as Object and cast
 * in the runner to the interface that matches the code. Construction registers the callback as a
 * death recipient with PassConnector. onResult removes it, parses the JSON reply and posts a
 * runner to the main looper; binderDied instead posts a runner with an UNKNOWN_ERROR result. On
 * every path that reaches a listener, it gets an error code together with the text
 * ErrorCode.stringValueOf gives for it.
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
import com.samsung.android.authfw.pass.sdk.listener.FmmLockDisableListener;
import com.samsung.android.authfw.pass.sdk.listener.PassRegisterListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

public class ActivityOperationCallback extends IPassListener.Stub implements IBinder.DeathRecipient {
    private static final String TAG = "ActivityOperationCallback";

    private final WeakReference<Context> mContext;
    /**
     * Typed as Object because one callback class serves several listener interfaces; the runner
     * casts it according to the operation code.
     */
    private final Object mAppListener;

    private final int mOperationCode;

    public ActivityOperationCallback(
            Context context,
            int operationCode,
            Object appListener) {
        this.mContext = new WeakReference<>(context);
        this.mOperationCode = operationCode;
        this.mAppListener = appListener;
        // Registered before any reply, so a service death while the operation is pending is
        // reported through binderDied.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String jsonString) throws RemoteException {
        // A reply has arrived, so this object leaves the connector's death recipients before the
        // result is handed on.
        PassConnector.getInstance().removeDeathRecipient(this);

        // Null after a parse failure; every handler then reports UNKNOWN_ERROR instead of the
        // caught exception going further.
        ResultDataArgs resultDataArgs = null;

        try {
            resultDataArgs = ResultDataArgs.fromJson(jsonString);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + jsonString + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + jsonString + ") occurred IllegalStateException.");
        }

        ActivityOperationRunner activityOperationRunner = new ActivityOperationRunner(mOperationCode, resultDataArgs, mAppListener);
        // The listener is invoked on the main thread, not on the binder thread that delivered the
        // reply.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(activityOperationRunner);
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");

        // Uses the stored operation code so the handler's operation check succeeds and the
        // listener receives UNKNOWN_ERROR with its text.
        ResultDataArgs resultDataArgs = ResultDataArgs.newBuilder(mOperationCode, ErrorCode.UNKNOWN_ERROR).build();
        ActivityOperationRunner activityOperationRunner = new ActivityOperationRunner(mOperationCode, resultDataArgs, mAppListener);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(activityOperationRunner);
    }

    /**
     * Static, so a queued runner references only the three values it was given, not the enclosing
     * callback.
     */
    private final static class ActivityOperationRunner implements Runnable {
        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final Object mAppListener;

        private ActivityOperationRunner(
                int operationCode,
                ResultDataArgs resultDataArgs,
                Object appListener) {
            this.mOperationCode = operationCode;
            this.mResultDataArgs = resultDataArgs;
            this.mAppListener = appListener;
        }

        @Override
        public void run() {
            // Chooses the listener interface from the requested operation code; an unknown code is
            // only logged and no listener is called.
            switch (mOperationCode) {
                case OpCode.ENROLL:
                    doReturnEnroll(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.CONFIRM_SAMSUNG_ACCOUNT:
                    doReturnSAConfirm(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.FMM_LOCK_DISABLE:
                    doReturnFmmLockDisable(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                default:
                    sdkLog.e(TAG, "op Code is invalid");

            }
        }

        private void doReturnEnroll(int operationCode, ResultDataArgs result, Object appListener) {
            // Stays null if the cast fails, so a listener of the wrong type is logged instead of
            // throwing on the main thread; a null appListener casts to null and takes the same
            // branch.
            PassRegisterListener listener = null;

            try {
                listener = (PassRegisterListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            // A missing result, or one whose operation code differs from the request, reports
            // UNKNOWN_ERROR; otherwise the service's own code and its text are passed on. Example:
            // an ENROLL request answered with an FMM_LOCK_DISABLE result reports UNKNOWN_ERROR.
            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if (result == null) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "invalid result");
            } else if (result.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = result.getErrorCode();
                listener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
            }
        }

        private void doReturnSAConfirm(int operationCode, ResultDataArgs result, Object appListener) {
            // Same cast and the same three checks as doReturnEnroll, applied to SAConfirmListener.
            SAConfirmListener listener = null;

            try {
                listener = (SAConfirmListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if (result == null) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "invalid result");
            } else if (result.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = result.getErrorCode();
                listener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
            }
        }

        private void doReturnFmmLockDisable(int operationCode, ResultDataArgs result, Object appListener) {
            // Same pattern for FmmLockDisableListener; the listener gets the code and
            // ErrorCode.stringValueOf of that code.
            FmmLockDisableListener listener = null;

            try {
                listener = (FmmLockDisableListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if (result == null) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "invalid result");
            } else if (result.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR));
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = result.getErrorCode();
                listener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
            }
        }
    }
}
