package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of the first step of a FIDO authentication, with the message of its status.
 */
public interface FidoPrepareForAuthenticateListener {
    void onFinished(int status, String message);
}
