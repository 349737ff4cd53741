package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of a sign-in to the sign on manager, with the message of its status.
 */
public interface SignInListener {
    void onFinished(int status, String message);
}
