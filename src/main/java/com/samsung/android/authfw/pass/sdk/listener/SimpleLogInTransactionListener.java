package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of a simple log-in transaction; expiry and send time are 0 unless status is 0.
 */
public interface SimpleLogInTransactionListener {
    void onFinished(int status, int expireSec, long sentTime);
}
