package com.samsung.android.authfw.pass.sdk;

import com.samsung.android.authfw.pass.common.ErrorCode;

/**
 * Thrown by p7Sign when the Pass service answers with an error code instead of a signature.
 */
public class PassCertificateException extends Exception {

    /**
     * The user verification of the certificate does not match.
     */
    public static final int UVI_MISMATCH = ErrorCode.UVI_MISMATCH;

    /**
     * The certificate was issued for another verification method.
     */
    public static final int VERIFICATION_METHOD_MISMATCH = ErrorCode.VERIFICATION_METHOD_MISMATCH;

    /**
     * Any other error code.
     */
    public static final int DEFAULT = ErrorCode.UNKNOWN_ERROR;

    /**
     * The message is the ErrorCode name of errCode, for example "UVI_MISMATCH".
     */
    public PassCertificateException(int errCode) {
        super(ErrorCode.stringValueOf(errCode));
    }
}
