package net.sytador.common.jsonentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Result sent back as JSON. Both RESULT_NO_PASSWORD and RESULT_DELETE_FAIL are -1, so only msg
 * tells them apart.
 */
public class BiometricsSaveResult {

    // 성공
    public static final String MSG_SUCCESS = "저장 완료";
    public static int RESULT_OK = 0;

    // 실패
    public static int RESULT_NO_PASSWORD = -1; // 로그인되어 있지 않음

    // 기타 실패 예외처리
    public static int RESULT_FAIL = -2; // 알수없는 오류

    public static int RESULT_FAIL_BIOMETRIC = -3; // 생체 인증을 알 수 없는 오류로 실패
    public static final String MSG_FAIL_BIOMETRIC = "생체 인증 실패";

    public static int RESULT_CANCEL_BIOMETRIC = -4; // 생체 인증 취소
    public static final String MSG_CANCEL_BIOMETRIC = "생체 인증 취소"; // 사용자가 직접 생체 인증을 취소함.(인증 팝업창 닫음.)

    public static final String MSG_NO_PARAM = "웹에서 전달 된 Param 값 없음"; // 웹에서 전달 된 Param 값 없음.
    public static final String MSG_NO_ACCOUNT = "로그인 되어 있지 않음"; // App에서 지금 아이디로 로그인 해 있지 않을 경우.

    public static final String MSG_ALREADY_HAS_KEY = "이미 등록 된 Key 값이 있음"; // 이미 등록 된 Key 값이 있음.

    public static final String MSG_SAVE_FULL = "저장 개수 초과(3개)"; // 웹뷰에서 요청 할 수 있는 key 저장 개수 초과.
    public static int RESULT_SAVE_FULL = -5;

    public static final String MSG_DELETE_FAIL = "삭제 실패";
    public static int RESULT_DELETE_FAIL = -1;
    public static final String MSG_DELETE_SUCCESS = "삭제 성공";

    @SerializedName("return_code")
    private String code;

    @SerializedName("return_msg")
    private String msg;
    /**
     * 실패시에만 포함
     */
    @SerializedName("error_code")
    private String errorCode;

    /**
     * 성공시에만 포함
     */
    @SerializedName("key")
    private String key;

    /**
     * msg and key stay null here. Example: false serializes to {"return_code":"-2"}.
     */
    public BiometricsSaveResult(boolean isSuccess) {
        if (isSuccess) {
            this.code = String.valueOf(RESULT_OK);
        } else {
            this.code = String.valueOf(RESULT_FAIL);
        }
    }

    public BiometricsSaveResult(int code, String msg, String key) {
        this.code = String.valueOf(code);
        this.msg = msg;
        this.key = key;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = String.valueOf(errorCode);
    }

    /**
     * Gson skips static fields and, by default, null fields, so error_code and key appear only
     * when they were set.
     */
    public String getJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
