package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of the first step of an authentication.
 */
public interface PrepareForAuthenticateListener {
    void onFinished(int status);
}
