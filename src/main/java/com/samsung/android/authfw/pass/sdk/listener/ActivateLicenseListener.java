package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of a license activation.
 */
public interface ActivateLicenseListener {
    void onFinished(int status);
}
