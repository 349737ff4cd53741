package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

/**
 * Result of a certificate issue; the result only carries additional data, and may be null.
 */
public interface CmpIssueCertListener {
    void onFinished(int status, AuthenticateResult result);
}
