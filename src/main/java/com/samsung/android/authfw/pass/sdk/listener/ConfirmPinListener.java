package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of a PIN confirmation; the secret key is null unless status is 0.
 */
public interface ConfirmPinListener {
    void onFinished(int status, String message, byte[] secretKey);
}
