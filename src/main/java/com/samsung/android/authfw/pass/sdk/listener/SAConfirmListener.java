package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of the Samsung account confirmation, with the message of its status.
 */
public interface SAConfirmListener {
    void onFinished(int status, String message);
}
