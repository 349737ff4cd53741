/*
 * Holds a certificate with its CA public-key bytes, plus an authenticator type that is set after
 * construction.
 */
package com.samsung.android.authfw.pass.sdk.operation;

import java.security.cert.X509Certificate;

public class SCertificate {

    private X509Certificate mCertificate;
    private byte[] mCaPubs;
    /**
     * Stays null until setAuthenticatorType is called.
     */
    private String mAuthenticatorType;


    public SCertificate(X509Certificate certificate, byte[] caPubs) {
        mCertificate = certificate;
        mCaPubs = caPubs;
    }

    public void setAuthenticatorType(String type) {
        mAuthenticatorType = type;
    }

    public X509Certificate getCertificate() {
        return mCertificate;
    }

    /**
     * Returns the stored array itself, so a caller's changes show up here.
     */
    public byte[] getCaPubs() {
        return mCaPubs;
    }

    public String getAuthenticatorType() {
        return mAuthenticatorType;
    }

}
