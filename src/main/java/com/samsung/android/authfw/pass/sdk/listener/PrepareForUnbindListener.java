package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of the first step of an unbind.
 */
public interface PrepareForUnbindListener {
    void onFinished(int status);
}
