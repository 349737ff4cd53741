package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of disabling the Find My Mobile lock, with the message of its status.
 */
public interface FmmLockDisableListener {
    void onFinished(int status, String message);
}
