package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

/**
 * Result of saving data without a fingerprint check, handed to the page as JSON.
 */
public class CustNonBiometricsSaveResult {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_FAIL = -1;          // 로그인되어 있지 않음
    public static final int RETURN_CODE_NO_KEY = -2;        // key 값 없음
    public static final int RETURN_CODE_NO_DATA = -3;       // 저장할 값 없음
    public static final int RETURN_CODE_NOT_SUPPORT_VERSION = -4; // 지원하지 않는 OS 버전

    @SerializedName("key")
    private String key;

    @SerializedName("return_code")
    private String code;

    public CustNonBiometricsSaveResult(String key, int code) {
        this.key = key;
        this.code = String.valueOf(code);
    }
}
