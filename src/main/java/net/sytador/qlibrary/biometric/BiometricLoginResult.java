package net.sytador.qlibrary.biometric;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a fingerprint login, handed to the page as JSON. On success msg carries the login data
 * the page saved for the customer; otherwise it is a message or empty.
 */
public class BiometricLoginResult {

    // 성공
    public static final int RESULT_OK = 0;

    // 저장된 로그인 정보 없음
    public static final int RESULT_NO_DATA = -1;

    // 복호화 등 알수없는 오류
    public static final int RESULT_FAIL = -2;

    // 생체 인증 실패
    public static final int RESULT_BIOMETRIC_FAIL = -3;

    // 생체 인증 취소
    public static final int RESULT_BIOMETRIC_CANCELED = -4;

    @SerializedName("return_code")
    private String result;

    @SerializedName("return_msg")
    private String msg;

    public BiometricLoginResult(int result, String msg) {
        this.result = String.valueOf(result);
        this.msg = msg;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
