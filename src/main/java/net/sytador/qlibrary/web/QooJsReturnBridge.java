package net.sytador.qlibrary.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "sytador_return" object of a page. Scripts built by executeJavascriptForReturnValue and
 * executeJavascriptForReturnBool call it with their result; each result is handed to the listener
 * on the UI thread.
 */
public class QooJsReturnBridge {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private QooJsReturnBridgeListener mListener;

    public void setExecuteListener(QooJsReturnBridgeListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void returnResult(final int returnCode, final String value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.returnResult(returnCode, value);
                }
            }
        });
    }

    @JavascriptInterface
    public void returnResultForBool(final int returnCode, final boolean value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.returnResultForBool(returnCode, value);
                }
            }
        });
    }
}
