package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

/**
 * Result of deleting data saved without a fingerprint check, handed to the page as JSON.
 */
public class CustNonBiometricsDeleteResult {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_NO_KEY = -2;        // key 값 없음
    public static final int RETURN_CODE_NO_DATA = -3;       // 저장된 값 없음

    @SerializedName("key")
    private String key;

    @SerializedName("return_code")
    private String code;

    public CustNonBiometricsDeleteResult(String key, int code) {
        this.key = key;
        this.code = String.valueOf(code);
    }
}
