/*
 * Receives operation results from the pass service through an IPassListener binder and hands each
 * one to the app's typed listener on the main thread. The constructor stores the operation code,
 * with SAAS_AUTH_CMP_SIGNATURE folded into SAAS_AUTH, and registers the object with PassConnector
 * as a death recipient. onResult parses the JSON into ResultDataArgs and posts a
 * SvcAuthenticationRunner. The exception is a COMPLETE_FW_UPDATE code: then it only sets a flag,
 * and binderDied later reads that flag to choose the error it reports. The runner picks a handler
 * for the operation, which casts the listener, checks the result's operation code against the
 * expected one and calls onFinished.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.OpCode;
import com.samsung.android.authfw.pass.common.args.AuthenticateResult;
import com.samsung.android.authfw.pass.common.args.Result.SimpleLoginTransactionResult;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.AuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.BindListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForBindListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForSimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForUnbindListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInTransactionListener;
import com.samsung.android.authfw.pass.sdk.listener.UnbindListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

/**
 * Each instance is tied to one operation code and one app listener, both fixed at construction. As
 * a Binder stub it receives calls on binder threads, and as a DeathRecipient it is told when the
 * service side dies.
 */
public class SvcAuthenticationCallback extends IPassListener.Stub implements IBinder.DeathRecipient {
    private static final String TAG = "SvcAuthenticationCallback";

    /**
     * Set by onResult when the service reports COMPLETE_FW_UPDATE, so that binderDied reports that
     * code instead of UNKNOWN_ERROR. It is written and read from binder callbacks and is never
     * cleared.
     */
    private boolean mIsNeedUpdate = false;

    /**
     * The code every result is routed by and checked against. After the constructor's folding it
     * never holds SAAS_AUTH_CMP_SIGNATURE, so run() needs no case for that code.
     */
    private final int mOperationCode;
    /**
     * Typed as Object because the required listener type depends on the operation; each handler in
     * the runner casts it to the interface its operation expects.
     */
    private final Object mAppListener;
    /**
     * Held weakly so this callback, which the connector and the binder may keep alive, does not
     * keep the Context reachable.
     */
    private final WeakReference<Context> mContext;

    public SvcAuthenticationCallback(@NonNull Context context, int op,
            @NonNull Object listener) {
        mContext = new WeakReference<>(context);
        // operation 38 is reported back as operation 35
        if (OpCode.SAAS_AUTH_CMP_SIGNATURE
                == op) {
            // For example, a request made with SAAS_AUTH_CMP_SIGNATURE is stored as SAAS_AUTH, so
            // its result goes through doReturnAuth and must carry SAAS_AUTH to pass the operation
            // check there.
            mOperationCode = OpCode.SAAS_AUTH;
        } else {
            mOperationCode = op;
        }

        mAppListener = listener;

        // Registration comes last, after every field is set. It is undone only in onResult on a
        // final result; binderDied does not remove it.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(@NonNull String result) throws RemoteException {
        ResultDataArgs resultDataArgs = null;
        try {
            // Both caught exception types end the same way, as a null result; any other exception
            // from fromJson propagates out of onResult.
            resultDataArgs = ResultDataArgs.fromJson(result);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result
                    + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result
                    + ") occurred IllegalStateException.");
        }

        // A framework-update notice is not treated as a final result: the callback stays
        // registered, nothing is posted, and the flag waits for binderDied. The null check is
        // needed because a failed parse leaves no error code to read.
        if (resultDataArgs != null && ErrorCode.COMPLETE_FW_UPDATE == resultDataArgs.getErrorCode()) {
            sdkLog.w(TAG, "need pass framework update");
            mIsNeedUpdate = true;
            return;
        }

        //remove recipient from linked call-back list of connector
        PassConnector.getInstance().removeDeathRecipient(this);
        // Listener callbacks are posted to the main looper so app code runs on the UI thread
        // rather than the binder thread; a new Handler is made for each delivery.
        new Handler(Looper.getMainLooper()).post(new SvcAuthenticationRunner(mOperationCode,
                resultDataArgs, mAppListener));
    }

    @Override
    public void binderDied() {
        ResultDataArgs resultDataArgs;
        if (mIsNeedUpdate) {
            sdkLog.w(TAG, "framework update complete");
            resultDataArgs = ResultDataArgs.newBuilder(mOperationCode, ErrorCode.COMPLETE_FW_UPDATE).build();
        } else {
            sdkLog.e(TAG, "binderDied");
            //security framework die
            resultDataArgs = ResultDataArgs.newBuilder(mOperationCode, ErrorCode.UNKNOWN_ERROR).build();
        }
        new Handler(Looper.getMainLooper()).post(new SvcAuthenticationRunner(mOperationCode,
                resultDataArgs, mAppListener));
    }

    /**
     * Carries one result to the main thread. Its handlers share one pattern: a failed cast or a
     * null listener ends with only a log line; a null result or a mismatched operation code gives
     * UNKNOWN_ERROR; otherwise the service's error code is passed on.
     */
    private static final class SvcAuthenticationRunner implements Runnable {
        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final Object mAppListener;

        private SvcAuthenticationRunner(final int operationCode,
                                        @NonNull final ResultDataArgs resultArgs,
                                        @NonNull final Object listener) {
            mOperationCode = operationCode;
            mResultDataArgs = resultArgs;
            mAppListener = listener;
        }

        @Override
        public void run() {
            // Bind, auth and unbind each have an SDUI variant that shares the same handler. The
            // handler still receives the SDUI code, so the result must carry that same SDUI code
            // to pass the match check. Unlisted codes reach the default case, and no listener is
            // called.
            switch (mOperationCode) {
                case OpCode.SAAS_PRE_BIND:
                    doReturnPrepareForBind(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.SAAS_BIND:
                    doReturnBind(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.SAAS_PRE_AUTH:
                    doReturnPrepareForAuth(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.SAAS_AUTH:
                    doReturnAuth(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.SAAS_PRE_UNBIND:
                    doReturnPrepareForUnbind(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.SAAS_UNBIND:
                    doReturnUnbind(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.SAAS_SDUI_BIND:
                    doReturnBind(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.SAAS_SDUI_AUTH:
                    doReturnAuth(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.SAAS_SDUI_UNBIND:
                    doReturnUnbind(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.MWCI_PRE_AUTH:
                    doReturnPrepareSimpleLoginPush(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.MWCI_AUTH:
                    doReturnSimpleLoginPush(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.MACI_PRE_AUTH:
                    doReturnPrepareSimpleLoginApp(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case OpCode.MACI_AUTH:
                    doReturnSimpleLoginApp(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                default:
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
            }
        }

        private void doReturnPrepareForBind(final int operationCode,
                                            final ResultDataArgs resultArgs,
                                            final Object appListener) {

            PrepareForBindListener listener = null;
            try {
                // A ClassCastException leaves listener null, which the next check turns into a
                // logged return with no callback, so an app that passed the wrong listener type
                // gets no answer.
                listener = (PrepareForBindListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            // Reached when onResult could not parse the service's JSON, since binderDied always
            // builds a result.
            if (null == resultArgs) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // Rejects a result recorded for a different operation than the one this callback was
            // created for.
            if (resultArgs.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            int error = resultArgs.getErrorCode();
            // Prepare steps carry no payload, so the service's code, success or failure, goes
            // straight to the listener.
            listener.onFinished(error);
        }

        private void doReturnBind(final int operationCode,
                                  final ResultDataArgs resultArgs,
                                  final Object appListener) {
            BindListener listener = null;
            try {
                listener = (BindListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (null == resultArgs) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (resultArgs.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            // Failures skip parsing and are reported with null data; only a NO_ERROR result has
            // its authenticate result JSON read.
            int error = resultArgs.getErrorCode();
            if (error != ErrorCode.NO_ERROR) {
                listener.onFinished(error, null);
                return;
            }

            String authResult = resultArgs.getAuthenticateResult();
            AuthenticateResult authenticateResult = null;
            // A parse failure turns a successful bind into UNKNOWN_ERROR with null data instead of
            // passing NO_ERROR on.
            try {
                authenticateResult = AuthenticateResult.fromJson(authResult);
            } catch (IllegalArgumentException e) {
                sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult
                        + ") occurred IllegalArgumentException.");
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                return;
            } catch (IllegalStateException e) {
                sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult
                        + ") occurred IllegalStateException.");
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                return;
            }
            listener.onFinished(error, authenticateResult);
        }

        /**
         * Same checks as doReturnPrepareForBind, applied to SAAS_PRE_AUTH with a
         * PrepareForAuthenticateListener.
         */
        private void doReturnPrepareForAuth(final int operationCode,
                                            final ResultDataArgs resultArgs,
                                            final Object appListener) {

            PrepareForAuthenticateListener listener = null;
            try {
                listener = (PrepareForAuthenticateListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (null == resultArgs) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (resultArgs.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            int error = resultArgs.getErrorCode();
            listener.onFinished(error);
        }

        /**
         * Same flow as doReturnBind, but for AuthenticateListener. It serves SAAS_AUTH,
         * SAAS_SDUI_AUTH and, through the constructor's folding, SAAS_AUTH_CMP_SIGNATURE requests.
         */
        private void doReturnAuth(final int operationCode, final ResultDataArgs resultArgs,
                                  final Object appListener) {
            AuthenticateListener listener = null;
            try {
                listener = (AuthenticateListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (null == resultArgs) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (resultArgs.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            int error = resultArgs.getErrorCode();
            // Any non-success code, including COMPLETE_FW_UPDATE from binderDied, is passed
            // through with null data.
            if (error != ErrorCode.NO_ERROR) {
                listener.onFinished(error, null);
                return;
            }

            String authResult = resultArgs.getAuthenticateResult();
            AuthenticateResult authenticateResult = null;
            try {
                authenticateResult = AuthenticateResult.fromJson(authResult);
            } catch (IllegalArgumentException e) {
                sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult
                        + ") occurred IllegalArgumentException.");
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                return;
            } catch (IllegalStateException e) {
                sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult
                        + ") occurred IllegalStateException.");
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                return;
            }
            listener.onFinished(error, authenticateResult);
        }

        /**
         * Same checks as the other prepare handlers, for SAAS_PRE_UNBIND with a
         * PrepareForUnbindListener.
         */
        private void doReturnPrepareForUnbind(final int operationCode,
                                              final ResultDataArgs resultArgs,
                                              final Object appListener) {

            PrepareForUnbindListener listener = null;
            try {
                listener = (PrepareForUnbindListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (null == resultArgs) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (resultArgs.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            int error = resultArgs.getErrorCode();
            listener.onFinished(error);
        }

        /**
         * Unbind results also carry an authenticate result JSON. It is parsed the same way as for
         * bind and auth, and a parse failure is reported as UNKNOWN_ERROR with null.
         */
        private void doReturnUnbind(final int operationCode, final ResultDataArgs resultArgs,
                                    final Object appListener) {
            UnbindListener listener = null;
            try {
                listener = (UnbindListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (null == resultArgs) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (resultArgs.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            int error = resultArgs.getErrorCode();
            if (error != ErrorCode.NO_ERROR) {
                listener.onFinished(error, null);
                return;
            }

            String authResult = resultArgs.getAuthenticateResult();
            AuthenticateResult authenticateResult = null;
            try {
                authenticateResult = AuthenticateResult.fromJson(authResult);
            } catch (IllegalArgumentException e) {
                sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult
                        + ") occurred IllegalArgumentException.");
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                return;
            } catch (IllegalStateException e) {
                sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult
                        + ") occurred IllegalStateException.");
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                return;
            }
            listener.onFinished(error, authenticateResult);
        }

        /**
         * Handles MWCI_PRE_AUTH; like the other prepare steps it reports only an error code.
         */
        private void doReturnPrepareSimpleLoginPush(final int operationCode,
                                            final ResultDataArgs resultArgs,
                                            final Object appListener) {
            PrepareForSimpleLogInListener listener = null;
            try {
                listener = (PrepareForSimpleLogInListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (null == resultArgs) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (resultArgs.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            int error = resultArgs.getErrorCode();
            listener.onFinished(error);
        }

        private void doReturnSimpleLoginPush(final int operationCode, final ResultDataArgs resultArgs,
                                             final Object appListener) {
            SimpleLogInListener listener = null;
            try {
                listener = (SimpleLogInListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (null == resultArgs) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            if (resultArgs.getOperationCode() != operationCode) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            int error = resultArgs.getErrorCode();
            if (error != ErrorCode.NO_ERROR) {
                listener.onFinished(error, null);
                return;
            }

            // On success the listener gets the simple-login token straight from ResultDataArgs;
            // unlike bind and auth there is no JSON to parse here.
            listener.onFinished(error, resultArgs.getSimpleLoginAuthToken());
        }

        /**
         * Handles MACI_PRE_AUTH. Unlike the push variant, it expects a
         * SimpleLogInTransactionListener, which takes an error code, an expiry value and a sent
         * time.
         */
        private void doReturnPrepareSimpleLoginApp(final int operationCode,
                                             final ResultDataArgs resultArgs,
                                             final Object appListener) {

            SimpleLogInTransactionListener listener = null;
            try {
                listener = (SimpleLogInTransactionListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            // Validation failures are thrown so that one catch block reports UNKNOWN_ERROR with 0
            // and 0L. Anything thrown inside the try, including from fromJson or from reading a
            // null transaction result, ends the same way.
            try {
                if (null == resultArgs) {
                    throw new Exception("invalid result");
                }

                if (resultArgs.getOperationCode() != operationCode) {
                    throw new Exception("Operation is not matched");
                }

                int error = resultArgs.getErrorCode();
                if (error == ErrorCode.NO_ERROR) {
                    // On NO_ERROR, the authenticate result field holds a transaction JSON from
                    // which getExpireSec and getSentTime are read.
                    SimpleLoginTransactionResult transactionResult =
                            SimpleLoginTransactionResult.fromJson(resultArgs.getAuthenticateResult());
                    listener.onFinished(error, transactionResult.getExpireSec(), transactionResult.getSentTime());
                } else {
                    sdkLog.e(TAG, "Error - " + ErrorCode.stringValueOf(error));
                    // Service errors are passed through with 0 and 0L in place of the transaction
                    // values.
                    listener.onFinished(error, 0, 0L);
                }
            } catch (Exception e) {
                sdkLog.e(TAG, "Exception - " + e.getMessage());
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, 0, 0L);
            }
        }

        /**
         * Handles MACI_AUTH with the same SimpleLogInListener as MWCI_AUTH, but uses the
         * throw-and-catch checks of doReturnPrepareSimpleLoginApp. Any exception in the try yields
         * UNKNOWN_ERROR with a null token.
         */
        private void doReturnSimpleLoginApp(final int operationCode, final ResultDataArgs resultArgs,
                                             final Object appListener) {
            SimpleLogInListener listener = null;
            try {
                listener = (SimpleLogInListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            try {
                if (null == resultArgs) {
                    throw new Exception("invalid result");
                }

                if (resultArgs.getOperationCode() != operationCode) {
                    throw new Exception("Operation is not matched");
                }

                int error = resultArgs.getErrorCode();
                if (error == ErrorCode.NO_ERROR) {
                    listener.onFinished(error, resultArgs.getSimpleLoginAuthToken());
                } else {
                    sdkLog.e(TAG, "Error - " + ErrorCode.stringValueOf(error));
                    // A service error is logged with its readable name and passed on with a null
                    // token.
                    listener.onFinished(error, null);
                }
            } catch (Exception e) {
                sdkLog.e(TAG, "Exception - " + e.getMessage());
                listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
            }
        }
    }
}
