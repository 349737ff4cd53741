package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of a sign-up; the secret key is null unless status is 0.
 */
public interface SignUpListener {
    void onFinished(int status, String message, byte[] secretKey);
}
