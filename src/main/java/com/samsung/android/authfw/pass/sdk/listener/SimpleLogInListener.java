package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of a simple log-in; the token is null unless status is 0.
 */
public interface SimpleLogInListener {
    void onFinished(int status, String authToken);
}
