/*
 * Relays the result of a license activation request from the remote pass service to the app's
 * ActivateLicenseListener. The constructor registers the object with the shared PassConnector as a
 * death recipient. onResult removes it, parses the JSON reply into ResultDataArgs and posts a
 * runner to the main looper. binderDied posts the same kind of runner with a result it builds
 * itself, so the listener is called on the main thread with a single int code. The runner checks
 * the listener, the result and its operation code before it forwards the error code.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

public class ActivateLicenseCallback extends IPassListener.Stub implements IBinder.DeathRecipient {
    private static final String TAG = "ActivateLicenseCallback";

    /**
     * Held weakly so that a pending callback does not keep the caller's Context reachable.
     */
    private final WeakReference<Context> mContext;
    private final ActivateLicenseListener mAppListener;

    /**
     * The requested operation; the runner both switches on it and compares it with the operation
     * code carried in the reply.
     */
    private final int mOperationCode;

    public ActivateLicenseCallback(
            Context context,
            int operationCode,
            ActivateLicenseListener appListener) {
        this.mContext = new WeakReference<>(context);
        this.mOperationCode = operationCode;
        this.mAppListener = appListener;
        // Registering here means that a service death before any reply still reaches the listener
        // through binderDied.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String jsonString) throws RemoteException {
        // The reply has arrived, so this object is taken off the connector's death recipients
        // before the result is handed on.
        PassConnector.getInstance().removeDeathRecipient(this);

        // Stays null when the JSON cannot be parsed; the runner then reports 191 rather than
        // letting an exception escape onResult.
        ResultDataArgs resultDataArgs = null;

        try {
            resultDataArgs = ResultDataArgs.fromJson(jsonString);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + jsonString + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + jsonString + ") occurred IllegalStateException.");
        }

        ActivateLicenseRunner activateLicenseRunner = new ActivateLicenseRunner(mOperationCode, resultDataArgs, mAppListener);
        // onResult may run on a binder thread; posting to the main looper makes the app listener
        // run on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(activateLicenseRunner);
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");

        // 191 is reported to the listener when the service connection is lost
        ResultDataArgs resultDataArgs = ResultDataArgs.newBuilder(mOperationCode, 191).build();
        // The result above carries this request's own operation code, so the runner's operation
        // check passes and the listener gets 191 from getErrorCode().
        ActivateLicenseRunner activateLicenseRunner = new ActivateLicenseRunner(mOperationCode, resultDataArgs, mAppListener);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(activateLicenseRunner);
    }

    /**
     * Static, so a queued runner holds only the three values it was given and not the enclosing
     * callback.
     */
    private final static class ActivateLicenseRunner implements Runnable {
        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final ActivateLicenseListener mAppListener;

        private ActivateLicenseRunner(
                int operationCode,
                ResultDataArgs resultDataArgs,
                ActivateLicenseListener appListener) {
            this.mOperationCode = operationCode;
            this.mResultDataArgs = resultDataArgs;
            this.mAppListener = appListener;
        }

        @Override
        public void run() {
            // 5: white list license, 6: KNOX license
            switch (mOperationCode) {
                case 5:
                    doReturnWhiteListLicense(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case 6:
                    doReturnKNOXLicense(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                // Any other code is only logged, so the listener is never called for it.
                default:
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
            }
        }

        private void doReturnWhiteListLicense(int operationCode, ResultDataArgs result, ActivateLicenseListener listener) {
            // Checks run in order: a null listener ends with a log, a missing or mismatched result
            // gives 191, and only a matching result passes its own error code. Example: a request
            // with code 5 answered by a reply carrying code 6 reports 191.
            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if (result == null) {
                listener.onFinished(191);
                sdkLog.e(TAG, "invalid result");
            } else if (result.getOperationCode() != operationCode) {
                listener.onFinished(191);
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = result.getErrorCode();
                sdkLog.i(TAG, "E[" + errorCode + "]");
                listener.onFinished(errorCode);
            }
        }

        private void doReturnKNOXLicense(int operationCode, ResultDataArgs result, ActivateLicenseListener listener) {
            // Both license kinds share identical result handling.
            doReturnWhiteListLicense(operationCode, result, listener);
        }

    }
}
