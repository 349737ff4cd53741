package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of a FIDO authentication, with the message of its status.
 */
public interface FidoAuthenticateListener {
    void onFinished(int status, String message);
}
