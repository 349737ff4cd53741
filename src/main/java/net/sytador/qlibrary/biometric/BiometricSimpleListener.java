package net.sytador.qlibrary.biometric;

/**
 * 생체 인증 결과. Exactly one method is called per authenticate, on the main thread.
 */
public interface BiometricSimpleListener {
    /**
     * 인증 성공
     */
    void onSucceeded();

    /**
     * 인증 실패. errCode is the platform's fingerprint error code, e.g. 7 (lockout) or 9
     * (permanent lockout).
     */
    void onFailed(int errCode);

    /**
     * 사용자 취소
     */
    void onCancelled();

    /**
     * The fingerprints enrolled on the device changed since the last authentication, so the
     * stored consent no longer holds.
     */
    void onBiometricChanged();
}
