/*
 * Receives a raw-data reply from the pass service and hands it to a DSVRawDataListener on the main
 * thread. onResult parses the outer JSON into ResultDataArgs and posts a runner. The runner
 * unwraps a second JSON string carried inside that result into DSVRawDataArgs. The listener gets
 * either an error code with null data, or the NO_ERROR code with the parsed data. The class
 * registers no death recipient and has no binderDied handler.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.args.DSVRawDataArgs;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.DSVRawDataListener;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

public class DSVRawDataCallback extends IPassListener.Stub {
    private static final String TAG = "DSVRawDataCallback";

    /**
     * Held weakly so that a pending callback does not keep the caller's Context reachable.
     */
    private final WeakReference<Context> mContext;
    private final DSVRawDataListener mAppListener;

    public DSVRawDataCallback(
            Context context,
            DSVRawDataListener appListener) {
        this.mContext = new WeakReference<>(context);
        this.mAppListener = appListener;
    }

    @Override
    public void onResult(String jsonString) throws RemoteException {
        // Null after a parse failure; the runner turns that into UNKNOWN_ERROR.
        ResultDataArgs resultDataArgs = null;

        try {
            resultDataArgs = ResultDataArgs.fromJson(jsonString);
        } catch (IllegalArgumentException e) {
            sdkLog.e(
                    TAG,
                    "DSVRawDataArgs.fromJson("
                            + "result=" + jsonString + ") occurred "
                            + "IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(
                    TAG,
                    "DSVRawDataArgs.fromJson("
                            + "result=" + jsonString + ") occurred "
                            + "IllegalStateException.");
        }

        // Moves the listener call from the binder thread onto the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DSVRawDataCallback.DSVRawDataRunner(
                resultDataArgs,
                mAppListener));
    }

    /**
     * Static runner holding only the parsed reply and the listener, not the enclosing callback.
     */
    private final static class DSVRawDataRunner implements Runnable {

        private final ResultDataArgs mResultDataArgs;
        private final DSVRawDataListener mAppListener;

        private DSVRawDataRunner(
                ResultDataArgs resultDataArgs,
                DSVRawDataListener appListener) {
            this.mResultDataArgs = resultDataArgs;
            this.mAppListener = appListener;
        }

        @Override
        public void run() {
            doReturnDSVRawData(mResultDataArgs, mAppListener);
        }

        private void doReturnDSVRawData(
                ResultDataArgs resultDataArgs,
                DSVRawDataListener appListener) {

            // Three early exits each report an error with null data: an unparsed reply, a service
            // error code, or a failed inner parse.
            if (resultDataArgs == null) {
                appListener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                return;
            }

            int errorCode = resultDataArgs.getErrorCode();
            // Any code other than NO_ERROR is passed through unchanged, and the inner data is not
            // read.
            if (errorCode != ErrorCode.NO_ERROR) {
                appListener.onFinished(errorCode, null);
                return;
            }

            DSVRawDataArgs dsvRawDataArgs = null;
            // The raw data arrives as a nested JSON string inside the outer result and needs its
            // own parse.
            String dsvRawData = resultDataArgs.getDSVRawDataArgs();

            try {
                dsvRawDataArgs = DSVRawDataArgs.fromJson(dsvRawData);
            } catch (IllegalArgumentException e) {
                sdkLog.e(
                        TAG,
                        "DSVRawDataArgs.fromJson("
                                + "dsvRawData=" + dsvRawData + ") occurred "
                                + "IllegalArgumentException.");
                appListener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                return;
            } catch (IllegalStateException e) {
                sdkLog.e(
                        TAG,
                        "DSVRawDataArgs.fromJson("
                                + "dsvRawData=" + dsvRawData + ") occurred "
                                + "IllegalStateException.");
                appListener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
                return;
            }

            // Reached only when errorCode equals NO_ERROR, because every other code returned
            // above.
            appListener.onFinished(errorCode, dsvRawDataArgs);
        }
    }
}
