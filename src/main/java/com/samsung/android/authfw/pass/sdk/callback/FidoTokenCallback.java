/*
 * Receives a token reply from the pass service over binder, parses it as a FidoToken, and hands it
 * to the app's FidoTokenListener on the main thread. The constructor registers this object with
 * PassConnector as a death recipient. onResult posts a FidoTokenRunner and then removes the
 * recipient, while binderDied posts a runner with no token. The runner turns a missing token into
 * UNKNOWN_ERROR with a null token; otherwise it forwards the token's own error code, error string
 * and value.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.message.process.FidoToken;
import com.samsung.android.authfw.pass.sdk.listener.FidoTokenListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

public class FidoTokenCallback extends IPassListener.Stub
        implements IBinder.DeathRecipient {
    private static final String TAG = FidoTokenCallback.class.getSimpleName();

    private final WeakReference<Context> mContext;
    private final String mAppId;
    private final FidoTokenListener mAppListener;

    public FidoTokenCallback(Context context, String appId, FidoTokenListener listener) {
        mContext = new WeakReference<Context>(context);
        mAppId = appId;
        mAppListener = listener;

        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String result) throws RemoteException {
        FidoToken fidoToken;
        try {
            // Only IllegalArgumentException is caught here; it leaves fidoToken null, which the
            // runner reports as UNKNOWN_ERROR.
            fidoToken = FidoToken.fromJson(result);
        } catch (IllegalArgumentException e) {
            fidoToken = null;
            sdkLog.e(TAG, "invalid result");
        }

        new Handler(Looper.getMainLooper()).post(new FidoTokenRunner(
                mAppId, mAppListener, fidoToken));
        // This call comes after the post, so the runner is already queued when the death recipient
        // is released.
        PassConnector.getInstance().removeDeathRecipient(this);
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");
        // A null token sends the listener through the same UNKNOWN_ERROR branch as a reply that
        // could not be parsed.
        new Handler(Looper.getMainLooper()).post(new FidoTokenRunner(
                mAppId, mAppListener, null));
    }

    private static final class FidoTokenRunner implements Runnable {
        private final String mAppId;
        private final FidoTokenListener mAppListener;
        private final FidoToken mResult;

        public FidoTokenRunner(String appId,
                FidoTokenListener listener, FidoToken token) {
            this.mAppId = appId;
            this.mAppListener = listener;
            this.mResult = token;
        }

        @Override
        public void run() {
            doReturnToken(mAppId, mAppListener, mResult);
        }

        /**
         * No operation code is checked here. The token's error code and string are passed through
         * unchanged, so a reply that reports failure still reaches the listener together with
         * whatever token it carries.
         */
        private void doReturnToken(String appId, FidoTokenListener listener, FidoToken result) {
            if (result == null) {
                listener.onResponse(ErrorCode.UNKNOWN_ERROR, ErrorCode.stringValueOf(ErrorCode.UNKNOWN_ERROR), null);
                sdkLog.e(TAG, "invalid result");
                return;
            }
            sdkLog.v(TAG, "FidoToken = " + result.toString());
            listener.onResponse(
                    result.getErrorCode(), result.getErrorString(), result.getToken());
        }
    }
}
