package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of the authenticator registration screen, with the message of its status.
 */
public interface PassRegisterListener {
    void onFinished(int status, String message);
}
