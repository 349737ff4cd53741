package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of the preparing step of a simple log-in.
 */
public interface PrepareForSimpleLogInListener {
    void onFinished(int status);
}
