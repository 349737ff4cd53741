package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of the first step of a bind.
 */
public interface PrepareForBindListener {
    void onFinished(int status);
}
