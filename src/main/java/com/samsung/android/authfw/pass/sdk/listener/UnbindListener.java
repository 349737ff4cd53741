package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

/**
 * Result of an unbind; the result is null unless status is 0.
 */
public interface UnbindListener {
    void onFinished(int status, AuthenticateResult result);
}
