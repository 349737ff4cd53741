package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

/**
 * Result of reading data saved under a key after a fingerprint check, handed to the page as JSON.
 * The codes follow BiometricsSaveResult; value is there on success only, error_code on
 * failures that have one.
 */
public class CustBiometricsLoadResult {

    // 성공
    public static final int RESULT_OK = 0;

    // 저장된 데이터 없음
    public static final int RESULT_NO_DATA = -1;

    // 복호화 등 알수없는 오류
    public static final int RESULT_FAIL = -2;

    // 생체 인증 실패
    public static final int RESULT_BIOMETRIC_FAIL = -3;

    // 생체 인증 취소
    public static final int RESULT_BIOMETRIC_CANCELED = -4;

    // 기기의 생체 정보 변경
    public static final int RESULT_BIOMETRIC_CHANGED = -5;

    /**
     * The platform's fingerprint lockout codes.
     */
    public static final int ERROR_LOCKOUT = 7;
    public static final int ERROR_LOCKOUT_PERMANENT = 9;

    /**
     * The fingerprints of the device changed, so the key bound to them was deleted.
     */
    public static final int ERROR_FAILED_DELETE_ENTRY = 100;

    @SerializedName("return_code")
    private String result;

    @SerializedName("return_msg")
    private String msg;

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    @SerializedName("error_code")
    private String errorCode;

    public CustBiometricsLoadResult(int result, String msg, String key) {
        this.result = String.valueOf(result);
        this.msg = msg;
        this.key = key;
    }

    void setValue(String value) {
        this.value = value;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = String.valueOf(errorCode);
    }
}
