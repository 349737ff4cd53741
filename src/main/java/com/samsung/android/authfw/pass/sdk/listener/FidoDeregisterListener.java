package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of a FIDO deregistration, with the message of its status.
 */
public interface FidoDeregisterListener {
    void onFinished(int status, String message);
}
