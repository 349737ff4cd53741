package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of a FIDO registration, with the message of its status.
 */
public interface FidoRegisterListener {
    void onFinished(int status, String message);
}
