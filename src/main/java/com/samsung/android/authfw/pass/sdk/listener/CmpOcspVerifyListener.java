package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of an OCSP verification of a signed document.
 */
public interface CmpOcspVerifyListener {
    void onFinished(int status);
}
