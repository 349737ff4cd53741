package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

/**
 * Result of a certificate revocation; the result only carries additional data, and may be null.
 */
public interface CmpRevokeCertListener {
    void onFinished(int status, AuthenticateResult result);
}
