package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of the first step of a FIDO registration, with the message of its status.
 */
public interface FidoPrepareForRegisterListener {
    void onFinished(int status, String message);
}
