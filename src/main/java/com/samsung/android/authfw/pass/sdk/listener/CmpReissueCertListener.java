package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

/**
 * Result of a certificate reissue; the result only carries additional data, and may be null.
 */
public interface CmpReissueCertListener {
    void onFinished(int status, AuthenticateResult result);
}
