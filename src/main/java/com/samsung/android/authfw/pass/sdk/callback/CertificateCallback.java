/*
 * Carries the results of certificate operations (issue, reissue, update, revoke, online verify)
 * from the remote pass service to an app listener stored as Object. The constructor registers the
 * callback as a death recipient with PassConnector. onResult parses the JSON reply, then
 * unregisters and posts a runner to the main looper; binderDied posts a runner with an
 * UNKNOWN_ERROR result for the requested operation. The runner routes by the operation code in the
 * parsed reply, falling back to the requested code, and makes no separate match check. The issue,
 * reissue, update and revoke listeners get an error code plus an optional AuthenticateResult that
 * wraps the reply's additional data, while the verify listener gets only the code.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.OpCode;
import com.samsung.android.authfw.pass.common.args.AuthenticateResult;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpOcspVerifyListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpReissueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

public class CertificateCallback extends IPassListener.Stub implements IBinder.DeathRecipient {
    private static final String TAG = "CertificateCallback";

    private final WeakReference<Context> mContext;
    /**
     * Typed as Object because one callback serves five listener interfaces; the runner casts it by
     * operation code.
     */
    private final Object mAppListener;

    /**
     * The requested operation; it goes into the UNKNOWN_ERROR result built on service death and is
     * used for routing when the reply cannot be parsed.
     */
    private final int mOpCode;

    public CertificateCallback(
            Context context,
            int opCode,
            Object appListener) {
        this.mContext = new WeakReference<>(context);
        this.mOpCode = opCode;
        this.mAppListener = appListener;
        // Registered up front, so a service death before the reply still reaches the listener.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }
    
    @Override
    public void onResult(String jsonString) throws RemoteException {
        // Stays null on a parse failure; the runner then routes by mOpCode and the handler reports
        // UNKNOWN_ERROR.
        ResultDataArgs args = null;

        try {
            args = ResultDataArgs.fromJson(jsonString);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + jsonString + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + jsonString + ") occurred IllegalStateException.");
        }

        // Removed only after parsing; with the reply in hand, the callback no longer needs to
        // learn of the service's death.
        PassConnector.getInstance().removeDeathRecipient(this);

        // Posting to the main looper moves listener calls off the binder thread that delivered
        // onResult.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CertificateCallback.CertificateResultRunner(
                mOpCode,
                args,
                mAppListener));

    }

    @Override
    public void binderDied() {
        // The result carries the requested operation code, so the runner sends it to the handler
        // that handles the requested operation, with UNKNOWN_ERROR as the code.
        ResultDataArgs args = ResultDataArgs.newBuilder(
                mOpCode, ErrorCode.UNKNOWN_ERROR).build();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CertificateCallback.CertificateResultRunner(
                mOpCode,
                args,
                mAppListener));
    }

    /**
     * Static, so a queued runner holds only the values passed in, not the enclosing callback.
     */
    private final static class CertificateResultRunner implements Runnable {

        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final Object mAppListener;

        /**
         * Example: a request for CMP_UPDATE_CERTIFICATE whose reply carries CMP_REVOKE_CERTIFICATE
         * is routed to doReturnCmpRevokeCert, and the cast there succeeds only if the listener is
         * a CmpRevokeCertListener.
         */
        private CertificateResultRunner(
                int opCode,
                ResultDataArgs resultDataArgs,
                Object appListener) {
            // the requested op code is used when the result could not be parsed
            this.mOperationCode = resultDataArgs != null ? resultDataArgs.getOperationCode() : opCode;
            this.mResultDataArgs = resultDataArgs;
            this.mAppListener = appListener;
        }

        @Override
        public void run() {
            // Unknown operation codes are logged and the listener is never called.
            switch (mOperationCode) {
                case OpCode.CMP_ISSUE_CERTIFICATE:
                    doReturnCmpIssueCert(mResultDataArgs, mAppListener);
                    break;
                case OpCode.CMP_REISSUE_CERTIFICATE:
                    doReturnCmpReissueCert(mResultDataArgs, mAppListener);
                    break;
                case OpCode.CMP_UPDATE_CERTIFICATE:
                    doReturnCmpUpdateCert(mResultDataArgs, mAppListener);
                    break;
                case OpCode.CMP_REVOKE_CERTIFICATE:
                    doReturnCmpRevokeCert(mResultDataArgs, mAppListener);
                    break;
                case OpCode.CMP_ONLINE_VERIFY:
                    doReturnCmpOnlineVerify(mResultDataArgs, mAppListener);
                    break;
                default:
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
            }
        }

        private void doReturnCmpIssueCert(ResultDataArgs args, Object appListener) {
            // Remains null if appListener is null or is not a CmpIssueCertListener; both cases are
            // only logged.
            CmpIssueCertListener listener = null;

            try {
                listener = (CmpIssueCertListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            // A missing reply reports UNKNOWN_ERROR with no result object; otherwise the reply's
            // own error code is passed on, whatever its value.
            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if (args == null) {
                listener.onFinished(
                        ErrorCode.UNKNOWN_ERROR,
                        null);
                sdkLog.e(TAG, "invalid result");
            } else {
                // A result object is created only when the reply has non-empty additional data; it
                // is built from three empty strings and carries just that data. With null or
                // zero-length data the listener receives null.
                AuthenticateResult ar = null;
                String additionalData = args.getAdditionalData();
                if (additionalData != null && additionalData.length() > 0) {
                    ar = AuthenticateResult.newBuilder("", "", "").build();
                    ar.setAdditionalData(additionalData);
                }

                listener.onFinished(args.getErrorCode(), ar);
            }
        }

        private void doReturnCmpUpdateCert(ResultDataArgs args, Object appListener) {
            // Same cast, null checks and additional-data wrapping as doReturnCmpIssueCert, for
            // CmpUpdateCertListener.
            CmpUpdateCertListener listener = null;

            try {
                listener = (CmpUpdateCertListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if (args == null) {
                listener.onFinished(
                        ErrorCode.UNKNOWN_ERROR,
                        null);
                sdkLog.e(TAG, "invalid result");
            } else {
                AuthenticateResult ar = null;
                String additionalData = args.getAdditionalData();
                if (additionalData != null && additionalData.length() > 0) {
                    ar = AuthenticateResult.newBuilder("", "", "").build();
                    ar.setAdditionalData(additionalData);
                }

                listener.onFinished(args.getErrorCode(), ar);
            }
        }

        private void doReturnCmpReissueCert(ResultDataArgs args, Object appListener) {
            // Same pattern for CmpReissueCertListener.
            CmpReissueCertListener listener = null;

            try {
                listener = (CmpReissueCertListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if (args == null) {
                listener.onFinished(
                        ErrorCode.UNKNOWN_ERROR,
                        null);
                sdkLog.e(TAG, "invalid result");
            } else {
                AuthenticateResult ar = null;
                String additionalData = args.getAdditionalData();
                if (additionalData != null && additionalData.length() > 0) {
                    ar = AuthenticateResult.newBuilder("", "", "").build();
                    ar.setAdditionalData(additionalData);
                }

                listener.onFinished(args.getErrorCode(), ar);
            }
        }

        private void doReturnCmpRevokeCert(ResultDataArgs args, Object appListener) {
            // Same pattern for CmpRevokeCertListener.
            CmpRevokeCertListener listener = null;

            try {
                listener = (CmpRevokeCertListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if (args == null) {
                listener.onFinished(
                        ErrorCode.UNKNOWN_ERROR,
                        null);
                sdkLog.e(TAG, "invalid result");
            } else {
                AuthenticateResult ar = null;
                String additionalData = args.getAdditionalData();
                if (additionalData != null && additionalData.length() > 0) {
                    ar = AuthenticateResult.newBuilder("", "", "").build();
                    ar.setAdditionalData(additionalData);
                }

                listener.onFinished(args.getErrorCode(), ar);
            }
        }

        private void doReturnCmpOnlineVerify(ResultDataArgs args, Object appListener) {
            // The verify listener takes only an error code, so the additional data is not read
            // here.
            CmpOcspVerifyListener listener = null;

            try {
                listener = (CmpOcspVerifyListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            // A null listener is only logged; a missing reply gives UNKNOWN_ERROR, and otherwise
            // the reply's error code is passed on.
            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if (args == null) {
                listener.onFinished(ErrorCode.UNKNOWN_ERROR);
                sdkLog.e(TAG, "invalid result");
            } else {
                listener.onFinished(args.getErrorCode());
            }
        }
    }
}
