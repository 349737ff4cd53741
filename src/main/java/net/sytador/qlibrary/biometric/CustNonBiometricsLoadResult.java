package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

/**
 * Result of reading data saved without a fingerprint check, handed to the page as JSON. value is
 * there on success only.
 */
public class CustNonBiometricsLoadResult {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_FAIL = -1;          // 복호화 실패
    public static final int RETURN_CODE_NO_KEY = -2;        // key 값 없음
    public static final int RETURN_CODE_NO_DATA = -3;       // 저장된 값 없음

    @SerializedName("key")
    private String key;

    @SerializedName("return_code")
    private String code;

    @SerializedName("value")
    private String value;

    CustNonBiometricsLoadResult(String key, int code, String value) {
        this.key = key;
        this.code = String.valueOf(code);
        this.value = value;
    }
}
